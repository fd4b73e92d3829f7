/*
 * Shows promotions from a list of string maps, each row with a Picasso-loaded thumbnail, a title
 * and a buy button. Tapping the row or the button opens WebViewActivity with the map's "aff_url"
 * as tUrlProduct and "offer_id" as vTitle. The adapter keeps the caller's list itself, so changes
 * to that list show up once the adapter is notified.
 */
package com.adapter.files;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.grapgo.R;
import com.alnoria.grapgo.WebViewActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class PromotionAdapter extends RecyclerView.Adapter<PromotionAdapter.ViewHolder> {
    ArrayList<HashMap<String, String>> listPromotion;
    Context context;
    public PromotionAdapter(ArrayList<HashMap<String, String>> list, Context ctx) {
        listPromotion=list;
        context=ctx;
    }

    @NonNull
    @Override
    public PromotionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_promotion,parent,false);
        return new PromotionAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The map is final so the click listeners below capture this row's entry.
        final HashMap<String, String> temp = listPromotion.get(position);
        // Picasso loads the "thumbnail" URL in the background, and a new load into a recycled
        // ImageView replaces any earlier request for that view.
        Picasso.with(context).load(temp.get("thumbnail")).into(holder.imgPromotion);
        holder.tvPromotion.setText(temp.get("title"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "aff_url" becomes the page to open and "offer_id" goes in as the title extra.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("tUrlProduct",temp.get("aff_url"));
                intent.putExtra("vTitle",temp.get("offer_id"));
                context.startActivity(intent);
            }
        });
        // The buy button starts the same page as a tap on the whole row.
        holder.btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("tUrlProduct",temp.get("aff_url"));
                intent.putExtra("vTitle",temp.get("offer_id"));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the current size of the caller's list.
        return listPromotion.size();
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imgPromotion;
        TextView tvPromotion;
        Button btnBuy;
        public ViewHolder(View itemView) {
            super(itemView);
            imgPromotion = (ImageView) itemView.findViewById(R.id.img_khuyenmai);
            tvPromotion = (TextView) itemView.findViewById(R.id.tv_title);
            btnBuy = (Button) itemView.findViewById(R.id.btn_buy);
        }
    }
}
