// Stand-in for the support library's Palette: vibrant and dark vibrant colours from a bitmap's pixels.
package android.support.v7.e;

import android.graphics.Bitmap;
import android.graphics.Color;
import java.util.HashMap;
import java.util.Map;

public class d {
    private final Map<k, j> swatches = new HashMap<>();

    public static f a(Bitmap bitmap) {
        return new f(bitmap);
    }

    /** Counts the pixels per colour (5 bits a channel) and picks a swatch per target. */
    d(Bitmap bitmap) {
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
            int q = (Color.red(c) >> 3) << 10 | (Color.green(c) >> 3) << 5 | Color.blue(c) >> 3;
            count[q]++;
            sum[3 * q] += Color.red(c);
            sum[3 * q + 1] += Color.green(c);
            sum[3 * q + 2] += Color.blue(c);
        }
        pick(k.b, count, sum);
        pick(k.e, count, sum);
    }

    private void pick(k target, int[] count, long[] sum) {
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
            float score = count[q] * (1 - Math.abs(sl[1] - target.targetLightness));
            if (score > bestScore) {
                bestScore = score;
                best = q;
            }
        }
        if (best >= 0) {
            swatches.put(target, new j(mean(best, count, sum)));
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
    public j a(k target) {
        return swatches.get(target);
    }
}
