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
    public final EditText searchSrcTextView;
    /** The last query. */
    public CharSequence userQuery;
    /** Voice search is available. */
    public boolean voiceButtonEnabled;
    /** The view is collapsed to its icon, so voice search is not offered. */
    public boolean iconified;
    /** The submit button. */
    public final ImageView goButton;
    /** The voice button. */
    public final ImageView voiceButton;
    public final ImageView closeButton;

    public SearchView(Context context)
    {
        super(context);
        searchSrcTextView = new EditText(context);
        goButton          = new ImageView(context);
        voiceButton       = new ImageView(context);
        closeButton       = new ImageView(context);
        addView(searchSrcTextView);
        addView(goButton);
        addView(voiceButton);
        addView(closeButton);
        searchSrcTextView.addTextChangedListener(new TextChangeWatcher(this, 0));
    }

    /** Shows the submit button while there is a query. */
    public void updateSubmitButton(boolean hasText)
    {
        // This shows the button on text alone. The library's version also requires submit enabled
        // and focus.
        goButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
    }

    /** Shows the close button while there is a query. */
    public void updateCloseButton()
    {
        closeButton.setVisibility(searchSrcTextView.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /** Refreshes the field's drawable state for its new text. */
    public void updateSubmitArea()
    {
        searchSrcTextView.refreshDrawableState();
    }
}
