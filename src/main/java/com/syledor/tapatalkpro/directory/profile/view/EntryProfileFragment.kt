/*
 * Builds the Me tab as one RecyclerView driven by ProfileAdapter, whose rows are EntryProfileItem
 * wrappers around ProfileItemType values. onAttach takes the host as AccountEntryActivity,
 * onCreateView makes the list and adapter, and onResume calls reloadProfile to pick the row types
 * from UserSession. EntryProfileActionHandler gets this fragment, so the row actions can reach
 * reloadProfile, openUrl and the host. reloadProfile uses the adapter, so it can only run once
 * onCreateView has set it.
 */
package com.syledor.tapatalkpro.directory.profile.view

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.session.UserSession
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity
import com.syledor.tapatalkpro.directory.profile.EntryProfileItem
import com.syledor.tapatalkpro.directory.profile.ProfileAdapter
import com.syledor.tapatalkpro.directory.profile.ProfileItemType

/**
 * The Me tab: the account's card and follow counts, the settings rows and sign out; without an
 * account, the card that starts the join flow. The rows follow the session each time it shows.
 */
class EntryProfileFragment : BaseFragment() {
    lateinit var entryActivity: AccountEntryActivity
    lateinit var hostActivity: Activity
    var progressDialog: ProgressDialog? = null
    lateinit var adapter: ProfileAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host activity is anything other than
        // AccountEntryActivity.
        entryActivity = context as AccountEntryActivity
        hostActivity = entryActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(entryActivity)
        list.layoutManager = LinearLayoutManager(entryActivity)
        // The handler holds this fragment, which is how the dialog listeners and row taps get back
        // to reloadProfile and openUrl.
        adapter = ProfileAdapter(entryActivity, EntryProfileActionHandler(this))
        list.adapter = adapter
        return list
    }

    override fun onResume() {
        super.onResume()
        // onResume comes after onCreateView, so the lateinit adapter is already set here. A call
        // any earlier would throw UninitializedPropertyAccessException.
        reloadProfile()
    }

    /** Builds the rows again for the session as it is now. */
    fun reloadProfile() {
        val session = UserSession.getInstance()
        val types = ArrayList<ProfileItemType>()
        // Exactly one of three heads is used: a signed-in account, a silent account, or the join
        // card. For example, a signed-in account with a confirmed email that is not a guest gets
        // Profile, FollowList, Space, MyAccount and Vip, the seven shared rows, SignOut and
        // AppVersion: 14 rows in all.
        if (session.isLoggedIn) {
            types.add(if (session.isEmailConfirmed) ProfileItemType.Profile else ProfileItemType.UnConfirmEmail)
            types.add(ProfileItemType.FollowList)
            types.add(ProfileItemType.Space)
            types.add(ProfileItemType.MyAccount)
            types.add(ProfileItemType.Vip)
        } else if (session.isSilentUser) {
            types.add(ProfileItemType.SilentTid)
            types.add(ProfileItemType.Space)
        } else {
            types.add(ProfileItemType.SilentTidCard)
            types.add(ProfileItemType.Space)
        }
        types.add(ProfileItemType.Setting)
        types.add(ProfileItemType.PushSetting)
        types.add(ProfileItemType.FeedSetting)
        types.add(ProfileItemType.Space)
        types.add(ProfileItemType.Groups)
        types.add(ProfileItemType.TellFriends)
        types.add(ProfileItemType.ConnectUs)
        // SignOut is shown whenever isGuest is false, whatever branch was taken above.
        if (!session.isGuest) {
            types.add(ProfileItemType.SignOut)
        }
        types.add(ProfileItemType.AppVersion)
        // the holders index this list, so it changes in place
        adapter.items.clear()
        types.forEach { adapter.items.add(EntryProfileItem(it)) }
        // A full refresh is used because the row count and every row's type may differ from the
        // last build.
        adapter.notifyDataSetChanged()
    }

    /** Opens the address that the create-forum request answered, once its progress is put away. */
    fun openUrl(shopUrl: String?) {
        // Any exception from cancelling the dialog is swallowed, so the URL is still opened.
        try {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.cancel()
            }
        } catch (e: Exception) {
        }
        // A null or empty address, or a host that is finishing, opens nothing.
        if (shopUrl.isNullOrEmpty() || hostActivity.isFinishing) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(shopUrl))
        // If no app handles the VIEW intent, nothing starts, so startActivity cannot throw
        // ActivityNotFoundException.
        if (intent.resolveActivity(hostActivity.packageManager) != null) {
            startActivity(intent)
        }
    }
}
