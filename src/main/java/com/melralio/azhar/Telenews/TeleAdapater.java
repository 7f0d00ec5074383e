/*
 * Binds Tele entries into list rows, giving the first row the "latest" layout when the
 * use_today_layout resource is true and the rest the past layout. Each row shows the post id,
 * title, date and an image loaded by Glide. Tapping a row opens DetailActivity with the row's id
 * text as EXTRA_TEXT. setLv swaps in the caller's list, and callers may also add to lv directly
 * before notifying.
 */
package com.melralio.azhar.Telenews;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class TeleAdapater extends RecyclerView.Adapter<TeleAdapater.MyView> {
    public static final String LOG_TAG = TeleAdapater.class.getSimpleName();
    /**
     * setLv replaces this reference with the caller's list, so outside code adding to lv changes
     * what the adapter shows.
     */
    List<Tele> lv = new ArrayList<>();
    private Context mContext;
    private int mNuberItems;
    String [] cate;
    /**
     * Overwritten on every bind, so it always refers to the entry bound most recently, across all
     * instances.
     */
    public static Tele dataTele;
    public static final String IMAGE_URL = "imageURL";
    private ListItemClickListener mOnClickListener;
    private static final int VIEW_TYPE_TODAY = 0;
    private static final int VIEW_TYPE_FUTURE_DAY = 1;
    private boolean mUseTodayLayout;

    public TeleAdapater(int numofItem ,Context context, ListItemClickListener listItemClickListener) {
        this.mNuberItems = numofItem;
        mContext= context;
        // Whether the first item is shown with the "latest" layout.
        mUseTodayLayout = mContext.getResources().getBoolean(R.bool.use_today_layout);
        mOnClickListener = listItemClickListener;
    }

    public interface ListItemClickListener{
        void onListItemClick(int clickItemIndex);
    }

    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only returns the two values handled below; any other value throws.
        int layoutId = -1;
        switch (viewType) {
            case VIEW_TYPE_TODAY:
                layoutId = R.layout.list_item_latest;
                break;
            case VIEW_TYPE_FUTURE_DAY:
                layoutId = R.layout.list_item_past;
                break;
            default: throw new IllegalArgumentException("Invalid view type, value of " + viewType);
        }

        View view = LayoutInflater.from(mContext).inflate(layoutId,parent,false);
        view.setFocusable(true);
        MyView viewHolder = new MyView(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyView holder, int position) {
        Log.d(LOG_TAG, "#"+ position);
        holder.bind(position);
        // position lies below lv.size(), the count that getItemCount reports.
        dataTele = lv.get(position);
        // The id shown here is read back by the row's click handler to build the DetailActivity
        // intent.
        holder.text_id.setText(String.valueOf(dataTele.id));
        holder.textView.setText(dataTele.title);
        holder.textView1.setText(dataTele.dat);
        // errorimage is shown while the image loads and stays if loading fails.
        Glide.with(mContext)
                .load(dataTele.img)
                .placeholder(R.drawable.errorimage)
                .error(R.drawable.errorimage)
                .into(holder.imageView);
    }

    @Override
    public int getItemViewType(int position) {
        // With the flag true, position 0 gets VIEW_TYPE_TODAY (0) and position 1 gets
        // VIEW_TYPE_FUTURE_DAY (1); with the flag false, every row is VIEW_TYPE_FUTURE_DAY.
        return (mUseTodayLayout && position == 0) ? VIEW_TYPE_TODAY : VIEW_TYPE_FUTURE_DAY;
    }

    @Override
    public int getItemCount() {
        // A null list, as passed through setLv, counts as zero rows.
        return lv == null ? 0:lv.size();
    }

    public class MyView extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView imageView;
        TextView text_id;
        TextView cateText;
        TextView textView, textView1;

        public MyView(@NonNull View itemView) {
            super(itemView);
            // Replaces the adapter's shared mContext with this row's context; later inflation and
            // Glide calls use it.
            mContext = itemView.getContext();
            text_id = (TextView) itemView.findViewById(R.id.last_text_id);
            imageView = (ImageView)itemView.findViewById(R.id.past_icon);
            textView = (TextView)itemView.findViewById(R.id.last_text);
            textView1 = (TextView)itemView.findViewById(R.id.last_text_time);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extra is the CharSequence currently shown in text_id, that is, the post
                    // id as text.
                    Intent intent = new Intent(mContext, DetailActivity.class);
                    intent.putExtra(Intent.EXTRA_TEXT,text_id.getText());
                    mContext.startActivity(intent);
                }
            });
        }
        void bind (int listIndex){
            // onBindViewHolder replaces this text with the title straight after calling bind.
            textView.setText(String.valueOf(listIndex));
        }

        @Override
        public void onClick(View v) {
            int clickPosition = getAdapterPosition();
            mOnClickListener.onListItemClick(clickPosition);
        }
    }

    public void setLv(List<Tele> lv){
        // Keeps the caller's list object itself, so later changes to it by the caller appear after
        // the next notify.
        this.lv = lv;
        notifyDataSetChanged();
    }
}
