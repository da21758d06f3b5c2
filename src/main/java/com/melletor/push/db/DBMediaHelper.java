/*
 * Keeps the player's data in one SQLite file with two tables: response, which holds text answers
 * under a key, and media, which holds one row per track of a schedule. getInstance hands out one
 * shared helper built on the application's context. Answers are appended by addResponseInfo, read
 * newest first by getResposeInfo and dropped per key by clearLocalPlanInfo. addMedias only
 * appends, so rows from an earlier plan stay until deleteAllMedias removes them. getCurPlayMedias
 * reads back the rows whose plan, schedule, dates, times and week all match exactly.
 */
package com.melletor.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.bean.ResponseBean;
import com.melletor.speaker.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's database: server answers kept by request path, and the plan's media rows, one per
 * track and schedule, as WholePlanCallBack writes them.
 */
public class DBMediaHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "speaker_media.db";
    private static final String TABLE_RESPONSE = "response";
    private static final String TABLE_MEDIA = "media";
    /**
     * Code relies on this column order by index: addMedias writes positions 0 to 5 from its texts
     * array and 9 to 15 from its when array, and getCurPlayMedias reads the cursor by these same
     * positions. Inserting or moving a column shifts all three.
     */
    private static final String[] MEDIA_COLUMNS = {"media_id", "mediaName", "mediaUrl", "mediaType", "artistName",
            "albumName", "duration", "switchingtime", "switchingeffect", "startPlayTime", "endPlayTime",
            "startPlayDate", "endPlayDate", "playWeek", "plan_id", "sche_id"};

    /**
     * The shared helper, set only inside the synchronized getInstance; mContext records which
     * context it was built with.
     */
    private static DBMediaHelper INSTANCE = null;
    private final Context mContext;

    private DBMediaHelper(Context context) {
        super(context, DB_NAME, null, 1);
        mContext = context;
    }

    /**
     * The helper of the running application (a new one when the application changed).
     */
    public static synchronized DBMediaHelper getInstance() {
        // The contexts are compared by identity, so a helper is rebuilt whenever
        // MyApplication.getContext() returns a different object than the stored one.
        if (INSTANCE == null || INSTANCE.mContext != MyApplication.getContext()) {
            INSTANCE = new DBMediaHelper(MyApplication.getContext());
        }
        return INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_RESPONSE + " (key TEXT, value TEXT)");
        // _id autoincrements, and getCurPlayMedias sorts by it to return rows in storage order.
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE_MEDIA + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : MEDIA_COLUMNS) {
            // Only duration, switchingtime and switchingeffect match these prefixes and become
            // INTEGER. Every other column is TEXT, including the plan and schedule ids.
            sql.append(", ").append(column).append(column.startsWith("duration") || column.startsWith("switching") ? " INTEGER" : " TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds a new row even when the key is already stored. Older rows for that key stay until
     * clearLocalPlanInfo deletes every row with it.
     */
    public void addResponseInfo(ResponseBean responseBean) {
        ContentValues values = new ContentValues();
        values.put("key", responseBean.getKey());
        values.put("value", responseBean.getValue());
        getWritableDatabase().insert(TABLE_RESPONSE, null, values);
    }

    /**
     * The answer stored under key, or null when there is none.
     */
    public String getResposeInfo(String key) {
        // Sorting by rowid descending with a limit of 1 returns the newest of several rows stored
        // under the same key.
        Cursor cursor = getReadableDatabase().query(TABLE_RESPONSE, new String[]{"value"}, "key = ?",
                new String[]{key}, null, null, "rowid DESC", "1");
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void clearLocalPlanInfo(String key) {
        getWritableDatabase().delete(TABLE_RESPONSE, "key = ?", new String[]{key});
    }

    public void deleteAllMedias() {
        getWritableDatabase().delete(TABLE_MEDIA, null, null);
    }

    public void addMedias(List<MediaInfor> medias) {
        SQLiteDatabase db = getWritableDatabase();
        // Inserts every row of the call in one transaction. An exception in the loop skips
        // setTransactionSuccessful, so endTransaction rolls back all of this call's rows.
        db.beginTransaction();
        try {
            for (MediaInfor media : medias) {
                String[] texts = {media.getMedia_id(), media.getMediaName(), media.getMediaUrl(), media.getMediaType(),
                        media.getArtistName(), media.getAlbumName()};
                String[] when = {media.getStartPlayTime(), media.getEndPlayTime(), media.getStartPlayDate(),
                        media.getEndPlayDate(), media.getPlayWeek(), media.getPlan_id(), media.getSche_id()};
                ContentValues values = new ContentValues();
                for (int i = 0; i < texts.length; i++) {
                    values.put(MEDIA_COLUMNS[i], texts[i]);
                }
                values.put("duration", media.getDuration());
                values.put("switchingtime", media.getSwitchingtime());
                values.put("switchingeffect", media.getSwitchingeffect());
                // the columns a schedule is looked up by hold "" rather than null
                for (int i = 0; i < when.length; i++) {
                    // when[i] goes to column 9 + i. For example, i = 4 (playWeek) lands in
                    // MEDIA_COLUMNS[13], and i = 6 (sche_id) in MEDIA_COLUMNS[15].
                    values.put(MEDIA_COLUMNS[9 + i], when[i] == null ? "" : when[i]);
                }
                db.insert(TABLE_MEDIA, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The tracks of one schedule of one plan, in the order they were stored; an empty list when there
     * are none.
     */
    public List<MediaInfor> getCurPlayMedias(String planId, String scheId, String startDate, String endDate,
                                             String startTime, String endTime, String cycleType) {
        String[] args = {planId, scheId, startDate, endDate, startTime, endTime, cycleType};
        // Null arguments become "" to match what addMedias stored in these columns, because an SQL
        // = comparison never matches NULL.
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) args[i] = "";
        }
        // cycleType is compared with the playWeek column. A row is returned only when all seven
        // fields are equal.
        Cursor cursor = getReadableDatabase().query(TABLE_MEDIA, MEDIA_COLUMNS,
                "plan_id = ? AND sche_id = ? AND startPlayDate = ? AND endPlayDate = ? AND startPlayTime = ?"
                        + " AND endPlayTime = ? AND playWeek = ?", args, null, null, "_id");
        List<MediaInfor> medias = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                MediaInfor media = new MediaInfor();
                media.setMediaId(cursor.getString(0));
                // Both id fields of the result are filled from column 0, media_id.
                media.setMedia_id(cursor.getString(0));
                media.setMediaName(cursor.getString(1));
                media.setMediaUrl(cursor.getString(2));
                media.setMediaType(cursor.getString(3));
                media.setArtistName(cursor.getString(4));
                media.setAlbumName(cursor.getString(5));
                media.setDuration(cursor.getInt(6));
                media.setSwitchingtime(cursor.getInt(7));
                media.setSwitchingeffect(cursor.getInt(8));
                media.setStartPlayTime(cursor.getString(9));
                media.setEndPlayTime(cursor.getString(10));
                media.setStartPlayDate(cursor.getString(11));
                media.setEndPlayDate(cursor.getString(12));
                media.setPlayWeek(cursor.getString(13));
                media.setPlan_id(cursor.getString(14));
                media.setSche_id(cursor.getString(15));
                medias.add(media);
            }
        } finally {
            cursor.close();
        }
        return medias;
    }
}
