// Stand-in for the builder of the phone maker's scroll-bar helper.
package scrollhelper;

import android.view.View;

public class NestedScrollHelperBuilder {
    private final View view;

    public NestedScrollHelperBuilder(View view) {
        this.view = view;
    }

    public NestedScrollHelperBuilder setPadding(int left, int top, int right, int bottom) {
        return this;
    }

    public NestedScrollHelper build() {
        return new NestedScrollHelper(view);
    }
}
