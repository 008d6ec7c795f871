package com.syledor.tapatalkpro.ics.slidingMenu;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.cytaria.ByoHelper;
import app.dialog.AlertDialogHelper;
import app.feed.FeedCardAdapter;
import app.model.DataItem;
import app.norranix.ForumContainerFragment;
import app.sidemenu.LeftMenuFragment;
import app.ui.ForumActivity;
import app.util.AppSession;
import app.util.ToastUtils;

import com.melvodex.trinitunercomv3forums.R;

import config.AppConfig;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A forum's home: its toolbar, its content and the side menu in a drawer that the toolbar's menu
 * icon opens.
 */
public class SlidingMenuActivity extends ForumActivity {
    public DrawerLayout drawerLayout;
    public View loadingView;
    /** The account home's tabs around this screen: none in a forum's own app. */
    public Object tabHostHandler;
    /** The position of the side menu's selected entry. */
    public static int currentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_home);
        drawerLayout = findViewById(R.id.drawer_layout);
        loadingView = findViewById(R.id.loading);
        initToolbar(findViewById(R.id.toolbar));
        if (forum != null) {
            setTitle(forum.getName());
        }
        toolbar.setNavigationOnClickListener(view -> {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawers();
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        // The forum's categories and sub-forums, once the forum's status is loaded.
        if (forum != null && savedInstanceState == null) {
            AppSession.AppSessionHolder.instance.loadForumStatus(this, forum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(status -> {
                        forumStatus = status;
                        showForumContent();
                        showLeftMenu();
                        showWelcomeCard();
                    }, error -> ToastUtils.showToast(this,
                            error.getMessage() != null ? error.getMessage() : error.toString()));
        }
        // One forum's own app checks its licence each time its home opens.
        if (AppConfig.instance.isByo()) {
            ByoHelper.requestCytariaInfo(this, getIntent());
        }
    }

    /** The forum's login form; a successful login updates this screen's forum status, a refusal shows the forum's message. */
    public void openLogin(boolean fromMenu) {
        new AlertDialogHelper(this).showLoginDialog(forumStatus, loginResult);
    }

    /** The forum's registration form; the new account is logged in to as after openLogin. */
    public void openRegister() {
        new AlertDialogHelper(this).showRegisterDialog(forumStatus, loginResult);
    }

    private final AlertDialogHelper.ForumLoginListener loginResult = (succeed, status, errorMessage, method, updated) -> {
        if (succeed) {
            forumStatus = status;
            onForumStatusChanged();
        } else if (errorMessage != null) {
            ToastUtils.showToast(this, errorMessage);
        }
    };

    /**
     * Called when the forum status changes, e.g. after a login: the screen shows the new state, its
     * sub-forum tabs and side menu made again for it.
     */
    public void onForumStatusChanged() {
        invalidateOptionsMenu();
        showForumContent();
        showLeftMenu();
    }

    /** The forum's categories and sub-forums, in tabs made for this screen's forum status. */
    private void showForumContent() {
        ForumContainerFragment fragment = new ForumContainerFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitNow();
        fragment.setUserVisibleHint(true);
    }

    /**
     * The forum's welcome message on its card above the content, for its owner also while it has
     * none: the card's menu (WelcomeMessageMenuListener) opens the group's settings.
     */
    private void showWelcomeCard() {
        if (!forum.enableWelcomeMessage() && !forum.isOwner()) return;
        DataItem welcome = new DataItem();
        welcome.setId(String.valueOf(forum.getId()));
        welcome.setCards(new ArrayList<>());
        if (forum.enableWelcomeMessage()) welcome.getCards().add(forum.getWelcomeMessage());
        FeedCardAdapter cards = new FeedCardAdapter(this, forumStatus);
        cards.setWelcomeCard(welcome);
        cards.getItems().add("item_welcome_message");
        RecyclerView list = findViewById(R.id.welcome_card);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(cards);
    }

    /** The side menu for this screen's forum status, in the drawer. */
    private void showLeftMenu() {
        LeftMenuFragment menu = new LeftMenuFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("tag_javabean_forumstatus", forumStatus);
        menu.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.left_menu, menu).commitNow();
    }
}
