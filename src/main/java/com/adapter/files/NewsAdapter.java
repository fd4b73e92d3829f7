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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * News cards in a horizontal row (on the home page; NewsActivity may give a vertical layout
 * manager): image (urlImage), content and tDepscription. A tap reports the position.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {
    Context context;
    ArrayList<HashMap<String, String>> list;
    OnItemClickListener listener;

    public NewsAdapter(Context context, ArrayList<HashMap<String, String>> list, GeneralFunctions generalFunc, boolean isFooterEnabled, boolean isLoadMore, OnItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onClickedNews(int position);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        KhuyenMaiAdapter.bindCard(context, list.get(position), holder.image, holder.content, holder.description);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onClickedNews(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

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
