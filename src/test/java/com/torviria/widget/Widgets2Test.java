package com.torviria.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.torviria.widget.components.indexbar.IndexEntry;
import com.torviria.widget.components.indexbar.VThumbSelector;
import com.torviria.widget.components.indexbar.VToastThumb;
import com.torviria.widget.edittext.VEditText;
import com.torviria.widget.tabs.VTabLayout;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;
import com.torviria.widget.vgearseekbar.SeekbarChangeListener;
import com.torviria.widget.vgearseekbar.SeekbarContract;
import com.torviria.widget.vgearseekbar.VProgressSeekbarCompat;
import com.torviria.widget.vlinearmenu.LinearMenuItem;
import com.torviria.widget.vlinearmenu.VLinearMenuView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Widgets2Test {
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    private void show(View view, int width, int height) {
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, float x, float... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, action, x, ys[i], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabTapSelectsTabAndTellsListener() {
        VTabLayout tabs = new VTabLayout(activity, null);
        tabs.setMoveType(1);
        tabs.setAnimationType(1);
        List<Integer> selected = new ArrayList<>();
        tabs.addOnTabSelectedListener(new VTabLayoutInternal.OnTabSelectedListener() {
            public void onTabSelected(VTabLayoutInternal.Tab tab) { selected.add(tab.getPosition()); }
            public void onTabUnselected(VTabLayoutInternal.Tab tab) { }
            public void onTabReselected(VTabLayoutInternal.Tab tab) { }
        });
        for (String name : new String[]{"Pop", "Rock", "Jazz"}) {
            tabs.addTabWithText(name, false);
        }
        show(tabs, 1080, -2);
        assertEquals(0, tabs.getSelectedTabPosition());

        View third = tabs.getTabAt(2).view;
        touch(third, third.getWidth() / 2f, third.getHeight() / 2f, third.getHeight() / 2f);
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(List.of(0, 2), selected);
        assertTrue(third.isSelected());

        tabs.selectTabAt(1, true);
        assertEquals(List.of(0, 2, 1), selected);
    }

    @Test
    public void seekbarDragChangesProgressAndTellsListener() {
        VProgressSeekbarCompat seekbar = new VProgressSeekbarCompat(activity, null);
        seekbar.setGearStyle(false);
        seekbar.getProgressBar().setMax(100);
        List<Integer> reported = new ArrayList<>();
        seekbar.setOnSeekBarChangeListener(new SeekbarChangeListener() {
            public void onProgressChanged(SeekbarContract bar, int progress, boolean fromUser) {
                if (fromUser) reported.add(progress);
            }
            public void onStartTrackingTouch(SeekbarContract bar) { }
            public void onStopTrackingTouch(SeekbarContract bar) { }
        });
        show(seekbar, 1000, -2);
        View bar = seekbar.getProgressBar();
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 800, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 800, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("progress " + seekbar.getProgress(), seekbar.getProgress() > 50);
        assertTrue(!reported.isEmpty());
        assertEquals(seekbar.getProgress(), (int) reported.get(reported.size() - 1));
    }

    @Test
    public void linearMenuItemClickReachesListener() {
        VLinearMenuView menu = new VLinearMenuView(activity, null);
        List<String> bound = new ArrayList<>();
        LinearMenuItem.MenuItemListener onBound = item -> bound.add(item.getTitle());
        LinearMenuItem rename = new LinearMenuItem(new android.graphics.drawable.ColorDrawable(Color.BLUE), "Rename", 0).setListener(onBound);
        LinearMenuItem delete = new LinearMenuItem(new android.graphics.drawable.ColorDrawable(Color.RED), "Delete", 1).setListener(onBound).setEnabled(false);
        List<Integer> clicked = new ArrayList<>();
        menu.addMenuItem(rename).addMenuItem(delete);
        menu.setMenuItemListener(item -> clicked.add(item.getOrder()));
        menu.setMaxItems(2);
        menu.refreshMenu();
        show(menu, 1080, -2);

        assertEquals(2, menu.getRecyclerView().getAdapter().getItemCount());
        assertEquals(java.util.Set.of("Rename", "Delete"), new java.util.HashSet<>(bound));
        View renameView = rename.getIconView();
        touch(renameView, 5, 5, 5);
        assertEquals(List.of(0), clicked);
        assertTrue(!delete.getIconView().isEnabled());
    }

    @Test
    public void menuOverflowOpensDropDownAndItsRowsAnswerTaps() {
        VLinearMenuView menu = new VLinearMenuView(activity, null);
        List<Integer> clicked = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            menu.addMenuItem(new LinearMenuItem(new android.graphics.drawable.ColorDrawable(Color.BLUE), "Item" + i, i));
        }
        menu.setMenuItemListener(item -> clicked.add(item.getOrder()));
        menu.setMaxItems(2);
        menu.refreshMenu();
        show(menu, 1080, -2);

        androidx.recyclerview.widget.RecyclerView list = menu.getRecyclerView();
        assertEquals(2, list.getAdapter().getItemCount());
        View more = list.getChildAt(1).findViewById(com.vivo.audiofx.R.id.vlinearmenu_menu_item);
        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dropdown.list.VListPopupWindow popup = menu.getPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(2, popup.getListView().getAdapter().getCount());
        popup.performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2), clicked);
    }

    @Test
    public void indexBarTouchReportsLetter() {
        VToastThumb thumb = new VToastThumb(activity, null);
        List<IndexEntry> letters = new ArrayList<>();
        for (char c = 'A'; c <= 'Z'; c++) {
            letters.add(new IndexEntry(String.valueOf(c), false));
        }
        thumb.setAlphabetContent(letters);
        thumb.setToastFixed(true);
        List<String> events = new ArrayList<>();
        thumb.setSlideListener(new VThumbSelector.OnSlideListener() {
            public void onSlideStart(View view, int position) { events.add("start " + thumb.getAlphabetBackup().get(position).getLetter()); }
            public void onSlideMove(View view, int position) { events.add("move " + thumb.getAlphabetBackup().get(position).getLetter()); }
            public void onSlideEnd(View view) { events.add("end"); }
        });
        show(thumb, -2, 260);

        long t = SystemClock.uptimeMillis();
        thumb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 15, 0));
        thumb.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 5, 255, 0));
        thumb.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5, 255, 0));
        assertEquals(List.of("start B", "move Z", "end"), events);
        assertTrue(thumb.getAlphabetBackup().get(25).isActive());
    }

    @Test
    public void editTextStrokeColourFollowsErrorState() {
        View dialog = android.view.LayoutInflater.from(activity).inflate(com.vivo.audiofx.R.layout.edit_dialog_layout, root, false);
        show(dialog, 800, -2);
        VEditText editText = dialog.findViewById(com.vivo.audiofx.R.id.ear_name_text);
        assertTrue(editText.getBackground() != null && editText.getVbackgroundStrokeWidth() > 0);
        int normal = activity.getColor(editText.getBackgroundAttrInfo().fillColorAttr);
        editText.setVbackgroundStrokeColor(Color.RED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, editText.getVbackgroundStrokeColor());
        editText.setVbackgroundStrokeColor(normal);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(normal, editText.getVbackgroundStrokeColor());
        assertTrue(normal != Color.RED);
    }
}
