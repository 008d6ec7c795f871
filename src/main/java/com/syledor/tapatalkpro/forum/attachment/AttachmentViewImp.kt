/*
 * Inflates the inline attachment layout into this FrameLayout and hands its name, size, logo and
 * lock views to a presenter through the AttachmentView methods. The presenter is injected with
 * setPresenter and is bound when the view is attached to a window, where it must be an
 * AttachmentPresenter. A click runs the presenter's execute only while the view is enabled. The
 * presenter then drives the display through the setters: name and description text, the file-type
 * icon, the lock overlay's visibility and an image loaded from a URL into the logo view.
 */
package com.syledor.tapatalkpro.forum.attachment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.attachment.AttachmentAction
import app.attachment.AttachmentPresenter
import app.attachment.AttachmentView
import kotlin.jvm.internal.j_2
import com.melvodex.trinitunercomv3forums.R.id as Ids
import com.melvodex.trinitunercomv3forums.R.layout as Layouts

open class AttachmentViewImp(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr), AttachmentView {

    @JvmField
    val lockView: View
    @JvmField
    val nameText: TextView
    @JvmField
    val sizeText: TextView
    @JvmField
    val logoView: ImageView

    @JvmField
    var presenter: AttachmentAction? = null

    init {
        // Inflation has to come first, because each findViewById below searches the layout that
        // this call attaches to this view.
        inflate(context, Layouts.attachment_inline_layout, this)
        lockView = findViewById(Ids.attach_lock)
        nameText = findViewById(Ids.attachment_name)
        sizeText = findViewById(Ids.attachment_size)
        logoView = findViewById(Ids.logo)
        // Clicks do nothing while the view is disabled. An enabled click before setPresenter has
        // been called throws a NullPointerException at presenter!!.
        setOnClickListener { v ->
            if (v.isEnabled) {
                presenter!!.execute()
            }
        }
    }

    override fun setAttachmentNameText(text: String) {
        nameText.text = text
    }

    override fun setAttachmentDescription(text: String) {
        sizeText.text = text
    }

    override fun setFileTypeIcon(id: Int) {
        logoView.setImageResource(id)
    }

    /**
     * Starting a download hides the lock overlay. showDownloadDisabled makes it visible again.
     */
    final override fun showDownloadStarted() {
        lockView.visibility = View.GONE
    }

    final override fun showDownloadDisabled() {
        lockView.visibility = View.VISIBLE
    }

    override fun getHostContext(): Context {
        return context
    }

    final override fun setProgress(resId: Int, url: String) {
        // resId is not read here. The logo view's current image is replaced by the one loaded from
        // url.
        j_2.s(logoView.context).load(url).placeholder(0).into(logoView)
    }

    override fun setPresenter(presenter: AttachmentAction) {
        this.presenter = presenter
    }

    /**
     * The cast needs presenter to be a non-null AttachmentPresenter and throws otherwise, so
     * setPresenter must be called before the view is attached to a window.
     */
    public final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (presenter as AttachmentPresenter).bindView()
    }

    public final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // the presenter is required to be set while the view is attached
        presenter!!
    }
}
