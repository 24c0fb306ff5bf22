/*
 * Slides the menu in and out by animating translationY. Two lazily created ValueAnimators each
 * animate a float named "alpha" that is really a translation fraction: show runs toward 0 (no
 * offset) and hide toward 1 (a full translationRange offset). Each frame multiplies the fraction
 * by translationRange and applies it to the RecyclerView container when the menu type is 1,
 * otherwise to the menu view. Show makes the view VISIBLE when it starts and hide makes it GONE
 * when it ends; both then ask the hover controller to refresh its targets. Starting one direction
 * while the other runs continues from the running value, so reversing mid-way does not jump.
 */
package com.torviria.widget.vlinearmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

import utils.DrawableUtils;
import utils.VDrawableUtils;

public class MenuAnimator {
    private MenuHoverController hoverController;
    private VLinearMenuView menuView;

    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * -1 is outside the animated 0 to 1 range, so the first frame after creation always differs
     * and is applied.
     */
    private float showProgress= -1f;
    private float hideProgress= -1f;

    /**
     * Set on each startAnimation call, so a changed range takes effect on the next run.
     */
    private int translationRange;

    private final static PathInterpolator interpolator = new PathInterpolator(0.28F, 0.4F, 0.2F, 1.0F);

    public MenuAnimator(VLinearMenuView menuView) {
        this.menuView = menuView;
    }

    private void applyTranslation(float translation) {
        if (menuView == null) {
            return;
        }
        View target = null;
        // For menu type 1 the RecyclerView container moves; if that container is null, the whole
        // menu view moves instead.
        if (menuView.getLinearMenuType() == 1) {
            target = menuView.getRecyclerViewContainer();
        }
        if (target == null) {
            target = menuView;
        }
        target.setTranslationY(translation);
    }

    /**
     * Creates both animators when either one is missing; the listeners below keep references to
     * menuView and hoverController.
     */
    private void ensureAnimators() {
        if (showAnimator != null && hideAnimator != null) {
            return;
        }
        showAnimator = new ValueAnimator();
        showAnimator.setDuration(400);
        showAnimator.setInterpolator(interpolator);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is set at start so the menu is shown while it slides in.
                VDrawableUtils.setVisibility(menuView, View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (hoverController != null) {
                    hoverController.scheduleUpdate();
                }
            }
        });
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float alpha = (Float) animation.getAnimatedValue();
                if (Float.isNaN(alpha)) {
                    return;
                }
                // Rounding to three decimals and skipping repeats avoids redundant translation and
                // shadow work, e.g. 0.12345 becomes 0.123 and a following 0.1234 is skipped.
                float transAlpha = DrawableUtils.parseFloat(DrawableUtils.format("%.3f", alpha));
                if (showProgress == transAlpha) {
                    return;
                }
                showProgress = transAlpha;
                // Example: progress 0.25 with a 200 px range gives a 50 px offset.
                float translation = showProgress * translationRange;
                applyTranslation(translation);
                if (menuView.isUpdateShadowByAnimation()) {
                    menuView.resetElevationShadow();
                }
            }
        });
        hideAnimator = new ValueAnimator();
        hideAnimator.setDuration(400);
        hideAnimator.setInterpolator(interpolator);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also fires when the animator is cancelled, so a hide cut short by
                // a show still sets GONE here; the show animator's start callback then sets
                // VISIBLE again.
                VDrawableUtils.setVisibility(menuView, View.GONE);
                if (hoverController != null) {
                    hoverController.scheduleUpdate();
                }
            }
        });
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float alpha = (Float) animation.getAnimatedValue();
                if (Float.isNaN(alpha)) {
                    return;
                }
                float transAlpha = DrawableUtils.parseFloat(DrawableUtils.format("%.3f", alpha));
                if (hideProgress== transAlpha) {
                    return;
                }
                hideProgress = transAlpha;
                float translation = hideProgress * translationRange;
                applyTranslation(translation);
                if (menuView.isUpdateShadowByAnimation()) {
                    menuView.resetElevationShadow();
                }
            }
        });
    }

    public void setHoverController(MenuHoverController controller) {
        this.hoverController = controller;
    }

    public void setAnimationCallback(AnimationCallback callback) {

    }

    public void startAnimation(boolean show, int translationRange, boolean enableAnimation) {
        this.translationRange = translationRange;
        ensureAnimators();
        // PropertyValuesHolder 赋值alpha
        hideAnimator.setDuration(enableAnimation ? 400 : 1);
        showAnimator.setDuration(enableAnimation ? 400 : 1);
        if (show) {
            // A request in the direction already running is ignored, and that run keeps its
            // original timing.
            if (showAnimator.isRunning()) {
                return;
            }
            float fromAlpha = 1.0f;
            if (hideAnimator.isRunning()) {
                // Reads the hide animator's current fraction so the show continues from there; the
                // fallback is 1.0, the fully hidden offset.
                fromAlpha = DrawableUtils.toFloat(hideAnimator.getAnimatedValue("alpha"), 1.0f);
            }
            // Cancelling before start matters: the cancelled hide ends and sets GONE, then the
            // show start sets VISIBLE. Example: a hide at 0.4 becomes a show from 0.4 to 0.0 over
            // the full duration.
            hideAnimator.cancel();
            showAnimator.setValues(PropertyValuesHolder.ofFloat("alpha", fromAlpha, 0.0f));
            showAnimator.start();
        } else {
            if (hideAnimator.isRunning()) {
                return;
            }
            float fromAlpha = 0.0f;
            if (showAnimator.isRunning()) {
                // Mirror of the show path: a running show hands over its current fraction,
                // otherwise the hide starts from 0.0.
                fromAlpha = DrawableUtils.toFloat(showAnimator.getAnimatedValue("alpha"), 0.0f);
            }
            showAnimator.cancel();
            hideAnimator.setValues(PropertyValuesHolder.ofFloat("alpha", fromAlpha, 1.0f));
            hideAnimator.start();
        }
    }

    public interface AnimationCallback {
    }
}
