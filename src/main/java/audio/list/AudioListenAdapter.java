/*
 * Binds saved listening profiles together with two leading rows: a type 0 header with the listen
 * switch, a note and a custom-profile button, and a type 1 heading. Type 2 rows are the profiles.
 * In normal mode each profile shows a radio button and a detail icon, and the checked row's layout
 * is kept so a click can uncheck it in place. In delete mode the two leading rows are removed,
 * profiles show checkboxes, selectedPositions holds the chosen indices and deleteSelected drops
 * them. Taps and selection counts go to ListenCallback.
 */
package audio.list;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.audiofx.ipc.AudioFxUtils;
import app.log2.AccessibilityUtils;

import com.torviria.widget.button.VButton;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.listitem.VListHeading;
import com.torviria.widget.selection.VCheckBox;
import com.torviria.widget.selection.VRadioButton;
import com.torviria.widget.vclickdrawable.VClickDrawable;
import com.vivo.audiofx.R;
import com.vivo.audiofx.deeplinkaudio.activity.AudiolistenCustomDetailActivity;
import com.vivo.audiofx.deeplinkaudio.bean.AudioListenPreferenceBean;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;
import com.vivo.audiofx.vafxhp.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.VDrawableUtils;

public class AudioListenAdapter extends BaseTypedAdapter {

    /**
     * Note layout from the type 0 row, kept so setEnabled can show or hide it at once; null until
     * that row binds.
     */
    RelativeLayout headerLayout;
    /**
     * Switch from the type 0 row, kept so deleteSelected can turn it off when the checked profile
     * is removed.
     */
    VLoadingMoveBoolButton switchButton;
    private boolean deleteMode;
    /**
     * While true, every checkbox binds as checked whatever selectedPositions holds.
     */
    private boolean allSelected;
    /**
     * Integer indices into items, in the order they were toggled; items holds no header rows in
     * delete mode, so there these indices match adapter positions.
     */
    private List selectedPositions = new ArrayList<>();
    private ListenCallback callback;
    /**
     * Layout of the row whose radio button was last checked, used to uncheck that radio button
     * directly without a rebind.
     */
    private RelativeLayout selectedLayout;
    private final Context context;
    private boolean enabled = false;

    public AudioListenAdapter(Context context, List items, ItemTypes.ItemTypeProvider typeProvider) {
        super(context, items, typeProvider);
        this.context = context;
        int routeType = AudioFxUtils.getOutputRouteType(context);
        // Starts disabled when the output route type is 2 and enabled otherwise; setEnabled can
        // override this later.
        this.enabled = routeType != 2;
    }

    @Override
    protected void bindItem(ItemHolder holder, Object item, int position) {
        bindListenItem(holder, (AudioListenPreferenceBean) item, position);
    }

    /**
     * Takes an Integer so that remove(position) removes that value rather than the element at that
     * index. Each call reports a selection code. Example with three items: selecting the first
     * gives code 20 and count 1, selecting all three gives 10, and deselecting back to none gives
     * 30.
     */
    public void toggleSelection(Integer position) {
        if (!selectedPositions.contains(position)) {
            selectedPositions.add(position);
            if (callback != null) {
                if (selectedPositions.size() < items.size()) {
                    callback.onSelectionChanged(20, selectedPositions.size());
                } else if (selectedPositions.size() == items.size()) {
                    callback.onSelectionChanged(10, selectedPositions.size());
                } else {
                    callback.onSelectionChanged(30, selectedPositions.size());
                }
            }
            // Kept in step with the list so that binding knows whether to force every checkbox on.
            allSelected = selectedPositions.size() == items.size();
        } else {
            if (selectedPositions.contains(position)) {
                selectedPositions.remove(position);
                if (callback != null) {
                    if (selectedPositions.size() > 0 && selectedPositions.size() < items.size()) {
                        callback.onSelectionChanged(20, selectedPositions.size());
                    } else if (selectedPositions.size() == items.size()) {
                        callback.onSelectionChanged(10, selectedPositions.size());
                    } else {
                        callback.onSelectionChanged(30, selectedPositions.size());
                    }
                }
                allSelected = selectedPositions.size() == items.size();
            }
        }
    }

    protected void bindListenItem(final ItemHolder holder,
                                  final AudioListenPreferenceBean item, final int position) {
        if (item.type == 0) {
            boolean isListenOn;
            final VListContent stateView = (VListContent) holder.findView(R.id.item_listen_state);
            // The switch row shows only when there are more than two rows, which means at least
            // one profile besides the header and the heading; the custom button below uses the
            // opposite test.
            stateView.setVisibility(getItemCount() > 2? View.VISIBLE : View.GONE);
            switchButton = (VLoadingMoveBoolButton) stateView.getSwitchView();
            // The switch reads as on only if some profile is checked and
            // AudioUtil.getAudioState(context, 1) is true; with no checked profile it is off
            // whatever the stored state.
            boolean configCheck = false;
            for (AudioListenPreferenceBean listenBean : (List<AudioListenPreferenceBean>) items) {
                if (listenBean.isCheck) {
                    configCheck = true;
                    break;
                }
            }
            if (configCheck) {
                isListenOn = AudioUtil.getAudioState(context, 1);
            } else {
                isListenOn = false;
            }
            switchButton.setChecked(isListenOn);
            AccessibilityUtils.setSwitchAccessibility(context, stateView, isListenOn);
            switchButton.setTouchIntercept(false);
            // Replaced on each bind; it updates the accessibility text even when no callback is
            // set.
            switchButton.setCompatCheckedChangedListener(new VLoadingMoveBoolButton.OnCheckedChangedListener() {
                @Override
                public void onCheckedChanged(VLoadingMoveBoolButton button, boolean isChecked) {
                    if (callback != null) {
                        callback.onSwitchChanged(isChecked);
                    }
                    AccessibilityUtils.setSwitchAccessibility(context, stateView, isChecked);
                }
            });
            stateView.enableClickFeedback();
            stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the row is routed to the switch, and the resulting state
                    // is then announced.
                    switchButton.performClick();
                    v.announceForAccessibility(context.getString(switchButton.isChecked() ? R.string.opened : R.string.closed));
                }
            });

            headerLayout = (RelativeLayout) holder.findView(R.id.rl_listen_preference_note);
            // The note is shown only while the adapter is disabled; the custom button below is
            // likewise usable only while enabled.
            headerLayout.setVisibility(enabled ? View.GONE : View.VISIBLE);
            VButton customView = (VButton) holder.findView(R.id.custom_listen_head_btn);
            customView.setVisibility(getItemCount() > 2? View.GONE : View.VISIBLE);
            customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onCustomClick();
                    }
                }
            });
            customView.setEnabled(enabled);
            customView.setClickable(enabled);
        } else if (item.type == 1) {
            VListHeading preferenceTag = (VListHeading) holder.findView(R.id.item_head_tag);
            preferenceTag.setTitle(context.getString(R.string.listening_preference_label));
            VDivider divider = (VDivider) holder.findView(R.id.head_divider);
            ViewUtils.applyDivider(context, divider);
            // Heading semantics need API level P.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                TextView v = preferenceTag.getTitleView();
                v.setAccessibilityHeading(true);
            }
        } else if (item.type == 2) {
            holder.setText(R.id.tv_audio_listen_title, item.headName);

            final VRadioButton radioButton = (VRadioButton) holder.findView(R.id.rbt_audio_listen_select);
            // Each mode shows only one of the radio button and the checkbox, and neither is
            // clickable itself, so every tap goes through the row listener below.
            radioButton.setVisibility(deleteMode ? View.GONE : View.VISIBLE);
            radioButton.setClickable(false);

            final VCheckBox checkBox = (VCheckBox) holder.findView(R.id.cb_checkdelete);
            checkBox.setClickable(false);
            checkBox.setVisibility(deleteMode ? View.VISIBLE : View.GONE);

            final ImageView detailImage = (ImageView) holder.findView(R.id.detail_img);
            // The icon is disabled only when the adapter is disabled and the route type is 2 at
            // this moment. Example: enabled false with route type 1 still leaves it enabled.
            boolean detailEnabled = !(!enabled && AudioFxUtils.getOutputRouteType(context) == 2);
            detailImage.setEnabled(detailEnabled);
            detailImage.setAlpha(detailEnabled ? 1.0f : 0.3f);
            VDrawableUtils.applyStyle(detailImage);
            detailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole bean, its checked flag and the holder's current position to
                    // the detail screen.
                    Intent intent = new Intent(context, AudiolistenCustomDetailActivity.class);
                    intent.putExtra("testAudioListenResult", item);
                    intent.putExtra("isShowDetail", true);
                    intent.putExtra("isSelected", item.isCheck);
                    intent.putExtra("position", holder.getPosition());
                    context.startActivity(intent);
                }
            });

            VDivider divider = (VDivider) holder.findView(R.id.listen_v_line);
            ViewUtils.applyDivider(context, divider);
            // In delete mode the divider and the detail icon are hidden so that only the checkbox
            // acts, and allSelected overrides the check for each position.
            if (deleteMode) {
                if (allSelected) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(selectedPositions.contains(position));
                }
                divider.setVisibility(View.GONE);
                detailImage.setVisibility(View.GONE);
            } else {
                radioButton.setChecked(item.isCheck);
                // Recording the checked row here lets a later click on another row uncheck it
                // without a rebind.
                if (item.isCheck) {
                    selectedLayout = (RelativeLayout) holder.findView(R.id.rl_listen_item);
                }
                divider.setVisibility(View.VISIBLE);
                detailImage.setVisibility(View.VISIBLE);
            }

            // Both controls get state text, but the row's summary uses whichever control the
            // current mode shows.
            AccessibilityUtils.setCheckedStateAccessibility(context, radioButton, radioButton.isChecked());
            AccessibilityUtils.setCheckedStateAccessibility(context, checkBox, checkBox.isChecked());
            AccessibilityUtils.setCheckAccessibility(context, holder.findView(R.id.rl_listen_item),
                    deleteMode ? checkBox.isChecked() : radioButton.isChecked(), deleteMode);

            holder.getItemView().setBackground(new VClickDrawable(context));
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // In delete mode only the checkbox is flipped; selectedPositions changes
                        // only through toggleSelection.
                        if (deleteMode) {
                            checkBox.setChecked(!checkBox.isChecked());
                            AccessibilityUtils.setCheckedStateAccessibility(context, checkBox, checkBox.isChecked());
                        } else {
                            // Normal mode acts only when this row isn't checked yet; the bean's
                            // isCheck is left as it is here and is changed by selectItem.
                            if (!radioButton.isChecked()) {
                                radioButton.setChecked(true);
                                if (selectedLayout != null) {
                                    // Reaches the old radio button by fixed child indexes: the
                                    // row's first child, then that view's first child, then its
                                    // second child. Changing how the row layout is nested breaks
                                    // these casts.
                                    VRadioButton unSelectRadioButton = (VRadioButton) ((FrameLayout) ((RelativeLayout) selectedLayout.
                                            getChildAt(0)).getChildAt(0)).getChildAt(1);
                                    unSelectRadioButton.setChecked(false);
                                    AccessibilityUtils.setCheckedStateAccessibility(context, unSelectRadioButton, unSelectRadioButton.isChecked());
                                    AccessibilityUtils.setCheckAccessibility(context, selectedLayout, 
                                            deleteMode ? checkBox.isChecked() : unSelectRadioButton.isChecked(), deleteMode);
                                }
                                AccessibilityUtils.setCheckedStateAccessibility(context, radioButton, radioButton.isChecked());
                                selectedLayout = (RelativeLayout) holder.findView(R.id.rl_listen_item);
                            }
                        }
                        AccessibilityUtils.setCheckAccessibility(context, holder.findView(R.id.rl_listen_item), 
                                deleteMode ? checkBox.isChecked() : radioButton.isChecked(), deleteMode);
                        // Reported in both modes, with the holder's current position.
                        callback.onItemClick(holder.getPosition());
                    }
                }
            });
        }
    }

    /**
     * The stored positions must still be valid indices into items, and a callback must be set
     * because onDeleted is called without a null check.
     */
    public void deleteSelected() {
        if (selectedPositions.size() <= 0) {
            return;
        }
        List toRemove = new ArrayList<>();
        boolean listenEnable = false;
        for (Integer position : (List<Integer>) selectedPositions) {
            AudioListenPreferenceBean item = (AudioListenPreferenceBean) items.get(position);
            // If any removed profile was the checked one, listening is turned off and a fixed
            // default parameter string is saved.
            if (item.isCheck) {
                listenEnable = true;
            }
            toRemove.add(item);
        }
        if (listenEnable) {
            if (switchButton != null) {
                switchButton.setChecked(false);
            }
            AudioUtil.saveAudioState(context, false, 2);
            String defaultTestListenResult = "0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0";
            AudioUtil.saveHeadParameters(context, defaultTestListenResult, 0);
        }

        // removeAll matches by equals, so it drops the collected beans without relying on indices
        // that would shift during removal.
        items.removeAll(toRemove);

        Integer[] positions = (Integer[]) selectedPositions.toArray(new Integer[0]);
        int[] removePos = new int[positions.length];
        // Sorted, then notified from the highest index down, so each notification leaves the lower
        // positions unchanged. Example: selections {3, 1} notify 3 and then 1.
        Arrays.sort(positions);
        for (int i = 0; i < positions.length; i++) {
            removePos[i] = positions[i];
        }
        for (int i = removePos.length - 1; i >= 0; i--) {
            notifyItemRemoved(removePos[i]);
        }
        // Cleared so that the next delete round starts empty.
        selectedPositions.clear();
        callback.onDeleted();
    }

    /**
     * Returns the live list, so changes made by the caller reach the adapter without any
     * notification.
     */
    public List<AudioListenPreferenceBean> getData() {
        return items;
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    /**
     * The live list, not a copy.
     */
    public List getSelectedPositions() {
        return selectedPositions;
    }

    public void setHeadName(int position, String newName) {
        ((AudioListenPreferenceBean) items.get(position)).headName = newName;
        notifyItemChanged(position);
    }

    /**
     * Inserts at index 0 twice, heading first, so the final order is header, heading, then
     * profiles; an empty list gets only the header. Example: two profiles become four rows, with
     * the profiles at 2 and 3.
     */
    public void addHeaderItems() {
        if (items.size() > 0) {
            AudioListenPreferenceBean headingBean = new AudioListenPreferenceBean();
            headingBean.type = 1;
            headingBean.headName = "";
            headingBean.parmers = "";
            items.add(0, headingBean);
            notifyItemInserted(0);
        }

        AudioListenPreferenceBean headerBean = new AudioListenPreferenceBean();
        headerBean.type = 0;
        headerBean.headName = "";
        headerBean.parmers = "";
        items.add(0, headerBean);
        notifyItemInserted(0);

    }

    public void selectItem(int position, boolean changeView) {
        // Positions 0 and 1 are the header rows, so only later positions select. Every bean's
        // isCheck is cleared except the chosen one, but only the chosen row is rebound.
        if (position > 1) {
            for (int i = 0; i < items.size(); i++) {
                ((AudioListenPreferenceBean) items.get(i)).isCheck = (i == position);
            }
            if (changeView) {
                notifyItemChanged(position);
            }
        }
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        if (deleteMode) {
            // Removes index 1 before index 0 so that index 0 still holds the header when it is
            // removed; removing 0 first would shift the heading into slot 0 and make the second
            // removal take the first profile.
            if (items.size() > 1) {
                items.remove(1);
                notifyItemRemoved(1);
            }
            if (items.size() > 0) {
                items.remove(0);
                notifyItemRemoved(0);
            }
        } else {
            // Leaving delete mode puts both header rows back.
            addHeaderItems();
        }
        // Rebinds everything so the rows switch between radio buttons and checkboxes.
        notifyItemRangeChanged(0, items.size());
    }

    /**
     * Selecting all fills in positions 0 to size minus 1, which match profile rows only while the
     * headers are removed in delete mode.
     */
    public void setSelectAll(boolean all) {
        this.allSelected = all;
        if (!all) {
            selectedPositions.clear();
        } else {
            selectedPositions.clear();
            for (int i = 0; i < items.size(); i++) {
                selectedPositions.add(i);
            }
        }
        notifyItemRangeChanged(0, items.size());
    }

    public void setCallback(ListenCallback callback) {
        this.callback = callback;
    }

    /**
     * Hides or shows the note at once, then rebinds so the custom button, the detail icons and the
     * note all follow the new flag.
     */
    public void setEnabled(boolean enabled) {
        if (headerLayout != null) {
            headerLayout.setVisibility(enabled ? View.GONE : View.VISIBLE);
        }
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    /**
     * Host-side receiver for switch changes, row taps, the custom button, deletion and selection
     * counts.
     */
    public interface ListenCallback {

        void onSwitchChanged(boolean isChecked);

        void onItemClick(int position);

        void onCustomClick();

        void onDeleted();

        /**
         * selectType is 10 when all items are selected, 20 when only some are, and 30 otherwise,
         * as worked out in toggleSelection.
         */
        void onSelectionChanged(int selectType, int selectedCount);
    }
}
