/*
 * Shows a list of Comment objects, one row each with username, date and text, using the comment
 * layout. Rows have no click handling. Each holder loads the asset font when it is created and
 * puts the plain or bold variant on its text views.
 */
package com.ixledex.bdnewsfeed.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixledex.bdnewsfeed.R;
import com.ixledex.bdnewsfeed.model.Comment;
import com.ixledex.bdnewsfeed.utility.Utils;

import java.util.Collections;
import java.util.List;

public class CustomCommentAdapter extends RecyclerView.Adapter<CustomCommentAdapter.TheViewHolder>{

    /**
     * Replaced by the constructor's list; getItemCount and onBindViewHolder read that list
     * directly.
     */
    List<Comment> listModel = Collections.emptyList();
    LayoutInflater inflater;
    Context c;
    Utils utils;

    public CustomCommentAdapter(Context c, List<Comment> listModel) {
        inflater = LayoutInflater.from(c);
        this.c = c;
        this.listModel = listModel;
        utils = new Utils(this.c);
    }

    @Override
    public TheViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.comment_custom_layout, parent, false);
        return new TheViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TheViewHolder holder, int position) {
        Comment comment = listModel.get(position);
        // Only the part before the first '@' is shown, so "abc@host" shows "abc". A name with no
        // '@', or an empty one, is shown whole; one of '@' alone shows empty.
        String[]user_name=comment.getUsername().split("@", -1);

        holder.txtUsername.setText(user_name[0]);
        holder.txtDate.setText(comment.getDate());
        holder.txtComment.setText(comment.getComment());
    }

    @Override
    public int getItemCount() {
        return listModel.size();
    }

    class TheViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout ll;
        /**
         * Field initializers run before the constructor body, so the font is ready when the bold
         * variant is derived from it. It reads the adapter's Context c, which the adapter
         * constructor set earlier.
         */
        Typeface font = Typeface.createFromAsset(c.getAssets(), "font/Roboto-Regular.ttf");
        TextView txtDate, txtUsername,txtComment;

        public TheViewHolder(final View itemView) {
            super(itemView);
            Typeface bold = Typeface.create(font, Typeface.BOLD);
            txtUsername=itemView.findViewById(R.id.txtCommentUserName);
            txtUsername.setTypeface(bold);
            // The date keeps the layout's default typeface; only the name and the comment text get
            // the asset font.
            txtDate=itemView.findViewById(R.id.txtCommentDate);
            txtComment=itemView.findViewById(R.id.txtComment);
            txtComment.setTypeface(font);
            ll = itemView.findViewById(R.id.relComment);
        }
    }
}
