/*
 * Lets a span inside accessible text trigger an action on a node: each click packs the span's id
 * into a Bundle and performs the stored action id on the stored node.
 */
package accessibility.span;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * {@link ClickableSpan} that forwards a click as an action carrying the span id.
 */
public final class AccessibilityClickableSpan extends ClickableSpan {

    private final int spanId;
    private final AccessibilityNodeInfoCompat target;
    private final int actionId;

    public AccessibilityClickableSpan(final int spanId,
                                      final AccessibilityNodeInfoCompat target,
                                      final int actionId)
    {
        this.spanId = spanId;
        this.target = target;
        this.actionId = actionId;
    }

    @Override
    public void onClick(View widget)
    {
        Bundle arguments = new Bundle();
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        // The node and action id are the same on every click, so only the span id in the bundle
        // tells the receiver which span was clicked.
        target.performAction(actionId, arguments);
    }

}
