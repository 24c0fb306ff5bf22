/*
 * Shows a list of saved listening presets and lets the user play a preset, start a new listening
 * test, and rename or delete presets in an edit mode. Rows come from AudioUtil into an
 * AudioListenAdapter; indices 0 and 1 are header rows, so user presets start at index 2. The
 * adapter reports row clicks, switch changes, selection changes and deletions back through the
 * callback methods. The toolbar navigation button, the toolbar menu and a floating rename/delete
 * menu all read and change the shared isEditMode flag and the adapter's selection. A broadcast
 * receiver enables or disables the custom listen button and the rows as headphone connections
 * change.
 */
package com.vivo.audiofx.deeplinkaudio.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.VToolbarInternal;
import androidx.recyclerview.widget.LinearLayoutManager;

import audio.list.AudioListenAdapter;
import audio.list.BaseAdapter2;
import audiolink.AnalyticsReporter;
import app.audiofx.ipc.AudioFxUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.edittext.VEditText;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.vlinearmenu.VLinearMenuView;
import com.torviria.widget.vlinearmenu.LinearMenuItem;
import com.vivo.audiofx.R;
import com.vivo.audiofx.deeplinkaudio.bean.AudioListenPreferenceBean;
import com.vivo.audiofx.vafxhp.BaseActivity;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import app.renvilia.EarAdaptorUtil;
import app.log2.AudioEffectLog;
import app.log2.MaterialYouUtils;

import callback.AudioTestCallback;

import utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter, test and menu-item callbacks so that one instance handles row clicks,
 * switch toggles, selection and deletion events, and binding of floating menu items.
 */
public class ListenPreferenceActivity extends BaseActivity
        implements View.OnClickListener, AudioListenAdapter.ListenCallback, AudioTestCallback, LinearMenuItem.MenuItemListener {

    private static final String TAG = "ListenPreferenceActivitys";
    private VRecyclerView recyclerView;
    private AudioListenAdapter adapter;

    private VButton customListenButton;

    private VLinearMenuView menuView;
    private LinearMenuItem renameMenuItem, deleteMenuItem;

    /**
     * True from choosing the edit menu item until exitEditMode runs. While set, row clicks change
     * the selection, the navigation button toggles select-all, back leaves edit mode, and
     * loadPreferences does nothing.
     */
    private boolean isEditMode = false;

    /**
     * Works out whether a wired headset or an A2DP device is usable, then enables or disables the
     * custom listen button and the adapter rows to match. Registered in registerHeadsetReceiver
     * and unregistered in onDestroy.
     */
    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AudioEffectLog.logVerbose(TAG, "action = " + action);
            // Both flags start from the current output route, with type 0 taken as headset and
            // type 1 as A2DP. The intent extras handled below can then override the flag that
            // matches the broadcast.
            boolean mIsHeadsetConnected = AudioFxUtils.getOutputRouteType(context) == 0;
            boolean mIsA2DPConnected = AudioFxUtils.getOutputRouteType(context) == 1;
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // state is declared in this case and reused by the later cases through switch
                    // scope. Each case assigns it its own default before reading the extra.
                    int state = Integer.MIN_VALUE;
                    try {
                        state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                    } catch (Exception e) {
                        // ignore
                    }
                    AudioEffectLog.logInfo(TAG, "ACTION_STATE_CHANGED state = " + state);
                    // Turning Bluetooth off clears the A2DP flag even if the route check still
                    // reported type 1.
                    if(state == BluetoothAdapter.STATE_OFF) {
                        mIsA2DPConnected = false;
                    }
                    break;
                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                    state = -1;
                    try {
                        state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, -1);
                    } catch (Exception e) {
                        // ignore
                    }
                    AudioEffectLog.logInfo(TAG, "ACTION_CONNECTION_STATE_CHANGED state = " + state);
                    // The A2DP flag follows the event alone: any state other than connected,
                    // including the -1 default, clears it.
                    mIsA2DPConnected = state == BluetoothA2dp.STATE_CONNECTED;
                    break;
                case Intent.ACTION_HEADSET_PLUG:
                    state = 0;
                    try {
                        state = intent.getIntExtra("state", 0);
                    } catch (Exception e) {
                        // ignore
                    }
                    AudioEffectLog.logInfo(TAG, "ACTION_HEADSET_PLUG state = " + state);
                    // A plug event with state 1 sets the headset flag. Any other state keeps
                    // whatever the route check found, so an unplug event on its own does not clear
                    // it.
                    mIsHeadsetConnected = state == 1 || mIsHeadsetConnected;
                    break;
                default:
                    break;
            }
            AudioEffectLog.logVerbose(TAG, "mIsHeadsetConnected = " + mIsHeadsetConnected + "  mIsA2DPConnected = " + mIsA2DPConnected);
            // Example: the route is type 1 and an A2DP event arrives with a disconnected state.
            // Both flags end up false, so the button and the adapter rows are disabled.
            customListenButton.setEnabled(mIsA2DPConnected || mIsHeadsetConnected);
            customListenButton.setClickable(mIsA2DPConnected || mIsHeadsetConnected);
            adapter.setEnabled(mIsA2DPConnected || mIsHeadsetConnected);
        }
    };
    /**
     * onCreate already loads the list, so the first onResume skips reloading. Later resumes, such
     * as returning from the test screen, reload the saved presets.
     */
    boolean isFirstResume = true;

    /**
     * Navigation click event handling logic
     */
    private final View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The checkbox type flips between 10 and 30. Type 10 goes with the cancel-selection
            // description and selects every row; type 30 goes with the select-all description and
            // clears the selection.
            if (isEditMode) {
                int currentSelectType = toolbar.getNavigationViewVCheckBoxSelectType();
                // Toggle checkbox status
                int newSelectType = currentSelectType == 10 ? 30 : 10;
                toolbar.setNavigationContentDescription(getString(newSelectType == 10 ? R.string.select_cancel : R.string.select_all));
                toolbar.setNavigationViewVCheckBoxSelectType(newSelectType);
                // After select-all, both menu items are updated from the adapter's new selection
                // size, and the title shows either the plural count or the plain select title when
                // the count is zero.
                if (newSelectType == 10) {
                    if (adapter != null) {
                        adapter.setSelectAll(true);
                        updateRenameMenuItem(adapter.getSelectedPositions().size());
                        updateDeleteMenuItem(adapter.getSelectedPositions().size());
                        int selectedCount = adapter.getSelectedCount();
                        setToolbarTitle(selectedCount == 0 ? getResources().getString(R.string.audio_listen_select_title)
                                : getResources().getQuantityString(R.plurals.has_selected_listen, selectedCount, selectedCount));
                    }
                } else {
                    if (adapter != null) {
                        adapter.setSelectAll(false);
                        // Zero is passed directly because clearing the selection leaves nothing
                        // chosen.
                        updateRenameMenuItem(0);
                        updateDeleteMenuItem(0);
                        int selectedCount = adapter.getSelectedCount();
                        setToolbarTitle(selectedCount == 0 ? getResources().getString(R.string.audio_listen_select_title)
                                : getResources().getQuantityString(R.plurals.has_selected_listen, selectedCount, selectedCount));
                    }
                }
            } else {
                // Outside edit mode the navigation button acts as back.
                onBackPressed();
            }
        }
    };

    /**
     * Menu item click event handling logic
     */
    private final VToolbarInternal.OnMenuItemClickListener menuClickListener = new VToolbarInternal.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Repeated fast clicks are ignored so that edit mode is not entered or left twice.
            if (AudioFxUtils.isFastClick()) {
                return false;
            }
            int id = item.getItemId();
            if (id == R.id.edit_audio) {
                // Edit audio mode
                toolbar.setNavigationViewMode(1); // Switch to multiple selection mode
                // Edit mode starts with nothing selected: checkbox type 30 with the select-all
                // description, and both floating menu items disabled.
                toolbar.setNavigationViewVCheckBoxSelectType(30);
                toolbar.setNavigationContentDescription(getString(R.string.select_all));
                setMenuItemTitle(R.id.listening_test_done, getString(R.string.listening_test_done));
                setToolbarTitle(getString(R.string.audio_listen_select_title));
                adapter.setDeleteMode(true);
                // Passing false fades out the custom listen button and shows the floating
                // rename/delete menu.
                animateDeleteButton(false);
                updateRenameMenuItem(0);
                updateDeleteMenuItem(0);
                isEditMode = true;
            } else if (id == R.id.listening_test_done) { // Exit editing mode
                toolbar.setNavigationContentDescription(getString(R.string.back));
                exitEditMode();
            }
            // Returns false whichever item was clicked.
            return false;
        }
    };

    /**
     * Marks the row at position as selected in the adapter, saves the whole list, then saves that
     * row's parmers as the head parameters. The save runs after selectItem so the stored list
     * holds the new selection.
     */
    private void playItem(int position, boolean animation) {
        adapter.selectItem(position, animation);
        AudioUtil.saveAudioListenInfo(this, adapter.getData());
        AudioUtil.saveHeadParameters(this, adapter.getData().get(position).parmers, 0);


    }


    /**
     * Opens the confirmation dialog for the adapter's current selection count; nothing happens if
     * the adapter is null.
     */
    private void startDelete() {
        if (adapter != null) {
            AudioEffectLog.logVerbose(TAG, "The number of items currently to be deleted ==>" + adapter.getSelectedCount());
            showDeleteDialog(adapter.getSelectedCount());
        }
    }

    /**
     * One item uses the singular hint string; any other count, zero included, uses the plural
     * resource with the count.
     */
    private void showDeleteDialog(int size) {
        AudioEffectLog.logVerbose(TAG, "Delete Dialog");
        String deleteAnnouncement;
        if (size == 1) {
            deleteAnnouncement = getString(R.string.delete_sound_hint_one_new);
        } else {
            deleteAnnouncement = getResources().getQuantityString(R.plurals.delete_sound_hint_two_new, size, size);
        }
        new com.torviria.widget.dialog.VDialogBuilder(this, -10)
                .setTitle(deleteAnnouncement)
                .setNegativeButton(getResources().getString(R.string.cancel_all), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss(); // Close the dialog
                    }
                })
                .setPositiveButton(getString(R.string.delete_sound), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirm, the adapter removes the selected rows, both menu items go
                        // back to the zero-selection state, and the delete is reported with way
                        // "2".
                        adapter.deleteSelected(); // Execute deletion
                        updateRenameMenuItem(0);
                        updateDeleteMenuItem(0);
                        AnalyticsReporter.reportDeleteWay("2");
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * position1 carries the current name of the row at position and pre-fills the input. The name
     * is applied to the adapter only after it passes the blank and duplicate checks.
     */
    private void showRenameDialog(int position, String position1) {
        AudioEffectLog.logVerbose(TAG, "doRenameAction start");
        View customerView = LayoutInflater.from(this).inflate(R.layout.edit_dialog_layout, null);
        VEditText editText = customerView.findViewById(R.id.ear_name_text);
        TextView hintText = customerView.findViewById(R.id.double_name_hint);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setText(position1);
        // The field's normal fill colour is kept so the error stroke set on a bad name can be
        // reset when the text changes or is accepted.
        final int stroke = editText.getBackgroundAttrInfo().fillColorAttr;
        com.torviria.widget.dialog.VDialogBuilder dialogBuilder = new com.torviria.widget.dialog.VDialogBuilder(this, -1);
        dialogBuilder.setTitle(getString(R.string.rename_sound));
        dialogBuilder.setView(customerView)
                .setPositiveButton(getString(R.string.confirm_hear_sound), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = editText.getText().toString();
                        // A blank name shows the empty-name hint with the error stroke and passes
                        // true to setDialogShowing; the adapter is not changed.
                        if (EarAdaptorUtil.isBlank(text)) {
                            hintText.setVisibility(View.VISIBLE);
                            editText.setVbackgroundStrokeColor(getColor(R.color.del_color));
                            hintText.setText(getString(R.string.ear_adaptor_sapce_name_hint));
                            EarAdaptorUtil.setDialogShowing(dialog, true);
                        } else if (AudioUtil.hasHeadName(getApplicationContext(), text)) {
                            hintText.setVisibility(View.VISIBLE);
                            editText.setVbackgroundStrokeColor(getColor(R.color.del_color));
                            hintText.setText(getString(R.string.ear_adaptor_double_name));
                            editText.selectAll();
                            EarAdaptorUtil.setDialogShowing(dialog, true);
                        } else {
                            hintText.setVisibility(View.INVISIBLE);
                            editText.setVbackgroundStrokeColor(getColor(stroke));
                            EarAdaptorUtil.setDialogShowing(dialog, false);
                            adapter.setHeadName(position, text); // Perform rename operation
                            dialog.dismiss(); // Close the dialog
                        }
                    }
                });
        dialogBuilder.setNegativeButton(getString(R.string.cancel_all), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EarAdaptorUtil.setDialogShowing(dialog, false);
                dialog.dismiss();
            }
        });
        final com.torviria.widget.dialog.VDialog alertDialog = dialogBuilder.create();
        // Modify the soft input window mode
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Focus the input and show the keyboard once the dialog is shown
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                editText.requestFocus();
                editText.selectAll();
                // The keyboard request is posted so it runs after the focus request has taken
                // effect on the view.
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });
        alertDialog.show();
        // Names are capped at 56 characters. The filter and the watcher are attached after
        // setText, so the pre-filled name neither triggers the watcher nor is trimmed.
        InputFilter[] filters = {new InputFilter.LengthFilter(56)};
        editText.setFilters(filters);

        // Listen for input box text changes
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hintText.setVisibility(View.INVISIBLE);
                editText.setVbackgroundStrokeColor(getColor(stroke));
                // The confirm button is disabled while the field is empty and enabled as soon as
                // it has text.
                if (s.length() == 0) {
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setEnabled(false);
                } else {
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setEnabled(true);

                }
                // When the text reaches the 56-character limit, a toast tells the user that no
                // more characters can be added.
                if(s.length() == 56){
                    EarAdaptorUtil.showToast(getApplicationContext(),getString(R.string.ear_adaptor_max_number_name));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Exit editing mode
     */
    private void exitEditMode() {
        // Restores the normal toolbar, clears the selection, and then saves the list so that
        // renames and deletions made in edit mode are stored.
        toolbar.setNavigationViewMode(0);
        setNavigationIconRes(3859);
        setMenuItemTitle(R.id.edit_audio, getString(R.string.edit_audio));
        setToolbarTitleRes(R.string.listening_preference);
        adapter.setDeleteMode(false);
        // The edit menu item is shown again only if at least one preset exists beyond the two
        // header rows.
        updateEditButton(adapter.getData().size() > 2);
        animateDeleteButton(true);
        adapter.setSelectAll(false);
        isEditMode = false;
        AudioUtil.saveAudioListenInfo(this, adapter.getData());
    }

    /**
     * Starts AudioListenTestActivity, unless output route type 2 is active or the preset limit is
     * reached.
     */
    private void startListenTest() {
        if (AudioFxUtils.getOutputRouteType(this) == 2) {
            // The route-type-2 message is throttled to once per 2000 ms, but the method returns on
            // every call with that route.
            if (!AudioUtil.isThrottled(2000)) {
                String str = getString(R.string.headphone_connection);
                AudioFxUtils.notifyEffectChanged(getApplicationContext(), str);
            }
            return;
        }

        // The limit is 10 presets on top of the two header rows. Example: 12 rows give 12 - 2 =
        // 10, so the max-presets message is shown and the test does not start.
        if (adapter.getData().size() > 2) {
            if (adapter.getData().size() - 2 == 10) {
                String str = getString(R.string.max_sound_hint_new);
                AudioFxUtils.notifyEffectChanged(getApplicationContext(), str);
                return;
            }
        }

        AnalyticsReporter.reportClickEvent();

        Intent intent = new Intent(this, AudioListenTestActivity.class);
        startActivity(intent);
    }

    /**
     * Reads the saved preset list into the adapter; it does nothing in edit mode, so a resume does
     * not replace the list being edited.
     */
    private void loadPreferences() {
        if (!isEditMode) {
            List<AudioListenPreferenceBean> data = AudioUtil.getAudioListenInfo(this);
            if (data == null) {
                data = new ArrayList<>();
            }
            // An empty or missing list is replaced by one type-0 row with empty name and
            // parameters. That list is saved back so later reads find it.
            if (data.size() == 0) {
                AudioListenPreferenceBean no = new AudioListenPreferenceBean();
                no.type = 0;
                no.headName = "";
                no.parmers = "";
                data.add(no);
                AudioUtil.saveAudioListenInfo(this, data);
            }
            // With one row or fewer, for example the single placeholder above, the custom listen
            // button is hidden.
            customListenButton.setVisibility(isEditMode || data.size() <= 1 ? View.GONE : View.VISIBLE);
            adapter.setItems(data);
            updateEditButton(data.size() > 2);
        }

    }

    /**
     * Wires the custom listen button and adapter callbacks and sets the button's initial enabled
     * state: disabled only when the output route is type 2. It then registers headsetReceiver for
     * headset-plug and Bluetooth state broadcasts.
     */
    private void registerHeadsetReceiver() {
        customListenButton.setOnClickListener(this);
        boolean enable = AudioFxUtils.getOutputRouteType(this) != 2;
        customListenButton.setEnabled(enable);
        customListenButton.setClickable(enable);
        adapter.setCallback(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(headsetReceiver, intentFilter, RECEIVER_EXPORTED);
    }

    /**
     * Builds the floating menu with rename (order 0) and delete (order 1), both disabled until a
     * selection enables them. Clicks are told apart by order.
     */
    private void initMenu() {
        menuView = findViewById(R.id.vlinearmenu_float);
        // Add rename and delete options
        renameMenuItem = new LinearMenuItem(
                ResourceUtils.getDrawable(this, R.drawable.ic_vos6_rename), getString(R.string.rename_sound), 0)
                .setListener(this).setEnabled(false);
        deleteMenuItem = new LinearMenuItem(
                ResourceUtils.getDrawable(this, R.drawable.ic_vos6_del), getString(R.string.delete_sound), 1)
                .setListener(this).setEnabled(false);
        menuView.addMenuItem(renameMenuItem).addMenuItem(deleteMenuItem);

        // Set menu item selection listener
        menuView.setMenuItemListener(new VLinearMenuView.MenuSelectionListener() {
            @Override
            public void onMenuItemClick(LinearMenuItem menuItem) {
                if (AudioFxUtils.isFastClick()) {
                    return;
                }
                if (menuItem.getOrder() == 0) {
                    renameSelected();
                } else if (menuItem.getOrder() == 1) {
                    startDelete();
                }
            }
        });

        // Maximum number of menu items and clickability
        menuView.setMaxItems(2);
        menuView.setClickable(true);
        // Display menu
        menuView.refreshMenu();
    }

    /**
     * In edit mode a row click toggles its selection and updates the title with the selected
     * count. Otherwise the row is played.
     */
    @Override
    public void onItemClick(int position) {
        AudioEffectLog.logVerbose(TAG, "onItemClick " + position);
        if (isEditMode) {
            adapter.toggleSelection(position);
            int selectedCount = adapter.getSelectedCount();
            setToolbarTitle(selectedCount == 0 ? getResources().getString(R.string.audio_listen_select_title)
                    : getResources().getQuantityString(R.plurals.has_selected_listen, selectedCount, selectedCount));
        } else {
            // Positions 0 and 1 are header rows and are never played.
            if (position > 1) {
                playItem(position, false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //set the special theme
        if (!MaterialYouUtils.isMaterialYouOverlayEnabled(this)) {
            AudioEffectLog.logVerbose(TAG, "checkMaterialYouOverlayEnablefalse");
            //set special theme
            this.setTheme(R.style.AppThemeOverlay);
        }
        // The theme overlay is set before super.onCreate and setContentView so that the inflated
        // layout uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_listen_preference);

        // Initialize Toolbar
        initViews();
        setupNestedScrolling(recyclerView, (NestedScrollLayout) findViewById(R.id.nsl_audio_listen));

        // Set up RecyclerView
        setupRecyclerViewTitleClick(recyclerView);

        // Loading and receiver registration come after initViews because both use the adapter and
        // the custom listen button that it creates.
        loadPreferences();
        registerHeadsetReceiver();
    }

    /**
     * Creates the toolbar listeners, the RecyclerView with its adapter, the custom listen button
     * and the floating menu. It must run before any code that touches the adapter or the button.
     */
    private void initViews() {
        setupNavigationBack();
        setToolbarTitle(getString(R.string.listening_preference));
        recyclerView = findViewById(R.id.rv_audio_listen);
        //Initialize event listeners
        setNavigationClickListener(navigationClickListener);
        setMenuItemListener(menuClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty; loadPreferences fills it afterwards.
        adapter = new AudioListenAdapter(this,
                new ArrayList<AudioListenPreferenceBean>(),
                new BaseAdapter2.ItemTypeProvider<AudioListenPreferenceBean>() {
                    @Override
                    public int getLayoutId(int viewType) {
                        switch (viewType) {
                            case 0:
                                return R.layout.audio_listen_head;
                            case 1:
                                return R.layout.item_vdivider_heading;
                            default:
                                return R.layout.audio_listen_type_item;
                        }
                    }

                    @Override
                    public int getItemType(int position, AudioListenPreferenceBean audioListenPreferenceBean) {
                        // A bean's type picks its layout: 0 gives the head row, 1 the divider
                        // heading, and any other value the preset item.
                        return audioListenPreferenceBean.type;
                    }
                }
        );
        recyclerView.setAdapter(adapter);
        customListenButton = findViewById(R.id.custom_listen_btn);
        initMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in registerHeadsetReceiver, which onCreate always performs.
        unregisterReceiver(headsetReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode; only a second back outside edit mode closes the screen.
        if (isEditMode) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View _v) {
        int _id = _v.getId();
        // Only the custom listen button is handled here; clicks from other views are ignored.
        if (_id == R.id.custom_listen_btn) {
            startListenTest();
        }
    }

    private void renameSelected() {
        if (adapter != null) {
            List<Integer> selectedPositions = adapter.getSelectedPositions();
            // Rename is possible only with exactly one row selected, matching the rule in
            // updateRenameMenuItem.
            if (selectedPositions.size() != 1) return;
            int selectedPosition = selectedPositions.get(0);
            showRenameDialog(selectedPosition, adapter.getData().get(selectedPosition).headName);
        }
    }

    /**
     * @see LinearMenuItem.MenuItemListener
     */
    @Override
    public void onItemBound(LinearMenuItem item) {
        // Each floating menu item gets its accessibility setup when it is bound.
        setupAccessibility(item);
    }

    /**
     * Set universal accessibility for menu items
     */
    private void setupAccessibility(LinearMenuItem item) {
        // Adds a role description to the icon's node and, on API 30 and above, a hint that is
        // empty when the item is disabled. It also marks the node not clickable and removes its
        // click action.
        item.getIconView().setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (info == null) return;
                if (info.getExtras() != null) {
                    info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription",
                            getString(R.string.listen_button));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    info.setHintText(item.isEnabled() ? getString(R.string.listen_click_2_show_dialog_new) : "");
                }
                info.setClickable(false);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
            }
        });
    }

    /**
     * Saves the switch state under index 2 and reports it as "1" or "0". If no preset is checked,
     * turning the switch on plays the first preset.
     */
    @Override
    public void onSwitchChanged(boolean isOpen) {
        vibrate();
        AudioUtil.saveAudioState(this, isOpen, 2);
        String isStatusOpen = isOpen ? "1" : "0";
        AnalyticsReporter.reportSwitchCheckAlt(isStatusOpen);

        // Any checked row means a preset is already active, so the method returns without changing
        // the selection.
        for (AudioListenPreferenceBean bean : adapter.getData()) {
            if (bean.isCheck) {
                return;
            }
        }
        // Enable first non-default headphone preset if no preset is currently enabled
        if (adapter.getData().size() > 2 && isOpen) {
            // Index 2 is the first row after the two headers. Example: with three rows and none
            // checked, turning on plays row 2 with animation.
            playItem(2, true);
        }
    }

    @Override
    public void onCustomClick() {
        startListenTest();
    }

    /**
     * Keeps the toolbar checkbox, its description and both floating menu items in step with the
     * selection that the adapter reports.
     */
    @Override
    public void onSelectionChanged(int selectType, int selectedCount) {
        toolbar.setNavigationContentDescription(getString(selectType == 10 ? R.string.select_cancel : R.string.select_all));
        toolbar.setNavigationViewVCheckBoxSelectType(selectType);
        // Change the status of the bottom menu rename and delete
        updateRenameMenuItem(selectedCount);
        updateDeleteMenuItem(selectedCount);
    }

    /**
     * If rows remain, the toolbar goes back to the nothing-selected state. If the list is now
     * empty, edit mode ends, which also saves the list.
     */
    @Override
    public void onDeleted() {
        if (adapter.getData().size() > 0) {
            toolbar.setNavigationContentDescription(getString(R.string.select_all));
            toolbar.setNavigationViewVCheckBoxSelectType(30);
            setToolbarTitle(getResources().getString(R.string.audio_listen_select_title));
        } else {
            exitEditMode();
        }
    }

    /**
     * For true with more than two rows, fades the custom listen button in from 0 to 1, or to 0.3
     * if it is disabled. Otherwise it fades from the current alpha to 0 and then hides the button.
     * In both cases the floating menu is shown or hidden the opposite way.
     */
    private void animateDeleteButton(boolean visible) {
        AudioEffectLog.logVerbose(TAG, "State transition of delete button == >" + visible);
        ValueAnimator animator;
        if (visible && adapter.getData().size() > 2) {
            customListenButton.setAlpha(0f);
            customListenButton.setVisibility(View.VISIBLE);
            animator = ValueAnimator.ofFloat(0f, customListenButton.isEnabled() ? 1f : 0.3f);
        } else {
            // When visible is true but only header rows exist, this branch runs, so the button
            // fades out.
            animator = ValueAnimator.ofFloat(customListenButton.getAlpha(), 0f);
        }
        animator.setInterpolator(new PathInterpolator(.4f, 0f, .6f, 1f));
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                customListenButton.setAlpha(alpha);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The end listener sets the final alpha exactly: full or 0.3 when showing, 0 and
                // INVISIBLE when hiding.
                if (visible) {
                    customListenButton.setAlpha(customListenButton.isEnabled() ? 1f : 0.3f);
                } else {
                    customListenButton.setAlpha(0f);
                    customListenButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        animator.start();
        // The menu slides by its measured height plus its bottom margin. Example: a height of 56
        // px and a margin of 16 px give 72.
        int offset = ((ViewGroup.MarginLayoutParams) menuView.getLayoutParams()).bottomMargin;
        int show = menuView.getMeasuredHeight() + offset;
        menuView.setShowAnimation(!visible, show);

    }

    /**
     * Delete is enabled for any non-zero selection; setEnabled is called only when the state
     * actually changes.
     */
    private void updateDeleteMenuItem(int selectedCount) {
        if (selectedCount > 0) {
            if (!deleteMenuItem.isEnabled()) {
                deleteMenuItem.setEnabled(true);
            }

        } else {
            if (deleteMenuItem.isEnabled()) {
                deleteMenuItem.setEnabled(false);
            }
        }
    }

    /**
     * Rename is enabled only for exactly one selected row; zero or two or more disable it.
     */
    private void updateRenameMenuItem(int selectedCount) {
        if (selectedCount == 1) {
            if (!renameMenuItem.isEnabled()) {
                renameMenuItem.setEnabled(true);
            }
        } else {
            if (renameMenuItem.isEnabled()) {
                renameMenuItem.setEnabled(false);
            }
        }
    }

    /**
     * Shows the edit menu item when true; otherwise the whole toolbar menu is cleared.
     */
    private void updateEditButton(boolean enabled) {
        if (enabled) {
            setMenuItemTitle(R.id.edit_audio, getString(R.string.edit_audio));
        } else {
            clearToolbarMenu();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume because onCreate has just loaded the list.
        if (!isFirstResume) {
            loadPreferences();
        }
        isFirstResume = false;
    }

}
