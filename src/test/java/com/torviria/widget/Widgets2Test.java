/*
 * Robolectric tests that inflate single widgets from app layouts, attach them to a fixed 1080 x
 * 1920 root and drive them with synthetic touches or calls. Each test follows the same path:
 * inflated() detaches the view from its inflated parent and lays it out, the test attaches
 * listeners and content, layOut() measures again, touch() or a click sends input, and the main
 * looper is idled before each assertion so posted work has run. The activity and root are rebuilt
 * before every test, so no state carries between tests.
 */
package com.torviria.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.DrawableWrapper;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.edittext.VEditText;
import com.torviria.widget.tabs.VTabLayout;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;
import com.torviria.widget.vgearseekbar.SeekbarChangeListener;
import com.torviria.widget.vgearseekbar.SeekbarContract;
import com.torviria.widget.vgearseekbar.VProgressSeekbarCompat;
import com.torviria.widget.vlinearmenu.LinearMenuItem;
import com.torviria.widget.vlinearmenu.VLinearMenuView;
import com.vivo.audiofx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import dropdown.list.VListPopupWindow;
import utils.BlurDrawable;

/** The widgets' own touch and drawing rules that no screen test reaches, each taken from the layout the app inflates it in. */
@RunWith(RobolectricTestRunner.class)
public class Widgets2Test {
    /**
     * Rebuilt for each test by setUp.
     */
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every widget under test is added to this root, so layOut can size it with one fixed
        // measure pass.
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /** The view of the given id as the layout inflates it, laid out alone in a 1080 x 1920 window. */
    @SuppressWarnings("unchecked")
    private <T extends View> T inflated(int layout, int id, int width, int height) {
        // Inflating with no parent leaves the layout's root params unresolved; only the view with
        // the given id is kept.
        View view = LayoutInflater.from(activity).inflate(layout, null).findViewById(id);
        ((ViewGroup) view.getParent()).removeView(view);
        // A height of -2 is WRAP_CONTENT, letting the widget choose its own height within the 1920
        // px limit.
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        layOut();
        return (T) view;
    }

    private void layOut() {
        // Exact specs force the root to 1080 x 1920 whatever the Robolectric display size is.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Idling runs any work the layout pass posted to the main thread before the caller
        // inspects the view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, float[] xs, float y) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            // The first point is the press, the last the release and any between are moves; two
            // equal points make a tap, while a single point sends only a press.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events are 50 ms apart and use coordinates local to the view, since they go straight
            // to its dispatchTouchEvent.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50L, action, xs[i], y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabTapSelectsTabAndTellsListener() {
        VTabLayout tabs = inflated(R.layout.fragment_balance, R.id.picker, 1080, -2);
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
        layOut();
        // Adding the first tab selects it, which is why the listener has already recorded position
        // 0.
        assertEquals(0, tabs.getSelectedTabPosition());

        View third = tabs.getTabAt(2).view;
        // A press and release at the tab's centre with no movement counts as a tap.
        touch(third, new float[]{third.getWidth() / 2f, third.getWidth() / 2f}, third.getHeight() / 2f);
        assertEquals(2, tabs.getSelectedTabPosition());
        // Only selection events are recorded: 0 from adding the first tab and 2 from the tap.
        assertEquals(List.of(0, 2), selected);
        assertTrue(third.isSelected());
    }

    @Test
    public void seekbarDragChangesProgressAndTellsListener() {
        // At 1000 px wide, the drag from x 100 to x 800 covers most of the track.
        VProgressSeekbarCompat seekbar = inflated(R.layout.human_ear_test_activity, R.id.adapter_volume, 1000, -2);
        seekbar.setGearStyle(false);
        // A maximum of 100 makes the check below a percentage: ending near x 800 on a 1000 px bar
        // should land above 50.
        seekbar.getProgressBar().setMax(100);
        List<Integer> reported = new ArrayList<>();
        seekbar.setOnSeekBarChangeListener(new SeekbarChangeListener() {
            public void onProgressChanged(SeekbarContract bar, int progress, boolean fromUser) {
                // Changes not made by the user are filtered out, so only the drag's updates are
                // kept.
                if (fromUser) reported.add(progress);
            }
            public void onStartTrackingTouch(SeekbarContract bar) { }
            public void onStopTrackingTouch(SeekbarContract bar) { }
        });
        View bar = seekbar.getProgressBar();
        touch(bar, new float[]{100, 500, 800, 800}, bar.getHeight() / 2f);
        assertTrue("progress " + seekbar.getProgress(), seekbar.getProgress() > 50);
        assertTrue(!reported.isEmpty());
        // The last reported value must match the final progress, so the listener saw the end of
        // the drag and not just an earlier move.
        assertEquals(seekbar.getProgress(), (int) reported.get(reported.size() - 1));
    }

    @Test
    public void menuOverflowOpensDropDownAndItsRowsAnswerTaps() {
        VLinearMenuView menu = inflated(R.layout.activity_audio_listen_preference, R.id.vlinearmenu_float, 1080, -2);
        menu.setVisibility(View.VISIBLE); // as in edit mode
        List<Integer> clicked = new ArrayList<>();
        // Three items with orders 0, 1 and 2 and the same blue icon.
        for (int i = 0; i < 3; i++) {
            menu.addMenuItem(new LinearMenuItem(new android.graphics.drawable.ColorDrawable(Color.BLUE), "Item" + i, i));
        }
        menu.setMenuItemListener(item -> clicked.add(item.getOrder()));
        // With a limit of 2 the list shows one item plus an overflow entry, which the adapter
        // count and the click on child 1 below rely on.
        menu.setMaxItems(2);
        menu.refreshMenu();
        layOut();

        RecyclerView list = menu.getRecyclerView();
        assertEquals(2, list.getAdapter().getItemCount());
        View more = list.getChildAt(1).findViewById(R.id.vlinearmenu_menu_item);
        more.performClick();
        // Idling lets the overflow click finish showing the popup.
        shadowOf(Looper.getMainLooper()).idle();
        VListPopupWindow popup = menu.getPopupWindow();
        assertTrue(popup.isShowing());
        // The popup lists the two items that did not fit, orders 1 and 2.
        assertEquals(2, popup.getListView().getAdapter().getCount());
        popup.performItemClick(1);
        // The tapped row takes no second tap while the popup closes.
        assertFalse(popup.getListView().getAdapter().isEnabled(1));
        shadowOf(Looper.getMainLooper()).idle();
        // The listener result is checked after idling; popup row 1 maps to the item of order 2.
        assertEquals(List.of(2), clicked);
    }

    @Test
    public void editTextErrorStrokeIsDrawnAndCleared() {
        VEditText editText = inflated(R.layout.edit_dialog_layout, R.id.ear_name_text, 800, -2);
        // The background is a DrawableWrapper around a BlurDrawable, which holds the stroke colour
        // and width.
        BlurDrawable stroke = (BlurDrawable) ((DrawableWrapper) editText.getBackground()).getDrawable();
        int width = stroke.getStrokeWidth();
        assertTrue(width > 0);
        int normal = activity.getColor(editText.getBackgroundAttrInfo().fillColorAttr);
        int error = activity.getColor(R.color.del_color);
        // The two colours must differ, or the asserts below could not tell the error stroke from
        // the normal one.
        assertTrue(normal != error);

        editText.setVbackgroundStrokeColor(error);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(error, stroke.getStrokeColor().getDefaultColor());
        // Changing the stroke colour leaves its width as it was.
        assertEquals(width, stroke.getStrokeWidth());
        editText.setVbackgroundStrokeColor(normal);
        shadowOf(Looper.getMainLooper()).idle();
        // Setting the normal colour again clears the error look.
        assertEquals(normal, stroke.getStrokeColor().getDefaultColor());
    }
}
