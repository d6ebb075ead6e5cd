/*
 * Checks whether the stored "permissionLevel" preference, defaulting to 0 when absent, equals the
 * given level exactly, so a higher stored level does not match a lower one.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.permissions;

import android.content.SharedPreferences;

public final class PermissionChecker {

    public static boolean hasPermissionLevel(PermissionLevel level, SharedPreferences sharedPreferences) {
        return sharedPreferences.getInt("permissionLevel", 0) == level.level;
    }
}
