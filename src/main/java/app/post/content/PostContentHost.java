/*
 * Contract a post view offers to content helpers: a set of links still to parse, a list of
 * finished image beans, universal card views with their info keyed by string, a deleted flag, and
 * the layout that holds the post content.
 */
package app.post.content;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public interface PostContentHost {

    Set<String> getNeedParsingLinkList();

    void setNeedParsingLinkList(HashSet<String> newList);

    ArrayList<ImageBean> getImageBeansFinished();

    void addImageBeanToFinished(ImageBean bean);

    void addUniversalCardViews(UniversalCard universalCard);

    Map<String, UniversalCardInfo> getUniversalCardsMap();

    boolean isDeleted();

    LinearLayout getPostContentLayout();

}
