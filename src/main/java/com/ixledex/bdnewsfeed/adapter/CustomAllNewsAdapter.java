/*
 * Feeds a RecyclerView with a mixed news list: AllNews items shown in three card styles, a banner
 * ad row at position 1 and a native ad row at every sixth position. getItemViewType picks the kind
 * of row. getItemCount adds the ad rows to the news count. newsIndex maps an adapter position back
 * to its listModel index, both in onBindViewHolder and in the click handler. Every news row
 * inflates one layout that holds all card styles, and binding shows one style and hides the rest.
 * Taps report the list and the news index to the listener set through
 * setOnRecycleViewItemClickListener.
 */
package com.ixledex.bdnewsfeed.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.ixledex.bdnewsfeed.R;
import com.ixledex.bdnewsfeed.model.AllNews;
import com.ixledex.bdnewsfeed.utility.Utils;

import java.util.Collections;
import java.util.List;

public class CustomAllNewsAdapter extends RecyclerView.Adapter<CustomAllNewsAdapter.TheViewHolder>{


    /**
     * View types returned by getItemViewType; only AD_TYPE gets its own layout, and every other
     * row, the banner row included, is a news row.
     */
    private final static int AD_TYPE=1;
    private final static int NEWS_TYPE=2;

    /**
     * Replaced by the constructor's list, which getItemCount, onBindViewHolder and the click
     * handler all read directly.
     */
    List<AllNews> listModel = Collections.emptyList();
    OnRecycleViewItemClickListener listener;
    LayoutInflater inflater;
    /**
     * Shared scratch reference that every onCreateViewHolder call reassigns; only the holder built
     * from it keeps the view.
     */
    View v = null;
    Context c;
    /**
     * Holds the most recently created banner AdView, while each banner row keeps its own AdView
     * inside adFb.
     */
    private AdView adView;

    public CustomAllNewsAdapter(Context c, List<AllNews> listModel) {
        inflater = LayoutInflater.from(c);
        this.c = c;
        this.listModel = listModel;

    }

    @Override
    public TheViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Ad rows start their native ad request when the holder is created, and onBindViewHolder
        // does nothing for them, so a recycled ad holder keeps the ad it first loaded.
        if(viewType==AD_TYPE) {
            v = inflater.inflate(R.layout.row_native_ad, parent, false);
            NativeExpressAdView nativeExpressAdView = v.findViewById(R.id.nativeAdView);
            // The emulator and the device named by the test_device_id string are marked as test
            // devices, so they get test ads.
            AdRequest request = new AdRequest.Builder()
                    .addTestDevice(c.getString(R.string.test_device_id))
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            nativeExpressAdView.loadAd(request);

            // Only failure is handled. It hides this ad's own row, the ad view's parent.
            nativeExpressAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    ((View) nativeExpressAdView.getParent()).setVisibility(View.GONE);
                }
            });

        }else {
            // Every other row, the banner row at position 1 included, uses the news layout, which
            // holds all card styles plus the banner container.
            v = inflater.inflate(R.layout.all_news_layout, parent, false);
        }
        return new TheViewHolder(v);
    }
    @Override
    public int getItemViewType(int position) {
        // Every sixth position except 0 is an ad row (6, 12, 18...). getItemCount adds these rows,
        // and newsIndex skips them, so no listModel entry is left out.
        return  position!=0 && position%6==0? AD_TYPE:NEWS_TYPE;
    }
    @Override
    public void onBindViewHolder(TheViewHolder holder, int position) {
        if(holder.getItemViewType() == NEWS_TYPE){

            // The entry is read before the branches, so position 1 needs at least two items in
            // listModel; getItemCount only produces position 1 when the list has that many.
            AllNews allNews = listModel.get(newsIndex(position));

            // Position 0 shows the large lead card (rl). Each branch sets all four containers,
            // because a recycled holder may last have shown another style.
            if (position == 0) {

                holder.cardmain.setVisibility(View.GONE);
                holder.cardOdd.setVisibility(View.GONE);
                holder.rl.setVisibility(View.VISIBLE);
                holder.adFb.setVisibility(View.GONE);

                // Glide shows the nonewimage placeholder while loading, loads a half-size
                // thumbnail first, then fades in the full image.
                Glide.with(c)
                        .load(allNews.getMedia())
                        .placeholder(R.drawable.nonewimage)
                        .crossFade()
                        .thumbnail(0.5f)
                        .into(holder.imgAllnewsOne);
                holder.tvDetailsOne.setText(allNews.getSummary());
                holder.titleOne.setText(allNews.getTitle());
            } else if (position == 1){
                // The banner row hides every news card, so the entry fetched above is not
                // displayed.
                holder.cardmain.setVisibility(View.GONE);
                holder.rl.setVisibility(View.GONE);
                holder.cardOdd.setVisibility(View.GONE);
                holder.adFb.setVisibility(View.VISIBLE);


                // Instantiate an AdView view, once for each holder that shows the banner row
                if (holder.adFb.getChildCount() == 0) {
                    adView = new AdView(c, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_320_50);
                    holder.adFb.addView(adView);
                    // Request an ad
                    adView.loadAd();
                }



            }else if (position % 3 == 0) {
                // Non-ad positions divisible by 3, such as 3, 9 and 15, use the alternate card
                // with a source logo. Position 0 is handled above, and 6 and 12 are ad rows, so
                // they never reach this branch.
                holder.cardmain.setVisibility(View.GONE);
                holder.rl.setVisibility(View.GONE);
                holder.cardOdd.setVisibility(View.VISIBLE);
                holder.adFb.setVisibility(View.GONE);

                Glide.with(c)
                        .load(allNews.getMedia())
                        .placeholder(R.drawable.nonewimage)
                        .crossFade()
                        .thumbnail(0.5f)
                        .into(holder.imgOdd);

                Glide.with(c)
                        .load(allNews.getSource_logo())
                        .crossFade()
                        .thumbnail(0.5f)
                        .into(holder.imgSrcOdd);

                holder.tvDetailsOdd.setText(allNews.getSummary());
                holder.titleOdd.setText(allNews.getTitle());

            } else {
                // All remaining positions (2, 4, 5, 7, 8 and so on) use the main card, the only
                // style that shows view and comment counts.
                holder.cardmain.setVisibility(View.VISIBLE);
                holder.cardOdd.setVisibility(View.GONE);
                holder.rl.setVisibility(View.GONE);
                holder.adFb.setVisibility(View.GONE);

                holder.title.setText(allNews.getTitle());
                holder.txtView.setText(Utils.convertToBanglaNum(allNews.getView()));
                holder.txtComment.setText(Utils.convertToBanglaNum(allNews.getComment()));
                holder.tvDetails.setText(allNews.getSummary());

                Glide.with(c)
                        .load(allNews.getMedia())
                        .placeholder(R.drawable.nonewimage)
                        .crossFade()
                        .thumbnail(0.5f)
                        .into(holder.img);

                Glide.with(c)
                        .load(allNews.getSource_logo())
                        .crossFade()
                        .thumbnail(0.5f)
                        .into(holder.imgSrc);
            }
        }

    }

    /**
     * Position 1 (the banner row) and every sixth position hold no news: from two news on, there is
     * the banner row, and an ad row after each further five news.
     */
    @Override
    public int getItemCount() {
        // Example: 7 news give 7 + 1 banner + (7 - 1) / 5 = 1 ad row, so 9 rows at positions 0 to
        // 8 with the ad at 6. With one news item or none there is no banner row, and the count is
        // just the list size.
        return listModel.size() > 1 ? listModel.size() + 1 + (listModel.size() - 1) / 5 : listModel.size();
    }

    /** The listModel index shown at this position, past the banner row and the ad rows before it. */
    private int newsIndex(int position) {
        // Example: position 7 gives 7 - 1 - 1 = 5, and position 13 gives 13 - 1 - 2 = 10.
        // Positions 0 and 1 return themselves, so the banner row maps to index 1.
        return position - (position > 1 ? 1 : 0) - position / 6;
    }

    /**
     * Looks up every card's views once when a news row is created, so binding only toggles
     * visibility and sets content.
     */
    class TheViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout ll;
        Typeface font;
        TextView txtDate,txtComment,titleOdd,titleOne,title,txtView,tvDetailsOdd,tvDetailsOne,tvDetails;
        ImageView img,imgSrc,imgOdd,imgSrcOdd,imgSrcOne,imgAllnewsOne;
        LinearLayout ln;
        CardView cardOdd,cardmain;
        RelativeLayout adFb,rl;

        public TheViewHolder(final View itemView) {
            super(itemView);
            // The item is inflated without being attached, so it is its own root and this compares
            // the item's own id with ln. A root with that id skips every lookup and gets no click
            // listener. Any other layout must hold all the views below, because each TextView
            // found is used at once.
            if (itemView.getRootView().getId() != R.id.ln) {
                // The font is read from assets once per holder, and the titles get a bold variant
                // of it.
                font = Typeface.createFromAsset(c.getAssets(), "font/Roboto-Regular.ttf");
                Typeface bold = Typeface.create(font, Typeface.BOLD);
                adFb=itemView.findViewById(R.id.adViewContainer);
                ln = itemView.findViewById(R.id.lnOne);
                cardmain = itemView.findViewById(R.id.cardMain);
                cardOdd = itemView.findViewById(R.id.cardOdd);
                rl=itemView.findViewById(R.id.relAllNewsOne);
                img = itemView.findViewById(R.id.imgAllNews);
                imgOdd = itemView.findViewById(R.id.imgAllNewsOdd);
                imgSrcOdd = itemView.findViewById(R.id.imgSrcOdd);
                imgAllnewsOne = itemView.findViewById(R.id.imgAllNewsOne);
                imgSrc = itemView.findViewById(R.id.imgSrc);
                titleOdd = itemView.findViewById(R.id.tvTitleOdd);
                // setSelected(true) is what lets a TextView with marquee ellipsizing scroll.
                titleOdd.setSelected(true);
                titleOdd.setTypeface(bold);
                titleOne = itemView.findViewById(R.id.tvTitleOne);
                titleOne.setSelected(true);
                titleOne.setTypeface(bold);
                title = itemView.findViewById(R.id.tvTitle);
                title.setSelected(true);
                title.setTypeface(bold);
                tvDetailsOdd= itemView.findViewById(R.id.tvDetailsOdd);
                tvDetailsOdd.setTypeface(font);
                tvDetailsOne= itemView.findViewById(R.id.tvDetailsOne);
                tvDetailsOne.setTypeface(font);
                txtView = itemView.findViewById(R.id.txtView);
                txtView.setTypeface(font);
                txtComment = itemView.findViewById(R.id.txtComment);
                txtComment.setTypeface(font);
                tvDetails= itemView.findViewById(R.id.tvDetails);
                tvDetails.setTypeface(font);
                ll = itemView.findViewById(R.id.relAllNews);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the listModel index, not the adapter position: tapping position
                        // 7 sends 5, and tapping the banner row sends 1. The listener must be set
                        // before the first tap.
                        listener.onRecycleViewItemClick(itemView, listModel, newsIndex(getAdapterPosition()));

                    }
                });
            }
        }
    }

    public void setOnRecycleViewItemClickListener(OnRecycleViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnRecycleViewItemClickListener {
        void onRecycleViewItemClick(View V, List<AllNews> stringList, int pos);
    }
}
