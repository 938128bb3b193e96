/*
 * An ARGB color whose alpha defaults to opaque 255, packed into one int by getColor.
 */
package ir.velsavan.iptv.model;

import android.graphics.Color;

public class ColorObject {
    public int a = 255;
    public int r;
    public int g;
    public int b;

    public int getColor() {
        return Color.argb(a, r, g, b);
    }
}
