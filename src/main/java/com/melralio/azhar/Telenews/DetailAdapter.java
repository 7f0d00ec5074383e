/*
 * Binds DetailTele items to rows inflated from R.layout.activity_detail: each row shows the item's
 * dat text and loads its imag through Glide, with errorimage as both placeholder and error image.
 * setLv swaps the whole list at once, and DetailActivity calls it on a non-empty load.
 */
package com.melralio.azhar.Telenews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melralio.azhar.Telenews.utilities.DetailFatch;

import java.util.ArrayList;
import java.util.List;

public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.MyView> {


    /**
     * Static, so every adapter and holder shares one context; each constructor and each new holder
     * overwrites it.
     */
    private static Context mContext;
    public static final String LOG_TAG = TeleAdapater.class.getSimpleName();
    public static String webLink;
    /**
     * Starts empty and is replaced, not copied, by setLv.
     */
    List<DetailTele> lv = new ArrayList<>();
    /**
     * Static and overwritten on every bind, so it holds the row bound last, not any particular
     * visible row.
     */
    public static DetailTele data;


    public DetailAdapter(Context context) {
        mContext = context;
    }

    @Override
    public DetailAdapter.MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.activity_detail, parent, false);
        itemView.setFocusable(true);
        return new MyView(itemView);
    }

    @Override
    public void onBindViewHolder(DetailAdapter.MyView holder, int position) {
        data = lv.get(position);
        // Text and image both go to this holder's own views.
        holder.textView1.setText(data.dat);
        Glide.with(mContext)
                .load(data.imag)
                .placeholder(R.drawable.errorimage)
                .fitCenter()
                .error(R.drawable.errorimage)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        // A null list, which setLv accepts, counts as zero rows.
        return lv == null ? 0 : lv.size();
    }

    public static class MyView extends RecyclerView.ViewHolder   {
        public static String webLink;
        TextView textView1;
        ImageView imageView;


        public MyView(View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            // Each new holder stores DetailFatch.conRe, as it stands at that moment, in the static
            // webLink that all holders share.
            webLink= DetailFatch.conRe;
            imageView = (ImageView) itemView.findViewById(R.id.detail_img);
            textView1 = (TextView) itemView.findViewById(R.id.detail_content);
        }
    }

    public void setLv(List<DetailTele> listdata) {
        this.lv = listdata;
        notifyDataSetChanged();
    }

}
