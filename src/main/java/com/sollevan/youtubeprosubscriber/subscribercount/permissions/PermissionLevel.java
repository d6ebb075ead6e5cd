/*
 * Ranks user permission levels from 0 to 3; each constant's level is the integer compared with the
 * stored preference.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.permissions;

/**
 * Basic user permission levels
 */

public enum PermissionLevel {
    FULL_PREMIUM(3),
    MORE_ALERTS(2),
    REMOVED_ADS(1),
    DEFAULT(0);

    public int level;

    PermissionLevel(int l) {
        this.level = l;
    }
}
