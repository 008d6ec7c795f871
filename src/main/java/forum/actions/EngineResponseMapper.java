/*
 * Emits one SubscribedTopicsResult built from an engine response when its Observable is
 * subscribed. ResponseMapperFunc creates one mapper for each response from the subscribed-topics
 * call. The forum status needed for parsing is reached through that ResponseMapperFunc's
 * SubscribedTopicsAction.
 */
package forum.actions;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;

import app.network.ResponseAdapter;
import search.ParsedResult;

import rx.Emitter;
import rx.Observer;
import rx.functions.Action1;

public final class EngineResponseMapper implements Action1 {
   public final ResponseMapperFunc owner;
   public final EngineResponse response;

   public EngineResponseMapper(ResponseMapperFunc owner, EngineResponse response) {
      super();
      this.owner = owner;
      this.response = response;
   }

   @Override
   public final void call(Object value) {
      Observer observer = (Emitter)value;
      SubscribedTopicsAction.SubscribedTopicsResult result = new SubscribedTopicsAction.SubscribedTopicsResult();
      EngineResponse response = this.response;
      boolean success = response.isSuccess();
      // On success, ResponseAdapter parses the body into topics, page count and next cursor. On
      // failure, only the reason code and error message are filled, so topics stays null.
      if(success) {
         result.success = true;
         ForumStatus forumStatus = this.owner.owner.forumStatus;
         ResponseAdapter adapter = new ResponseAdapter(forumStatus);
         ParsedResult parsed = adapter.parseSearchResult(response.getResponse());
         result.topics = parsed.topics;
         result.pageCount = parsed.pageCount;
         result.nextCursor = parsed.nextCursor;
      } else {
         result.success = false;
         int reason = response.getResultReason();
         result.resultReason = reason;
         String errorMessage = response.getErrorMessage();
         result.errorMessage = errorMessage;
      }

      // Exactly one item is emitted in either case, always followed by completion.
      observer.onNext(result);
      observer.onCompleted();
   }
}
