/*
 * Loads the wallet history of one currency from the app's service page by page and pushes it to
 * the PreviewView. The first page also sets the balance with its USD figure and the payment
 * method, and each page's transactions are shown as items. page and hasMore record how far loading
 * has got; loadData starts a request and show handles a successful reply.
 */
package com.syledor.tapatalkpro.wallet.presenter

import app.filter.FilterOption
import app.preview.BasePresenter
import app.preview.PreviewView
import app.sort.SortOption
import app.topic.TopicItem
import com.melvodex.base.network.action.AjaxHandler
import com.melvodex.base.network.action.OkTkAjaxAction
import com.melvodex.base.network.engine.ApiResponse
import com.melvodex.base.network.engine.EngineUrls
import com.melvodex.wallet.currency.Symbol
import com.melvodex.wallet.model.PaymentMethodType
import com.melvodex.wallet.transaction.TransactionType
import java.math.BigDecimal

/**
 * The wallet's balance, payment method and transactions of one currency, a page at a time, from
 * the app's service.
 */
class TkWalletPresenterImp(val symbol: Symbol, view: PreviewView) : BasePresenter(view) {
    /**
     * The last page shown, 0 before any load; show moves it forward only after a good reply.
     */
    private var page = 0
    private var hasMore = true

    fun start() {
        loadData(false)
    }

    override fun setChecked(z: Boolean) {
        selected = z
    }

    /** The first page again, or the next one while there are more. */
    override fun loadData(loadMore: Boolean) {
        val view = view ?: return
        // Asking for more after the last page does nothing, and no request is sent.
        if (loadMore && !hasMore) return
        // A refresh asks for page 1, and loading more asks for page + 1, so page 2 comes after the
        // first.
        val next = if (loadMore) page + 1 else 1
        isLoading = true
        view.showLoading()
        val url = "https://apis.forumapp.example/api/wallet/history?symbol=${symbol.symbolValue}&page=$next&per_page=$PER_PAGE"
        OkTkAjaxAction(view.hostContext).get(EngineUrls.buildUrl(view.hostContext, url, true, true, true), object : AjaxHandler.ResponseHandler() {
            override fun onSuccess(reply: Any?) = show(next, reply)
        })
    }

    /** Shows the page that the service answered, or the error. */
    private fun show(next: Int, reply: Any?) {
        val view = view ?: return
        isLoading = false
        view.hideLoading()
        val data = ApiResponse.parse(reply)?.takeIf { it.success }?.data
        if (data == null) {
            view.showError()
            return
        }
        page = next
        // More pages remain while the pages so far hold fewer rows than total: page 2 with a total
        // of 45 gives 40 < 45, so hasMore stays true.
        hasMore = page * PER_PAGE < data.optInt("total")
        if (page == 1) {
            view.setFilter(SortOption(BigDecimal(data.optString("balance", "0")), data.optString("usd")))
            val method = data.optJSONObject("payment_method")
            // Matches the reply's type to an enum name exactly; a missing or unrecognised type
            // falls back to UnKnown.
            val type = PaymentMethodType.values().firstOrNull { it.name == method?.optString("type") } ?: PaymentMethodType.UnKnown
            view.setFilterOption(FilterOption(type, method?.optString("label") ?: ""))
            // A refresh drops the transactions shown before.
            view.showEmpty()
        }
        val rows = data.optJSONArray("transactions")
        val items = (0 until (rows?.length() ?: 0)).map { i ->
            val row = rows!!.getJSONObject(i)
            TopicItem(row.optString("description"), row.optString("time"),
                if (row.optString("type") == "earn") TransactionType.EARN else TransactionType.SPEND,
                BigDecimal(row.optString("amount", "0")))
        }
        // An empty page adds nothing; after a refresh, showEmpty above has already cleared the
        // list.
        if (items.isNotEmpty()) view.showItems(items)
    }

    companion object {
        private const val PER_PAGE = 20
    }
}
