// Stand-in for the support library's Palette.Swatch.
package android.support.v7.e;

public class j {
    /** The RGB colour. */
    public final int a;

    j(int rgb) {
        a = rgb;
    }
}
