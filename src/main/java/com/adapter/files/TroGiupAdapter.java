/*
 * Creates one item_trogiup row per string in listTroGiup. Binding leaves each row as inflated, so
 * the strings only decide how many rows appear.
 */
package com.adapter.files;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnoria.grapgo.R;

import java.util.ArrayList;

public class TroGiupAdapter extends RecyclerView.Adapter<TroGiupAdapter.ViewHolder> {
    Context context;
    ArrayList<String> listTroGiup;

    public TroGiupAdapter(Context context, ArrayList<String> listTroGiup) {
        this.context = context;
        this.listTroGiup = listTroGiup;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_trogiup, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The list must not be null, as its size is read directly.
        return listTroGiup.size();
    }

    /**
     * Nothing is written into the row, so every row, recycled or new, shows only the layout's own
     * content.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
