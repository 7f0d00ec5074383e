/*
 * Binds TopTele entries into list rows that, unlike TeleAdapater's rows, also show a category
 * name. The first row uses the top layout when the use_today_layout resource is true, and every
 * other row uses the past-top layout. Images load through Glide with errorimage as the placeholder
 * and fallback. Tapping a row opens DetailActivity with the row's id text as EXTRA_TEXT. setLv
 * adopts the caller's list object.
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

public class TopAdapter extends RecyclerView.Adapter<TopAdapter.MyView> {
    public static final String LOG_TAG = TopAdapter.class.getSimpleName();
    List<TopTele> lv = new ArrayList<>();
    Context mcontext;
    private TeleAdapater.ListItemClickListener mOnClickListener;
    private int mNuberItems;
    private static final int VIEW_TYPE_TODAY = 0;
    private static final int VIEW_TYPE_FUTURE_DAY = 1;
    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    public LayoutInflater inflater;
    private boolean mUseTodayLayout;

    public interface ListItemClickListener{
        void onListItemClick(int clickItemIndex);
    }

    public TopAdapter(int numofItem ,Context context, TeleAdapater.ListItemClickListener listItemClickListener) {
        mcontext = context;
        mOnClickListener = listItemClickListener;
        mNuberItems = numofItem;
        mUseTodayLayout = mcontext.getResources().getBoolean(R.bool.use_today_layout);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the two view types from getItemViewType are accepted; any other value throws
        // IllegalArgumentException.
        int layoutId = -1;
        switch (viewType) {
            case VIEW_TYPE_TODAY:{
                layoutId = R.layout.list_item_top;
                break;
            }
            case VIEW_TYPE_FUTURE_DAY:{
                layoutId = R.layout.list_item_past_top;
                break;
            }
            default: throw new IllegalArgumentException("Invalid view type, value of " + viewType);
        }
        View root = inflater.inflate(layoutId,parent,false);
        MyView myView = new MyView(root);
        return myView;
    }


    @Override
    public void onBindViewHolder(@NonNull MyView holder, int position) {
        Log.d(LOG_TAG, "#"+ position);
        holder.bind(position);
        // position is below lv.size(), as reported by getItemCount.
        TopTele dataTop = lv.get(position);
        // Category text is set only in this adapter, from TopTele's cate field.
        holder.catName.setText(dataTop.cate);
        // The click handler reads this id text back for the detail intent.
        holder.text_id.setText(String.valueOf(dataTop.id));
        holder.textView.setText(dataTop.title);
        holder.textView1.setText(dataTop.dat);
        // errorimage is shown while loading and stays if the image fails.
        Glide.with(mcontext)
                .load(dataTop.img)
                .placeholder(R.drawable.errorimage)
                .error(R.drawable.errorimage)
                .into(holder.imageView);
    }

    @Override
    public int getItemViewType(int position) {
        // With the flag true, position 0 uses list_item_top and later positions use
        // list_item_past_top; with the flag false, every row uses list_item_past_top.
        return (mUseTodayLayout && position == 0) ? VIEW_TYPE_TODAY : VIEW_TYPE_FUTURE_DAY;
    }

    @Override
    public int getItemCount() {
        // A null list passed through setLv counts as zero rows.
        return lv == null ? 0:lv.size();
    }

    public class MyView extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView text_id;
        TextView catName;
        TextView textView, textView1;

        public MyView(@NonNull View itemView) {
            super(itemView);
            catName = itemView.findViewById(R.id.catName);
            text_id = (TextView) itemView.findViewById(R.id.last_text_id);
            imageView = (ImageView)itemView.findViewById(R.id.past_icon);
            textView = (TextView)itemView.findViewById(R.id.last_text);
            textView1 = (TextView)itemView.findViewById(R.id.last_text_time);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts DetailActivity from the adapter's context, passing the id text
                    // currently shown in the row.
                    Intent intent = new Intent(mcontext, DetailActivity.class);
                    intent.putExtra(Intent.EXTRA_TEXT,text_id.getText());
                    mcontext.startActivity(intent);
                }
            });
        }
        void bind (int listIndex){
            // onBindViewHolder overwrites this index text with the title right after.
            textView.setText(String.valueOf(listIndex));
        }

        @Override
        public void onClick(View v) {
            int clickPosition = getAdapterPosition();
            mOnClickListener.onListItemClick(clickPosition);
        }
    }

    public void setLv(List<TopTele> lv){
        // Stores the caller's list object as it is, then redraws every row.
        this.lv = lv;
        notifyDataSetChanged();
    }
}
