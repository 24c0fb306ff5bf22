/*
 * Binds the headset settings list and works out each row's look from three sources: the enabled
 * flag set by the host, the audio state that AudioUtil reports, and values stored in
 * SharedPreferences. A row counts as disabled when either the flag or that audio state is off.
 * Taps pass to the HeadsetCallback, except that a tapped headset row also checks its own radio
 * button and asks the previously selected row to rebind. The stored headset id must be reloaded
 * through loadSelectedId or setItems for rebinds to show a new selection.
 */
package audio.list;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RadioButton;
import android.widget.TextView;

import app.audio.player.PlaybackInfo;
import app.audiofx.ipc.ReflectUtils;
import app.log2.AccessibilityUtils;
import app.log2.AudioEffectLog;

import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.listitem.VListHeading;
import com.torviria.widget.selection.VRadioButton;
import com.torviria.widget.vclickdrawable.VClickDrawable;
import com.vivo.audiofx.R;
import com.vivo.audiofx.vafxhp.utils.AppUtils;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;
import com.vivo.audiofx.vafxhp.utils.ViewUtils;

import java.util.List;

/**
 * Rows are PlaybackInfo items. Position 0 also carries the on/off switch, level 1 the headphone
 * type selector with its heading, and level 2 one radio row per headset. The selected headset is
 * the row whose headsetId equals the stored id.
 */
public class AudioHeadsetAdapter extends BaseTypedAdapter {
    /**
     * Receives every user action; while it is null, taps on the switch, the selector and the
     * headset rows are all ignored.
     */
    private HeadsetCallback callback;
    /**
     * Stored id that each level 2 row's headsetId is compared with at bind time; it changes only
     * when loadSelectedId runs.
     */
    private int selectedHeadsetId;
    private boolean showHeading;
    /**
     * Adapter position of the row currently treated as selected, so a click on another row can
     * rebind it; it stays 0 until a matching row is bound.
     */
    private int selectedPosition = 0;
    /**
     * Switch taken from the position 0 row; null until that row is first bound, so
     * setSwitchEnabled does nothing before then.
     */
    private VLoadingMoveBoolButton headsetSwitch;
    private final SharedPreferences preferences;
    /**
     * Set by setHeadsetEnabled; while false, every row below the switch is drawn disabled and the
     * position 0 row itself is disabled.
     */
    private boolean enabled = false;

    public AudioHeadsetAdapter(Context context,
                               List items, ItemTypes.ItemTypeProvider typeProvider, boolean showHeading,
                               SharedPreferences preferences) {
        super(context, items, typeProvider);
        this.showHeading = showHeading;
        this.preferences = preferences;
        // Loaded here so the first bind already knows the selected headset.
        loadSelectedId();
    }

    /**
     * Replaces the row's accessibility delegate so screen readers present the whole row as one
     * radio button, with its checked state and the given name, and with a click action labelled by
     * the check string only while it is unselected.
     */
    private void setAccessibilityState(View view, String name, boolean selected) {
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                ReflectUtils.invokeCharSequenceMethod(info, "setStateDescription",
                        context.getString(selected ? R.string.listen_checked : R.string.listen_not_check));
                if (!TextUtils.isEmpty(name)) {
                    info.setContentDescription(name);
                }
                info.setClassName(RadioButton.class.getName());
                // A selected row loses its click action and clickable flag, since the click
                // listener ignores taps on an already checked row.
                if (selected) {
                    info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                    info.setClickable(false);
                } else {
                    info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK.getId(),
                            context.getString(R.string.check)));
                }
            }
        });
    }

    /**
     * Replaces the selector row's accessibility delegate; on API level R and above it adds a
     * spoken hint and removes the click action, while below that level the node stays as the
     * superclass builds it.
     */
    private void applyHintAccessibility(VListContent listContent) {
        listContent.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (null == info) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    info.setHintText(context.getString(R.string.listen_click_2_show_dialog_new));
                    info.setClickable(false);
                    info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                }
            }
        });
    }

    @Override
    public void setItems(List items) {
        // Reloaded before the superclass rebinds, so the new rows are compared against the latest
        // stored id.
        loadSelectedId();
        super.setItems(items);
    }

    @Override
    protected void bindItem(ItemHolder holder, Object item, int position) {
        // Every item must be a PlaybackInfo; any other type fails this cast.
        bindHeadsetItem(holder, (PlaybackInfo) item, position);
    }


    protected void bindHeadsetItem(final ItemHolder holder,
                                   final PlaybackInfo item, final int position) {
        // Read on every bind, so the rows follow the current audio state without the adapter
        // caching it.
        boolean isHeadsetOn = AudioUtil.getAudioState(context, 0);
        // Example: enabled is true but the audio state is off, so disabled is true and the
        // selector and headset rows are greyed out.
        boolean disabled = !enabled || !isHeadsetOn;
        // Position 0 is tested apart from level, so the first row also gets the level 1 or level 2
        // binding if its item has that level.
        if (position == 0) {
            final VListContent statusView = (VListContent) holder.findView(R.id.item_headset_status);
            // The switch and its listener are wired whenever the bound row carries a different
            // switch; later binds of the same row reuse the cached instance.
            if (headsetSwitch != statusView.getSwitchView()) {
                headsetSwitch = (VLoadingMoveBoolButton) statusView.getSwitchView();
                headsetSwitch.setTouchIntercept(false);
                headsetSwitch.setCompatCheckedChangedListener(new VLoadingMoveBoolButton.OnCheckedChangedListener() {
                    @Override
                    public void onCheckedChanged(VLoadingMoveBoolButton button, boolean isChecked) {
                        if (callback != null) {
                            AudioEffectLog.logVerbose("AudioHeadSetAdapter", " CompoundButton " + isChecked);
                            callback.onSwitchChanged(isChecked);
                            AccessibilityUtils.setSwitchAccessibility(context, statusView, isChecked);
                        }
                    }
                });
            }
            // The listener is reassigned on each bind. It acts only while a callback is set, and
            // it uses the headsetSwitch cached above.
            statusView.enableClickFeedback();
            statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        headsetSwitch.performClick();
                        v.announceForAccessibility(context.getString(headsetSwitch.isChecked() ? R.string.opened : R.string.closed));
                    }
                }
            });
            // Reflects the live audio state, so the switch is reset to that state whenever the row
            // rebinds.
            headsetSwitch.setChecked(isHeadsetOn);
            AccessibilityUtils.setSwitchAccessibility(context, statusView, isHeadsetOn);
            // Uses enabled alone rather than disabled, so the switch row stays usable while the
            // audio state is off.
            statusView.setEnabled(enabled);
        }
        if (item.level == 1) {
            final VListContent selectView = (VListContent) holder.findView(R.id.item_headset_type);
            applyHintAccessibility(selectView);
            selectView.enableClickFeedback();
            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onSelectorClick();
                    }
                }
            });
            selectView.setEnabled(!disabled);
            // The summary comes from a different preferences file than the one given to the
            // constructor; the stored value, default 0, must be a valid index into the headphone
            // type array.
            SharedPreferences sharedPreferences = context.getSharedPreferences("audio_deep_link", Context.MODE_PRIVATE);
            int selectHeadType = sharedPreferences.getInt("last_select_head_type", 0);
            String[] headPhoneTypes = context.getResources().getStringArray(R.array.headphone_type_arry);
            // On devices that AppUtils flags, a fixed word in the text is replaced before display;
            // the level 2 label below does the same.
            if (AppUtils.isJoviDevice()) {
                selectView.setSummary(headPhoneTypes[selectHeadType].replaceAll("vivo", "JOVI"));
            } else {
                selectView.setSummary(headPhoneTypes[selectHeadType]);
            }
            VDivider divider = (VDivider) holder.findView(R.id.head_divider);
            ViewUtils.applyDivider(context, divider);
            divider.setAlpha((disabled) ? 0.3f : 1.0f);
            VListHeading hearTag = (VListHeading) holder.findView(R.id.item_head_tag);
            hearTag.setTitle(context.getString(R.string.headphone_selection));
            hearTag.setEnabled(!disabled);
            // setAccessibilityHeading needs API level P, so on older levels the title is not
            // marked as a heading.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                TextView v = hearTag.getTitleView();
                v.setAccessibilityHeading(true);
            }
            // showHeading only hides or shows the divider and the heading; the selector row stays
            // visible.
            divider.setVisibility(showHeading ? View.VISIBLE : View.GONE);
            hearTag.setVisibility(showHeading ? View.VISIBLE : View.GONE);
        }
        if (item.level == 2) {
            TextView name = (TextView) holder.findView(R.id.tv_audio_head_name);
            // The name and the radio button are hidden from accessibility, so
            // setAccessibilityState can present the row as a single radio item.
            name.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            if (AppUtils.isJoviDevice()) {
                name.setText(item.label.replaceAll("vivo", "JOVI"));
            } else {
                name.setText(item.label);
            }
            name.setAlpha(disabled ? 0.3f : 1.0f);
            final VRadioButton radioButton = (VRadioButton) holder.findView(R.id.bt_use_head);
            radioButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            holder.getItemView().setBackground(new VClickDrawable(context));
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on an already checked row do nothing, so onHeadsetSelected fires only
                    // on a change.
                    if (callback != null && !radioButton.isChecked()) {
                        radioButton.setChecked(true);
                        // Example: rows 2 and 3, with row 3 selected. Clicking row 2 sets
                        // selectedPosition to 2 and rebinds row 3, whose check is then worked out
                        // again from selectedHeadsetId as last loaded.
                        int oldSelectedPosition = selectedPosition;
                        selectedPosition = position;
                        notifyItemChanged(oldSelectedPosition);
                        // Reports the holder's current position rather than the captured bind
                        // position, together with the row's headsetId.
                        callback.onHeadsetSelected(holder.getPosition(), item.headsetId);
                        setAccessibilityState(holder.getItemView(),name.getText().toString(), true);
                        holder.getItemView().announceForAccessibility(context.getString(R.string.listen_checked));
                    }
                }
            });
            boolean isSelectedHead = (selectedHeadsetId == item.headsetId);
            // Binding the matching row records its position, so the next click knows which row to
            // rebind.
            if (isSelectedHead) {
                selectedPosition = position;
            }
            radioButton.setChecked(isSelectedHead);
            radioButton.setEnabled(!disabled);
            // Clickability follows disabled, so a disabled row ignores taps even while a callback
            // is set.
            holder.getItemView().setClickable(!disabled);
            holder.getItemView().setEnabled(!disabled);
            setAccessibilityState(holder.getItemView(), name.getText().toString(), isSelectedHead);
        }
    }

    /**
     * Only touches the cached switch; it has no effect before position 0 is bound.
     */
    public void setSwitchEnabled(boolean isEnable) {
        if (headsetSwitch != null) {
            headsetSwitch.setEnabled(isEnable);
        }
    }

    public void setCallback(HeadsetCallback callback) {
        this.callback = callback;
    }

    public void setHeadsetEnabled(boolean enabled) {
        this.enabled = enabled;
        // Rebinds every row so that all of them pick up the new flag.
        notifyDataSetChanged();
    }

    public void setShowHeading(boolean showHeading) {
        // Does not notify; the change shows the next time the level 1 row is bound.
        this.showHeading = showHeading;
    }

    public void loadSelectedId() {
        // Returns -1 when nothing is stored, so no row is selected unless a headset id is -1.
        selectedHeadsetId = preferences.getInt("selectedVivoHeadsetId", -1);
    }

    /**
     * Host-side receiver for taps on the switch, the selector row and the headset rows.
     */
    public interface HeadsetCallback {
        /**
         * position is the holder's adapter position at the moment of the click.
         */
        void onHeadsetSelected(int position, int headsetId);

        void onSelectorClick();

        void onSwitchChanged(boolean isChecked);
    }
}
