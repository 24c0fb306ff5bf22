/*
 * Keeps the audio-separation whitelist as a working copy in the app's files directory and turns it
 * into matching arrays of package and session names. Three sources are involved: the bundled
 * asset, the working file, and a secure file also in the files directory. Each is parsed with
 * ConfigXmlHandler through parseStream. load picks the working file, refreshing it from the asset
 * when it is missing or older, and builds the arrays. checkUpdate separately replaces the working
 * file with the secure file when that one is newer. getPackageNames and getSessionNames return
 * null until load has built the arrays.
 */
package app.audio.whitelist;

import android.content.Context;

import app.audiofx.ipc.AudioFxUtils;
import app.hifi.AppEntry;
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

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WhitelistManager {
    private static final String ASSET_WHITELIST_FILE_NAME = "com.vivo.audiofx.audioseparate_export_whitelist.xml";

    /**
     * The working copy uses the same file name as the asset, so copying only changes where the
     * file lives.
     */
    private static final String CURRENT_WHITELIST_FILE_NAME = "com.vivo.audiofx.audioseparate_export_whitelist.xml";
    private static final String TAG = "AudioFx/AudioSeparateInfoServer";
    /**
     * Update file in the files directory; checkUpdate copies it over the working copy when its
     * version is higher.
     */
    private static final String SECURE_WHITELIST_FILE_NAME = "audioseparate.from.secure.xml";
    private Context context;
    private String[] packageNames;
    private String[] sessionNames;

    public WhitelistManager(Context context) {
        this.context = context;
    }


    /**
     * Overwrites the working file with the bundled asset in 1 KB chunks. createNewFile does
     * nothing when the file already exists, and the output stream truncates it. Errors are logged
     * and can leave the file partly written or unchanged.
     */
    private void copyAssetToFiles(Context context) {
        AudioEffectLog.logInfo(TAG, "copyAssetFileToCurrentFile");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(ASSET_WHITELIST_FILE_NAME);
            File outFile = new File(context.getFilesDir() + "/" + CURRENT_WHITELIST_FILE_NAME);
            outFile.createNewFile();
            out = new FileOutputStream(outFile);
            byte[] data = new byte[1024];
            while (true) {
                int length = in.read(data);
                if (length != -1) {
                    out.write(data, 0, length);
                } else {
                    out.flush();
                    return;
                }
            }
        } catch (IOException e) {
            AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
        } finally {
            AudioFxUtils.closeStream(in);
            AudioFxUtils.closeStream(out);
        }
    }

    /**
     * Same copy, taken from the secure file; returns true only once the whole file has been
     * written.
     */
    private boolean copySecureToFiles(Context context) {
        AudioEffectLog.logVerbose(TAG, "copySecureFileToCurrentFile");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(context.getFilesDir() + "/" + SECURE_WHITELIST_FILE_NAME);
            File outFile = new File(context.getFilesDir() + "/" + CURRENT_WHITELIST_FILE_NAME);
            out = new FileOutputStream(outFile);
            byte[] data = new byte[1024];
            while (true) {
                int length = in.read(data);
                if (length == -1) {
                    out.flush();
                    return true;
                }
                out.write(data, 0, length);
            }
        } catch (FileNotFoundException e) {
            // a missing file is not logged, the copy just fails
        } catch (IOException e2) {
            AudioEffectLog.logDebugWithThrowable(TAG, e2.getMessage(), e2);
        } finally {
            AudioFxUtils.closeStream(out);
            AudioFxUtils.closeStream(in);
        }
        return false;
    }


    /**
     * Fills packageNames and sessionNames in parallel, so index i of each array describes the same
     * app. Needs a non-null app list, which parseFileToGetList guarantees for any config it
     * returns.
     */
    private void buildLists(WhitelistConfig config) {
        AudioEffectLog.logInfo(TAG, "getFinalLists()");
        List<String> packageList = new ArrayList<String>();
        List<String> sessionList = new ArrayList<String>();

        for (AppEntry appEntry : config.getApps()) {
            packageList.add(appEntry.getPackageName());
            sessionList.add(appEntry.getAudioFxSessionName());
        }
        packageNames = packageList.toArray(new String[0]);
        sessionNames = sessionList.toArray(new String[0]);

    }

    /**
     * A zero-length file counts as absent.
     */
    private boolean hasCurrentFile() {
        File file = new File(context.getFilesDir() + "/" + CURRENT_WHITELIST_FILE_NAME);
        return file.exists() && file.length() != 0;
    }

    private boolean hasSecureFile() {
        File file = new File(context.getFilesDir() + "/" + SECURE_WHITELIST_FILE_NAME);
        return file.exists() && file.length() != 0;
    }


    /**
     * Returns 1 when the asset can't be opened or parsed, or when its XML has no version. In that
     * case the asset never counts as newer than a working file of version 1 or more.
     */
    private int readAssetVersion(Context context) {
        InputStream in = null;
        WhitelistConfig configData = null;
        try {
            in = context.getAssets().open(ASSET_WHITELIST_FILE_NAME);
            configData = parseStream(in);
        } catch (IOException e) {
            AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
        } finally {
            AudioFxUtils.closeStream(in);
        }
        int version = 1;
        if (configData != null) {
            version = configData.getVersion();

        }
        AudioEffectLog.logInfo(TAG, "parseAssetFileToGetVersion: " + version);
        return version;
    }

    /**
     * Returns null for a missing, empty or unparseable file. A file that gives no config or no app
     * list is deleted, so later checks treat it as absent.
     */
    private WhitelistConfig parseFileToGetList(Context context, String fileName) {

        AudioEffectLog.logInfo(TAG, "parseFileToGetList: " + fileName);
        WhitelistConfig configData = null;
        FileInputStream in = null;
        try {
            File file = new File(context.getFilesDir() + "/" + fileName);
            if (file.exists() && file.length() != 0) {
                in = new FileInputStream(file);

                configData = parseStream(in);
                if (configData == null || configData.getApps() == null) {
                    AudioEffectLog.logError(TAG, fileName + "can't be parsed, delete!");
                    file.delete();
                    configData = null;
                }

            } else {
                AudioEffectLog.logError(TAG, "doesn't have file: " + fileName);
            }
        } catch (FileNotFoundException e) {
            AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
        } finally {
            AudioFxUtils.closeStream(in);
        }
        return configData;
    }


    /**
     * Returns null on any parse error, and also when the XML has no apps element, because the
     * handler then never creates a config.
     */
    private WhitelistConfig parseStream(InputStream in) {
        WhitelistConfig config;
        try {
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");

            InputSource source = new InputSource(reader);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser saxParser = factory.newSAXParser();
            XMLReader XR = saxParser.getXMLReader();
            // external entities are never fetched
            XR.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            ConfigXmlHandler xmlHandler = new ConfigXmlHandler();
            XR.setContentHandler(xmlHandler);
            XR.parse(source);
            config = xmlHandler.getConfig();
        } catch (Exception e) {
            AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
            return null;
        }
        return config;
    }

    /**
     * Copies the secure file over the working file when its version is higher (for example secure
     * 3 against current 2), or when the working file gives no config. Returns true whenever that
     * copy was attempted. Both parses may delete a bad file as a side effect.
     */
    public boolean checkUpdate() {
        boolean ifUpdate = false;
        if (hasSecureFile()) {
            WhitelistConfig secureList = parseFileToGetList(context, SECURE_WHITELIST_FILE_NAME);
            WhitelistConfig currentList = parseFileToGetList(context, CURRENT_WHITELIST_FILE_NAME);
            if (secureList != null && currentList != null) {
                AudioEffectLog.logInfo(TAG, "secureList.getVersion: " + secureList.getVersion() + " currentList.getVersion: " + currentList.getVersion());
            }
            if ((secureList != null && currentList != null && secureList.getVersion() > currentList.getVersion()) || currentList == null) {
                copySecureToFiles(context);
                ifUpdate = true;
            }
        }
        AudioEffectLog.logInfo(TAG, "checkUpdateAudioSeparateWhiteList: " + ifUpdate);

        return ifUpdate;
    }

    public String[] getPackageNames() {
        return packageNames;
    }

    public String[] getSessionNames() {
        return sessionNames;
    }

    /**
     * Parses the working file first. It then copies the asset over it when the file is missing or
     * empty, or when the asset version is higher, for example asset 5 against current 4.
     */
    public void load() {
        WhitelistConfig currentList = parseFileToGetList(context, CURRENT_WHITELIST_FILE_NAME);
        if (!hasCurrentFile()) {
            AudioEffectLog.logInfo(TAG, "Current config file is not available!");
            copyAssetToFiles(context);


        } else if (currentList != null) {
            int version = readAssetVersion(context);
            if (version > currentList.getVersion()) {
                AudioEffectLog.logInfo(TAG, "Current config file is older than asset file!");
                copyAssetToFiles(context);
            }
        }

        if (currentList != null) {
            AudioEffectLog.logVerbose(TAG, "getAudioSeparateList version: " + currentList.getVersion());
            buildLists(currentList);
        } else {
            // With no usable working file, the asset is copied and parsed again; if that also
            // fails, the arrays stay as they were, which is null on a first call.
            AudioEffectLog.logError(TAG, "get current list fail, now use assets!");
            copyAssetToFiles(context);
            WhitelistConfig assetList = parseFileToGetList(context, CURRENT_WHITELIST_FILE_NAME);
            if (assetList != null) {
                buildLists(assetList);
            } else {
                AudioEffectLog.logError(TAG, "get asset list fail, to check secure next!");
            }
        }

    }

}
