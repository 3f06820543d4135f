package com.evlerel;

import android.graphics.Bitmap;

/**
 * Keeps the photo the user picked, for the screens that put it into a costume.
 */
public class Constant {

    private static Bitmap bitmap;

    public static void insertImage(Bitmap image) {
        bitmap = image;
    }

    public static Bitmap getBitmap() {
        return bitmap;
    }
}
