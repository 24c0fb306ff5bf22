/*
 * Maps animation progress through a fixed cubic ease curve with control points (0.28, 0.85) and
 * (0.36, 1), sampled into a PathInterpolator.
 */
package interpolator;

import android.graphics.Path;
import android.graphics.PointF;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public class BezierInterpolator implements Interpolator {

    private static PathInterpolator interpolator;

    public BezierInterpolator() {
        initInterpolator();
    }

    private void initInterpolator() {
        // The static interpolator is built by the first instance and reused by all later ones.
        if (interpolator == null) {
            Path create = BezierCurves.createPath(new PointF(0.28f, 0.85f), new PointF(0.36f, 1.0f));
            interpolator = new PathInterpolator(create);
        }
    }

    @Override
    public float getInterpolation(float input) {
        return interpolator.getInterpolation(input);
    }
}
