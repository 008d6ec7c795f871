/*
 * Collects the settings of a group being created and sends them to the service in one request.
 * GroupSettingsAdapter shows a header item (name, logo, cover), a colour row and a settings row.
 * Its SettingsListener and the pick listeners at the end call back into pickPhoto and setPhoto.
 * Picked photos come back through onActivityResult as URIs kept on the header item, while the
 * colour and the two yes/no choices are kept in fields. CreateGroupAction reads all of them,
 * encodes the photos with photoData and posts the request; onCreateGroupFailed hides the progress
 * it shows and reports a network error.
 */
package com.syledor.tapatalkpro.forum.createforum

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ForumSettingsApi
import app.ui.ForumActivity
import app.util.ErrorLogger
import app.util.FileUtils
import com.melvodex.trinitunercomv3forums.R
import com.syledor.tapatalkpro.ui.PhotoActionDialog
import java.io.File
import java.io.IOException
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Creating a group, after its name (extra "group_name") was chosen: its logo, cover, colour and
 * who may see and join it, then Create sends them to the service (CreateGroupAction).
 */
class NewGroupSettingsActivity : ForumActivity() {

    lateinit var headerItem: GroupSettingsAdapter.GroupHeaderItem
    lateinit var adapter: GroupSettingsAdapter
    lateinit var logoPicker: PhotoActionDialog
    lateinit var coverPicker: PhotoActionDialog
    @JvmField
    var editingLogo = false
    /**
     * Null until a colour is chosen; Create then sends an empty colour.
     */
    @JvmField
    var selectedColor: String? = null
    /**
     * Sent as "1" or "0" by CreateGroupAction, as is needApproval.
     */
    @JvmField
    var onlyMembers = false
    @JvmField
    var needApproval = false
    /** The file the camera writes the photo being taken to. */
    private var cameraFilePath: String? = null

    val hostActivity: Activity
        get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored because the activity can be recreated while the camera app is in front; without
        // it the camera result would find no path and the photo would be dropped.
        cameraFilePath = savedInstanceState?.getString("camera_file_path")
        setContentView(R.layout.new_group_settings)
        headerItem = GroupSettingsAdapter.GroupHeaderItem(intent.getStringExtra("group_name") ?: "")
        // The header item must stay at index 0, since setPhoto refreshes only row 0.
        adapter = GroupSettingsAdapter(this, arrayListOf(headerItem, "color", "settings"), SettingsListener(this))
        val list: RecyclerView = findViewById(R.id.recyclerview)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        findViewById<android.view.View>(R.id.create_group).setOnClickListener(CreateGroupAction(this))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("camera_file_path", cameraFilePath)
    }

    /** The camera or the gallery, answering under the picker's request codes. */
    fun pickPhoto(dialog: PhotoActionDialog, action: String) {
        if ("action_camera_photo" == action) {
            try {
                // The camera result is read later from this path, not from the returned intent;
                // failing to open the camera is only logged and leaves no path set.
                cameraFilePath = FileUtils.openCamera(this, dialog.cameraRequestCode)
            } catch (e: IOException) {
                ErrorLogger.log(e)
            }
        } else {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), dialog.galleryRequestCode)
        }
    }

    /** Shows the picked logo (or cover) in the header; null takes it away. */
    fun setPhoto(logo: Boolean, url: String?) {
        if (logo) headerItem.logoUrl = url else headerItem.coverUrl = url
        adapter.notifyItemChanged(0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        // Camera codes 1011 and 1012 read the saved file, and gallery codes 1021 and 1022 read the
        // returned URI; 1012 and 1022 belong to the logo, 1011 and 1021 to the cover. For example,
        // a gallery pick answering 1022 sets the logo to its content URI. Any other code, or no
        // URI, returns before anything changes.
        val uri = when (requestCode) {
            1011, 1012 -> cameraFilePath?.let { Uri.fromFile(File(it)) }
            1021, 1022 -> data?.data
            else -> null
        } ?: return
        setPhoto(requestCode == 1012 || requestCode == 1022, uri.toString())
    }

    /** The picked image at url, in base64 as the service takes it; null when none was picked. */
    fun photoData(url: String?): String? {
        // Null or empty means no photo, so CreateGroupAction leaves that key out. The whole file
        // is read into memory and encoded on one line (NO_WRAP); a null stream also gives null.
        if (url.isNullOrEmpty()) return null
        return contentResolver.openInputStream(Uri.parse(url))?.use { Base64.encodeToString(it.readBytes(), Base64.NO_WRAP) }
    }

    /** What the adapter's rows change: the activity's choices. */
    class SettingsListener(@JvmField val activity: NewGroupSettingsActivity) : GroupSettingsAdapter.GroupSettingsListener

    /** The Create button: sends the group to the service; CreateGroupSubscriber takes the reply. */
    class CreateGroupAction(@JvmField val activity: NewGroupSettingsActivity) : android.view.View.OnClickListener {
        override fun onClick(view: android.view.View) {
            // Every value goes as a string. For example, a members-only group without approval
            // sends only_members "1" and need_approval "0", and a group with no colour picked
            // sends an empty colour.
            val params = HashMap<String, String>()
            params["name"] = activity.headerItem.name
            params["color"] = activity.selectedColor ?: ""
            params["only_members"] = if (activity.onlyMembers) "1" else "0"
            params["need_approval"] = if (activity.needApproval) "1" else "0"
            activity.photoData(activity.headerItem.logoUrl)?.let { params["forum_logo"] = it }
            activity.photoData(activity.headerItem.coverUrl)?.let { params["header_photo"] = it }
            // The progress stays until the reply. The request runs on the io scheduler and answers
            // on the main thread, and bindToLifecycle ends the subscription when the activity goes
            // away.
            activity.showProgress(activity.getString(R.string.tapatalkid_progressbar))
            ForumSettingsApi(activity).createForum(params)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.bindToLifecycle())
                    .subscribe(CreateGroupSubscriber(this))
        }
    }

    companion object {
        @JvmStatic
        fun onCreateGroupFailed(activity: NewGroupSettingsActivity) {
            activity.hideProgress()
            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * The logo and cover listeners do the same thing; the dialog passed in carries the request codes
 * that tell logo from cover in onActivityResult.
 */
class LogoPickListener(@JvmField val listener: NewGroupSettingsActivity.SettingsListener) : PhotoActionDialog.ActionListener {
    override fun onAction(dialog: PhotoActionDialog, action: String) = listener.activity.pickPhoto(dialog, action)
}

class CoverPickListener(@JvmField val listener: NewGroupSettingsActivity.SettingsListener) : PhotoActionDialog.ActionListener {
    override fun onAction(dialog: PhotoActionDialog, action: String) = listener.activity.pickPhoto(dialog, action)
}

/**
 * Removing a photo clears the header's URI, so photoData gives null and the create request omits
 * that photo.
 */
class RemoveLogoListener(@JvmField val listener: NewGroupSettingsActivity.SettingsListener) : PhotoActionDialog.ActionListener {
    override fun onAction(dialog: PhotoActionDialog, action: String) = listener.activity.setPhoto(true, null)
}

class RemoveCoverListener(@JvmField val listener: NewGroupSettingsActivity.SettingsListener) : PhotoActionDialog.ActionListener {
    override fun onAction(dialog: PhotoActionDialog, action: String) = listener.activity.setPhoto(false, null)
}
