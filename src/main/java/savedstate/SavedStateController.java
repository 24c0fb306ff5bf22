package savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryController;
import androidx.savedstate.SavedStateRegistryOwner;

/**
 * Ties one SavedStateRegistry to one owner; the registry is created with the controller and never
 * replaced.
 */
public final class SavedStateController {
  public static final Companion companion = new Companion();
  private final SavedStateRegistryOwner owner;
  private boolean attached;
  private final SavedStateRegistryController savedStateRegistry;

  private SavedStateController(SavedStateRegistryOwner owner) {
    this.owner = owner;
    this.savedStateRegistry = SavedStateRegistryController.create(owner);
  }

  public static final SavedStateController create(SavedStateRegistryOwner owner) {
    return companion.create(owner);
  }

  public final SavedStateRegistry getSavedStateRegistry() {
    return this.savedStateRegistry.getSavedStateRegistry();
  }

  /**
   * Checks that the owner is still initializing and marks the registry as attached.
   *
   * <p>An {@link IllegalStateException} will be thrown if the owner is not in {@link
   * Lifecycle.State#INITIALIZED} state.
   */
  public final void performAttach() {
    Lifecycle lifecycle = this.owner.getLifecycle();
    if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED)
      throw new IllegalStateException("Restarter must be created only during owner's initialization stage".toString());
    // The Recreator is added and the registry attached by the controller's performAttach.
    this.savedStateRegistry.performAttach();
    this.attached = true;
  }

  /**
   * Calls {@link #performAttach} if needed and then restores the registry from {@code savedState}.
   *
   * <p>An {@link IllegalStateException} will be thrown if the owner's lifecycle is already at
   * least at {@link Lifecycle.State#STARTED}.
   *
   * @param savedState A state consumed at restoration
   */
  public final void performRestore(Bundle savedState) {
    // Restore attaches on demand, so callers may skip performAttach, but the owner must then still
    // be INITIALIZED.
    if (!this.attached)
      performAttach();
    Lifecycle lifecycle = this.owner.getLifecycle();
    // Restoring is allowed only while the owner is below STARTED, for example INITIALIZED or
    // CREATED.
    if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
      String str = "performRestore cannot be called when owner is " + lifecycle.getCurrentState();
      throw new IllegalStateException(str.toString());
    }
    this.savedStateRegistry.performRestore(savedState);
  }

  /**
   * Saves the registry's state into {@code outBundle}.
   *
   * @param outBundle {@link Bundle} in which the information is saved
   */
  public final void performSave(Bundle outBundle) {
    this.savedStateRegistry.performSave(outBundle);
  }

  public static final class Companion {
    private Companion() {
    }

    /**
     * Creates a {@link SavedStateController} for the given owner.
     *
     * @param owner an owner of the SavedState.
     */
    public final SavedStateController create(SavedStateRegistryOwner owner) {
      // The only construction path, since the constructor is private.
      return new SavedStateController(owner);
    }
  }
}
