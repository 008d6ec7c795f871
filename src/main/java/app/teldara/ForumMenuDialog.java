/*
 * Dialog fragment that shows a per-item action menu for a forum list and carries out the chosen
 * action. The caller fills the public fields before showing it. onCreateDialog then appends option
 * keys to options according to the target and listener, OptionsAdapter renders each key as an icon
 * and title row, and onClick maps the clicked row index back to its key. Delete opens a yes/no
 * confirmation whose yes button goes through ConfirmClickListener back to listener.onItemAction.
 * Move, expand and collapse call FavoriteForumAdapter directly, and share sends the forum id to a
 * chooser.
 */
package app.teldara;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import app.forum.DrawableUtils;
import app.util.AppSession;
import app.util.DensityUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.SsoStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.trinitunercomv3forums.R;

import java.util.ArrayList;

public class ForumMenuDialog extends AppCompatDialogFragment implements DialogInterface.OnClickListener {
    /**
     * Option keys in display order; the row index the dialog reports to onClick is an index into
     * this list.
     */
    public ArrayList<String> options = new ArrayList<String>();
    /**
     * Item the menu acts on; only a MelvodexForum gets a title, share and delete handling.
     */
    public Object target;
    public ForumListHost listener;
    /**
     * Adapter position of the item, passed to the FavoriteForumAdapter calls and to onItemAction.
     */
    public int position;
    public View anchorView;
    /**
     * Used for the builders, strings and drawables and for starting the share chooser;
     * onCreateDialog closes the menu when it is null.
     */
    public Context context;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Brought back by the fragment manager after its screen was recreated (e.g. turned), the
        // menu has lost what the caller set, so it closes.
        if (context == null) {
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        MelvodexForum melvodexForum = null;
        if (target instanceof MelvodexForum) {
            melvodexForum = (MelvodexForum) target;
        }
        // The title is empty unless the target is a MelvodexForum.
        String title = melvodexForum != null ? melvodexForum.getName() : "";
        // Only a FavoriteForumAdapter listener gets move and expand options. For example, an
        // expandable, expanded item at the top yields move_to_end, collapse and share, then delete
        // if allowed.
        if (listener instanceof FavoriteForumAdapter) {
            FavoriteForumAdapter adapter = (FavoriteForumAdapter) listener;
            if (!adapter.isAtTop(position))
                options.add("move_to_top");
            if (!adapter.isAtEnd(position))
                options.add("move_to_end");
            if (adapter.isExpandable(position)) {
                if (adapter.isExpanded(position))
                    options.add("collapse");
                else
                    options.add("expand");
            }
        }
        options.add("share");
        if (melvodexForum != null) {
            // Delete is offered for a forum the user does not own, whose SSO status is not admin
            // success and that is past stage 1, or for any forum where isTtm is true, owned or
            // not.
            boolean ich = (!melvodexForum.isOwner()
                    && melvodexForum.getSsoStatus() != SsoStatus.ErrorStatus.SSO_SUCCESS_ADMIN
                    && melvodexForum.isTtgStageOver1())
                    || melvodexForum.isTtm();
            if (ich)
                options.add("delete");
        }

        AlertDialog.Builder paramm = new AlertDialog.Builder(context);
        paramm.setTitle(title);
        // This fragment is the click listener, so the row index it receives matches the adapter
        // position and the options index.
        paramm.setAdapter(new OptionsAdapter(), this);
        return paramm.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String option = options.get(which);
        switch (option) {
            case "delete":
            case "leave":
                if (target instanceof MelvodexForum) {
                    MelvodexForum forum = (MelvodexForum) target;
                    AlertDialog.Builder build = new AlertDialog.Builder(context);
                    // The confirmation names the forum; ConfirmClickListener is given this menu,
                    // so it reads target, position and anchorView when yes is pressed.
                    build.setTitle(context.getString(R.string.unfollow_title, forum.getName()));
                    build.setPositiveButton(context.getString(R.string.yes), new ConfirmClickListener(this));
                    build.setNegativeButton(context.getString(R.string.no), new DismissClickListener());

                    boolean tips = false;
                    AppSession appSession = AppSession.AppSessionHolder.instance;
                    ForumStatus forumStatus = appSession.getForumStatus(forum.getId());
                    // The leave tip is added only for a forum past stage 1 whose session status
                    // shows the user logged in; otherwise the confirmation has only a title and
                    // buttons.
                    if (forum.isTtgStageOver1() && forumStatus != null && forumStatus.isLogin()) {
                        tips = true;
                    }
                    if (tips) {
                        build.setMessage(context.getString(R.string.leave_forum_tip));
                    }
                    build.create().show();
                }
                break;
            case "move_to_top":
                if (listener instanceof FavoriteForumAdapter) {
                    if (target instanceof MelvodexForum)
                    ((FavoriteForumAdapter)listener).moveToTop((MelvodexForum) target, position);
                }
                break;
            case "move_to_end":
                if (listener instanceof FavoriteForumAdapter) {
                    if (target instanceof MelvodexForum)
                    ((FavoriteForumAdapter)listener).moveToEnd((MelvodexForum) target, position);
                }
                break;
            case "expand":
            case "collapse":
                // Expand and collapse share one call; toggleGroup gets the position and the raw
                // target.
                if (listener instanceof FavoriteForumAdapter) {
                    ((FavoriteForumAdapter)listener).toggleGroup(position, target);
                }
                break;
            case "share":
                if (target instanceof MelvodexForum) {
                    MelvodexForum forum = (MelvodexForum) target;
                    // The shared plain text is a fixed prefix followed by the forum id, so id 42
                    // gives text ending in /forum/42.
                    String fid = String.valueOf(forum.getId());
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://www.forums.example/forum/" + fid);
                    // Wrapping the intent in a chooser lets the user pick the receiving app each
                    // time.
                    context.startActivity(Intent.createChooser(shareIntent,context.getString(R.string.share)));
                }
                break;
            case "addmore":
                listener.addMore();
                break;
        }
    }

    /**
     * Lists the option keys as rows; each row's item is the key string itself and its id is its
     * position.
     */
    public final class OptionsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // A single view type lets any recycled row view be reused for any option.
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New row views are inflated once and keep their ViewHolder as the tag; recycled views
            // reuse it.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.forummenuitem, parent, false);
                // The row layout's root must be a TextView, since it is cast directly.
                holder = new ViewHolder((TextView) convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.setData(getItem(position));
            return convertView;
        }

        public final class ViewHolder {
            public final TextView titleView;

            public ViewHolder(TextView titleView) {
                this.titleView = titleView;
            }

            public void setData(Object id) {
                int drawable = -1;
                String title = "";
                // A null item is treated as an empty key and, like any unknown key, keeps the
                // initial drawable and the empty title.
                String option = id != null ? (String) id : "";
                switch (option) {
                    case "delete":
                        // Each key maps to a pair of drawables chosen through
                        // DrawableUtils.pickForTheme and to a string resource; delete and leave
                        // share the unfollow icons.
                        drawable = DrawableUtils.pickForTheme(context, R.drawable.menu_unfollow, R.drawable.menu_unfollow_dark);
                        title = getResources().getString(R.string.feedcard_dialog_unfollow);
                        break;
                    case "move_to_top":
                        drawable = DrawableUtils.pickForTheme(context, R.drawable.move_to_top, R.drawable.move_to_top_dark);
                        title = getResources().getString(R.string.move_to_top);
                        break;
                    case "move_to_end":
                        drawable = DrawableUtils.pickForTheme(context, R.drawable.move_to_end, R.drawable.move_to_end_dark);
                        title = getResources().getString(R.string.move_to_end);
                        break;
                    case "collapse":
                        drawable = DrawableUtils.pickForTheme(context, R.drawable.ic_menu_collapse, R.drawable.ic_menu_collapse_dark);
                        title = getResources().getString(R.string.teldara_dialog_collapse_subscribe);
                        break;
                    case "expand":
                        drawable = DrawableUtils.pickForTheme(context, R.drawable.ic_menu_expand, R.drawable.ic_menu_expand_dark);
                        title = getResources().getString(R.string.teldara_dialog_expand_subscribe);
                        break;
                    case "share":
                        drawable = DrawableUtils.pickForTheme(context, R.drawable.menu_share, R.drawable.menu_share_dark);
                        title = getResources().getString(R.string.share);
                        break;
                    case "leave":
                        drawable = DrawableUtils.pickForTheme(context, R.drawable.menu_unfollow, R.drawable.menu_unfollow_dark);
                        title = getResources().getString(R.string.leave);
                        break;
                    case "addmore":
                        drawable = DrawableUtils.pickForTheme(context, R.drawable.menu_add_more, R.drawable.menu_add_more_dark);
                        title = getResources().getString(R.string.teldara_add_more);
                        break;
                }
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, 0, 0, 0);
                // 20 dp is converted to pixels for the screen density before it is used as the
                // icon-to-text spacing.
                titleView.setCompoundDrawablePadding(DensityUtils.dpToPx(context, 20.0F));
                titleView.setText(title);
            }
        }
    }
}
