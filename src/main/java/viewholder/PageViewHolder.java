package viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.trinitunercomv3forums.R;

/** The row under a thread's posts: how many posts are left, or the end of the thread. */
public class PageViewHolder extends RecyclerView.ViewHolder {
    public final TextView textView;
    public final Context context;

    public PageViewHolder(View view) {
        super(view);
        this.textView = view.findViewById(R.id.thread_page_text);
        this.context = view.getContext();
    }
}
