/*
 * Checks with Robolectric how AccessibilityUtils.setRadioButtonAccessibility shapes a view's
 * accessibility node. The checkable flag, checked state, description and click action all follow
 * the checked argument across two calls on the same view.
 */
package app.log2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;

import com.vivo.audiofx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityUtilsTest {
    /**
     * Finds the click action in the node's action list, or returns null when the node offers none.
     */
    private static AccessibilityAction clickAction(AccessibilityNodeInfo info) {
        for (AccessibilityAction action : info.getActionList()) {
            if (action.getId() == AccessibilityNodeInfo.ACTION_CLICK) {
                return action;
            }
        }
        return null;
    }

    @Test
    public void radioButtonOffersCheckOnlyWhileUnchecked() {
        Context context = RuntimeEnvironment.getApplication();
        View view = new View(context);
        // The view starts clickable, so the second half can show the helper removing clickability
        // once checked.
        view.setClickable(true);

        AccessibilityUtils.setRadioButtonAccessibility(context, view, "Bass", false);
        AccessibilityNodeInfo info = view.createAccessibilityNodeInfo();
        assertTrue(info.isCheckable());
        assertFalse(info.isChecked());
        assertEquals("Bass", info.getContentDescription());
        // The click action's label is the app's check string, so a screen reader announces a tap
        // as checking.
        assertEquals(context.getString(R.string.check), clickAction(info).getLabel());

        AccessibilityUtils.setRadioButtonAccessibility(context, view, "Bass", true);
        info = view.createAccessibilityNodeInfo();
        assertTrue(info.isChecked());
        // Once checked, the node reports not clickable and has no click action, so a checked
        // button offers no tap to uncheck it.
        assertFalse(info.isClickable());
        assertNull(clickAction(info));
    }
}
