/*
 * Shows a chat thread. Each MesDetailModel becomes a row for the current passenger's own message
 * (type 0, ViewHolderMes1) or for anyone else's (type 1, ViewHolderMes2, with an avatar). Text
 * messages show their content in tvData. "photo" messages hide it and fill a nested RecyclerView
 * with an RscvMesImgAdapter built from creatModelImage. Image taps come back as a row and slot,
 * are flattened into one index, and are passed to OnMessengetClick with the message content. Each
 * bind ends by reporting its position to OnBindSuccess.
 */
package com.adapter.files;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.general.files.GeneralFunctions;
import com.alnoria.grapgo.R;
import com.model.ImgModel;
import com.model.MesDetailModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class RscvMesDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list itself, not a copy. Every position-based lookup reads it, including those
     * made later from click callbacks.
     */
    ArrayList<MesDetailModel> arrayList;
    String avata;
    Context context;
    OnBindSuccess onBindSuccess;
    /**
     * Supplies the current member id that getItemViewType compares sender ids against.
     */
    GeneralFunctions generalFunctions;
    OnMessengetClick onMessengetClick;
    public void setOnMessengetClick(OnMessengetClick onMessengetClick) {
        this.onMessengetClick = onMessengetClick;
    }
    /**
     * position is a flat index into a message's images, and temp holds that message's content
     * string.
     */
    public interface OnMessengetClick{
        void OnItemClick(int position,ArrayList<String> temp);
    }
    private static final String TAG = "RscvMesDetail";
    public RscvMesDetailAdapter(ArrayList<MesDetailModel> arrayList, Context context) {

        this.context = context;
        this.arrayList = arrayList;
        this.generalFunctions = new GeneralFunctions(context);
    }
    /**
     * viewType comes from getItemViewType: 0 inflates the own-message layout, and every other
     * value inflates the layout with an avatar.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: " + viewType);
        if (viewType == 0) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_mes_1, parent, false);
            return new ViewHolderMes1(view);
        } else {
            View view = LayoutInflater.from(this.context).inflate(R.layout.item_mes_2, parent, false);
            return new ViewHolderMes2(view);
        }
    }

    public void setOnBindSuccess(OnBindSuccess onBindSuccess) {
        this.onBindSuccess = onBindSuccess;
    }

    /**
     * Splits URLs into rows of up to three. dem counts the slots filled in the current ImgModel,
     * and a full row is added when dem reaches 3. A short last row is added with type 5 for one
     * URL or type 3 for two. Example: four URLs give one full row and a second row of type 5
     * holding the fourth URL. A null or empty list yields no rows. Each model also receives the
     * whole list through setmResults.
     */
    private  ArrayList<ImgModel> creatModelImage(ArrayList<String> temp){
        if (temp == null){
            return new ArrayList<>();
        }
        ArrayList<ImgModel>url = new ArrayList<>();
        ImgModel imgModel = null;
        int dem = 0;
        Log.d("MODELIMG","onActivityResult: " + temp);
        for (int i = 0; i < temp.size();i++ ){
            if (dem  == 0){
                imgModel = new ImgModel();
                imgModel.setmResults(temp);
            }
            Log.d("MODELIMG","onActivityResult: " + imgModel.toString());
            // Relies on getUrl() returning an array with at least three slots.
            imgModel.getUrl()[dem] = temp.get(i);
            dem ++ ;
            if (i == temp.size() - 1){
                if (dem == 1 ){
                    imgModel.setType(5);
                    url.add(imgModel);
                }
                if (dem == 2 ){
                    imgModel.setType(3);
                    url.add(imgModel);
                }
            }
            // Full rows keep whatever type ImgModel starts with; only a short last row is typed
            // here.
            if (dem == 3 ){
                dem = 0 ;
                url.add(imgModel);
            }
        }

        return url;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final MesDetailModel mesDetailModel = arrayList.get(position);
        if (holder instanceof ViewHolderMes1) {
            ViewHolderMes1 viewHolderMes1 = (ViewHolderMes1) holder;
            Log.d(TAG, "onBindViewHolder: MES1       " + position + "         " + mesDetailModel.getType());

            if (mesDetailModel.getType().equals("photo")){
                viewHolderMes1.tvData.setVisibility(View.GONE);
                viewHolderMes1.rscvImg.setVisibility(View.VISIBLE);

                Log.d(TAG, "onBindViewHolder: IMG" + position);
                // Only the one content string is wrapped, so creatModelImage returns a single row
                // of type 5 here.
                ArrayList<String> temp = new ArrayList<>();
                temp.add(arrayList.get(position).getContent());
                RscvMesImgAdapter rscvMesImgAdapter = new RscvMesImgAdapter(creatModelImage(temp),context);
                rscvMesImgAdapter.setOnImageClick(new RscvMesImgAdapter.OnImageClick() {
                    @Override
                    public void onImgclick(int pos, int row) {
                        Log.d(TAG, "onImgclick: "+ pos + "  "  + row + " " + position);
                        // Reads the message again at tap time, using the position captured at
                        // bind.
                        MesDetailModel mesDetailModel = arrayList.get(position);
                        ArrayList<String> temp = new ArrayList<>();
                        temp.add(mesDetailModel.getContent());
                        // Flattens the tap as nested row pos times three plus the 1-based slot
                        // minus one; pos 1, slot 2 gives 4. With the single row built above, a tap
                        // on the first image gives 0. The listener is called without a check, so
                        // it must be set before any tap.
                        onMessengetClick.OnItemClick(pos * 3+ row - 1 ,temp);
                    }
                });
                // A fresh layout manager and adapter are set on every bind, replacing whatever a
                // recycled holder showed before.
                viewHolderMes1.rscvImg.setLayoutManager(new LinearLayoutManager(context));
                viewHolderMes1.rscvImg.setNestedScrollingEnabled(true);
                viewHolderMes1.rscvImg.setAdapter(rscvMesImgAdapter);
                viewHolderMes1.rscvImg.smoothScrollToPosition(rscvMesImgAdapter.getItemCount());
            } else {
                viewHolderMes1.tvData.setText(mesDetailModel.getContent());
                viewHolderMes1.tvData.setVisibility(View.VISIBLE);
                viewHolderMes1.rscvImg.setVisibility(View.GONE);
                Log.d("IMG","onBindViewHolder: text" + position);
            }

        }

        // This is not an else branch, but a holder is only ever one of the two classes, so only
        // one block runs.
        if (holder instanceof ViewHolderMes2) {
            Log.d(TAG, "onBindViewHolder: MES2" + mesDetailModel.getType());
            ViewHolderMes2 viewHolderMes2 = (ViewHolderMes2) holder;
            // Text is set before the type check; for photos it is then hidden.
            viewHolderMes2.tvData.setText(mesDetailModel.getContent());
            if (mesDetailModel.getType().equals("photo")){
                viewHolderMes2.tvData.setVisibility(View.GONE);
                viewHolderMes2.rscvImg.setVisibility(View.VISIBLE);

                ArrayList<String> temp = new ArrayList<>();
                temp.add(arrayList.get(position).getContent());
                RscvMesImgAdapter rscvMesImgAdapter = new RscvMesImgAdapter(creatModelImage(temp),context);
                rscvMesImgAdapter.setOnImageClick(new RscvMesImgAdapter.OnImageClick() {
                    @Override
                    public void onImgclick(int pos, int row) {
                        Log.d(TAG, "onImgclick: "+ pos + "  "  + row+ " " + position);
                        MesDetailModel mesDetailModel = arrayList.get(position);
                        ArrayList<String> temp = new ArrayList<>();
                        temp.add(mesDetailModel.getContent());
                        onMessengetClick.OnItemClick(pos * 3 + row - 1 ,temp);
                    }
                });
                viewHolderMes2.rscvImg.setLayoutManager(new LinearLayoutManager(context));
                viewHolderMes2.rscvImg.setNestedScrollingEnabled(true);
                viewHolderMes2.rscvImg.setAdapter(rscvMesImgAdapter);
                viewHolderMes2.rscvImg.smoothScrollToPosition(rscvMesImgAdapter.getItemCount());
            }else {
                viewHolderMes2.tvData.setText(mesDetailModel.getContent());
                viewHolderMes2.tvData.setVisibility(View.VISIBLE);
                viewHolderMes2.rscvImg.setVisibility(View.GONE);
            }
            // The avatar is kept only on the last of consecutive messages from one sender. If
            // positions 3, 4 and 5 share a fromID and 6 differs, only row 5 shows it. The size
            // check keeps position + 1 in range for the final item. INVISIBLE, unlike GONE, keeps
            // the avatar's space in the row.
            if (position < arrayList.size()-1 && arrayList.get(position+1).getFromID().equals(arrayList.get(position).getFromID())) {
                viewHolderMes2.imgAvata.setVisibility(View.INVISIBLE);
                Log.d(TAG, "onBindViewHolder: " + position);
            } else {
                viewHolderMes2.imgAvata.setVisibility(View.VISIBLE);
            }
            Log.d(TAG, "ABC: " + position);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Runs after every bind of either row type. The call has no null check, so onBindSuccess
        // must be set before the list is shown.
        onBindSuccess.onSuccess(position);
    }

    @Override
    public int getItemViewType(int position) {
        MesDetailModel mesDetailModel = arrayList.get(position);
        // A message whose fromID equals "passenger_" plus the member id is the user's own and gets
        // type 0; for member 42 that is "passenger_42". Every other message gets type 1.
        if (!mesDetailModel.getFromID().equals("passenger_" + generalFunctions.getMemberId())) {
            return 1;
        } else {
            return 0;
        }

    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        int count = this.arrayList == null ? 0 : this.arrayList.size();
        Log.d(TAG, "getItemCount: " + count);
        return count;
    }

    /**
     * Row for another sender's message; ButterKnife.bind in the constructor fills the annotated
     * fields from itemView.
     */
    public class ViewHolderMes2 extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_data)
        TextView tvData;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.img_avata)
        CircleImageView imgAvata;
        @BindView(R.id.rscv_img)
        RecyclerView rscvImg;
        public ViewHolderMes2(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Row for the current user's message, with the same views as ViewHolderMes2 except the avatar.
     */
    public class ViewHolderMes1 extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_data)
        TextView tvData;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.rscv_img)
        RecyclerView rscvImg;
        public ViewHolderMes1(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
