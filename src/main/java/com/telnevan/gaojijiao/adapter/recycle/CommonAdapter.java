/*
 * Generic list adapter. setData replaces the items and refreshes the list. Each row inflates the
 * fixed layout, and each item is passed with its position to the subclass's convert.
 */
package com.telnevan.gaojijiao.adapter.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of layoutId for each item; subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context mContext;
    private final int mLayoutId;
    /**
     * Starts empty, so getItemCount is 0 before setData is called.
     */
    private List<T> mData = new ArrayList<>();

    public CommonAdapter(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    /** A null list empties the adapter. */
    public void setData(List<T> data) {
        // The given list is kept, not copied. Later changes to it show only after another refresh.
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent for its layout params but not attached; the RecyclerView
        // attaches it.
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public abstract void convert(BaseViewHolder holder, T t, int position);
}
