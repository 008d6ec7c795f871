/*
 * Runs the compose screen for forum conversations and private messages: starting one, replying,
 * quoting, replying to all or forwarding, as chosen by the integer channel in the launching
 * intent. onCreate makes sure a forum status exists, then init reads the intent into a DraftData,
 * fills the recipient, subject and quote views, sets up the attachment grid, and either applies
 * shared content or offers to restore a saved draft. Attachments go through UploadManager, and the
 * nested listeners report progress, failure and results into the attachment adapter by slot
 * position. submitMessage validates the fields, then sendMessage assembles body, attachment links
 * and signature and picks a repository loader by channel, with SendSubscriber handling the
 * outcome. Drafts live in this activity's private preferences under keys made of the forum id, a
 * bar and a channel-specific name; onPause writes them unless shouldSaveDraft is off, and
 * clearDraft removes them.
 */
package com.syledor.tapatalkpro.forum.pm

import android.app.Activity
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Selection
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.autocompleteview.TokenCompleteTextView
import com.brandio.ads.Controller
import com.syledor.tapatalkpro.activity.forum.newtopic.SearchGifActivity
import com.syledor.tapatalkpro.activity.forum.newtopic.SimpleModeAttachAdapter
import com.syledor.tapatalkpro.activity.forum.newtopic.UploadFileInfo
import com.syledor.tapatalkpro.bean.Conversation
import com.syledor.tapatalkpro.bean.Participant
import com.syledor.tapatalkpro.bean.PrivateMessage
import com.syledor.tapatalkpro.forum.conversation.ConversationData
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity
import com.syledor.tapatalkpro.photo_selector.bean.Image
import com.syledor.tapatalkpro.view.RecipientsCompletionView
import com.syledor.tools.uploadservice.PmUploadTask
import com.syledor.tools.uploadservice.UploadManager
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.UserBean
import com.melvodex.base.util.TkRxException
import com.melvodex.postlib.model.BBcodeUtil
import com.melvodex.trinitunercomv3forums.R
import forum.actions.ConversationRepository
import forum.actions.ConversationRepository.ConversationRequest
import forum.actions.ConversationRepository.ConversationResult
import forum.actions.CreateMessageLoader
import forum.actions.NewConversationLoader
import forum.actions.ReplyConversationLoader
import app.forum.home.ActionMenuAdapter
import app.forum.home.UserMentionAdapter
import api.DeleteAttachmentRequest
import app.post.content.PostContentHost
import app.forum.AppUtils
import app.forum.PermissionPromptDialog
import helper.SignatureHelper
import media.ImagePathResolver
import app.message.AdsPreloadAction
import app.message.EditTextTouchListener
import app.message.NoOpClickListener
import app.message.RecipientPickClickListener
import app.message.RecipientTokenListener
import mime.MimeUtils
import model.AdPayload
import app.util.MimeTypeMapper
import model.UploadRequest
import app.media.UploadResult
import picker.PhotoPicker
import prefs.UserInfoDbHelper
import app.settings.ForumSettingsUtils
import sharing.ShareDataHolder
import app.ui.BaseActivity
import app.ui.ForumActivity
import app.upload.ImageUploadHelper
import upload.UploadCallbacks
import app.util.ActivityUtils
import app.util.AppEvent2
import app.util.AppSession
import app.util.DensityUtils
import app.util.ErrorLogger
import app.util.FileUtils
import app.util.PermissionUtils
import app.util.StringUtils
import app.util.ThemeColors
import app.util.ThemeUtils2
import app.util.ToastUtils
import app.util.TopicTextCleaner
import rx.Emitter
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.regex.Pattern

/**
 * Implements UploadCallbacks so upload helpers can report progress, failures, finished attachments
 * and local URIs back to this screen. Most views are lateinit and bound in init, so any code that
 * reads them before init has run throws; several getters below check isInitialized for that
 * reason.
 */
class CreateMessageActivity : ForumActivity(), UploadCallbacks {

    /**
     * Assigned this in onCreate before init runs; used as the context for dialogs, toasts, the
     * upload manager and the BBCode parser.
     */
    lateinit var self2: CreateMessageActivity
    lateinit var mainLayout: LinearLayout
    lateinit var quoteContainer: LinearLayout
    lateinit var quoteHeaderField: EditText
    lateinit var contentField: EditText
    lateinit var subjectField: EditText
    /**
     * Token field for recipients. Its text is split on ';' and the last piece, which may not have
     * become a token yet, is treated as a typed recipient by recipientsText and recipientBytes.
     */
    lateinit var recipientsView: RecipientsCompletionView
    lateinit var addRecipientButton: ImageView
    lateinit var clickHandlerView: View
    var actionBar: ActionBar? = null

    /**
     * Backing list handed to UserMentionAdapter for recipient suggestions; init replaces it with a
     * fresh list before the adapter is built.
     */
    var suggestionList = ArrayList<UserBean>()
    /**
     * Compose mode from the extra_channel extra, default 0. As used in init and sendMessage: 0 and
     * 8 start a conversation, 1 and 2 reply to one, 3 and 7 start a private message, 4 and 5 reply
     * to one, and 6 forwards; 7 and 8 with a user also prefill the award message.
     */
    var channel = 0
    /**
     * From extra_user. It becomes the only prefilled recipient when nothing is being answered, and
     * sendMessage updates its stored invite flag in the chat-search flow.
     */
    var toUser: UserBean? = null
    /**
     * Launch source from data_from; the two chat invite values prefill subject and body in init,
     * and from_chat_search_user also drives the database write in sendMessage.
     */
    var dataFrom: String? = null
    /**
     * When true, contentText and sendMessage use the content field alone and leave out the quote
     * header and the stored quote.
     */
    var simpleMode = false
    var trackedFlag = false
    /** for recipient  */
    var recipientList = ArrayList<String>()
    /** for draft  */
    var draft = DraftData()
    lateinit var attachRecyclerView: RecyclerView
    lateinit var attachAdapter: SimpleModeAttachAdapter
    lateinit var attachContainer: LinearLayout
    /**
     * Replaced with the key returned by each finished file attachment upload. uploadFile sends the
     * current value with the next upload, and conversation channels 0, 1, 2 and 8 send it as
     * replyTo.
     */
    var uploadKey: String? = null
    /**
     * Ids of finished file attachments in upload order. The adapter is told each item's index in
     * this list, the whole list is sent with conversation messages, and its size is compared with
     * the forum's maxAttachments before the file picker opens.
     */
    var attachmentUrls = ArrayList<String>()
    /**
     * Comma-separated extension list from the forum, defaulted in init; it feeds both the picker's
     * MIME filter and the type check on the returned file.
     */
    var allowedExtensions: String? = null
    /**
     * Byte limit from the forum; 0 turns the size check in onActivityResult off.
     */
    var maxAttachmentSize = 0
    /**
     * Set true by init. Cleared after a discard or a successful send so the onPause that follows
     * finish deletes the draft instead of writing the text back.
     */
    var shouldSaveDraft = false
    lateinit var uploadManager: UploadManager
    /** Captured photo path for camera  */
    var cameraFilePath: String? = null
    /**
     * From trackevent_value, default 102; after a successful send only 100 and 101 produce a
     * tracking event.
     */
    var trackEventValue = 0
    /** Wraps UploadManager  */
    lateinit var attachUploader: ImageUploadHelper

    /**
     * Per-screen state taken from the intent in init: what is being answered, its quote in raw and
     * display form, prefilled recipients and subject. sendMessage reads parentId and quoteText,
     * and the quote preview shows quoteAuthor with the tag-stripped quoteRaw.
     */
    class DraftData {
        var parentId = ""  // parent conversation or message id
        var recipients = ArrayList<UserBean>()
        var quoteAuthor: String? = ""
        var subject = ""
        var quoteText = ""  // quote message formatted
        var quoteRaw: String? = null // quote message raw
        var contentHost: PostContentHost? = null   // ConversationData or PrivateMessage being answered
    }

    /**
     * Text as typed, used for validation and drafts: in simple mode the content field alone,
     * otherwise the quote header followed by the content. Unlike sendMessage it leaves
     * draft.quoteText out, so a reply holding only the stored quote still counts as empty. Unbound
     * views contribute nothing instead of throwing.
     */
    val contentText: String
        get() {
            val sb = StringBuilder()
            if (simpleMode && ::contentField.isInitialized) {
                sb.append(contentField.text.toString())
            } else {
                if (::quoteHeaderField.isInitialized) {
                    sb.append(quoteHeaderField.text.toString())
                }
                if (::contentField.isInitialized) {
                    sb.append(contentField.text.toString())
                }
            }
            return sb.toString()
        }

    /**
     * Builds the ';'-joined recipient string used for the empty check and the draft: each distinct
     * name in recipientList followed by ';', then the trimmed last piece of the token field if it
     * is not blank. For recipientList [ann, bob, ann] and field text "ann; bob; cy" the result is
     * ann;bob;cy or bob;ann;cy, since the HashSet sets the order.
     */
    val recipientsText: String
        get() {
            val sb = StringBuilder()
            val temp = HashSet<String>()
            if (recipientList.isNotEmpty()) temp.addAll(recipientList)
            for (s in ArrayList(temp)) {
                sb.append(s)
                sb.append(";")
            }
            if (::recipientsView.isInitialized && recipientsView.text != null && StringUtils.isNotEmpty(recipientsView.text.toString())) {
                val tempR = recipientsView.text.toString().trim().split(";").toTypedArray()
                if (tempR.isNotEmpty() && !StringUtils.isEmpty(tempR[tempR.size - 1].trim())) {
                    sb.append(tempR[tempR.size - 1].trim())
                }
            }
            return sb.toString()
        }

    val subjectText: String
        get() = if (!::subjectField.isInitialized) "" else subjectField.text.toString()

    /**
     * Recipient names as byte arrays for the send request: the non-empty entries of recipientList
     * plus the trimmed last piece of the token field, deduplicated through a HashSet so their
     * order is not kept. For list [ann, ""] and field text "ann;cy" the result holds two arrays,
     * for ann and cy, each encoded with toByteArray, which uses UTF-8.
     */
    val recipientBytes: Array<ByteArray>
        get() {
            val listText = ArrayList<String>()
            for (recipient in recipientList) {
                if (StringUtils.isEmpty(recipient)) continue
                listText.add(recipient)
            }
            val tempArr = recipientsView.text.toString().trim().split(";").toTypedArray()
            if (tempArr.isNotEmpty() && !StringUtils.isEmpty(tempArr[tempArr.size - 1])) {
                val tempRecipient = tempArr[tempArr.size - 1].trim()
                if (!StringUtils.isEmpty(tempRecipient)) listText.add(tempRecipient)
            }
            val set = HashSet<String>()
            set.addAll(listText)
            listText.clear()
            listText.addAll(set)

            val byteArray = Array(listText.size) { ByteArray(0) }
            for (i in listText.indices) {
                byteArray[i] = listText[i].toByteArray()
            }
            return byteArray
        }

    // Channels 3 to 6 work on private messages
    fun isPmMode(): Boolean {
        // Channel 7 also sends through the private message loader but is not counted here, so it
        // follows the conversation rules for the attachment menu, the attachment row and the
        // upload type passed to attachUploader.
        return channel == 3 ||
                channel == 4 ||
                channel == 5 ||
                channel == 6
    }

    /**
     * Back and Up both end here. For channels other than 0 and 3 only the content field counts;
     * for 0 and 3 any recipient, subject or content text counts. With something typed,
     * confirmDiscard decides how the screen closes; with nothing typed, the stored draft is
     * cleared and the activity finishes at once.
     */
    fun handleBackPress() {
        var needConfirm = true
        if (channel != 0 && channel != 3) {
            if (!StringUtils.isEmpty(contentField.text.toString())) {
                confirmDiscard(channel)
            } else {
                needConfirm = false
            }
        } else if (!StringUtils.isEmpty(recipientsText) || !StringUtils.isEmpty(contentText) || !StringUtils.isEmpty(subjectText)) {
            confirmDiscard(channel)
        } else {
            needConfirm = false
        }

        // Runs on both paths so the keyboard is hidden before the dialog appears or the screen
        // closes.
        ActivityUtils.hideKeyboard(self2, currentFocus)

        if (!needConfirm) {
            // onPause still runs after this finish with shouldSaveDraft set, and it writes only
            // when its own emptiness checks pass.
            clearDraft(channel)
            finish()
        }
    }

    /**
     * The progress value is scaled by 100 and rounded for the adapter, so 0.374 shows as 37;
     * position is the adapter slot the upload was given.
     */
    fun updateUploadProgress(progress: Float, position: Int) {
        attachAdapter.updateProgress(position, Math.round(progress * 100))
    }

    /**
     * Only a slot the adapter still holds is marked; a position it no longer has is ignored.
     */
    fun markUploadFailed(position: Int) {
        if (attachAdapter.hasItemAt(position)) {
            attachAdapter.setStatus(position, SimpleModeAttachAdapter.Status.Failed)
        }
    }

    /**
     * The text stored here is what gets inserted for the item, for image uploads the [IMG] BBCode
     * built by AttachUploadListener; it is set before the status flips to Done.
     */
    fun markUploadDone(position: Int, bbcode: String?) {
        attachAdapter.setAttachmentUrl(position, bbcode)
        attachAdapter.setStatus(position, SimpleModeAttachAdapter.Status.Done)
    }

    /**
     * Opens a source by code: 3 camera, 2 gallery, 4 file picker, 7 GIF search. Each code doubles
     * as the request code whose result onActivityResult handles. Nothing opens until
     * requestStoragePermission returns true, and the shared PhotoPicker instance is cleared before
     * any source starts.
     */
    fun openAttachmentSource(i: Int) {
        if (!PermissionUtils.requestStoragePermission(this, null)) {
            return
        }
        PhotoPicker.getInstance().clear()
        when (i) {
            3 -> {
                MelvodexTracker.getInstance().trackComposeAction("camera")
                try {
                    // The returned path is kept for the request 3 result and is also written into
                    // the saved instance state.
                    cameraFilePath = FileUtils.openCamera(
                        this,
                        3
                    )
                } catch (e: IOException) {
                    ErrorLogger.log(e)
                }
            }
            2 -> {
                MelvodexTracker.getInstance().trackComposeAction("gallery")
                // With forum hosting enabled up to 9 images can be picked, otherwise 1.
                val items = if (forumStatus!!.enableMelvodexHosting()) 9 else 1
                PhotoPicker.getInstance().launchPicker(
                    2,
                    items, self2, false
                )
            }
            4 -> {
                MelvodexTracker.getInstance().trackComposeAction("attachment")
                // File attachments need the forum's conversation upload permission, except on
                // channel 0 where this check passes regardless.
                if (forumStatus!!.isCanUploadAttachmentConv || channel == 0) {
                    // With maxAttachments 5 and five ids already in attachmentUrls, the limit
                    // toast shows instead of the picker.
                    if (attachmentUrls.size < forumStatus!!.maxAttachments) {
                        val intent = Intent()
                        intent.addCategory(Intent.CATEGORY_OPENABLE)
                        intent.type = "*/*"
                        intent.action = Intent.ACTION_OPEN_DOCUMENT
                        val extensionList = allowedExtensions
                        val extensions = if (!StringUtils.isEmpty(extensionList)) extensionList!!.split(",").toTypedArray() else null
                        val mimeTypes = if (extensions != null) {
                            Array(extensions.size) {
                                MimeTypeMapper.getMimeType(extensions[it])
                            }
                        } else Array(0) { "" }
                        if (mimeTypes.isNotEmpty()) {
                            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
                        }
                        try {
                            // startActivityForResult throws when no app can handle the document
                            // intent, and the toast covers that case.
                            startActivityForResult(intent, 4)
                        } catch (e: Exception) {
                            ToastUtils.showToast(
                                this,
                                (getString(R.string.uploadattchment_nofileselection))
                            )
                        }
                    } else {
                        ToastUtils.showToast(
                            this,
                            (getString(
                                R.string.uploadattchment_limit
                            ))
                        )
                    }
                } else {
                    val builder = AlertDialog.Builder(
                        this
                    )
                    builder.setMessage(applicationContext.getString(R.string.tkuploaddisable))
                    builder.setPositiveButton(getText(R.string.Okay).toString(), NoOpClickListener())
                    builder.create().show()
                }
            }
            7 -> {
                MelvodexTracker.getInstance().trackComposeAction("gif")
                // The GIF search receives the forum id; its result returns as request 7.
                val gifIntent = Intent(self2, SearchGifActivity::class.java)
                gifIntent.putExtra("melvodex_forum_id", forumStatus!!.melvodexForum.id)
                self2.startActivityForResult(gifIntent, i)
            }
        }
    }

    /**
     * Builds the source menu with ActionMenuAdapter and passes the chosen item's key to
     * handleInsertAction, which maps it back to openAttachmentSource.
     */
    fun showAttachmentMenu() {
        val adapter: ActionMenuAdapter =
            ActionMenuAdapter(self2, "type_free")
        // Private messages offer camera, gallery and GIF only. Media-sharing forums that are not
        // adult add file attachments. All other forums offer file attachments only.
        if (isPmMode()) {
            adapter.addCameraOptions(false)
            adapter.items.add("action_gallery")
            adapter.items.add("action_gif")
        } else if (!forumStatus!!.melvodexForum.isAdultForum
            && forumStatus!!.melvodexForum.isMedia_sharing
        ) {
            adapter.addCameraOptions(false)
            adapter.items.add("action_gallery")
            adapter.items.add("action_gif")
            adapter.items.add("action_attach")
        } else {
            adapter.items.add("action_attach")
        }
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle(self2.getString(R.string.upload_from))
        dialog.setAdapter(
            adapter
        ) { _, i -> handleInsertAction(this, adapter.getItem(i)) }
        dialog.create().show()
    }

    /**
     * Discard deletes the stored draft and turns shouldSaveDraft off, so the onPause following
     * finish does not write it back. Save only finishes, leaving shouldSaveDraft set so onPause
     * stores the current text under this channel's keys.
     */
    fun confirmDiscard(channel: Int) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.discard_message))
        builder.setPositiveButton(getString(R.string.new_post_discard)) { _, _ ->
            clearDraft(channel)
            shouldSaveDraft = false
            finish()
        }
        builder.setNegativeButton(getString(R.string.dlg_save_button)) { _, _ -> finish() }
        builder.create().show()
    }

    /**
     * The positive button fills the fields from storage through DraftRestoreListener, bound to
     * this channel and the forum id read now; the negative button deletes the stored draft for the
     * channel.
     */
    fun confirmDraftRestore(channel: Int) {
        val fid = forumStatus!!.forumId
        val dialog_drafts = AlertDialog.Builder(this)
        dialog_drafts.setMessage(getString(R.string.darft_message))
        dialog_drafts.setPositiveButton(
            getString(R.string.draft_confirm_dialog),
            DraftRestoreListener(channel, this, fid)
        )
        dialog_drafts.setNegativeButton(getString(R.string.draft_not_use_dialog)) { _, _ -> clearDraft(channel) }
        dialog_drafts.create().show()
    }

    /**
     * Returns at once when AppUtils.isRapidRepeat() is true. Otherwise checks recipients (only
     * when the token view is bound), subject, content and pending uploads in that order and
     * reports only the first problem. When all pass, an AdsPreloadAction observable runs on an io
     * thread and both its error and its item lead to sendMessage on the main thread.
     */
    fun submitMessage() {
        if (AppUtils.isRapidRepeat()) {
            return
        }
        var allReady = true
        if (::recipientsView.isInitialized && StringUtils.isEmpty(recipientsView.text.toString().trim())) {
            ToastUtils.showToast(
                this,
                (getString(
                    R.string.createpmactivity_recipient_not_be_empty
                ))
            )
            allReady = false
        } else if (StringUtils.isEmpty(subjectText)) {
            ToastUtils.showToast(
                this,
                (getString(
                    R.string.createpmactivity_message_subject_not_be_empty
                ))
            )
            allReady = false
        } else if (StringUtils.isEmpty(contentText)) {
            ToastUtils.showToast(
                this,
                (getString(
                    R.string.createpmactivity_message_content_not_be_empty
                ))
            )
            allReady = false
        } else if (!attachAdapter.allUploaded()) {
            val confirmText = getString(R.string.wait_uploading)
            val alertBuilder = AlertDialog.Builder(self2)
            alertBuilder.setTitle(forum!!.name)
            alertBuilder.setMessage(confirmText)
            alertBuilder.setPositiveButton(getString(R.string.sure), NoOpClickListener())
            alertBuilder.show()
            allReady = false
        }
        if (!allReady) return
        val ob = Observable.create(AdsPreloadAction(this), Emitter.BackpressureMode.BUFFER)
        ob.subscribeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<Any>())
            .subscribe(object : Subscriber<Any>() {
                override fun onCompleted() {}
                override fun onError(e: Throwable) {
                    sendMessage(this@CreateMessageActivity)
                }

                override fun onNext(o: Any?) {
                    val adPayload = o as AdPayload?
                    if (adPayload == null) {
                        sendMessage(this@CreateMessageActivity)
                    } else {
                        try {
                            val nativeAd = Controller.b()
                                .d(null)
                            nativeAd.getAdElement(null)
                            throw NullPointerException()
                        } catch (e: Exception) {
                            ErrorLogger.log(e)
                            sendMessage(this@CreateMessageActivity)
                        }
                    }
                }
            })
    }

    /**
     * Uploads a file attachment tied to the item being answered (draft.parentId, empty for a new
     * conversation) and to the current uploadKey, with type "pm". When
     * UploadManager.supportsResume accepts the request, resumeUpload is used, otherwise upload;
     * both get a PmUploadTask built from the manager's own context and forum status, and
     * FileUploadListener reports back.
     */
    fun uploadFile(info: UploadFileInfo) {
        val request = UploadRequest()
        request.conversationId = draft.parentId
        request.uploadKey = uploadKey
        request.type = "pm"
        request.fileName = info.fileName
        request.mimeType = info.mimeType
        val manager = uploadManager
        val uri = info.uri
        val listener = FileUploadListener(this, info)
        val resumable = UploadManager.supportsResume(request)
        val forumStatusOfManager = manager.forumStatus
        val contextOfManager = manager.context
        if (resumable) {
            manager.resumeUpload(PmUploadTask(contextOfManager, forumStatusOfManager, request), uri, listener)
        } else {
            manager.upload(PmUploadTask(contextOfManager, forumStatusOfManager, request), uri, listener)
        }
    }

    /**
     * Image path: the request carries forum, user and file details but no uri, which goes to
     * uploadImage separately; AttachUploadListener turns the returned URL into [IMG] BBCode.
     */
    fun uploadImageFile(info: UploadFileInfo) {
        val request = UploadRequest()
        request.forumId = forumStatus!!.forumId
        request.fileName = info.fileName
        request.userId = forumStatus!!.userId
        request.userName = forum!!.userName
        request.mimeType = info.mimeType
        uploadManager.uploadImage(request, info.uri, true, AttachUploadListener(this))
    }

    /**
     * UploadCallbacks entry; it performs the same adapter update as a finished image upload in
     * AttachUploadListener.
     */
    override fun onAttachmentDone(position: Int, url: String?) {
        markUploadDone(position, url)
    }

    override val hostContext: Context
        get() = this

    /**
     * Binds views, reads the intent into draft, configures the recipient field, attachment grid
     * and quote preview, sets the title, then either applies shared content or offers a draft
     * restore. It needs forumStatus set, which onCreate ensures first. The adapter and upload
     * manager are created before the shared-content step because uploads started there report into
     * them.
     */
    fun init() {

        contentField = findViewById(R.id.conv_msgcontent)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            contentField.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        recipientsView = findViewById(R.id.conv_msgto)
        recipientsView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete)
        recipientsView.inputType = 0
        recipientsView.setShowDeleteIcon(true)
        attachRecyclerView = findViewById(R.id.attach_recyclerview)
        subjectField = findViewById(R.id.conv_msgsubject)
        mainLayout = findViewById(R.id.conv_main)
        quoteContainer = findViewById(R.id.quote_content)
        quoteHeaderField = findViewById(R.id.quote_headcontent)
        clickHandlerView = findViewById(R.id.newtopic_content_clickhandler)
        addRecipientButton = findViewById(R.id.add_msg_to)
        attachContainer = findViewById(R.id.ll_attach)

        uploadManager = UploadManager(self2, forumStatus)
        attachmentUrls = ArrayList()
        allowedExtensions = forumStatus!!.allowed_extensions
        if (StringUtils.isEmpty(allowedExtensions)) {
            // A forum without an extension list is treated as allowing only jpg and png.
            allowedExtensions = "jpg,png"
        }
        maxAttachmentSize = forumStatus!!.maxAttachmentSize
        recipientList = ArrayList()
        draft = DraftData()
        suggestionList = ArrayList()
        shouldSaveDraft = true

        val imageUploadHelper = ImageUploadHelper(this, uploadManager)
        attachUploader = imageUploadHelper
        imageUploadHelper.reset()

        val intent = intent
        val pNotificationId: String? = intent.getStringExtra("push_notification_id")
        val tempConv = intent.getSerializableExtra("extra_conv") as Conversation?
        val tempPost = intent.getSerializableExtra("extra_conv_data") as ConversationData?
        val tempPm = intent.getSerializableExtra("extra_pm") as PrivateMessage?
        val quoteText = intent.getStringExtra("extra_quotemsg")
        toUser = intent.getSerializableExtra("extra_user") as UserBean?
        channel = intent.getIntExtra("extra_channel", 0)
        dataFrom = intent.getStringExtra("data_from")

        trackEventValue = intent.getIntExtra("trackevent_value", 102)

        // Cancels the notification whose id is the hash code of the push_notification_id string; a
        // missing or empty id skips this.
        if (pNotificationId != null && pNotificationId != "") {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(pNotificationId.hashCode())
        }

        // Conversation reply or quote: parentId, subject and quote come from the conversation and
        // the answered post, and each participant with a non-null user name different from the
        // current user's becomes a recipient.
        if (!isPmMode() && tempConv != null) {
            if (tempConv.getConv_id() != null) draft.parentId = tempConv.getConv_id()
            if (quoteText != null) draft.quoteText = quoteText
            if (tempConv.getConv_subject() != null) draft.subject = tempConv.getConv_subject()
            draft.contentHost = tempPost
            if (tempPost != null) {
                draft.quoteRaw = tempPost.getMsg_content()
                if (tempPost.getParticipant() != null) {
                    draft.quoteAuthor = tempPost.getParticipant().getUserName()
                }
            }
            val tempUserName = forum!!.userName
            val partiBeanList = ArrayList<Participant>()
            val set = tempConv.partcipated.keys
            // An error while reading the participant map is logged, and the participants collected
            // before it are kept.
            try {
                for (p in set) {
                    if (tempConv.partcipated[p] != null
                        && tempConv.partcipated[p]!!.getUserName() != null && tempConv.partcipated[p]!!.getUserName() != tempUserName
                    ) {
                        partiBeanList.add(tempConv.partcipated[p] as Participant)
                    }
                }
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
            val beanList = ArrayList<UserBean>()
            // Each Participant becomes a UserBean with name and avatar; a non-empty user id is
            // parsed as an int into fuid.
            if (partiBeanList.isNotEmpty()) {
                for (b in partiBeanList) {
                    val tempBean = UserBean()
                    if (!StringUtils.isEmpty(b.getUserId())) tempBean.setFuid(
                        Integer.parseInt(b.getUserId())
                    )
                    tempBean.setForumUsername(b.getUserName())
                    tempBean.setForumAvatarUrl(b.getIcon_url())
                    beanList.add(tempBean)
                }
            }
            draft.recipients = beanList
        } else if (isPmMode() && tempPm != null) {
            if (tempPm.getMsgId() != null) draft.parentId = tempPm.getMsgId()
            if (tempPm.getMsgSubject() != null) draft.subject = tempPm.getMsgSubject()

            // API level 3 and up keeps the body as it is; lower levels wrap it, so body hi becomes
            // [QUOTE]hi[/QUOTE] and a newline. quoteRaw holds the unwrapped body in both cases.
            if (forumStatus!!.getApiLevel() >= 3) {
                if (tempPm.getTextBody() != null) draft.quoteText = tempPm.getTextBody()
                draft.quoteRaw = tempPm.getTextBody()
            } else {
                draft.quoteText = ("[QUOTE]" + tempPm.getTextBody() + "[/QUOTE]\n")
                draft.quoteRaw = tempPm.getTextBody()
            }
            draft.contentHost = tempPm
            draft.quoteAuthor = tempPm.getMsgFrom()
            // Inbox message: channel 4 addresses the sender only, channel 5 the sender plus the
            // other recipients that getInBoxMsgToUserBeans returns for the current user name.
            // Channel 6 gets an empty list, so a forwarded inbox message starts with no
            // recipients.
            if (tempPm.isInbox()) {
                val userBeans = ArrayList<UserBean>()
                if (channel == 4) {
                    val recipientBean = UserBean()
                    recipientBean.setForumUserDisplayName(tempPm.getMsgFrom())
                    recipientBean.setForumAvatarUrl(tempPm.getIconUrl())
                    if (!StringUtils.isEmpty(tempPm.getMsgFromId())) recipientBean.setFuid(
                        Integer.parseInt(
                            tempPm.getMsgFromId()
                        )
                    )
                    userBeans.add(recipientBean)
                } else if (channel == 5) {
                    val tempUserName1 = forum!!.userName
                    val tb = UserBean()
                    tb.setFid(forumStatus!!.id)
                    tb.setFuid(tempPm.getMsgFromUserId())
                    tb.setForumUserDisplayName(tempPm.getMsgFromUsernameOrDisplay())
                    tb.setForumAvatarUrl(tempPm.getIconUrl())
                    userBeans.add(tb)
                    val inboxBeans = tempPm.getInBoxMsgToUserBeans(tempUserName1, forumStatus)
                    userBeans.addAll(inboxBeans)
                }
                draft.recipients = userBeans
            } else {
                // Sent message: channel 4 takes the first original recipient and channel 5 all of
                // them; channel 6, or an empty list, keeps the empty default.
                val outboxBeans = tempPm.getOutBoxMsgToUserBeans(forumStatus)
                if (!outboxBeans.isNullOrEmpty()) {
                    if (channel == 4) {
                        val userBeans = ArrayList<UserBean>()
                        userBeans.add(outboxBeans[0])
                        draft.recipients = userBeans
                    } else if (channel == 5) {
                        draft.recipients = outboxBeans
                    }
                }
            }
        } else if (toUser != null) {
            // With nothing being answered, toUser alone is prefilled.
            val beans = ArrayList<UserBean>()
            beans.add(toUser!!)
            draft.recipients = beans
        }

        recipientsView.setDropDownAnchor(R.id.devider1)
        // Suggestions appear after one typed character, ';' separates tokens and duplicate tokens
        // are refused; the drop-down hangs under devider1.
        recipientsView.threshold = 1
        recipientsView.setSplitChar(';')
        recipientsView.allowDuplicates = false
        recipientsView.dropDownHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        recipientsView.dropDownWidth = ViewGroup.LayoutParams.WRAP_CONTENT
        recipientsView.setDropDownBackgroundResource(R.color.text_white)
        val suggestionAdapter = UserMentionAdapter(
            forumStatus!!.id, this, suggestionList
        )

        recipientsView.setAdapter(suggestionAdapter)
        recipientsView.setTokenListener(RecipientTokenListener(this))

        addRecipientButton.setImageDrawable(
            ThemeUtils2.getThemedDrawable(
                this, R.drawable.add_people,
                R.drawable.add_people_dark
            )
        )

        subjectField.setSingleLine(false)
        subjectField.isEnabled = true

        // Both chat invite flows read subject and body from preferences key_invite_title and
        // key_invite_content, falling back to the string resources.
        if (dataFrom != null && ("from_chat_search_user" == dataFrom || "from_chat_instantPM_invite" == dataFrom)) {
            val sp = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val defaultMsg = resources.getString(
                R.string.chat_search_user_invite_pm_message
            ) + " https://link.example/app2"
            val messageText = sp.getString("key_invite_content", defaultMsg)
            val defaultTitle = resources
                .getString(R.string.chat_search_user_invite_pm_title)
            val title = sp.getString("key_invite_title", defaultTitle)
            contentField.setText(messageText)
            subjectField.setText(title)
        }

        clickHandlerView.setOnTouchListener(EditTextTouchListener(this))

        // Attachment row: shown for non-adult media-sharing forums in every mode; for other forums
        // hidden in private message channels, otherwise shown only when the forum allows
        // conversation uploads or this is channel 0.
        if (!forumStatus!!.melvodexForum.isAdultForum && forumStatus!!.melvodexForum.isMedia_sharing) {
            attachContainer.visibility = View.VISIBLE
        } else if (isPmMode()) {
            attachContainer.visibility = View.GONE
        } else {
            if (forumStatus!!.isCanUploadAttachmentConv || channel == 0) attachContainer.visibility =
                View.VISIBLE else attachContainer.visibility = View.GONE
        }

        // Column count comes from resources and spacing is 10dp converted to pixels, matching the
        // decoration to the layout manager.
        val cols = resources.getInteger(R.integer.simplemode_attach_columns)
        attachRecyclerView.layoutManager = GridLayoutManager(this, cols)
        val spacing = DensityUtils.dpToPx(this, 10f)
        attachRecyclerView.addItemDecoration(
            SimpleModeAttachAdapter.GridSpacingItemDecoration(
                cols,
                spacing
            )
        )
        attachAdapter = SimpleModeAttachAdapter(this, forumStatus)
        attachAdapter.actionListener = AttachmentListener(this)
        attachRecyclerView.adapter = attachAdapter

        // Reduces the raw quote by cutting out quote blocks. A parse failure is printed and leaves
        // segments empty, which skips all of this.
        var segments: List<BBcodeUtil.BBcodeSegment>? = ArrayList()
        val bBcodeUtil = BBcodeUtil(self2)
        try {
            segments = bBcodeUtil.parsePMContent(draft.quoteRaw)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (!segments.isNullOrEmpty()) {
            var tempStr = draft.quoteRaw
            var tempPreIndex = 0
            var onlyQuote: BBcodeUtil.BBcodeSegment? = null
            // Segments not starting at offset 0 are cut out whole, from openStart to closeStart
            // plus closeLength, both shifted by tempPreIndex, the characters removed so far. With
            // tempStr "Hi [QUOTE]x[/QUOTE] end", openStart 3, closeStart 11 and closeLength 8
            // leave "Hi " + " end", and tempPreIndex grows by 16.
            for (bBcodeSegment in segments) {
                if (bBcodeSegment.openStart == 0) {
                    // A segment at offset 0 is held for after the loop; if several start there,
                    // the last one wins.
                    onlyQuote = bBcodeSegment
                } else {
                    try {
                        tempStr = tempStr!!.substring(0, bBcodeSegment.openStart - tempPreIndex) +
                                tempStr.substring((bBcodeSegment.closeStart + bBcodeSegment.closeLength) - tempPreIndex)
                        tempPreIndex += (bBcodeSegment.closeStart + bBcodeSegment.closeLength) -
                                bBcodeSegment.openStart
                    } catch (ignored: Exception) {
                    }
                }
            }
            var textOnly: String? = ""
            if (onlyQuote != null) {
                try {
                    // For the leading segment, textOnly is its text from contentStart up to its
                    // shifted closeStart plus everything after its shifted close tag, then
                    // trimmed; a bad range leaves textOnly empty.
                    textOnly = tempStr!!.substring(onlyQuote.contentStart, onlyQuote.closeStart - tempPreIndex) +
                            tempStr.substring((onlyQuote.closeStart + onlyQuote.closeLength - tempPreIndex))
                    textOnly = textOnly.trim()
                } catch (ignored: Exception) {
                }
            }
            //limit the number of empty lines
            textOnly = textOnly!!.replace(Regex("\n{3,}"), "\n\n")
            // Runs of three or more newlines collapse to two, so a, four newlines and b becomes a,
            // two newlines and b.
            val replyStr = tempStr!!.replace(Regex("\n{3,}"), "\n\n")
            // The preview's raw text prefers the leading segment's text and falls back to the
            // reduced text; quoteText, which sendMessage places in the body, takes the reduced
            // text.
            draft.quoteRaw = if (StringUtils.isEmpty(textOnly)) replyStr else textOnly
            draft.quoteText = replyStr
        }

        // Prefilled recipients become tokens; conversation replies and quotes (channels 1 and 2)
        // then lock the field and hide the add button.
        if (!draft.recipients.isNullOrEmpty()) {
            for (b in draft.recipients) {
                if (b != null) {
                    recipientsView.addRecipient(b)
                }
            }
            if (channel == 1 || channel == 2) {
                recipientsView.isFocusable = false
                addRecipientButton.visibility = View.INVISIBLE
            }
        }

        subjectField.setText(draft.subject)

        recipientsView.setOnClickListener(DraftRestoreClickListener(this))
        addRecipientButton.setOnClickListener(
            DraftRestoreClickListener(
                this
            )
        )

        // With a quote, the preview shows the author and ": " in a theme color, then the
        // tag-stripped raw quote; for author ann the colored span covers the first 5 characters.
        // The quote header field is shown and the content hint changes. Without a quote both quote
        // views are hidden.
        if (!StringUtils.isEmpty(draft.quoteText)) {
            val quoteLayout = layoutInflater.inflate(R.layout.quote_text_layout, quoteContainer)
            val textContent = quoteLayout.findViewById<TextView>(R.id.quote_text)
            val editBtn = quoteLayout.findViewById<View>(R.id.quote_edit)
            if (StringUtils.isEmpty(draft.quoteAuthor)) {
                textContent.text = TopicTextCleaner.stripTags(draft.quoteRaw)
            } else {
                val prefixUser = draft.quoteAuthor + ": "
                val temp = prefixUser + TopicTextCleaner.stripTags(draft.quoteRaw)
                val spanStr = SpannableStringBuilder(temp)
                val color = ThemeUtils2.getThemedColor(
                    this,
                    R.color.text_black_3b, R.color.all_white
                )
                spanStr.setSpan(
                    ForegroundColorSpan(color),
                    0,
                    prefixUser.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                textContent.text = spanStr
            }
            editBtn.setOnClickListener(QuoteEditClickListener(this, draft))
            quoteHeaderField.visibility = View.VISIBLE
            contentField.hint = getString(R.string.quote_content_hint)
        } else {
            quoteContainer.visibility = View.GONE
            quoteHeaderField.visibility = View.GONE
        }

        val c = channel

        actionBar = supportActionBar
        if (actionBar != null) {
            actionBar!!.setDisplayHomeAsUpEnabled(true)
            // Channels 0, 3, 7 and 8 share the new message title and 1, 2 and 4 the reply title; 5
            // and 6 get reply-all and forward.
            when (c) {
                0, 3, 7, 8 -> actionBar!!.title =
                    getString(R.string.forumnavigateactivity_menu_new_pm)
                1, 2, 4 -> actionBar!!.title =
                    getString(R.string.reply_conversation)
                5 -> actionBar!!.title =
                    getString(R.string.forumnavigateactivity_menu_reply_pm_all)
                6 -> actionBar!!.setTitle(R.string.forumnavigateactivity_menu_forward_pm)
            }
        }

        val store = ShareDataHolder.getInstance()
        // A failure while reading the share holder's data counts as nothing shared.
        val hasPending = try {
            store.data.size > 0
        } catch (ignored: Exception) {
            false
        }
        // Shared content takes priority. The draft-restore prompt appears only when nothing was
        // shared, and store.clear() runs after sharing is handled.
        if (hasPending) {
            // img_urls uploads each entry of the image_file_info list, text fills the content
            // field and img_url uploads a single image; shouldFinish is set for all three actions.
            when (store.action) {
                "img_urls" -> {
                    store.shouldFinish = true
                    val urls = store.data["img_urls"] as ArrayList<*>?
                    if (!urls.isNullOrEmpty()) {
                        store.shouldFinish = true
                        @Suppress("UNCHECKED_CAST")
                        val uploadFileInfos = store.data["image_file_info"] as ArrayList<UploadFileInfo>
                        for (info in uploadFileInfos) {
                            uploadImageFile(info)
                        }
                    }
                }
                "text" -> {
                    store.shouldFinish = true
                    contentField.setText(store.data["text"] as String?)
                }
                "img_url" -> {
                    store.shouldFinish = true
                    uploadImageFile(store.data["image_file_info"] as UploadFileInfo)
                }
            }
            store.clear()
        } else {
            val fid = forumStatus!!.forumId
            // getPreferences returns this activity's private preference file. Any stored key for
            // the channel triggers the restore prompt; channels 7 and 8 have no draft keys, so
            // they never prompt.
            val draftSharedPreferences = getPreferences(MODE_PRIVATE)
            when (c) {
                0 -> {
                    if (draftSharedPreferences.contains("$fid|conv_createConv_draft_content")
                        || draftSharedPreferences.contains("$fid|conv_createConv_draft_msgto")
                    ) {
                        confirmDraftRestore(c)
                    }
                }
                1 -> {
                    if (draftSharedPreferences.contains("$fid|conv_replyConv_draft_content")) {
                        confirmDraftRestore(c)
                    }
                }
                2 -> {
                    if (draftSharedPreferences.contains("$fid|conv_quoteConv_draft_content")) {
                        confirmDraftRestore(c)
                    }
                }
                3 -> {
                    if (draftSharedPreferences.contains("$fid|draft_pm_recipient")
                        || draftSharedPreferences.contains("$fid|draft_pm_content")
                        || draftSharedPreferences.contains("$fid|draft_pm_subject")
                    ) {
                        confirmDraftRestore(c)
                    }
                }
                4, 5, 6 -> {
                    if (draftSharedPreferences.contains("$fid|draft_pm_content")) {
                        confirmDraftRestore(c)
                    }
                }
            }
        }

        // Channels 7 and 8 with a user overwrite subject and content with the award message,
        // formatted with the user's display name or user name and the extra_post_url extra.
        if ((channel == 8 || channel == 7) && toUser != null) {
            val tapAtUrl = getIntent().getStringExtra("extra_post_url")
            subjectField.setText(R.string.awardVipPMTitle)
            val content = getString(
                R.string.awardVipPMContent,
                toUser!!.getForumUserDisplayNameOrUserName(), tapAtUrl, "https://app.example/m"
            )
            contentField.setText(content)
        }
    }

    /**
     * Handles each request this screen starts. Any result other than RESULT_OK returns at once,
     * before the request code is read and without reaching super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (resultCode != Activity.RESULT_OK) return
        // Gallery result: a single image, a list of images or an unrecognised intent; a null
        // intent yields one UploadFileInfo.createDefault().
        if (2 == requestCode) {
            val uploadFileInfos = ArrayList<UploadFileInfo>()
            if (intent == null) {
                uploadFileInfos.add(UploadFileInfo.createDefault())
            } else if (intent.hasExtra("image")) {
                val image = intent.getSerializableExtra("image") as Image
                val imagePath = Uri.fromFile(File(image.path))
                uploadFileInfos.add(ImagePathResolver.getFileInfo(this, imagePath))
            } else if (intent.hasExtra("multi_selected_images")) {
                @Suppress("UNCHECKED_CAST")
                val images = intent.getSerializableExtra("multi_selected_images") as List<Image>?
                if (images.isNullOrEmpty()) {
                    ToastUtils.showToast(
                        self2,
                        (getString(R.string.NewPostAdapter_upload_fail))
                    )
                    // The early returns pass the result to super before leaving.
                    super.onActivityResult(requestCode, resultCode, intent)
                    return
                }
                for (image in images) {
                    uploadFileInfos.add(ImagePathResolver.getFileInfo(this, Uri.fromFile(File(image.path))))
                }
            } else {
                ToastUtils.showToast(self2, (getString(R.string.NewPostAdapter_upload_fail)))
                super.onActivityResult(requestCode, resultCode, intent)
                return
            }
            // With forum hosting, the picks become UploadRequests on an io thread and are queued
            // through attachUploader with 1 for private message channels and 2 otherwise; without
            // it each file goes through uploadFile as an attachment.
            if (forumStatus!!.enableMelvodexHosting()) {
                Observable.just(uploadFileInfos).map { infos ->
                    val requests = ArrayList<UploadRequest>()
                    for (info in infos) {
                        val request = UploadRequest()
                        request.uri = info.uri
                        request.forumId = forumStatus!!.forumId
                        request.fileName = info.fileName
                        request.userId = forumStatus!!.userId
                        request.userName = forum!!.userName
                        request.mimeType = info.mimeType
                        requests.add(request)
                    }
                    requests
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle<ArrayList<UploadRequest>>())
                    .subscribe({ requests ->
                        for (request in requests) {
                            attachUploader.onItemsAdded(if (isPmMode()) 1 else 2, request)
                        }
                    }, { throwable -> throwable.printStackTrace() })
            } else {
                for (fileInfo in uploadFileInfos) {
                    uploadFile(
                        fileInfo
                    )
                }
            }
        } else if (4 == requestCode) {
            // File picker result; a null intent gives a default file info.
            val fileInfo = if (intent == null) {
                UploadFileInfo.createDefault()
            } else {
                ImagePathResolver.getFileInfo(this, intent.data)
            }
            if (StringUtils.isEmpty(allowedExtensions)) {
                uploadFile(fileInfo)
            } else {
                val mimeType = fileInfo.mimeType
                var supported = true
                if (mimeType != "*/*") {
                    supported = false
                    val mimeTypes = MimeUtils.getMimeTypes(allowedExtensions, null)
                    for (type in mimeTypes) {
                        if (type == mimeType) {
                            supported = true
                            break
                        }
                    }
                }
                if (supported) {
                    // The size is checked only after the type passes. A 3,145,728-byte file
                    // against a 2,097,152-byte limit shows the too-large toast with 3072 and 2048,
                    // both in KB.
                    if (maxAttachmentSize != 0 && fileInfo.size > maxAttachmentSize) {
                        ToastUtils.showToast(
                            this,
                            getString(
                                R.string.uploadattchment_toolarge,
                                fileInfo.size / 1024L, maxAttachmentSize / 1024
                            )
                        )
                    } else {
                        uploadFile(fileInfo)
                    }
                } else {
                    ToastUtils.showToast(this, getString(R.string.uploadattchment_notsupport))
                }
            }
        } else if (3 == requestCode) {
            // Camera result: a file URI is built from cameraFilePath and the media scanner is
            // asked to index it. A null cameraFilePath makes File throw, path stays null and the
            // failure toast shows.
            var path: Uri? = null
            var file: File? = null
            try {
                file = File(cameraFilePath)
                path = Uri.fromFile(file)
                // notify gallery
                val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                mediaScanIntent.data = Uri.fromFile(file)
                sendBroadcast(mediaScanIntent)
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
            if (path != null) {
                // With forum hosting, the photo first goes to PreviewImageActivity in upload mode
                // without cropping, and its result returns as request 5.
                if (forumStatus!!.enableMelvodexHosting()) {
                    val image = Image()
                    image.setPath(file!!.absolutePath)
                    image.setLoadPath("file://" + file.absolutePath)
                    image.setName(ImagePathResolver.getFileName(this, path))
                    image.setMimeType(ImagePathResolver.getMimeType(this, path))
                    val mode: PreviewImageActivity.Mode = PreviewImageActivity.Mode.UPLOAD
                    val intent_ = Intent()
                    intent_.setClass(this, PreviewImageActivity::class.java)
                    intent_.putExtra("image", image)
                    intent_.putExtra("crop", false)
                    intent_.putExtra("mode", mode)
                    startActivityForResult(intent_, 5)
                } else {
                    uploadFile(ImagePathResolver.getFileInfo(this, path))
                }
            } else ToastUtils.showToast(self2, (getString(R.string.NewPostAdapter_upload_fail)))
        } else if (1 == requestCode) {
            // Installs the adapter's delete callback: a removed item with a URL gets a
            // DeleteAttachmentRequest built with the upload key, the attachment ids and parentId,
            // and its quote text is then stripped from the content field.
            if (::attachAdapter.isInitialized) {
                attachAdapter.setDeleteCallback(object : SimpleModeAttachAdapter.AttachmentDeleteCallback {
                    override fun onAttachmentRemoved(url: String?, quoteText: String?) {
                        if (!StringUtils.isEmpty(url)) {
                            DeleteAttachmentRequest(url, "0", uploadKey, attachmentUrls, this@CreateMessageActivity, forumStatus, draft.parentId)
                        }
                        removeQuoteText(this@CreateMessageActivity, quoteText)
                    }
                })
            }
        } else if (6 == requestCode) {
            // Request 6 returns a user under add_user, which becomes a token.
            if (intent != null) {
                val b = intent.extras
                val conversationRecipient = b!!["add_user"] as UserBean?
                if (conversationRecipient != null) {
                    recipientsView.addRecipient(conversationRecipient)
                }
            }
        } else if (5 == requestCode) {
            // Preview result: a null intent falls back to a default image upload; otherwise the
            // previewed image is queued like hosted gallery picks, with the same 1 or 2 type.
            if (intent == null) {
                uploadImageFile(UploadFileInfo.createDefault())
                return
            }
            val image = intent.extras!!["image"] as Image
            val imagePath = Uri.fromFile(File(image.path))
            val fileInfo = ImagePathResolver.getFileInfo(this, imagePath)
            val r = UploadRequest()
            r.uri = imagePath
            r.forumId = forumStatus!!.forumId
            r.fileName = fileInfo.fileName
            r.userId = forumStatus!!.userId
            r.userName = forum!!.userName
            r.mimeType = fileInfo.mimeType
            attachUploader.onItemsAdded(if (isPmMode()) 1 else 2, r)
        } else if (7 == requestCode) {
            if (intent == null || intent.extras == null) return
            val i = intent.getSerializableExtra("image") as Image?
            if (i != null) {
                // The GIF comes back saved as a file; it is uploaded as the composer's other images are.
                uploadImageFile(ImagePathResolver.getFileInfo(this, Uri.fromFile(File(i.path))))
            }
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * Reapplies full-size layout params with the horizontal margin resource on both sides; any
     * failure, such as mainLayout not bound yet, is ignored.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            val p = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            val padding = resources.getDimension(R.dimen.activity_lone_horizontal_margin)
                .toInt()
            p.setMargins(padding, 0, padding, 0)
            mainLayout.layoutParams = p
        } catch (ignored: Exception) {
        }
    }

    /**
     * cameraFilePath is restored first so a camera result delivered to a recreated activity still
     * finds its file, and self2 is set before any path can reach init.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cameraFilePath = savedInstanceState?.getString("camera_file_path")
        setContentView(R.layout.newmessage)
        self2 = this
        initToolbar(findViewById(R.id.toolbar))
        // With no forum status yet, the forum is registered first, and init runs only once
        // registration emits. Any failure closes the screen; a TkRxException shows its message
        // first.
        if (forumStatus == null && forum != null) {
            registerToForum(forum!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Any>() {
                    override fun onCompleted() {}
                    override fun onError(throwable: Throwable) {
                        try {
                            if (throwable is TkRxException) {
                                val tkRxException = throwable
                                Toast.makeText(self2, tkRxException.msg, Toast.LENGTH_SHORT).show()
                            }
                            finish()
                        } catch (ignored: Exception) {
                        }
                    }

                    override fun onNext(o: Any?) {
                        init()
                    }
                })
        } else {
            // With neither status nor forum the screen closes; with a status, forum is taken from
            // it before init.
            if (forumStatus == null) {
                finish()
            } else {
                forum = forumStatus!!.melvodexForum
                init()
            }
        }
        ForumSettingsUtils.markShown(forumStatus, "forum_new_message", true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("camera_file_path", cameraFilePath)
    }

    override fun onDestroy() {
        super.onDestroy()
        val toDeleteContent: PostContentHost? = draft.contentHost
        if (toDeleteContent != null) {
            toDeleteContent.imageBeansFinished.isNullOrEmpty()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is always consumed here so handleBackPress alone decides whether and how the screen
        // closes.
        when (event.keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                handleBackPress()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Item ids 0, 1 and 2 are the send, BBCode and attachment entries added in
        // onPrepareOptionsMenu. The attachment menu waits for the storage permission (request 2).
        if (item.itemId == 0) {
            submitMessage()
        } else if (item.itemId == 2) {
            if (PermissionUtils.requestStoragePermission(this, null)) showAttachmentMenu()
        } else if (item.itemId == 1) {
            val adapter: ActionMenuAdapter =
                ActionMenuAdapter(
                    self2,
                    "type_bbcode"
                )

            val dialog = AlertDialog.Builder(this)
            dialog.setTitle(self2.getString(R.string.insert_bbcode))
            dialog.setAdapter(adapter, RecipientPickClickListener(this, adapter))
            dialog
                .create()
                .show()
        }
        // Up runs the same check as Back. It is tested after the ids above, which fall through to
        // super.
        if (item.itemId == android.R.id.home) {
            handleBackPress()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Receives the loader result on the main thread. Both error and result close the progress
     * dialog; only a successful result finishes the screen, while a failed one shows the returned
     * message and keeps the text.
     */
    inner class SendSubscriber : Subscriber<ConversationResult>() {
        override fun onCompleted() {}

        override fun onError(throwable: Throwable) {
            if (progressDialog != null && progressDialog!!.isShowing) progressDialog!!.dismiss()
            ToastUtils.showToast(
                self2,
                (getString(
                    R.string.createpmactivity_updatepm_error
                ))
            )
        }

        override fun onNext(result: ConversationResult) {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
            if (result.success) {
                var toTrackEventLabel: String?
                when (trackEventValue) {
                    101 -> toTrackEventLabel = "Feed"
                    100 -> toTrackEventLabel = "Inbox"
                    else -> toTrackEventLabel = ""
                }
                if (!StringUtils.isEmpty(toTrackEventLabel)) {
                    MelvodexTracker.getInstance().sendEventWithValue("global_pm_send", "View", toTrackEventLabel)
                }
                ToastUtils.showToast(
                    self2,
                    (getString(R.string.conversation_send))
                )
                ActivityUtils.hideKeyboard(self2)
                // Cleared so the onPause that follows finish deletes the draft instead of storing
                // the sent text.
                shouldSaveDraft = false
                val key = "com.syledor.tapatalkpro.activity|update_pm"
                // Posts an update_pm event carrying the forum status id, then returns RESULT_OK to
                // the caller.
                val appEvent = AppEvent2(key)
                appEvent.put(forumStatus!!.id, "forumid")
                app.forum.order.AppUtils.postEvent(appEvent)
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                ToastUtils.showToast(self2, result.message)
            }
        }
    }

    /**
     * Writes the draft for the current channel, or deletes it when shouldSaveDraft is off; nothing
     * happens while forumStatus is null. Channels 0 and 3 store recipients, subject and content
     * and skip when all three are empty; 1, 2, 4, 5 and 6 store content only and skip when it is
     * empty, leaving any earlier stored draft in place. Channels 7 and 8 store nothing.
     */
    override fun onPause() {
        super.onPause()
        val c = channel
        if (forumStatus != null) {
            if (!shouldSaveDraft) {
                clearDraft(c)
                return
            }
            val fid = forumStatus!!.forumId
            val toId = recipientsText
            val subject = subjectText
            val content = contentText
            val draftSharedPreferences = getPreferences(MODE_PRIVATE)
            val editor = draftSharedPreferences.edit()
            when (c) {
                0 -> {
                    if (StringUtils.isEmpty(toId) && StringUtils.isEmpty(subject) && StringUtils.isEmpty(content)) return
                    editor.putString("$fid|conv_createConv_draft_msgto", toId)
                    editor.putString("$fid|conv_createConv_draft_subject", subject)
                    editor.putString("$fid|conv_createConv_draft_content", content)
                }
                1 -> {
                    if (StringUtils.isEmpty(content)) return
                    editor.putString("$fid|conv_replyConv_draft_content", content)
                }
                2 -> {
                    if (StringUtils.isEmpty(content)) return
                    editor.putString("$fid|conv_quoteConv_draft_content", content)
                }
                3 -> {
                    if (StringUtils.isEmpty(toId) && StringUtils.isEmpty(subject) && StringUtils.isEmpty(content)) return
                    editor.putString("$fid|draft_pm_recipient", toId)
                    editor.putString("$fid|draft_pm_subject", subject)
                    editor.putString("$fid|draft_pm_content", content)
                }
                4, 5, 6 -> {
                    if (StringUtils.isEmpty(content)) return
                    editor.putString("$fid|draft_pm_content", content)
                }
            }
            editor.apply()
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Removing group 0 first keeps repeated calls from stacking duplicate items. Ids 0, 1 and
        // 2 are the ones onOptionsItemSelected checks, and only send shows in the bar.
        menu.removeGroup(0)
        var item = menu.add(0, 0, 0, getString(R.string.submit))
        item.icon = ThemeColors.getIconDrawable(
            self2,
            R.drawable.menu_send_title_dark
        )
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        item = menu.add(0, 1, 0, getString(R.string.insert_bbcode))
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)

        item = menu.add(0, 2, 0, getString(R.string.attachment))
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)

        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Only request 2, storage access for the attachment menu, is handled; once
     * permissionRequestCount exceeds 3 the result is ignored. A grant opens the menu.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (permissionRequestCount > 3) return
        when (requestCode) {
            2 -> {
                // A denial, or an empty result (an interrupted request), shows the prompt.
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    val dialog = PermissionPromptDialog(
                        this,
                        2
                    )
                    dialog.show()
                    return
                }
                showAttachmentMenu()
            }
        }
    }

    /**
     * The UploadCallbacks entries here forward to the same adapter updates the nested listeners
     * use.
     */
    override fun onUploadProgress(progress: Float, position: Int) {
        updateUploadProgress(progress, position)
    }

    override fun onUploadFailed(position: Int, error: String?) {
        markUploadFailed(position)
    }

    override fun onAttachmentUri(uri: Uri?, position: Int) {
        attachAdapter.addFromUri(uri, position)
    }

    /**
     * Removes the keys onPause writes for the channel; channels 7 and 8 have none. Returns without
     * changes while forumStatus is null.
     */
    fun clearDraft(channel: Int) {
        val mPrefrnc = getPreferences(MODE_PRIVATE)
        val editor = mPrefrnc.edit()
        val status = forumStatus ?: return
        val fid = status.forumId
        when (channel) {
            0 -> {
                editor.remove("$fid|conv_createConv_draft_msgto")
                editor.remove("$fid|conv_createConv_draft_subject")
                editor.remove("$fid|conv_createConv_draft_content")
            }
            1 -> editor.remove("$fid|conv_replyConv_draft_content")
            2 -> editor.remove("$fid|conv_quoteConv_draft_content")
            3 -> {
                editor.remove("$fid|draft_pm_recipient")
                editor.remove("$fid|draft_pm_subject")
                editor.remove("$fid|draft_pm_content")
            }
            4, 5, 6 -> editor.remove(
                "$fid|draft_pm_content"
            )
        }
        editor.apply()
    }

    /**
     * Image upload listener. It holds the activity weakly and drops each callback once the
     * activity is gone or destroyed, so late upload events do not reach it; index and uri come
     * from the listener base class.
     */
    class AttachUploadListener(activity: CreateMessageActivity) :
        UploadManager.ImageUploadListener() {
        val activityRef = WeakReference(activity)

        override fun onReady() {
            val activity = activityRef.get()
            if (activity == null || activity.isDestroyed) return
            activity.onAttachmentUri(uri, index)
        }

        override fun onProgress(progress: Float) {
            val activity = activityRef.get()
            if (activity == null || activity.isDestroyed) return
            activity.updateUploadProgress(progress, index)
        }

        override fun onFailed(failType: UploadManager.FailType?, info: String?) {
            val activity = activityRef.get()
            if (activity == null || activity.isDestroyed) return
            activity.markUploadFailed(index)
        }

        override fun onUploaded(result: UploadResult) {
            val activity = activityRef.get()
            if (activity == null || activity.isDestroyed) return
            // A returned URL u becomes [IMG]u[/IMG], the text the adapter stores for the item.
            val bbcode = "[IMG]" + result.url + "[/IMG]"
            activity.markUploadDone(index, bbcode)
        }
    }

    /**
     * File attachment listener with the same weak-reference guard as AttachUploadListener.
     */
    class FileUploadListener(activity: CreateMessageActivity, info: UploadFileInfo) :
        UploadManager.AttachmentUploadListener() {
        val activityRef = WeakReference(activity)

        override fun onReady() {
            val activity = activityRef.get()
            if (activity == null || activity.isDestroyed) return
            activity.onAttachmentUri(uri, index)
        }

        override fun onProgress(progress: Float) {
            val activity = activityRef.get()
            if (activity == null || activity.isDestroyed) return
            activity.updateUploadProgress(progress, index)
        }

        override fun onFailed(failType: UploadManager.FailType?, info: String?) {
            val activity = activityRef.get()
            if (activity == null || activity.isDestroyed) return
            val position = index
            if (activity.attachAdapter.hasItemAt(position)) {
                activity.attachAdapter.setStatus(position, SimpleModeAttachAdapter.Status.Failed)
            }
        }

        /**
         * Records the returned attachment id and replaces uploadKey with the new key, so the next
         * uploadFile sends it. The adapter receives the id's index in attachmentUrls, so the third
         * finished attachment gets index 2; the file name is read again from the uri.
         */
        override fun onAttachmentUploaded(attachmentId: String, newUploadKey: String?) {
            val activity = activityRef.get()
            if (activity == null || activity.isDestroyed) return
            val fileUri = uri
            val position = index
            activity.attachmentUrls.add(attachmentId)
            activity.uploadKey = newUploadKey
            val fileInfo = ImagePathResolver.getFileInfo(activity, fileUri)
            activity.attachAdapter.setStatus(position, SimpleModeAttachAdapter.Status.Done)
            val adapter = activity.attachAdapter
            val fileName = fileInfo.fileName
            adapter.setAttachmentInfo(position, activity.attachmentUrls.size - 1, fileName, attachmentId)
        }
    }

    /**
     * Fills the fields from the stored draft for the channel, then focuses the content field with
     * the cursor at the end. Stored recipients are a ';'-joined string, and each piece becomes a
     * token carrying only a display name.
     */
    class DraftRestoreListener(private val position: Int, private val activity: CreateMessageActivity, private val forumId: String?) :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            val av = activity
            val mPrefrnc = av.getPreferences(Context.MODE_PRIVATE)
            val position = position
            val fid = forumId
            when (position) {
                0 -> {
                    val sub = mPrefrnc.getString("$fid|conv_createConv_draft_subject", "")
                    val content =
                        mPrefrnc.getString("$fid|conv_createConv_draft_content", "")
                    val toId = mPrefrnc.getString("$fid|conv_createConv_draft_msgto", "")
                    // For new conversations stored recipients are added only while the field is
                    // empty, so prefilled recipients are not doubled; for channel 3 they are added
                    // regardless.
                    if (StringUtils.isEmpty(av.recipientsText) && !StringUtils.isEmpty(toId!!.trim())) {
                        val tos = toId.split(";").toTypedArray()
                        for (to in tos) {
                            val b = UserBean()
                            b.setForumUserDisplayName(to)
                            av.recipientsView.addRecipient(b)
                        }
                    }
                    av.subjectField.setText(sub)
                    av.contentField.setText(content)
                }
                1 -> {
                    val content1 =
                        mPrefrnc.getString("$fid|conv_replyConv_draft_content", "")
                    av.contentField.setText(content1)
                }
                2 -> {
                    val content2 =
                        mPrefrnc.getString("$fid|conv_quoteConv_draft_content", "")
                    av.contentField.setText(content2)
                }
                3 -> {
                    val sub3 = mPrefrnc.getString("$fid|draft_pm_subject", "")
                    val content3 = mPrefrnc.getString("$fid|draft_pm_content", "")
                    val toId3 = mPrefrnc.getString("$fid|draft_pm_recipient", "")
                    if (!StringUtils.isEmpty(toId3!!.trim())) {
                        val tos3 = toId3.split(";").toTypedArray()
                        for (to in tos3) {
                            val b = UserBean()
                            b.setForumUserDisplayName(to)
                            av.recipientsView.addRecipient(b)
                        }
                    }
                    av.subjectField.setText(sub3)
                    av.contentField.setText(content3)
                }
                4, 5, 6 -> {
                    val content4 = mPrefrnc.getString("$fid|draft_pm_content", "")
                    av.contentField.setText(content4)
                }
            }
            av.contentField.requestFocus()
            av.contentField.setSelection(av.contentField.text.toString().length)
        }
    }

    companion object {

        /**
         * Called after submitMessage's checks. It stores the invite flag for a chat-search
         * recipient, shows a cancelable progress dialog, builds the body with attachment links,
         * emoji encoding and signature, then subscribes SendSubscriber to the loader chosen by
         * channel.
         */
        fun sendMessage(activity: CreateMessageActivity) {
            val isFromChatSearch = "from_chat_search_user" == activity.dataFrom
            // Chat-search invite flow: the user's send-invite-email flag is set to 1 and the user
            // is written to the info table inside one transaction, marked successful only when the
            // user has a user name or display name. The username column gets the display name when
            // one exists, otherwise the user name.
            if (isFromChatSearch && activity.toUser != null) {
                activity.toUser!!.setIsSendInviteEmail(1)
                val dbHelper = UserInfoDbHelper.getInstance(activity)
                val forumId = "" + activity.forum!!.id
                val user = activity.toUser!!
                var db: SQLiteDatabase? = null
                try {
                    db = dbHelper.writableDatabase
                    db.beginTransaction()
                    if (!UserInfoDbHelper.isBlank(user.forumUsername)
                        || !UserInfoDbHelper.isBlank(user.forumUserDisplayName)
                    ) {
                        val name: String? = if (UserInfoDbHelper.isBlank(user.forumUserDisplayName)) {
                            user.forumUsername
                        } else user.forumUserDisplayName

                        UserInfoDbHelper.saveInfo(forumId, user, db)
                        db.execSQL(
                            "insert or replace into info (forumid,username,"
                                    + "displayname,userid,icon_url,second_icon_url,tapa_user,vip,tapa_avatar,tapa_username,is_send_invite_email) values (?,?,?,?,?,?,?,?,?,?,?)",
                            arrayOf<Any?>(
                                forumId, name,
                                user.forumUserDisplayName, "" + user.fuid,
                                user.forumAvatarUrl, "",
                                if (user.isTapaUser()) 1 else 0,
                                if (user.isVip) 1 else 0,
                                user.tapaAvatarUrl, user.getTapaUsername(),
                                user.getIsSendInviteEmail()
                            )
                        )
                        db.setTransactionSuccessful()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    try {
                        db!!.endTransaction()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (db != null) {
                        try {
                            db.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            // One ProgressDialog is created per activity and reused across sends.
            if (activity.progressDialog == null) {
                activity.progressDialog = ProgressDialog(activity)
            }
            activity.progressDialog!!.setMessage(
                activity.getString(R.string.conversation_send)
            )
            activity.progressDialog!!.isIndeterminate = true
            activity.progressDialog!!.setCancelable(true)
            activity.progressDialog!!.show()
            val subject = activity.subjectText.toByteArray()
            // Unlike contentText, the non-simple body puts draft.quoteText between the quote
            // header and the typed content.
            val content = StringBuilder()
            if (activity.simpleMode) {
                content.append(activity.contentField.text.toString())
            } else {
                content.append(activity.quoteHeaderField.text.toString())
                content.append(activity.draft.quoteText)
                content.append(activity.contentField.text.toString())
            }

            val tempBuilder = StringBuilder()
            run {
                tempBuilder.append(content.toString())
            }
            // Attachment links come from adapter items with an empty key: an item without an
            // attachment uses its url and is skipped when that is empty, otherwise the
            // attachment's shareUrl is used. Deleted items are left out, and links follow the body
            // with no separator.
            val strAttach = StringBuilder()
            run {
                val items = activity.attachAdapter.items
                for (i in items.indices) {
                    if (StringUtils.isEmpty(items[i].key)) {
                        var bbAttachmet: String?
                        if (items[i].attachment == null) {
                            if (StringUtils.isNotEmpty(items[i].url)) {
                                bbAttachmet = items[i].url
                            } else {
                                continue
                            }
                        } else {
                            bbAttachmet = items[i].attachment.shareUrl
                        }
                        if (!items[i].deleted) {
                            if (bbAttachmet == null) {
                                strAttach.append("")
                            } else {
                                strAttach.append(bbAttachmet)
                            }
                        }
                    }
                }
            }
            tempBuilder.append(strAttach.toString())
            var contentStr = tempBuilder.toString()
            // Emoji encoding runs on the combined body and links when the forum supports it.
            if (activity.forumStatus!!.isSupportEmoji) contentStr =
                TopicTextCleaner.encodeEmoji(contentStr)

            val signature = SignatureHelper.getSendSignature(activity.self2, activity.forumStatus)

            val contentWithSignature: ByteArray
            // With signature support and a non-empty signature, the body becomes body, a blank
            // line, the signature and a blank line; hi with signature s gives hi, two newlines, s,
            // two newlines.
            if (activity.forumStatus!!.isSupportSignature(activity)
                && signature != null && signature.isNotEmpty()
            ) {
                val finalString = "$contentStr\n\n$signature\n\n"
                contentWithSignature = finalString.toByteArray()
            } else {
                contentWithSignature = contentStr.toByteArray()
            }

            val repo = ConversationRepository(activity, activity.forumStatus)
            val req = ConversationRequest()
            val ob: Observable<*>?
            when (activity.channel) {
                0, 8 -> {
                    req.recipients = activity.recipientBytes
                    req.imageData = subject
                    req.content = contentWithSignature
                    req.replyTo = activity.uploadKey
                    req.attachments = activity.attachmentUrls.toTypedArray()
                    ob = Observable.create(NewConversationLoader(repo, req))
                }
                1, 2 -> {
                    req.subject = activity.draft.parentId
                    req.content = contentWithSignature
                    req.replyTo = activity.uploadKey
                    req.attachments = activity.attachmentUrls.toTypedArray()
                    ob = Observable.create(ReplyConversationLoader(repo, req))
                }
                3, 7 -> {
                    req.recipients = activity.recipientBytes
                    req.imageData = subject
                    req.content = contentWithSignature
                    ob = Observable.create(CreateMessageLoader(repo, req, -1))
                }
                4, 5 -> {
                    req.subject = activity.draft.parentId
                    req.recipients = activity.recipientBytes
                    req.imageData = subject
                    req.content = contentWithSignature
                    ob = Observable.create(CreateMessageLoader(repo, req, 1))
                }
                6 -> {
                    req.subject = activity.draft.parentId
                    req.recipients = activity.recipientBytes
                    req.imageData = subject
                    req.content = contentWithSignature
                    ob = Observable.create(CreateMessageLoader(repo, req, 2))
                }
                else -> {
                    ob = null
                }
            }
            if (ob != null) {
                (ob as Observable<ConversationResult>).compose(activity.self2.bindToLifecycle<ConversationResult>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(activity.SendSubscriber())
            }
        }

        /**
         * Opens the composer on channel 2 with the conversation, the answered post and the quote
         * text as extras. A forum status whose user is not a normal login user gets an error
         * dialog instead; forumId must be non-null.
         */
        fun startQuoteReply(activity: ForumActivity, forumId: Int?, conv: Conversation?, conversationData: ConversationData?, conv_edit_content: String?) {
            val forumStatus = AppSession.AppSessionHolder.instance.getForumStatus(forumId!!)
            if (forumStatus != null && !forumStatus.isNormalLoginUser) {
                AppUtils.showErrorDialog(activity, forumStatus)
                return
            }

            val intent = Intent(activity, CreateMessageActivity::class.java)
            intent.putExtra("melvodex_forum_id", forumId)
            intent.putExtra("extra_conv", conv)
            intent.putExtra("extra_conv_data", conversationData)
            intent.putExtra("extra_quotemsg", conv_edit_content)
            intent.putExtra("extra_channel", 2)

            activity.startActivity(intent)
        }

        /**
         * Pattern.quote makes the text match literally, so BBCode brackets are not read as regex,
         * and every occurrence is removed; an empty or null text changes nothing.
         */
        fun removeQuoteText(activity: CreateMessageActivity, quoteText: String?) {
            if (!StringUtils.isEmpty(quoteText)) {
                val textBefore = activity.contentField.text.toString()
                val newText = textBefore.replace(Regex(Pattern.quote(quoteText)), "")
                activity.contentField.setText(newText)
            }
        }

        /**
         * Maps menu keys to actions: gallery, file, camera and GIF keys open their source, and the
         * BBCode keys insert an empty tag pair at the cursor. Unknown keys do nothing.
         */
        @JvmStatic
        fun handleInsertAction(activity: CreateMessageActivity, insert: String?) {
            when (insert) {
                "action_gallery" -> activity.openAttachmentSource(2)
                "action_bbcode_url" -> {
                    run({
                        val et = activity.contentField
                        val ed = et.text
                        val bbcodeInsert = "[URL][/URL]"
                        ed.insert(et.selectionStart, bbcodeInsert, 0, bbcodeInsert.length)
                        // Inserting at a collapsed cursor leaves it after the pair, so stepping
                        // back by the closing tag's length puts it between the tags: from position
                        // 10, [URL][/URL] ends at 21, and 21 - 6 = 15.
                        Selection.setSelection(ed, et.selectionStart - 6)
                    })
                }
                "action_attach" -> activity.openAttachmentSource(4)
                "action_bbcode_code" -> {
                    run({
                        val et = activity.contentField
                        val ed = et.text
                        val bbcodeInsert = "[CODE][/CODE]"
                        ed.insert(et.selectionStart, bbcodeInsert, 0, bbcodeInsert.length)
                        // The closing [/CODE] tag is 7 characters, hence 7 here instead of 6.
                        Selection.setSelection(ed, et.selectionStart - 7)
                    })
                }
                "action_bbcode_image" -> {
                    run({
                        val et = activity.contentField
                        val ed = et.text
                        val bbcodeInsert = "[IMG][/IMG]"
                        ed.insert(et.selectionStart, bbcodeInsert, 0, bbcodeInsert.length)
                        Selection.setSelection(ed, et.selectionStart - 6)
                    })
                }
                "action_camera_photo" -> activity.openAttachmentSource(3)
                "action_gif" -> activity.openAttachmentSource(7)
            }
        }

        /**
         * Gate for the start helpers: a status whose user is not a normal login user gets an error
         * dialog; otherwise a null requestCode starts without a result and any other value starts
         * for a result. A forum with no status in the session passes the gate, and forumId must be
         * non-null.
         */
        @JvmStatic
        fun launchIntent(activity: Activity, forumId: Int?, intent: Intent, requestCode: Int?) {
            val forumStatus = AppSession.AppSessionHolder.instance.getForumStatus(forumId!!)
            if (forumStatus != null && !forumStatus.isNormalLoginUser) {
                AppUtils.showErrorDialog(activity, forumStatus)
            } else if (requestCode == null) {
                activity.startActivity(intent)
            } else {
                activity.startActivityForResult(intent, requestCode)
            }
        }

        /**
         * Channel 0 composer; a given user becomes the only prefilled recipient.
         */
        fun startNewConversation(
            activity: BaseActivity,
            forumId: Int?,
            userBean: UserBean?,
            requestCode: Int?
        ) {
            val intent = Intent(activity, CreateMessageActivity::class.java)
            intent.putExtra("melvodex_forum_id", forumId)
            intent.putExtra("extra_user", userBean)
            intent.putExtra("extra_channel", 0)
            launchIntent(activity, forumId, intent, requestCode)
        }

        /**
         * Channel 3 composer; a given user becomes the only prefilled recipient.
         */
        fun startNewPm(
            activity: BaseActivity, forumId: Int?,
            userBean: UserBean?,
            requestCode: Int?
        ) {
            val intent = Intent(activity, CreateMessageActivity::class.java)
            intent.putExtra("melvodex_forum_id", forumId)
            intent.putExtra("extra_channel", 3)
            intent.putExtra("extra_user", userBean)
            launchIntent(activity, forumId, intent, requestCode)
        }

        /**
         * Channel 6 composer for the given message; init takes subject and quote from it and
         * leaves recipients empty.
         */
        fun startForwardPm(
            activity: Activity, forumId: Int?,
            privateMessage: PrivateMessage?,
            requestCode: Int?
        ) {
            val intent = Intent(activity, CreateMessageActivity::class.java)
            intent.putExtra("melvodex_forum_id", forumId)
            intent.putExtra("extra_pm", privateMessage)
            intent.putExtra("extra_channel", 6)
            launchIntent(activity, forumId, intent, requestCode)
        }
    }

}
