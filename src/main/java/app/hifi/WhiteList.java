/*
 * Serializable result of one whitelist parse: the app list, which stays null until the XML
 * supplies one, and a version that defaults to 1.
 */
package app.hifi;

import java.io.Serializable;

public class WhiteList implements Serializable {
    private AppList apps = null;

    private int version = 1;

    public AppList getApps() {
        return this.apps;
    }

    public int getVersion() {
        return this.version;
    }

    public void setApps(AppList apps) {
        this.apps = apps;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}
