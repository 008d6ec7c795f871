/*
 * The activity runs up to two screens in turn: the system's content picker (PICK), then, when the
 * caller asked for crop, the crop screen (PREVIEW). Both answers arrive in onActivityResult, which
 * tells them apart by request code, and the activity finishes once it has set the caller's result.
 */
package gallery

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity
import com.syledor.tapatalkpro.photo_selector.bean.Image
import java.io.File

/**
 * GalleryPicker's screen: asks the device for an image, copies it into the app's cache and answers
 * it as an Image in the "image" extra, after the crop screen (PreviewImageActivity) when "crop".
 */
class GalleryPickerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the activity is recreated, the pending picker's answer still arrives, so the picker
        // is not asked for twice.
        if (savedInstanceState == null) {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancel, a pick without a uri, or the crop screen's answer goes back to the caller as
        // it came.
        if (resultCode != RESULT_OK || requestCode == PREVIEW || uri == null) {
            setResult(resultCode, data)
            finish()
            return
        }
        val file = File(cacheDir, "picked_" + System.currentTimeMillis())
        contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        val image = Image().apply {
            path = file.path
            loadPath = "file://" + file.path
            localUri = Uri.fromFile(file)
            // This is empty when the resolver knows no type for the uri.
            mimeType = contentResolver.getType(uri) ?: ""
        }
        if (intent.getBooleanExtra("crop", false)) {
            startActivityForResult(Intent(this, PreviewImageActivity::class.java).putExtra("image", image)
                .putExtra("crop", true).putExtra("mode", PreviewImageActivity.Mode.UPLOAD), PREVIEW)
        } else {
            setResult(RESULT_OK, Intent().putExtra("image", image))
            finish()
        }
    }

    private companion object {
        const val PICK = 1
        const val PREVIEW = 2
    }
}
