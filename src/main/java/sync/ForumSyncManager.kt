package sync

import com.syledor.tapatalkpro.MelvodexApp

/** Syncs the followed forums again (SyncTask) when this device changed them, as after creating a group. */
class ForumSyncManager private constructor() {

    fun refresh() {
        SyncTask(ApiContext(MelvodexApp.context)).execute()
    }

    companion object {
        private val instance = ForumSyncManager()

        @JvmStatic
        fun getInstance(): ForumSyncManager = instance
    }
}
