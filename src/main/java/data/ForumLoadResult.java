package data;

import java.util.HashMap;
import java.util.List;

/** One load of the followed forums (ForumListLoader): the forums, and each one's sub-forums by forum id. */
public final class ForumLoadResult {
    public List forums;
    public HashMap sytariaMap;
}
