package com.alnoria.grapgo;

import android.content.Intent;

import com.general.files.GeneralFunctions;

import java.util.ArrayList;

/**
 * The place search of SearchActivity for the car-rent pickup: a picked prediction or saved address
 * is returned at once as "souceaddress".
 */
public class SearchThueXeActivity extends SearchActivity {

    @Override
    public void onPlaceClick(ArrayList<String> mResultList, int position) {
        if (mResultList != null && position < mResultList.size()) {
            returnAddress(mResultList.get(position));
        }
    }

    @Override
    public void addressClick(int addressNum) {
        returnAddress(GeneralFunctions.getJsonValue("address" + addressNum, userProfileJson));
    }

    void returnAddress(String address) {
        setResult(RESULT_OK, new Intent().putExtra("souceaddress", address));
        finish();
    }
}
