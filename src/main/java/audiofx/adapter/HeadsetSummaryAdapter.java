/*
 * Lists two or three effect settings, each title paired with a summary saying whether that setting
 * is on, or which headset was last chosen. The constructor sets the row count from support checks.
 * setHeadsetState supplies the switch and connection state and triggers a redraw. Every bind calls
 * getItemSummary, which reads the effect service, system settings and shared preferences afresh.
 * It also records in itemChecked whether the row's summary differs from the "closed" string.
 */
package audiofx.adapter;

import app.audiofx.ipc.AudioFxUtils;
import app.effect.VAFXHPService;
import app.renvilia.EAParamsSet;
import app.renvilia.EarAdaptorUtil;
import app.log2.AudioEffectLog;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torviria.widget.listitem.VListContent;
import com.vivo.audiofx.R;
import com.vivo.audiofx.vafxhp.utils.AppUtils;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;

public class HeadsetSummaryAdapter extends BaseAdapter {
    public String[] items;
    /**
     * Sized for three rows even when only two exist. Slot k is written only when row k is bound,
     * so it stays false or stale until that happens.
     */
    public boolean[] itemChecked = new boolean[3];
    private Context context;
    /**
     * May be null; row 0 then treats the preset as -1.
     */
    private VAFXHPService headsetInfo;
    private boolean isChecked;
    private boolean isConnected;
    private boolean showSummary;
    private boolean supportsNewVafx;

    public HeadsetSummaryAdapter(Context context2, boolean isChecked2, boolean isConnected2, VAFXHPService headsetInfo2, boolean showSummary2) {
        this.context = context2;
        this.headsetInfo = headsetInfo2;
        this.isChecked = isChecked2;
        this.isConnected = isConnected2;
        this.supportsNewVafx = EarAdaptorUtil.isSupportedRom();
        EAParamsSet eaParamsSet = new EAParamsSet(context2);
        // A third row appears when either check passes. Its title is set here because the array
        // size is chosen in this branch, while rows 0 and 1 are filled below for both sizes.
        if (AudioFxUtils.isSupportNewVafx(context2) || eaParamsSet.isDeviceSupportEA(context2)) {
            String[] strArr = new String[3];
            this.items = strArr;
            strArr[2] = AudioUtil.getStringById(context2, R.string.human_custom_sound);
        } else {
            this.items = new String[2];
        }
        this.items[0] = AudioUtil.getStringById(context2, R.string.balance);
        this.items[1] = AudioUtil.getStringById(context2, R.string.selected_headset);
        this.showSummary = showSummary2;
    }

    /**
     * getItemSummary reads these flags only at bind time, so the notify is what makes the visible
     * summaries pick up the new state.
     */
    public void setHeadsetState(boolean isChecked2, boolean isConnected2) {
        this.isChecked = isChecked2;
        this.isConnected = isConnected2;
        super.notifyDataSetChanged();
    }

    /**
     * Each row's summary starts from the headset_close text, and itemChecked[position] is set true
     * exactly when the final text differs from it.
     */
    private String getItemSummary(int position) {
        String lastSelectHeadsetName;
        int preset = -1;
        if (position == 0) {
            lastSelectHeadsetName = this.context.getString(R.string.headset_close);
            AudioEffectLog.logVerbose("HeadsetAdapter", "getItemSummary position0 mIsChecked = " + this.isChecked);
            // The service preset is consulted only when isChecked is false. A preset outside
            // 20..29, such as -1 from a missing service, leaves the closed text.
            if (!this.isChecked) {
                VAFXHPService vAFXHPService = this.headsetInfo;
                if (vAFXHPService != null) {
                    preset = vAFXHPService.getPreset();
                }
                if (preset >= 20 && preset <= 29) {
                    lastSelectHeadsetName = this.context.getString(AudioUtil.getPresetStringId(preset));
                }
            }
            this.itemChecked[0] = !this.context.getString(R.string.headset_close).equals(lastSelectHeadsetName);
        } else if (1 == position) {
            // Read as (route type 1 and summary hidden) or not connected; either case shows the
            // closed text without looking at any stored name.
            if (AudioFxUtils.getOutputRouteType(this.context) == 1 && !this.showSummary || !this.isConnected) {
                lastSelectHeadsetName = this.context.getString(R.string.headset_close);
            } else {
                lastSelectHeadsetName = AudioUtil.getLastSelectedHeadName(this.context);
                AudioEffectLog.logVerbose("HeadsetAdapter", "currentHeadsetString = " + lastSelectHeadsetName);
                // An empty stored name falls back to a resource id kept in system settings under
                // headsetStringId. If that id no longer resolves, getString throws and the closed
                // text is used instead.
                if (TextUtils.isEmpty(lastSelectHeadsetName)) {
                    AudioEffectLog.logVerbose("HeadsetAdapter", "!TextUtils.isEmpty(currentHeadsetString) noooo");
                    int stringId = Settings.System.getInt(this.context.getContentResolver(), "headsetStringId", R.string.headset_close);
                    try {
                        lastSelectHeadsetName = this.context.getString(stringId);
                    } catch (Exception e) {
                        AudioEffectLog.logDebug("HeadsetAdapter", AudioEffectLog.getStackTraceString(e));
                        lastSelectHeadsetName = this.context.getString(R.string.headset_close);
                    }
                } else if (AudioFxUtils.isNumeric(lastSelectHeadsetName)) {
                    int intValue = Settings.System.getInt(this.context.getContentResolver(), "headsetStringId", R.string.headset_close);
                    try {
                        lastSelectHeadsetName = this.context.getString(intValue);
                    } catch (Exception e2) {
                        AudioEffectLog.logDebug("HeadsetAdapter", AudioEffectLog.getStackTraceString(e2));
                        this.headsetInfo.setAdapterType(0);
                        AudioUtil.saveHeadsetStringId(this.context, 0);
                        lastSelectHeadsetName = AudioUtil.getLastSelectedHeadName(this.context);
                    }
                } else if (AudioFxUtils.isSupportNewVafx(this.context) && !AudioUtil.getAudioState(this.context, 0)) {
                    lastSelectHeadsetName = this.context.getString(R.string.headset_close);
                    AudioEffectLog.logVerbose("HeadsetAdapter", " isSupportNewVAFX  earphone close");
                }
            }
            this.itemChecked[1] = !this.context.getString(R.string.headset_close).equals(lastSelectHeadsetName);
        } else if (2 == position) {
            // Row 2 reads as open only when the earAdaptor preferences hold both a non-empty
            // selected name and a true checkbox flag; a saved name with the flag false still reads
            // closed.
            SharedPreferences sharedPreferences = this.context.getSharedPreferences("earAdaptor", 0);
            String string = sharedPreferences.getString("selected_name", "");
            boolean z = sharedPreferences.getBoolean("checkBoxState", false);
            AudioEffectLog.logVerbose("HeadsetAdapter", "itemName:" + string + " isCheckBox:" + z);
            if (string.length() == 0 || !z) {
                lastSelectHeadsetName = this.context.getString(R.string.headset_close);
            } else {
                lastSelectHeadsetName = this.context.getString(R.string.ear_adaptor_open);
            }
            this.itemChecked[2] = !this.context.getString(R.string.headset_close).equals(lastSelectHeadsetName);
        } else {
            lastSelectHeadsetName = "abc";
        }
        AudioEffectLog.logVerbose("HeadsetAdapter", "getItemSummary " + position + ": " + lastSelectHeadsetName);
        return lastSelectHeadsetName;
    }

    public String getItem(int i) {
        return this.items[i];
    }

    public int getCount() {
        return this.items.length;
    }

    public long getItemId(int i) {
        return (long) this.items[i].hashCode();
    }

    static class ViewHolder {
        public VListContent content;

        ViewHolder() {
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_vlist_content, parent, false);
            holder = new ViewHolder();
            holder.content = (VListContent) view.findViewById(R.id.item_vlist_content);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        holder.content.setTitle(getItem(position));
        // The brand-word substitution applies to the summary only; the title is set unchanged
        // above.
        if (AppUtils.isJoviDevice()) {
            holder.content.setSummary(getItemSummary(position).replaceAll("vivo", "JOVI"));
        } else {
            holder.content.setSummary(getItemSummary(position));
        }
        return view;
    }
}
