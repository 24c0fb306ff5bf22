// Stand-in for the phone maker's scroll-bar helper: drives the list's own scroll bar.
package scrollhelper;

import android.view.View;

public class NestedScrollHelper {
    private final View view;

    NestedScrollHelper(View view) {
        this.view = view;
    }

    public void setScrollBarEnabled(boolean enabled) {
        view.setVerticalScrollBarEnabled(enabled);
    }

    public void setScrollBarShow(boolean show) {
        view.setScrollbarFadingEnabled(!show);
    }

    public void updateOffset(float offset) {
    }
}
