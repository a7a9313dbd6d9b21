package com.lidroid.turbo.bitmap.factory;

import android.graphics.Bitmap;

public interface BitmapFactory {
    Bitmap createBitmap(Bitmap bitmap);

    BitmapFactory cloneNew();
}
