/*
 * Base activity for screens tied to one forum. onCreate takes the forum from intent extras,
 * prefers the copy held by FollowManager, then looks up the forum's ForumStatus in AppSession.
 * initToolbar colours the toolbar from the forum base colour and tints its icons black or white;
 * AppEvent2 update events for this forumId change the forum in place and re-apply the theme.
 * loginToForum and registerToForum pass AppSession results through ForumStatusOnSubscribe, which
 * stores the status in forumStatus, and each chain is bound to the lifecycle. onStop queues a
 * StatusUpdateTask that hands the forum back to FollowManager.
 */
package app.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.account2.FollowManager;

import compat.ColorResources;
import app.forum.DrawableUtils;
import app.util.AppEvent2;
import app.util.AppSession;
import app.util.ForumHost;
import app.util.PriorityRunnable;
import app.util.TaskExecutor;
import app.util.AsyncTask;
import app.util.ThemeColors;
import app.util.ThemeUtils;
import app.util.ThemeUtils2;

import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.ForumFetchAction;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
import com.melvodex.trinitunercomv3forums.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.RunnableFuture;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class ForumActivity extends BaseActivity implements ForumHost {

  public int forumId; // 当前戴的id
  public MelvodexForum forum;
  public ForumStatus forumStatus;

  // permission result callback
  public int permissionRequestCount = 0;

  /**
   * Set in onCreate, and passed to ThemeColors for the base colour; it is null before onCreate.
   */
  public ForumActivity self = null;
  /**
   * When true, each onStop queues a StatusUpdateTask. A subclass can clear it to skip that task.
   */
  public boolean refreshOnStop = true;
  /** Set while this screen itself changes a follow, so its lists skip the reload that the change posts. */
  public boolean ignoreFollowUpdate;
  /** A load of the screen is under way. */
  public boolean loading;

  @Override
  public final ForumActivity getActivity() {
    return this;
  }

  @Override
  public final MelvodexForum getForum() {
    return forum;
  }

  @Override
  public final Toolbar getToolbar() {
    return toolbar;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The theme is applied before super.onCreate so that it is in place before any views are
    // created.
    DrawableUtils.applyActivityTheme(this);
    super.onCreate(savedInstanceState);
    self = this;
    forum = (MelvodexForum) getIntent().getSerializableExtra("tapatalkforum");
    forumId = getIntent().getIntExtra("melvodex_forum_id", 0);
    // With neither extra present, only a ThreadActivity goes on, taking the id from its thread
    // params. Other screens return here with forum and forumStatus left null.
    if (forum == null && forumId == 0) {
      // special judge
      if (!(this instanceof ThreadActivity)) {
        return;
      }
      OpenThreadBuilder$ThreadParams threadParams = getIntent().getParcelableExtra("forum_thread_params");
      if (threadParams == null) {
        return;
      }
      forumId = threadParams.forumId;
    }
    FollowManager followManager = FollowManager.Holder.INSTANCE;
    // Any lookup failure is ignored, and the forum from the intent is kept.
    try {
      MelvodexForum follow = followManager.findForum(forumId);
      if (follow != null) {
        forum = follow;
      }
    } catch (Exception ignored) {
    }
    AppSession appSession = AppSession.AppSessionHolder.instance;
    // forumId is re-synced from the chosen forum. For example, an intent forum whose id is 12 with
    // no id extra gives forumId 0 at first and 12 after this line.
    if (forum != null) {
      forumId = forum.getId();
    }
    forumStatus = appSession.getForumStatus(forum != null ? forum.getId() : forumId);
    // The status's own forum is used only when no other source gave one.
    if (forumStatus != null && forum == null) {
      this.forum = forumStatus.melvodexForum;
    }
  }

  public void onForumThemeChanged() {
  }

  @Override
  public void onEvent(AppEvent2 event) {
    // Each branch acts only when the event's forumid equals forumId after autoboxing, so the param
    // must be an Integer; a Long or String never matches. Every branch also needs forum to be
    // non-null.
    if ("update_color".equals(event.getEventName())) {
      if (event.getParams().get("forumid").equals(forumId)) {
        // A colour change re-applies the toolbar colour, the icons and the status bar, then calls
        // onForumThemeChanged so subclasses can restyle their own views.
        forum.setColor((String) event.getParams().get("param_forum_color"));
        if (toolbar != null) {
          toolbar.setBackgroundColor(ThemeColors.getBaseColor(self));
          applyToolbarStyle();
        }
        applyStatusBarColor(this);
        onForumThemeChanged();
      }
    } else if ("update_forum_name".equals(event.getEventName())) {
      if (event.getParams().get("forumid").equals(forumId)) {
        forum.setName((String) event.getParams().get("param_forum_update_content"));
      }
    } else if ("update_forum_decp".equals(event.getEventName())) {
      if (event.getParams().get("forumid").equals(forumId)) {
        forum.setDescription((String) event.getParams().get("param_forum_update_content"));
      }
    } else if ("update_forum_icon".equals(event.getEventName())) {
      if (event.getParams().get("forumid").equals(forumId)) {
        forum.setIconUrl((String) event.getParams().get("param_forum_update_content"));
      }
    } else if ("update_forum_background".equals(event.getEventName())) {
      if (event.getParams().get("forumid").equals(forumId)) {
        forum.setHeaderImgUrl((String) event.getParams().get("param_forum_update_content"));
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    permissionRequestCount = permissionRequestCount + 1;
  }

  @Override
  public void onStop() {
    super.onStop();
    if (refreshOnStop) {
      // The task holds only a weak reference, so a queued task does not keep a finished activity
      // alive. The executor must return an AsyncTask.Task2 from newTaskFor, or the cast on the
      // next line throws.
      RunnableFuture futureTask = TaskExecutor.getInstance().executor.newTaskFor(
          new StatusUpdateTask(this), null);
      TaskExecutor.getInstance().execute((AsyncTask.Task2) futureTask);
    }
  }

  /**
   * Background task that updates the stored status of the activity's forum.
   */
  public static final class StatusUpdateTask extends PriorityRunnable {
    public final WeakReference<ForumActivity> activityRef;

    public StatusUpdateTask(ForumActivity activity) {
      super(4);
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
      super.run();
      // The task returns quietly when the activity has been collected or has no status or forum.
      if (activityRef == null || activityRef.get() == null) return;
      ForumStatus statusThread = activityRef.get().forumStatus;
      if (statusThread == null) return;
      MelvodexForum melvodexForum = statusThread.melvodexForum;
      if (melvodexForum == null) return;
      FollowManager.Holder.INSTANCE.updateForum(melvodexForum, false);
    }
  }

  @Override
  public final void invalidateOptionsMenu() {
    super.invalidateOptionsMenu();
  }

  @Override
  public final Toolbar initToolbar(View view) {
    // Only a Toolbar is set up; any other view returns null and leaves the current toolbar
    // unchanged.
    if (view instanceof Toolbar) {
      toolbar = (Toolbar) view;
      setSupportActionBar(toolbar);
      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
        actionBar.setDisplayHomeAsUpEnabled(true);
      }
      // The colour, style and status bar are applied at once. The observable below then picks the
      // navigation icon on an io thread and sets it on the main thread, replacing the icon set by
      // applyToolbarStyle.
      toolbar.setBackgroundColor(ThemeColors.getBaseColor(self));
      applyToolbarStyle();
      applyStatusBarColor(this);
      rx.Observable.create(new Action1() {
        @Override
        public void call(Object o) {
          Emitter emitter = (Emitter) o;
          // The same rule as applyToolbarStyle applies: a dark base colour on a light theme gets a
          // black icon, and any other case gets white. Sliding-menu screens get the drawer icon
          // and all others the back arrow.
          if (ThemeColors.isDarkTheme(self) && ThemeUtils.isLightTheme(ForumActivity.this)) {
            if (self instanceof SlidingMenuActivity) {
              emitter.onNext(ThemeUtils2.getBlackTintedDrawable(ForumActivity.this,
                  R.drawable.byo_drawer_menu));
            }
            else {
              emitter.onNext(ThemeUtils2.getBlackTintedDrawable(ForumActivity.this,
                  R.drawable.ic_ab_back_dark));
            }
          }
          else {
            if (self instanceof SlidingMenuActivity) {
              emitter.onNext(ThemeUtils2.getWhiteTintedDrawable(ForumActivity.this,
                  R.drawable.byo_drawer_menu));
            }
            else {
              emitter.onNext(ThemeUtils2.getWhiteTintedDrawable(ForumActivity.this,
                  R.drawable.ic_ab_back_dark));
            }
          }
          emitter.onCompleted();
        }
      }, Emitter.BackpressureMode.BUFFER)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .compose(bindToLifecycle())
          .subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable error) {
            }

            @Override
            public void onNext(Object value) {
              Drawable navigationIconDrawable = (Drawable) value;
              if (navigationIconDrawable != null) {
                toolbar.setNavigationIcon(navigationIconDrawable);
              }
            }
          });
      return toolbar;
    } else {
      return null;
    }
  }

  public ForumStatus getForumStatus() {
    return forumStatus;
  }

  public final void applyStatusBarColor(Activity activity) {
    activity.getWindow().setStatusBarColor(ThemeUtils2.blendColors(0.8f, 0, ThemeColors.getBaseColor(self)));
  }

  public final void applyToolbarStyle() {
    if (toolbar == null)
      return;
    // Only a dark base colour on a light app theme gives black title and icons; the other three
    // combinations give white.
    if (ThemeColors.isDarkTheme(self)) {
      if (ThemeUtils.isLightTheme(this)) {
        toolbar.setTitleTextColor(ColorResources.getColor(this, R.color.all_black));
        toolbar.setNavigationIcon(ThemeUtils2.getBlackTintedDrawable(this, R.drawable.ic_ab_back_dark));
        toolbar.setOverflowIcon(ThemeUtils2.getBlackTintedDrawable(this, R.drawable.more));
      }
      else {
        toolbar.setTitleTextColor(ColorResources.getColor(this, R.color.all_white));
        toolbar.setNavigationIcon(ThemeUtils2.getWhiteTintedDrawable(this, R.drawable.ic_ab_back_dark));
        toolbar.setOverflowIcon(ThemeUtils2.getWhiteTintedDrawable(this, R.drawable.more));
      }
    }
    else {
      toolbar.setTitleTextColor(ColorResources.getColor(this, R.color.all_white));
      toolbar.setNavigationIcon(ThemeUtils2.getWhiteTintedDrawable(this, R.drawable.ic_ab_back_dark));
      toolbar.setOverflowIcon(ThemeUtils2.getWhiteTintedDrawable(this, R.drawable.more));
    }
  }

  /**
   * The AppSession result is flat-mapped into createForumObservable, so forumStatus is replaced
   * only when that inner observable is subscribed.
   */
  public final Observable<ForumStatus> loginToForum(MelvodexForum forum) {
    return AppSession.AppSessionHolder.instance.loginForum(this, forum)
        .flatMap(new Func1() {
          @Override
          public Object call(Object o) {
            ForumStatus forumStatus = (ForumStatus) o;
            return createForumObservable(ForumActivity.this, forumStatus);
          }
        })
        .compose(bindToLifecycle());
  }

  /**
   * This follows the same chain as loginToForum but starts from loadForumStatus instead of
   * loginForum.
   */
  public final Observable<ForumStatus> registerToForum(MelvodexForum forum) {
    return AppSession.AppSessionHolder.instance.loadForumStatus(this, forum)
        .flatMap(new Func1() {
          @Override
          public Object call(Object o) {
            ForumStatus forumStatus = (ForumStatus) o;
            return createForumObservable(ForumActivity.this, forumStatus);
          }
        })
        .compose(bindToLifecycle());
  }

  public final Observable<MelvodexForum> fetchForum(int forumId) {
    return new ForumFetchAction(this).fetchForum(forumId);
  }

  /**
   * This method is static and takes the activity explicitly, so ForumStatusMapper can call it
   * without an inline closure.
   */
  public static Observable createForumObservable(ForumActivity self, ForumStatus forum) {
    return Observable
        .create(new ForumStatusOnSubscribe(self, forum))
        .compose(self.bindToLifecycle());
  }
}
