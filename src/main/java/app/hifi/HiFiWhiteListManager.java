/*
 * Keeps an app whitelist in the app's files directory and turns it into two parallel arrays, one
 * of package names and one of audio effect session names. The working copy is seeded from a
 * bundled asset and replaced by the asset when the asset's version is higher. It is also replaced
 * by a file fetched from a config content provider when that file's version is higher.
 * fetchSecureConfig writes the fetched file, checkForUpdate decides whether to copy it over the
 * working copy, and loadHiFiWhiteList parses the working copy into the arrays the getters return.
 * Every parse goes through one SAX path, and a failed parse yields null.
 */
package app.hifi;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import app.audiofx.ipc.AudioFxUtils;
import app.log2.AudioEffectLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class HiFiWhiteListManager {
    /**
     * Index i of this array and index i of audioFxSessionNames come from the same entry; both stay
     * null until extractLists runs.
     */
    private String[] packageNames;
    private String[] audioFxSessionNames;
    private Context context = null;

    public HiFiWhiteListManager(Context context) {
        this.context = context;
    }

    /**
     * Copies the bundled asset byte for byte over the working file in 1024-byte chunks. An
     * IOException is logged and leaves whatever was already written; any other throwable closes
     * both streams and propagates.
     */
    private void copyAssetFileToCurrentFile(Context context) {
        AudioEffectLog.logInfo("AudioFx/HiFiInfoServer", "copyAssetFileToCurrentFile");
        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getAssets().open("com.vivo.audiofx.hifi_whitelist.xml");
            File newFile = new File(context.getFilesDir() + "/com.vivo.audiofx.hifi_whitelist.xml");
            // FileOutputStream truncates the file anyway, so an existing working file is
            // overwritten rather than appended to.
            newFile.createNewFile();
            os = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];
            while (true) {
                int readCount = is.read(buffer);
                if (readCount != -1) {
                    os.write(buffer, 0, readCount);
                } else {
                    os.flush();
                    AudioFxUtils.closeStream(is);
                    AudioFxUtils.closeStream(os);
                    return;
                }
            }
        } catch (IOException ioe) {
            AudioEffectLog.logDebugWithThrowable("AudioFx/HiFiInfoServer", ioe.getMessage(), ioe);
            AudioFxUtils.closeStream(is);
            AudioFxUtils.closeStream(os);
        } catch (Throwable th) {
            AudioFxUtils.closeStream(is);
            AudioFxUtils.closeStream(os);
            throw th;
        }
    }

    /**
     * Copies the fetched file over the working file and returns true once it is fully written. If
     * a file can't be opened it returns false without a log; an IOException is logged and also
     * returns false.
     */
    private boolean copySecureFileToCurrentFile(Context context) {
        AudioEffectLog.logVerbose("AudioFx/HiFiInfoServer", "copySecureFileToCurrentFile");
        boolean copySuccess = false;
        OutputStream os = null;
        InputStream is = null;
        try {
            is = new FileInputStream(context.getFilesDir() + "/hifi_whitelist.from.secure.xml");
            File hifiWhiteListFile = new File(context.getFilesDir() + "/com.vivo.audiofx.hifi_whitelist.xml");
            os = new FileOutputStream(hifiWhiteListFile);
            byte[] buffer = new byte[1024];
            while (true) {
                int readCount = is.read(buffer);
                if (readCount != -1) {
                    os.write(buffer, 0, readCount);
                } else {
                    os.flush();
                    AudioFxUtils.closeStream(os);
                    AudioFxUtils.closeStream(is);
                    copySuccess = true;
                    return copySuccess;
                }
            }
        } catch (FileNotFoundException fnfe) {
            AudioFxUtils.closeStream(os);
            AudioFxUtils.closeStream(is);
            return false;
        } catch (IOException ioe) {
            AudioEffectLog.logDebugWithThrowable("AudioFx/HiFiInfoServer", ioe.getMessage(), ioe);
            AudioFxUtils.closeStream(os);
            AudioFxUtils.closeStream(is);
            return copySuccess;
        } catch (Throwable th) {
            AudioFxUtils.closeStream(os);
            AudioFxUtils.closeStream(is);
            throw th;
        }
    }

    /**
     * Rebuilds both arrays from scratch in list order, so an entry with no name element leaves
     * null at the same index in its array.
     */
    private void extractLists(WhiteList hiFiWhiteList) {
        AudioEffectLog.logInfo("AudioFx/HiFiInfoServer", "getFinalLists()");
        AppList allApps = hiFiWhiteList.getApps();
        List<String> tempPackageNames = new ArrayList<>();
        List<String> tempAudioFxSessionNames = new ArrayList<>();
        for (AppEntry ape : allApps) {
            tempPackageNames.add(ape.getPackageName());
            tempAudioFxSessionNames.add(ape.getAudioFxSessionName());
        }
        this.packageNames = (String[]) tempPackageNames.toArray(new String[0]);
        this.audioFxSessionNames = (String[]) tempAudioFxSessionNames.toArray(new String[0]);
    }

    /**
     * An empty file counts as missing here, the same as in hasSecureConfigFile and
     * parseFileToGetList.
     */
    private boolean hasCurrentConfigFile() {
        File currentFile = new File(this.context.getFilesDir() + "/com.vivo.audiofx.hifi_whitelist.xml");
        return currentFile.exists() && currentFile.length() != 0;
    }

    private boolean hasSecureConfigFile() {
        File secureFile = new File(this.context.getFilesDir() + "/hifi_whitelist.from.secure.xml");
        return secureFile.exists() && secureFile.length() != 0;
    }

    /**
     * Reads only the asset's version. If the asset can't be opened or parsed the result is 1, the
     * same default WhiteList uses when the XML has no version element.
     */
    private int parseAssetVersion(Context context) {
        WhiteList hiFiWhiteList = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("com.vivo.audiofx.hifi_whitelist.xml");
            hiFiWhiteList = parseListStream(inputStream);
        } catch (IOException e) {
            AudioEffectLog.logDebugWithThrowable("AudioFx/HiFiInfoServer", e.getMessage(), e);
        } finally {
            AudioFxUtils.closeStream(inputStream);
        }
        int version = 1;
        if (hiFiWhiteList != null) {
            version = hiFiWhiteList.getVersion();
        }
        AudioEffectLog.logInfo("AudioFx/HiFiInfoServer", "parseAssetFileToGetVersion: " + version);
        return version;
    }

    /**
     * Takes a file name relative to the files directory. A missing or empty file returns null and
     * is left alone. A file that parses to nothing, or to a list with no apps, is deleted, so
     * later checks treat it as missing.
     */
    private WhiteList parseFileToGetList(Context context, String filePath) {
        AudioEffectLog.logInfo("AudioFx/HiFiInfoServer", "parseFileToGetList: " + filePath);
        WhiteList hiFiWhiteList = null;
        InputStream is = null;
        File file = new File(context.getFilesDir() + "/" + filePath);
        if (!file.exists() || file.length() == 0) {
            AudioEffectLog.logError("AudioFx/HiFiInfoServer", "doesn't have file: " + filePath);
            return null;
        }
        try {
            is = new FileInputStream(file);
            hiFiWhiteList = parseListStream(is);
            if (hiFiWhiteList == null || hiFiWhiteList.getApps() == null) {
                AudioEffectLog.logError("AudioFx/HiFiInfoServer", filePath + "can't be parsed, delete!");
                file.delete();
                hiFiWhiteList = null;
            }
        } catch (FileNotFoundException e) {
            AudioEffectLog.logDebugWithThrowable("AudioFx/HiFiInfoServer", e.getMessage(), e);
        } finally {
            AudioFxUtils.closeStream(is);
        }
        return hiFiWhiteList;
    }

    /**
     * Decodes the stream as UTF-8 and returns the handler's result. Any exception, such as
     * malformed XML or a non-numeric version, gives null. The caller closes the stream.
     */
    private WhiteList parseListStream(InputStream listStream) {
        WhiteList hiFiWhiteList = null;
        try {
            InputStreamReader reader = new InputStreamReader(listStream, "UTF-8");
            InputSource inputSource = new InputSource(reader);
            XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            // Namespace processing has to be on so the handler receives the localName values it
            // compares against.
            xmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
            // External entities resolve to empty content and are never fetched
            xmlReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            WhiteListXmlHandler xmlHandler = new WhiteListXmlHandler();
            xmlReader.setContentHandler(xmlHandler);
            xmlReader.parse(inputSource);
            hiFiWhiteList = xmlHandler.getResult();
        } catch (Exception e) {
            AudioEffectLog.logDebugWithThrowable("AudioFx/HiFiInfoServer", e.getMessage(), e);
        }
        return hiFiWhiteList;
    }

    /**
     * Copies the fetched file over the working copy when its version is strictly higher, or when
     * the working copy is missing or unparsable. For example, fetched version 5 over current 3
     * copies and returns true, while equal versions 5 and 5 leave both files alone and return
     * false. With no fetched file nothing is done.
     */
    public boolean checkForUpdate() {
        boolean hasUpdate = false;
        if (hasSecureConfigFile()) {
            WhiteList secureWhiteList = parseFileToGetList(this.context, "hifi_whitelist.from.secure.xml");
            WhiteList oldWhiteList = parseFileToGetList(this.context, "com.vivo.audiofx.hifi_whitelist.xml");
            if (!(secureWhiteList == null || oldWhiteList == null)) {
                AudioEffectLog.logInfo("AudioFx/HiFiInfoServer", "secureList.getVersion: " + secureWhiteList.getVersion() + " currentList.getVersion: " + oldWhiteList.getVersion());
            }
            // A null oldWhiteList alone is enough to copy, even when the fetched list also failed
            // to parse.
            if ((secureWhiteList != null && oldWhiteList != null && secureWhiteList.getVersion() > oldWhiteList.getVersion()) || oldWhiteList == null) {
                copySecureFileToCurrentFile(this.context);
                hasUpdate = true;
            }
        }
        AudioEffectLog.logInfo("AudioFx/HiFiInfoServer", "checkUpdateHiFiWhiteList: " + hasUpdate);
        return hasUpdate;
    }

    /**
     * Returns the stored array itself, or a new empty array before any successful load.
     */
    public String[] getPackageNames() {
        if (this.packageNames == null) {
            return new String[0];
        }
        return this.packageNames;
    }

    public String[] getAudioFxSessionNames() {
        if (this.audioFxSessionNames == null) {
            return new String[0];
        }
        return this.audioFxSessionNames;
    }

    /**
     * The working copy is parsed once, before any asset copy. When the asset is newer, for example
     * asset version 4 against current 2, the asset is copied but the arrays still come from the
     * version 2 list already parsed; the copied file is read on the next load.
     */
    public void loadHiFiWhiteList() {
        WhiteList currentWhiteList = parseFileToGetList(this.context, "com.vivo.audiofx.hifi_whitelist.xml");
        // This check runs after the parse, so a file the parse just deleted as unreadable also
        // counts as missing and gets the asset.
        if (!hasCurrentConfigFile()) {
            AudioEffectLog.logInfo("AudioFx/HiFiInfoServer", "Current config file is not available!");
            copyAssetFileToCurrentFile(this.context);
        } else if (!(currentWhiteList == null || parseAssetVersion(this.context) <= currentWhiteList.getVersion())) {
            AudioEffectLog.logInfo("AudioFx/HiFiInfoServer", "Current config file is older than asset file!");
            copyAssetFileToCurrentFile(this.context);
        }
        if (currentWhiteList != null) {
            AudioEffectLog.logVerbose("AudioFx/HiFiInfoServer", "getHiFiWhiteList() version: " + currentWhiteList.getVersion());
            extractLists(currentWhiteList);
            return;
        }
        // Reached whenever the first parse returned null. The asset is copied again, and if that
        // copy also fails to parse, the arrays keep their previous contents.
        AudioEffectLog.logError("AudioFx/HiFiInfoServer", "get current list fail, now use assets!");
        copyAssetFileToCurrentFile(this.context);
        WhiteList assetWhiteList = parseFileToGetList(this.context, "com.vivo.audiofx.hifi_whitelist.xml");
        if (assetWhiteList != null) {
            extractLists(assetWhiteList);
        } else {
            AudioEffectLog.logError("AudioFx/HiFiInfoServer", "get asset list fail, to check secure next!");
        }
    }

    /**
     * Queries the config provider and writes the blob in column 3 of every row, in row order, into
     * the fetched file. Returns true only when at least one row was written with no exception.
     */
    public boolean fetchSecureConfig() {
        AudioEffectLog.logVerbose("AudioFx/HiFiInfoServer", "get Secure HiFiConfig!");
        ContentResolver cr = this.context.getContentResolver();
        boolean success = false;
        String[] selectionArgs = {"AudioEffect", "1", "3.0", "HiFiWhiteList"};
        File hiFiConfigFile = new File(this.context.getFilesDir() + "/hifi_whitelist.from.secure.xml");
        OutputStream os = null;
        Cursor cursor = null;
        try {
            // Opening the stream truncates the fetched file first. A failed or empty query
            // therefore leaves it empty, and hasSecureConfigFile then reports it as absent.
            os = new FileOutputStream(hiFiConfigFile);
            String configs = "content://com.vivo.daemonservice.unifiedconfigprovider/configs";
            // API level 28 and above use the second provider authority; older releases use the
            // first.
            if (Build.VERSION.SDK_INT >= 28) {
                configs = "content://com.vivo.abe.unifiedconfig.provider/configs";
            }
            Uri uri = Uri.parse(configs);
            cursor = cr.query(uri, null, null, selectionArgs, null);
            if (cursor != null) {
                // moveToFirst runs before the count check; with zero rows the loop is skipped and
                // success stays false.
                cursor.moveToFirst();
                if (cursor.getCount() <= 0) {
                    AudioEffectLog.logError("AudioFx/HiFiInfoServer", "no data from secure provider!");
                } else {
                    while (!cursor.isAfterLast()) {
                        // Columns 0-2 are read but unused; column 3 holds the config data
                        cursor.getInt(0);
                        cursor.getString(1);
                        cursor.getString(2);
                        byte[] data = cursor.getBlob(3);
                        os.write(data);
                        cursor.moveToNext();
                    }
                    os.flush();
                    success = true;
                }
            } else {
                AudioEffectLog.logVerbose("AudioFx/HiFiInfoServer", "cursor is null, lock failed, continue checking for update!");
            }
        } catch (Exception sqliteException) {
            AudioEffectLog.logVerbose("AudioFx/HiFiInfoServer", "open database error!");
            AudioEffectLog.logDebugWithThrowable("AudioFx/HiFiInfoServer", sqliteException.getMessage(), sqliteException);
        } catch (Throwable th) {
            AudioFxUtils.closeStream(os);
            AudioFxUtils.closeCursor(cursor);
            throw th;
        }
        // Both the normal path and the caught-exception path close the stream and cursor here;
        // only a non-Exception throwable closes them in the handler above.
        AudioFxUtils.closeStream(os);
        AudioFxUtils.closeCursor(cursor);
        return success;
    }
}
