/*
 * Holds the application context and forum status shared by the message and conversation loaders.
 * It also defines two plain data holders: ConversationRequest carries the fields the loaders turn
 * into request parameters, and ConversationResult carries the success flag and message that the
 * result subscribers emit.
 */
package forum.actions;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;

public final class ConversationRepository {
   public final Context appContext;
   public final ForumStatus forum;

   public ConversationRepository(Context context, ForumStatus forum) {
      super();
      // The application context is derived from whatever context is passed in.
      Context applicationContext = context.getApplicationContext();
      this.appContext = applicationContext;
      this.forum = forum;
   }

   public static final class ConversationRequest {
      public String subject;
      public byte[] content;
      public byte[] imageData;
      public byte[][] recipients;
      public String[] attachments;
      public String replyTo;

      public ConversationRequest() {
         super();
      }
   }

   public static final class ConversationResult {
      public boolean success;
      public String message;

      public ConversationResult() {
         super();
      }
   }
}
