/*
 * Feeds the group-settings RecyclerView from a mixed list. A GroupHeaderItem, the string "color"
 * and the string "settings" map to view types 1, 2 and 3, and any other item is handled by
 * LoadingListAdapter. Each view holder wires its controls to listeners that cast the
 * GroupSettingsListener to NewGroupSettingsActivity.SettingsListener. Those listeners write each
 * choice straight into that activity: the logo and cover pickers, the selected colour, and the
 * member-only and approval flags. A tracker event is sent for every interaction. The header row is
 * redrawn from its GroupHeaderItem on each bind and switches between add and edit states depending
 * on whether the cover and logo URLs are empty.
 */
package com.syledor.tapatalkpro.forum.createforum

import app.feed.LoadingListAdapter
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syledor.tapatalkpro.ui.PhotoActionDialog
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.view.TKAvatarImageView
import com.melvodex.trinitunercomv3forums.R
import app.util.StringUtils
import compat.ColorResources
import app.ui.ForumActivity
import java.lang.ref.WeakReference
import kotlin.jvm.internal.j_2

/**
 * The base adapter receives null as its second argument. This adapter's rows come from items2,
 * which getItemCount and getItemViewType read.
 */
class GroupSettingsAdapter(activity: Activity, items: ArrayList<Any>,
                           listener: NewGroupSettingsActivity.SettingsListener?) : LoadingListAdapter(activity, null) {

    @JvmField
    var items2: ArrayList<Any> = items

    /**
     * Holds the colour string last previewed in the picker. While it is null or empty, the colour
     * click starts from the forum's colour.
     */
    @JvmField
    var selectedColor: String? = null

    @JvmField
    val listener: GroupSettingsListener? = listener

    override fun getItemCount(): Int {
        return items2.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Types 1 to 3 must match the values returned by getItemViewType. Any other type is
        // created by the base adapter.
        return when (viewType) {
            1 -> {
                HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.create_group_header_lay,
                        parent, false), listener)
            }
            2 -> {
                ColorViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.create_group_color_vh,
                        parent, false), this, listener)
            }
            3 -> {
                SettingsViewHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.create_group_settings_vh,
                                parent, false), listener)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * For example, items2 = [GroupHeaderItem, "color", "settings"] gives types 1, 2 and 3 at
     * positions 0 to 2. Any other string or object is typed by the base adapter.
     */
    override fun getItemViewType(i: Int): Int {
        if (items2[i] is GroupHeaderItem) {
            return 1
        } else if ("color" == items2[i]) {
            return 2
        } else if ("settings" == items2[i]) {
            return 3
        }
        return super.getItemViewType(i)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The base bind runs for every row. Only header rows get the extra binding below.
        super.onBindViewHolder(holder, position)
        if (1 == getItemViewType(position)) {
            val headerHolder = holder as HeaderViewHolder
            val item = items2[position] as GroupHeaderItem
            headerHolder.groupNameView.text = item.name
            val homeBackground = headerHolder.homeBackground
            // Without a cover URL the image is cleared, so a recycled holder does not keep an
            // earlier cover.
            if (!StringUtils.isEmpty(item.coverUrl)) {
                j_2.i(item.coverUrl, homeBackground, 0)
            } else {
                homeBackground.setImageResource(android.R.color.transparent)
                homeBackground.setImageDrawable(null)
            }
            val forumIcon = headerHolder.forumIcon
            val cameraIcon = headerHolder.cameraIcon
            val editLogoIcon = headerHolder.editLogoIcon
            // When a logo URL exists, the edit badge is shown and the camera badge is hidden.
            // Without one, the reverse happens and the icon is cleared.
            if (!StringUtils.isEmpty(item.logoUrl)) {
                editLogoIcon.visibility = View.VISIBLE
                cameraIcon.visibility = View.GONE
                j_2.k(item.name, item.logoUrl, forumIcon, 0)
            } else {
                editLogoIcon.visibility = View.GONE
                cameraIcon.visibility = View.VISIBLE
                forumIcon.setImageDrawable(null)
            }
            val context = headerHolder.context
            val coverTextView = headerHolder.coverTextView
            // The label reads "edit cover" when a cover URL is set and "add cover" otherwise.
            if (!StringUtils.isEmpty(item.coverUrl)) {
                coverTextView.text = context.getString(R.string.edit_cover_photo)
            } else {
                coverTextView.text = context.getString(R.string.add_cover_photo)
            }
        }
    }

    class HeaderViewHolder(view: View, listener: GroupSettingsListener?) : RecyclerView.ViewHolder(view) {

        @JvmField
        val context: Context = view.context
        @JvmField
        val homeBackground: ImageView = view.findViewById(R.id.iv_homebg)
        @JvmField
        val forumIcon: TKAvatarImageView = view.findViewById(R.id.forum_icon)
        @JvmField
        val cameraIcon: ImageView = view.findViewById(R.id.camera)
        @JvmField
        val editLogoIcon: ImageView = view.findViewById(R.id.edit_logo)
        @JvmField
        val groupNameView: TextView = view.findViewById(R.id.group_name)
        @JvmField
        val coverTextView: TextView = view.findViewById(R.id.cover_txt)

        init {
            val coverView: ImageView = view.findViewById(R.id.iv_homecover)
            forumIcon.setBackgroundColor(ColorResources.getColor(view.context, R.color.all_white))
            // Both click listeners cast listener to NewGroupSettingsActivity.SettingsListener, so
            // a null or other listener makes the click throw.
            forumIcon.setOnClickListener(LogoClickListener(listener))
            coverTextView.setOnClickListener(CoverClickListener(listener))
        }

        /**
         * Builds a fresh PhotoActionDialog for the logo, stores it in activity.logoPicker and sets
         * editingLogo to true; the cover listener sets editingLogo to false. The logo uses camera
         * code 1012 and gallery code 1022, which differ from the cover's 1011 and 1021.
         */
        class LogoClickListener(@JvmField val listener: GroupSettingsListener?) : View.OnClickListener {
            override fun onClick(view: View) {
                val settingsListener = listener as NewGroupSettingsActivity.SettingsListener
                val tracker = MelvodexTracker.getInstance()
                val type = MelvodexTracker.TrackerType.ALL
                tracker.sendEventWithValue("Create Group Step2 Click", "Type", "Logo")
                val activity = settingsListener.activity
                activity.editingLogo = true
                val pickListener = LogoPickListener(settingsListener)
                val removeListener = RemoveLogoListener(settingsListener)
                val dialog = PhotoActionDialog(activity.hostActivity)
                activity.logoPicker = dialog
                dialog.cameraRequestCode = 1012
                dialog.galleryRequestCode = 1022
                // The remove action is offered only when the header already has a logo URL. Its
                // listener is put directly into actionListeners.
                if (StringUtils.isEmpty(activity.headerItem.logoUrl)) {
                    activity.logoPicker.setActions(arrayOf("action_camera_photo", "action_gallery"))
                    activity.logoPicker.setActionListener("action_camera_photo", pickListener)
                    activity.logoPicker.setActionListener("action_gallery", pickListener)
                } else {
                    activity.logoPicker.setActions(arrayOf("action_camera_photo", "action_gallery", "action_remove_logo"))
                    activity.logoPicker.setActionListener("action_camera_photo", pickListener)
                    activity.logoPicker.setActionListener("action_gallery", pickListener)
                    activity.logoPicker.actionListeners.put("action_remove_logo", removeListener)
                }
                activity.logoPicker.show()
            }
        }

        /**
         * Mirrors the logo listener for the cover. It stores the dialog in activity.coverPicker
         * and sets editingLogo to false before the dialog is shown.
         */
        class CoverClickListener(@JvmField val listener: GroupSettingsListener?) : View.OnClickListener {
            override fun onClick(view: View) {
                val settingsListener = listener as NewGroupSettingsActivity.SettingsListener
                val tracker = MelvodexTracker.getInstance()
                val type = MelvodexTracker.TrackerType.ALL
                tracker.sendEventWithValue("Create Group Step2 Click", "Type", "Cover")
                val activity = settingsListener.activity
                activity.editingLogo = false
                val pickListener = CoverPickListener(settingsListener)
                val removeListener = RemoveCoverListener(settingsListener)
                val dialog = PhotoActionDialog(activity.hostActivity)
                activity.coverPicker = dialog
                dialog.cameraRequestCode = 1011
                dialog.galleryRequestCode = 1021
                // Removing the cover is offered only when a cover URL is already set.
                if (StringUtils.isEmpty(activity.headerItem.coverUrl)) {
                    activity.coverPicker.setActions(arrayOf("action_camera_photo", "action_gallery"))
                    activity.coverPicker.setActionListener("action_camera_photo", pickListener)
                    activity.coverPicker.setActionListener("action_gallery", pickListener)
                    activity.coverPicker.setActionListener("action_gallery", pickListener)
                } else {
                    activity.coverPicker.setActions(arrayOf("action_camera_photo", "action_gallery", "action_remove_cover"))
                    activity.coverPicker.setActionListener("action_camera_photo", pickListener)
                    activity.coverPicker.setActionListener("action_gallery", pickListener)
                    activity.coverPicker.setActionListener("action_gallery", pickListener)
                    activity.coverPicker.actionListeners.put("action_remove_cover", removeListener)
                }
                activity.coverPicker.show()
            }
        }
    }

    /**
     * The adapter is held weakly. Once it has been collected, a click starts from the forum's
     * colour and previewed colours are no longer stored on the adapter.
     */
    class ColorViewHolder(itemView: View, adapter: GroupSettingsAdapter, listener: GroupSettingsListener?) : RecyclerView.ViewHolder(itemView) {

        @JvmField
        val contentView: View = itemView
        @JvmField
        val chooseColorView: ImageView = itemView.findViewById(R.id.choose_color)
        @JvmField
        val context: Context = itemView.context
        @JvmField
        val adapterRef: WeakReference<GroupSettingsAdapter> = WeakReference(adapter)

        init {
            chooseColorView.setOnClickListener(ColorClickListener(this, listener))
        }

        class ColorClickListener(@JvmField val holder: ColorViewHolder, @JvmField val listener: GroupSettingsListener?) : View.OnClickListener {

            override fun onClick(view: View) {
                val activity = holder.context
                val picker = ColorPickerDialog(activity, ColorPickerCallback(this))
                // The starting colour is the adapter's selectedColor. If that is empty or the
                // adapter is gone, the forum's colour is used, and if that is missing too,
                // "#cccccc". The fallback path needs the holder's context to be a ForumActivity.
                var currentSelectedColor = if (holder.adapterRef.get() != null) holder.adapterRef.get()!!.selectedColor else ""
                if (StringUtils.isEmpty(currentSelectedColor)) {
                    val forumActivity = activity as ForumActivity
                    currentSelectedColor = if (forumActivity.forum != null && !StringUtils.isEmpty(forumActivity.forum
                                            .color)) {
                        forumActivity.forum.color
                    } else {
                        "#cccccc"
                    }
                }
                picker.show(currentSelectedColor, false)
                picker.dialog.show()
            }

            class ColorPickerCallback(@JvmField val clickListener: ColorClickListener) : ColorPickerDialog.ColorPickListener {

                /**
                 * Confirming does nothing. The colour is applied on every preview, so the last
                 * colour previewed is the one that stays.
                 */
                override fun onColorConfirmed(s: String?, integer: Int?) {}
                /**
                 * Each preview stores s on the adapter and on the activity, tints the swatch with
                 * integer and sends a tracker event.
                 */
                override fun onColorPreviewed(s: String?, integer: Int) {
                    if (clickListener.holder.adapterRef.get() != null) {
                        clickListener.holder.adapterRef.get()!!.selectedColor = s
                    }
                    clickListener.holder.chooseColorView.setBackgroundColor(integer)
                    val settingsListener = clickListener.listener as NewGroupSettingsActivity.SettingsListener
                    val tracker = MelvodexTracker.getInstance()
                    val type = MelvodexTracker.TrackerType.ALL
                    tracker.sendEventWithValue("Create Group Step2 Click", "Type", "Color")
                    settingsListener.activity.selectedColor = s
                }
            }
        }
    }

    class SettingsViewHolder(view: View, listener: GroupSettingsListener?) : RecyclerView.ViewHolder(view) {

        init {
            // Each checkbox change writes its new state straight to the activity: onlyMembers for
            // the member-only box and needApproval for the approval box. An event is sent on every
            // change, whether the box is checked or unchecked.
            val onlyMember: CheckBox = view.findViewById(R.id.member_only_radio)
            val approveOnly: CheckBox = view.findViewById(R.id.member_approve_radio)
            onlyMember.setOnCheckedChangeListener(OnlyMemberCheckListener(listener))
            approveOnly.setOnCheckedChangeListener(ApprovalCheckListener(listener))
        }

        class OnlyMemberCheckListener(@JvmField val listener: GroupSettingsListener?) : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                val settingsListener = listener as NewGroupSettingsActivity.SettingsListener
                val tracker = MelvodexTracker.getInstance()
                val type = MelvodexTracker.TrackerType.ALL
                tracker.sendEventWithValue("Create Group Step2 Click", "Type", "OnlyMember")
                settingsListener.activity.onlyMembers = b
            }
        }

        class ApprovalCheckListener(@JvmField val listener: GroupSettingsListener?) : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                val settingsListener = listener as NewGroupSettingsActivity.SettingsListener
                val tracker = MelvodexTracker.getInstance()
                val type = MelvodexTracker.TrackerType.ALL
                tracker.sendEventWithValue("Create Group Step2 Click", "Type", "Approval")
                settingsListener.activity.needApproval = b
            }
        }
    }

    /**
     * The name is fixed when the item is created. The cover and logo URLs start as null and decide
     * the add or edit state in onBindViewHolder.
     */
    class GroupHeaderItem(@JvmField val name: String) {

        @JvmField
        var coverUrl: String? = null
        @JvmField
        var logoUrl: String? = null

    }

    /**
     * Has no members. The listeners above cast it to NewGroupSettingsActivity.SettingsListener to
     * reach the activity.
     */
    interface GroupSettingsListener
}
