/*
 * Keeps emoji spans in an EditText current as text changes. onTextChanged processes just the
 * inserted range once EmojiManager reports LOADED; in state 0 or NOT_STARTED it registers an init
 * callback instead, built once per watcher and reused. reprocessText runs over the whole text and
 * then puts the selection back.
 */
package net_62v.meta;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class EmojiTextWatcher implements TextWatcher
{
    public final EditText editText;
    /**
     * Clearing it stops processing without removing the watcher.
     */
    public boolean enabled;
    /**
     * Created on first need and reused, so later edits register the same callback object.
     */
    public EditTextInitCallback spanWatcher;

    public EmojiTextWatcher(final EditText editText) {
        this.editText = editText;
        this.enabled = true;
    }

    public static void reprocessText(final EditText editText, final int n) {
        // Acts only when n is 1 and the view is non-null and attached; any other n does nothing.
        if (n == 1 && editText != null && editText.isAttachedToWindow()) {
            final Editable editableText = editText.getEditableText();
            // The selection is read before processing and written back afterwards; -1 means that
            // end is not set.
            final int selectionStart = Selection.getSelectionStart(editableText);
            final int selectionEnd = Selection.getSelectionEnd(editableText);
            final EmojiManager manager = EmojiManager.get();
            int length;
            if (editableText == null) {
                length = 0;
            }
            else {
                length = editableText.length();
            }
            manager.process(editableText, 0, length);
            // With both ends known the range is restored; with only one, the cursor is placed
            // there.
            if (selectionStart >= 0 && selectionEnd >= 0) {
                Selection.setSelection(editableText, selectionStart, selectionEnd);
            }
            else if (selectionStart >= 0) {
                Selection.setSelection(editableText, selectionStart);
            }
            else if (selectionEnd >= 0) {
                Selection.setSelection(editableText, selectionEnd);
            }
        }
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
    }

    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
    }

    @Override
    public final void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        final EditText editText = this.editText;
        if (editText.isInEditMode()) {
            return;
        }
        if (!this.enabled) {
            return;
        }
        if (EmojiManager.instance == null) {
            return;
        }
        // before greater than count means text was removed, e.g. deleting 3 chars gives 3 and 0,
        // so there is nothing new to process.
        if (n2 > n3) {
            return;
        }
        if (!(charSequence instanceof Spannable)) {
            return;
        }
        final int loadState = EmojiManager.get().getLoadState();
        if (loadState != 0) {
            if (loadState == EmojiManager.LOADED) {
                // Only the changed range is processed, e.g. pasting 4 chars at 10 processes 10 to
                // 14.
                EmojiManager.get().process(charSequence, n, n3 + n);
                return;
            }
            // Any other state, such as a failed load, leaves the text as it is.
            if (loadState != EmojiManager.NOT_STARTED) {
                return;
            }
        }
        final EmojiManager manager = EmojiManager.get();
        if (this.spanWatcher == null) {
            this.spanWatcher = new EditTextInitCallback(editText);
        }
        manager.registerInitCallback(this.spanWatcher);
    }
}
