/*
 * Lists AllNews items as rows, each with a bold title and an image, and reports taps to a
 * listener. The listener uses CustomAllNewsAdapter's interface, so one implementation can serve
 * both adapters. The position it receives from here is the plain adapter position, because these
 * rows have no ad offset.
 */
package com.ixledex.bdnewsfeed.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixledex.bdnewsfeed.R;
import com.ixledex.bdnewsfeed.model.AllNews;
import com.ixledex.bdnewsfeed.utility.Utils;

import java.util.Collections;
import java.util.List;

public class CustomProfileAdapter extends RecyclerView.Adapter<CustomProfileAdapter.TheViewHolder> {

    List<AllNews> listModel = Collections.emptyList();
    /**
     * Typed to the all-news interface and set through setOnRecycleViewItemClickListener; it must
     * be set before the first tap.
     */
    CustomAllNewsAdapter.OnRecycleViewItemClickListener listener;
    LayoutInflater inflater;
    Context c;
    Utils utils;

    public CustomProfileAdapter(Context c, List<AllNews> listModel) {

        inflater = LayoutInflater.from(c);
        this.c = c;
        this.listModel = listModel;
        utils = new Utils(this.c);
    }

    @Override
    public TheViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.profile_custom_layout, parent, false);
        return new TheViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TheViewHolder holder, int position) {
        // One row per list entry, so position indexes listModel directly.
        AllNews profile=listModel.get(position);

        holder.txtTitle.setText(profile.getTitle());

        Glide.with(c)
                .load(profile.getMedia())
                .placeholder(R.drawable.nonewimage)
                .crossFade()
                .thumbnail(0.5f)
                .into(holder.img);
    }

    @Override
    public int getItemCount() {
        return listModel.size();
    }

    class TheViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll;
        Typeface font = Typeface.createFromAsset(c.getAssets(), "font/Roboto-Regular.ttf");
        TextView txtTitle;
        ImageView img;

        public TheViewHolder(final View itemView) {
            super(itemView);

            Typeface bold = Typeface.create(font, Typeface.BOLD);
            txtTitle = itemView.findViewById(R.id.tvFavTitle);
            txtTitle.setTypeface(bold);
            // Selected so that a marquee-ellipsized title can scroll.
            txtTitle.setSelected(true);

            img = itemView.findViewById(R.id.imgFavNews);
            ll = itemView.findViewById(R.id.relFavNews);

            // The handler sits on the relFavNews layout rather than on the item view, so only taps
            // inside that layout are reported. The listener still receives itemView.
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRecycleViewItemClick(itemView, listModel, getAdapterPosition());

                }
            });

        }

    }

    /**
     * Takes CustomAllNewsAdapter's listener type, so a callback that receives all-news indexes
     * gets indexes into this list too.
     */
    public void setOnRecycleViewItemClickListener(CustomAllNewsAdapter.OnRecycleViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnRecycleViewItemClickListener {
        void onRecycleViewItemClick(View V, List<AllNews> stringList, int pos);
    }
}
