package com.google.android.material.textfield;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net_62v.meta.TextChangeWatcher;

/**
 * Stand-in for Material's TextInputLayout: a field with a label, a character counter and a
 * placeholder. It keeps only the members that TextChangeWatcher uses, under the names it uses.
 */
public class TextInputLayout extends LinearLayout
{
    public final TextView label;
    public final EditText editText;
    public final TextView counter;
    public final TextView placeholder;
    /** State is being restored: the label changes without animation. */
    public boolean restoringSavedState;
    /** The counter is enabled. */
    public boolean counterEnabled;
    /** The placeholder is enabled. */
    public boolean placeholderEnabled;

    public TextInputLayout(Context context)
    {
        super(context);
        label       = new TextView(context);
        editText    = new EditText(context);
        counter     = new TextView(context);
        placeholder = new TextView(context);
        addView(label);
        addView(editText);
        addView(counter);
        addView(placeholder);
        editText.addTextChangedListener(new TextChangeWatcher(this, 1));
    }

    /** Shows the label while the field holds text, or always when forced. */
    public void updateLabelState(boolean animate, boolean force)
    {
        // This ignores animate. The library animates its floating hint rather than hiding a
        // separate label.
        label.setVisibility(force || editText.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /** Counts the characters. */
    public void updateCounter(Editable text)
    {
        counter.setText(String.valueOf(text == null ? 0 : text.length()));
    }

    /** Shows the placeholder while the field is empty. */
    public void updatePlaceholderText(Editable text)
    {
        placeholder.setVisibility(text == null || text.length() == 0 ? View.VISIBLE : View.GONE);
    }
}
