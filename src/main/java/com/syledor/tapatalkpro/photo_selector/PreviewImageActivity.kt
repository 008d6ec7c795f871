/*
 * Shows a chosen image or video full screen and hands it back to the caller, optionally cropped to
 * a square. The companion start launches it for a result with the Image, a crop flag and a mode.
 * onCreate reads those extras, builds the binding by hand and picks video playback, square
 * cropping or plain display. The mode decides which action onCreateOptionsMenu adds, and
 * onOptionsItemSelected answers it with RESULT_OK, first writing the cropped bitmap to a cache
 * file when crop is still on. Results from an external editor replace the image path and post an
 * event carrying copies from before and after the edit.
 */
package com.syledor.tapatalkpro.photo_selector

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ui.BaseActivity
import app.forum.order.AppUtils
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.syledor.tapatalkpro.photo_selector.bean.Image
import com.melvodex.trinitunercomv3forums.R
import com.theartofdev.edmodo.cropper.CropImageView
import databinding.PreviewImageBinding
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.n_2
import kotlin.jvm.internal.r_2
import media.ImagePathResolver
import app.forum.DrawableUtils
import app.util.AppEvent2
import app.util.StringUtils
import app.util.ToastUtils

class PreviewImageActivity : BaseActivity() {

    private lateinit var image: Image
    /**
     * onCreate clears this whenever the crop view is not shown, so the send action compresses only
     * when cropImageView actually holds the image.
     */
    private var crop = false
    private lateinit var binding:PreviewImageBinding


    enum class Mode {
      PREVIEW, UPLOAD, DELETE
    }
  /**
   * onCreate overwrites this from the "mode" extra; start always passes UPLOAD.
   */
  private var mode = Mode.UPLOAD
    /**
     * The getter has side effects: on an empty path it shows a toast and finishes the activity, so
     * callers must stop when it returns false. image must already be assigned.
     */
    private val isValid: Boolean get() {
        if (StringUtils.isEmpty(image.path)) {
            ToastUtils.showToast(this, getString(R.string.wrong_image_path))
            finish()
            return false
        }
        return true
    }

    companion object {
        const val requestCode = 0
        @JvmStatic
        fun start(fragment: Fragment, image: Image, reqCode: Int, crop: Boolean) {
            val mode = Mode.UPLOAD
            val intent = Intent().apply {
                setClass(fragment.activity!!, PreviewImageActivity::class.java)
                putExtra("image", image)
                putExtra("crop", crop)
                putExtra("mode", mode)
            }
            fragment.startActivityForResult(intent, reqCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the edit launch in onCreate; only a non-null data intent is
        // required, and resultCode is not checked.
        if (requestCode == 1 && data != null) {
            // The clone is taken before path and loadPath change, so the event gets both the old
            // and the new state.
            val original = image.clone()
            val uri = data.data
            val path = ImagePathResolver.getPath(this, uri)
            image.path = path
            image.loadPath = "file://" + path
            // Asks the media scanner to index the edited file.
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(File(path))
            sendBroadcast(intent)
            Glide.with(this).load(uri).into(binding.imageView)
            val edited = image.clone()
            val event = AppEvent2("eventname_edit_image")
            event.put(original, "origin_image")
            event.put(edited, "edit_image")
            AppUtils.postEvent(event)

        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            // Item 110 is the send action added only in UPLOAD mode.
            110 -> {
                val intent = Intent()
                if (crop) {
                    val croppedImage = binding.cropImageView.croppedImage
                    // The format follows the mime suffix, ignoring case: "image/png" gives PNG,
                    // "image/webp" gives WEBP, and anything else, such as "image/jpeg", gives
                    // JPEG.
                    val format = when {
                        image.mimeType.endsWith("png", true) ->
                            Bitmap.CompressFormat.PNG
                        image.mimeType.endsWith("webp", true) ->
                            Bitmap.CompressFormat.WEBP
                        else ->
                            Bitmap.CompressFormat.JPEG
                    }
                    val dir = n_2.m(n_2.h, this, "upload_caches")
                    val file = File(dir, "upload_" + System.currentTimeMillis().hashCode())
                    file.createNewFile()
                    val fos = FileOutputStream(file)
                    // Quality 100 keeps lossy formats at their best; PNG ignores the quality
                    // value.
                    croppedImage.compress(format,100,fos)
                    fos.close()
                    // The bitmap is recycled once written, and every path field of image is then
                    // pointed at the new file.
                    croppedImage.recycle()
                    image.uri = Uri.fromFile(file).toString()
                    image.localUri = Uri.fromFile(file)
                    image.path = file.path
                    image.loadPath = "file://" + file.path
                    intent.putExtra("image", image)
                } else {
                    intent.putExtra("image", image)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            // Item 6 is the DELETE-mode action; it returns RESULT_OK with an intent that has no
            // image extra.
            6 -> {
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        when (mode) {
            Mode.UPLOAD -> {
                // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS. PREVIEW mode adds no item.
                menu.add(110, 110, 0, R.string.conversation_send_button).setShowAsAction(2)
            }
            Mode.DELETE -> {
                menu.add(110, 6, 0, R.string.delete_reason_dialog_title).
                    setIcon(R.drawable.bubble_delete_dark).setShowAsAction(2)
            }
            else -> {}
        }
        return super.onCreateOptionsMenu(menu)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        DrawableUtils.applyActivityTheme(this)
        super.onCreate(savedInstanceState)
        // The layout is inflated with no parent, and its children are looked up one by one to
        // build the binding.
        val view = layoutInflater.inflate(R.layout.activity_preview_image, null, false)
        // Looks up a child of the inflated layout, failing with the name of the missing ID
        fun requireChild(id: Int): View = r_2.z(id, view)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val bottomBar = requireChild(R.id.bottomBar) as FrameLayout
        val cropImageView = requireChild(R.id.cropImageView) as CropImageView
        val edit = requireChild(R.id.edit) as TextView
        val imageView = requireChild(R.id.imageView) as PhotoView
        val videoIcon = requireChild(R.id.videoIcon) as ImageView
        val root = view as FrameLayout
        binding = PreviewImageBinding(root, bottomBar, cropImageView, edit, imageView, videoIcon)
        setContentView(root)
        this.initToolbar(findViewById(R.id.toolbar))
        toolbar.setBackgroundResource(R.color.translucent_background_30)
        supportActionBar?.setDisplayShowTitleEnabled(false)
            supportActionBar?.setDisplayShowCustomEnabled(true)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The "image" and "mode" extras are required, because these casts throw when an extra is
        // absent.
        image = intent.getSerializableExtra("image") as Image
        mode = intent.getSerializableExtra("mode") as Mode
        crop = intent.getBooleanExtra("crop", false)
        if (!isValid) return

        // Videos show a still through Glide with zoom off, and a tap on the icon opens an external
        // player; returning here skips all edit and crop setup.
        if (image.mimeType.startsWith("video")) {
            Glide.with(this).load(image.localUri).into(binding.imageView)
            binding.imageView.isZoomable = false
            binding.videoIcon.visibility = View.VISIBLE
            binding.videoIcon.setOnClickListener { _: View? ->
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(image.localUri, "video/*")
                // Lets the receiving player read the local URI.
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                startActivity(intent)
            }
            return
        }
        binding.videoIcon.visibility = View.GONE

        // The edit intent is built once and reused on every tap; the bottom bar shows only if some
        // installed app handles ACTION_EDIT for images.
        val intent = Intent(Intent.ACTION_EDIT)
        intent.setDataAndType(Uri.fromFile(File(image.path)), "image/*")
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        binding.bottomBar.visibility = if (intent.resolveActivity(packageManager) == null) View.GONE else View.VISIBLE
        binding.edit.setOnClickListener {
            startActivityForResult(intent, 1)
        }

        // Overrides the visibility set above, so the edit control stays reachable only in DELETE
        // mode and only for non-GIF images.
        if (mode === Mode.UPLOAD ||
            mode == Mode.PREVIEW
            ||  image.mimeType.startsWith("image/gif")
        ) {
            binding.edit.visibility = View.GONE
            binding.bottomBar.visibility = View.GONE
        }
        // Square cropping needs the crop flag, UPLOAD mode and a non-GIF image; the crop view then
        // takes the place of the PhotoView.
        if (crop && mode === Mode.UPLOAD && !image.mimeType.startsWith("image/gif")) {
            binding.cropImageView.setAspectRatio(1, 1)
            binding.cropImageView.setFixedAspectRatio(true)
            binding.imageView.visibility = View.GONE
            binding.cropImageView.visibility = View.VISIBLE
            binding.cropImageView.setImageUriAsync(image.localUri)
        } else {
            binding.cropImageView.visibility = View.GONE
            Glide.with(this).load(image.localUri).into(binding.imageView)
            // Resetting crop makes the send action return the image unchanged.
            crop = false
        }
    }
}
