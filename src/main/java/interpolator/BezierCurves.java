/*
 * Turns Bézier control points into an animation Path. createPath brackets the given points with
 * (0,0) and (1,1), sampleCurve evaluates the curve at parameter steps of 0.001, and each sample
 * becomes one straight segment of the Path. bezierX and bezierY compute each coordinate separately
 * by recursively blending neighbouring points.
 */
package interpolator;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BezierCurves {

    private static ArrayList sampleCurve(ArrayList controlPoints) {
        ArrayList pointsList = new ArrayList();

        // The order is one less than the point count, so createPath with no arguments gives order
        // 1, a straight diagonal.
        int vSize = controlPoints.size() - 1;
        for (float fValue = 0.0f; fValue <= 1.0f; fValue += 0.001f) {
            float iX = bezierX(vSize, 0, fValue, controlPoints);
            float iY = bezierY(vSize, 0, fValue, controlPoints);
            pointsList.add(new PointF(iX, iY));
        }
        return pointsList;
    }

    public static Path createPath(PointF... pointFs) {
        ArrayList<PointF> pointsList = new ArrayList<>();
        Path path = new Path();
        pointsList.add(new PointF(0.0f, 0.0f));

        for (PointF pointF : pointFs) {
            pointsList.add(pointF);
        }

        pointsList.add(new PointF(1.0f, 1.0f));
        ArrayList sampleCurve = sampleCurve(pointsList);
        path.reset();
        path.moveTo(0.0f, 0.0f);

        Iterator it = sampleCurve.iterator();
        while (it.hasNext()) {
            PointF pointF = (PointF) it.next();
            path.lineTo(pointF.x, pointF.y);
        }
        // Stepping a float by 0.001 may stop short of 1, so the end point is appended explicitly.
        path.lineTo(1.0f, 1.0f);
        return path;
    }

    private static float bezierX(int iOrder, int iStart, float fRatio, ArrayList<PointF> pointFs) {
        if (iOrder == 1) {
            return (pointFs.get(iStart).x * (1.0f - fRatio)) + (pointFs.get(iStart + 1).x * fRatio);
        }

        int i = iOrder - 1;
        // Each level blends two curves one order lower, so an order-n call makes 2^n leaf blends.
        // For (0,0),(0.28,0.85),(0.36,1),(1,1) at t = 0.5 this yields x 0.365 and y 0.81875.
        return (bezierX(i, iStart, fRatio, pointFs) * (1.0f - fRatio)) + (bezierX(i, iStart + 1, fRatio, pointFs) * fRatio);
    }

    private static float bezierY(int iOrder, int iStart, float fRatio, ArrayList<PointF> pointFs) {
        if (iOrder == 1) {
            return (pointFs.get(iStart).y * (1.0f - fRatio)) + (pointFs.get(iStart + 1).y * fRatio);
        }

        int i = iOrder - 1;
        return (bezierY(i, iStart, fRatio, pointFs) * (1.0f - fRatio)) + (bezierY(i, iStart + 1, fRatio, pointFs) * fRatio);
    }
}
