package com.adapter.files;

import android.content.Context;

import com.general.files.GeneralFunctions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * News cards, shown as the promotion cards are (on the home page in a horizontal row, in
 * NewsActivity in a list). A tap reports the position through onClickedNews.
 */
public class NewsAdapter extends KhuyenMaiAdapter {

    public NewsAdapter(Context context, ArrayList<HashMap<String, String>> list, GeneralFunctions generalFunc, boolean isFooterEnabled, boolean isLoadMore, final OnItemClickListener listener) {
        super(context, list, generalFunc, isFooterEnabled, isLoadMore, new KhuyenMaiAdapter.OnItemClickListener() {
            @Override
            public void onClicked(int position) {
                listener.onClickedNews(position);
            }
        });
    }

    public interface OnItemClickListener {
        void onClickedNews(int position);
    }
}
