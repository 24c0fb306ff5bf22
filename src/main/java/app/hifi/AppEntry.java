/*
 * Serializable record pairing an app package name with an audio effect session name; both start as
 * null and are filled in by the whitelist XML handler.
 */
package app.hifi;

import java.io.Serializable;

public class AppEntry implements Serializable {
    private String packageName = null;

    private String audioFxSessionName = null;

    public String getAudioFxSessionName() {
        return this.audioFxSessionName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setAudioFxSessionName(String audioFxSessionName) {
        this.audioFxSessionName = audioFxSessionName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

}
