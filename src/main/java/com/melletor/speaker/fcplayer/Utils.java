/*
 * Static helpers: getmusic lists the file path of every audio row in the device media store, read
 * through the plugin provider client, and formatTime turns a millisecond count into a
 * minutes:seconds label.
 */
package com.melletor.speaker.fcplayer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.loader.p.PluginProviderClient;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * Replaced by a new list on each getmusic call, so a caller holding the old reference keeps
     * the old results.
     */
    public  static List<String> list;

    public Utils(){}

    /**
     * 查询手机所有的本地音乐
     */
    public static List<String> getmusic( Context context){
        list = new ArrayList<String>();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // No selection is given, so every row is returned, sorted by the IS_MUSIC column; a null
        // cursor yields an empty list.
        Cursor cursor = PluginProviderClient.query(RePlugin.getPluginContext(), uri, null, null, null, MediaStore.Audio.Media.IS_MUSIC);
        if(cursor != null) {
            while (cursor.moveToNext()) {
                String url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                list.add(url);
            }
            cursor.close();
        }
        return list;
    }


    /**
     * 时间换算
     */
    public static String formatTime(int time){
        // 65000 ms gives s=65, s1=5, so "1:05"; minutes are not folded into hours, so 3700000 ms
        // gives "61:40".
        int s = time / 1000;
        int s1 = s % 60;
        if(s1 < 10){
            return s/60 +":0"+s1;
        }else
            return s/60 +":"+s1;
    }
}
