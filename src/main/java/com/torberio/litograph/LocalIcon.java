/*
 * Holds an icon's name and id, both fixed at construction, and a bitmap that stays null until
 * setBitmap supplies one; LocalIconsCache keys icons by getName.
 */
package com.torberio.litograph;

import android.graphics.Bitmap;

/**
 * A named icon and its bitmap.
 */
public class LocalIcon {
    private final String name;
    private final int id;
    private Bitmap bitmap;

    public LocalIcon(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
