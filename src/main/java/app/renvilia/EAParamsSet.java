/*
 * Loads per-frequency gain profiles (frequency, left and right lists) from XML or preset tables
 * into BinauralParam objects and hands them to the audio system. setEAEnabled chooses one of two
 * paths from the supported flag set at construction. On the first, applyHeadParams merges the
 * profile into a colon-separated parameter list and stores its last 16 values. On the other,
 * sendParams turns the profile into filters via calcFiltersForParams and pushes them through
 * AudioManager.setParameters before setting the switch. Shared EAParamsCalc work is serialized on
 * one lock, and audioManager is fetched whenever it is missing.
 */
package app.renvilia;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Xml;

import com.vivo.audiofx.earAdaptor.utils.EAParamsCalc;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;

import app.audiofx.ipc.AudioFxUtils;
import app.analytics.BinauralParam;
import app.analytics.HearingTables;
import app.analytics.ValueTable;
import app.log2.AudioEffectLog;
import nativelib.NativeLibLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;

public class EAParamsSet {
  private static final String EA_TAG = "EAParamsSet";

  private static final String EA_GET_SWITCH = "vafxea_get_switch";

  private static final int WORK_SAMPLE_RATE = 48000;

  /**
   * Index in the colon list where the profile section starts. The default source built in
   * applyHeadParams has 30 + 24 + 16 = 70 values, so the tail copied from 54 is exactly the 16
   * values the final length check requires.
   */
  private static final int EA_OFFSET = 54;

  private final Object lock = new Object();

  /**
   * Set once in the constructor. True selects the stored-head-parameter path and false the
   * AudioManager parameter path, in both setEAEnabled and setEAModeSwitch.
   */
  private boolean supported = false;

  private AudioManager audioManager;

  Context context;

  private EAParamsCalc calc;

  public EAParamsSet(Context context) {
    // If any step throws, the error is logged and the native library is loaded instead. Fields
    // assigned before the failure keep their values, and calc stays null.
    try {
      this.context = context;
      if (context != null) {
        audioManager = (AudioManager) (AudioManager) context.getSystemService("audio");
      }
      supported = AudioFxUtils.isSupportNewVafx(context);
      calc = new EAParamsCalc();
    } catch (Throwable e) {
      AudioEffectLog.logVerbose(EA_TAG, " EAParamsSet error =>" + e.getMessage());
      NativeLibLoader.load(context, "native-vafx");
    }
  }

  /**
   * <h1>Description: 将以":"隔开的数字字符串分割转换为int数组</h1>
   */
  private int[] parseColonArray(String numbers) {
    // Parsing stops at the first entry that is not an integer, leaving that slot and every later
    // one at 0. For example, "3:x:5" gives [3, 0, 0] and an empty string gives [0].
    String[] arrs = numbers.split(":");
    int[] values = new int[arrs.length];
    try {
      for (int i = 0; i < arrs.length; ++i) {
        values[i] = Integer.parseInt(arrs[i]);
      }
    } catch (NumberFormatException ignore) {
      // ignore
    }
    return values;
  }

  private String toColonString(int[] values) {
    // Returns "" for an empty array; otherwise the values are joined with ':' and no trailing
    // separator, so [1, 2] gives "1:2".
    String s = "";

    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < values.length; ++i) {
      builder.append(values[i]);
      if (i != values.length - 1) {
        builder.append(":");
      }

      s = builder.toString();
    }
    return s;
  }

  /**
   * <h1>Description: 将字符串分割转换为int数组</h1>
   */
  private int[] parseSemicolonArray(String numbers) {
    // Trailing empty entries are dropped by split, so "1;2;" gives two slots. Inner empty entries
    // stay 0 and keep their position, and the first non-integer entry stops parsing. For example,
    // "100; 200;;x;5" gives [100, 200, 0, 0, 0].
    String[] arrs = numbers.split(";");
    int[] values = new int[arrs.length];

    try {
      for (int i = 0; i < arrs.length; ++i) {
        if (TextUtils.isEmpty(arrs[i])) {
          continue;
        }
        arrs[i] = arrs[i].replaceAll("(\\s)*", "");
        if (!TextUtils.isEmpty(arrs[i])) {
          values[i] = Integer.parseInt(arrs[i]);
        }
      }
    } catch (NumberFormatException ignore) {
      // ignore
    }
    return values;
  }

  public void setEAEnabled(Context context, boolean enable, boolean isAsset, String filename) {
    // A null filename ends the call before anything is logged, applied or saved.
    if (filename == null) {
      return;
    }
    AudioEffectLog.logInfo(EA_TAG, "enableEAMode: " + enable);
    // When enabling, the profile comes from the preset tables for assets or from the stored file,
    // and it rewrites the stored head parameters. Disabling does nothing here beyond saving the
    // selection below.
    if (supported) {
      if (enable) {
        BinauralParam bParams =
            isAsset ? buildAssetParams(filename) : readEAParamsXml(filename);
        applyHeadParams(bParams);
      }
    } else {
      // Enabling pushes the computed filters first and then sets the switch to 1; disabling only
      // sets the switch to 0.
      BinauralParam bParams = null;
      if (enable) {
        if (isAsset) {
          bParams = readEAParamsAsset(filename);
        } else {
          bParams = readEAParamsXml(filename);
        }
        sendParams(bParams);
      }

      if (audioManager == null) {
        audioManager = (AudioManager) (AudioManager) this.context.getSystemService("audio");
      }
      audioManager.setParameters("vafxea_set_switch=" + (enable ? 1 : 0));
    }

    // Runs on both paths, for both enable and disable.
    AudioFxUtils.saveEarAdaptorData(context, isAsset, filename);
  }

  public void setEAModeSwitch(boolean enable) {
    AudioEffectLog.logInfo(EA_TAG, "enableEAMode: " + enable);
    if (supported) {
      // Disabling writes 16 zeros as the stored head parameters. Enabling only saves an audio
      // state flag and leaves the stored values as they are.
      if (!enable) {
        AudioUtil.saveHeadParameters(context, "0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0", 2);
      } else {
        AudioUtil.saveAudioState(context, true, 1);
      }
    } else {
      if (audioManager == null) {
        audioManager = (AudioManager) (AudioManager) context.getSystemService("audio");
      }
      audioManager.setParameters("vafxea_set_switch=" + (enable ? 1 : 0));
    }
  }

  public ValueTable calcFiltersForParams(int[] params) {
    // setParameters and the getters are static calls, so init, set, read and release all run under
    // lock. This keeps one calculation's inputs and outputs together when threads overlap.
    synchronized (lock) {
      calc.init(WORK_SAMPLE_RATE);

      EAParamsCalc.setParameters(params);

      // The four filter sets are stored in order left 44K, right 44K, left 48K, right 48K;
      // sendParams reads them back as first through fourth.
      ValueTable valueTable =
          new ValueTable(
              EAParamsCalc.getFilterLeft44K(),
              EAParamsCalc.getFilterRight44K(),
              EAParamsCalc.getFilterLeft48K(),
              EAParamsCalc.getFilterRight48K());

      calc.release();

      return valueTable;
    }
  }

  public ValueTable calcViewParams(int[] params) {
    // A null input returns null without touching calc. Otherwise the steps and lock match
    // calcFiltersForParams, but the view curves are read instead.
    if (params == null) {
      return null;
    }
    synchronized (lock) {
      calc.init(WORK_SAMPLE_RATE);

      EAParamsCalc.setParameters(params);

      ValueTable valueTable =
          new ValueTable(EAParamsCalc.getViewLeft(), EAParamsCalc.getViewRight());

      calc.release();

      return valueTable;
    }
  }

  public boolean isDeviceSupportEA(Context context) {
    boolean isEAMode = false;
    if (audioManager == null) {
      audioManager = (AudioManager) (AudioManager) context.getSystemService("audio");
    }
    // The reply is expected as "vafxea_get_switch=<n>" and counts as support only when the key
    // matches and n is 0 or 1. So "vafxea_get_switch=1" gives true, while "",
    // "vafxea_get_switch=2" or a non-numeric n gives false.
    String result = audioManager.getParameters(EA_GET_SWITCH);
    AudioEffectLog.logInfo(EA_TAG, "isDeviceSupportEA: " + result);
    StringTokenizer st = new StringTokenizer(result, "=");
    if (st.countTokens() != 2) {
      AudioEffectLog.logDebug(EA_TAG, "isEAMode: malformated string " + result);
      isEAMode = false;
    } else {
      String key = st.nextToken();
      if (key.equals(EA_GET_SWITCH)) {
        int value = -1;
        try {
          value = Integer.parseInt(st.nextToken());
        } catch (NumberFormatException ignore) {
          // ignore
        }
        isEAMode = (value == 0x1 || value == 0x0);
      }
    }
    return isEAMode;
  }

  /**
   * <h1>Description: 通过binauralParams参数获取int型数组</h1>
   *
   * @param binauralParams binauralParams参数
   * @return int[] int型数组
   */
  public int[] toParamArray(BinauralParam binauralParams) {
    if (binauralParams == null) {
      return null;
    }
    int cnt = binauralParams.getTotalCount();
    AudioEffectLog.logInfo(EA_TAG, "parseParams: cnt " + cnt);
    // 这里的"4"是int型数组中前四个表示意义的固定含义
    int[] params = new int[4 + cnt * 3];
    params[0] = cnt;
    params[1] = 0;
    params[2] = -6;
    params[3] = 9;
    int i = 4;
    for (int j = 0; j < cnt; j++) {
      params[i++] = binauralParams.getFrequencies()[j];
    }

    for (int j = 0; j < cnt; j++) {
      params[i++] = binauralParams.getLeftNormalized()[j];
    }

    for (int j = 0; j < cnt; j++) {
      params[i++] = binauralParams.getRightNormalized()[j];
    }

    return params;
  }

  public BinauralParam readEAParamsAsset(String filename) {
    if (filename == null) {
      return null;
    }

    AudioEffectLog.logInfo(EA_TAG, "readEAParamsAsset: " + filename);

    int[] freqs = null;
    int[] leftGain = null;
    int[] rightGain = null;
    try {
      // Parses <freq>, <left> and <right> elements whose text is a semicolon list. Other tags are
      // skipped, and a repeated tag overwrites the earlier list.
      InputStream in = context.getAssets().open(filename);

      XmlPullParser parser = Xml.newPullParser();
      parser.setInput(in, "utf-8");
      int eventType = parser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {
        String nodeName = parser.getName();
        switch (eventType) {
          case XmlPullParser.START_DOCUMENT:
            break;
          case XmlPullParser.START_TAG:
            if ("freq".equals(nodeName)) {
              String strFreq = parser.nextText();
              AudioEffectLog.logInfo(EA_TAG, "freq" + strFreq);
              freqs = parseSemicolonArray(strFreq);
            } else if ("left".equals(nodeName)) {
              String strGain = parser.nextText();
              AudioEffectLog.logInfo(EA_TAG, "left" + strGain);
              leftGain = parseSemicolonArray(strGain);
            } else if ("right".equals(nodeName)) {
              String strGain = parser.nextText();
              AudioEffectLog.logInfo(EA_TAG, "right" + strGain);
              rightGain = parseSemicolonArray(strGain);
            }
            break;
          case XmlPullParser.END_TAG:
            break;
          default:
            break;
        }
        eventType = parser.next();
      }
    } catch (Exception e) {
      AudioEffectLog.logDebugWithThrowable(EA_TAG, e.getMessage(), e);
    }

    // If any of the three lists is missing, all three are replaced by the quick tables, and the
    // right channel shares the left array.
    if (freqs == null || leftGain == null || rightGain == null) {
      freqs = HearingTables.quickFrequencies;
      leftGain = HearingTables.quickLevels;
      rightGain = leftGain;
    }

    return new BinauralParam(freqs, leftGain, rightGain);
  }

  public BinauralParam buildAssetParams(String filename) {
    if (filename == null) {
      return null;
    }

    // Names with no marker use preset 0. The checks run in order, so a name containing several
    // markers takes the last one matched (ex3 over ex2 over ex1).
    int assetIdx = 0;
    if (filename.contains("DQ_11111111_ex1.xml")) {
      assetIdx = 0;
    }
    if (filename.contains("DQ_11111111_ex2.xml")) {
      assetIdx = 1;
    }
    if (filename.contains("DQ_11111111_ex3.xml")) {
      assetIdx = 2;
    }
    AudioEffectLog.logInfo(
        EA_TAG, "readEAParamsAssetNewVAFX: " + filename + "; assetIdx " + assetIdx);

    int[] freqs = HearingTables.quickFrequencies;
    int[] leftGain = HearingTables.presetLevels[assetIdx];
    // Both channels share the same preset array.
    int[] rightGain = leftGain;

    return new BinauralParam(freqs, leftGain, rightGain);
  }

  /**
   * <h1>Description: 获取保存在内部存储中的BinauralParams参数</h1>
   *
   * @return BinauralParams模型
   */
  public BinauralParam readEAParamsXml(String filename) {
    if (filename == null) {
      return null;
    }
    AudioEffectLog.logInfo(EA_TAG, "readEAParamsXML: " + filename);

    int[] freqs = null;
    int[] leftGain = null;
    int[] rightGain = null;
    FileInputStream fis = null;
    try {
      // Reads from the ear_adaptor folder under the app's files directory. The stream is closed in
      // finally even on error, and missing lists fall back as in readEAParamsAsset.
      File file = new File(context.getFilesDir() + "/ear_adaptor/" + filename);
      fis = new FileInputStream(file);

      XmlPullParser parser = Xml.newPullParser();
      parser.setInput(fis, "utf-8");
      int eventType = parser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {
        String nodeName = parser.getName();
        switch (eventType) {
          case XmlPullParser.START_DOCUMENT:
            break;
          case XmlPullParser.START_TAG:
            if ("freq".equals(nodeName)) {
              String strFreq = parser.nextText();
              AudioEffectLog.logInfo(EA_TAG, "freq" + strFreq);
              freqs = parseSemicolonArray(strFreq);
            } else if ("left".equals(nodeName)) {
              String strGain = parser.nextText();
              AudioEffectLog.logInfo(EA_TAG, "left" + strGain);
              leftGain = parseSemicolonArray(strGain);
            } else if ("right".equals(nodeName)) {
              String strGain = parser.nextText();
              AudioEffectLog.logInfo(EA_TAG, "right" + strGain);
              rightGain = parseSemicolonArray(strGain);
            }
            break;
          case XmlPullParser.END_TAG:
            break;
          default:
            break;
        }
        eventType = parser.next();
      }
    } catch (Exception e) {
      AudioEffectLog.logDebugWithThrowable(EA_TAG, e.getMessage(), e);
    } finally {
      AudioFxUtils.closeStream(fis);
    }

    if (freqs == null || leftGain == null || rightGain == null) {
      freqs = HearingTables.quickFrequencies;
      leftGain = HearingTables.quickLevels;
      rightGain = leftGain;
    }

    return new BinauralParam(freqs, leftGain, rightGain);
  }

  public void sendParams(BinauralParam bparams) {
    if (bparams == null) {
      return;
    }
    if (audioManager == null) {
      audioManager = (AudioManager) (AudioManager) context.getSystemService("audio");
    }

    int[] params = toParamArray(bparams);
    ValueTable valueTable = calcFiltersForParams(params);
    // Left values come before right ones, and every value is followed by a comma, including the
    // last; for example, [1, 2] and [3] give "1,2,3,".
    StringBuilder sb = new StringBuilder();
    for (int value : valueTable.getFirstInts()) {
      sb.append(value);
      sb.append(",");
    }
    for (int value : valueTable.getSecondInts()) {
      sb.append(value);
      sb.append(",");
    }
    audioManager.setParameters("vafxea_set_params_44k=" + sb);

    // Clears the builder so it can be reused for the 48K message.
    sb.setLength(0);
    for (int value : valueTable.getThirdInts()) {
      sb.append(value);
      sb.append(",");
    }
    for (int value : valueTable.getFourthInts()) {
      sb.append(value);
      sb.append(",");
    }
    audioManager.setParameters("vafxea_set_params_48k=" + sb);
  }

  public void applyHeadParams(BinauralParam bparams) {
    if (bparams == null) {
      return;
    }
    // cnt decides both how many entries are written and where the gains begin, at EA_OFFSET + cnt.
    int cnt = bparams.getTotalCount();

    SharedPreferences sharedPreferences =
        context.getSharedPreferences("audio_deep_link", Context.MODE_PRIVATE);

    // clear the stored head parameters first
    AudioUtil.saveHeadParameters(context, "0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0", 2);

    // A non-empty system setting takes priority. Otherwise the list is rebuilt from three
    // preferences in like, set, human order, with zero defaults of 30, 24 and 16 values.
    String source =
        Settings.System.getString(context.getContentResolver(), "audio_preference_parameters");
    if (TextUtils.isEmpty(source)) {
      source =
          sharedPreferences.getString(
                  "select_head_like_parameters",
                  "0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0")
              + ":"
              + sharedPreferences.getString(
                  "select_head_set_parameters", "0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0")
              + ":"
              + sharedPreferences.getString(
                  "select_head_human_parameters", "0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0");
    }

    int paramsCur[] = parseColonArray(source);
    // An index is written only when both target slots exist and every source array reaches i. With
    // the 70-value default, cnt = 8 fills frequencies at 54..61 and gains at 62..69. The stored
    // gain is the left gain minus the quick level, so a profile equal to the quick table stores 0;
    // right gains are not used.
    for (int i = 0; i < cnt; ++i) {
      if (EA_OFFSET + i < paramsCur.length
          && i < bparams.getFrequencies().length
          && EA_OFFSET + cnt + i < paramsCur.length
          && i < bparams.getLeftGain().length
          && i < HearingTables.quickLevels.length) {
        paramsCur[EA_OFFSET + i] = bparams.getFrequencies()[i];
        paramsCur[EA_OFFSET + cnt + i] =
            bparams.getLeftGain()[i] - HearingTables.quickLevels[i];
        AudioEffectLog.logInfo(
            EA_TAG,
            "Freq("
                + paramsCur[(EA_OFFSET + i)]
                + " Hz): "
                + paramsCur[(EA_OFFSET + cnt + i)]);
      } else {
        AudioEffectLog.logDebug(EA_TAG, "EAFeature.EA_OFFSET = " + EA_OFFSET + " cnt = " + cnt + " i = " + i);
        AudioEffectLog.logDebug(
            EA_TAG,
            "params.length = "
                + paramsCur.length
                + "bparams.getFreqs().length = "
                + bparams.getFrequencies().length
                + "bparams.getLeftGains().length = "
                + bparams.getLeftGain().length
                + "EAFeature.QUICK_GAIN_ARRAY.length = "
                + HearingTables.quickLevels.length);
      }
    }
    AudioEffectLog.logDebug(EA_TAG, toColonString(paramsCur));

    int[] sources;

    try {
      // copyOfRange throws when the list has fewer than 54 values. In that case the error is
      // logged and nothing is stored, leaving the zeros written earlier in place.
      sources = Arrays.copyOfRange(paramsCur, EA_OFFSET, paramsCur.length);
    } catch (Exception e) {
      AudioEffectLog.logDebugWithThrowable(EA_TAG, "copyOfRange error", e);
      return;
    }

    // Only a tail of exactly 16 values is stored; any other length is logged and the cleared
    // values remain.
    if (sources.length != 16) {
      AudioEffectLog.logDebug(EA_TAG, "parmers error！");
    } else {
      String s = toColonString(sources);
      AudioUtil.saveHeadParameters(context, s, 2);
    }
  }
}
