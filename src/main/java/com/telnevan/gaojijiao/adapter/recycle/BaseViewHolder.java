/*
 * Row holder that looks up views inside its item view by id.
 */
package com.telnevan.gaojijiao.adapter.recycle;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        return itemView.findViewById(viewId);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        // The id must exist in the row, because getView returns null otherwise.
        getView(viewId).setOnClickListener(listener);
    }
}
