package app.ui;

import android.os.Bundle;

/**
 * Same once-only lazy load as LazyFragment, built on the recycler base fragment.
 */
public abstract class LazyRecyclerFragment extends BaseRecyclerFragment {
  /**
   * Indicates whether the fragment has been loaded.
   */
  public boolean loaded;

  /**
   * Indicates whether the fragment is currently visible to the user.
   */
  public boolean visible;

  /**
   * Indicates whether the fragment's activity has been created.
   */
  public boolean created;


  /**
   * Checks if the fragment is currently visible to the user.
   * If the fragment is visible and has been created but not loaded,
   * it triggers the lazy loading process.
   */
  public final void tryLoadData() {
    if (this.visible && this.created && !loaded){
      onLazyLoad();
      // Never reset, so a later visibility change does not reload.
      loaded = true;
    }
  }

  /**
   * Invoked when the fragment's activity has been created.
   * Sets the {@code created} flag to true.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // No load is attempted here; loading waits for the next setUserVisibleHint call even if the
    // fragment is already visible.
    this.created = true;
  }

  /**
   * Abstract method to be implemented by subclasses.
   * It is called when the fragment is ready for lazy loading.
   */
  public abstract void onLazyLoad();

  /**
   * Called when the fragment's visibility changes.
   * Attempts to load data if the fragment's activity
   * has been created.
   *
   * @param isVisibleToUser true if the fragment is visible
   *                        to the user, false otherwise
   */
  @Override
  public final void setUserVisibleHint(boolean isVisibleToUser) {
    // Final here, so subclasses cannot change what triggers the load.
    super.setUserVisibleHint(isVisibleToUser);
    this.visible = isVisibleToUser;
    tryLoadData();
  }
}
