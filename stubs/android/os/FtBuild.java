// Stand-in for the phone maker's android.os.FtBuild (ROM build information).
package android.os;

public class FtBuild {
    public static String getRomVersion() {
        return "rom_14.0";
    }

    public static String getOsVersion() {
        return "14.0";
    }
}
