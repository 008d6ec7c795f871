package profile

import android.content.Intent
import com.bumptech.glide.load.engine.bitmap_recycle.c_2

/**
 * Presenter of an avatar screen: the screen forwards its activity and permission results here and
 * asks for the storage permission before a picture is picked.
 */
abstract class BasePresenter(view: ProfileAvatarView) : c_2<ProfileAvatarView>(view) {
    open fun prepareProgress() {}

    open fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        handleActivityResult(requestCode, resultCode, data)

    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}

    open fun checkStoragePermission() {}
}
