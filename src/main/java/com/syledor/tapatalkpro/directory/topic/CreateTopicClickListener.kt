/*
 * Handles a click in a prefix-choice dialog and opens the topic composer for one sytaria. The
 * dialog is closed first, then the parsed result's prefixes are built into a list and passed on
 * together with the clicked index. The request code picks how the composer starts, and needPreSet
 * is only forwarded on the direct path.
 */
package com.syledor.tapatalkpro.directory.topic

import android.app.Activity
import android.content.DialogInterface
import search.ParsedResult
import app.topic.SytariaFragment
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.forum.ForumStatus

class CreateTopicClickListener(
    private val requestCode: Int,
    private val activity: Activity,
    private val sytariaResult: ParsedResult,
    private val sytaria: Sytaria,
    private val forumStatus: ForumStatus,
    private val needPreSet: Boolean
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // Built from the sytaria's prefixes; which is passed on as the index into this list.
        val listItems = SytariaFragment.buildPrefixList(
            activity,
            sytariaResult.getPrefixes(),
            true
        )
        // Request code 1 starts the composer directly. Any other code, for example 5, goes to
        // startWithPrefixForResult and is handed on, so the result returns under that same code.
        if (1 == requestCode) {
            CreateTopicActivity.startWithPrefix(
                activity,
                forumStatus,
                needPreSet,
                sytaria,
                sytariaResult.canPost,
                listItems,
                which
            )
        } else {
            CreateTopicActivity.startWithPrefixForResult(
                activity,
                forumStatus,
                sytaria,
                sytariaResult.canPost,
                listItems,
                which,
                requestCode
            )
        }
    }
}
