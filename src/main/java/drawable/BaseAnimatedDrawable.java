/*
 * Public abstract base that extends AnimatedDrawable and adds no members.
 */
package drawable;

public abstract class BaseAnimatedDrawable extends AnimatedDrawable {

}
