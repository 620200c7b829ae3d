/*
 * Pads a view's top by the system bar inset and, when the base height is not negative, sets its
 * height to that base plus the same inset. onApplyWindowInsets adds the inset to the stored base
 * values on each call, so repeated insets do not accumulate. The XML constructor instead holds a
 * list as target, reads two attributes into baseHeight and basePadding, and may inflate a
 * referenced layout for a ConstraintsLoader; such an instance leaves insets untouched.
 */
package net_62v.meta;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;

public final class TopInsetPaddingListener implements OnApplyWindowInsetsListener
{
    public final Object	target;
    /**
     * Top padding before the inset; the View-only constructor leaves it 0, the XML constructor
     * starts it at -1.
     */
    public int				basePadding;
    /**
     * Height before the inset; a negative value leaves the height alone, while the default 0 sets
     * the height to just the inset, e.g. 24.
     */
    public int				baseHeight;


    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets)
    {
        // A listener read from XML holds a list, not a view, and leaves the insets alone.
        if(!(this.target instanceof View))
            return insets;
        // The top of the status, navigation and caption bars together.
        int topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
        var target			= (View) this.target;
        if(baseHeight >= 0)
        {
            target.getLayoutParams().height = baseHeight + topInset;
            // Setting the params back makes the view apply the changed height.
            target.setLayoutParams(target.getLayoutParams());
        }
        // Example: basePadding 8 and a top inset of 24 give a top padding of 32; left, right and
        // bottom stay as they are.
        target.setPadding(target.getPaddingLeft(), basePadding + topInset, target.getPaddingRight(), target.getPaddingBottom());
        return insets;
    }

    public TopInsetPaddingListener(Context context, XmlResourceParser parser)
    {
        super();
        this.target         = new ArrayList<>();
        this.basePadding    = -1;
        inflate(context, parser);
    }


    private void inflate(Context context, XmlResourceParser parser)
    {
        var attributes = StyleableAttrs.constraintState;
        var set = Xml.asAttributeSet(parser);
        TypedArray array = context.obtainStyledAttributes(set, attributes);
        var count = array.getIndexCount();
        for(int i = 0; i < count; ++i)
        {
            int attr = array.getIndex(i);
            // Index 0 fills baseHeight and index 1 fills basePadding, each from a resource id with
            // the current value as the default.
            if(attr == 0)
                baseHeight = array.getResourceId(attr, baseHeight);
            else if(attr == 1)
            {
                basePadding	= array.getResourceId(attr, basePadding);
                var identifier	= basePadding;
                var type 		= context.getResources().getResourceTypeName(identifier);
                context.getResources().getResourceName(identifier);
                // A referenced layout is inflated and handed to a fresh loader that is not kept
                if("layout".equals(type))
                {
                    var loader = new ConstraintsLoader();
                    var layout = LayoutInflater.from(context).inflate(identifier, null);
                    loader.load((ConstraintLayout)layout);
                }
            }
        }
        array.recycle();
    }

    public TopInsetPaddingListener (View target, int baseHeight, int basePadding)
    {
        super();
        this.baseHeight = baseHeight;
        this.target     = target;
        this.basePadding = basePadding;
    }

    public TopInsetPaddingListener (View target)
    {
        super();
        this.target = target;
    }

}//class TopInsetPaddingListener
