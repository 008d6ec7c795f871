package thread.react.contract;

import java.util.List;

import app.ui.ForumActivity;
import com.melvodex.postlib.model.PostData;
import com.syledor.tapatalkpro.forum.thread.react.PostReactType;

/**
 * The list of one reaction type to a post, as its presenter drives it.
 */
public interface PostReactListView {
    PostReactType getReactType();

    PostData getPostData();

    ForumActivity getHostContext();

    void showLoading();

    void hideLoading();

    void showLoadMoreProgress();

    void setRefreshEnabled(boolean enabled);

    void showEmptyState();

    void replaceItems(List<Object> items);

    void appendItems(List<Object> items);

    void notifyItemChangedAt(int position);
}
