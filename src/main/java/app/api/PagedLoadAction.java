/*
 * Rx source action that builds the feed URL for one page from the page number, page size and
 * offset, sends a GET request, and lets NetworkResultEmitter turn the reply into the emitted
 * result.
 */
package app.api;

import com.melvodex.base.network.action.AjaxHandler;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.NetworkEngine;

import rx.Emitter;
import rx.functions.Action1;

public final class PagedLoadAction implements Action1 {
    public final FeedParser parser;
    public final int pageNumber;
    public final int pageSize;
    public final long offset;

    public PagedLoadAction(FeedParser parser, int pageNumber, int pageSize, long offset) {
        this.parser = parser;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        this.offset = offset;
    }

    @Override
    public final void call(Object object) {
        Emitter emitter = (Emitter) object;
        String actionNetworkUrl = NetworkEngine.buildFeedUrl(parser.context, pageNumber, pageSize, offset);

        OkTkAjaxAction ajaxAction = new OkTkAjaxAction(parser.context);

        // The handler keeps a reference to this action so that it can reach the parser and the
        // page number when the reply arrives.
        AjaxHandler.ResponseHandler callback = new NetworkResultEmitter(this, emitter);

        ajaxAction.get(actionNetworkUrl, callback);
    }
}
