package checkbox;

import android.widget.CompoundButton;

/** Told when a VCheckBox's multi status (0 unchecked, 1 checked, 2 partly checked) changes. */
public interface CheckMultiStatusChangeListener {
    void onCheckMultiStatusChanged(CompoundButton button, int checkMultiStatus);
}
