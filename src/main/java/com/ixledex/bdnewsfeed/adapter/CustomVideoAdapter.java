/*
 * Lists Videos items as rows, each with a thumbnail, a bold title and the uploader name, and
 * reports taps to a listener. Binding fills the views by position. The click handler is set once
 * per holder and passes the whole list with the row's current adapter position, which indexes
 * listModel directly because there are no extra rows.
 */
package com.ixledex.bdnewsfeed.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixledex.bdnewsfeed.R;
import com.ixledex.bdnewsfeed.model.Videos;
import com.ixledex.bdnewsfeed.utility.Utils;

import java.util.Collections;
import java.util.List;

public class CustomVideoAdapter extends RecyclerView.Adapter<CustomVideoAdapter.TheViewHolder>{

    List<Videos> listModel = Collections.emptyList();
    /**
     * Only onClick reads it, so it must be set through setOnRecycleViewItemClickListener before
     * the first tap.
     */
    OnRecycleViewItemClickListener listener;
    LayoutInflater inflater;
    Context c;
    Utils utils;

    public CustomVideoAdapter(Context c, List<Videos> listModel) {
        inflater = LayoutInflater.from(c);
        this.c = c;
        this.listModel = listModel;
        utils = new Utils(this.c);
    }

    @Override
    public TheViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.video_layout, parent, false);
        return new TheViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TheViewHolder holder, int position) {
        Videos videos = listModel.get(position);

        holder.txtTitle.setText(videos.getTitle());
        holder.txtUploader.setText(videos.getUploader());

        // getThumbnail_url feeds Glide, which shows nonewimage meanwhile, loads a half-size
        // thumbnail first and fades the result in.
        Glide.with(c)
                .load(videos.getThumbnail_url())
                .placeholder(R.drawable.nonewimage)
                .crossFade()
                .thumbnail(0.5f)
                .into(holder.img);
    }
    @Override
    public int getItemCount() {
        return listModel.size();
    }

    class TheViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout ll;
        /**
         * A new Typeface is read from assets for every holder; the title gets a bold variant and
         * the uploader gets the plain one.
         */
        Typeface font = Typeface.createFromAsset(c.getAssets(), "font/Roboto-Regular.ttf");
        ImageView img;
        TextView txtTitle,txtUploader;

        public TheViewHolder(final View itemView) {
            super(itemView);

            Typeface bold = Typeface.create(font, Typeface.BOLD);

            img = itemView.findViewById(R.id.imgVideo);

            txtTitle = itemView.findViewById(R.id.tvTitleVideo);
            txtTitle.setTypeface(bold);
            // Selected so that a marquee-ellipsized title scrolls.
            txtTitle.setSelected(true);

            txtUploader=itemView.findViewById(R.id.tvUploader);
            txtUploader.setTypeface(font);

            ll = itemView.findViewById(R.id.relVideo);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read when the tap happens, not fixed at bind time, so it
                    // reflects where the row is now.
                    listener.onRecycleViewItemClick(itemView, listModel, getAdapterPosition());

                }
            });
        }
    }

    public void setOnRecycleViewItemClickListener(OnRecycleViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnRecycleViewItemClickListener {
        void onRecycleViewItemClick(View V, List<Videos> stringList, int pos);
    }

}
