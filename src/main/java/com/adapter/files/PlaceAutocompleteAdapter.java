/*
 * Shows address suggestions from two parallel string lists, with the main line from listAddress
 * and the detail line from listAddressDetail at the same index, and the row count taken from
 * listAddress. The hosting Context must implement PlaceAutoCompleteInterface, because the
 * constructor casts it to that type. Tapping a row passes the whole detail list and the row
 * position to that listener, which picks the chosen entry itself. The caller also chooses the row
 * layout, which must contain the three view ids PlaceViewHolder looks up.
 */
package com.adapter.files;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alnoria.grapgo.R;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.maps.model.LatLngBounds;
import com.view.MTextView;

import java.util.ArrayList;

public class PlaceAutocompleteAdapter extends RecyclerView.Adapter<PlaceAutocompleteAdapter.PlaceViewHolder>{
    private static final String TAG = "PlaceAutocompleteAdapter";


    private static final CharacterStyle STYLE_BOLD = new StyleSpan(Typeface.BOLD);

    private int layout;
    ArrayList<String> listAddress,listAddressDetail;
    Context mContext;
    private LatLngBounds mBounds;
    private AutocompleteFilter mPlaceFilter;

    PlaceAutoCompleteInterface mListener;
    ArrayList<PlaceAutocomplete> mResultList;


    public PlaceAutocompleteAdapter(Context context, int resource, LatLngBounds bounds,
                                    AutocompleteFilter filter,ArrayList<String> listAddess,ArrayList<String> listAddessDetails) {
        mContext = context;
        layout = resource;
        mBounds = bounds;
        mPlaceFilter = filter;
        listAddress=listAddess;
        listAddressDetail=listAddessDetails;
        // A Context that does not implement PlaceAutoCompleteInterface makes this cast throw
        // ClassCastException.
        mListener=(PlaceAutoCompleteInterface)mContext;
    }

    public void clearList(){
        // Does nothing when mResultList is null or already empty.
        if (mResultList != null && mResultList.size() > 0) {
            mResultList.clear();
        }
    }

    public void setBounds(LatLngBounds bounds) {
        mBounds = bounds;
    }

    @NonNull
    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the layout resource given to the constructor, not a fixed one.
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = mInflater.inflate(layout, parent, false);
        PlaceViewHolder mPredictionHolder = new PlaceViewHolder(convertView);
        return mPredictionHolder;
    }

    @Override
    public void onBindViewHolder(PlaceViewHolder holder, final int position) {

        // listAddressDetail must be at least as long as listAddress, because it is read at every
        // position counted from listAddress.
        if (listAddress!=null&&listAddress.size()>0){
            holder.mAddress.setText(listAddressDetail.get(position));
            holder.mMainAddress.setText(listAddress.get(position));
            holder.mParentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured at bind time.
                    mListener.onPlaceClick(listAddressDetail,position);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null address list shows no rows instead of failing.
        if (listAddress!=null){
            return listAddress.size();
        }else{
            return 0;
        }

    }



    /**
     * Holder for Places Geo Data Autocomplete API results.
     */
    public class PlaceAutocomplete {

        public CharSequence placeId;
        public CharSequence description;
        public CharSequence getPrimaryText;

        /**
         * Keeps a place id, its full description and its primary text as given.
         */
        PlaceAutocomplete(CharSequence placeId, CharSequence description, CharSequence getPrimaryText) {
            this.placeId = placeId;
            this.description = description;
            this.getPrimaryText = getPrimaryText;
        }

        @Override
        public String toString() {
            // Returns the full description, not the primary text.
            return description.toString();
        }
    }

    public class PlaceViewHolder extends RecyclerView.ViewHolder {
        // each data item is just a string in this case
        public RelativeLayout mParentLayout;
        public MTextView mAddress,mMainAddress;

        public PlaceViewHolder(View view) {
            super(view);
            // The row layout must define predictedRow, address and mainAddress.
            mParentLayout = (RelativeLayout)view.findViewById(R.id.predictedRow);
            mAddress=(MTextView)view.findViewById(R.id.address);
            mMainAddress=(MTextView)view.findViewById(R.id.mainAddress);
        }
    }
    public interface PlaceAutoCompleteInterface{
        void onPlaceClick(ArrayList<String> listAdressDetail, int clickPosition);
    }


}
