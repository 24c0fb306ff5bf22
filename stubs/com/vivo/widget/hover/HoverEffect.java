// Stand-in for the phone maker's pointer-hover effect: no hover effect on this host.
package com.vivo.widget.hover;

import android.view.View;

import com.vivo.widget.hover.scene.SingleScene;

public class HoverEffect {
    public void addHoverTarget(View view, SingleScene scene, int width, int height, int radius) {
    }

    public void clearTargetsByParent(View parent) {
    }

    public void updateTargetsPosition(View parent) {
    }
}
