/*
 * Shows a list dialog offering camera, gallery and optionally remove, and reports the chosen entry
 * through ImagePickerCallback. Callers set callback, title and showRemoveOption before calling
 * showActionDialog. That method builds the items, wraps them in DialogAdapter and maps the tapped
 * position back to an ActionType. DialogAdapter draws each item as a text row with its icon on the
 * left.
 */
package com.syledor.tapatalkpro.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.forum.DrawableUtils
import app.util.DensityUtils
import app.util.StringUtils
import com.melvodex.trinitunercomv3forums.R

class ImagePickerDialog(private val context: Context) {

    /**
     * May stay null, in which case a tap just closes the dialog without notifying anyone.
     */
    var callback: ImagePickerCallback? = null
    var title: String = ""
    /**
     * Read only when showActionDialog runs; when true it adds a third REMOVE row after camera and
     * gallery.
     */
    var showRemoveOption: Boolean = false

    data class Item(val drawableResId: Int, val name: String, val actionType: ActionType)

    enum class ActionType {
        CAMERA, GALLERY, REMOVE
    }

    fun showActionDialog() {
        val dataItems = ArrayList<Item>()

        // Camera
        val cameraIcon = DrawableUtils.pickForTheme(context, R.drawable.camera_photo, R.drawable.camera_photo_dark)
        val camera = context.getString(R.string.upload_by_camera)
        dataItems.add(Item(cameraIcon, camera, ActionType.CAMERA))

        // Gallery
        val galleryIcon = DrawableUtils.pickForTheme(context, R.drawable.gallery, R.drawable.gallery_dark)
        val gallery = context.getString(R.string.upload_by_gallery)
        dataItems.add(Item(galleryIcon, gallery, ActionType.GALLERY))

        // Remove
        if (showRemoveOption) {
            val removeIcon = DrawableUtils.pickForTheme(context, R.drawable.bubble_delete, R.drawable.bubble_delete_dark)
            val remove = context.getString(R.string.remove)
            dataItems.add(Item(removeIcon, remove, ActionType.REMOVE))
        }

        val adapter = DialogAdapter(context, dataItems)
        val builder = AlertDialog.Builder(context)
        var dialogTitle = title
        // An empty title falls back to the generic upload_from string.
        if (StringUtils.isEmpty(title)) {
            dialogTitle = context.getString(R.string.upload_from)
        }
        builder.setTitle(dialogTitle)
        builder.setAdapter(adapter) { dialog, position ->
            dialog.dismiss()
            // The position indexes dataItems directly, which works because the adapter shows this
            // same list in the same order; for example, with remove hidden only positions 0 and 1
            // exist.
            when (dataItems[position].actionType) {
                ActionType.CAMERA -> callback?.onCamera()
                ActionType.GALLERY -> callback?.onGallery()
                ActionType.REMOVE -> callback?.remove()
            }
        }
        builder.create().show()
    }

    class DialogAdapter(
        private val context: Context,
        private val items: List<Item>
    ) : BaseAdapter() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun getCount(): Int = items.size

        override fun getItem(position: Int): Any = items[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var view = convertView
            val holder: ViewHolder

            if (view == null) {
                view = inflater.inflate(R.layout.forummenuitem, parent, false)
            }

            // A recycled view is reused for its layout, and a holder is built unless its tag
            // already holds one. The 10 dp padding keeps the icon apart from the text.
            val actualHolder = if (view!!.tag !is ViewHolder) {
                val nameView = view.findViewById<TextView>(R.id.entryitem)
                nameView.compoundDrawablePadding = DensityUtils.dpToPx(context, 10f)
                ViewHolder(nameView)
            } else {
                view.tag as ViewHolder
            }
            holder = actualHolder

            holder.name.text = items[position].name
            
            val drawableResId = items[position].drawableResId
            // Zero for the other sides means no drawable there, so only the left icon is shown.
            holder.name.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0)

            return view
        }

        data class ViewHolder(val name: TextView)
    }

    interface ImagePickerCallback {
        fun onCamera()
        fun onGallery()
        fun remove()
    }
}
