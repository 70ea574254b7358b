/*
 * Keeps one process-wide map from icon name to LocalIcon, made on the first getInstance call; both
 * methods are synchronized, and putting an icon under a name already present replaces the earlier
 * icon.
 */
package com.torberio.litograph;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's icons by name.
 */
public class LocalIconsCache {
    private static LocalIconsCache instance;
    private final Map<String, LocalIcon> icons = new HashMap<String, LocalIcon>();

    public static synchronized LocalIconsCache getInstance(Context context) {
        if (instance == null) {
            instance = new LocalIconsCache();
        }
        return instance;
    }

    public synchronized void put(LocalIcon icon) {
        icons.put(icon.getName(), icon);
    }
}
