/*
 * Touch listener with two behaviours chosen by kind. Kind 0 watches touches for a drop-down popup:
 * a press inside the showing popup's width and height schedules the owner's resize task after 250
 * ms, and a lift cancels it; the event is never consumed. Any other kind sends events to a
 * GestureDetector, but only while the view is checked.
 */
package net_62v.meta;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.PopupWindow;

public final class PopupTouchListener implements View.OnTouchListener
{
    public final int kind;
    public final Object target;

    /**
     * target must be a DropDownPopup for kind 0 and a GestureDetector otherwise; a mismatch throws
     * ClassCastException on the first touch.
     */
    public PopupTouchListener(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        final int kind = this.kind;
        boolean touchEvent = false;
        boolean inside = false;
        switch (kind) {
            default: {
                // The view must implement Checkable; an unchecked view returns false so the event
                // goes on to other handlers.
                if (((Checkable)view).isChecked()) {
                    touchEvent = ((GestureDetector)this.target).onTouchEvent(motionEvent);
                }
                return touchEvent;
            }
            case 0: {
                // The action is not masked; coordinates are truncated to int.
                final int action = motionEvent.getAction();
                final int n = (int)motionEvent.getX();
                final int n2 = (int)motionEvent.getY();
                if (action == MotionEvent.ACTION_DOWN) {
                    final DropDownPopup owner = (DropDownPopup)this.target;
                    final PopupWindow popup = owner.popup;
                    if (popup != null) {
                        if (popup.isShowing()) {
                            // e.g. x of -5 or x equal to the popup width counts as outside; only a
                            // press inside posts the task, but any press on a showing popup
                            // returns here.
                            if (n >= 0) {
                                if (n < owner.popup.getWidth()) {
                                    if (n2 >= 0) {
                                        if (n2 < owner.popup.getHeight()) {
                                            inside = true;
                                        }
                                    }
                                }
                            }
                            if (inside) {
                                // A lift within 250 ms removes the task before it runs.
                                owner.handler.postDelayed(owner.resizeRunnable, 250L);
                            }
                            return false;
                        }
                    }
                }
                // Removing the callback does nothing when none is pending.
                if (action == MotionEvent.ACTION_UP) {
                    final DropDownPopup owner2 = (DropDownPopup)this.target;
                    owner2.handler.removeCallbacks(owner2.resizeRunnable);
                }
                return false;
            }
        }
    }
}
