package com.torviria.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.dialog.VDialogBuilder;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.selection.VCheckBox;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.audiofx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Widgets1Test {
    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void switchRowShowsTextsAndItsSwitchTogglesOnClick() {
        VListContent row = (VListContent) LayoutInflater.from(activity).inflate(R.layout.item_vlist_content, null);
        row.setTitle("Bass");
        row.setSummary("On");
        List<Boolean> changes = new ArrayList<>();
        VLoadingMoveBoolButton button = row.getSwitchView();
        button.setCompatCheckedChangedListener((b, checked) -> changes.add(checked));
        button.setTouchIntercept(false);
        row.setOnClickListener(v -> button.performClick());

        row.performClick();

        assertEquals("Bass", row.getTitleView().getText().toString());
        assertTrue(button.isChecked());
        assertEquals(List.of(true), changes);
        row.setEnabled(false);
        button.performClick();
        assertTrue("a disabled switch keeps its state", button.isChecked());
    }

    @Test
    public void dialogShowsAndItsPositiveButtonAnswers() {
        List<Integer> clicks = new ArrayList<>();
        VDialog dialog = new VDialogBuilder(activity, -1).setTitle("Exit?").setMessage("Unsaved")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("OK", (d, which) -> clicks.add(which)).show();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toolbarMenuItemShowsItsTitleAndReportsClicks() {
        LinearLayout root = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.activity_base_vtoolbar, null);
        VToolbar toolbar = root.findViewById(R.id.base_vtoolbar);
        List<Integer> clicked = new ArrayList<>();
        toolbar.setMenuItemClickListener(item -> clicked.add(item.getItemId()));
        toolbar.addMenuItem(7, 7);
        toolbar.setMenuItemTitle(7, "Edit");

        View item = toolbar.getMenuItemView(7);
        item.performClick();

        assertEquals("Edit", ((android.widget.TextView) item).getText().toString());
        assertEquals(List.of(7), clicked);
        toolbar.clearMenu();
        assertEquals(null, toolbar.getMenuItemView(7));
    }

    @Test
    public void toolbarSelectAllBoxTakesTheSelectTypeAndLeavesClicksToTheNavigationListener() {
        VToolbar toolbar = new VToolbar(activity, null);
        activity.setContentView(toolbar);
        List<View> navClicks = new ArrayList<>();
        toolbar.setNavigationOnClickListener(navClicks::add);
        toolbar.setNavigationViewMode(1);
        toolbar.setNavigationViewVCheckBoxSelectType(10);
        ShadowLooper.idleMainLooper();
        assertEquals(10, toolbar.getNavigationViewVCheckBoxSelectType());

        ((ViewGroup) toolbar.getTitleView().getParent()).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, navClicks.size());
        assertEquals(10, toolbar.getNavigationViewVCheckBoxSelectType());
    }

    @Test
    public void layoutWidgetsInflateAndTheCheckBoxReportsItsStatus() {
        View test = LayoutInflater.from(activity).inflate(R.layout.human_ear_test_activity, null);
        assertEquals(activity.getString(R.string.can_hear), ((VButton) test.findViewById(R.id.can_hear_btn)).getText().toString());
        VProgressBar progress = test.findViewById(R.id.test_progress);
        progress.setMax(10);
        progress.setProgress(4);
        assertEquals("the test progress bar is determinate", 4, progress.getProgress());
        assertTrue(test.findViewById(R.id.vdivider) instanceof VDivider);

        View row = LayoutInflater.from(activity).inflate(R.layout.audio_listen_type_item, null);
        VCheckBox box = row.findViewById(R.id.cb_checkdelete);
        List<Integer> statuses = new ArrayList<>();
        box.setCheckMultiStatusChangeListener((b, status) -> statuses.add(status));
        box.performClick();
        box.performClick();
        assertEquals(List.of(VCheckBox.STATUS_CHECKED, VCheckBox.STATUS_UNCHECKED), statuses);
    }
}
