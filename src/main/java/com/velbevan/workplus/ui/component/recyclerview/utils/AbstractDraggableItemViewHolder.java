/*
 * A row holder for the local drag manager that adds nothing to advrecyclerview's draggable holder;
 * subclasses pass their row view up unchanged.
 */
package com.velbevan.workplus.ui.component.recyclerview.utils;

import android.view.View;

/** A row that {@link com.velbevan.workplus.ui.component.recyclerview.RecyclerViewDragDropManager} can drag. */
public abstract class AbstractDraggableItemViewHolder
        extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder {

    public AbstractDraggableItemViewHolder(View itemView) {
        super(itemView);
    }
}
