/*
 * Forwards text edits to one of two widgets chosen by mode. Mode 0 treats host as a SearchView and
 * refreshes its submit, voice, close and submit-area state as the text changes. Any other mode
 * treats host as a TextInputLayout and refreshes its label, counter and placeholder after each
 * change. beforeTextChanged does nothing in either mode.
 */
package net_62v.meta;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.textfield.TextInputLayout;

public final class TextChangeWatcher implements TextWatcher
{
    /**
     * 0 selects SearchView handling and every other value selects TextInputLayout handling, so
     * host must be of the matching type or the cast throws ClassCastException.
     */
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
                TextInputLayout  layout    = (TextInputLayout)host;
                layout.updateLabelState(!layout.restoringSavedState, false);
                // Counter and placeholder are updated from the new text only when each is enabled.
                if(layout.counterEnabled)
                    layout.updateCounter(s);
                if(layout.placeholderEnabled)
                    layout.updatePlaceholderText(s);
                break;
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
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
                // Stores the current field text as userQuery and tests that same value for
                // emptiness; the submit button is then updated with the opposite of empty.
                boolean empty	= TextUtils.isEmpty(searchView.userQuery = searchView.searchSrcTextView.getText());
                searchView.updateSubmitButton(!empty);
                int visibility = View.GONE;
                // The voice button stays GONE unless all three conditions hold. Then the go button is
                // hidden and the voice button is shown instead.
                if(searchView.voiceButtonEnabled && !searchView.iconified && empty)
                {
                    searchView.goButton.setVisibility(View.GONE);
                    visibility = View.VISIBLE;
                }
                searchView.voiceButton.setVisibility(visibility);
                searchView.updateCloseButton();
                searchView.updateSubmitArea();
                break;
            }
            default:
                break;
        }
    }

}//class TextChangeWatcher
