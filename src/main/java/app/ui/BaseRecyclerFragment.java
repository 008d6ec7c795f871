/*
 * Base fragment for list screens. onCreateView inflates a layout holding a swipe-refresh layout, a
 * recycler view and a full-screen loading view. An empty-state view is inflated from a ViewStub
 * only when it is first needed. The showEmpty methods store the message and icon first, so the
 * first inflation can apply them; later calls write to the existing views directly. A subclass may
 * change the layout through getLayoutResId but must keep these ids.
 */
package app.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;

import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.util.tk.TkRecyclerView;
import com.melvodex.base.view.MelvoDexLoading;
import com.melvodex.trinitunercomv3forums.R;

import app.forum.DrawableUtils;
import app.base.BaseFragment;
import app.util.StringUtils;

public class BaseRecyclerFragment extends BaseFragment {

  public ActionBar actionBar;
  public BaseActivity hostActivity;
  @Deprecated
  public TkRecyclerView recyclerView;
  public MultiSwipeRefreshLayout refreshLayout;
  public MelvoDexLoading loadingView;

  public View emptyView;
  public TextView emptyText;
  public ImageView emptyIcon;
  public int emptyIconRes;
  public String emptyMessage;

  /**
   * @param textMessage 空白提示信息
   * @param iconRes     空白提示Icon
   */
  public final void showEmptyText(@DrawableRes int iconRes, String textMessage) {
    // The values are stored before showEmptyView so that a first inflation picks them up.
    this.emptyMessage = textMessage;
    this.emptyIconRes = iconRes;
    showEmptyView();
    // emptyView stays null while getView() is null, and then nothing is shown here. The stored
    // values are applied by the next showEmptyView call that finds a view.
    if (null != emptyView) {
      emptyView.setVisibility(View.VISIBLE);
      emptyIcon.setImageResource(iconRes);
      emptyText.setText(textMessage);
    }
  }

  public final void showEmptyResource(@StringRes int textRes, @DrawableRes int iconRes) {
    // hostActivity is set in onActivityCreated, so calling this earlier throws
    // NullPointerException.
    this.emptyMessage = hostActivity.getString(textRes);
    this.emptyIconRes = iconRes;
    showEmptyView();
    if (null != emptyView) {
      emptyView.setVisibility(View.VISIBLE);
      emptyIcon.setImageResource(iconRes);
      emptyText.setText(textRes);
    }
  }

  public final void showEmptyView() {
    // The stub is inflated at most once: afterwards emptyView is non-null, so this block is
    // skipped and the stub is never inflated a second time, which a ViewStub does not allow.
    if (null == emptyView && null != getView()) {
      ViewStub viewStub = getView().findViewById(R.id.no_data);
      emptyView = viewStub.inflate();
      if (null == emptyView) return;
      emptyIcon = emptyView.findViewById(R.id.message_icon);
      emptyText = emptyView.findViewById(R.id.message_text);
      emptyView.setVisibility(View.VISIBLE);
      emptyIcon.setImageResource(emptyIconRes);
      emptyText.setText(emptyMessage);
    }
  }

  public final void hideEmptyView() {
    if (null != emptyView) {
      emptyView.setVisibility(View.GONE);
    }
  }

  public final void hideLoadingView() {
    if (null != loadingView) {
      loadingView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    hostActivity = (BaseActivity) getActivity();
    actionBar = hostActivity.getSupportActionBar();
    if (hostActivity != null && actionBar != null && !StringUtils.isEmpty(null)) {
      actionBar.setTitle(null);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    //横竖屏切换，适配间隔
    if (recyclerView != null) {
      // The margin is read again from resources, which can differ by orientation. Only the left
      // and right padding are set; top and bottom are reset to 0.
      int p = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
      recyclerView.setPadding(p, 0, p, 0);
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The inflater does not attach the view to the container, because the fragment manager adds
    // it.
    View view = inflater.inflate(getLayoutResId(), container, false);
    refreshLayout = view.findViewById(R.id.refresh_layout);
    // refreshLayout is used without a null check, so every layout returned by getLayoutResId must
    // contain refresh_layout.
    refreshLayout.setColorSchemeResources(DrawableUtils.getRefreshColors());
    recyclerView = view.findViewById(R.id.recyclerview);
    loadingView = view.findViewById(R.id.full_loading);
    return view;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (getUserVisibleHint()) {
      if (hostActivity != null && actionBar != null && !StringUtils.isEmpty(null)) {
        actionBar.setTitle(null);
      }
    }
  }

  /**
   * Subclasses override this to use another layout, which must still hold the ids looked up in
   * onCreateView and showEmptyView.
   */
  public int getLayoutResId() {
    return R.layout.base_recycerview_lay;
  }

}
