package com.example.wygxw.utils;

import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

/**
 * File helpers for uploads and saved pictures.
 */
public class FileUtils {

    /**
     * The image format of a file, read from its content ("jpeg", "png", "gif", "webp", "heif", ...),
     * so that it can name the upload and its "image/..." type; the name's extension when the content
     * is not a decodable image.
     */
    public static String getFileExtension(String path) {
        // inJustDecodeBounds reads only the header, so outMimeType is filled without allocating
        // pixels; decodeFile returns null here even when the header is read.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String mimeType = options.outMimeType;
        if (mimeType != null && mimeType.startsWith("image/")) {
            return mimeType.substring("image/".length());
        }
        // Fallback when the content is not an image: text after the last dot, lowercased, or ""
        // when the path has no dot.
        int dot = path.lastIndexOf('.');
        return dot >= 0 ? path.substring(dot + 1).toLowerCase() : "";
    }

    /** A folder of that name in the shared Pictures folder, created when missing. */
    public static File getDirectory(String name) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
