/*
 * Copies a TextView's break strategy, hyphenation, justification, font padding and line spacing
 * onto a StaticLayout.Builder, so the built layout breaks lines as the view does.
 */
package net_62v.meta;

import android.text.StaticLayout;
import android.widget.TextView;

/**
 * Lays text out as the TextView would.
 */
public final class TextViewLayoutFactory extends TextLayoutFactory
{
    @Override
    public void applyToBuilder(StaticLayout.Builder builder, TextView view)
    {
        // setLineSpacing takes the extra amount first, then the multiplier.
        builder.setBreakStrategy(view.getBreakStrategy())
                .setHyphenationFrequency(view.getHyphenationFrequency())
                .setJustificationMode(view.getJustificationMode())
                .setIncludePad(view.getIncludeFontPadding())
                .setLineSpacing(view.getLineSpacingExtra(), view.getLineSpacingMultiplier());
    }
}
