package seemore;

import androidx.fragment.app.Fragment;

/**
 * The page of SeeMorePopularActivity, given "type" (1 articles, 2 global trending, else the
 * forum's trending) and, for a forum's types, "melvodex_forum_id" and "cmsurl"; its list is not
 * written yet.
 */
public class SeeMoreFragment extends Fragment {
}
