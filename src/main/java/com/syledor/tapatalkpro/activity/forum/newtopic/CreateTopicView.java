/*
 * The contract a presenter drives on the topic screen: listing poll options or prefixes, switching
 * between loading, content and error states, and closing.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import java.util.List;

import app.base.BaseView;
import app.ui.ForumActivity;

public interface CreateTopicView extends BaseView<BasePresenter, ForumActivity> {
    void showPollOptions(List<SelectableItem> options);

    void showPrefixes(List<SelectableItem> list);

    void showLoading();

    void hideLoading();

    void showContent();

    void showError();

    void finishView();

}
