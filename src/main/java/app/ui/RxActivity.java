/*
 * AppCompatActivity that pushes each lifecycle event into a BehaviorSubject, which Rx chains can
 * watch to stop work as the activity moves on. The subject replays the latest event to new
 * subscribers. Most overrides only call super, and marking them final stops subclasses from
 * overriding those callbacks.
 */
package app.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.cytaria.ByoHelper;

import com.trello.rxlifecycle.android.ActivityEvent;

import rx.subjects.BehaviorSubject;

public class RxActivity extends AppCompatActivity {

  /**
   * A BehaviorSubject gives a late subscriber the current lifecycle state at once, without waiting
   * for the next change.
   */
  public final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

  @Override
  public final void finish() {
    super.finish();
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public final void onContextMenuClosed(Menu menu) {
    super.onContextMenuClosed(menu);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // CREATE, START and RESUME are emitted after super, once the activity has entered that state.
    lifecycleSubject.onNext(ActivityEvent.CREATE);
  }

  @Override
  public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
  }

  @Override
  public final void onDestroy() {
    // DESTROY, PAUSE and STOP are emitted before super, so bound chains end while the activity is
    // still intact.
    lifecycleSubject.onNext(ActivityEvent.DESTROY);
    super.onDestroy();
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public final void onPause() {
    lifecycleSubject.onNext(ActivityEvent.PAUSE);
    super.onPause();
  }

  @Override
  public final void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Each resume records a session start before RESUME is emitted.
    ByoHelper.recordSessionStart(false);
    lifecycleSubject.onNext(ActivityEvent.RESUME);
  }

  @Override
  public final void onStart() {
    super.onStart();
    lifecycleSubject.onNext(ActivityEvent.START);
  }

  @Override
  public final void onStop() {
    lifecycleSubject.onNext(ActivityEvent.STOP);
    super.onStop();
  }

  @Override
  public final void startActivity(Intent intent) {
    super.startActivity(intent);
  }

  @Override
  public final void startActivityForResult(Intent intent, int requestCode) {
    super.startActivityForResult(intent, requestCode);
  }
}
