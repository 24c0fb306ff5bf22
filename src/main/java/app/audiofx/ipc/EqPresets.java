/*
 * Holds fixed preset data as static members: two public three-by-twelve int tables, a factory for
 * headset presets, and a factory for known call apps. getProfiles builds thirty HeadsetPreset
 * objects, each from an id, twelve frequencies and twelve band gains, and returns them in a new
 * list on every call. getCallAppInfos likewise builds a new list of AppInfo entries each time.
 * Both lists are raw ArrayLists, so callers must cast each element to HeadsetPreset or AppInfo.
 */
package app.audiofx.ipc;

import java.util.ArrayList;

import callapp.AppInfo;
import app.headset.HeadsetPreset;

/**
 * Every member is static, so callers reach the data through the class name and never need an
 * instance.
 */
public abstract class EqPresets {
    
    /**
     * Three rows of twelve values, each row starting at 0 and strictly rising. final fixes only
     * the outer reference, so writing into a row changes it for every reader in the process.
     */
    public static final int[][] thresholds = {
        
        { 
            0x00, 0x28, 0x50, 0x78, 0xfa, 0x320, 0x7d0, 0xfa0, 0x1f40, 0x2ee0, 0x3e80, 0x4650 
        }, 
        
        { 
            0x00, 0x28, 0x50, 0x8c, 0xe6, 0x168, 0x208, 0x8fc, 0xe10, 0x1f40, 0x2ee0, 0x3e80
        }, 
        
        { 
            0x00, 0x1e, 0x3c, 0x5a, 0x96, 0x1c2, 0x3e8, 0x7d0, 0xa28, 0xd48, 0x1f40, 0x2710 
        }
    };
    
    /**
     * Same three-by-twelve shape as thresholds, so a row and column valid in one are valid in the
     * other. Every entry lies between -3 and 3.
     */
    public static final int[][] gains = {
        
        { 
            0x00, 0x00, 0x02, 0x00, -3, 0x00, 0x00, 0x00, 0x00, 0x03, 0x00, 0x00 
        }, 
        
        { 
            0x00, 0x00, 0x02, 0x01, 0x02, 0x01, 0x02, -2, 0x00, 0x00, 0x02, 0x00 
        }, 
        
        { 
            0x00, 0x00, 0x02, 0x01, 0x02, 0x00, 0x00, -2, 0x00, 0x02, 0x00, 0x00 
        }
    };
    
    /**
     * Builds every preset afresh on each call, so a caller may reorder or trim the returned list
     * without affecting later calls. The order is insertion order, not id order.
     */
    public static ArrayList getProfiles() {
        
        ArrayList profiles = new ArrayList();
        
        int id = 0;
        // Each preset gets exactly twelve frequencies and twelve gains, and all thirty below keep
        // that length.
        int[] frequencies = {
            0x0, 0x1e, 0x3c, 0xc8, 0x190, 0x320, 0x708, 0xaf0, 0x15e0, 0x2328, 0x3a98, 0x3e80 
        };
        int[] bandGains = {
            0, -2, -2, 2, 3, 3, 3, 2, 0, 2, 1, 0
        };
        
        HeadsetPreset preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        id = 1;
        // A new array is assigned for each preset rather than overwriting the previous one's
        // elements, so no two presets share an array even if HeadsetPreset keeps the reference it
        // is given.
        frequencies = (new int[]{
            0x0, 0x1e, 0x50, 0xc8, 0x190, 0x320, 0x708, 0xaf0, 0x15e0, 0x2328, 0x3a98, 0x3e80 
        });
        bandGains = (new int[]{
            0, -1, -4, 1, 2, 2, 3, 2, -2, 2, 1, 0
        });
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        id = 2;
        frequencies = (new int[]{
            0x1e, 0x4b, 0xfa, 0x1c2, 0x3e8, 0x960, 0xe10, 0x1388, 0x1900, 0x1d4c, 0x2198, 0x2ee0 
        });
        bandGains = (new int[]{
            0, 1, 1, 0, -1, 0, 0, -4, 0, -2, 0, 0
        });
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        id = 3;
        frequencies = (new int[]{
            0x14, 0x3e, 0xfa, 0x1c2, 0x258, 0x3e8, 0x578, 0x7d0, 0xaf0, 0xfa0, 0x1450, 0x2ee0 
        });
        bandGains = (new int[]{
            0, 2, 0, 0, 0, -2, 0, -2, 0, -1, 0, 0
        });
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        // Id 28 is added fifth, between ids 3 and 4, so list position stops matching the id from
        // here. Index 4 holds id 28, and ids 4 to 11 then sit one place later, for example id 4 at
        // index 5.
        id = 28;
        frequencies = (new int[]{
            0x00, 0x3c, 0x64, 0x7d0, 0xbb8, 0x1770, 0x1f40, 0x2328, 0x2ee0, 0x36B0, 0x3A98, 0x3e80
        });
        bandGains = 
            new int[] { 0, -2, -1, 3, 3, 2, 3, 4, 3, 3, 0, 0 }
        ;
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        id = 4;
        frequencies = (new int[]{
            0x0, 0x14, 0x50, 0xc8, 0x190, 0x320, 0x9c4, 0x15e0, 0x2134, 0x2328, 0x2ee0, 0x3e80 
        });
        bandGains = (new int[]{
            0, 0, -3, -3, 0, -1, 2, 1, 0, 2, 0, 0
        });
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        id = 5;
        frequencies = (new int[]{
            0x0, 0x14, 0x50, 0xc8, 0x190, 0x320, 0x9c4, 0x15e0, 0x2134, 0x2328, 0x2ee0, 0x3e80 
        });
        bandGains = (new int[]{
            0, 0, -3, -3, 0, -1, 2, 1, 0, 2, 0, 0
        });
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        // Unlike most presets, this id's frequencies do not start at 0, and all twelve of its
        // gains are zero.
        id = 6;
        frequencies = (new int[]{
            0x3c, 0x64, 0xf0, 0x258, 0x3e8, 0x708, 0xaf0, 0x1388, 0x1770, 0x1f40, 0x2710, 0x2ae8
        });
        bandGains = new int[]{
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0
        };
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        id = 7;
        frequencies = (new int[]{
            0x0, 0x1e, 0x3c, 0xc8, 0x2bc, 0x4b0, 0x960, 0xe10, 0x1388, 0x1770, 0x1d4c, 0x2710
        });
        bandGains = (new int[]{
            0, 1, 0, -1, 0, 0, 2, 0, -4, 0, 2, 0
        });
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        id = 8;
        frequencies = (new int[]{
            0x28, 0x50, 0x82, 0xe6, 0x1b8, 0xa28, 0x12c0, 0x1770, 0x1C20, 0x20D0, 0x2710, 0x2ee0 
        });
        bandGains = (new int[]{
            0, 0, 1, 1, 0, 0, 0, -2, 0, 0, 0, 0
        });
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        id = 9;
        frequencies = (new int[]{
            0x3c, 0x12c, 0x2d0, 0x578, 0x7d0, 0xa28, 0x12c0, 0x1770, 0x1C20, 0x20D0, 0x2710, 0x2ee0
        });
        bandGains = (new int[]{
            0, 0, 0, 0, 0, 0, 0, -3, 0, 0, 3, 0
        });
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        id = 10;
        frequencies = (new int[]{
            0x1e, 0x4b, 0x96, 0xc8, 0x12c, 0x640, 0x960, 0xc80, 0x1388, 0x1770, 0x1D4C, 0x2710
        });
        bandGains = (new int[]{
            0, 1, 1, -2, 0, 0, 1, 0, -4, 0, 2, 0
        });
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        // Ids from here are written in hex while the arrays switch to decimal. 0x0B is 11,
        // continuing straight after id 10.
        id = 0x0B;
        frequencies = (new int[]{ 
            0,30,80,200,400,800,1800,2800,5600,9000,15000,16000 
        });
        bandGains = (new int[]{ 
            0,-1,-4,1,2,2,3,2,-2,2,1,0 
        });
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        // Id 29 lands at index 13, between ids 11 and 12. After it every preset sits two places
        // past its id, so id 12 is at index 14 and the last, id 27, is at index 29.
        id = 29;
        frequencies = (new int[]{ 
            0,60,100,2000,3000,6000,8000,9000,12000,14000,15000,16000
        });
        bandGains = (new int[]{ 
            0,-2,-1,3,3,2,3,4,3,3,0,0 
        });
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        id = 0x0C;
        frequencies = (new int[]{ 
            0,20,80,200,400,800,2500,5600,8500,9000,12000,16000
        });
        bandGains = (new int[]{ 
            0,0,-3,-3,0,-1,2,1,0,2,0,0
        });
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        id = 0x0D;
        frequencies = (new int[]{ 
            30,75,150,200,300,1600,2400,3200,5000,6000,7500,10000
        });
        bandGains = (new int[]{ 
            0,1,1,-2,0,0,1,0,-4,0,2,0
        });
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        id = 0x0E;
        frequencies = (new int[]{ 
            0,30,120,200,280,400,520,1000,2000,3100,6000,18000 
        });
        bandGains = (new int[]{ 
            0,-3,0,1,0,-1,0,1,0,2,-2,0
        });
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        id = 0x0F;
        frequencies = (new int[]{
            0, 40, 100, 200, 900, 2100, 3200, 4500, 6600, 8500, 11000, 12000
        });
        bandGains = (new int[]{
            0, -2, -1, -2, 0, 3, 0, -3, -1, -3, 0, 0
        });
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);

        
        id = 0x10;
        frequencies = (new int[]{
            0, 40, 100, 200, 900, 2300, 3400, 5000, 6000, 8000, 11000, 12000
        });
        bandGains = (new int[]{
            0, -2, -1, -2, 0, 2, 1, 2, -2, 0, 0, 0
        });
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        id = 0x11;
        frequencies = (new int[]{
            0, 30, 120, 200, 280, 400, 520, 1000, 2000, 3100, 6000, 18000
        });
        bandGains = (new int[]{
            0, -3, 0, 1, 0, -1, 0, 1, 0, 2, -2, 0
        });
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        // From this id to the last, every frequency array begins at 60 rather than 0.
        id = 0x12;
        frequencies = (new int[]{
            60, 300, 900, 2300, 2600, 3600, 4600, 6000, 7000, 8800, 10000, 11000
        });
        bandGains = (new int[]{
            0, 0, 0, -1, 0, 2, 1, 4, 3, 2, 1, 0
        });
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        id = 0x13;
        frequencies = (new int[]{
            60, 300, 720, 2000, 2600, 3800, 5000, 6000, 7200, 8600, 10000, 12000
        });
        bandGains = (new int[]{
            0, 0, 0, -1, 0, 2, 1, 2, 3, 3, 4, 4
        });
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        // The gains here go down to -6, which is the lowest value in any preset, matched only by
        // id 0x15.
        id = 0x14;
        frequencies = (new int[]{
            60, 300, 900, 2600, 4400, 5000, 6600, 7800, 10000, 14000, 18000, 20000
        });
        bandGains = (new int[]{
            0, 0, 0, -4, -1, -1, 3, 2, 0, -6, 0, 0
        });
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        id = 0x15;
        frequencies = (new int[]{
            60, 100, 240, 600, 1000, 1800, 2800, 5000, 6000, 8000, 10000, 11000
        });
        bandGains = (new int[]{
            0, 0, 1, 0, 0, 3, -3, 0, 0, 2, -2, -6
        });
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        id = 0x16;
        frequencies = (new int[]{
            60, 100, 240, 600, 1200, 2800, 5000, 6200, 7400, 9000, 10000, 11000
        });
        bandGains = (new int[]{
            0, 0, 1, 0, 1, -3, 0, -1, 0, 0, 2, 0
        });
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        id = 0x17;
        frequencies = (new int[]{
            60, 100, 280, 640, 1000, 1500, 2100, 3800, 6000, 7200, 8400, 11000
        });
        bandGains = (new int[]{
            0,0, 0, 2, 0, 0, -2, 1, -3, -1, -2, 0
        });
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        id = 0x18;
        frequencies = (new int[]{
            60, 400, 800, 1200, 1500, 2200, 4000, 5600, 7200, 8400, 10000, 11000
        });
        bandGains = (new int[]{
            0, 0, 2, 0, 0, -1, 1, -2, 1, -2, 0, 0
        });
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        id = 0x19;
        frequencies = (new int[]{
            60, 100, 160, 220, 680, 1200, 3600, 5000, 6400, 8400, 10000, 13000
        });
        bandGains = (new int[]{
            0, 0, 0, 0, 2, 0, 0, 1, 0, 0, -4, 0
        });
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);

        
        id = 0x1A;
        frequencies = (new int[]{
            60, 160, 520, 1000, 1600, 2200, 4000, 5800, 7200, 8000, 10000, 12000
        });
        bandGains = (new int[]{
            0, 0, 2, 0, 0, -1, -1, -2, 1, 0, -3, 0
        });
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        
        id = 0x1B;
        frequencies = (new int[]{
            60, 160, 540, 1000, 2000, 3400, 4000, 5600, 7000, 8400, 10000, 12000
        });
        bandGains = (new int[]{
            0, 0, 1, 0, 0, 2, -2, 2, -2, -2, 0, 0
        });
        
        preset = new HeadsetPreset(id, frequencies, bandGains);
        profiles.add(preset);
        
        // Thirty presets in all, with each id from 0 to 29 appearing exactly once, so a lookup by
        // id finds at most one match.
        return profiles;
    }
    
    // Package, process and in-call activity of known call apps
    public static ArrayList getCallAppInfos() {
        
        // A new list of sixteen entries is built on each call. Several packages appear more than
        // once, one entry per activity, so a match on the package alone can return several
        // entries.
        ArrayList appInfos = new ArrayList();
        appInfos.add(new AppInfo("com.android.server.telecom", "com.android.server.telecom", "com.android.incallui.InCallActivity"));
        appInfos.add(new AppInfo("com.android.server.telecom", "com.android.server.telecom", "com.android.dialer.incall.activity.ui.InCallActivity"));
        appInfos.add(new AppInfo("com.android.server.telecom", "com.android.server.telecom", "com.android.incallui.LegacyInCallActivity"));
        appInfos.add(new AppInfo("com.tencent.mm", "com.tencent.mm", "com.tencent.mm.plugin.voip.ui.VideoActivity"));
        appInfos.add(new AppInfo("com.tencent.mm", "com.tencent.mm", "com.tencent.mm.plugin.multitalk.ui.MultiTalkMainUI"));
        appInfos.add(new AppInfo("jp.naver.line.android", "jp.naver.line.android", "com.linecorp.voip2.service.VoIPServiceActivity"));
        appInfos.add(new AppInfo("com.whatsapp", "com.whatsapp", "com.whatsapp.voipcalling.VoipActivityV2"));
        appInfos.add(new AppInfo("com.zing.zalo", "com.zing.zalo", "zm.voip.ui.incall.ZmInCallActivity"));
        appInfos.add(new AppInfo("com.viber.voip", "com.viber.voip", "com.viber.voip.phone.PhoneFragmentActivity"));
        appInfos.add(new AppInfo("org.telegram.messenger", "org.telegram.messenger", "org.telegram.messenger.DefaultIcon"));
        appInfos.add(new AppInfo("com.facebook.orca", "com.facebook.orca", "com.facebook.rtc.activities.InCallActivity"));
        appInfos.add(new AppInfo("com.facebook.orca", "com.facebook.orca", "com.facebook.messaging.rtc.incall.activity.InCallActivity"));
        appInfos.add(new AppInfo("com.google.android.apps.tachyon", "com.google.android.apps.tachyon", "com.google.android.libraries.communications.conference.ui.callui.SingleCallActivity"));
        appInfos.add(new AppInfo("com.microsoft.teams", "com.microsoft.teams", "com.microsoft.skype.teams.views.activities.InCallActivity"));
        // These last two are the only entries whose second string differs from the first, carrying
        // a :conf suffix.
        appInfos.add(new AppInfo("us.zoom.videomeetings", "us.zoom.videomeetings:conf", "com.zipow.videobox.conference.ui.ZmFoldableConfActivity"));
        appInfos.add(new AppInfo("us.zoom.videomeetings", "us.zoom.videomeetings:conf", "com.zipow.videobox.conference.ui.ZmConfActivity"));
        
        return appInfos;
    }
}
