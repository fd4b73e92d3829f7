/*
 * Binds a caller-owned list of string maps to item_home_card views, loads each image with Picasso
 * and reports taps as positions. NewsAdapter extends it and wraps its own listener type into this
 * one, so both kinds of card share this binding code.
 */
package com.adapter.files;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.grapgo.R;
import com.general.files.GeneralFunctions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Promotion cards in a horizontal row: image (urlImage), content and tDepscription. A tap reports
 * the position. NewsAdapter shows the news the same way.
 */
public class KhuyenMaiAdapter extends RecyclerView.Adapter<KhuyenMaiAdapter.ViewHolder> {
    Context context;
    ArrayList<HashMap<String, String>> list;
    OnItemClickListener listener;

    public KhuyenMaiAdapter(Context context, ArrayList<HashMap<String, String>> list, GeneralFunctions generalFunc, boolean isFooterEnabled, boolean isLoadMore, OnItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onClicked(int position);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every card uses the same item_home_card layout, and there is a single view type.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // A key missing from the map gives null, and setText(null) leaves that text empty.
        HashMap<String, String> item = list.get(position);
        String url = item.get("urlImage");
        // Picasso refuses an empty path; null just leaves the image empty.
        Picasso.with(context).load(url == null || url.isEmpty() ? null : url).into(holder.image);
        holder.content.setText(item.get("content"));
        // Read under the key tDepscription, spelled that way.
        holder.description.setText(item.get("tDepscription"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check skips taps on a row that is being removed or rebound, when its adapter
                // position is NO_POSITION.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onClicked(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * image is taken from cardImage, content from cardContent and description from cardDescription
     * in the card layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView content, description;

        ViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.cardImage);
            content = (TextView) v.findViewById(R.id.cardContent);
            description = (TextView) v.findViewById(R.id.cardDescription);
        }
    }
}
