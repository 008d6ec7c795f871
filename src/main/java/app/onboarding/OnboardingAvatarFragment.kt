/*
 * Shows the onboarding page where a user sets an avatar and a username. It works in one of three
 * modes chosen from the fragment arguments: sign-up, confirming the signed-in account's info, or
 * saving a profile. onCreateView binds the views, and onActivityCreated then fills them in, so the
 * layout must exist first. Camera and preview results come back through onActivityResult and set
 * imageUri. uploadAvatar either uploads that image, in which case the upload listener later calls
 * confirmUserInfo, or it calls confirmUserInfo directly. confirmUserInfo records the confirmation
 * and finishes the activity.
 */
package app.onboarding

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.api.ActivityHolder
import app.api.IgnoreResponseCallback
import profilecache.AvatarProvider
import app.base.BaseFragment
import app.forum.AppUtils
import app.forum.PermissionPromptDialog
import app.forum.order.AppUtils as OrderAppUtils
import gallery.GalleryPicker
import app.session.UserSession
import signin.SignInUtil
import app.ui.BaseActivity
import app.util.ErrorLogger
import app.util.FileUtils
import app.util.PermissionUtils
import app.util.StringUtils
import app.util.ThemeUtils2
import app.media.UploadItem
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.syledor.tapatalkpro.dialog.EulaTextHelper
import com.syledor.tapatalkpro.dialog.ImagePickerDialog
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity
import com.syledor.tapatalkpro.photo_selector.bean.Image
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator
import com.syledor.tools.uploadservice.ImageUploadFeature
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.config.TIDSignActionType
import com.melvodex.base.network.action.OkTkAjaxAction
import com.melvodex.base.network.engine.ArgReader
import com.melvodex.base.network.engine.NetworkEngine
import com.melvodex.trinitunercomv3forums.R
import java.io.File
import java.io.IOException
import java.util.HashMap
import rx.Emitter
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class OnboardingAvatarFragment : BaseFragment(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Filled from getActivity() in onActivityCreated, or in UpdateCompleteCallback if still null.
     * Most methods here dereference it with !!, so they must run after that point.
     */
    var hostActivity: BaseActivity? = null
    /**
     * In confirm mode this comes from AvatarProvider, otherwise from the arguments. It is replaced
     * by the local file uri string once a preview result is accepted.
     */
    var avatarUrl: String? = null
    var username: String? = null
    var email: String? = null
    /**
     * For SIGN_UP only password is read, and for every other action type, null included, only
     * token is read. The other one stays null.
     */
    var token: String? = null
    var password: String? = null
    /**
     * Set only by an accepted preview result. When it is empty, uploadAvatar skips the upload.
     */
    var imageUri: Uri? = null
    var actionType: TIDSignActionType? = null
    var accountName: String? = null
    var rootView: View? = null
    var avatarView: ImageView? = null
    var cameraButton: View? = null
    var usernameInput: AutoValidateEditText? = null
    var usernameErrorTip: TextView? = null
    var submitButton: View? = null
    var policyText: TextView? = null
    var bottomText: TextView? = null
    var backIcon: ImageView? = null
    /**
     * confirmUserInfo and the upload and update callbacks dismiss this with !!, so it must be
     * non-null before they run.
     */
    var loadingDialog: SignInUtil? = null
    /**
     * Holds one of the MODE_ constants and is decided once in onActivityCreated.
     */
    var mode = MODE_SIGN_UP
    /**
     * Holds the path returned by FileUtils.openCamera, and the REQ_CAMERA result looks for the
     * photo there. If openCamera throws, it keeps its earlier value.
     */
    var cameraImagePath = ""

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (hostActivity == null) hostActivity = getActivity() as BaseActivity?
        val argReader = ArgReader(arguments)
        val isConfirmInfo = argReader.getBoolean(false, "is_confirm_userinfo")
        val isSaveProfile = argReader.getBoolean(false, "intent_bool_is_save_profile")
        // The confirm flag wins over the save-profile flag, and sign-up is the default. Example:
        // both flags true gives MODE_CONFIRM_INFO, and both false gives MODE_SIGN_UP.
        mode = if (isConfirmInfo) MODE_CONFIRM_INFO else if (isSaveProfile) MODE_SAVE_PROFILE else MODE_SIGN_UP
        if (mode == MODE_CONFIRM_INFO) {
            // getAccount runs before Holder.instance is read, in the same order used by
            // confirmUserInfo and UploadFailureListener.
            AvatarProvider.getAccount(hostActivity!!)
            avatarUrl = AvatarProvider.Holder.instance.avatarUrl()
            accountName = UserSession.getInstance().getUsername()
            username = accountName
        } else {

            avatarUrl = argReader.getString(ARG_AVATAR_URL)
            email = argReader.getString(ARG_EMAIL)
            username = argReader.getString(ARG_USERNAME)
            // This is read from the raw bundle and cast to a nullable type, so a missing key gives
            // null and skips the tracking below.
            actionType = arguments!!.getSerializable(ARG_ACTION_TYPE) as TIDSignActionType?

            if (TIDSignActionType.SIGN_UP == actionType) {
                password = argReader.getString(ARG_PASSWORD)
            } else {
                token = argReader.getString(ARG_TOKEN)
            }
            if (actionType != null) {
                val param = HashMap<String, Any>()
                var provider = ""
                // Any action type other than these three is tracked with an empty AccountType.
                provider = if (actionType == TIDSignActionType.FACEBOOK_CONNECT) {
                    "Facebook"
                } else if (actionType == TIDSignActionType.GOOGLE_CONNECT) {
                    "Google Plus"
                } else if (actionType == TIDSignActionType.SIGN_UP) {
                    "Email"
                } else {
                    ""
                }
                param["AccountType"] = provider
                MelvodexTracker.getInstance().sendEventWithParams(
                        "OB_viewed FB/G update view", param)
            }

        }
        // Save-profile and confirm modes both show the stored avatar and a DONE label. Only
        // save-profile mode sets the username validator. Only confirm mode clears the field's
        // background and locks it.
        if (mode == MODE_SAVE_PROFILE) {
            kotlin.jvm.internal.j_2.m(avatarUrl, avatarView, 0)
            (submitButton as Button?)!!.text = getString(R.string.done).toUpperCase()
            bottomText!!.visibility = View.GONE
            usernameInput!!.validatorType = TextValidator.Type.USERNAME_TID
        } else if (mode == MODE_CONFIRM_INFO) {
            kotlin.jvm.internal.j_2.m(avatarUrl, avatarView, 0)
            (submitButton as Button?)!!.text = getString(R.string.done).toUpperCase()
            bottomText!!.visibility = View.GONE
            ThemeUtils2.setBackgroundSafely(usernameInput, null)
            usernameInput!!.isEnabled = false
        } else {
            bottomText!!.visibility = View.GONE
            policyText!!.visibility = View.VISIBLE
            usernameInput!!.validatorType = TextValidator.Type.USERNAME_TID
            // In sign-up mode a known avatar URL loads through AvatarLoadListener. With no URL,
            // only an email sign-up falls back to an image built from the email. Other action
            // types leave the view as it is.
            if (!StringUtils.isEmpty(avatarUrl)) {
                kotlin.jvm.internal.j_2.e(avatarUrl, avatarView, AvatarLoadListener(this))
            } else {
                if (actionType == TIDSignActionType.SIGN_UP) {
                    // Fall back to the Gravatar image of the sign-up e-mail
                    avatarView!!.measure(0, 0);
                    // measure(0, 0) measures with no size limit, so measuredWidth gives the view's
                    // wanted width even before layout.
                    val size = avatarView!!.measuredWidth
                    var gravatarUrl = "http://www.gravatar.com/avatar/" + OrderAppUtils.md5Hex(email) +
                            "?d=404"
                    // A width of 0 leaves the size parameter off. Example: a measured width of 96
                    // appends &s=96.
                    if (size > 0) {
                        gravatarUrl += "&s=$size"
                    }
                    kotlin.jvm.internal.j_2.m(
                            gravatarUrl,
                            avatarView,
                            R.drawable.default_avatar
                    )
                }
            }
            EulaTextHelper.setupEulaText(hostActivity, policyText!!, null)
        }
        // These listeners and the reset of the tip and button run after the mode setup, so they
        // apply in all three modes.
        avatarView!!.setOnClickListener(AvatarClickListener(this))
        cameraButton!!.setOnClickListener(CameraClickListener(this))
        usernameInput!!.setText(username)
        // The error tip starts hidden and submit starts enabled. applyUsernameValidation then
        // toggles both as results arrive.
        usernameErrorTip!!.visibility = View.INVISIBLE
        submitButton!!.isEnabled = true
        usernameInput!!.setCheckInEditing(true)
        usernameInput!!.setCallback(UsernameValidationCallback(this))
        usernameInput!!.onFocusChangeListener = UsernameFocusListener()
        // A View keeps one click listener, so this sets the UsernameClickListener of onCreateView
        // again.
        usernameInput!!.setOnClickListener(UsernameClickListener())
        submitButton!!.setOnClickListener(SubmitClickListener(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Any result that is not OK, such as a cancelled camera or preview, is ignored for every
        // request code.
        if (resultCode != Activity.RESULT_OK) return
        // REQ_SELECT_IMAGE has the same value, so any result with code 1000 takes this branch and
        // must carry an image extra.
        if (requestCode == REQ_PREVIEW_IMAGE) {
            val image = intent!!.extras!!["image"] as Image?
            if (image != null) {
                val uri = Uri.fromFile(File(image.path))
                // An empty uri leaves avatarUrl and imageUri unchanged.
                if (!AppUtils.isUriEmpty(uri)) {
                    avatarUrl = uri.toString()
                    this.imageUri = uri
                    kotlin.jvm.internal.j_2.d(uri, avatarView)
                }
            }
        }
        if (requestCode == REQ_CAMERA) {
            // The file check runs on the io scheduler and the preview opens on the main thread.
            // The camera photo is wrapped as an Image so it follows the same preview path as a
            // picked one.
            Observable.create<Any>({ emitter ->
                val file = File(cameraImagePath)
                if (file.exists()) {
                    val mime = FileUtils.getMimeType(file)
                    emitter.onNext(Image().apply { path = file.path; name = file.name; mimeType = mime })
                    emitter.onCompleted()
                } else {
                    emitter.onError(RuntimeException("File not found!"))
                }
            }, Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle<Any>())
                    .subscribe(object : Subscriber<Any>() {

                        override fun onCompleted() {

                        }

                        // A missing camera file lands here and is logged and shown to the user. No preview opens.
                        override fun onError(e: Throwable) {
                            ErrorLogger.log(e)
                            Toast.makeText(hostActivity, e.message, Toast.LENGTH_SHORT).show()
                        }

                        override fun onNext(o: Any) {
                            val image = o as Image

                            // The preview returns under REQ_PREVIEW_IMAGE, so a confirmed camera
                            // photo ends in the branch above and sets imageUri.
                            PreviewImageActivity.start(this@OnboardingAvatarFragment, image, REQ_PREVIEW_IMAGE, true)
                        }
                    })

        }
    }

    override fun onConnected(bundle: Bundle?) {

    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }

    override fun onConnectionSuspended(i: Int) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.layout_onboarding_upload_avatar_fragment, container, false)
        avatarView = rootView!!.findViewById(R.id.onboarding_avatar_img)
        cameraButton = rootView!!.findViewById(R.id.onboarding_avatar_camera_img)
        usernameInput = rootView!!.findViewById(R.id.onboarding_avatar_username)
        usernameInput!!.setOnClickListener(UsernameClickListener())
        usernameErrorTip = rootView!!.findViewById(R.id.onboarding_avatar_username_error_tip)
        submitButton = rootView!!.findViewById(R.id.onboarding_avatar_btn)
        submitButton!!.setBackgroundResource(R.drawable.button_orange_ripple)
        policyText = rootView!!.findViewById(R.id.onboarding_avatar_policy_text)
        bottomText = rootView!!.findViewById(R.id.onboarding_avatar_bottom_text)
        backIcon = rootView!!.findViewById(R.id.image_icon)
        backIcon!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Finishing is skipped when there is no host yet or when the host is already
                // finishing.
                if(hostActivity != null && !hostActivity!!.isFinishing) {
                    hostActivity!!.finish()
                }
            }
        })
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                if (hostActivity != null) hostActivity!!.finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQ_STORAGE_PERMISSION) {
            // Only an explicit denial of the first permission shows the prompt dialog and stops
            // here. A grant, or an empty results array, opens the picker.
            if (grantResults!!.size > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                PermissionPromptDialog(hostActivity, REQ_STORAGE_PERMISSION).show()
                return
            }
            showImagePicker()
        }
    }

    override fun onResume() {
        super.onResume()
        // backIcon is bound in onCreateView, which runs before onResume. The white tint is applied
        // again on every resume.
        backIcon!!.setImageDrawable(ThemeUtils2.getWhiteTintedDrawable(hostActivity, R.drawable.ic_ab_back_dark))
    }

    /**
     * Opens an action dialog with an empty title and no remove option, so remove is never offered.
     * Camera and gallery choices both return through activity results.
     */
    fun showImagePicker() {
        ImagePickerDialog(hostActivity!!).apply {
            callback = object : ImagePickerDialog.ImagePickerCallback {
                override fun onCamera() {
                    try {
                        // If openCamera throws IOException, the error is only logged and no camera
                        // result is expected.
                        cameraImagePath = FileUtils.openCamera(hostActivity, this@OnboardingAvatarFragment,
                                REQ_CAMERA)
                    } catch (e: IOException) {
                        ErrorLogger.log(e)
                    }

                }

                override fun onGallery() {
                    (GalleryPicker.instance ?: GalleryPicker().also { GalleryPicker.instance = it })
                            .pickFromFragment(this@OnboardingAvatarFragment, REQ_SELECT_IMAGE, 1,true)
                }

                override fun remove() {

                }
            }
            title = ""
            showRemoveOption = false
            showActionDialog()
        }
    }

    /**
     * With no picked image the upload is skipped and confirmUserInfo runs at once. Otherwise
     * confirmUserInfo runs only after a successful upload.
     */
    fun uploadAvatar() {
        if (AppUtils.isUriEmpty(imageUri)) {
            confirmUserInfo()
            return
        }
        val upload = ImageUploadFeature(hostActivity!!, null, UploadItem().apply { uri = imageUri })
        // The outcome comes to UploadFailureListener, which holds the fragment weakly.
        upload.listener = UploadFailureListener(this)
        // The image is read from its content uri through the host's ContentResolver.
        upload.upload(hostActivity!!.contentResolver.openInputStream(imageUri!!)!!, 0)
    }

    /**
     * Sends the confirmed_userinfo setting request, sets a local flag, closes the loading dialog
     * and finishes with RESULT_OK. None of the steps after the get call reads its response, so the
     * activity finishes whatever the request returns.
     */
    fun confirmUserInfo() {
        val act = hostActivity
        val callback = ActivityHolder(act)
        val adapter = OkTkAjaxAction(act)
        val url = NetworkEngine.buildSettingUrl(act, 1, "confirmed_userinfo")
        adapter.get(url, IgnoreResponseCallback(callback))
        AvatarProvider.getAccount(hostActivity!!)
        // The flag goes to the default preferences of AvatarProvider's context, and apply() writes
        // them to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(AvatarProvider.Holder.instance.context)
                .edit()
                .putBoolean("melvodex_has_confirmed_user_info", true)
                .apply()
        loadingDialog!!.dismissProgress()
        hostActivity!!.setResult(Activity.RESULT_OK)
        hostActivity!!.finish()
    }

    companion object {
        val MODE_CONFIRM_INFO = 1
        val ARG_EMAIL = "email"
        val ARG_AVATAR_URL = "avatar_url"
        val ARG_USERNAME = "username"
        val ARG_PASSWORD = "password"
        val ARG_TOKEN = "token"
        val ARG_ACTION_TYPE = "action_type"
        val MODE_SIGN_UP = 0
        val MODE_SAVE_PROFILE = 3
        /**
         * REQ_SELECT_IMAGE and REQ_PREVIEW_IMAGE share 1000, so onActivityResult cannot tell their
         * results apart.
         */
        private val REQ_SELECT_IMAGE = 1000
        private val REQ_PREVIEW_IMAGE = 1000
        private val REQ_CAMERA = 1001
        private val REQ_STORAGE_PERMISSION = 2
        /**
         * Tracks the tap, then opens the picker at once only when requestStoragePermission returns
         * true. Otherwise the picker waits for onRequestPermissionsResult.
         */
        fun onAvatarClicked(fragment: OnboardingAvatarFragment) {
            val param = HashMap<String, Any>()
            param.put("ActionType", "Avatar")
            MelvodexTracker.getInstance().sendEventWithParams("FB/G update view：Action", param)
            if (PermissionUtils.requestStoragePermission(fragment.hostActivity, fragment)) {
                fragment.showImagePicker()
            }
        }

        /**
         * Success hides the tip and enables submit. Failure always disables submit. The tip then
         * shows the duplicate-name text for USERNAME_DUPLICATED, else the given message, and is
         * hidden when that message is empty. With no host, a failure only disables submit.
         */
        fun applyUsernameValidation(fragment: OnboardingAvatarFragment,
                                    result: TextValidator.Result, message: String?) {
            if (result.isSuccess) {
                fragment.usernameErrorTip!!.visibility = View.INVISIBLE
                fragment.submitButton!!.isEnabled = true
            } else {
                fragment.submitButton!!.isEnabled = false
                if (fragment.hostActivity != null) {
                    if (result == TextValidator.Result.USERNAME_DUPLICATED) {
                        fragment.usernameErrorTip!!.visibility = View.VISIBLE
                        fragment.usernameErrorTip!!.text = fragment.hostActivity!!.resources.getString(
                                R.string.tapatalkid_sign_up_username_duplicated)
                    } else if (!StringUtils.isEmpty(message)) {
                        fragment.usernameErrorTip!!.visibility = View.VISIBLE
                        fragment.usernameErrorTip!!.text = message
                    } else {
                        fragment.usernameErrorTip!!.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }
}
