/*
 * Id resources used as keys for View.setTag(int, Object). Because they are resource ids, they
 * cannot collide with other tag keys in the app.
 */
package utils;

import com.vivo.audiofx.R;

/** View tag keys of the anchor press/release animation. */
public final class AnimationKeys {
    public static final int ANIMATION_STATE = R.id.vlistpopup_anchor_animation_state;
    public static final int PRESS_ANIMATOR = R.id.vlistpopup_anchor_press_animator;
    public static final int RELEASE_ANIMATOR = R.id.vlistpopup_anchor_release_animator;
}
