/*
 * Finds the row's text view once and keeps the thread's post listener, so the adapter can fill the
 * ignored-posts row without looking its views up again.
 */
package viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.trinitunercomv3forums.R;

import listener.PostClickListener;

/** A row standing for the posts of ignored users. */
public class ThreadIgnoredHolder extends RecyclerView.ViewHolder {
    public final TextView textView;
    public final PostClickListener listener;

    public ThreadIgnoredHolder(View view, PostClickListener listener) {
        super(view);
        this.textView = view.findViewById(R.id.thread_ignored_text);
        this.listener = listener;
    }
}
