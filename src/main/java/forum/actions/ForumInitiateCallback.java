/*
 * Handles the forum-initiate response. It parses the raw value into an ApiResponse, hands that
 * response's data to ForumInitiateParser, and delivers the parsed result to the parser's target.
 * Any exception or error thrown while parsing is reported to the target as null instead of being
 * propagated.
 */
package forum.actions;

import com.syledor.tapatalkpro.bean.ForumInitiateData;
import com.melvodex.base.network.action.AjaxRequester;
import com.melvodex.base.network.engine.ApiResponse;

import app.sidemenu.InitiateCallbackTarget;

public final class ForumInitiateCallback extends AjaxRequester.ResponseHandler {
   public final ForumInitiateParser host;

   public ForumInitiateCallback(ForumInitiateParser host, String key) {
      super();
      this.host = host;
   }

   @Override
   public final void onForumInitiated(Object value) {
      ForumInitiateParser host = this.host;
      // A null value, or a value that ApiResponse cannot parse, produces no callback at all; a
      // parse failure, by contrast, delivers null.
      if(value != null) {
         ApiResponse apiResponse = ApiResponse.parse(value);
         if(apiResponse != null) {
            ForumInitiateData data;
            try {
               data = ForumInitiateParser.parseData(host, apiResponse.data);
            } catch (Exception e) {
               ((InitiateCallbackTarget)host.target).onDataLoaded(null);
               return;
            } catch (Throwable e) {
               ((InitiateCallbackTarget)host.target).onDataLoaded(null);
               return;
            }
            ((InitiateCallbackTarget)host.target).onDataLoaded(data);
         }
      }
   }
}
