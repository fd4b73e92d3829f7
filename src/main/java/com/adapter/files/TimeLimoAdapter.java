/*
 * Feeds TimeLimo slots to a list view. Each row shows the slot title, a "remaining/9" text and a
 * bar weighted by the number of places taken. Rows are recycled through convertView, and a
 * ViewHolder kept in the view's tag avoids repeating view lookups.
 */
package com.adapter.files;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoria.grapgo.R;

import java.util.ArrayList;

public class TimeLimoAdapter extends BaseAdapter {

    private ArrayList<TimeLimo> listData;

    private LayoutInflater layoutInflater;

    private Context context;

    public TimeLimoAdapter(Context context, ArrayList<TimeLimo> listData) {
        this.context = context;
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public TimeLimo getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the layout root's layout_ attributes are ignored.
            convertView = layoutInflater.inflate(R.layout.design_item_time_book, null);
            holder = new ViewHolder();
            holder.timeTitle = (TextView) convertView.findViewById(R.id.timeTitle);
            holder.remainingAmount = (TextView) convertView.findViewById(R.id.remainingAmount);
            holder.selectedAmount = (LinearLayout) convertView.findViewById(R.id.selectedAmount);
            convertView.setTag(holder);
        } else {

            // A recycled view already carries the holder stored in its tag when it was first
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        TimeLimo timeLimo = this.listData.get(position);
        holder.timeTitle.setText(timeLimo.getTimeTitle());
        holder.remainingAmount.setText("Còn lại " + timeLimo.getRemainingAmount() + "/9 chỗ");
        // Counts taken places out of nine; 3 remaining gives a weight of 6. With a width of 0, the
        // bar's share of the row depends on the weights of its siblings in the layout.
        int size = 9 - timeLimo.getRemainingAmount();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) size);
        holder.selectedAmount.setLayoutParams(params);


        return convertView;
    }

    public int getMipmapResIdByName(String resName) {
        String pkgName = context.getPackageName();

        // getIdentifier returns 0 when no mipmap of that name exists in this package.
        int resID = context.getResources().getIdentifier(resName, "mipmap", pkgName);
        Log.i("CustomGridView", "Res Name: " + resName + "==> Res ID = " + resID);
        return resID;
    }

    static class ViewHolder {
        TextView timeTitle;
        TextView remainingAmount;
        LinearLayout selectedAmount;
    }

}
