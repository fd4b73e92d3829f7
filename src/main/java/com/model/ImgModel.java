package com.model;

import java.util.ArrayList;
import java.util.Arrays;

/** A row of up to three image URLs. Type 4 (the default) is a full row of three. */
public class ImgModel {

    private final String[] url = new String[3];
    private int type = 4;
    private ArrayList<String> mResults;

    /** The row's three slots; the same array every time, so callers fill it in place. */
    public String[] getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<String> getmResults() {
        return mResults;
    }

    public void setmResults(ArrayList<String> mResults) {
        this.mResults = mResults;
    }

    @Override
    public String toString() {
        return "ImgModel{type=" + type + ", url=" + Arrays.toString(url) + "}";
    }
}
