/*
 * Abstract Drawable that is also Animatable, visible only within its package.
 */
package drawable;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

abstract class AnimatedDrawable extends Drawable implements Animatable {}
