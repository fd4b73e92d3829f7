/*
 * Shows a list of trip choices owned by the caller, one row per map, and sends taps back as
 * positions through OnItemClickListener. The adapter only reads the list. Which row is highlighted
 * follows from the caller's isChoose values, so a change of choice needs the caller to update
 * those flags and then notify the adapter.
 */
package com.adapter.files;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnoria.grapgo.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per limousine trip: name, eCarType and iFare (as DatXeActivity formats money). The row
 * whose "isChoose" is "true" gets a coloured background. A tap reports the row's position.
 */
public class DatXeAdapter extends RecyclerView.Adapter<DatXeAdapter.ViewHolder> {
    /**
     * Shared with the caller, not copied. Rows read it at bind time, so the caller's edits show
     * after a notify call.
     */
    ArrayList<HashMap<String, String>> list;
    Context context;
    OnItemClickListener listener;

    public DatXeAdapter(ArrayList<HashMap<String, String>> list, Context context, OnItemClickListener listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dat_xe, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        HashMap<String, String> item = list.get(position);
        holder.tvName.setText(item.get("name"));
        holder.tvCarType.setText(item.get("eCarType"));
        // iFare must be an integer string: null or a non-numeric value throws
        // NumberFormatException here. Grouping follows the default locale, e.g. 1500000 becomes
        // 1,500,000 đ under an English locale.
        holder.tvFare.setText(new DecimalFormat("#,###,###").format(Integer.parseInt(item.get("iFare"))) + " đ");
        // Both colours are set on every bind, because a recycled row keeps the background of the
        // trip it showed before.
        holder.itemView.setBackgroundColor("true".equals(item.get("isChoose")) ? Color.parseColor("#FFE0B2") : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, so it follows
                // later inserts and moves.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * tvName shows name, tvCarType shows eCarType and tvFare shows the formatted fare, taken from
     * the tv_title, tv_data and tv_fare views.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvCarType, tvFare;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_title);
            tvCarType = itemView.findViewById(R.id.tv_data);
            tvFare = itemView.findViewById(R.id.tv_fare);
        }
    }
}
