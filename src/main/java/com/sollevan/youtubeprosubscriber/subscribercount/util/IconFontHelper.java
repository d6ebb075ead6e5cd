/*
 * Applies one typeface across a whole view tree, such as the labels of a layout.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.util;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class IconFontHelper {

    /**
     * Sets the typeface on every TextView inside the group, at any depth.
     */
    public static void applyTypeface(ViewGroup group, Typeface typeface) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Nested groups are walked depth-first; Button and EditText extend TextView, so they
            // change too, while group views themselves are never restyled.
            if (child instanceof ViewGroup) {
                applyTypeface((ViewGroup) child, typeface);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }
}
