/*
 * A single-method callback that receives the changed button and its new integer status, so a
 * lambda can implement it.
 */
package checkbox;

import android.widget.CompoundButton;

/** Told when a VCheckBox's multi status (10 checked, 20 partly checked, 30 unchecked) changes. */
public interface CheckMultiStatusChangeListener {
    void onCheckMultiStatusChanged(CompoundButton button, int checkMultiStatus);
}
