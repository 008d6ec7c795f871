package mime;

import java.util.ArrayList;

import app.util.MimeTypeMapper;
import app.util.StringUtils;

/** MIME types of file extensions. */
public final class MimeUtils {
    private MimeUtils() {
    }

    /** The types of the comma-separated extensions of both lists, each once. */
    public static String[] getMimeTypes(String allExt, String ext) {
        ArrayList<String> types = new ArrayList<>();
        for (String list : new String[]{allExt, ext}) {
            if (StringUtils.isEmpty(list)) continue;
            for (String e : list.split(",")) {
                String type = MimeTypeMapper.getMimeType(e);
                if (!types.contains(type)) types.add(type);
            }
        }
        return types.toArray(new String[0]);
    }
}
