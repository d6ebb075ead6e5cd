// Stand-in for the support library's Palette.Builder: the bitmap a palette is computed from.
package android.support.v7.e;

import android.graphics.Bitmap;
import java.util.ArrayList;
import java.util.List;

public class f {
    public final Bitmap b;
    /** Colour filters; none are applied here, so the list only holds what callers add. */
    public final List<Object> g = new ArrayList<>();

    f(Bitmap bitmap) {
        b = bitmap;
    }
}
