/*
 * Fragment that calls onLazyLoad at most once, only after it is both visible to the user and
 * attached to a created activity. onActivityCreated sets its flag without calling tryLoadData, so
 * a fragment made visible before that point waits for the next setUserVisibleHint call.
 */
package app.ui;

import android.os.Bundle;

import app.base.BaseFragment;

public abstract class LazyFragment extends BaseFragment {
  public boolean activityCreated;
  public boolean loaded;
  public boolean userVisible;
  public BaseActivity hostActivity;

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    userVisible = isVisibleToUser;
    tryLoadData();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    hostActivity = (BaseActivity) getActivity();
    activityCreated = true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public final void tryLoadData() {
    if (userVisible && activityCreated && !loaded) {
      onLazyLoad();
      // The flag is set after onLazyLoad returns, so if onLazyLoad throws, the flag stays false
      // and the next visibility change tries again.
      loaded = true;
    }
  }

  public abstract void onLazyLoad();
}
