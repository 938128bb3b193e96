/*
 * Holds the static chat paint, made once on first use and resized on each call to
 * createChatResources, plus a small colour table read by key.
 */
package org.Rubika.ui.ActionBar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextPaint;

import org.Rubika.messenger.AndroidUtilities;

import java.util.HashMap;

/**
 * The chat screens' paints and named colours.
 */
public class Theme {
    public static TextPaint chat_msgTextPaint;
    public static PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(0x66000000, PorterDuff.Mode.MULTIPLY);

    private static final HashMap<String, Integer> colors = new HashMap<>();

    static {
        colors.put("chat_serviceText", Color.WHITE);
    }

    public static int getColor(String key) {
        Integer color = colors.get(key);
        // An unknown key gives black rather than an error.
        return color != null ? color : Color.BLACK;
    }

    public static void createChatResources(Context context, boolean fontsOnly) {
        if (chat_msgTextPaint == null) {
            chat_msgTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            chat_msgTextPaint.setColor(Color.BLACK);
        }
        // The size is set again on every call, not only when the paint is first made.
        chat_msgTextPaint.setTextSize(AndroidUtilities.dp(16));
    }
}
