/*
 * Shows a grid of Topic items, each with a name, an image and a checkbox, and lets a tap toggle
 * the topic's selection. Binding sets the checkbox from Topic.isSelected. A tap hands the topic to
 * DatabaseHandler.pushCategoryToTable and writes the boolean it returns back into both the topic
 * and the checkbox. Because the state is kept in the Topic objects, recycled rows show the right
 * mark.
 */
package com.ixledex.bdnewsfeed.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixledex.bdnewsfeed.R;
import com.ixledex.bdnewsfeed.database.DatabaseHandler;
import com.ixledex.bdnewsfeed.model.Topic;
import com.ixledex.bdnewsfeed.utility.Utils;

import java.util.Collections;
import java.util.List;

public class CustomTopicGridAdapter extends RecyclerView.Adapter<CustomTopicGridAdapter.TheViewHolder>{
    /**
     * Created with the adapter's Context; taps on every row go through this one handler.
     */
    DatabaseHandler dbHandler;
    List<Topic> listModel = Collections.emptyList();
    LayoutInflater inflater;
    Context c;
    Utils utils;
    public CustomTopicGridAdapter(Context c, List<Topic> listModel) {
        inflater = LayoutInflater.from(c);
        this.c = c;
        this.listModel = listModel;
        utils = new Utils(this.c);
        dbHandler = new DatabaseHandler(c);
    }

    @Override
    public TheViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.topic_grid_layout, parent, false);
        return new TheViewHolder(v);
    }

    @Override
   public void onBindViewHolder(TheViewHolder holder, int position) {
        Topic topic = listModel.get(position);

        holder.imgName.setText(topic.getNameBn());
        // Set on every bind because holders are recycled; the model holds the state, not the
        // checkbox.
        holder.chkTopic.setChecked(topic.isSelected());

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
        Typeface font = Typeface.createFromAsset(c.getAssets(), "font/Roboto-Regular.ttf");
        ImageView img;
        TextView imgName;
        CheckBox chkTopic;
        LinearLayout ll;

        public TheViewHolder(final View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.ivGrid);
            imgName = itemView.findViewById(R.id.tvGrid);
            imgName.setTypeface(font);
            chkTopic = itemView.findViewById(R.id.chkTopic);
            ll = itemView.findViewById(R.id.lnGrid);
            // A tap anywhere on the item runs this handler, and chkTopic is only updated from the
            // result.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The Topic in listModel and the checkbox take the boolean that
                    // pushCategoryToTable returns, so later binds show the stored choice.
                    Topic topic = listModel.get(getAdapterPosition());
                    topic.setSelected(dbHandler.pushCategoryToTable(topic));
                    chkTopic.setChecked(topic.isSelected());
                }
            });
        }
    }
}
