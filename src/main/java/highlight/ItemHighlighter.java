/*
 * Marks a row by swapping in a flat colour background. It can then fade that colour to clear and
 * put the row's earlier background back. Each call builds its own drawable and animator, and
 * nothing is kept between calls.
 */
package highlight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Flashes a translucent background over a row (the item a settings search pointed at) and fades
 * it out, then gives the row its own background back.
 */
public class ItemHighlighter {
    private static final int HIGHLIGHT_COLOR = Color.argb(0x40, 0x45, 0x7a, 0xf7);

    public ItemHighlighter(Context context) {
    }

    public void highlight(final View row, boolean animate) {
        final Drawable original = row.getBackground();
        final ColorDrawable flash = new ColorDrawable(HIGHLIGHT_COLOR);
        row.setBackground(flash);
        // Without animation the highlight colour stays as the row's background, and the earlier
        // background is not restored.
        if (!animate) {
            return;
        }
        // Alpha runs from the colour's 0x40 (64) down to 0, after an 800 ms pause and over 700 ms,
        // so the row returns to normal about 1.5 s later.
        ValueAnimator fade = ValueAnimator.ofInt(Color.alpha(HIGHLIGHT_COLOR), 0);
        fade.setStartDelay(800);
        fade.setDuration(700);
        fade.addUpdateListener(animator -> {
            flash.setAlpha((int) animator.getAnimatedValue());
            // Only the final update has fraction 1, so the original background is put back once,
            // after the fade ends.
            if (animator.getAnimatedFraction() >= 1f) {
                row.setBackground(original);
            }
        });
        fade.start();
    }
}
