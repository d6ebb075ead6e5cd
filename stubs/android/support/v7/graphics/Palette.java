// Stand-in for the support library's Palette: vibrant and dark vibrant colours from a bitmap's pixels.
package android.support.v7.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Palette {
    private final Map<Target, Swatch> swatches = new HashMap<>();

    public static Builder from(Bitmap bitmap) {
        return new Builder(bitmap);
    }

    /** Counts the pixels per colour (5 bits a channel) and picks a swatch per target. */
    Palette(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] count = new int[1 << 15];
        long[] sum = new long[3 << 15];
        for (int c : pixels) {
            if (Color.alpha(c) < 128) {
                continue;
            }
            // Every pixel is binned at 5 bits per channel, with no downscaling. The library's
            // Palette resizes large bitmaps and clusters colours by median cut, so its picks can
            // differ.
            int q = (Color.red(c) >> 3) << 10 | (Color.green(c) >> 3) << 5 | Color.blue(c) >> 3;
            count[q]++;
            sum[3 * q] += Color.red(c);
            sum[3 * q + 1] += Color.green(c);
            sum[3 * q + 2] += Color.blue(c);
        }
        pick(Target.VIBRANT, count, sum);
        pick(Target.DARK_VIBRANT, count, sum);
    }

    private void pick(Target target, int[] count, long[] sum) {
        int best = -1;
        float bestScore = 0;
        for (int q = 0; q < count.length; q++) {
            if (count[q] == 0) {
                continue;
            }
            float[] sl = saturationLightness(mean(q, count, sum));
            if (sl[0] < target.minSaturation || sl[1] < target.minLightness || sl[1] > target.maxLightness) {
                continue;
            }
            // The score is population scaled by closeness to the target lightness. For example,
            // 100 pixels at lightness 0.4 against VIBRANT's 0.5 give 100 × 0.9 = 90. The library
            // also weighs saturation and population share.
            float score = count[q] * (1 - Math.abs(sl[1] - target.targetLightness));
            if (score > bestScore) {
                bestScore = score;
                best = q;
            }
        }
        if (best >= 0) {
            swatches.put(target, new Swatch(mean(best, count, sum)));
        }
    }

    private static int mean(int q, int[] count, long[] sum) {
        int n = count[q];
        return Color.rgb((int) (sum[3 * q] / n), (int) (sum[3 * q + 1] / n), (int) (sum[3 * q + 2] / n));
    }

    /** The HSL saturation and lightness, each 0 to 1. */
    private static float[] saturationLightness(int rgb) {
        float r = Color.red(rgb) / 255f;
        float g = Color.green(rgb) / 255f;
        float b = Color.blue(rgb) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float l = (max + min) / 2;
        float s = max == min ? 0 : (max - min) / (1 - Math.abs(2 * l - 1));
        return new float[] {s, l};
    }

    /** The swatch for the target, or null when no colour fits it. */
    public Swatch getSwatchForTarget(Target target) {
        return swatches.get(target);
    }

    /** The bitmap a palette is computed from. */
    public static class Builder {
        public final Bitmap bitmap;
        /** Colour filters; none are applied here, so the list only holds what callers add. */
        public final List<Object> filters = new ArrayList<>();

        Builder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    /** A colour picked from the bitmap. */
    public static class Swatch {
        private final int rgb;

        Swatch(int rgb) {
            this.rgb = rgb;
        }

        public int getRgb() {
            return rgb;
        }
    }

    /** Gets the palette once it is computed. */
    public interface PaletteAsyncListener {
        void onGenerated(Palette palette);
    }

    /** Computes a palette off the main thread, then hands it to the listener. */
    public static class GenerateTask extends AsyncTask<Bitmap, Void, Palette> {
        private final Builder builder;
        private final PaletteAsyncListener listener;

        public GenerateTask(Builder builder, PaletteAsyncListener listener) {
            this.builder = builder;
            this.listener = listener;
        }

        @Override
        protected Palette doInBackground(Bitmap... bitmaps) {
            return new Palette(builder.bitmap);
        }

        @Override
        protected void onPostExecute(Palette palette) {
            listener.onGenerated(palette);
        }
    }
}
