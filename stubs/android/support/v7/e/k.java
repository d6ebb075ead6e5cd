// Stand-in for the support library's palette Target: the saturation and lightness a swatch must have.
package android.support.v7.e;

public class k {
    /** Vibrant. */
    public static final k b = new k(0.35f, 0.3f, 0.7f, 0.5f);
    /** Dark vibrant. */
    public static final k e = new k(0.35f, 0f, 0.45f, 0.26f);

    final float minSaturation;
    final float minLightness;
    final float maxLightness;
    final float targetLightness;

    private k(float minSaturation, float minLightness, float maxLightness, float targetLightness) {
        this.minSaturation = minSaturation;
        this.minLightness = minLightness;
        this.maxLightness = maxLightness;
        this.targetLightness = targetLightness;
    }
}
