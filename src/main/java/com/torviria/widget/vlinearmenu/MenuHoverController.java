/*
 * Registers the menu's item text views as hover targets with a hover manager that is reached only
 * through reflection. scheduleUpdate posts through the RecyclerView's queue and then sends handler
 * message 255 with a 300 ms delay, removing any pending one, so bursts of requests collapse into a
 * single rebuild. The rebuild clears this menu's targets, checks for a manager and hover support,
 * collects the visible items with sizes in dp, then registers them and updates their positions.
 * setRecyclerView must be called before updates do anything, and attachHoverManager or
 * setHoverManager supplies the manager. Support requires screenSizeClass 2, the enabled flag and
 * an attached menu view.
 */
package com.torviria.widget.vlinearmenu;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import utils.ReflectUtils;
import utils.ResourceUtils;
import utils.VDrawableUtils;

public class MenuHoverController {

    private Handler handler;
    /**
     * Static, so the color resource is looked up once and shared by all instances; a lookup that
     * returns 0 is retried on the next attach.
     */
    private static int shadowResId = 0;
    /**
     * Held as a plain Object because every call on it is made reflectively by method name.
     */
    private Object hoverManager;

    private boolean enabled = true; // 标准是否打开标准按钮悬浮
    private ViewGroup rootView;

    private VLinearMenuView menuView;
    private ViewGroup parentView;
    private RecyclerView recyclerView;

    /**
     * The three lists stay index-aligned because each target appends to all of them together.
     * Width is the view's dp width plus 22 and height plus 10, each capped by the reference view.
     * Example: text 40x20 dp beside a 48x48 dp icon gives min(62, 48) = 48 wide and min(30, 48) =
     * 30 high.
     */
    private static void addHoverTarget(List<View> targetList, List<Integer> targetWidthList, List<Integer> targetHeightList, View view, View referenceView) {
        if (view == null) {
            return;
        }
        targetList.add(view);
        int expandedItemWidth = ResourceUtils.px2Dp(view.getMeasuredWidth()) + 22;
        int expandedItemHeight = ResourceUtils.px2Dp(view.getMeasuredHeight()) + 10;
        int referenceItemWidth = ResourceUtils.px2Dp(referenceView.getMeasuredWidth());
        int referenceItemHeight = ResourceUtils.px2Dp(referenceView.getMeasuredHeight());
        int realExpandedItemWidth = Math.min(expandedItemWidth, referenceItemWidth);
        int realExpandedItemHeight = Math.min(expandedItemHeight, referenceItemHeight);
        targetWidthList.add(realExpandedItemWidth);
        targetHeightList.add(realExpandedItemHeight);
    }

    public MenuHoverController(VLinearMenuView menuView) {
        this.menuView = menuView;
        // The handler runs on the main looper, so the reflective calls and the view reads happen
        // on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 255:
                        // Old targets are cleared before the checks so they are removed even when
                        // the rebuild stops early below.
                        clearHoverTargets();
                        if (hoverManager == null) {
                            return;
                        }
                        if (!isHoverSupported()) {
                            return;
                        }
                        List<View> targetList = new ArrayList<>();
                        List<Integer> targetWidthList = new ArrayList<>();
                        List<Integer> targetHeightList = new ArrayList<>();
                        Object scene = collectHoverTargets(targetList, targetWidthList, targetHeightList);
                        Class<?> sceneClass = loadClass("com.vivo.widget.hover.base.Scene");
                        // If the scene class cannot be loaded, nothing is registered and the
                        // cleared state stands.
                        if (sceneClass == null) {
                            return;
                        }
                        // The parameter type array must match the target method's signature
                        // exactly for the reflective lookup to find it.
                        ReflectUtils.invokeMethod(
                                hoverManager,
                                "addHoverTargets",
                                new Class<?>[] {
                                        java.util.List.class,
                                        View.class,
                                        sceneClass,
                                        java.util.List.class,
                                        java.util.List.class,
                                        Integer.TYPE
                                },
                                new Object[] {
                                        targetList,
                                        parentView,
                                        scene,
                                        targetWidthList,
                                        targetHeightList,
                                        8
                                });
                        ReflectUtils.invokeMethod(hoverManager, "updateAllTargetsPosition", new Class<?>[0], new Object[0]);
                        return;
                }
            }
        };
    }

    private Class<?> loadClass(String name) {
        Class<?> result = null;
        try {
            // Any failure to load the class is swallowed and reported as null.
            result = Class.forName(name);
        } catch (Exception ignore) {
        }
        return result;
    }

    private Object collectHoverTargets(List<View> targetList, List<Integer> targetWidthList, List<Integer> targetHeightList) {
        // Only children currently attached to the RecyclerView are visited, so items scrolled in
        // later are registered only after another scheduleUpdate.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View itemView = recyclerView.getChildAt(i);
            View iconView = itemView.findViewById(LayoutIds.menuIcon);
            View menuText = itemView.findViewById(LayoutIds.menuText);
            // The text view is the hover target and the icon view in the same item caps its size.
            addHoverTarget(targetList, targetWidthList, targetHeightList, menuText, iconView);
        }
        return ReflectUtils.newInstance(
                "com.vivo.widget.hover.scene.SingleScene", new Class<?>[0], new Object[0]);
    }

    private void postMessage(Message msg, boolean remove, long delayTime) {
        if (msg == null) {
            return;
        }
        // Removing pending messages with the same code debounces updates, e.g. three requests
        // within 300 ms produce one rebuild, 300 ms after the last one.
        if (remove) {
            handler.removeMessages(msg.what);
        }
        handler.sendMessageDelayed(msg, delayTime);
    }

    private boolean isHoverSupported() {
        return menuView.getResponsiveState() != null
                && menuView.getResponsiveState().screenSizeClass
                        == 2
                && enabled
                && menuView.isAttachedToWindow();
    }

    /**
     * Does nothing if a manager already exists, hover is unsupported, or no Activity or Window is
     * found; otherwise the manager is built on the window's decor view.
     */
    public void attachHoverManager() {
        if (hoverManager != null) {
            return;
        }
        if (!isHoverSupported()) {
            return;
        }
        Context context = menuView.getContext();
        Activity activity = VDrawableUtils.getActivity(context);
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (shadowResId == 0) {
            String pkgName = context.getPackageName();
            shadowResId = ResourceUtils.getIdentifier(context, "vigour_shadow_light_background", "color", pkgName);
        }
        hoverManager = VDrawableUtils.createHoverManager(decorView, shadowResId);
    }

    public void clearHoverTargets() {
        Object object = hoverManager;
        if (object == null) {
            return;
        }
        // Only targets registered under parentView are cleared, leaving other parents' targets
        // with the manager.
        ReflectUtils.invokeMethod(
                object,
                "clearTargetsByParent",
                new Class<?>[] {
                    View.class
                },
                new Object[] {
                    parentView
                });
    }

    public void setHoverManager(Object object) {
        // The old manager's targets are cleared before the reference is replaced, and registration
        // with the new one is scheduled.
        clearHoverTargets();
        hoverManager = object;
        scheduleUpdate();
    }

    public void setEnabled(boolean enabled) {
        // Repeated calls with the same value are ignored; disabling clears the targets, and
        // enabling attaches a manager and schedules registration.
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        if (!enabled) {
            clearHoverTargets();
        } else {
            attachHoverManager();
            scheduleUpdate();
        }
    }

    public void setRecyclerView(RecyclerView rv) {
        this.recyclerView = rv;
        this.rootView = (ViewGroup) menuView.getRootView();
        // parentView is the menu view itself and serves as the key for adding and clearing
        // targets.
        this.parentView = menuView;
    }

    public void scheduleUpdate() {
        // Without a RecyclerView there is nothing to collect, so updates are dropped until
        // setRecyclerView is called.
        if (recyclerView == null) {
            return;
        }
        // The rebuild reads measured sizes, so it is deferred through the RecyclerView's queue and
        // the 300 ms delay instead of running inline.
        recyclerView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        postMessage(handler.obtainMessage(255), true, 300);
                    }
                });
    }
}
