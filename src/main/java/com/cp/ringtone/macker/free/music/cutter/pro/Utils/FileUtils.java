package com.cp.ringtone.macker.free.music.cutter.pro.Utils;

import android.content.Context;
import android.net.Uri;

/**
 * Resolves a Uri to a file path.
 */
public class FileUtils {

    /**
     * The path of a file:// Uri; null for any other kind.
     */
    public static String getPath(Context context, Uri uri) {
        return "file".equalsIgnoreCase(uri.getScheme()) ? uri.getPath() : null;
    }
}
