package com.velbevan.workplus.ui.component.recyclerview;

/**
 * Lets the rows of a list be reordered by long-press and drag: advrecyclerview's manager; the
 * wrapped adapter implements its DraggableItemAdapter.
 */
public class RecyclerViewDragDropManager extends com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager {
}
