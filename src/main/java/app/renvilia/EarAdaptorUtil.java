/*
 * Manages ear adaptation profiles stored as XML files in the app's private "ear_adaptor"
 * directory, named with a QP_ or DP_ type prefix, a millisecond timestamp and a user name, such as
 * "QP_123_Home.xml". Most methods list that directory on each call and recover the user name as
 * the text between the first underscore found from index 3 and the last ".xml". That extraction is
 * repeated inline in several methods, so a change to the naming scheme must be made in each of
 * them. Counting, lookup, deletion, ordering by timestamp and renaming all rely on this naming.
 * The static Toast is the only state the methods share.
 */
package app.renvilia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import app.log2.AudioEffectLog;
import com.vivo.audiofx.vafxhp.utils.AppUtils;

/**
 * Holds only static helpers and is never instantiated here.
 */
public abstract class EarAdaptorUtil {
    /**
     * Reused by showToast so that a new message replaces the text of the current toast instead of
     * queuing another one. It keeps the first context it was made with for as long as the class is
     * loaded.
     */
    private static Toast toast = null;

    /**
     * Returns true when any listed file yields a user name equal to the trimmed name. Returns
     * false when the directory is missing or cannot be listed. The name must not be null, since it
     * is trimmed.
     */
    public static boolean containsName(Context context, String name) {
        File fileDir = new File(context.getFilesDir() + "/" + "ear_adaptor");
        String[] strList = fileDir.list();
        if (strList == null) {
            return false;
        }
        for (String content : strList) {
            String fileName;
            // Starting the search at index 3 skips the underscore of the "QP_" or "DP_" prefix.
            // For "QP_123_Home.xml" the underscore at 6 gives start 7, and ".xml" at 11 gives
            // "Home". A name with no later underscore, such as "QP_temp.xml", gives start 0 and
            // the name "QP_temp".
            int tempNameStartPos = content.indexOf("_", 3) + 1;
            int tempNameEndPos = content.lastIndexOf(".xml");
            // Names without ".xml" give an end of -1 and are skipped.
            if (tempNameEndPos >= tempNameStartPos) {
                if (tempNameEndPos < content.length()) {
                    fileName = content.substring(tempNameStartPos, tempNameEndPos);
                } else {
                    fileName = "";
                }
                AudioEffectLog.logVerbose("EarAdaptorUtil", "checkName: file name " + fileName);
                // Only the argument is trimmed. A stored name with surrounding spaces never
                // matches.
                if (name.trim().equals(fileName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Throws on null. Whitespace-only strings count as blank.
     */
    public static boolean isBlank(String str) {
        return str.trim().isEmpty();
    }

    /**
     * Takes a directory path rather than a profile name. It deletes every direct entry whose name
     * ends in "xml" and logs each delete result.
     */
    public static void deleteXmlFiles(String name) {
        if (name == null || name.length() == 0) {
            AudioEffectLog.logVerbose("EarAdaptorUtil", "name is null or empty");
            return;
        }
        File file = new File(name);
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            AudioEffectLog.logVerbose("EarAdaptorUtil", "no files");
            return;
        }
        for (File f : files) {
            String fileName = f.getName();
            if (fileName.endsWith("xml")) {
                AudioEffectLog.logVerbose("EarAdaptorUtil", "del " + f.delete() + "  " + fileName);
            }
        }
    }

    /**
     * Deletes the first listed file whose extracted name equals the given name and returns the
     * delete result. It returns false when nothing matches or the directory cannot be listed.
     */
    public static boolean deleteAdaptor(Context context, String name) {
        AudioEffectLog.logVerbose("EarAdaptorUtil", "delete name:" + name);
        if (name == null || name.length() == 0) {
            AudioEffectLog.logVerbose("EarAdaptorUtil", "name is null or empty");
            return false;
        }
        File fileDir = new File(context.getFilesDir() + "/" + "ear_adaptor");
        File[] files = fileDir.listFiles();
        if (files == null) {
            AudioEffectLog.logVerbose("EarAdaptorUtil", "no files");
            return false;
        }
        for (File file : files) {
            String fileName;
            String fileName1 = file.getName();
            int tempNameStartPos = fileName1.indexOf("_", 3) + 1;
            int tempNameEndPos = fileName1.lastIndexOf(".xml");
            if (tempNameEndPos >= tempNameStartPos) {
                if (tempNameEndPos < fileName1.length()) {
                    fileName = fileName1.substring(tempNameStartPos, tempNameEndPos);
                } else {
                    fileName = "";
                }
                AudioEffectLog.logVerbose("EarAdaptorUtil", "file name ret:" + fileName);
                // For "temp", the prefix-less files "QP_temp.xml" and "DP_temp.xml" extract as
                // "QP_temp" and "DP_temp", so they are matched here. Only the first one listed is
                // deleted.
                if (name.equals("temp") && ("QP_temp".equals(fileName) || "DP_temp".equals(fileName))) {
                    AudioEffectLog.logVerbose("EarAdaptorUtil", "do delete temp file");
                    return file.delete();
                }
                if (fileName.equals(name)) {
                    return file.delete();
                }
            }
        }
        return false;
    }

    /**
     * Returns bare file names, not paths. The result is null when the directory does not exist.
     */
    public static String[] listAdaptorFiles(Context context) {
        File fileDir = new File(context.getFilesDir() + "/" + "ear_adaptor");
        String[] strList = fileDir.list();
        return strList;
    }

    /**
     * Counts entries starting with "QP_" or "DP_", which includes the temp files.
     */
    public static int getCustomEarAdaptorCount(Context context) {
        String path = context.getFilesDir() + "/" + "ear_adaptor";
        File fileDir = new File(path);
        // A missing directory is created here, and the count is 0. The mkdir result is not
        // checked.
        if (!fileDir.exists()) {
            AudioEffectLog.logVerbose("EarAdaptorUtil", "getCustomEarAdaptorCount: fileDir is null");
            fileDir.mkdir();
            return 0;
        }
        File[] strList = fileDir.listFiles();
        if (strList == null) {
            AudioEffectLog.logVerbose("EarAdaptorUtil", "no files");
            return 0;
        }
        int num = 0;
        for (File file : strList) {
            if (file.getName().startsWith("QP_") || file.getName().startsWith("DP_")) {
                num++;
            }
        }
        return num;
    }

    /**
     * 返回个数
     */
    public static int countAdaptorsByType(Context context, String type) {
        File fileDir = new File(context.getFilesDir() + "/" + "ear_adaptor");
        String[] strList = fileDir.list();
        if (strList == null) {
            AudioEffectLog.logVerbose("EarAdaptorUtil", "no files");
            return 0;
        }
        int numQP = 0;
        int numDP = 0;
        for (String fileName : strList) {
            if (fileName.contains("QP_")) {
                numQP++;
            } else if (fileName.contains("DP_")) {
                numDP++;
            }
        }
        if ("QP_".equals(type)) {
            return numQP;
        } else if ("DP_".equals(type)) {
            return numDP;
        }
        return 0;
    }


    /**
     * Maps a user name to the full file name, or returns null.
     */
    public static String getXmlFileNameByUserName(Context context, String targetName) {
        String fileName;
        if (targetName == null) {
            return null;
        }
        File fileDir = new File(context.getFilesDir() + "/ear_adaptor");
        String[] strList = fileDir.list();
        if (strList == null) {
            return null;
        }
        for (String content : strList) {
            int tempNameStartPos = content.indexOf("_", 3) + 1;
            int tempNameEndPos = content.lastIndexOf(".xml");
            if (tempNameEndPos >= tempNameStartPos) {
                if (tempNameEndPos < content.length()) {
                    fileName = content.substring(tempNameStartPos, tempNameEndPos);
                } else {
                    fileName = "";
                }
                AudioEffectLog.logInfo("EarAdaptorUtil", "getXMLFromUserName: " + fileName);
                if (fileName.equals(targetName)) {
                    return content;
                } else if ("temp".equals(targetName) && content.contains(targetName)) {
                    return content;
                }
            }
        }
        return null;
    }

    /**
     * Requires API level 28 or higher and the ROM property to be exactly "rom_5.0".
     */
    public static boolean isSupportedRom() {
        boolean androidVersion = Build.VERSION.SDK_INT > 27 ? true : false;
        String romVersion = AppUtils.getSystemProperty("ro.vivo.rom.version", "");
        AudioEffectLog.logVerbose("EarAdaptorUtil", "androidVersion: " + androidVersion + " romVersion:" + romVersion);
        return androidVersion && "rom_5.0".equals(romVersion);
    }

    public static void setDialogShowing(DialogInterface dialog, boolean showing) {
        try {
            // The field is android.app.Dialog's (the dialogs here are AlertDialogs), and it is set
            // to the opposite of the given flag. Any failure is logged and ignored.
            Field declaredField = Dialog.class.getDeclaredField("mShowing");
            declaredField.setAccessible(true);
            // The dialog must be a Dialog instance. Otherwise Field.set throws
            // IllegalArgumentException, which the catch below logs.
            declaredField.set(dialog, !showing);
        } catch (Exception e) {
            AudioEffectLog.logDebugWithThrowable("EarAdaptorUtil", e.getMessage(), e);
        }
    }

    /**
     * 根据创建时间排序
     */
    public static String readXMLFileUserName(Context context, int sortPosition) {
        File fileDir = new File(context.getFilesDir() + "/ear_adaptor");
        String[] strList = fileDir.list();
        if (strList == null) {
            return null;
        }

        String[] timeArray = new String[strList.length];
        for (int i = 0; i < strList.length; i++) {
            String[] split = strList[i].split("_");
            if (split.length >= 3) {
                // The second underscore-separated part is the timestamp. Names with fewer than
                // three parts, such as "QP_temp.xml", get "0".
                timeArray[i] = split[1];
            } else {
                AudioEffectLog.logDebug("EarAdaptorUtil", "have error file");
                timeArray[i] = "0";
            }
            AudioEffectLog.logVerbose("EarAdaptorUtil", "i:" + i + " timeArray:" + timeArray[i]);
        }
        // The sort compares strings, which matches numeric order only while timestamps have equal
        // digit counts. For "QP_100_A.xml" and "DP_200_B.xml" the order is "200", "100", so
        // position 0 returns "B".
        Arrays.sort(timeArray, Collections.reverseOrder());
        if (sortPosition < strList.length) {
            String time = timeArray[sortPosition];
            for (String strFileName : strList) {
                // The first listed name containing the chosen timestamp string is used.
                if (strFileName.contains(time)) {
                    AudioEffectLog.logVerbose("EarAdaptorUtil", "readXMLFileUserName file name:" + strFileName);
                    int tempNameStartPos = strFileName.indexOf("_", 3) + 1;
                    int tempNameEndPos = strFileName.lastIndexOf(".xml");
                    if (tempNameEndPos >= tempNameStartPos) {
                        return strFileName.substring(tempNameStartPos, tempNameEndPos);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Renames the first file whose name contains fileName. The file keeps its QP or DP type, gets
     * the given user name and a fresh timestamp. Because of the new timestamp, the entry sorts
     * first in readXMLFileUserName.
     */
    public static boolean renameAdaptorFile(Context context, String fileName, String name) {
        String fileDirPath = context.getFilesDir() + "/ear_adaptor";
        File fileDir = new File(fileDirPath);
        File[] fileList = fileDir.listFiles();
        if (fileList == null) {
            AudioEffectLog.logVerbose("EarAdaptorUtil", "no files");
            return false;
        }

        for (File file : fileList) {
            try {
                if (file.getName().contains(fileName)) {
                    // Anything without "QP_" is treated as DP.
                    if (file.getName().contains("QP_")) {
                        String newPathFileName = context.getFilesDir() + "/" + "ear_adaptor" + "/" + "QP_" + System.currentTimeMillis() + "_" + name + ".xml";
                        return file.renameTo(new File(newPathFileName));
                    } else {
                        String newPathFileName = context.getFilesDir() + "/" + "ear_adaptor" + "/" + "DP_" + System.currentTimeMillis() + "_" + name + ".xml";
                        return file.renameTo(new File(newPathFileName));
                    }
                }

            } catch (Exception e) {
                AudioEffectLog.logDebugWithThrowable("EarAdaptorUtil", e.getMessage(), e);
            }
        }
        return false;
    }

    /**
     * Exceptions from creating or showing the toast are logged, not thrown.
     */
    public static void showToast(Context context, String ret) {
        AudioEffectLog.logVerbose("EarAdaptorUtil", "showToast str:" + ret);
        try {
            if (toast == null) {
                toast = Toast.makeText(context, ret, Toast.LENGTH_SHORT);
            } else {
                toast.setText(ret);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception e) {
            AudioEffectLog.logDebug("EarAdaptorUtil", AudioEffectLog.getStackTraceString(e));
        }

    }
}
