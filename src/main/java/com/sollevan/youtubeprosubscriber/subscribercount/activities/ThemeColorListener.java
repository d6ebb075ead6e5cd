/*
 * Colors YouTubeActivity's toolbar, system bars and subscribe button from a generated Palette. It
 * uses the dark vibrant swatch, else the vibrant one, else dark gray.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.activities;

import android.graphics.Color;
import android.os.Build;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;
import android.view.WindowManager;

final class ThemeColorListener implements Palette.PaletteAsyncListener {

	@Override
	public final void onGenerated(final Palette palette) {

		final Palette.Swatch vibrantSwatch = palette.getSwatchForTarget(Target.VIBRANT);
		final Palette.Swatch darkvibrantSwatch = palette.getSwatchForTarget(Target.DARK_VIBRANT);

		final int colorPrimary;
		if (darkvibrantSwatch != null) {
			colorPrimary = darkvibrantSwatch.getRgb();
		} else if (vibrantSwatch != null) {
			colorPrimary = vibrantSwatch.getRgb();
		} else {
			colorPrimary = Color.DKGRAY;
		}

		YouTubeActivity.toolbar.setBackgroundColor(colorPrimary);

		// Status bar uses a darker shade of the primary color
		float[] hsv = new float[3];
		int colorPrimaryDark;
		Color.colorToHSV(colorPrimary, hsv);
		// Scaling the HSV value by 0.8 darkens the color without changing its hue; for example, a
		// value of 0.5 becomes 0.4.
		hsv[2] *= 0.8f;
		colorPrimaryDark = Color.HSVToColor(hsv);

		// Status and navigation bar colors exist only from Lollipop on. The window must draw
		// system bar backgrounds and drop translucent status for setStatusBarColor to take effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			YouTubeActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			YouTubeActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			YouTubeActivity.window.setStatusBarColor(colorPrimaryDark);
			YouTubeActivity.window.setNavigationBarColor(colorPrimary);
		}

		YouTubeActivity.subscribeButton.setTextColor(colorPrimary);
	}
}
