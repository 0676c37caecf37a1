/*
 * Shows a grid of Topic items, each with its getNameBn text and an image loaded by Glide, and
 * reports taps to a listener. Each holder installs its click handler once, when it is created, and
 * resolves the tapped item with getAdapterPosition at tap time. The index it reports therefore
 * follows the row's current place in listModel. The adapter keeps no selection state.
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
import com.ixledex.bdnewsfeed.model.Topic;
import com.ixledex.bdnewsfeed.utility.Utils;

import java.util.Collections;
import java.util.List;

public class CustomMyTopicGridAdapter extends RecyclerView.Adapter<CustomMyTopicGridAdapter.TheViewHolder>{

    List<Topic> listModel = Collections.emptyList();
    /**
     * Read only when a row is tapped, so it must be set through setOnRecycleViewItemClickListener
     * before the first tap.
     */
    OnRecycleViewItemClickListener listener;
    LayoutInflater inflater;
    Context c;
    Utils utils;

    public CustomMyTopicGridAdapter(Context c, List<Topic> listModel) {
        inflater = LayoutInflater.from(c);
        this.c = c;
        this.listModel = listModel;
        utils = new Utils(this.c);
    }

    @Override
    public TheViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.my_topic_grid_layout, parent, false);
        return new TheViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TheViewHolder holder, int position) {
            Topic topic = listModel.get(position);

            holder.imgName.setText(topic.getNameBn());
            // Glide shows nonewimage until the image arrives, loads a half-size thumbnail first,
            // then fades the image in.
            Glide.with(c)
                    .load(topic.getImage())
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
        /**
         * Read from assets again for each holder as it is built.
         */
        Typeface font = Typeface.createFromAsset(c.getAssets(), "font/Roboto-Regular.ttf");
        ImageView img;
        TextView imgName;
        LinearLayout ll;

        public TheViewHolder(final View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.ivMyGrid);
            imgName = itemView.findViewById(R.id.tvMyGrid);
            imgName.setTypeface(font);
            ll = itemView.findViewById(R.id.lnGrid);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole list with the position. The position indexes listModel
                    // directly because this grid has no extra rows.
                    listener.onRecycleViewItemClick(itemView, listModel, getAdapterPosition());

                }
            });
        }
    }

    public void setOnRecycleViewItemClickListener(OnRecycleViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnRecycleViewItemClickListener {
        void onRecycleViewItemClick(View V, List<Topic> stringList, int pos);
    }
}
