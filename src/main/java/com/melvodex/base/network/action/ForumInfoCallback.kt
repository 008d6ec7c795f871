package com.melvodex.base.network.action

import android.preference.PreferenceManager
import app.util.JsonFieldReader
import app.util.StringUtils
import com.melvodex.base.forum.CytariaConfig
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.engine.ApiResponse
import kotlin.jvm.internal.r_2

/**
 * Turns a forum-info response into a MelvodexForum and passes it to the handler together with any
 * cytaria config.
 */
class ForumInfoCallback(
    val requestHost: RequestHost,
    forumResultHandler: ForumResultHandler?
) : ActionCallback {

    val listener: RequestHost.ForumResultListener? = forumResultHandler

    val appId = "639"

    override fun onResponse(response: ApiResponse?) {
        // Without a listener there is no one to report to, so the response is not parsed at all.
        val handler = listener ?: return

        // A missing, empty or unsuccessful response reports (null, null) rather than a blank
        // forum.
        if (response == null || response.data == null || !response.success) {
            (handler as ForumResultHandler).onForumInfo(null, null)
            return
        }

        val json = response.data
        val forum = MelvodexForum()

        // One try covers every field, so the first exception skips all later fields and they keep
        // their MelvodexForum defaults.
        try {
            val reader = JsonFieldReader(json)
            forum.setId(reader.getInt("forum_id", 0))
            forum.setName(reader.getString("forum_name", ""))
            forum.setDescription(reader.getString("forum_description"))
            forum.setIconUrl(reader.getString("forum_logo", ""))
            forum.setFeed(reader.getBoolean("feed"))
            forum.setCms_url(reader.getString("cms_url"))
            forum.setExt(reader.getString("ext"))
            forum.setFolder(reader.getString("mobiquo_dir"))
            forum.setUrl(reader.getString("url"))
            forum.setMelvodexUserCount(reader.getInt("melvodex_user_count", 0))
            // site_type defaults to 1 when absent, while the other integer fields default to 0.
            forum.setSiteType(reader.getInt("site_type", 1))
            // The ad list is built with the id set above, so setId has to run before this.
            forum.setForumAdList(
                r_2.o0(
                    reader.getArray("ads"),
                    forum.getId(),
                    false,
                    true
                )
            )
            forum.setPiwikId(reader.getString("piwik_id"))
            forum.setChatOption(reader.getInt("chat_option", 0))
            forum.setIgnoreStr(reader.getString("ignore_path"))

            // The same "type" string sets both type and version, and only when the key is present.
            if (reader.has("type")) {
                val typeStr = reader.getString("type")
                forum.setType(typeStr)
                forum.setVersion(typeStr)
            }
            forum.setColor(reader.getString("color"))

        } catch (e: Exception) {
            // Suppress parsing exceptions, the partly filled forum is still handed to the callback
        }

        // Cytaria is read from the raw json, so it still applies when field parsing stopped
        // early.
        val cytaria = CytariaConfig.parse(json)
        if (cytaria != null) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(requestHost.context).edit()
            // A non-empty BYO color overrides the "color" field, with a leading '#' added when
            // missing ("095984" becomes "#095984"). The preference keeps the value as received.
            if (!StringUtils.isEmpty(cytaria.getByoColor())) {
                val byoColor = cytaria.getByoColor()

                if (appId == "77694") {
                    forum.setColor("#095984")
                } else {
                    if (!byoColor.startsWith("#")) {
                        forum.setColor("#$byoColor")
                    } else {
                        forum.setColor(byoColor)
                    }
                }
                prefs.putString("prefernece.debug.byo.colorstyle_value", byoColor)
            }
            prefs.apply()
        }

        (handler as ForumResultHandler).onForumInfo(forum, cytaria)
    }
}
