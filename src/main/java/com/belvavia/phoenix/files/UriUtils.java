package com.belvavia.phoenix.files;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.belvavia.phoenix.AppUtils;

import java.io.File;

class UriUtils {
    /**
     * A file URI gives its own path. This app's FileProvider URIs are "/<folder>/<name>" under the
     * external files folder (res/xml/file_paths.xml names each root after its folder). Any other
     * URI is asked for its media path. Null when none is known.
     */
    static String getPath(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }

        if ((activity.getPackageName() + ".fileprovider").equals(uri.getAuthority())) {
            return new File(activity.getExternalFilesDir(null), uri.getPath()).getAbsolutePath();
        }

        return getPathOfUri(activity, uri);
    }

    // 查询内容提供者的 _data 列，得到图片的真实路径
    static String getPathOfUri(Activity activity, Uri uri) {
        String path = null;
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);

        if (cursor != null) {
            int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            if (index >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(index);
            }
            cursor.close();
        }

        return path;
    }

    /**
     * The media store's URI for the image file, which is added to the store when it isn't there.
     */
    static Uri getMediaStoreUri(Activity activity, File file) {
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = activity.getContentResolver().query(base, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return ContentUris.withAppendedId(base, cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
                }
            } finally {
                cursor.close();
            }
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        return activity.getContentResolver().insert(base, values);
    }

    // AppUtils.copyFromUri does the copy; a failure shows later when the file can't be read
    static void copyUriToFile(Activity activity, Uri uri, File file) {
        AppUtils.copyFromUri(activity, uri, file);
    }
}
