/*
 * Searches the cached sytarias of one followed forum by keyword on a background task and passes
 * the results on. The constructor loads the followed forums and creates a completion handler. A
 * keyword task queries the sytaria DAO with the forum's id and the keyword and keeps the list it
 * gets back. When the task finishes, the handler hands that task's forum and list to
 * AppUtils.postGetForum.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.content.Context;

import app.account2.FollowManager;
import app.forum.order.AppUtils;
import app.task.BackgroundTask;
import app.task.TaskHandler;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

public final class SytariaSearchHelper {

    public final ArrayList<MelvodexForum> forums;
    public final SearchCompleteHandler handler;

    public SytariaSearchHelper(CreateTopicActivity activity) {
        Context context = activity.getApplicationContext();
        // Falls back to the activity itself when no application context is available.
        if (context == null) {
            context = activity;
        }
        this.handler = new SearchCompleteHandler();
        this.forums = FollowManager.Holder.INSTANCE.getFollowedForums(context);
    }

    public final class SytariaKeywordTask extends BackgroundTask {

        public final MelvodexForum forum;
        public final String keyword;
        /**
         * Stays null until run has assigned the DAO result.
         */
        public ArrayList<Sytaria> subforums;

        public SytariaKeywordTask(String keyword, MelvodexForum forum) {
            this.keyword = keyword;
            this.forum = forum;
        }

        @Override
        public void run() {
            subforums = TkForumDaoCore.getSytariaDao()
                    .fetchNotSubOnlyAndNotLinkDataSytariaListWithKeyword(String.valueOf(forum.getId()), keyword);
        }
    }

    public final class SearchCompleteHandler extends TaskHandler {

        @Override
        public void onTaskFinished(BackgroundTask task, boolean successful) {
            // Other task types are ignored. The successful flag is not checked, so the list passed
            // on is null if run never assigned it.
            if (task instanceof SytariaKeywordTask) {
                SytariaKeywordTask keywordTask = (SytariaKeywordTask) task;
                AppUtils.postGetForum(keywordTask.forum, keywordTask.subforums);
            }
        }
    }
}
