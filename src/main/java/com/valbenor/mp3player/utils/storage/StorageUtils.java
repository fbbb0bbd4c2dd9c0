package com.valbenor.mp3player.utils.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage roots that hold the user's files: the internal shared storage and, when present,
 * a removable SD card.
 */
public class StorageUtils {

    /**
     * The root of the removable card, or null without one.
     */
    public static String getSdCardPath(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null && Environment.isExternalStorageRemovable(dirs[i])) {
                String path = dirs[i].getAbsolutePath();
                int end = path.indexOf("/Android/data/");
                return end > 0 ? path.substring(0, end) : path;
            }
        }
        return null;
    }

    /**
     * The internal shared storage, without a trailing slash.
     */
    public static String getInternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static List<String> getStorageRoots(Context context) {
        List<String> roots = new ArrayList<>();
        roots.add(getInternalStoragePath());
        String sdCard = getSdCardPath(context);
        if (sdCard != null) {
            roots.add(sdCard);
        }
        return roots;
    }
}
