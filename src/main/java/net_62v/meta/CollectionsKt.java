/*
 * Static list helpers: first element or null, joining with semicolons, and concatenating two lists
 * into a new ArrayList.
 */
package net_62v.meta;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public abstract class CollectionsKt extends CollectionsBase
{
    /**
     * An empty list gives null, so a null result can't tell an empty list from one whose first
     * element is null.
     */
    public static Object firstOrNull(final List list) {
        Object value;
        if (list.isEmpty()) {
            value = null;
        }
        else {
            value = list.get(0);
        }
        return value;
    }

    public static String joinToString(final ArrayList list) throws IOException {
        final StringBuilder sb = new StringBuilder();
        int i = 0;
        // i counts from 1, so the separator goes before every element but the first; e.g. [a, 1,
        // null] gives a;1;null.
        for (Object value : list) {
            if (++i > 1) {
                sb.append(";");
            }
            // CharSequences and null are appended directly, null as the text null; a Character
            // goes in as a single char and anything else through String.valueOf.
            if (!(value instanceof CharSequence) && value != null) {
                if (value instanceof Character) {
                    sb.append((char)value);
                }
                else {
                    sb.append(String.valueOf(value));
                }
            }
            else {
                sb.append((CharSequence)value);
            }
        }
        final String string = sb.toString();
        Intrinsics.checkNotNullExpressionValue(string, "joinTo(StringBuilder(), \u2026ed, transform).toString()");
        return string;
    }

    /**
     * Sized to both lists together so addAll never has to grow; the inputs are left as they are,
     * and a null input fails the Kotlin null check at once.
     */
    public static ArrayList plus(final List list, final List list2) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        Intrinsics.checkNotNullParameter(list2, "elements");
        final int size = list.size();
        final int size2 = list2.size();
        final ArrayList list3 = new ArrayList(size2 + size);
        list3.addAll(list);
        list3.addAll(list2);
        return list3;
    }
}
