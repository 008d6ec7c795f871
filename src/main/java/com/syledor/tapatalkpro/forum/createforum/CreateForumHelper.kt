/*
 * Reads and edits the locally stored list of user-created forums, which is kept as a
 * LocalCreateForumCache object in the file CookieStore names for it. loadCreateForums is the
 * single read path, and the other two methods start from its result. getMelvodexForums turns each
 * entry into a MelvodexForum flagged as locally created. removeCreateForum drops the first entry
 * with a matching URL and saves a fresh cache object in place of the old one. CreateForum is the
 * stored entry and writes its fields one by one.
 */
package com.syledor.tapatalkpro.forum.createforum

import android.content.Context
import com.syledor.tapatalkpro.cache.LocalCreateForumCache
import com.melvodex.base.model.MelvodexForum
import app.util.StringUtils
import storage.CookieStore
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import kotlin.jvm.internal.r_2

object CreateForumHelper {

    @JvmStatic
    fun getMelvodexForums(context: Context): ArrayList<MelvodexForum> {
        val createForums = loadCreateForums(context)
        // When r_2.U returns true for the loaded list, the caller gets a new empty list.
        if (r_2.U(createForums)) return ArrayList()
        val list = ArrayList<MelvodexForum>(createForums.size)
        for (createForum in createForums) {
            val melvodexForum = MelvodexForum()
            // The id comes from the URL's hashCode, so entries with equal URLs share an id.
            melvodexForum.id = createForum.url.hashCode()
            melvodexForum.name = createForum.name
            melvodexForum.url = createForum.url
            // The creation time is used for both the last-visit time and the list order.
            melvodexForum.lastVisitTimestamp = createForum.createTimestamp
            melvodexForum.listOrder = createForum.createTimestamp
            melvodexForum.isLocalCreatedForum = true
            list.add(melvodexForum)
        }
        return list
    }

    @JvmStatic
    fun loadCreateForums(context: Context): ArrayList<CreateForum> {
        val versioningFile = CookieStore.getCreateForumCacheFile(context)
        val cacheObject = CookieStore.get(versioningFile)
        // Any other stored value, including null, gives a new empty list instead of an exception.
        return if (cacheObject is LocalCreateForumCache) cacheObject.forumList else ArrayList()
    }

    @JvmStatic
    fun removeCreateForum(context: Context, url: String?) {
        if (StringUtils.isEmpty(url)) return
        val createForums = loadCreateForums(context)
        if (r_2.U(createForums)) return
        for (i in createForums.indices) {
            // Only the first entry with an equal URL is removed. The cache file is rewritten even
            // when nothing matched.
            if (url == createForums[i].url) {
                createForums.removeAt(i)
                break
            }
        }
        val cache = LocalCreateForumCache()
        cache.forumList = createForums
        val file = CookieStore.getCreateForumCacheFile(context)
        CookieStore.save(cache, file)
    }

    class CreateForum(name: String?, url: String?) : Serializable {
        @JvmField
        var name: String
        @JvmField
        var url: String
        @JvmField
        var createTimestamp: Long

        @Throws(IOException::class, ClassNotFoundException::class)
        private fun readObject(`in`: ObjectInputStream) {
            // The fields must be read in the same order writeObject writes them: name, url, then
            // the timestamp as a boxed Long.
            name = `in`.readObject() as String
            url = `in`.readObject() as String
            createTimestamp = `in`.readObject() as Long
        }

        @Throws(IOException::class)
        private fun writeObject(out: ObjectOutputStream) {
            out.writeObject(name)
            out.writeObject(url)
            out.writeObject(createTimestamp)
        }

        companion object {
            private const val serialVersionUID: Long = 7371608796829946293L
        }

        /**
         * Java deserialization does not run this block, so readObject restores the stored
         * timestamp. A new entry gets the current time, and a null name or url becomes an empty
         * string.
         */
        init {
            this.createTimestamp = System.currentTimeMillis()
            this.name = name?:""
            this.url = url?:""
        }
    }
}
