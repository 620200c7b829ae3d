/*
 * Drives view helpers in a Robolectric activity and checks their visible effects. SearchView and
 * TextInputLayout react to edited text, EmojiTextWatcher marks emoji once EmojiManager is loaded,
 * popup touches schedule or cancel a resize, CoordinatorLayout relays moved children on pre-draw,
 * and TopInsetPaddingListener applies the top inset. The dialog, text layout and drawing helpers
 * are checked by direct calls. Tests set helper fields by hand to switch behaviour, feed in text,
 * touches or insets, and read the views back.
 */
package net_62v.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.StaticLayout;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;

import top.bienvenido.mundo.R;

@RunWith(RobolectricTestRunner.class)
public class UiHelpersTest
{
    /**
     * A new activity is set up through its lifecycle for each test and serves as context and
     * window.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static MotionEvent touch(int action, float x, float y)
    {
        // A single-pointer event whose down and event times are both now, with no meta state.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void searchQueryShowsSubmitOrVoiceButton()
    {
        SearchView search = new SearchView(activity);
        // With voice enabled and a query typed, go and close are shown and voice is hidden; an
        // empty query swaps them.
        search.voiceButtonEnabled = true;
        search.searchSrcTextView.setText("cats");
        // Typing into the text view updates userQuery through the search view's own text listener.
        assertEquals("cats", search.userQuery.toString());
        assertEquals(View.VISIBLE, search.goButton.getVisibility());
        assertEquals(View.GONE, search.voiceButton.getVisibility());
        assertEquals(View.VISIBLE, search.closeButton.getVisibility());

        search.searchSrcTextView.setText("");
        assertEquals(View.GONE, search.goButton.getVisibility());
        assertEquals(View.VISIBLE, search.voiceButton.getVisibility());
        assertEquals(View.GONE, search.closeButton.getVisibility());

        // When iconified, the voice button stays hidden even with an empty query.
        search.iconified = true;
        search.searchSrcTextView.setText("");
        assertEquals(View.GONE, search.voiceButton.getVisibility());
    }

    @Test
    public void textInputRunsTheUpdatesItsFlagsSwitchOn()
    {
        TextInputLayout layout = new TextInputLayout(activity);
        // With the counter and placeholder off, the label shows and the counter text stays empty.
        layout.editText.setText("abc");
        assertEquals(View.VISIBLE, layout.label.getVisibility());
        assertEquals("", layout.counter.getText().toString());

        // Turning both flags on makes the next edit update the counter to the text length, 4 for
        // "abcd", and hide the placeholder.
        layout.counterEnabled = true;
        layout.placeholderEnabled = true;
        layout.editText.setText("abcd");
        assertEquals("4", layout.counter.getText().toString());
        assertEquals(View.GONE, layout.placeholder.getVisibility());
        // Emptying the text shows the placeholder and makes the label invisible.
        layout.editText.setText("");
        assertEquals(View.VISIBLE, layout.placeholder.getVisibility());
        assertEquals(View.INVISIBLE, layout.label.getVisibility());
    }

    @Test
    public void emojiAreMarkedOnceTheManagerIsLoaded()
    {
        EditText editText = new EditText(activity);
        activity.setContentView(editText);
        EmojiTextWatcher watcher = new EmojiTextWatcher(editText);
        editText.addTextChangedListener(watcher);
        // U+1F600 takes two UTF-16 chars, so after "a" it covers indices 1 to 3.
        String smile = new String(Character.toChars(0x1F600));

        // The manager is initialized but not yet loaded, so edits made now leave no spans.
        EmojiManager manager = EmojiManager.init();
        editText.setText("a" + smile);
        EditTextInitCallback callback = watcher.spanWatcher;
        editText.append("b");
        // A later edit keeps the same span watcher rather than creating a new one.
        assertSame(callback, watcher.spanWatcher);
        assertEquals(0, editText.getText().getSpans(0, editText.length(), EmojiManager.EmojiSpan.class).length);

        // Loading processes the text already present: the emoji at 1..3 gets a span and "a" does
        // not.
        manager.load();
        assertEquals(1, editText.getText().getSpans(1, 3, EmojiManager.EmojiSpan.class).length);
        assertEquals(0, editText.getText().getSpans(0, 1, EmojiManager.EmojiSpan.class).length);

        // Once loaded, an appended emoji is marked immediately, giving 2 spans.
        editText.append(smile);
        assertEquals(2, editText.getText().getSpans(0, editText.length(), EmojiManager.EmojiSpan.class).length);

        // A deletion is not processed, so an emoji put in unwatched stays unmarked.
        watcher.enabled = false;
        editText.append(smile);
        watcher.enabled = true;
        // Three emoji are now in the text, yet after this delete the count stays at 2.
        editText.getText().delete(0, 1);
        assertEquals(2, editText.getText().getSpans(0, editText.length(), EmojiManager.EmojiSpan.class).length);
    }

    @Test
    public void popupTouchSchedulesAndCancelsTheResize()
    {
        // The popup is 300 by 200 at the origin, so x 299 lies inside its right edge and x 300
        // lies outside it.
        DropDownPopup dropDown = new DropDownPopup(activity);
        dropDown.popup.setContentView(new View(activity));
        dropDown.popup.setWidth(300);
        dropDown.popup.setHeight(200);
        dropDown.popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        View decor = dropDown.popup.getContentView().getRootView();

        // A down inside the popup posts resizeRunnable on the popup's handler, and the following
        // up removes it.
        decor.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 299, 10));
        assertTrue(dropDown.handler.hasCallbacks(dropDown.resizeRunnable));
        decor.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 299, 10));
        assertFalse(dropDown.handler.hasCallbacks(dropDown.resizeRunnable));
        // A down at x 300, just past the width, posts nothing.
        decor.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 10));
        assertFalse(dropDown.handler.hasCallbacks(dropDown.resizeRunnable));

        int[] downs = new int[1];
        GestureDetector detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                downs[0]++;
                return true;
            }
        });
        CheckBox box = new CheckBox(activity);
        // An unchecked box's touch is neither consumed nor forwarded; once the box is checked, the
        // touch is consumed and reaches the detector. The single onDown count shows that only the
        // second touch was delivered.
        PopupTouchListener listener = new PopupTouchListener(1, detector);
        assertFalse(listener.onTouch(box, touch(MotionEvent.ACTION_DOWN, 1, 1)));
        box.setChecked(true);
        assertTrue(listener.onTouch(box, touch(MotionEvent.ACTION_DOWN, 1, 1)));
        assertEquals(1, downs[0]);
    }

    @Test
    public void preDrawRelaysMovedChildren()
    {
        CoordinatorLayout layout = new CoordinatorLayout(activity);
        View child = new View(activity);
        layout.addView(child);
        activity.setContentView(layout);
        ArrayList<View> changed = new ArrayList<>();
        // The test listener records each view the layout reports as changed.
        layout.listener = (view, type) -> changed.add(view);

        child.layout(0, 0, 10, 10);
        // The first pre-draw after layout reports the child and returns false.
        assertFalse(layout.getViewTreeObserver().dispatchOnPreDraw());
        assertEquals(Arrays.asList(child), changed);
        // A child that has not moved is not reported again.
        layout.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(1, changed.size());
        // Shifting the child 5 pixels makes the next pre-draw report it again.
        child.layout(5, 0, 15, 10);
        layout.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(2, changed.size());
    }

    @Test
    public void topInsetPadsAndSizesWithoutAddingUp() throws Exception
    {
        // A status bar inset of 24 at the top only.
        WindowInsetsCompat insets = WindowInsetsCompat.toWindowInsetsCompat(new WindowInsets.Builder().setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 24, 0, 0)).build());
        View view = new View(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
        // Base height 100 and base padding 8 give a height of 100+24=124 and a top padding of
        // 8+24=32. A second pass gives the same values, so the inset is never added twice.
        TopInsetPaddingListener sized = new TopInsetPaddingListener(view, 100, 8);
        sized.onApplyWindowInsets(view, insets);
        sized.onApplyWindowInsets(view, insets);
        assertEquals(124, view.getLayoutParams().height);
        assertEquals(32, view.getPaddingTop());

        // A base height of -1 leaves the view's height as it was.
        new TopInsetPaddingListener(view, -1, 0).onApplyWindowInsets(view, insets);
        assertEquals(124, view.getLayoutParams().height);
        // The one-argument form uses the inset alone, setting both height and top padding to 24.
        new TopInsetPaddingListener(view).onApplyWindowInsets(view, insets);
        assertEquals(24, view.getLayoutParams().height);
        assertEquals(24, view.getPaddingTop());

        // The listener is built from an XML element, and the loop advances the parser to that
        // element's first start tag.
        XmlResourceParser parser = activity.getResources().getXml(R.xml.constraint_state);
        while(parser.next() != XmlPullParser.START_TAG)
            ;
        TopInsetPaddingListener fromXml = new TopInsetPaddingListener(activity, parser);
        // baseHeight and basePadding hold the resource ids read from the element, not pixel sizes.
        assertEquals(R.id.state_start, fromXml.baseHeight);
        assertEquals(R.layout.constraints_start, fromXml.basePadding);
        // It holds no view, so an insets pass leaves the views alone.
        assertSame(insets, fromXml.onApplyWindowInsets(view, insets));
        assertEquals(24, view.getPaddingTop());
    }

    @Test
    public void dialogFragmentFindsViewsInFragmentThenDialog()
    {
        // With no fragment view and no dialog, lookup returns null and the delegate is inactive.
        ParentContainer fragment = new ParentContainer();
        DialogHostFragment host = new DialogHostFragment();
        DialogFragmentDelegate delegate = new DialogFragmentDelegate(host, fragment);
        assertNull(delegate.findViewById(7));
        assertFalse(delegate.isActive());

        Dialog dialog = new Dialog(activity);
        TextView inDialog = new TextView(activity);
        inDialog.setId(7);
        dialog.setContentView(inDialog);
        // Once the host has a created dialog, lookup finds the view inside it and the delegate
        // becomes active.
        host.dialog = dialog;
        host.dialogCreated = true;
        assertSame(inDialog, delegate.findViewById(7));
        assertTrue(delegate.isActive());

        FrameLayout root = new FrameLayout(activity);
        TextView inFragment = new TextView(activity);
        inFragment.setId(7);
        root.addView(inFragment);
        // A fragment view holding the same id takes precedence over the dialog's view.
        fragment.view = root;
        assertSame(inFragment, delegate.findViewById(7));
    }

    @Test
    public void textLayoutFollowsTheView()
    {
        TextView view = new TextView(activity);
        TextViewLayoutFactory factory = new TextViewLayoutFactory();
        // The factory reads the view's horizontal-scrolling flag and answers false for a null
        // view.
        assertFalse(factory.isHorizontallyScrolling(view));
        view.setHorizontallyScrolling(true);
        assertTrue(factory.isHorizontallyScrolling(view));
        assertFalse(factory.isHorizontallyScrolling(null));

        view.setIncludeFontPadding(false);
        view.setLineSpacing(5, 1);
        StaticLayout.Builder builder = StaticLayout.Builder.obtain("one two", 0, 7, view.getPaint(), 100);
        // applyToBuilder copies the view's font padding setting and line spacing (add 5,
        // multiplier 1) into the builder, as the built layout shows.
        factory.applyToBuilder(builder, view);
        StaticLayout layout = builder.build();
        assertFalse(layout.isFontPaddingIncluded());
        assertEquals(5f, layout.getSpacingAdd(), 0f);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void pathGroupDrawsItsChildrenWithItsOwnMatrix()
    {
        Path square = new Path();
        square.addRect(0, 0, 10, 10, Path.Direction.CW);
        Matrix shift = new Matrix();
        shift.setTranslate(20, 20);
        // The group's matrix shifts the 10 by 10 square to 20..30. With an identity parent matrix,
        // pixel (25,25) is painted red and (5,5) stays transparent.
        PathGroup group = new PathGroup(new ArrayList<>(Arrays.asList(new PathDrawer(square))), shift);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        RenderState state = new RenderState();
        state.paint.setColor(Color.RED);
        group.draw(new Matrix(), state, 255, new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(25, 25));
        assertEquals(0, bitmap.getPixel(5, 5));

        // A fixed corner size ignores the rectangle and returns 4; equality and hash code follow
        // the size value.
        FixedCornerSize corner = new FixedCornerSize(4f);
        assertEquals(4f, corner.measure(new RectF(0, 0, 100, 50)), 0f);
        assertEquals(corner, new FixedCornerSize(4f));
        assertEquals(corner.hashCode(), new FixedCornerSize(4f).hashCode());
        assertNotEquals(corner, new FixedCornerSize(5f));
    }
}
