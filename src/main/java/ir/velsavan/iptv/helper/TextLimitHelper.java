/*
 * Two input filters for a text field: one caps the character count, the other refuses any edit
 * that would push the line count past maxLines. Both shake the given view when they cut or refuse
 * an edit. The array order matters, because each filter receives the output of the one before it.
 */
package ir.velsavan.iptv.helper;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;

import org.Rubika.messenger.AndroidUtilities;

/**
 * Input filters that hold a text to maxLength characters and keep new lines from passing maxLines,
 * shaking the given view when an edit is refused or cut.
 */
public class TextLimitHelper {

    public static InputFilter[] createFilters(final int maxLength, final int maxLines, final View view) {
        InputFilter lengthFilter = new InputFilter.LengthFilter(maxLength) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // LengthFilter returns null when the whole edit fits, and returns the trimmed or
                // empty text otherwise, so any non-null result means input was cut or refused.
                CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                if (result != null) {
                    AndroidUtilities.shakeView(view, 2, 0);
                }
                return result;
            }
        };
        InputFilter linesFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int added = count(source.subSequence(start, end));
                // Lines after the edit are 1 plus the existing newlines, minus the newlines in the
                // replaced range, plus the added ones. For example, with maxLines 3, dest "a\nb"
                // and "\n\n" typed at the end, that is 1 + 1 - 0 + 2 = 4, so the edit is refused.
                // Edits that add no newline always pass.
                if (added > 0 && 1 + count(dest) - count(dest.subSequence(dstart, dend)) + added > maxLines) {
                    AndroidUtilities.shakeView(view, 2, 0);
                    // Returning "" drops the whole inserted text, not just its extra lines.
                    return "";
                }
                return null;
            }
        };
        return new InputFilter[]{lengthFilter, linesFilter};
    }

    /**
     * Only '\n' counts as a line break; '\r' is ignored.
     */
    private static int count(CharSequence text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                count++;
            }
        }
        return count;
    }
}
