package com.telredor.android.utils.listeners;

public interface OnItemClickListener<T> {

    void onItemClick(T item, int position);
}
