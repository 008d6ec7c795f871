package app.post.content;

import android.widget.LinearLayout;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A message's content (a private message or one of a conversation) kept as a post's is: the links
 * still to parse, the images shown and the link cards. A message is never deleted and has no
 * layout of its own.
 */
public abstract class MessageContentHost implements PostContentHost, Serializable {
    private transient HashSet<String> needParsingLinkList = new HashSet<>();
    private transient ArrayList<ImageBean> imageBeansFinished = new ArrayList<>();
    private transient HashMap<String, UniversalCardInfo> universalCardsMap = new HashMap<>();
    private transient ArrayList<UniversalCard> universalCards = new ArrayList<>();

    public Set<String> getNeedParsingLinkList() { return needParsingLinkList; }

    public void setNeedParsingLinkList(HashSet<String> newList) { needParsingLinkList = newList; }

    public ArrayList<ImageBean> getImageBeansFinished() { return imageBeansFinished; }

    public void addImageBeanToFinished(ImageBean bean) { imageBeansFinished.add(bean); }

    public void addUniversalCardViews(UniversalCard universalCard) { universalCards.add(universalCard); }

    public ArrayList<UniversalCard> getUniversalCardViews() { return universalCards; }

    public Map<String, UniversalCardInfo> getUniversalCardsMap() { return universalCardsMap; }

    public boolean isDeleted() { return false; }

    public LinearLayout getPostContentLayout() { return null; }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        needParsingLinkList = new HashSet<>();
        imageBeansFinished = new ArrayList<>();
        universalCardsMap = new HashMap<>();
        universalCards = new ArrayList<>();
    }
}
