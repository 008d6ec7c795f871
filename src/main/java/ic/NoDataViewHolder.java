package ic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.trinitunercomv3forums.R;

/** The row that says a list has nothing to show: an image and a line of text. */
public class NoDataViewHolder extends RecyclerView.ViewHolder {
    public final ImageView imageView;
    public final TextView textView;

    public NoDataViewHolder(View view) {
        super(view);
        imageView = view.findViewById(R.id.message_icon);
        textView = view.findViewById(R.id.message_text);
    }
}
