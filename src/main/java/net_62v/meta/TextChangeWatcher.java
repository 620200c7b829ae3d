package net_62v.meta;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Mode 0 expects a SearchView host and any other mode a TextInputLayout host. A mismatched host
 * throws ClassCastException on the cast.
 */
public final class TextChangeWatcher implements TextWatcher
{
    public final int	mode;
    public final ViewGroup host;

    public TextChangeWatcher(ViewGroup view, int mode)
    {
        super();
        this.mode = mode;
        this.host = view;
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
        switch(mode)
        {
            case 0:
            {
                break;
            }
            default:
            {
                TextInputLayout  i    = (TextInputLayout)host;
                // Each flag below gates one more update that uses the new text.
                i.u(!i.z0, false);
                if(i.k)
                    i.n(s);
                if(i.s)
                    i.v(s);
                break;
            }
        }
    }

    private final void notifyEdit(Editable widget)
    {
    }

    private final void notifyBeforeChange(int index, int time, int error, CharSequence callback)
    {
    }

    private final void notifyChange(int index, int time, int error, CharSequence charSequence)
    {
    }

    private final void notifyAfterChange(int finalError, int time, int index, CharSequence callback)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // Neither mode reacts before a change.
        switch(mode)
        {
            case 0:
                break;
            default:
                break;
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        switch(mode)
        {
            case 0:
            {
                SearchView searchView	= (SearchView)host;
                // The current text is stored on the view before it is tested, so later calls see
                // it.
                boolean empty	= TextUtils.isEmpty(searchView.V = searchView.p.getText());
                searchView.x(!empty);
                int visibility = View.GONE;
                // w stays GONE unless all three conditions hold. Then u is hidden and w is shown
                // instead.
                if(searchView.U && !searchView.N && empty)
                {
                    searchView.u.setVisibility(View.GONE);
                    visibility = View.VISIBLE;
                }
                searchView.w.setVisibility(visibility);
                // These run on every change, whether or not the text is empty.
                searchView.t();
                searchView.w();
                s.toString();
                break;
            }
            default:
                break;
        }
    }

}//class TextChangeWatcher
