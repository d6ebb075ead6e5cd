/*
 * Stores favorite channels and subscriber-count alerts in a SQLite database named
 * "subscribercount_data" with two tables, favorites and subscriberalerts. Each public method opens
 * the writable database, runs one statement or query and closes it again, so callers hold no
 * connection between calls. Reads map cursor rows to ChannelDetails or SubscriberAlert by column
 * position, which depends on the column order in the CREATE TABLE statements.
 */
package com.sollevan.youtubeprosubscriber.subscribercount.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sollevan.youtubeprosubscriber.subscribercount.models.ChannelDetails;
import com.sollevan.youtubeprosubscriber.subscribercount.models.SubscriberAlert;

import java.util.LinkedList;
import java.util.List;

public final class SubscriberDatabase extends SQLiteOpenHelper {

    /**
     * Raising this makes the platform call onUpgrade on existing installs, and onUpgrade rebuilds
     * only the alerts table.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String[] FAVORITE_COLUMNS = {"id", "channelid", "username",
            "avatarurl", "channelsubs"};
    /**
     * The indexes follow the subscriberalerts column order; index 0 is the id that AUTOINCREMENT
     * assigns, so inserts use 1 to 4.
     */
    private static final String[] ALERT_COLUMNS = {"id", "channelid", "username",
            "avatarurl", "channelgoal"};


    public SubscriberDatabase(Context context) {
        super(context, "subscribercount_data", null, DATABASE_VERSION);
    }

    /**
     * Shared by onCreate and onUpgrade so that new and upgraded installs get the same alerts
     * schema.
     */
    private static void createAlertsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE subscriberalerts " +
                "( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "channelid TEXT, " +
                "username TEXT, " +
                "avatarurl TEXT, " +
                "channelgoal TEXT" +
                ")");
    }

    public final List getFavorites() {
        List favorites = new LinkedList();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM favorites", null);

        // moveToFirst returns false on an empty table, so the method returns an empty list rather
        // than null.
        if (cursor.moveToFirst()) {
            do {
                ChannelDetails channelDetails = new ChannelDetails();
                // SELECT * yields id, channelid, username, avatarurl and channelsubs in that
                // order, so the row id goes to count, channelid to id and channelsubs to label.
                channelDetails.count = Integer.parseInt(cursor.getString(0));
                channelDetails.id = cursor.getString(1);
                channelDetails.name = cursor.getString(2);
                channelDetails.url = cursor.getString(3);
                channelDetails.label = cursor.getString(4);
                favorites.add(channelDetails);
            } while (cursor.moveToNext());
        }

        if(!cursor.isClosed()) cursor.close();
        db.close();
        return favorites;
    }

    public final void addSubscriberAlert(SubscriberAlert alert) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues newValues = new ContentValues();
        newValues.put(ALERT_COLUMNS[1], alert.channelId);
        newValues.put(ALERT_COLUMNS[2], alert.channelName);
        newValues.put(ALERT_COLUMNS[3], alert.avatarUrl);
        // The integer goal goes into a TEXT column and is stored as text, which
        // getSubscriberAlerts turns back into a number with parseInt.
        newValues.put(ALERT_COLUMNS[4], Integer.valueOf(alert.goal));
        db.insert("subscriberalerts", null, newValues);
        db.close();
    }

    public final boolean isFavorite(String channelId) {
        List favIds = new LinkedList();
        // The ids come from getFavorites, whose id field holds the channelid column; contains
        // compares with equals, so a null channelId matches only a null stored id.
        for(int i = 0; i < getFavorites().size(); i++) {
            favIds.add(((ChannelDetails)getFavorites().get(i)).id);
        }

        boolean isFav;

        if(favIds.contains(channelId)) {
            isFav = true;
        } else {
            isFav = false;
        }

        favIds.clear();
        return isFav;
    }

    public final List getSubscriberAlerts() {
        List alerts = new LinkedList();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM subscriberalerts", null);

        if (cursor.moveToFirst()) {
            do {
                SubscriberAlert alert = new SubscriberAlert();
                alert.id = Integer.parseInt(cursor.getString(0));
                alert.channelId = cursor.getString(1);
                alert.channelName = cursor.getString(2);
                alert.avatarUrl = cursor.getString(3);
                // parseInt throws NumberFormatException when the stored goal is null or not a
                // whole number.
                alert.goal = Integer.parseInt(cursor.getString(4));
                alerts.add(alert);
            } while (cursor.moveToNext());
        }

        if(!cursor.isClosed()) cursor.close();
        db.close();
        return alerts;
    }

    public final void removeFavorite(String channelId) {
        SQLiteDatabase db = getWritableDatabase();
        // The channel id is passed as a bound argument; every row with that channelid is deleted,
        // and no match leaves the table unchanged.
        db.execSQL("DELETE FROM favorites WHERE channelid = ?", new Object[]{channelId});
        db.close();
        Log.d("deleteFavorite(" + channelId + ")", "done");
    }

    public final void removeSubscriberAlert(String channelId) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM subscriberalerts WHERE channelid = ?", new Object[]{channelId});
        db.close();
        Log.d("deleteSubscriberalert(" + channelId + ")", "done");
    }

    /**
     * Called once, when the database file does not yet exist, to create both tables at the current
     * version.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorites " +
                "( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "channelid TEXT, " +
                "username TEXT, " +
                "avatarurl TEXT, " +
                "channelsubs TEXT" +
                ")");
        createAlertsTable(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops all stored alerts and recreates their table empty, while
        // favorites rows are kept unchanged.
        db.execSQL("DROP TABLE IF EXISTS subscriberalerts");
        createAlertsTable(db);
    }
}
