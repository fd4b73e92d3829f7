/*
 * Shows image rows, one per ImgModel, choosing the layout from the model's type and loading its
 * three URL slots with Glide. A tap on any image reports the row position and a 1-based slot
 * number through OnImageClick, and RscvMesDetailAdapter turns that pair into a flat index.
 */
package com.adapter.files;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alnoria.grapgo.R;
import com.model.ImgModel;

import java.util.ArrayList;

public class RscvMesImgAdapter extends RecyclerView.Adapter<RscvMesImgAdapter.ViewHolder> {
    ArrayList<ImgModel> arr;
    Context context;
    OnImageClick onImageClick;

    public void setOnImageClick(OnImageClick onImageClick) {
        this.onImageClick = onImageClick;
    }

    public interface OnImageClick {
        void onImgclick(int pos, int row);
    }

    public RscvMesImgAdapter(ArrayList<ImgModel> arr, Context context) {
        this.arr = arr;
        this.context = context;
    }

    /**
     * Leaves arr and context null; getItemCount then reports zero, so nothing is bound.
     */
    public RscvMesImgAdapter() {

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 4 picks the three-image layout and type 3 the two-image layout. Any other value,
        // such as 5, picks the single-image layout.
        if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_img_3, parent, false);
            return new ViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_img_2, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_img_1, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return arr.get(position).getType();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Listeners are attached on every bind and call onImageClick without a check, so it must
        // be set before the first tap. Each listener reports the captured position with a fixed
        // slot from 1 to 3.
        holder.img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick.onImgclick(position, 1);
            }
        });
        holder.img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick.onImgclick(position, 2);
            }
        });
        holder.img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick.onImgclick(position, 3);
            }
        });
        // All three slots are loaded whatever the row's type, each center-cropped into its view.
        RequestOptions requestOptions = new RequestOptions().centerCrop();
        Glide.with(context).load(arr.get(position).getUrl()[0]).apply(requestOptions).into(holder.img1);
        Glide.with(context).load(arr.get(position).getUrl()[1]).apply(requestOptions).into(holder.img2);
        Glide.with(context).load(arr.get(position).getUrl()[2]).apply(requestOptions).into(holder.img3);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return arr == null ? 0 : arr.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_1)
        ImageView img1;
        @BindView(R.id.img_2)
        ImageView img2;
        @BindView(R.id.img_3)
        ImageView img3;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
