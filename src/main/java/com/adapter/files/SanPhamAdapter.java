/*
 * Lists products held as string maps. Each row shows the "vTitle" text and the "tImageUrl" picture
 * through Picasso. A tap opens WebViewActivity with the product URL, title, image URL and partner
 * image URL as extras under the same keys.
 */
package com.adapter.files;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.grapgo.R;
import com.alnoria.grapgo.WebViewActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class SanPhamAdapter extends RecyclerView.Adapter<SanPhamAdapter.ViewHolder> {
    Context context;
    /**
     * The caller's list, read by position. Each map is read by the fixed keys used below, and a
     * missing key gives null.
     */
    ArrayList<HashMap<String, String>> listSanPham;

    public SanPhamAdapter(Context context, ArrayList<HashMap<String, String>> listSanPham) {
        this.context = context;
        this.listSanPham = listSanPham;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_service, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Final so that the click listener below keeps the map for this position.
        final HashMap<String, String> temp = listSanPham.get(i);
        viewHolder.textView.setText(temp.get("vTitle"));
        Picasso.with(context).load(temp.get("tImageUrl")).into(viewHolder.imageView);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("tUrlProduct",temp.get("tUrlProduct"));
                intent.putExtra("vTitle",temp.get("vTitle"));
                intent.putExtra("tImageUrl",temp.get("tImageUrl"));
                intent.putExtra("tImagePartnerUrl",temp.get("tImagePartnerUrl"));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return listSanPham.size();
    }

    /**
     * Looks up the image and title views once per inflated row, so binding does not search for
     * them again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView  = itemView.findViewById(R.id.img_service);
            textView = itemView.findViewById(R.id.tv_service);
        }
    }
}
