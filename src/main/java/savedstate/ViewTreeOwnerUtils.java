package savedstate;

import android.view.View;

import androidx.savedstate.SavedStateRegistryOwner;

public abstract class ViewTreeOwnerUtils {
  /**
   * Stores the given {@link SavedStateOwner} on {@code view} as a tag under {@link
   * SavedStateIds#viewTreeOwnerTag}.
   */
  public static final void setTreeOwner(View view, SavedStateRegistryOwner owner) {
    // Last call wins; setting again replaces the owner stored on this view.
    view.setTag(SavedStateIds.viewTreeOwnerTag, owner);
  }
}
