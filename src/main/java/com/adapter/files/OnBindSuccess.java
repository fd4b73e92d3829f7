package com.adapter.files;

/** Called after a row is bound, with its position. */
public interface OnBindSuccess {
    void onSuccess(int position);
}
