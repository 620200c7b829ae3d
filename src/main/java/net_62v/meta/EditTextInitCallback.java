package net_62v.meta;

import android.widget.EditText;

/**
 * Reprocesses an EditText's text once the EmojiManager is loaded.
 */
public final class EditTextInitCallback
{
    public final EditText editText;

    public EditTextInitCallback(EditText editText)
    {
        this.editText = editText;
    }

    public void onInitialized()
    {
        EmojiTextWatcher.reprocessText(editText, 1);
    }
}
