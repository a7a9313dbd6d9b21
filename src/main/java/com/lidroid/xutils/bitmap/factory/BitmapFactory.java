/*
 * Contract for deriving one bitmap from another and making fresh copies.
 */
package com.lidroid.xutils.bitmap.factory;

import android.graphics.Bitmap;

public interface BitmapFactory {
    Bitmap createBitmap(Bitmap bitmap);

    BitmapFactory cloneNew();
}
