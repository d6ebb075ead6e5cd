// Stand-in for the support library's palette Target: the saturation and lightness a swatch must have.
package android.support.v7.graphics;

public class Target {
    /**
     * Unlike the library's targets, saturation here is only a floor and is not scored.
     */
    public static final Target VIBRANT = new Target(0.35f, 0.3f, 0.7f, 0.5f);
    public static final Target DARK_VIBRANT = new Target(0.35f, 0f, 0.45f, 0.26f);

    final float minSaturation;
    final float minLightness;
    final float maxLightness;
    final float targetLightness;

    private Target(float minSaturation, float minLightness, float maxLightness, float targetLightness) {
        this.minSaturation = minSaturation;
        this.minLightness = minLightness;
        this.maxLightness = maxLightness;
        this.targetLightness = targetLightness;
    }
}
