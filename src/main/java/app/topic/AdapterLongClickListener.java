/*
 * Long-press handler attached to each row. It looks up the pressed item at press time and opens a
 * context action for it. Items that are neither a sytaria nor a Topic get nothing.
 */
package app.topic;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.postlib.model.Topic;
import com.melvodex.trinitunercomv3forums.R;

/**
 * On a sytaria, a long press shows the subscribe menu when logged in. On an announcement or
 * sticky topic it offers a single Hide item. The listener must be a SytariaFragment.
 */
public final class AdapterLongClickListener implements View.OnLongClickListener {
    public final RecyclerView.ViewHolder holder;
    public final TopicListAdapter adapter;

    public AdapterLongClickListener(TopicListAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Same -1 guard as the click listener: a holder that is no longer bound produces no
        // action.
        int position = this.holder.getAdapterPosition();
        if (position == -1) {
            return false;
        }
        TopicListAdapter.ActionListener listener = this.adapter.listener;
        Object data = this.adapter.getItems().get(position);
        // The cast runs before the item type is checked, so the fragment requirement applies to
        // every item, not only to sytarias.
        SytariaFragment sytariaFragment = (SytariaFragment) listener;
        if (data instanceof Sytaria) {
            // A logged-out user gets no menu, and the press still returns false.
            if (sytariaFragment.getForumStatus().isLogin()) {
                sytariaFragment.subscriber.showSytariaMenu(sytariaFragment.mActivity, (Sytaria) data);
            }
        } else if (data instanceof Topic) {
            Topic topic = (Topic) data;
            // A plain topic, one that is neither an announcement nor sticky, shows nothing.
            if (topic.isAnn() || topic.isSticked()) {
                // The list has one item, and picking it calls TopicRemovalListener with the
                // fragment and the pressed item.
                AlertDialog dialog =
                        new AlertDialog.Builder(sytariaFragment.mActivity).setItems(new String[]{sytariaFragment.getResources().getString(R.string.hide)}, new TopicRemovalListener(sytariaFragment, data)).create();
                dialog.show();
            }
        }
        // Returns false in every branch, which reports the long press as unconsumed even after a
        // menu or dialog has appeared.
        return false;
    }
}
