package viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import listener.PostClickListener;

/** The thread's breadcrumb row: the row itself holds one view per name of the trail. */
public class BreadcrumbHolder extends RecyclerView.ViewHolder {
    public final ViewGroup container;
    public final Context context;
    public final LayoutInflater inflater;
    public final PostClickListener host;

    public BreadcrumbHolder(View view, PostClickListener host) {
        super(view);
        this.container = (ViewGroup) view;
        this.context = view.getContext();
        this.inflater = LayoutInflater.from(context);
        this.host = host;
    }
}
