/*
 * Shows the onboarding grid of interest categories, with its fields filled in lifecycle order.
 * onAttach takes the host ObInterestActivity, onCreateView binds the views and the skip link, and
 * onActivityCreated creates the drawable maps and the adapter before calling tryLoadData.
 * onLazyLoad starts loadInterests, which fetches categories on an IO thread and passes the result,
 * or a failure, to showInterests on the main thread. showInterests resets the grid, refills the
 * adapter list and prebuilds four drawables per interest into the companion maps, which every
 * instance shares.
 */
package app.decoration

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.graphics.TintedDrawable
import app.ui.LazyFragment
import app.util.AppEvent2
import app.util.DensityUtils
import com.syledor.tapatalkpro.bean.InterestTagBean
import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity
import com.syledor.tapatalkpro.view.GridSpacingDecoration
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.config.FunctionConfig
import com.melvodex.trinitunercomv3forums.R
import forum.parse.CategoryRequest
import kotlin.jvm.internal.r_2
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Onboarding page that lists the interest categories.
 */
class InterestFragment : LazyFragment() {
    /**
     * Null until onNext stores a list; showInterests turns null into the no_data row.
     */
    var interests: ArrayList<InterestTagBean>? = null

    /**
     * Set in onAttach; the cast there throws ClassCastException if the fragment is attached to any
     * other context.
     */
    lateinit var activity7: ObInterestActivity
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: InterestAdapter
    lateinit var progressLayout: View
    lateinit var skipView: TextView

    /**
     * The maps live on the companion object, so every instance shares them and each
     * onActivityCreated swaps in fresh empty maps. Keys are firstId turned into a String, e.g.
     * firstId 12 gives "12".
     */
    companion object {
        /**
         * Backgrounds filled with the interest colour, keyed by first id
         */
        lateinit var selectedBackgrounds: java.util.HashMap<String, Drawable>

        /**
         * White backgrounds with a gray stroke, keyed by first id
         */
        lateinit var unselectedBackgrounds : java.util.HashMap<String, Drawable>

        /**
         * Icons tinted with the interest colour, keyed by first id
         */
        lateinit var selectedIcons : java.util.HashMap<String, Drawable>

        /**
         * Icons tinted white, keyed by first id
         */
        lateinit var unselectedIcons: java.util.HashMap<String, Drawable>
    }


    override fun onLazyLoad() {
        loadInterests()
    }

    /**
     * This runs on every visibility change, so the event is logged again each time the user
     * returns to this page.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            MelvodexTracker.getInstance().logEvent("ob_1st_category_viewed")
        }
    }

    /**
     * Get pick category requests
     */
    fun loadInterests() {
        // The list resets to the top and the progress overlay shows; showInterests hides the
        // overlay again on both success and error.
        this.recyclerView.scrollToPosition(0)
        this.progressLayout.visibility = View.VISIBLE
        // The request runs on Schedulers.io(), and its callbacks run on the main thread, where
        // showInterests touches views.
        CategoryRequest(this.activity7).fetch(true)
            .subscribeOn(Schedulers.io())
            .compose(this.activity7.bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<ArrayList<InterestTagBean?>?>() {
                // onCompleted does nothing. onError shows the list without interests, so the
                // "no_data" row appears.
                override fun onCompleted() {
                }

                // interests is not reset here, so the no_data row appears only when no earlier
                // onNext stored a list; otherwise the last list is drawn again.
                override fun onError(e: Throwable) {
                    showInterests()
                }

                override fun onNext(interestTagBeans: ArrayList<InterestTagBean?>?) {
                    interests = interestTagBeans as java.util.ArrayList<InterestTagBean>?
                    showInterests()
                }
            })
    }

    /**
     * Show interests
     */
    fun showInterests() {
        // This is the same skip-link setup as onCreateView, run again on every render; wrapping
        // the string in <u> makes fromHtml return underlined text.
        if (FunctionConfig.getFunctionConfig(activity7).isOnboardingShowSkip()) {
            skipView.text = Html.fromHtml("<u>" + resources.getString(R.string.ob_skip) + "</u>")
            skipView.visibility = View.VISIBLE
        } else {
            skipView.visibility = View.GONE
        }
        // The column count comes from a resource and feeds both the span lookup and the spacing
        // decoration; the spacing is 16dp turned into pixels for this device.
        val columns: Int = resources.getInteger(R.integer.teldara_columns)
        val width: Int = activity7.resources.displayMetrics.widthPixels
        val spacingInPixels = DensityUtils.dpToPx(activity7, 16.0f)
        val layoutManager = GridLayoutManager(activity7, columns)
        layoutManager.spanSizeLookup = InterestSpanSizeLookup(this@InterestFragment, columns)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(adapter)
        if (recyclerView != null) {
            // Every existing decoration is removed before the new one is added, so repeated
            // showInterests calls, such as after update_onboarding_first_ui, do not stack spacing.
            while (recyclerView.getItemDecorationCount() > 0) {
                try {
                    recyclerView.removeItemDecorationAt(0)
                } catch (localException: Exception) {
                }
            }
        }
        val decoration = GridSpacingDecoration()
        decoration.spanCount = columns
        decoration.spacing = spacingInPixels
        decoration.topOffset = (1)
        decoration.headerCount = (1)
        recyclerView.addItemDecoration(decoration)
        progressLayout.visibility = View.GONE
        if (!r_2.U(adapter.getDataList())) {
            adapter.getDataList().clear()
        }
        // Null interests gives a list holding only no_data. A loaded list gives middle, the beans,
        // then header, with String markers and InterestTagBean objects side by side in one list.
        if (null == interests) {
            adapter.getDataList().clear()
            adapter.getDataList().add("no_data")
            adapter.notifyDataSetChanged()
        } else {
            adapter.getDataList().add("middle")
            val beans = interests
            activity7.interests = beans
            if (beans != null) {
                // Drop the first and last entries before appending the interests
                if (adapter.getDataList().size > 2) {
                    // Example: four entries [w, x, y, z] keep subList(1, 3), that is [x, y].
                    val kept = ArrayList<Any?>()
                    kept.addAll(adapter.getDataList().subList(1, adapter.getDataList().size - 1))
                    adapter.getDataList().clear()
                    adapter.getDataList().addAll(kept)
                }
                adapter.getDataList().addAll(beans)
            }
            adapter.notifyDataSetChanged()
            adapter.getDataList().add("header")
            // interests is non-null in this branch. Each bean adds four drawables under its
            // firstId key, and a repeated firstId overwrites the earlier bean's drawables.
            for (bean in interests!!) {
                val firstItem = layoutInflater.inflate(R.layout.ob_interest_first_item_layout, null)
                // The first-item layout is inflated only to borrow the logo view's background.
                // mutate() gives that drawable its own state, so setColor and setStroke do not
                // change other drawables loaded from the same resource.
                var drawable = firstItem.findViewById<ImageView>(R.id.iv_ob_interest_logo).background.mutate() as GradientDrawable
                //Colored bg
                drawable.setColor(Color.parseColor(bean.color))
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // which ends the loop and leaves later interests without drawables.
                drawable.setStroke(DensityUtils.dpToPx(requireContext(), 0.5f), Color.parseColor(bean.color))
                selectedBackgrounds["" + bean.firstId] = drawable

                // A second inflation supplies a separate drawable, so the white version does not
                // overwrite the coloured one stored above.
                val firstItem2 = layoutInflater.inflate(R.layout.ob_interest_first_item_layout, null)
                drawable = firstItem2.findViewById<ImageView>(R.id.iv_ob_interest_logo).background.mutate() as GradientDrawable
                drawable.setColor(resources.getColor(R.color.all_white))
                drawable.setStroke(DensityUtils.dpToPx(requireContext(), 0.5f), resources.getColor(R.color.background_gray_f0))
                unselectedBackgrounds["" + bean.firstId] = drawable


                //Icon
                var drawable2 = TintedDrawable.create(resources, bean.drawableResId, requireContext().theme)
                // TintedDrawable.create is called twice so that the white and coloured tints sit
                // on two objects rather than on one object that setTint would recolour.
                drawable2.setTint(resources.getColor(R.color.all_white))
                unselectedIcons["" + bean.firstId] = drawable2

                drawable2 = TintedDrawable.create(resources, bean.drawableResId, requireContext().theme)
                drawable2.setTint(Color.parseColor(bean.color))
                selectedIcons["" + bean.firstId] = drawable2
            }
        }
    }

    /**
     * The maps and the adapter are set before tryLoadData because showInterests reads both, and an
     * unset lateinit throws on access. The adapter takes the activity's current selection.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        unselectedIcons = HashMap()
        selectedIcons = HashMap()
        selectedBackgrounds = HashMap()
        unselectedBackgrounds = HashMap()
        adapter = InterestAdapter(activity7, InterestAdapterListener(this))
        adapter.selectedInterests = activity7.getSelectedInterests()
        tryLoadData()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.activity7 = context as ObInterestActivity

    }

    /**
     * This runs after onAttach, so activity7 is available for the config check; the skip link
     * hands control back to the activity through skipOnboarding.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.ob_interest_common_layout, container, false)
        this.recyclerView = view.findViewById(R.id.ob_choose_recyclerview) as RecyclerView
        recyclerView.setBackgroundColor(resources.getColor(R.color.all_white))
        this.progressLayout = view.findViewById(R.id.ob_choose_progress_layout) as View
        this.skipView = view.findViewById(R.id.ob_first_skip) as TextView
        if (FunctionConfig.getFunctionConfig(activity7).isOnboardingShowSkip()) {
            skipView.text = Html.fromHtml("<u>" + resources.getString(R.string.ob_skip) + "</u>")
            skipView.visibility = View.VISIBLE
        } else {
            skipView.visibility = View.GONE
        }
        skipView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity7.skipOnboarding()
            }
        })
        return view
    }

    /**
     * Redraws from the stored interests and adapter without a new request.
     */
    override fun onEvent(event: AppEvent2) {
        if ("update_onboarding_first_ui" == event.getEventName()) {
            showInterests()
        }
    }
}
