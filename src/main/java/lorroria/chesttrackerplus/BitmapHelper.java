/*
 * Decodes the launcher mipmap from the given context's resources into a new Bitmap on every call,
 * with no caching.
 */
package lorroria.chesttrackerplus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Gives the picture shown in the expanded notification: the app icon.
 */
public class BitmapHelper {

    public static Bitmap getBitmap(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
    }
}
