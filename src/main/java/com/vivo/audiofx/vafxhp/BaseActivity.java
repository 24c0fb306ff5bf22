/*
 * Base screen for the audio effect activities. It places any layout set by resource id under a
 * shared `VToolbar`, pads the content by the system bar insets, and offers helpers that wire the
 * toolbar's menu, navigation, title clicks and title divider to list, scroll and recycler views.
 * It also coordinates screen orientation across open screens through the shared `ActivityTracker`:
 * `onCreate` registers a listener, `onResume` marks this activity as current,
 * `onConfigurationChanged` notifies listeners when the narrow-window state flips, and `onDestroy`
 * unregisters. Subclasses must call `super.onCreate` before `setContentView` or any toolbar
 * helper, because the wrapper and the toolbar are created there.
 */
package com.vivo.audiofx.vafxhp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import scrollhelper.NestedScrollHelper;
import scrollhelper.NestedScrollHelperBuilder;

import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.scrollbar.VFastListView;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.audiofx.R;
import com.vivo.audiofx.vafxhp.utils.ViewUtils;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import java.lang.reflect.Method;

import utils.DisplayUtils;

import app.log2.ActivityTracker;

import app.audiofx.ipc.AudioFxUtils;

import app.log2.AudioEffectLog;

import nestedscroll.NestedScrollListener;

public class BaseActivity extends AppCompatActivity {
    private LinearLayout contentLayout;
    private NestedScrollHelper nestedScrollHelper;
    public VToolbar toolbar;
    private Vibrator vibrator;
    /**
     * Cached after the first successful lookup in `vibrate`, so the reflective lookup runs once
     * per activity.
     */
    private Method vibratorProMethod;
    private boolean mIsLowAndroid =  false;
    /**
     * The last result of `AudioFxUtils.isFoldableWindowNarrow`; `onConfigurationChanged` compares
     * against it to detect a change.
     */
    private boolean mIsPad;

    private final ActivityTracker.Callback orientationListener =
            new ActivityTracker.Callback() {
                @Override
                public void onEvent() {
                    // Runs in every registered `BaseActivity` when listeners are notified. Each
                    // one whose class differs from the tracked current activity's class takes on
                    // that activity's narrow-window state: unspecified orientation (-1) when it is
                    // narrow, portrait otherwise. Instances of the tracked activity's own class
                    // skip the update.
                    Activity activity = ActivityTracker.getInstance().getActivity();
                    if (activity == null) return;
                    if (!activity.getClass().equals(getActivity().getClass())) {
                        boolean is_pad = AudioFxUtils.isFoldableWindowNarrow(ActivityTracker.getInstance().getActivity());
                        setRequestedOrientation(is_pad ? -1 : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mIsPad = is_pad;
                    }
                }
            };

    @Override
    public void setContentView(int layoutResID) {
        ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResID, this.contentLayout);
        setContentView(this.contentLayout);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    private NestedScrollHelper createNestedScrollHelper(VRecyclerView recyclerView) {
        return new NestedScrollHelperBuilder(recyclerView)
                .setPadding(0, 0, 0, 0)
                .build();
    }

    private LinearLayoutManager createLayoutManager(VRecyclerView recyclerView) {
        return new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false);
    }

    private Activity getActivity() {
        return this;
    }

    private static WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
        // Pads the view by the system bar insets and returns the insets unconsumed, so child views
        // still receive them.
        Insets combinedInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(
                combinedInsets.left,
                combinedInsets.top,
                combinedInsets.right,
                combinedInsets.bottom
        );
        return insets;
    }

    public void setupScrollViewTitleClick(final ScrollView scrollView) {
        this.toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollView.smoothScrollTo(0, 0);
            }
        });
    }

    public void setupNestedScrollViewTitleClick(final NestedScrollView nestedScrollView) {
        this.toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nestedScrollView.smoothScrollTo(0, 0);
            }
        });
    }

    public void setupRecyclerViewTitleClick(final VRecyclerView singleCardRecyclerView) {
        this.toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                singleCardRecyclerView.scrollToTop(true);
            }
        });
    }

    public void setMenuItemListener(VToolbarInternal.OnMenuItemClickListener menuItemClickListener) {
        this.toolbar.setMenuItemClickListener(menuItemClickListener);
    }

    public void setMenuItemTitle(int menu_id, CharSequence title) {
        // The menu is cleared first, so after this call the toolbar holds only this one item.
        clearToolbarMenu();
        this.toolbar.addMenuItem(menu_id, menu_id);
        this.toolbar.setMenuItemTitle(menu_id, title);
    }

    public void setMenuItemAccessibilityDelegate(int menu_id, View.AccessibilityDelegate delegate) {
        View menuItem = this.toolbar.getMenuItemView(menu_id);
        if (menuItem != null) {
            menuItem.setAccessibilityDelegate(delegate);
        }
    }

    public void setMenuItemTitles(int[] menu_ids, CharSequence[] titles) {
        clearToolbarMenu();
        // Every id gets a menu item, but only ids with a title at the same index get a title. For
        // example, ids {a, b, c} with titles {x} give a titled a and untitled b and c.
        for (int i = 0; i < menu_ids.length; i++) {
            VToolbar vToolbar = this.toolbar;
            int i2 = menu_ids[i];
            vToolbar.addMenuItem(i2, i2);
            if (i < titles.length) {
                this.toolbar.setMenuItemTitle(menu_ids[i], titles[i]);
            }
        }
    }

    // Haptic feedback through the vendor vibratorPro method, only when haptic feedback is enabled
    public void vibrate() {
        int state;
        if (this.vibrator == null) {
            this.vibrator = (Vibrator) getSystemService(Vibrator.class);
        }
        // A missing `haptic_feedback_enabled` setting reads as 1 and so allows vibration.
        if (this.vibrator != null && (state = Settings.System.getInt(getContentResolver(), "haptic_feedback_enabled", 1)) != 0) {
            Class cls = this.vibrator.getClass();
            try {
                if (this.vibratorProMethod == null) {
                    // `getDeclaredMethod` finds only a method declared on the vibrator's runtime
                    // class itself. If the lookup or the invoke fails, the exception is swallowed
                    // and nothing vibrates; after a failed lookup the cache stays null, so the
                    // lookup is tried again on the next call.
                    this.vibratorProMethod = cls.getDeclaredMethod("vibratorPro", Integer.TYPE, Long.TYPE, Integer.TYPE);
                }
                this.vibratorProMethod.invoke(this.vibrator, Integer.valueOf(113), -1, -1);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Gives the recycler a vertical linear layout, attaches a `NestedScrollHelper` with zero
     * padding and an enabled scroll bar, and ties the toolbar divider to nested scroll events.
     */
    public void setupNestedScrolling(VRecyclerView recyclerView, NestedScrollLayout nestedScrollLayout) {
        recyclerView.setLayoutManager(createLayoutManager(recyclerView));
        this.nestedScrollHelper = createNestedScrollHelper(recyclerView);
        this.nestedScrollHelper.setScrollBarEnabled(true);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                BaseActivity.this.nestedScrollHelper.setScrollBarShow(true);
            }
        });
        nestedScrollLayout.setNestedListener(new NestedScrollListener() {
            @Override // nestedscroll.NestedScrollListener
            public void onScrollStart() {
            }

            @Override // nestedscroll.NestedScrollListener
            public void onScrollEnd() {
            }

            @Override // nestedscroll.NestedScrollListener
            public void onScrollCancel() {
            }

            @Override // nestedscroll.NestedScrollListener
            public void onScrollChange(View nestedScrollView, int l, int t, int i3, int i4) {
                // `canScrollVertically(-1)` is true when the content can still scroll up, that is,
                // when the list is not at its top, so the divider shows only once content has
                // moved under the toolbar.
                if (!BaseActivity.this.mIsLowAndroid) {
                    BaseActivity.this.toolbar.setTitleDividerVisibility(recyclerView.canScrollVertically(-1));
                }
            }

            @Override // nestedscroll.NestedScrollListener
            public void onOverScrollOffset(float percentage) {
                if (BaseActivity.this.nestedScrollHelper != null) {
                    // The helper receives each overscroll percentage before the divider is
                    // decided.
                    BaseActivity.this.nestedScrollHelper.updateOffset(percentage);
                }
                if (!BaseActivity.this.mIsLowAndroid) {
                    // Negative overscroll shows the divider, positive overscroll hides it, and
                    // exactly 0 falls back to the scroll position. For example, -0.2 shows it and
                    // 0.3 hides it.
                    if (percentage < 0.0f) {
                        BaseActivity.this.toolbar.setTitleDividerVisibility(true);
                    } else if (percentage > 0.0f) {
                        BaseActivity.this.toolbar.setTitleDividerVisibility(false);
                    } else {
                        BaseActivity.this.toolbar.setTitleDividerVisibility(recyclerView.canScrollVertically(-1));
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The stored state is compared with a fresh reading before being overwritten, so other
        // screens are notified only when the narrow-window state actually flips.
        boolean orientationChanged = this.mIsPad != AudioFxUtils.isFoldableWindowNarrow(this);
        this.mIsPad = AudioFxUtils.isFoldableWindowNarrow(this);
        if (orientationChanged) {
            ActivityTracker.getInstance().notifyListeners();
        }
        // A narrow window gives unspecified orientation (-1) and anything else gives portrait (1),
        // the same mapping the tracker listener uses.
        setRequestedOrientation(AudioFxUtils.isFoldableWindowNarrow(this) ? -1 : 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudioEffectLog.logWarning("BaseActivity", "onCreate:" + getClass().getSimpleName());
        // `contentLayout` is still null here, so `inflate` with a null root returns the inflated
        // wrapper itself. The cast requires the root of `activity_base_vtoolbar` to be a
        // `LinearLayout`.
        this.contentLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_base_vtoolbar, this.contentLayout);
        this.toolbar = (VToolbar) this.contentLayout.findViewById(R.id.base_vtoolbar);
        // On ROM versions at or below 5.0 the title divider stays visible all the time, and the
        // scroll helpers skip their divider updates.
        mIsLowAndroid = DisplayUtils.getRomVersion() <= 5.0f;
        if (mIsLowAndroid) {
            this.toolbar.setTitleDividerVisibility(true);
        }
        Window window = getWindow();
        int uiOptions = window.getDecorView().getSystemUiVisibility();
        // Light status and navigation bar flags only outside night mode
        if (ViewUtils.isNightMode(this)) {
            window.getDecorView().setSystemUiVisibility(uiOptions & -8193);
            window.getDecorView().setSystemUiVisibility(uiOptions & -8209);
        } else {
            window.getDecorView().setSystemUiVisibility(uiOptions | 8192);
            window.getDecorView().setSystemUiVisibility(uiOptions | 8208);
        }
        // Paired with the removal in `onDestroy`. Between the two, any `notifyListeners` call can
        // change this activity's requested orientation.
        ActivityTracker.getInstance().addListener(orientationListener);
        mIsPad = AudioFxUtils.isFoldableWindowNarrow(this);
        setupWindowInsets();
    }

    protected void setupWindowInsets() {
        // The insets listener is attached to the framework's `android.R.id.content` view.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (v, insets) -> applyWindowInsets(v, insets));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.getInstance().removeListener(orientationListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this as the current activity, whose class and window state the orientation
        // listener compares against.
        ActivityTracker.getInstance().setActivity(this);
    }

    public void setupListScrollBar(VFastListView listView) {
        // Both scroll bar helpers follow the same pattern: enable the bar and show it from a
        // posted runnable. Outside low ROM versions, they also show the title divider only while
        // the view can scroll up.
        listView.setScrollBarEnabled(true);
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setScrollBarShow(true);
            }
        });
        if (!mIsLowAndroid) {
            listView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    BaseActivity.this.toolbar.setTitleDividerVisibility(listView.canScrollVertically(-1));
                }
            });
        }
    }

    public void setupScrollViewScrollBar(VFastScrollView scrollView) {
        scrollView.setScrollBarEnabled(true);
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.setScrollBarShow(true);
            }
        });
        if (!mIsLowAndroid) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    BaseActivity.this.toolbar.setTitleDividerVisibility(scrollView.canScrollVertically(-1));
                }
            });
        }
    }

    public void clearToolbarMenu() {
        this.toolbar.clearMenu();
    }

    public void setupNavigationBack() {
        // Clicking the navigation icon runs `onBackPressed`.
        setNavigationIconRes(3859);
        setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.onBackPressed();
            }
        });
    }

    public void setNavigationClickListener(View.OnClickListener navigationListener) {
        this.toolbar.setNavigationOnClickListener(navigationListener);
    }

    public void setNavigationIconRes(int resId) {
        this.toolbar.setNavigationIcon(resId);
    }

    public void setToolbarTitleRes(int resId) {
        setToolbarTitle(getResources().getString(resId));
    }

    public void setToolbarTitle(String title) {
        this.toolbar.setTitle(title);
    }

    public void setupListTitleClick(final ListView listView) {
        this.toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title scrolls to the first item. The `ScrollView`,
                // `NestedScrollView` and recycler variants above do the same for their view types.
                listView.smoothScrollToPosition(0);
            }
        });
    }
}
