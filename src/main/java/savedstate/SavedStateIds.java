package savedstate;

/**
 * View tag key; setTreeOwner stores the owner on a view under it.
 */
public abstract class SavedStateIds {
  // Resource id used as the view tag key under which the owner is stored
  public static final int viewTreeOwnerTag = 2131297114;
}
