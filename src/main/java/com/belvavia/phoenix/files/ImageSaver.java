package com.belvavia.phoenix.files;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

class ImageSaver {
    // 图片占用的字节数
    static int getSize(Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Writes the bitmap as JPEG to path, creating its folder. Returns the file, or null when
     * nothing was written.
     */
    static File saveBitmap(String path, Bitmap bitmap) {
        File file = new File(path);
        file.getParentFile().mkdirs();

        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return file;
            }
        } catch (Exception e) {
            Log.e("ImageSaver", "保存图片失败：" + e.toString());
        }

        return null;
    }
}
