/*
 * Queries and sets a "StereoEffect" audio feature through one AudioFeatures instance. Each query
 * builds tag parameters holding the asked key and state=false, sends their string form through
 * getAudioFeature and parses the reply. The key's value is read only when the reply's "return"
 * equals VALUE_OK. Every setter ends in setAudioFeature, which passes the string unchanged.
 */
package app.effect;

import android.content.Context;
import android.media.AudioFeatures;
import android.media.AudioManager;

import app.log2.AudioEffectLog;

public final class StereoEffect {

	private AudioManager audioManager = null;
	/**
	 * Created in the constructor; setAudioFeature rebuilds it from context when it is null, while
	 * the two query methods use it as is.
	 */
	AudioFeatures audioFeatures;
	private Context context;

	public static StereoEffect create(Context con) {
		return new StereoEffect(con);
	}

	private StereoEffect(Context con) {
		audioFeatures = new AudioFeatures(con, null, null);
		context = con;
	}

	public boolean isStereoEffectEnabled(String key) {
		AudioFeatures.TagParameters param = new AudioFeatures.TagParameters("StereoEffect");
		param.put(key, 1);
		param.put("state", false);
		String r = audioFeatures.getAudioFeature(param.toString(), null);
		AudioFeatures.TagParameters paramr = new AudioFeatures.TagParameters(r);
		// Treated as enabled unless the query succeeds and reports otherwise
		boolean ret = true;
		if (AudioFeatures.VALUE_OK.equals(paramr.get("return"))) {
			// A reply that is OK but lacks the key falls back to 1, so it still counts as enabled;
			// any other value, such as 0 or 2, gives false.
			int enb = paramr.getInt(key, 1);
			AudioEffectLog
					.logWarning(TAG, "解析到的enble" + enb);
			if (enb != 1) {
				ret = false;
			}
		}
		return ret;
	}

	public int getStereoEffectIndex(String key) {
		AudioFeatures.TagParameters paramget = new AudioFeatures.TagParameters("StereoEffect");
		paramget.put(key, 0);
		paramget.put("state", false);
		String rget = audioFeatures.getAudioFeature(paramget.toString(), null);
		AudioFeatures.TagParameters paramrget = new AudioFeatures.TagParameters(rget);
		AudioEffectLog
				.logWarning(TAG, "getIdx Param:" + paramrget.toString());
		// A reply that is not OK returns 0, and so does an OK reply without the key, so 0 cannot
		// tell a failed query from a real index of 0.
		if (AudioFeatures.VALUE_OK.equals(paramrget.get("return"))) {
			int idx = paramrget.getInt(key, 0);
			AudioEffectLog
					.logWarning(TAG, "解析到的idx:" + idx);
			return idx;
		}
		return 0;
	}

	public void setAudioFeature(String param) {
		if (audioFeatures == null) {
			audioFeatures = new AudioFeatures(context, null, null);
		}
		AudioEffectLog.logWarning(TAG, "setAudioFeature : "
				+ param);
		audioFeatures.setAudioFeature(param, null);
	}

	/**
	 * setFeature, applyFeature, updateFeature and pushFeature all reach setAudioFeature with the
	 * same string, directly or through setFeature.
	 */
	public void setFeature(String param) {
		setAudioFeature(param);
	}

	public void applyFeature(String param) {
		setAudioFeature(param);
	}

	public void updateFeature(String param) {
		setFeature(param);
	}

	public void pushFeature(String param) {
		setFeature(param);
	}

	private static final String TAG = "VAFXStereoEffect";
}
