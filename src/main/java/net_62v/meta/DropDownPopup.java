package net_62v.meta;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

/**
 * A popup that, touched while showing, gives up the input method's space to the list.
 */
public final class DropDownPopup
{
    public final PopupWindow popup;
    /**
     * Bound to the main looper, so a posted resize runs on the UI thread.
     */
    public final Handler     handler = new Handler(Looper.getMainLooper());
    public final Runnable    resizeRunnable;

    public DropDownPopup(Context context)
    {
        popup = new PopupWindow(context);
        popup.setTouchInterceptor(new PopupTouchListener(0, this));
        resizeRunnable = () ->
        {
            // Checked again when it runs, since the popup may have been dismissed after posting.
            if(popup.isShowing())
            {
                popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                popup.update();
            }
        };
    }
}
