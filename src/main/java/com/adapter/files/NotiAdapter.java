/*
 * Shows notifications in a RecyclerView and asks for the next page when the user stops scrolling
 * at the bottom. Each item's getTypeItem picks its row: 0 is a notification and 1 is a loading
 * footer. The isLoading flag gates paging: the scroll listener sets it before calling onLoadMore,
 * and only setLoaded clears it, so the caller must call setLoaded after adding a page or no
 * further load is asked for. Rows are styled read or unread from the model's string flag, and a
 * tap marks the item read before the click listener is told.
 */
package com.adapter.files;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.general.files.GeneralFunctions;
import com.alnoria.grapgo.R;
import com.intf.OnLoadMoreListener;
import com.model.NotiModel;
import com.utils.Utils;

import java.util.ArrayList;

public class NotiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final String TAG = "NEWS_ADAPTER";

	private ArrayList<NotiModel> newses;
	private Context context;
	GeneralFunctions generalFunc;
	OnItemClickListener onItemClickListener;
	private LayoutInflater inflater;
	private boolean isLoading=false;
	public NotiAdapter(ArrayList<NotiModel> newses, Context context, OnItemClickListener onItemClickListener, final RecyclerView recyclerView) {
		this.newses = newses;
		this.context = context;
		generalFunc = new GeneralFunctions(context);
		this.onItemClickListener = onItemClickListener;
		inflater = LayoutInflater.from(context);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Scroll events are ignored while a load is pending, so onLoadMore fires once per
				// page.
				if(!isLoading)
				{
					if(newState == RecyclerView.SCROLL_STATE_IDLE)
					{
						LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
						int firstPos = layoutManager.findFirstVisibleItemPosition();
						int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
						// firstPos > 0 keeps a list that fits on one screen from triggering a
						// load, and the last row must be fully visible; e.g. with 20 items, first
						// visible 12 and last fully visible 19, a load starts.
						if(firstPos > 0 && lastPos == getItemCount()-1)
						{
							isLoading = true;
							mOnLoadMoreListener.onLoadMore();
						}
					}
				}
			}
		});

	}



	public boolean isLoading() {
		return isLoading;
	}
	private OnLoadMoreListener mOnLoadMoreListener;
	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.mOnLoadMoreListener = onLoadMoreListener;
	}

	@Override
	public int getItemViewType(int position) {
		// The view type comes straight from the model, so an item added with type 1 becomes the
		// footer row.
		return newses.get(position).getTypeItem();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder=null;
		switch (viewType)
		{
			case 0:
				View tView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_noti, parent, false);
				viewHolder=new Holder(tView);
				break;
			case 1:
				View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar_footer, parent, false);
				viewHolder=new LoadingViewHolder(footer);
				break;
		}

		return viewHolder;
	}

	static class LoadingViewHolder extends RecyclerView.ViewHolder {
		public LoadingViewHolder(View itemView) {
			super(itemView);
		}
	}


	class Holder extends RecyclerView.ViewHolder {
		TextView tvTitle, tvContent, tvTime;

		public Holder(View view){
			super(view);
			tvTime = (TextView) view.findViewById(R.id.tvDatetime);
			tvContent = (TextView) view.findViewById(R.id.tvContent);
			tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		}
	}
	/**
	 * Read style: plain title, and gray title, content and time.
	 */
	void readItem(Holder holder){
		holder.tvContent.setTypeface(Typeface.SANS_SERIF);
		holder.tvTitle.setTypeface(Typeface.SANS_SERIF);

		holder.tvContent.setTextColor(context.getResources().getColor(R.color.gray_text));
		holder.tvTitle.setTextColor(context.getResources().getColor(R.color.gray_text));
		holder.tvTime.setTextColor(context.getResources().getColor(R.color.gray_text));
	}
	/**
	 * Unread style: medium-weight title, black text, blue time and a white background.
	 */
	void nonreadItem(Holder holder){
		holder.tvTitle.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
		holder.tvContent.setTypeface(Typeface.SANS_SERIF);

		holder.tvContent.setTextColor(context.getResources().getColor(R.color.black));
		holder.tvTitle.setTextColor(context.getResources().getColor(R.color.black));
		holder.tvTime.setTextColor(Color.parseColor("#0277bd"));
		holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		if(viewHolder instanceof Holder) {
			final NotiModel item = newses.get(position);
			final Holder holder=(Holder)viewHolder;
			// The flag is a string, and Boolean.parseBoolean is true only for "true" in any case,
			// so null or any other value shows as unread.
			if (Boolean.parseBoolean(item.getIsRead())) {
				readItem(holder);
			} else {
				nonreadItem(holder);
			}
			holder.tvContent.setText(item.getTDepscription());
			// The raw date string is reformatted from Utils.OriginalDateFormate into
			// Utils.DateFormateVN.
			holder.tvTime.setText(generalFunc.getDateFormatedType(item.getDDateTime(),
					Utils.OriginalDateFormate, Utils.DateFormateVN));
			holder.tvTitle.setText(item.getTMessage());
			holder.tvTitle.setMaxLines(2);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The position is read at click time, not taken from the bound one, because
					// rows can move after binding; NO_POSITION means the holder no longer maps to
					// an item.
					int pos = holder.getAdapterPosition();
					if (pos == RecyclerView.NO_POSITION) return;
					readItem(holder);
					// The model is updated as well as the view, so a later rebind keeps the read
					// style.
					newses.get(pos).setIsRead("true");
					onItemClickListener.onClicked(pos);
				}
			});
		}
	}
	/**
	 * Clearing the flag lets the scroll listener trigger the next page.
	 */
	public void setLoaded() {
		isLoading=false;
	}

	@Override
	public int getItemCount() {
		return newses.size();
	}
	public interface OnItemClickListener {
		void onClicked(int pos);
	}

}
