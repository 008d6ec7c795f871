/*
 * Runs the profile form a user fills in to bind an account: an avatar, a username prefilled from
 * the launching intent, and a password, with the done button enabled only while both fields
 * validate. onCreateView must run first, because onActivityCreated reads the lateinit views it
 * finds. onActivityCreated then reads the intent extras, styles the screen and wires the
 * validators and click listeners. The avatar comes from the gallery under request 1000 or from the
 * camera under 1001. A camera photo is checked off the main thread and sent to a preview screen,
 * whose answer also returns under 1000, and the intent and camera path are saved across
 * recreation.
 */
package app.onboarding

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.base.BaseFragment
import compat.ColorResources
import app.forum.AppUtils
import app.forum.DrawableUtils
import app.forum.PermissionPromptDialog
import app.picker.ImagePicker
import app.util.DensityUtils
import app.util.ErrorLogger
import app.util.FileUtils
import app.util.StringUtils
import com.syledor.tapatalkpro.MelvodexApp
import com.syledor.tapatalkpro.dialog.ImagePickerDialog
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity
import com.syledor.tapatalkpro.photo_selector.bean.Image
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.trinitunercomv3forums.R
import java.io.File
import java.io.IOException
import kotlin.jvm.internal.j_2
import rx.Emitter
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class BindTidFragment : BaseFragment() {
    /**
     * Shadows the Fragment's own activity and stays null until onActivityCreated casts the host to
     * AppCompatActivity; that cast throws if the host is any other Activity type.
     */
    private var activity: AppCompatActivity? = null

    /**
     * When still null at onActivityCreated, it is restored from the saved state; its extras supply
     * the prefilled username, email and avatar URL.
     */
    var intent: Intent? = null
    var bindEmail: String? = null
    var bindUsername: String? = null
    var bindAvatarUrl: String? = null
    lateinit var rootView: View
    lateinit var bindTidContainer: View
    lateinit var avatarImg: ImageView
    lateinit var usernameEt: AutoValidateEditText
    lateinit var usernameLoading: View
    lateinit var passwordEt: AutoValidateEditText
    lateinit var showPasswordBtn: ImageView
    lateinit var errorTipTv: TextView
    lateinit var doneBtn: Button
    var rightIcon: Drawable? = null
    var errorIcon: Drawable? = null
    var focusedField: EditText? = null
    /**
     * Bitmap shown behind the form; it is recycled in onDestroy, so it must not be drawn or reused
     * after that.
     */
    var background: Bitmap? = null
    /**
     * Last avatar image picked; it is set only when a request-1000 result gives a non-empty URI.
     */
    var imageUri: Uri? = null
    /**
     * File path the camera writes to. It is saved in onSaveInstanceState because the result under
     * 1001 may reach a recreated fragment, which has only this path to read the photo back.
     */
    var imagePath = ""
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("intent", intent)
        outState.putString("imagePath", imagePath)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity = getActivity() as AppCompatActivity?
        if (intent == null && savedInstanceState != null) {
            intent = savedInstanceState.getParcelable("intent")
        }
        if (savedInstanceState != null) {
            // A missing key yields null, which keeps the current path.
            imagePath = savedInstanceState.getString("imagePath") ?: imagePath
        }
        if (intent != null) {
            // Each missing extra leaves its field null, and an absent intent leaves all three
            // unset.
            this.bindUsername = intent?.getStringExtra("bind_username")
            this.bindEmail = intent?.getStringExtra("bind_email")
            this.bindAvatarUrl = intent?.getStringExtra("bind_avatar_url")
        }
        //Tracking event list
        MelvodexTracker.getInstance().sendEventWithValue("OB_viewed FB/G update view", "AccountType","Email")
        DrawableUtils.setTransparentStatusBar(activity)
        AppUtils.setupActionBarTitle(activity, activity!!.getString(R.string.joinforum_text_profile_info));
        // 1024 is the value of FLAG_FULLSCREEN, so passing it as both the flags and the mask
        // switches fullscreen on.
        activity!!.window.setFlags(
            1024,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Screen size in pixels, passed to the background request below.
        val point = AppUtils.getScreenSize(activity)
        // If the host is finishing, background stays null and a BitmapDrawable with no bitmap is
        // set. Any exception during the load falls back to the drawable resource. The background
        // goes on rootView's grandparent, so the fragment's view must sit two levels deep in its
        // container.
        try {
            val host: Activity? = activity
            background = if (host != null && host.isFinishing) null else j_2.s(host).i()
                .R(R.drawable.welcome_fuzzy_bg1)
                .M(point.x, point.y)
                .get()
            (rootView.parent.parent as View).background =
                BitmapDrawable(activity!!.resources, background)
        } catch (e: Exception) {
            (rootView.parent.parent as View).background =
                ColorResources.getDrawable(activity, R.drawable.welcome_fuzzy_bg1)
        }
        // Both icons get bounds shifted right by dpIcon. An icon of minimum width 48 and height 48
        // gets left dpIcon, right dpIcon + 48, top 0 and bottom 48.
        val dpIcon = DensityUtils.dpToPx(activity, 40f)
        // Falls back to the application instance when activity is null; a missing drawable leaves
        // the icon null and skips its bounds.
        rightIcon = (activity?: MelvodexApp.instance).getDrawable(R.drawable.edittext_right_icon)
        if (rightIcon != null) {
            rightIcon?.setBounds(
                dpIcon,
                0,
                rightIcon!!.minimumWidth + dpIcon,
                rightIcon!!.minimumHeight
            )
        }
        errorIcon = (activity?: MelvodexApp.instance).getDrawable(R.drawable.edittext_error_icon)
        if (errorIcon != null) {
            errorIcon?.setBounds(
                dpIcon,
                0,
                errorIcon!!.minimumWidth + dpIcon,
                errorIcon!!.minimumHeight
            )
        }
        val callback = ValidatorCallback(this)
        usernameEt.setValidatorType(TextValidator.Type.USERNAME_TID)
        usernameEt.setCallback(callback)
        usernameEt.setCheckInEditing(true)
        passwordEt.setValidatorType(TextValidator.Type.PASSWORD)
        passwordEt.setCallback(callback)
        passwordEt.setCheckInEditing(true)
        usernameEt.setText(this.bindUsername)
        // The prefilled username is checked right after it is set, rather than waiting for the
        // user to edit it.
        usernameEt.check(true)
        usernameEt.setOnClickListener(SignInHelper())
        usernameEt.onFocusChangeListener = ChangePasswordFragment()
        // The avatar URL is loaded only when it is non-empty; otherwise the layout's own image
        // stays.
        if (!StringUtils.isEmpty(bindAvatarUrl)) {
            j_2.e(bindAvatarUrl, avatarImg, ChangePasswordSubscriber(this))
        }
        avatarImg.setOnClickListener(ForgetPasswordClickListener(this))
        AppUtils.bindClearButton(showPasswordBtn, passwordEt, false)
        // Starts disabled; only checkFormValid turns it on.
        doneBtn.setEnabled(false)
        doneBtn.setOnClickListener(ForumResults(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result other than RESULT_OK is ignored, including a cancelled camera, gallery or
        // preview.
        if (resultCode != Activity.RESULT_OK) return
        // Request 1000 is shared by the gallery and the preview screen, and both must return an
        // Image under the extra "image". A result with no data or no extras throws here.
        if(requestCode == 1000){
            val image = data!!.extras!!["image"] as Image?
            if(image != null){
                // The image path becomes a file URI; an empty URI leaves imageUri and the avatar
                // unchanged.
                val uri = Uri.fromFile(File(image.path))
                if (!AppUtils.isUriEmpty(uri)) {
                    imageUri = uri
                    j_2.d(
                        uri,
                        avatarImg
                    )
                }

            }
        }
        if (requestCode == 1001) {
            // The camera photo is checked on an io thread and wrapped as an Image stamped with the
            // current time and its file size. On the main thread it goes to the preview with
            // request 1000, so the confirmed photo returns through the branch above.
            Observable.create(Action1<Emitter<Image>> { emitter ->
                val file = File(imagePath)
                if (file.exists()) {
                    val size = FileUtils.getFileSize(file)
                    val image = Image(file.path, file.name, System.currentTimeMillis(), size)
                    emitter.onNext(image)
                    emitter.onCompleted()
                } else {
                    // A missing file ends in onError, whose handler below does nothing, so no
                    // preview opens.
                    emitter.onError(RuntimeException("File not found!"))
                }
            }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(object : Subscriber<Any>() {
                    override fun onCompleted() {}
                    override fun onError(throwable: Throwable) {}
                    override fun onNext(obj: Any) {
                        val image = obj as Image
                        PreviewImageActivity.start(this@BindTidFragment, image, 1000, true)
                    }
                })
        }
    }

    /**
     * Offers camera or gallery in a dialog with no remove option and an empty title. The camera
     * choice stores the returned output path in imagePath before the photo arrives under 1001; an
     * IOException is logged and leaves the previous path. The gallery choice opens under request
     * 1000.
     */
    fun openImagePicker() {
        val callback: ImagePickerDialog.ImagePickerCallback = object : ImagePickerDialog.ImagePickerCallback {
            override fun onCamera() {
                try {
                    imagePath = FileUtils.openCamera(activity, this@BindTidFragment, 1001)
                } catch (e: IOException) {
                    ErrorLogger.log(e)
                }
            }

            override fun onGallery() {
                ImagePicker.getInstance().openGallery(this@BindTidFragment, 1000, 1,true)
            }

            override fun remove() {}
        }
        val dialog = ImagePickerDialog(activity!!)
        dialog.callback = callback
        dialog.title = ""
        dialog.showRemoveOption = false
        dialog.showActionDialog()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // All views are looked up here, before onActivityCreated uses them; touching any of them
        // earlier throws for an unset lateinit.
        rootView = inflater.inflate(R.layout.layout_bind_tid, container, false)
        bindTidContainer = rootView.findViewById(R.id.bind_tid_container)
        avatarImg = rootView.findViewById(R.id.bind_tid_avatar_img)
        usernameEt = rootView.findViewById(R.id.bind_tid_username_et)
        usernameLoading = rootView.findViewById(R.id.bind_tid_username_loading)
        passwordEt = rootView.findViewById(R.id.bind_tid_password_et)
        showPasswordBtn = rootView.findViewById(R.id.bind_tid_show_password_btn)
        errorTipTv = rootView.findViewById(R.id.bind_tid_error_tip_tv)
        doneBtn = rootView.findViewById(R.id.bind_tid_done_btn)
        return rootView
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // On a configuration change only the horizontal padding is reloaded from resources, so it
        // can follow the new configuration; top and bottom keep their values.
        val padding =
            resources.getDimension(R.dimen.activity_horizontal_margin).toInt()
        bindTidContainer.setPadding(
            padding,
            bindTidContainer.paddingTop,
            padding,
            bindTidContainer.paddingBottom
        )
        bindTidContainer.invalidate()
    }

    /**
     * Syncs the done button with both fields on every call: enabled, and true, only when both last
     * results are success.
     */
    fun checkFormValid(): Boolean {
        if (usernameEt.result.isSuccess && passwordEt.result.isSuccess) {
            doneBtn.setEnabled(true)
            return true
        } else {
            doneBtn.setEnabled(false)
        }
        return false
    }

    /**
     * Does nothing when the host is gone or finishing. A null result, or any non-empty message, is
     * shown as given. Otherwise the result picks a string, and EMPTY is worded differently for the
     * password field.
     */
    fun showValidationResult(editText: EditText, result: TextValidator.Result?, message: String?) {
        val context: Activity? = activity
        if (context == null || context.isFinishing) {
            return
        }
        if (result == null || !StringUtils.isEmpty(message)) {
            errorTipTv.text = message
            errorTipTv.visibility = View.VISIBLE
            // Records which field the shown error belongs to.
            focusedField = editText
            return
        }
        val res = when (result) {
            TextValidator.Result.EMPTY -> if (editText === passwordEt) context.getString(R.string.tapatalkid_confirmpassword_empty) else context.getString(
                R.string.tapatalkid_usernameorpassword_empty
            )
            TextValidator.Result.USERNAME_DUPLICATED -> context.getString(R.string.tapatalkid_sign_up_username_duplicated)
            TextValidator.Result.PASSWORD_LENGTH_TOO_SHORT, TextValidator.Result.PASSWORD_LENGTH_TOO_LONG -> context.getString(
                R.string.tapatalkid_password_length
            )
            else -> ""
        }
        // Other results map to an empty string and leave the tip and focusedField as they were.
        if (!TextUtils.isEmpty(res)) {
            errorTipTv.text = res
            errorTipTv.visibility = View.VISIBLE
            focusedField = editText
        }
    }

    // 0: initial, 1: valid, 2: error, 3: checking
    fun applyValidationIcon(editText: EditText, resultState: Int) {
        // The username spinner is hidden first, so only state 3 leaves it visible; states outside
        // 0 to 3 change no icon.
        if (editText === usernameEt) {
            usernameLoading.visibility = View.GONE
        }
        when (resultState) {
            0 -> editText.setCompoundDrawables(null, null, null, null)
            1 -> editText.setCompoundDrawables(null, null, rightIcon, null)
            2 -> editText.setCompoundDrawables(null, null, errorIcon, null)
            3 -> {
                editText.setCompoundDrawables(null, null, null, null)
                if (editText === usernameEt) {
                    usernameLoading.visibility = View.VISIBLE
                }
            }
        }
        // For the password field, the show-password button's right margin is 32dp while a valid or
        // error icon is shown and 10dp otherwise, keeping the button clear of the icon. At density
        // 2.0 that is 64 and 20 pixels.
        if (editText === passwordEt) {
            val lp = showPasswordBtn.layoutParams as RelativeLayout.LayoutParams
            if (resultState == 1 || resultState == 2) {
                lp.setMargins(
                    lp.leftMargin,
                    lp.topMargin,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        32f,
                        resources.displayMetrics
                    ).toInt(),
                    lp.bottomMargin
                )
            } else {
                lp.setMargins(
                    lp.leftMargin,
                    lp.topMargin,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        10f,
                        resources.displayMetrics
                    ).toInt(),
                    lp.bottomMargin
                )
            }
        }
    }

    override fun onDestroy() {
        // The bitmap is recycled before super.onDestroy and any failure is ignored; background
        // still points at the recycled bitmap afterwards.
        if (background != null) {
            try {
                background!!.recycle()
            } catch (e: Exception) {
            }
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up navigation finishes the host activity and consumes the event, even when activity is
        // null.
        if (android.R.id.home == item.itemId) {
            if (activity != null) {
                activity!!.finish()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 2 is handled here; a granted first permission opens the image picker.
        if (requestCode == 2) {
            // A denied first permission, or an empty result array (an interrupted request), shows
            // the prompt.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                val dialog =
                    PermissionPromptDialog(activity, 2)
                dialog.show()
            } else {
                openImagePicker()
            }
        }
    }
}
