package app.cache;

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

/**
 * Lists and texts kept between launches by key (the first page of notifications, feed cards,
 * search history...), one file each in the app's cache folder. A failed write leaves no entry
 * and a failed read gives null: the callers then load from the network again.
 */
public final class CacheManager {
    private static CacheManager instance;

    private final File folder;

    private CacheManager(Context context) {
        folder = new File(context.getCacheDir(), "cache_manager");
        folder.mkdirs();
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The same as getInstance, under the name FollowingListCallback calls it by. */
    public static CacheManager get(Context context) {
        return getInstance(context);
    }

    private File file(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(folder, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value stored under key, or null when there is none, it has run out or it cannot be read. */
    public synchronized Object get(String key) {
        File file = file(key);
        if (!file.isFile()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            long expiresAt = in.readLong();
            if (expiresAt >= 0 && System.currentTimeMillis() > expiresAt) {
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            return null;
        }
    }

    /** Stores a Serializable value under key for lifetimeSeconds, or for good when it is negative. */
    public synchronized void put(String key, long lifetimeSeconds, Object value) {
        File file = file(key);
        long expiresAt = lifetimeSeconds < 0 ? -1 : System.currentTimeMillis() + lifetimeSeconds * 1000L;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeLong(expiresAt);
            out.writeObject(value);
        } catch (IOException e) {
            file.delete();
        }
    }

    public synchronized void remove(String key) {
        file(key).delete();
    }
}
