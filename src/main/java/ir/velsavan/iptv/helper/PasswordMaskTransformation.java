/*
 * Masks a password field by showing an asterisk for every character while keeping the original
 * length, so cursor positions and selections still line up with the real text.
 */
package ir.velsavan.iptv.helper;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class PasswordMaskTransformation extends PasswordTransformationMethod {
    @Override
    public CharSequence getTransformation(CharSequence text, View view) {
        return new MaskedSequence(text);
    }

    private class MaskedSequence implements CharSequence {
        private CharSequence text;

        public MaskedSequence(CharSequence text) {
            this.text = text;
        }

        @Override
        public char charAt(int i) {
            return '*';
        }

        @Override
        public int length() {
            return text.length();
        }

        @Override
        public CharSequence subSequence(int i, int i1) {
            // Sub-ranges stay masked because they wrap a slice of the original text.
            return new MaskedSequence(text.subSequence(i, i1));
        }
    }
}
