// Stand-in for the phone maker's launcher icon redraw service: draws the icon as it is.
package com.vivo.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class IconRedrawManger {
    private static final IconRedrawManger INSTANCE = new IconRedrawManger();

    public static IconRedrawManger getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * This stub ignores pkg, cls and themed and draws the icon unchanged at its intrinsic size.
     */
    public Bitmap createIconBitmap(Context context, Drawable icon, String pkg, String cls, boolean themed) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        return bitmap;
    }
}
