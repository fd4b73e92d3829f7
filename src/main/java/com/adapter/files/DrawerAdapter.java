/*
 * Feeds a ListView from a caller-owned list of string arrays and reuses recycled rows. Only the
 * first two elements of each array are read here, while getItem hands back the whole array, third
 * element included.
 */
package com.adapter.files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.grapgo.R;

import java.util.ArrayList;

/**
 * Menu rows, 44dp high. Each item is {icon resource id as a decimal string, title, action id}.
 */
public class DrawerAdapter extends BaseAdapter {
    ArrayList<String[]> list;
    Context context;

    public DrawerAdapter(ArrayList<String[]> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is taken as it is, and both of its views are overwritten below.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_drawer, parent, false);
        // item[0] must be a decimal integer resource id: a non-numeric string throws
        // NumberFormatException in the parse below.
        String[] item = list.get(position);
        ((ImageView) row.findViewById(R.id.drawerIcon)).setImageResource(Integer.parseInt(item[0]));
        ((TextView) row.findViewById(R.id.drawerTitle)).setText(item[1]);
        return row;
    }
}
