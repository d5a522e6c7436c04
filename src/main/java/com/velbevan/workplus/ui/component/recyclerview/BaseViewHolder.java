package com.velbevan.workplus.ui.component.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row of a {@link BaseQuickAdapter}. */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    /** The position of this row's item in the adapter's data: the adapter position less the header row. */
    public int getRealPosition() {
        RecyclerView.Adapter<?> adapter = getBindingAdapter();
        int headers = adapter instanceof BaseQuickAdapter ? ((BaseQuickAdapter<?, ?>) adapter).getHeaderLayoutCount() : 0;
        return getBindingAdapterPosition() - headers;
    }
}
