/*
 * Has one click method, so a lambda can implement it.
 */
package callback;

import android.view.View;

/** Click target of the ear and listening-test screens. */
public interface AudioTestCallback {
    void onClick(View v);
}
