package savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;

/**
 * Ties one SavedStateRegistry to one owner; the registry is created with the controller and never
 * replaced.
 */
public final class SavedStateController {
  public static final Companion companion = new Companion();
  private final SavedStateOwner owner;
  private boolean attached;
  private final SavedStateRegistry savedStateRegistry;

  private SavedStateController(SavedStateOwner owner) {
    this.owner = owner;
    this.savedStateRegistry = new SavedStateRegistry();
  }

  public static final SavedStateController create(SavedStateOwner owner) {
    return companion.create(owner);
  }

  public final SavedStateRegistry getSavedStateRegistry() {
    return this.savedStateRegistry;
  }

  /**
   * Adds a {@link Recreator} to the owner's lifecycle and attaches the registry to it.
   *
   * <p>An {@link IllegalStateException} will be thrown if the owner is not in {@link
   * Lifecycle.State#INITIALIZED} state.
   */
  public final void performAttach() {
    Lifecycle lifecycle = this.owner.getLifecycle();
    if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED)
      throw new IllegalStateException("Restarter must be created only during owner's initialization stage".toString());
    // This throws before anything is registered, so an owner past INITIALIZED gets neither a
    // Recreator nor an attached registry.
    lifecycle.addObserver(new Recreator(this.owner));
    this.savedStateRegistry.e(lifecycle);
    // Set only after both steps succeed, so a throw above leaves it false and a later
    // performRestore tries to attach again.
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
    this.savedStateRegistry.f(savedState);
  }

  /**
   * Saves the registry's state into {@code outBundle}.
   *
   * @param outBundle {@link Bundle} in which the information is saved
   */
  public final void performSave(Bundle outBundle) {
    this.savedStateRegistry.g(outBundle);
  }

  public static final class Companion {
    private Companion() {
    }

    /**
     * Creates a {@link SavedStateController} for the given owner.
     *
     * @param owner an owner of the SavedState.
     */
    public final SavedStateController create(SavedStateOwner owner) {
      // The only construction path, since the constructor is private.
      return new SavedStateController(owner);
    }
  }
}
