package gallery

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Lets the user pick an image from the device's gallery (through GalleryPickerActivity, cropped
 * when asked); the caller hears the picked Image in the "image" extra under its request code.
 */
class GalleryPicker {
    private fun intent(context: Context, crop: Boolean) =
        Intent(context, GalleryPickerActivity::class.java).putExtra("crop", crop)

    fun pickFromFragment(fragment: Fragment, requestCode: Int, count: Int, crop: Boolean) {
        fragment.startActivityForResult(intent(fragment.requireContext(), crop), requestCode)
    }

    fun pickFromActivity(activity: Activity, requestCode: Int, camera: Boolean, count: Int, crop: Boolean) {
        activity.startActivityForResult(intent(activity, crop), requestCode)
    }

    companion object {
        @JvmStatic
        var instance: GalleryPicker? = null
    }
}
