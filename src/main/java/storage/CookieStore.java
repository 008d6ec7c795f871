package storage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import config.AppConfig;

/**
 * Small objects kept on disk across launches, one file each under the app's files folder: a
 * forum account's cookies, the one-forum app's licence config, the compose drafts, the forums
 * the user created and the forums whose accounts were added. A key is the file's path.
 */
public final class CookieStore {
    private CookieStore() {
    }

    private static String path(Context context, String name) {
        File folder = new File(context.getFilesDir(), "cookie_store");
        folder.mkdirs();
        return new File(folder, name).getPath();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The one-forum app's licence config. */
    public static String getKey(AppConfig config) {
        return path(AppConfig.context, "cytaria_config_" + config.getAppId());
    }

    /** The cookies of one account (user name) on one forum (URL). */
    public static String getCookieKey(Context context, String url, String username) {
        return path(context, "cookies_" + md5(url + "|" + username));
    }

    public static String getComposeCacheFile(Context context) {
        return path(context, "global_compose");
    }

    public static String getCreateForumCacheFile(Context context) {
        return path(context, "create_forum");
    }

    /** The ids of the forums whose accounts were added to the user's account. */
    public static String getStorePath(Context context) {
        return path(context, "active_forums");
    }

    public static synchronized boolean exists(String key) {
        return new File(key).isFile();
    }

    /** The object stored under key, or null when there is none or it cannot be read back. */
    public static synchronized Object get(String key) {
        File file = new File(key);
        if (!file.isFile()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            return null;
        }
    }

    /** Stores a Serializable value under key; a value that cannot be written leaves no file. */
    public static synchronized void save(Object value, String key) {
        File file = new File(key);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (IOException e) {
            file.delete();
        }
    }

    public static synchronized void remove(String key) {
        new File(key).delete();
    }
}
