/*
 * Lists the device's email contacts and sends an invitation mail to the ones the user ticks.
 * onCreate builds two ContactList views that share the picked set, hooks search typing to
 * InviteSearchFilter, and loads contacts either at once or after the READ_CONTACTS grant.
 * readContacts runs on an io thread, and InviteSubscriber receives the result on the main thread.
 * updateList refills a list and toggles its empty message, and invite hands the picked emails to a
 * mail chooser and stores the shared-to-contacts flag for the forum.
 */
package com.syledor.tapatalkpro.directory.email_invate

import android.app.Activity
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.forum.PermissionPromptDialog
import app.userlist.EmailListMapper
import app.userlist.InviteSearchFilter
import app.userlist.InviteSubscriber
import com.melvodex.base.model.UserBean
import com.melvodex.trinitunercomv3forums.R
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Invites people by email: the device's contacts that have an email, searchable by name or email
 * (list 0 the search's matches, list 1 all of them); Invite mails the picked ones the invitation
 * title and text (InvitationSettingsFragment's keys) and marks the forum (extra "forumid") as
 * shared to contacts. Without the contacts permission it asks for it, and explains it when refused.
 */
class EmailContactActivity : Activity() {
    var users: List<UserBean> = ArrayList()
    var filteredUsers: List<UserBean>? = null
    val emails = ArrayList<String>()
    var searchKeyword = ""
    /**
     * The picks live here, not in the adapters, so both lists show the same checks; LinkedHashSet
     * keeps the order of picking, which is the order invite passes them on.
     */
    val picked = LinkedHashSet<UserBean>()
    /**
     * Index 0 is the search matches, index 1 all contacts; it is set in onCreate before any row
     * can be bound.
     */
    lateinit var syncControllers: Array<ContactList?>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_contact)
        syncControllers = arrayOf(
            ContactList(findViewById(R.id.email_contact_matches), findViewById(R.id.email_contact_matches_empty)),
            ContactList(findViewById(R.id.email_contact_all), findViewById(R.id.email_contact_all_empty))
        )
        findViewById<EditText>(R.id.email_contact_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                val filter = InviteSearchFilter(this@EmailContactActivity)
                filter.call(filter.call(s.toString()) as List<UserBean>?)
            }
        })
        findViewById<View>(R.id.email_contact_invite).setOnClickListener { invite() }
        // With the permission already granted, contacts load now; otherwise
        // onRequestPermissionsResult loads them after the grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CONTACTS), 0)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Any request code is handled alike; an empty result, as when the request is interrupted,
        // counts as refused and shows the explanation prompt.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts()
        } else {
            PermissionPromptDialog(this, 4).show()
        }
    }

    private fun loadContacts() {
        // The query runs on an io thread, off the main thread; InviteSubscriber gets the list on
        // the main thread, where views may be touched.
        Observable.fromCallable { readContacts() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(InviteSubscriber(this))
    }

    private fun readContacts(): List<UserBean> {
        val contacts = ArrayList<UserBean>()
        // Email.CONTENT_URI gives one row per email address, so a contact with two addresses
        // becomes two entries; rows come sorted by display name, with column 0 the name and column
        // 1 the address. A null cursor yields an empty list, and use closes the cursor.
        contentResolver.query(
            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
            arrayOf(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY, ContactsContract.CommonDataKinds.Email.ADDRESS),
            null, null, ContactsContract.Contacts.DISPLAY_NAME_PRIMARY
        )?.use {
            while (it.moveToNext()) {
                // a contact without an email cannot be invited
                if (it.getString(1).isNullOrEmpty()) continue
                val bean = UserBean()
                bean.setUserName(it.getString(0))
                bean.setEmail(it.getString(1))
                contacts.add(bean)
            }
        }
        return contacts
    }

    private fun invite() {
        // When the mapper returns an empty string nothing happens, and the forum flag is left
        // unset.
        val emails = EmailListMapper(this).call(picked.toList()) as String
        if (emails.isEmpty()) return
        val sp = PreferenceManager.getDefaultSharedPreferences(this)
        // Title and text come from the invitation settings in the default preferences, falling
        // back to built-in strings when those keys were never set.
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$emails"))
            .putExtra(Intent.EXTRA_SUBJECT, sp.getString("key_invite_title", getString(R.string.auto_invite_when_follow_title)))
            .putExtra(Intent.EXTRA_TEXT, sp.getString("key_invite_content", getString(R.string.auto_invite_when_follow_content_from_profile)))
        // The chooser also answers a device that has no mail app.
        startActivity(Intent.createChooser(mail, getString(R.string.invite)))
        // The flag is set as soon as the chooser starts, whether or not a mail is then sent.
        sp.edit().putBoolean("already_share_contacts" + intent.getStringExtra("forumid"), true).apply()
    }

    /**
     * A null controller is ignored; null users and null entries are dropped, so a null list just
     * empties it. The empty message and icon show whenever nothing remains.
     */
    fun updateList(controller: ContactList?, users: List<UserBean?>?) {
        if (controller == null) return
        val adapter = controller.adapter
        adapter.dataList.clear()
        if (users != null) adapter.dataList.addAll(users.filterNotNull())
        adapter.notifyDataSetChanged()
        if (adapter.dataList.isEmpty()) {
            controller.showEmptyMessage(R.drawable.empty_search, getString(R.string.search_directory_result))
        } else {
            controller.emptyView.visibility = View.GONE
        }
    }

    /** One list of contacts with its empty message; a tap picks or unpicks the contact. */
    inner class ContactList(val list: RecyclerView, val emptyView: TextView) {
        val adapter = ContactAdapter()

        init {
            list.layoutManager = LinearLayoutManager(this@EmailContactActivity)
            list.adapter = adapter
        }

        fun getString(id: Int): String = this@EmailContactActivity.getString(id)

        fun showEmptyMessage(icon: Int, text: String) {
            emptyView.text = text
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
            emptyView.visibility = View.VISIBLE
        }
    }

    inner class ContactAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val dataList = ArrayList<UserBean>()

        override fun getItemCount() = dataList.size

        /**
         * simple_list_item_multiple_choice is a CheckedTextView, which the cast in
         * onBindViewHolder relies on.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val bean = dataList[position]
            val row = holder.itemView as CheckedTextView
            row.text = bean.userName + "\n" + bean.email
            // The check is recomputed from picked on each bind rather than kept in the view, since
            // rows are recycled.
            row.isChecked = picked.contains(bean)
            row.setOnClickListener {
                // remove returns false when the contact was not picked, so the one call either
                // unpicks it or falls through to add.
                if (!picked.remove(bean)) picked.add(bean)
                row.isChecked = picked.contains(bean)
                // the contact's row in the other list shows the same pick
                for (controller in syncControllers) controller?.adapter?.notifyDataSetChanged()
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /** The last search again over the loaded users, whose matches replace the previous ones. */
        @JvmStatic
        fun filterUsers(activity: EmailContactActivity, previous: List<UserBean>?): List<UserBean?>? {
            // The result is stored on the activity as well as returned, so filteredUsers holds the
            // latest matches.
            activity.filteredUsers = InviteSearchFilter(activity).call(activity.searchKeyword) as List<UserBean>
            return activity.filteredUsers
        }
    }
}
