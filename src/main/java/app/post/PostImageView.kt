/*
 * Shows one image inside a post, either a BBCode image element or an attachment row, and sends
 * taps to the gallery, a video player, a link dialog or a link handler. The init block inflates
 * the layout, computes size limits from the screen, picks the source URL and registers an
 * ImageBean with the PostContentHost, so the gallery can order the images. hide() starts the load
 * and registers a ProgressCallback in ImageCacheRegistry, keyed by URL and by this view's
 * hashCode; show2() clears a cached load. LoadListener and onDetachedFromWindow both unregister
 * that callback, and both nested listeners reach the view only through weak references.
 */
package app.post

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Html
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.cache.ImageCacheRegistry
import app.constants.AppConstants
import compat.ColorResources
import app.image.ImageRequest
import app.post.content.ImageBean
import app.post.content.PostContentHost
import app.post.content.ViewSwitcher2
import app.resources.R
import app.util.DeviceUtils
import app.util.ErrorLogger
import app.util.FileUtils
import app.util.FormatUtils
import app.util.StringUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.melvodex.base.view.PercentWithTextPB
import com.melvodex.postlib.model.Attachment
import com.melvodex.postlib.model.BBcodeUtil
import com.melvodex.postlib.model.PostData
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity as SlidingActivity
import kotlin.jvm.internal.j_2
import kotlin.jvm.internal.r_2
import com.bumptech.glide.request.target.Target as LoadTarget
import java.lang.ref.WeakReference

/**
 * Post body (and attachment row) image: handles link, video and
 * attachment cases, reports download progress through
 * `ImageCacheRegistry` and opens the gallery on tap.
 */
@SuppressLint("ViewConstructor")
class PostImageView(context: Context,
					val forumId: Int,
					val bbElement: BBcodeUtil.BBElement?,
					attachment: Attachment?,
					val postData: PostContentHost) : FrameLayout(context), ViewSwitcher2 {

	/**
	 * The view switcher always displays this view itself.
	 */
	override fun getDisplayedView(): View? = this
	val imageView: ImageView
	val progressBar: PercentWithTextPB
	val videoIconView: View
	val containerView: View
	/**
	 * isPaused and isLoading gate hide(): no load starts while paused or while another load is in
	 * flight.
	 */
	var isPaused = false
	var isLoading = false
	/**
	 * Pixel limits passed as the load's override size; hide() may narrow maxWidth to the parent's
	 * content width.
	 */
	var maxWidth: Int
	val maxHeight: Int
	/**
	 * When true, hide() skips showing the progress bar and show2() clears the loaded image.
	 */
	var isCached = false
	val imageSource: ImageRequest
	lateinit var imageBean: ImageBean
	/**
	 * Set in init when the source matches a video thumbnail pattern; a tap then opens the video
	 * player.
	 */
	var isVideoLink = false

	/**
	 * Starts the image load. The steps run in a fixed order: progress bar reset, width update,
	 * progress registration, then the finishing-activity check. A finishing activity therefore
	 * still gets a registered callback, but no load.
	 */
	override fun hide() {
		if (isPaused || isLoading) {
			return
		}
		isLoading = true
		if (!isCached) {
			progressBar.visibility = VISIBLE
			progressBar.setPercent(0)
		}
		val view = parent
		if (view is View) {
			// Uses the parent's content width once it is positive; before layout, measuredWidth is
			// 0 and the screen-based value from init stays.
			val width = view.measuredWidth - view.paddingStart - view.paddingEnd
			if (width > 0) {
				maxWidth = width
			}
		}
		// Register for download progress of this url, once per view
		val url = imageSource.url
		// hashCode identifies this view in the per-URL SparseArray, and ProgressCallback compares
		// it with the id it receives.
		val id = this@PostImageView.hashCode()
		val progressCallback = ProgressCallback(
			this@PostImageView
		)
		val callbacks = ImageCacheRegistry.progressCallbacks
		var viewCallbacks = callbacks[url]
		if (viewCallbacks == null) {
			viewCallbacks = SparseArray()
			callbacks[url] = viewCallbacks
		}
		// A repeated hide() on the same view does not add a second callback.
		if (viewCallbacks.get(id) == null) {
			viewCallbacks.append(id, progressCallback)
		}
		if (context is Activity && (context as Activity).isFinishing) {
			return
		}
		// Loads imageSource bounded to maxWidth × maxHeight. LoadListener clears isLoading and
		// hides the progress bar, and a failure shows the broken-image drawable.
		j_2.t(this).load(imageSource).apply(RequestOptions().override(maxWidth, maxHeight))
			.listener(LoadListener(this))
			.error(R.drawable.image_broken).into(imageView)
	}

	override fun show2() {
		// If pause/resume is being used
		if (isCached) {
			// Only a cached image is cleared. Clearing resets isLoading, so the next hide() loads
			// the image again.
			val glideManager = j_2
				.s(context)
			glideManager.clear(imageView)
			isLoading = false
		}
	}

	fun openGallery() {
		val intent = Intent()
		val imageLinkList = ArrayList<String>()
		// Falls back to the bean's stored order when this view is not among the listed beans.
		var position = imageBean.order
		val finishedImageBeans = postData.imageBeansFinished
		// Only beans with a view and a non-empty url are listed, so position is this view's index
		// in the filtered list. Example: beans A (no url), B and this view give the list [B, this]
		// and position 1.
		for (i in finishedImageBeans.indices) {
			val imageBean = finishedImageBeans[i]
			if (imageBean.view != null && StringUtils.isNotEmpty(imageBean.url)) {
				if (imageBean.view === this) {
					position = imageLinkList.size
				}
				imageLinkList.add(finishedImageBeans[i].url)
			}
		}
		// The intent names no component; it is resolved through the data URI built from the
		// package name and the two router strings.
		intent.putExtra("data", imageLinkList)
		intent.putExtra("melvodex_forum_id", forumId)
		intent.putExtra("position", position)
		val pageData = postData
		if (pageData is PostData) {
			intent.putExtra("auther_name", pageData.author.forumUserDisplayNameOrUserName)
		}
		intent.data = Uri.parse(
			context.applicationContext.packageName + "://"
					+ context.getString(R.string.router_gallery_host)
					+ context.getString(R.string.router_gallery_view_image_path)
		)
		context.startActivity(intent)
	}

	/**
	 * The positive button follows the link and the negative button opens the gallery. For
	 * IMAGELINK elements the target is bbElement.value; otherwise it is the description text, with
	 * one host rewritten first.
	 */
	fun showLinkDialog() {
		val dialogBuilder = AlertDialog.Builder(context)
		dialogBuilder
			.setMessage(imageBean.description)
			.setPositiveButton(
				context.getString(R.string.image_follow_link)
			) { _: DialogInterface, _: Int ->
				var imageDesc = imageBean.description
				if (imageDesc.contains("api.imgur.com")) {
					imageDesc = imageDesc.replace("api.imgur.com", "imgur.com")
				}
				var uri: Uri? = null
				if (bbElement != null && "IMAGELINK".equals(bbElement!!.type, ignoreCase = true)) {
					uri = Uri.parse(bbElement!!.value)
				} else if (StringUtils.isNotEmpty(imageDesc)) {
					uri = Uri.parse(imageDesc)
				}
				if (uri != null) {
					val intent = Intent(context, ForumLinkHandlerActivity::class.java)
					intent.putExtra("forum_link", uri.toString())
					intent.putExtra("melvodex_forum_id", forumId)
					if (context is SlidingActivity) {
						var isNeedBackToHome = false
						// Asks the link handler to navigate home afterwards only when there is no
						// forum id and the sliding activity has no tab host handler.
						if (forumId == 0 && (context as SlidingActivity).tabHostHandler == null) {
							isNeedBackToHome = true
						}
						intent.putExtra(
							AppConstants.PUT_EXTRA_NEED_NAVIGATE_TO_HOMEPAGE,
							isNeedBackToHome
						)
					}
					context.startActivity(intent)
				}
			} // end onClick
			.setNegativeButton(
				context.getString(R.string.image_view_in_gallery)
			) { _: DialogInterface, _: Int -> openGallery() }
		dialogBuilder.create().show()
	}

	/**
	 * Unregisters this view's progress callback for its URL, so the registry stops posting to a
	 * detached view.
	 */
	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		// Stop receiving progress updates for this image
		ImageCacheRegistry.remove(
			this@PostImageView.hashCode(),
			imageSource.url
		)
	}

	/**
	 * Receives progress for every view registered under the URL. It updates only the view whose
	 * hashCode equals id, and it posts the update so the bar changes on the UI thread.
	 */
	class ProgressCallback(postImageView: PostImageView) :
		ImageCacheRegistry.Callback {
		/**
		 * The weak reference lets the view be collected while the registry still holds this
		 * callback.
		 */
		val mView: WeakReference<PostImageView> = WeakReference(postImageView)
		override fun onProgress(id: Int, progress: Int) {
			val view = mView.get()
			if (view != null && view.hashCode() == id) {
				view.post(Runnable {
					view.progressBar.setPercent(progress)
				})
			}
		}
	}

	class LoadListener(postImageView: PostImageView) : RequestListener<Drawable> {
		val viewRef: WeakReference<PostImageView> = WeakReference(postImageView)
		/**
		 * Deletes the cached file for the URL so the next attempt downloads it again. It also
		 * hides the progress bar, drops the tap action of an uncached image and unregisters
		 * progress. Returning false lets the target still show the error drawable.
		 */
		override fun onLoadFailed(
			e: GlideException?,
			model: Any?,
			target: LoadTarget<Drawable>,
			isFirstResource: Boolean
		): Boolean {
			val view = viewRef.get()
			if (view != null) {
				val url = view.imageSource
				try {
					val file =
						FileUtils.getCacheFile(view.context, url.url)
					file?.delete()
				} catch (throwable: Exception) {
					ErrorLogger.log(throwable)
				}
				view.isLoading = false
				view.post(Runnable {
					view.progressBar.visibility = GONE
					if (!view.isCached) {
						view.imageView.setOnClickListener(null)
					}
				})
				ImageCacheRegistry.remove(
					view.hashCode(),
					url.url
				)
			}
			return false
		}

		/**
		 * Returning false lets the target display the resource as usual.
		 */
		override fun onResourceReady(
			resource: Drawable,
			model: Any,
			target: LoadTarget<Drawable>,
			dataSource: DataSource,
			isFirstResource: Boolean
		): Boolean {
			val view = viewRef.get()
			if (view != null) {
				view.isLoading = false
				view.post(Runnable {
					view.progressBar.visibility = GONE
				})
			}
			return false
		}
	}


	companion object {
		const val defaultFlag = 0
	}
	/**
	 * Attachments get the attachment layout with a name and a size; other elements get the plain
	 * image layout. Both branches look up all four child views, so the vals are assigned on every
	 * path.
	 */
	init {
		val inflater =
			context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		if (attachment == null) {
			inflater.inflate(R.layout.layout_post_image, this)
			imageView = findViewById(R.id.image)
			progressBar = findViewById(R.id.progress)
			videoIconView = findViewById(R.id.videoIcon)
			containerView = findViewById(R.id.container)
		} else {
			inflater.inflate(R.layout.layout_post_attachment_image, this)
			imageView = findViewById(R.id.image)
			progressBar = findViewById(R.id.progress)
			videoIconView = findViewById(R.id.videoIcon)
			containerView = findViewById(R.id.container)
			val attachNameTextView = findViewById<TextView>(R.id.attachmenName)
			val attachSizeTextView = findViewById<TextView>(R.id.attachmentSize)
			// An IMAGELINK attachment shows its name as an underlined link and hides the size;
			// tapping the name passes bbElement.value to r_2.n0.
			if (bbElement != null && "IMAGELINK".equals(bbElement!!.type, ignoreCase = true)) {
				attachSizeTextView.visibility = GONE
				attachNameTextView.setTextColor(
					ColorResources.getColor(
						context,
						R.color.link_blue
					)
				)
				attachNameTextView.text =
					Html.fromHtml("<u>" + attachment.fileName + "</u>")
				attachNameTextView.setOnClickListener(
					OnClickListener { r_2.n0(context, bbElement!!.value) }
				)
			} else {
				attachNameTextView.text = attachment.fileName
				attachSizeTextView.text = FormatUtils.formatFileSize(attachment.filesize)
			}
		}
		val viewParent = parent
		if (viewParent is LinearLayout) {
			layoutParams =
				LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
		} else if (viewParent is RelativeLayout) {
			layoutParams =
				RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT
				)
		} else if (viewParent is FrameLayout) {
			layoutParams =
				LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
		}
		val screenWidth: Int
		val screenHeight: Int
		// A context that is not an Activity uses an 800×800 fallback screen.
		if (context is Activity) {
			val screenSize = DeviceUtils.getScreenSize(
				context
			)
			screenWidth = screenSize[0]
			screenHeight = screenSize[1]
		} else {
			screenWidth = 800
			screenHeight = 800
		}
		// The width limit is the screen width minus three horizontal dimensions; the height limit
		// is the screen height minus the dimen_48 size.
		maxWidth = screenWidth - context.resources.getDimensionPixelSize(
			R.dimen.dimen_14
		) - context.resources.getDimensionPixelSize(
			R.dimen.dimen_15
		) - context.resources.getDimensionPixelSize(
			R.dimen.activity_lone_horizontal_margin
		)
		maxHeight = screenHeight - context.resources.getDimensionPixelSize(
			R.dimen.dimen_48
		)
		var source = ""
		// Attachments that may be viewed in full prefer the full url, and the others prefer the
		// thumbnail; each falls back to the other when its choice is empty. IMAGELINK elements
		// show their thumbnail, and other elements show their value.
		if (attachment != null) {
			source = if (attachment.isCanViewFullImage) {
				if (attachment.url.isNotEmpty()) {
					attachment.url
				} else {
					attachment.thumbnail_url
				}
			} else {
				if (attachment.thumbnail_url.isNotEmpty()) {
					attachment.thumbnail_url
				} else {
					attachment.url
				}
			}
		} else if (bbElement != null) {
			source = if ("IMAGELINK".equals(bbElement!!.type, ignoreCase = true)) {
				bbElement!!.youtubeThumbnail
			} else {
				bbElement!!.value
			}
		}
		if (source.contains("pt.forumhost.example/vimeo.php?id=")
			|| source.contains("dailymotion.com/thumbnail/video")
			|| source.contains(
				"img.youtube.com/vi/"
			)
		) {
			if (!source.startsWith("http://") && !source.startsWith("https://")) {
				source = "http://$source"
			}
			isVideoLink = true
		}
		imageSource = ImageRequest(source, forumId)
		// Registers this view's bean with the host so openGallery can list it; its order is the
		// count of finished beans minus openRightView.
		imageBean = ImageBean()
		imageBean.view = this
		var openRightView = 0
		for (bean in postData.imageBeansFinished) {
			if (imageBean.view !is PostImageView) {
				openRightView++
			}
		}
		if (bbElement != null) {
			val imageDesc =
				bbElement!!.description
			if (imageDesc.isNotEmpty()) {
				val mImgLinkFilter = "postimg.org"
				val mImgLinkFormat = "postimg.cc"
				// Rewrites one image host in the description to another.
				imageBean.description = imageDesc.replace(mImgLinkFilter, mImgLinkFormat)
			}
		}
		imageBean.url = (imageSource.url)
		imageBean.order = postData.imageBeansFinished.size - openRightView
		postData.addImageBeanToFinished(imageBean)
		// Tap routing: nothing happens when the activity is finishing. Attachment views, which
		// have no bbElement, open the gallery, and video links open the player with the formatted
		// value. IMG elements open the gallery. Other elements show the link dialog when they have
		// a description; otherwise they go straight to the link handler.
		imageView.setOnClickListener {
			if (context is Activity && DeviceUtils.verifyActivityFinishing(
					context
				)
			) {
				return@setOnClickListener
			}
			if (bbElement == null) {
				openGallery()
				return@setOnClickListener
			}
			if (isVideoLink) {
				val url = StringUtils.formatUrl(
					bbElement!!.value
				)
				// An empty formatted URL makes the tap do nothing.
				if (url.isNotEmpty()) {
					val videoIntent = Intent(context, VideoPlayerActivity::class.java)
					videoIntent.putExtra("url", Uri.parse(url))
					context.startActivity(videoIntent)
				}
			} else if ("IMG".equals(bbElement!!.type, ignoreCase = true)) {
				openGallery()
			} else {
				val description = bbElement!!.description
				if (!StringUtils.isEmpty(description)) {
					showLinkDialog()
				} else {
					val uri = Uri.parse(
						bbElement!!.value
					)
					if (bbElement!!.value != null) {
						val intent = Intent(context, ForumLinkHandlerActivity::class.java)
						intent.putExtra("forum_link", uri.toString())
						intent.putExtra("melvodex_forum_id", forumId)
						if (context is SlidingActivity) {
							var isNeedBackToHome = false
							if (forumId == 0 && context.tabHostHandler == null) {
								isNeedBackToHome = true
							}
							intent.putExtra(
								AppConstants.PUT_EXTRA_NEED_NAVIGATE_TO_HOMEPAGE,
								isNeedBackToHome
							)
						}
						context.startActivity(intent)
					}
				}
			}
		}
	}
}
