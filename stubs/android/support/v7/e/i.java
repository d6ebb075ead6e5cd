// Stand-in for the support library's Palette.PaletteAsyncListener.
package android.support.v7.e;

public interface i {

    void a(d palette);
}
