/*
 * Combines AnimatorListenerAdapter's empty lifecycle callbacks with per-frame ValueAnimator
 * updates; subclasses supply onAnimationUpdate.
 */
package com.torviria.widget.edittext;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public abstract class ColorAnimatorListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
}
