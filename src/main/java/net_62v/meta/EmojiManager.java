package net_62v.meta;

import android.icu.lang.UCharacter;
import android.icu.lang.UProperty;
import android.text.Spannable;

import java.util.ArrayList;

/**
 * Finds emoji in text and marks each with an EmojiSpan.
 */
public final class EmojiManager
{
    /** Load states; 0 is loading and 2 failed, which this manager never is. */
    public static final int LOADED      = 1;
    /**
     * The state a new manager starts in, until load.
     */
    public static final int NOT_STARTED = 3;

    /**
     * Volatile because get reads it without the lock that init writes it under.
     */
    public static volatile EmojiManager instance;

    private int                                     loadState = NOT_STARTED;
    private final ArrayList<EditTextInitCallback>   callbacks = new ArrayList<>();

    /**
     * Marks an emoji.
     */
    public static final class EmojiSpan
    {
    }

    /**
     * Creates the shared manager, not loaded yet.
     */
    public static synchronized EmojiManager init()
    {
        if(instance == null)
            instance = new EmojiManager();
        return instance;
    }

    public static EmojiManager get()
    {
        // Read once, so the null check and the return see the same value.
        EmojiManager manager = instance;
        if(manager == null)
            throw new IllegalStateException("EmojiManager is not initialized");
        return manager;
    }

    public synchronized int getLoadState()
    {
        return loadState;
    }

    /**
     * Emoji are told by their Unicode properties, so loading only makes the manager ready; the
     * callbacks registered meanwhile run once.
     */
    public void load()
    {
        ArrayList<EditTextInitCallback> ready;
        synchronized(this)
        {
            loadState = LOADED;
            // Copied and cleared under the lock; the callbacks then run outside it, so one can
            // call back into the manager.
            ready = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for(EditTextInitCallback callback : ready)
            callback.onInitialized();
    }

    /**
     * A callback is kept once, however often it is registered.
     */
    public synchronized void registerInitCallback(EditTextInitCallback callback)
    {
        if(!callbacks.contains(callback))
            callbacks.add(callback);
    }

    /**
     * Marks each emoji between start and end of a Spannable that is not marked yet.
     */
    public CharSequence process(CharSequence text, int start, int end)
    {
        // Text that is not a Spannable cannot take spans and is returned unmarked.
        if(!(text instanceof Spannable))
            return text;
        Spannable spannable = (Spannable) text;
        for(int i = start; i < end; )
        {
            // Steps by code point, so a surrogate pair is one emoji of two chars.
            int codePoint = Character.codePointAt(spannable, i);
            int next = i + Character.charCount(codePoint);
            if(UCharacter.hasBinaryProperty(codePoint, UProperty.EMOJI_PRESENTATION)
                    && spannable.getSpans(i, next, EmojiSpan.class).length == 0)
                spannable.setSpan(new EmojiSpan(), i, next, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            i = next;
        }
        return text;
    }
}
