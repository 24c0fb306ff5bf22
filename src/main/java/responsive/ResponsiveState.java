/*
 * Plain snapshot of window facts filled in once by ResponsiveStateFactory. The fields are public
 * and set there; only getWindowMode is computed on demand.
 */
package responsive;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;

/** The window's size class, orientation and mode, as ResponsiveStateFactory read them. */
public class ResponsiveState {
    public static final int WINDOW_MODE_FULL = 1;
    public static final int WINDOW_MODE_MULTI = 2;

    public Context context;
    public Configuration configuration;
    public Display display;
    /** The package of the app that hosts the view. */
    public String host;
    /** The configuration the layout type is read from. */
    public Configuration layoutInfo;
    /** 0 phone, 2 tablet. */
    public int deviceType;
    public int orientation;
    /** 0 compact, 1 medium, 2 expanded width. */
    public int screenSizeClass;
    /** Changes whenever the size class or window mode does. */
    public int status;

    /**
     * Any context that is not an Activity counts as full window. This answer can change later even
     * though status was fixed when the state was created.
     */
    public int getWindowMode() {
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode() ? WINDOW_MODE_MULTI : WINDOW_MODE_FULL;
    }
}
