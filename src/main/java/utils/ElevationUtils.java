/*
 * Builds rounded shapes: a Path with chosen corners rounded, and a view outline that rounds a
 * view's top edge, bottom edge or both. setCorners installs an outline provider that recomputes
 * from the view's current size each time the outline is requested. It turns outline clipping on
 * only when some corner is flagged.
 */
package utils;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Rounded outlines and paths. */
public final class ElevationUtils {
    /** A rect path whose flagged corners (top-left, top-right, bottom-right, bottom-left) are rounded. */
    public static Path getRoundRectPath(float left, float top, float right, float bottom, float radius,
            boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        float tl = topLeft ? radius : 0f, tr = topRight ? radius : 0f, br = bottomRight ? radius : 0f, bl = bottomLeft ? radius : 0f;
        Path path = new Path();
        // The radii array holds x,y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, which the flags follow. An unflagged corner gets 0 and stays square.
        path.addRoundRect(new RectF(left, top, right, bottom), new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        return path;
    }

    public static void setCornerRadius(View view, float radius) {
        // The radius is truncated, e.g. 7.9f becomes 7.
        setCorners(view, (int) radius, true, true, true, true);
    }

    /** Clips the view to an outline rounded at the top corners, the bottom ones, or all four. */
    public static void setCorners(View view, int radius, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        if (view == null) {
            return;
        }
        // Corners are merged per edge, because an Outline round rect has one radius for all
        // corners. Flagging only top-left therefore still rounds both top corners.
        final boolean top = topLeft || topRight;
        final boolean bottom = bottomRight || bottomLeft;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                int r = top || bottom ? radius : 0;
                // To round one edge only, the rect is pushed past the other edge by r, so those
                // corners fall outside the view and are cut off. For example, top-only with r = 16
                // on a 100-high view gives top 0 and bottom 116.
                outline.setRoundRect(0, top ? 0 : -r, v.getWidth(), bottom ? v.getHeight() : v.getHeight() + r, r);
            }
        });
        // With no corner flagged, clipping is off and the outline is a plain rect.
        view.setClipToOutline(top || bottom);
    }

    /** Whether a rounded rect of this radius fits the size. */
    public static boolean isSizeWithinRadius(int width, int height, float radius) {
        // Each side must hold two radii. A 40x30 size fits radius 15 but not radius 16, since 30 <
        // 32.
        return width >= 2 * radius && height >= 2 * radius;
    }
}
