/*
 * Turns layout sizes into FrameLayout parameters, converting positive sizes through
 * AndroidUtilities.dp while passing the negative MATCH_PARENT and WRAP_CONTENT markers through
 * unchanged.
 */
package org.Rubika.ui.Components;

import android.widget.FrameLayout;

import org.Rubika.messenger.AndroidUtilities;

public class LayoutHelper {
    public static final int MATCH_PARENT = -1;
    public static final int WRAP_CONTENT = -2;

    private static int getSize(float size) {
        // Negative sizes are kept as they are, so createFrame(48, WRAP_CONTENT, g) gives a width
        // of dp(48) and a height of -2.
        return (int) (size < 0 ? size : AndroidUtilities.dp(size));
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity) {
        return new FrameLayout.LayoutParams(getSize(width), getSize(height), gravity);
    }
}
