/*
 * Builds a ResponsiveState from the context's current configuration, default display and package
 * name, and classifies the device type, the width class and a combined status code. The static
 * helpers read single facts the same way for callers that hold only a Configuration or a Context.
 */
package responsive;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;

/** Reads a ResponsiveState from a context. */
public class ResponsiveStateFactory {
    public static ResponsiveState create(Context context) {
        ResponsiveState state = new ResponsiveState();
        Configuration c = context.getResources().getConfiguration();
        state.context = context;
        state.configuration = c;
        state.layoutInfo = c;
        state.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        state.host = context.getPackageName();
        // Uses the smallest width, so rotating the device does not change the device type.
        state.deviceType = c.smallestScreenWidthDp >= 600 ? 2 : 0;
        state.orientation = getOrientation(c);
        // A width under 600 dp is compact, under 840 dp medium, and anything wider expanded; for
        // example, 700 dp gives 1.
        state.screenSizeClass = c.screenWidthDp < 600 ? 0 : c.screenWidthDp < 840 ? 1 : 2;
        // Size class in the hundreds and window mode in the units: a medium width in multi-window
        // gives 1*100+2 = 102.
        state.status = state.screenSizeClass * 100 + state.getWindowMode();
        return state;
    }

    /** The screen layout size (2 normal, 3 large, 4 extra large). */
    public static int getLayoutType(Configuration configuration) {
        return configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static int getOrientation(Configuration configuration) {
        return configuration.orientation;
    }

    /** A picture-in-picture window takes no wide layout. */
    public static boolean isExcludedWindow(Context context) {
        return context instanceof Activity && ((Activity) context).isInPictureInPictureMode();
    }

    /** No host app is excluded on this device. */
    public static boolean isHostExcluded(String host) {
        return false;
    }
}
