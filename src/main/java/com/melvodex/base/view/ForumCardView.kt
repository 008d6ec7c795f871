/*
 * Displays one forum as a card: the constructor inflates the search-forum layout and applies theme
 * colours, and bindForum fills the name, short URL, description, cover and follow state from a
 * MelvodexForum. The cover loads with a ForumIconLoadListener, which turns the texts white over a
 * loaded image and restores theme colours on failure; the view tag holds the header URL so results
 * from an earlier bind are ignored. The onBoarding, onBoardingSearch and borderSet flags change
 * the border, the description's reserved space, the cover corners and where the follow state comes
 * from.
 */
package com.melvodex.base.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.target.Target
import res.ColorRes
import compat.ColorResources
import res.R
import app.util.DensityUtils
import app.util.ForumHost
import app.util.ThemeColors
import app.util.ThemeUtils
import app.util.ThemeUtils2
import app.util.StringUtils
import app.account2.FollowManager
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.melvodex.base.model.MelvodexForum
import java.lang.ref.SoftReference
import kotlin.jvm.internal.j_2

open class ForumCardView : FrameLayout {
    val forumIcon: ImageView
    val followButton: FollowButton
    val nameView: TextView
    val urlView: TextView
    val descriptionView: TextView
    val coverView: ImageView
    val closeIcon: ImageView

    val dataManager: FollowManager
    /**
     * Read once at construction, so a later theme change does not reach this view.
     */
    val isLightTheme: Boolean
    val iconRes: Int
    @JvmField
    var onBoarding = false
    /**
     * Set only by applyOnBoardingBorder and not cleared in this class; while true, the cover gets
     * 6 dp rounded corners.
     */
    var borderSet = false

    @JvmField
    var onBoardingSearch = false

    open fun getFollowForumButton(): FollowButton {
        return followButton
    }

    open fun setFollowingForUI(follow: Boolean) {
        followButton.setFollow(follow)
    }

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(
        context!!, attrs, defStyleAttr
    ) {
        inflate(context, R.layout.layout_item_search_forum, this)
        forumIcon = findViewById(R.id.forum_icon)
        followButton = findViewById(R.id.follow_icon)
        nameView = findViewById(R.id.forum_name)
        urlView = findViewById(R.id.forum_url)
        descriptionView = findViewById(R.id.forum_description)
        coverView = findViewById(R.id.cover)
        closeIcon = findViewById(R.id.close_icon)
        closeIcon.setImageResource(
            ThemeUtils2.getThemedColorId(
                getContext(),
                R.drawable.tip_close,
                R.drawable.tip_close_dark
            )
        )
        isLightTheme = ThemeUtils.isLightTheme(context)
        iconRes =
            if (isLightTheme) R.drawable.melvodex_icon_gray else R.drawable.melvodex_icon_gray_dark
        if (getContext() is ForumHost) {
            followButton.setBackground(ThemeColors.createRoundedDrawable(getContext() as ForumHost))
        }
        descriptionView.setTextColor(
            ThemeUtils2.getThemedColor(
                getContext(),
                ColorRes.text_black_222222,
                ColorRes.all_white
            )
        )
        setBackgroundColor(
            ThemeUtils2.getThemedColor(
                context,
                ColorRes.text_white,
                ColorRes.black_2nd_bg_dark_1c1c1f
            )
        )
        dataManager = FollowManager.Holder.INSTANCE
    }

    /**
     * Passing false only clears the flag; the two-line description and the border set by an
     * earlier true call stay.
     */
    open fun setOnBoarding(isOnBoarding: Boolean) {
        onBoarding = isOnBoarding
        if (onBoarding) {
            descriptionView.setLines(2)
            if (isLightTheme) {
                setBackgroundResource(R.drawable.ob_item_card_border)
            } else {
                setBackgroundResource(R.drawable.ob_item_card_border_dark)
            }
        }
    }

    open fun setOnBoardingSearch(isOnBoardingSearch: Boolean) {
        onBoardingSearch = isOnBoardingSearch
        applyOnBoardingBorder()
    }

    fun applyOnBoardingBorder() {
        borderSet = true
        if (isLightTheme) {
            setBackgroundResource(R.drawable.ob_item_card_border)
        } else {
            setBackgroundResource(R.drawable.ob_item_card_border_dark)
        }
    }

    /**
     * applyTextColors runs first, so colours left white by an earlier image load are reset before
     * this forum is shown; deleted or unpublished forums then get a gray name.
     */
    fun bindForum(forum: MelvodexForum) {
        applyTextColors()
        forumIcon.setVisibility(VISIBLE)
        j_2.k(
            forum.name,
            forum.iconUrl,
            forumIcon,
            iconRes
        )
        if (!forum.isDeleted && !forum.isUnpublished) {
            if (isLightTheme) {
                nameView.setTextColor(
                    ColorResources.getColor(getContext(), ColorRes.text_black_222222)
                )
            } else {
                nameView.setTextColor(ColorResources.getColor(getContext(), ColorRes.text_white))
            }
        } else {
            nameView.setTextColor(
                ColorResources.getColor(getContext(), ColorRes.text_gray_a0)
            )
        }

        // Adjust the margin above the url text depending on whether the forum name takes one line or two.
        nameView.getViewTreeObserver().addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself on its first pre-draw, so each bind adjusts the
                // margin once, after layout has made lineCount known; returning true lets the
                // frame draw. The cast requires the name's parent to be a RelativeLayout.
                if (nameView.getViewTreeObserver().isAlive) {
                    nameView.getViewTreeObserver().removeOnPreDrawListener(this)
                }
                val layoutParams = nameView.layoutParams as RelativeLayout.LayoutParams

                if (nameView.lineCount == 2) {
                    layoutParams.topMargin = 0
                } else {
                    layoutParams.topMargin = DensityUtils.dpToPx(nameView.getContext(), 6f)
                }
                nameView.layoutParams = layoutParams
                return true
            }
        })

        nameView.setText(forum.name)
        urlView.setText(forum.shortUrl)
        if (!StringUtils.isEmpty(forum.description)) {
            descriptionView.setVisibility(VISIBLE)
            descriptionView.setText(forum.description)
        } else {
            // INVISIBLE keeps the description's space in the layout, while GONE removes it.
            if (onBoarding) {
                descriptionView.setVisibility(INVISIBLE)
            } else {
                descriptionView.setVisibility(GONE)
            }
        }
        // The tag is set before the load starts, and ForumIconLoadListener compares the loaded
        // model with it, so a late result for a forum bound earlier is ignored. A null header URL
        // becomes an empty string.
        tag = if (forum.headerImgUrl == null) "" else forum.headerImgUrl
        val headerUrl = if (forum.headerImgUrl == null) "" else forum.headerImgUrl
        j_2.e(
            headerUrl!!,
            coverView,
            ForumIconLoadListener(this)
        )
        followButton.setDoneText("FOLLOWING")
        followButton.setInitText("FOLLOW")
        // Deleted or unpublished forums get the offline background, the error icon and the OFFLINE
        // text on the follow button.
        if (forum.isDeleted || forum.isUnpublished) {
            followButton.backgroundView
                .setBackground(
                    ColorResources.getDrawable(
                        followButton.getContext(),
                        R.drawable.offline_bg
                    )
                )
            followButton.iconView.setImageResource(R.drawable.edittext_error_icon)
            followButton.textView.setText("OFFLINE")
        }
        // Onboarding cards take the follow state from forum.isFavorite; other cards look it up in
        // FollowManager by id and store the id as the button's tag.
        if (onBoarding || onBoardingSearch) {
            followButton.setFollow(forum.isFavorite)
        } else {
            followButton.setTag(forum.id)
            followButton.setFollow(dataManager.isFollowed(forum.id))
        }
    }

    /**
     * Resets the texts and close icon to theme colours, undoing the white set by onResourceReady.
     * Bordered or onboarding cards get 6 dp cover corners and no foreground; the cast needs the
     * layout's cover to be a TKAvatarImageView.
     */
    fun applyTextColors() {
        val context = context
        val nameColor = ThemeUtils2.getThemedColor(
            context,
            ColorRes.text_black_222222,
            ColorRes.all_white
        )
        nameView.setTextColor(nameColor)
        val descriptionColor = ThemeUtils2.getThemedColor(
            getContext(),
            ColorRes.text_black_222222,
            ColorRes.all_white
        )
        descriptionView.setTextColor(descriptionColor)
        val urlColor =
            ColorResources.getColor(getContext(), ColorRes.text_gray_a8)
        urlView.setTextColor(urlColor)
        closeIcon.setImageResource(
            ThemeUtils2.getThemedColorId(
                getContext(),
                R.drawable.tip_close,
                R.drawable.tip_close_dark
            )
        )
        if (onBoarding || borderSet) {
            val view = coverView as TKAvatarImageView
            view.setCornerRadius(DensityUtils.dpToPx(getContext(), 6f))
            view.setForeground(null)
        }
    }

    open fun setOnClickListenerForCloseIcon(onClickListener: OnClickListener?) {
        closeIcon.setOnClickListener(onClickListener)
    }

    /**
     * This method binds the OnClickListener to the FollowButton in the ForumCardView.
     *
     * @param onClickListener The OnClickListener to be associated with the FollowButton.
     */
    open fun setOnClickListenerForFollowButton(onClickListener: OnClickListener?) {
        followButton.setOnClickListener(onClickListener)
    }

    /**
     * The card is held through a SoftReference, so a pending Glide request does not keep it
     * strongly reachable. Both callbacks return false, which leaves Glide's own target handling in
     * place.
     */
    class ForumIconLoadListener(view: ForumCardView) :
        RequestListener<Drawable> {
        val viewRef: SoftReference<ForumCardView>

        override fun onLoadFailed(
            e: GlideException?, model: Any?,
            target: Target<Drawable>, isFirstResource: Boolean
        ): Boolean {
            val view = viewRef.get()
            // Skips the update when the card has been collected, the model is not a String, or it
            // no longer matches the card's tag.
            if (view == null || model !is String || !model.equals(view.getTag())) {
                return false
            }
            view.applyTextColors()
            return false
        }

        override fun onResourceReady(
            resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean
        ): Boolean {
            val view = viewRef.get()
            if (view == null || model !is String || !model.equals(view.getTag())) {
                return false
            }
            // White text and the dark close icon are used over the loaded image; bordered cards
            // also get the card foreground drawable over the cover.
            view.nameView.setTextColor(
                ColorResources.getColor(view.getContext(), ColorRes.all_white)
            )
            view.descriptionView.setTextColor(
                ColorResources.getColor(view.getContext(), ColorRes.all_white)
            )
            view.urlView.setTextColor(
                ColorResources.getColor(view.getContext(), ColorRes.all_white)
            )
            view.closeIcon.setImageResource(R.drawable.tip_close_dark)
            if (view.onBoarding || view.borderSet) {
                val taImageView = view.coverView as TKAvatarImageView
                taImageView.setCornerRadius(DensityUtils.dpToPx(view.getContext(), 6f))
                taImageView.setForeground(view.getResources().getDrawable(R.drawable.forum_card_foreground, null))
            }
            return false
        }

        init {
            viewRef = SoftReference(view)
        }
    }

    companion object {
        const val defaultTint = 0
    }
}
