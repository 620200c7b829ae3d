package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net_62v.meta.TextChangeWatcher;

/**
 * Stand-in for androidx.appcompat's SearchView: a query field with submit, voice and close
 * buttons. It keeps only the members that TextChangeWatcher uses, under the names it uses.
 */
public class SearchView extends LinearLayout
{
    /** The query field. */
    public final EditText p;
    /** The last query. */
    public CharSequence V;
    /** Voice search is available. */
    public boolean U;
    /** The query is being submitted, so voice search is not offered. */
    public boolean N;
    /** The submit button. */
    public final ImageView u;
    /** The voice button. */
    public final ImageView w;
    public final ImageView closeButton;

    public SearchView(Context context)
    {
        super(context);
        p           = new EditText(context);
        u           = new ImageView(context);
        w           = new ImageView(context);
        closeButton = new ImageView(context);
        addView(p);
        addView(u);
        addView(w);
        addView(closeButton);
        p.addTextChangedListener(new TextChangeWatcher(this, 0));
    }

    /** Shows the submit button while there is a query. */
    public void x(boolean hasText)
    {
        u.setVisibility(hasText ? View.VISIBLE : View.GONE);
    }

    /** Shows the close button while there is a query. */
    public void t()
    {
        closeButton.setVisibility(p.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /** Refreshes the field's drawable state for its new text. */
    public void w()
    {
        p.refreshDrawableState();
    }
}
