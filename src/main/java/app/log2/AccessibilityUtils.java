/*
 * Installs accessibility delegates that make views read as radio buttons, switches, toggles or
 * play/pause buttons for screen readers. Each method stores its arguments in an anonymous
 * delegate, and the node is rebuilt from those stored values whenever a service asks for it. When
 * the visual state changes, the caller must call the method again to update what is announced.
 * Setting a delegate replaces any earlier one on the view, so only the latest call per view takes
 * effect. Methods that use ViewCompat work on AccessibilityNodeInfoCompat nodes, and the others
 * work on the platform AccessibilityNodeInfo.
 */
package app.log2;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RadioButton;
import android.widget.Switch;

import androidx.core.view.ViewCompat;

import com.torviria.widget.listitem.VListContent;
import com.vivo.audiofx.R;

import app.audiofx.ipc.ReflectUtils;

public abstract class AccessibilityUtils {
    public static void setRadioButtonAccessibility(Context context, View view, String checkContentDescription, boolean checked) {
        ViewCompat.setAccessibilityDelegate(view, new androidx.core.view.AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat accessibilityActionIds) {
                super.onInitializeAccessibilityNodeInfo(host, accessibilityActionIds);
                // Super has already filled in the view's default node info; reporting the
                // RadioButton class name on top of it makes services announce the radio-button
                // role.
                accessibilityActionIds.setClassName(RadioButton.class.getName());
                // A null or empty description leaves whatever description super copied from the
                // view.
                if (!TextUtils.isEmpty(checkContentDescription)) {
                    accessibilityActionIds.setContentDescription(checkContentDescription);
                }
                accessibilityActionIds.setCheckable(true);
                accessibilityActionIds.setChecked(checked);
                if (checked) {
                    // A checked radio button can not be clicked again.
                    accessibilityActionIds.removeAction(AccessibilityActionCompat.ACTION_CLICK);
                    accessibilityActionIds.setClickable(false);
                } else {
                    // Unchecked: the click action is relabelled with the R.string.check text,
                    // which services read out as the action hint.
                    accessibilityActionIds.addAction(new AccessibilityActionCompat(AccessibilityActionCompat.ACTION_CLICK.getId(), context.getString(R.string.check)));
                }
            }
        });
    }

    /**
     * Reads a VListContent row as one switch whose checked state is the stored enabled flag; a
     * null row is ignored.
     */
    public static void setSwitchAccessibility(Context context, VListContent vListContent, boolean enabled) {
        if (vListContent == null) {
            return;
        }
        if (vListContent.getSwitchView() != null) {
            // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, so the inner switch gets no focus of its own
            // and the whole row is read once.
            vListContent.getSwitchView().setImportantForAccessibility(2);
        }
        ViewCompat.setAccessibilityDelegate(vListContent, new androidx.core.view.AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat accessibilityActionIds) {
                super.onInitializeAccessibilityNodeInfo(host, accessibilityActionIds);
                // Joins title and subtitle with a dot: title "Bass" and subtitle "Boost" give
                // "Bass.Boost", a subtitle alone gives ".Boost", and with neither, the description
                // super set is kept.
                String accessibilityTitle = "";
                if (vListContent.getTitleView() != null && !TextUtils.isEmpty(vListContent.getTitleView().getText())) {
                    accessibilityTitle = accessibilityTitle + vListContent.getTitleView().getText();
                }
                if (vListContent.getSubtitleView() != null && !TextUtils.isEmpty(vListContent.getSubtitleView().getText())) {
                    accessibilityTitle = accessibilityTitle + "." + vListContent.getSubtitleView().getText();
                }
                if (!TextUtils.isEmpty(accessibilityTitle)) {
                    accessibilityActionIds.setContentDescription(accessibilityTitle);
                }
                accessibilityActionIds.setClassName(Switch.class.getName());
                accessibilityActionIds.setChecked(enabled);
                // The click label is the switch hint whether enabled is true or false.
                accessibilityActionIds.addAction(new AccessibilityActionCompat(AccessibilityActionCompat.ACTION_CLICK.getId(), context.getString(R.string.talkback_action_switch)));
            }
        });
    }

    /**
     * Keeps the view's own touch handling but stops services from offering it as clickable; the
     * removal runs after super so the click action super added is gone.
     */
    public static void setNonCheckableAccessibility(View view) {
        ViewCompat.setAccessibilityDelegate(view, new androidx.core.view.AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat accessibilityActionIds) {
                super.onInitializeAccessibilityNodeInfo(host, accessibilityActionIds);
                accessibilityActionIds.setClickable(false);
                accessibilityActionIds.removeAction(AccessibilityActionCompat.ACTION_CLICK);
            }
        });
    }

    public static void setListenButtonAccessibility(Context context, View view, boolean playing) {
        if (view == null) {
            return;
        }
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo accessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, accessibilityNodeInfo);
                // An empty class name drops the role, so only the description and state are read.
                accessibilityNodeInfo.setClassName("");
                // While playing, the state is the listen_playing text; otherwise the state
                // description is set to empty.
                ReflectUtils.invokeCharSequenceMethod(accessibilityNodeInfo, "setStateDescription", playing ? context.getString(R.string.listen_playing) : "");
                accessibilityNodeInfo.setContentDescription(context.getString(playing ? R.string.listen_button : R.string.listen_play_button));
                // The click label names what a tap does next: pause while playing, play otherwise.
                accessibilityNodeInfo.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityActionCompat.ACTION_CLICK.getId(), context.getString(playing ? R.string.talkback_action_pause : R.string.talkback_action_play)));
            }
        });
    }

    /**
     * Only the state description changes; class, description and actions stay as super filled
     * them, and below API 30 the node is left as is.
     */
    public static void setCheckedStateAccessibility(Context context, View view, boolean checked) {
        if (view == null) {
            return;
        }
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo accessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, accessibilityNodeInfo);
                if (accessibilityNodeInfo == null) {
                    return;
                }
                // setStateDescription exists from API 30 on.
                if (Build.VERSION.SDK_INT >= 30) {
                    ReflectUtils.invokeCharSequenceMethod(accessibilityNodeInfo, "setStateDescription", checked ? context.getString(R.string.listen_checked) : context.getString(R.string.listen_not_check));
                }
            }
        });
    }

    /**
     * With switchAccess the view stays clickable in both states, and its click label flips between
     * uncheck and check. Without it the view acts like a radio button and loses its click action
     * once checked.
     */
    public static void setCheckAccessibility(Context context, View view, boolean checked, boolean switchAccess) {
        if (view == null) {
            return;
        }
        ViewCompat.setAccessibilityDelegate(view, new androidx.core.view.AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat accessibilityActionIds) {
                super.onInitializeAccessibilityNodeInfo(host, accessibilityActionIds);
                if (switchAccess) {
                    accessibilityActionIds.addAction(new AccessibilityActionCompat(AccessibilityActionCompat.ACTION_CLICK.getId(), context.getString(checked ? R.string.uncheck : R.string.check)));
                } else if (checked) {
                    accessibilityActionIds.removeAction(AccessibilityActionCompat.ACTION_CLICK);
                    accessibilityActionIds.setClickable(false);
                } else {
                    accessibilityActionIds.addAction(new AccessibilityActionCompat(AccessibilityActionCompat.ACTION_CLICK.getId(), context.getString(R.string.check)));
                }
            }
        });
    }

    public static void setToggleAccessibility(Context context, View view, String checkContentDescription, boolean checked) {
        if (view == null) {
            return;
        }
        ViewCompat.setAccessibilityDelegate(view, new androidx.core.view.AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat accessibilityActionIds) {
                super.onInitializeAccessibilityNodeInfo(host, accessibilityActionIds);
                // A checked toggle is reported as selected rather than checkable, so services
                // announce selection instead of a checked state; unchecked, it is reported as
                // checkable and not checked.
                if (checked) {
                    accessibilityActionIds.setCheckable(false);
                    accessibilityActionIds.setSelected(true);
                } else {
                    accessibilityActionIds.setCheckable(true);
                    accessibilityActionIds.setChecked(false);
                }
                if (!TextUtils.isEmpty(checkContentDescription)) {
                    accessibilityActionIds.setContentDescription(checkContentDescription);
                }
                // Same click rule as the radio button: a checked toggle offers no click, and an
                // unchecked one offers a click labelled with R.string.check.
                if (checked) {
                    accessibilityActionIds.removeAction(AccessibilityActionCompat.ACTION_CLICK);
                    accessibilityActionIds.setClickable(false);
                } else {
                    accessibilityActionIds.addAction(new AccessibilityActionCompat(AccessibilityActionCompat.ACTION_CLICK.getId(), context.getString(R.string.check)));
                }
            }
        });
    }
}
