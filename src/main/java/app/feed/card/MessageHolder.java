/*
 * Holds the context and the icon and text views of a message row, looked up once in the
 * constructor so binding code can reuse them without repeated findViewById calls.
 */
package app.feed.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.postlib.view.TtfTypeTextView;
import com.melvodex.trinitunercomv3forums.R;

public final class MessageHolder extends RecyclerView.ViewHolder {
    public final Context context;
    public final ImageView messageIcon;
    public final TtfTypeTextView messageText;

    public MessageHolder(View view) {
        super(view);
        context = view.getContext();
        messageIcon = view.findViewById(R.id.message_icon);
        messageText = view.findViewById(R.id.message_text);
    }
}
