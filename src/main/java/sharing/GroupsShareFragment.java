package sharing;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.directory.topic.GroupSearchSytariaToComposeTopicActivity;

import java.util.ArrayList;

import app.account2.FollowManager;
import app.util.AppSession;
import app.util.ToastUtils;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** The share screen's forums tab: the followed forums; the one tapped gets the share in a new topic. */
public class GroupsShareFragment extends Fragment {
    public ArrayList<MelvodexForum> forums;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        forums = FollowManager.Holder.INSTANCE.getFollowedForums(getActivity());
        ArrayList<String> names = new ArrayList<>();
        for (MelvodexForum forum : forums) names.add(forum.getName());
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> pick(forums.get(position)));
        return list;
    }

    /** Loads the forum's status, then shares into the forum. */
    public void pick(MelvodexForum forum) {
        Activity activity = getActivity();
        AppSession.AppSessionHolder.instance.loadForumStatus(activity, forum)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> share(activity, status), e -> ToastUtils.showToast(activity, e.getMessage()));
    }

    /** The composer of a new topic (the forum's sub-forum is picked first), which takes the share up. */
    public void share(Activity activity, ForumStatus forumStatus) {
        GroupSearchSytariaToComposeTopicActivity.ComposeLauncher.INSTANCE.launch(activity, forumStatus, true);
    }
}
