// Stand-in for the phone maker's spring-scroll listener interface.
package nestedscroll;

import android.view.View;

public interface NestedScrollListener {
    void onScrollStart();

    void onScrollEnd();

    void onScrollCancel();

    void onScrollChange(View view, int l, int t, int oldl, int oldt);

    void onOverScrollOffset(float percentage);
}
