/*
 * Binds a list of Tele posts into RecyclerView rows that show an id, a title, a time and a
 * Glide-loaded image. SearchActivity hands it loader results through setLv and clears lv directly.
 * Tapping a row opens DetailActivity with that row's displayed id.
 */
package com.melralio.azhar.Telenews;

import android.content.Context;
import android.content.Intent;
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

public class SearchListAdapter extends RecyclerView.Adapter
        <SearchListAdapter.MyView> {

    public static final String LOG_TAG = SearchListAdapter.class.getSimpleName();

    private int mNuberItems;

    /**
     * Shared by every onBindViewHolder call, so after a bind it holds the most recently bound
     * post.
     */
    Tele data;

    /**
     * setLv replaces this reference with the caller's list instead of copying it, so
     * SearchActivity's clear() empties the loader's list.
     */
    List<Tele> lv = new ArrayList<>();

    private Context mContext;

    private ListItemClickListener mOnClickListener;

    public SearchListAdapter(int numof, Context context, ListItemClickListener listener) {

        mNuberItems = numof;
        mContext = context;
        mOnClickListener = listener;

    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflate = LayoutInflater.from(mContext);

        View view = inflate.inflate(R.layout.list_item_past, parent, false);

        // Make the item focusable so that can use accessibility services
        view.setFocusable(true);

        return new MyView(view);

    }

    @Override
    public void onBindViewHolder(MyView holder, int position) {

        Log.d(LOG_TAG, "#" + position);

        // bind writes the position into textView, but the title set below overwrites it, so the
        // position never shows.
        holder.bind(position);

        // set the information of post to the text views
        data = lv.get(position);
        holder.text_id.setText(String.valueOf(data.id));
        holder.textView.setText(data.title);
        holder.textView1.setText(data.dat);
        // The error drawable is shown until the image loads.
        Glide.with(mContext).load(data.img).placeholder(R.drawable.errorimage).into(holder.imageView);

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, because setLv stores its argument as is.
        return lv == null ? 0 : lv.size();
    }

    public void setLv(List<Tele> listdata) {
        lv = listdata;
        notifyDataSetChanged();
    }

    public class MyView extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textView1, textView, text_id;

        ImageView imageView;

        public MyView(View itemView) {

            super(itemView);

            text_id = (TextView) itemView.findViewById(R.id.last_text_id);

            imageView = (ImageView) itemView.findViewById(R.id.past_icon);

            textView = (TextView) itemView.findViewById(R.id.last_text);

            textView1 = (TextView) itemView.findViewById(R.id.last_text_time);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, DetailActivity.class);
                    // The extra is the id text written into text_id during the last bind of this
                    // holder.
                    intent.putExtra(Intent.EXTRA_TEXT, text_id.getText());
                    // mContext is the application context passed in by SearchActivity, and
                    // starting an activity from a non-Activity context needs this flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });

        }

        void bind(int listIndex) {
            textView.setText(String.valueOf(listIndex));
        }

        @Override
        public void onClick(View v) {

        // getAdapterPosition can return -1 (NO_POSITION) while the adapter's data is being
        // changed.
        int clickPosition = getAdapterPosition();

        mOnClickListener.onListItemClick(clickPosition);

        }
    }
    public interface ListItemClickListener {
         void onListItemClick(int clickItemIndex);

    }
}
