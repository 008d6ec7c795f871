package profile

import app.ui.BaseActivity
import com.syledor.tapatalkpro.settings.ForumResults
import host.HostContextProvider

/** A screen whose avatar UploadTkProfileAvatarPresenterImp changes; its rows refresh afterwards. */
interface ProfileAvatarView : HostContextProvider, ForumResults.OnItemsChangedListener {
    override fun getHostContext(): BaseActivity?
}
