/*
 * Drives a RecyclerView list with a header row holding an on/off switch, three fixed preset rows,
 * and, when custom presets exist, a heading followed by one row per custom preset, ending with a
 * footer row that asks the listener to add one. getItemCount and getItemViewType derive this
 * layout from EarAdaptorUtil's custom count on every call, and bindItem fills each row by type.
 * Radio selection lives in checkedStates and is changed by updateItemSelection,
 * setSelectedPosition and setInsertUpdate before rows are rebound. Row clicks, the switch and the
 * footer are reported through ItemActionListener, and the chosen row and name are also written to
 * the "earAdaptor" SharedPreferences. While the saved switch state is off, preset and footer rows
 * are dimmed and take no clicks.
 */
package app.renvilia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.listitem.VListHeading;
import com.torviria.widget.selection.VRadioButton;
import com.torviria.widget.vclickdrawable.VClickDrawable;
import com.vivo.audiofx.R;
import com.vivo.audiofx.earAdaptor.RenviLiaActivity;
import com.vivo.audiofx.earAdaptor.RenviLiaDetailActivity;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;
import com.vivo.audiofx.vafxhp.utils.ViewUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import utils.VDrawableUtils;
import app.log2.AccessibilityUtils;
import app.log2.AudioEffectLog;

/**
 * Uses the raw Adapter type, so onBindViewHolder casts to this class's ViewHolder; the cast holds
 * because onCreateViewHolder only ever builds that type.
 */
public class RenviLiaAdapter extends RecyclerView.Adapter {

    private static final String TAG = "RenviLiaAdapter";
    private static final String TRACE_TAG = "EarTrace";
    /**
     * View types returned by getItemViewType and switched on in both onCreateViewHolder and
     * bindItem.
     */
    private static final int TYPE_SWITCH_HEADER = 1;
    private static final int TYPE_FIXED_PRESET = 2;
    private static final int TYPE_CUSTOM_HEADING = 3;
    private static final int TYPE_CUSTOM_PRESET = 4;
    private static final int TYPE_ADAPTER_FOOTER = 5;

    private Context context;
    private LayoutInflater inflater;
    private ItemActionListener listener;
    /**
     * One flag per selectable row: indices 0-2 belong to fixed rows 1-3, and custom row p uses
     * index p-2, so the length is the custom count plus 3. With two custom presets at rows 5 and 6
     * the array has 5 slots and row 6 uses index 4. It is replaced as a whole where the count may
     * have changed.
     */
    private boolean[] checkedStates;
    /**
     * When true, the next bind clears every fixed selection and selects only custom row 5, where a
     * newly added preset appears.
     */
    private boolean insertMode = false;
    private Map editStates = new HashMap();
    /**
     * Switch of the most recently bound header row; it stays null until the header is bound, which
     * setSwitchChecked checks for.
     */
    private VLoadingMoveBoolButton switchButton;
    /**
     * When true, custom rows are selected by matching their title to lastSelectedName instead of
     * reading checkedStates.
     */
    private boolean selectByName = false;
    /**
     * Picks the header title on the next bind; setCustomizable does not trigger a rebind itself.
     */
    private boolean customizable = true;
    private String lastSelectedName;

    /**
     * Constructor for the adapter class.
     * @param context The context
     */
    public RenviLiaAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        
        // Initialize states array with size of presets + 3 (for fixed items: Under 30, 30-60, Over 60)
        checkedStates = new boolean[getPresetCount() + 3];
        
        // Set initial selection
        int initialPosition = AudioUtil.getLastEarAdaptorPosition(context);
        // -1 means no saved selection. Any other value is used as a row position to index
        // checkedStates directly; a custom row past the end of the array is ignored.
        if (initialPosition != -1) {
            // Saved rows 1 to 4 map straight to index position-1, so a saved row 2 sets index 1.
            if (initialPosition < 4 + 1) {
                // Fixed items: Under 30, 30-60, Over 60
                checkedStates[initialPosition - 1] = true;
            } else {
                // Custom presets - offset by 1 for the divider view
                int customPosition = initialPosition - 1 - 1; // Convert to array index
                if (customPosition < checkedStates.length) {
                    checkedStates[customPosition] = true;
                }
            }
        }
        AudioEffectLog.logDebug(TAG, Arrays.toString(checkedStates));
    }

    /**
     * Returns the total count of custom presets.
     * Dynamically gets the count from EarAdaptorUtil.
     */
    private int getPresetCount() {
        // Read again on each call, so item count, view types and array sizes follow
        // EarAdaptorUtil's current data rather than a cached count.
        return EarAdaptorUtil.getCustomEarAdaptorCount(context);
    }

    /**
     * Fills one row by its view type. The saved switch state read first gates every preset and
     * footer row: when it is off those rows are disabled, lose their click listeners and are drawn
     * at alpha 0.3.
     */
    public void bindItem(ViewHolder holder, int position) {
        boolean isChecked = AudioUtil.getEarAdaptorChecked(context);

        // The layout position, not the position argument, picks the fixed row's title and its
        // checkedStates slot, and is what custom rows are bound with.
        int pos = holder.getLayoutPosition();
        switch (getItemViewType(position)) {
            case TYPE_SWITCH_HEADER:
                holder.headsetItem.setSubtitle(context.getString(R.string.custom_sound_description));
                holder.headsetItem.setWidgetType(3);
                holder.headsetItem.setTitle(context.getString(customizable ? R.string.human_ear_customization : R.string.human_custom_sound));
                holder.headsetItem.enableClickFeedback();
                
                // Kept in a field so setSwitchChecked and onSwitchRowClick can reach the switch
                // after binding.
                switchButton = (VLoadingMoveBoolButton) holder.headsetItem.getSwitchView();
                // The whole row forwards its click to the switch; see onSwitchRowClick.
                holder.headsetItem.setOnClickListener((view)->onSwitchRowClick(view));
                switchButton.setTouchIntercept(false);
                // Switch changes go to onSwitchChanged, which tells the listener and refreshes the
                // row's accessibility state.
                switchButton.setCompatCheckedChangedListener((button, isChecks) -> onSwitchChanged(holder, button, isChecks));
                switchButton.setChecked(isChecked);
                AccessibilityUtils.setSwitchAccessibility(context, holder.headsetItem, isChecked);
                
                holder.headTag.setTitle(context.getResources().getString(R.string.human_sound_explain));
                // setAccessibilityHeading exists only from API level 28 (P), hence the version
                // check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    holder.headTag.getTitleView().setAccessibilityHeading(true);
                }
                ViewUtils.applyDivider(context, holder.headDivider);
                break;
            case TYPE_FIXED_PRESET:
                holder.itemLayout.setBackground(new VClickDrawable(context));
                ViewUtils.applyDivider(context, holder.lineDivider);
                holder.itemLayout.setEnabled(isChecked);
                if (isChecked) {
                    // This handler only checks this row's radio and reports the position; it does
                    // not touch checkedStates or any other row.
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                AudioEffectLog.logDebug(TRACE_TAG, "onClick " + holder.getBindingAdapterPosition());
                                holder.selectIcon.setChecked(true);
                                AccessibilityUtils.setCheckedStateAccessibility(context, holder.selectIcon, true);
                                listener.onItemClick(v, holder.getBindingAdapterPosition());
                            }
                        }
                    });
                } else {
                    // Clearing the listener when the switch is off matters because a recycled
                    // holder would otherwise keep the handler set by an earlier bind.
                    holder.itemLayout.setOnClickListener(null);
                }

                // In insert mode no fixed row stays selected, since the new custom preset at row 5
                // takes the selection; the cleared flag stays false after insert mode ends.
                if (insertMode) {
                    checkedStates[pos - 1] = false;
                }
                // Fixed row p reads index p-1, so row 3 reads index 2.
                if (checkedStates[pos - 1]) {
                    holder.selectIcon.setChecked(true);
                } else {
                    holder.selectIcon.setChecked(false);
                }
                VDrawableUtils.applyStyle(holder.detailImage);
                // Each fixed row gets its own title and detail page; the page receives that row's
                // asset name, effect type 0 and, when the context is RenviLiaActivity, its
                // fromMusic flag.
                switch (pos) {
                    case 1:
                        holder.titleText.setText(R.string.human_sound_under_thirty);
                        holder.detailImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, RenviLiaDetailActivity.class);
                                intent.putExtra("titleName",
                                        context.getString(R.string.human_sound_under_thirty));
                                intent.putExtra("eaAssetName",
                                        "DQ_11111111_ex1.xml");
                                if (context instanceof RenviLiaActivity) {
                                    intent.putExtra("isFromMusic", ((RenviLiaActivity) context).fromMusic);
                                }
                                intent.putExtra("audio_effect_type", 0);
                                context.startActivity(intent);
                            }
                        });
                        break;
                    case 2:
                        holder.titleText.setText(R.string.human_sound_thirty_sixty);
                        holder.detailImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, RenviLiaDetailActivity.class);
                                intent.putExtra("titleName",
                                        context.getString(R.string.human_sound_thirty_sixty));
                                intent.putExtra("eaAssetName",
                                        "DQ_11111111_ex2.xml");
                                if (context instanceof RenviLiaActivity) {
                                    intent.putExtra("isFromMusic", ((RenviLiaActivity) context).fromMusic);
                                }
                                intent.putExtra("audio_effect_type", 0);
                                context.startActivity(intent);
                            }
                        });
                        break;
                    case 3:
                        holder.titleText.setText(R.string.human_sound_over_sixty);
                        holder.detailImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, RenviLiaDetailActivity.class);
                                intent.putExtra("titleName",
                                        context.getString(R.string.human_sound_over_sixty));
                                intent.putExtra("eaAssetName",
                                        "DQ_11111111_ex3.xml");
                                if (context instanceof RenviLiaActivity) {
                                    intent.putExtra("isFromMusic", ((RenviLiaActivity) context).fromMusic);
                                }
                                intent.putExtra("audio_effect_type", 0);
                                context.startActivity(intent);
                            }
                        });
                        break;
                }
                // The detail icon and the dimming follow the switch too, so the row both looks and
                // acts disabled while it is off.
                holder.detailImage.setEnabled(isChecked);
                holder.itemLayout.setAlpha(isChecked ? 1 : 0.3f);
                // Accessibility state is read from the radio after all settings above, so it
                // matches what is drawn.
                AccessibilityUtils.setCheckAccessibility(context, holder.itemLayout, holder.selectIcon.isChecked(), false);
                AccessibilityUtils.setCheckedStateAccessibility(context, holder.selectIcon, holder.selectIcon.isChecked());
                break;
            // Only appears when at least one custom preset exists, since with none position 4 is
            // the footer.
            case TYPE_CUSTOM_HEADING:
                holder.headTag.setTitle(context.getResources().getString(R.string.my_ear_sound));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    holder.headTag.getTitleView().setAccessibilityHeading(true);
                }
                ViewUtils.applyDivider(context, holder.headDivider);
                break;
            case TYPE_CUSTOM_PRESET:
                // Custom rows are bound with the layout position; see bindEarItem.
                bindEarItem(pos, holder, isChecked);
                break;
            case TYPE_ADAPTER_FOOTER:
                holder.customItem.setTitle(context.getString(R.string.custom_sound));
                holder.customItem.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_vos6_add));
                holder.customItem.enableClickFeedback();
                // Footer clicks only notify the listener; no list state changes here.
                holder.customItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCustomSoundClick(v);
                        }
                    }
                });
                setupAccessibilityDelegate(holder.customItem);
                // The footer is disabled and unclickable while the switch is off.
                holder.customItem.setEnabled(isChecked);
                holder.customItem.setClickable(isChecked);
                break;

        }
    }

    /**
     * setup for accessibility talkback
     * @param content
     */
    private void setupAccessibilityDelegate(VListContent content) {
        // Replaces the row's delegate so accessibility services read the title text as the
        // description and describe the row as a Button; a missing or empty title leaves the
        // default description in place.
        content.setAccessibilityDelegate(new View.AccessibilityDelegate() {

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (info == null) {
                    return;
                }
                if (content.getTitleView() != null
                        && !TextUtils.isEmpty(content.getTitleView().getText())) {
                    info.setContentDescription(content.getTitleView().getText());
                }
                info.setClassName(Button.class.getName());
            }
        });
    }

    /**
     * Binds data to Ear Adaptor item.
     * Sets up UI elements and click listeners.
     */
    private void bindEarItem(int position, ViewHolder holder, boolean ischecked) {
        // Binds custom row position (a layout position): the click listener and enabled state are
        // set first, then selection and title, which need a preset index of at least 0.
        holder.itemLayout.setBackground(new VClickDrawable(context));
        ViewUtils.applyDivider(context, holder.lineDivider);
        holder.itemLayout.setEnabled(ischecked);
        // Set item click listener
        if (ischecked) {
            // The lambda captures position as it was at bind time, and that value is what a click
            // reports.
            holder.itemLayout.setOnClickListener((v)->{
                if (listener != null) {
                    holder.selectIcon.setChecked(true);
                    AccessibilityUtils.setCheckedStateAccessibility(context, holder.selectIcon, true);
                    listener.onItemClick(v, position);
                }
            });
        } else {
            holder.itemLayout.setOnClickListener(null);
        }

        // Custom rows start at 5, so row 5 maps to stored preset 0 and row 7 to preset 2; a lower
        // position returns here, leaving title and selection as they were on the recycled view.
        int con_position = position - 5;
        // Check if position is valid
        if (con_position < 0) {
            return;
        }

        // The title also serves as the name passed to the detail page as eaXmlName and the name
        // saved for the selection.
        String titleName = EarAdaptorUtil.readXMLFileUserName(context, con_position);
        AudioEffectLog.logVerbose(TAG, "titleName:" + titleName);

        VDrawableUtils.applyStyle(holder.detailImage);

        final String finalTitleName = titleName;
        AudioEffectLog.logVerbose(TAG, "position:" + position + " isInsert:" + insertMode);
        // 插入模式：只有新项选中
        // 非插入模式：按名字或按位置选中
        if (insertMode) {
            // Row 5 holds the new preset, so the array is rebuilt at the current count plus 3
            // because the count has just grown, index 3 is set, and both row 5 and its name are
            // saved to preferences; every other custom row is cleared.
            if (position == 5) { // 新插入的项在position 5
                checkedStates = new boolean[getPresetCount() + 3];
                int arrayIndex = position - 1 - 1;
                checkedStates[arrayIndex] = true;
                holder.selectIcon.setChecked(true);
                saveLastPosition(context, position);
                saveSelectedName(context, titleName);
            } else {
                int arrayIndex = position - 1 - 1;
                checkedStates[arrayIndex] = false;
                holder.selectIcon.setChecked(false);
            }
        } else {
            // Only the row whose title equals lastSelectedName is checked and has its position
            // saved; a null lastSelectedName clears every custom row.
            if (selectByName) {
                if (lastSelectedName != null && lastSelectedName.equals(titleName)) {
                    int arrayIndex = position - 1 - 1;
                    checkedStates[arrayIndex] = true;
                    holder.selectIcon.setChecked(true);
                    saveLastPosition(context, position);
                } else {
                    int arrayIndex = position - 1 - 1;
                    checkedStates[arrayIndex] = false;
                    holder.selectIcon.setChecked(false);
                }
            } else {
                // Default path shows whatever checkedStates holds at index position-2, so row 6
                // reads index 4.
                int arrayIndex = position - 1 - 1;
                if (checkedStates[arrayIndex]) {
                    holder.selectIcon.setChecked(true);
                } else {
                    holder.selectIcon.setChecked(false);
                }
            }
        }
        AudioEffectLog.logVerbose(TAG, "mEditListStates clear");
        editStates.clear();

        holder.titleText.setText(titleName);
        // Setup detail image click listener
        holder.detailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RenviLiaDetailActivity.class);
                intent.putExtra("titleName", titleName);
                intent.putExtra("eaXmlName", finalTitleName);
                intent.putExtra("isSelected", holder.selectIcon.isChecked());
                intent.putExtra("audio_effect_type", 1);
                context.startActivity(intent);
            }
        });
        // Dimming and the detail icon follow the switch, as for fixed rows.
        holder.itemLayout.setAlpha(ischecked ? 1 : 0.3f);
        holder.detailImage.setEnabled(ischecked);
        AccessibilityUtils.setCheckAccessibility(context, holder.itemLayout, holder.selectIcon.isChecked(), false);
        AccessibilityUtils.setCheckedStateAccessibility(context, holder.selectIcon, holder.selectIcon.isChecked());
    }

    /**
     * Handle switch row click event.
     * @param rowView The clicked row view
     */
    private void onSwitchRowClick(View rowView) {
        // The click goes through the switch so its own handling runs before the announcement and
        // onVibrateRequest. listener is used without a null check here, so it must be set before the
        // header can be tapped.
        switchButton.performClick();
        rowView.announceForAccessibility(context.getString(
                switchButton.isChecked() ? R.string.opened : R.string.closed));
        listener.onVibrateRequest(rowView);
    }

    /**
     * Handle switch state changed event.
     * @param holder The view holder for updating UI
     * @param button The switch button that changed
     * @param isChecked New switch state
     */
    private void onSwitchChanged(ViewHolder holder, VLoadingMoveBoolButton button, boolean isChecked) {
        // Reports the new state only when a listener is set, and updates the row's accessibility
        // state in every case.
        if (listener != null) {
            listener.onCheckChanged(isChecked);
        }
        AccessibilityUtils.setSwitchAccessibility(context, holder.headsetItem, isChecked);
    }

    /**
     * Saves the last selected position to SharedPreferences.
     */
    private void saveLastPosition(Context context, int position) {
        // Both save helpers write to the "earAdaptor" preference file with apply(), which commits
        // asynchronously; VolumeGuard reads "checkBoxState" from the same file.
        SharedPreferences sp = context.getSharedPreferences("earAdaptor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("mLastSelectPosition", position);
        editor.apply();
    }

    /**
     * Saves the selected name to SharedPreferences.
     */
    private void saveSelectedName(Context context, String name) {
        // name can be null, as updateItemSelection passes for row 4; putString with null removes
        // the key.
        SharedPreferences sp = context.getSharedPreferences("earAdaptor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("selected_name", name);
        editor.apply();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Fixed and custom presets share one layout, and any unknown type also falls back to it.
        int layoutId;
        switch (viewType) {
            case TYPE_SWITCH_HEADER:
                layoutId = R.layout.audio_headset_head_divider_item;
                break;
            case TYPE_CUSTOM_HEADING:
                layoutId = R.layout.item_vdivider_heading;
                break;
            case TYPE_ADAPTER_FOOTER:
                layoutId = R.layout.item_vlist_content;
                break;
            case TYPE_FIXED_PRESET:
            case TYPE_CUSTOM_PRESET:
            default:
                layoutId = R.layout.human_sound_example_item;
                break;
        }
        View view = inflater.inflate(layoutId, parent, false);
        return new ViewHolder(view);
    }

    /**
     * One holder serves all layouts: every field is looked up in every inflated view and is null
     * where that layout lacks the id, so each bind branch uses only its own fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        VListContent headsetItem;
        VDivider headDivider;
        VListHeading headTag;
        VRadioButton selectIcon;
        RelativeLayout itemLayout;
        TextView titleText;
        VDivider lineDivider;
        ImageView detailImage;
        VListContent customItem;

        public ViewHolder(View view) {
            super(view);
            headsetItem = view.findViewById(R.id.item_headset_type);
            headDivider = view.findViewById(R.id.head_divider);
            headTag = view.findViewById(R.id.item_head_tag);
            selectIcon = view.findViewById(R.id.select_icon);
            itemLayout = view.findViewById(R.id.rl_item);
            titleText = view.findViewById(R.id.example_title);
            lineDivider = view.findViewById(R.id.human_v_line);
            detailImage = view.findViewById(R.id.detail_img);
            customItem = view.findViewById(R.id.item_vlist_content);
        }
    }

    /**
     * Turns insert mode on or off, drops name matching, and rebinds every row so bindItem and
     * bindEarItem apply the new rules at once.
     */
    public void setInsertUpdate(boolean insertUpdate) {
        insertMode = insertUpdate;
        selectByName = false;
        AudioEffectLog.logVerbose(TAG, "setInsertUpdate:" + insertUpdate);
        notifyDataSetChanged();
    }

    public void setCustomizable(boolean customizable) {
        this.customizable = customizable;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the radio from oldPosition to newPosition, saves the new preset's name and rebinds
     * only the old row, because the clicked row's radio was already checked by its click handler.
     * Rows 1-3 take their name from string resources, custom rows read it from EarAdaptorUtil at
     * index newPosition-5, and row 4 matches neither branch, so null is saved. For newPosition 6
     * and oldPosition 2: index 4 is set, preset 1's name is saved, index 1 is cleared.
     */
    public void updateItemSelection(int newPosition, int oldPosition) {
        try {
            AudioEffectLog.logVerbose(TAG, "position:" + newPosition);
            insertMode = false;
            selectByName = false; // 列表更新时优先按位置选中，不按名字
            String selectedName = null;
            if (newPosition < 4 && newPosition >= 1) {
                // Fixed items: Under 30, 30-60, Over 60
                switch (newPosition) {
                    case 1:
                        selectedName = context.getString(R.string.human_sound_under_thirty);
                        break;
                    case 2:
                        selectedName = context.getString(R.string.human_sound_thirty_sixty);
                        break;
                    case 3:
                        selectedName = context.getString(R.string.human_sound_over_sixty);
                        break;
                }
                int arrayIndex = newPosition - 1;
                checkedStates[arrayIndex] = true;
            } else if (newPosition > 4) {
                // 列表项：5-1=4开始 -> 数组索引 = 5-1-1 = 3, 即 newPosition-2
                int arrayIndex = newPosition - 1 - 1;
                checkedStates[arrayIndex] = true;
                selectedName = EarAdaptorUtil.readXMLFileUserName(context, newPosition - 5);
            }
            saveSelectedName(context, selectedName);
            // When both positions are equal the new flag is kept; a negative oldPosition such as
            // -1 matches neither branch and clears nothing.
            if (newPosition != oldPosition) {
                if (oldPosition < 4 && oldPosition >= 1) {
                    int oldArrayIndex = oldPosition - 1;
                    if (oldArrayIndex < checkedStates.length) {
                        checkedStates[oldArrayIndex] = false;
                    }
                } else if (oldPosition > 4) {
                    int oldArrayIndex = oldPosition - 1 - 1;
                    if (oldArrayIndex < checkedStates.length) {
                        checkedStates[oldArrayIndex] = false;
                    }
                }
            }
            notifyItemChanged(oldPosition);
            AudioEffectLog.logDebug(TRACE_TAG, "notifyItemChanged " + oldPosition);
        } catch (ArrayIndexOutOfBoundsException aie) {
            AudioEffectLog.logVerbose(TAG, " RenviLiaAdapter " + aie.getMessage());
        }
    }

    /**
     * Updates the last bound header switch without a rebind, and does nothing before the header
     * has been bound.
     */
    public void setSwitchChecked(boolean checked) {
        if (switchButton != null) {
            switchButton.setChecked(checked);
        }
    }

    /**
     * Rebuilds checkedStates at the current size and sets at most one flag: positions below 4 use
     * position-1, others use position-2 when in range, so row 6 sets index 4; -1 leaves nothing
     * selected. Every row is then rebound.
     */
    public void setSelectedPosition(int position) {
        checkedStates = new boolean[getPresetCount() + 3];
        if (position != -1) {
            if (position < 4) {
                checkedStates[position - 1] = true;
            } else {
                int arrayIndex = position - 2; // -2 because fixed items + 1
                if (arrayIndex < checkedStates.length) {
                    checkedStates[arrayIndex] = true;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Refreshes all items after the first one.
     */
    public void refreshRange() {
        // Starts at 1 so the header row and its switch are not rebound; with no custom presets
        // this refreshes rows 1-4.
        notifyItemRangeChanged(1, getItemCount() - 1);
    }

    @Override
    public int getItemCount() {

        // With no custom presets, header, three fixed rows and footer make 5. Otherwise the
        // heading is added plus one row per preset, so 2 presets give 8 rows, numbered 0-7.
        return getPresetCount() == 0 ? 5 : getPresetCount() + 6;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Position 4 is the footer only when it is the last row, which happens exactly when there
        // are no custom presets; with 2 presets rows 5 and 6 are custom and row 7 is the footer.
        int last_position = getItemCount() - 1;
        switch (position) {
            case 0:
                return TYPE_SWITCH_HEADER;
            case 1:
            case 2:
            case 3:
                return TYPE_FIXED_PRESET;
            case 4:
                if (position == last_position) {
                    return TYPE_ADAPTER_FOOTER;
                } else {
                    return TYPE_CUSTOM_HEADING;
                }
            default:
                if (position == last_position) {
                    return TYPE_ADAPTER_FOOTER;
                } else {
                    return TYPE_CUSTOM_PRESET;
                }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    /**
     * Callbacks to the host: onItemClick comes from preset rows with their position,
     * onCustomSoundClick from the footer, and onVibrateRequest and onCheckChanged from the header
     * switch.
     */
    public interface ItemActionListener {
        void onItemClick(View view, int position);
        void onCustomSoundClick(View view);
        void onVibrateRequest(View view);
        void onCheckChanged(boolean isChecked);
    }

}
