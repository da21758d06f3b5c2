package com.qihoo360.replugin.loader.p;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Stand-in for RePlugin's provider client: with no host to route through, it queries the
 * context's own ContentResolver.
 */
public class PluginProviderClient {

    public static Cursor query(Context c, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return c.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
