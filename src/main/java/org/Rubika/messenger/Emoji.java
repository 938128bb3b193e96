package org.Rubika.messenger;

import android.graphics.Paint;

/**
 * Emoji in message texts. The app shows them with the system font, so no text is replaced.
 */
public class Emoji {

    public static CharSequence replaceEmoji(CharSequence text, Paint.FontMetricsInt fontMetrics, int size, boolean createNew, int[] emojiOnly) {
        return text;
    }
}
