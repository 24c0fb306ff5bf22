/*
 * Parsed whitelist: a version, which stays 1 unless the XML sets one, and an app list that stays
 * null until parsed.
 */
package app.audio.whitelist;

import app.hifi.AppList;

public class WhitelistConfig {
    private int version = 1;
    private AppList apps = null;

    public AppList getApps() {
        return apps;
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
