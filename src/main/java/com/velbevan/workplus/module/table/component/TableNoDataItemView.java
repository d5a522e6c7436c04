/*
 * Shows an empty-state row. Each constructor inflates a no-data layout into this LinearLayout and
 * replaces its message with a fixed table string.
 */
package com.velbevan.workplus.module.table.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * 无数据item
 */
public class TableNoDataItemView extends LinearLayout {

    public TableNoDataItemView(Context context) {
        super(context);
        initView();
    }

    /**
     * Inflation from XML uses this two-argument constructor, so both creation paths end in
     * initView.
     */
    public TableNoDataItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as the root attaches the inflated layout to this view, and inflate then
        // returns this view, so the lookup below searches its children.
        View v = inflater.inflate(R.layout.component_no_data_with_icon_above, this);

        TextView textView = v.findViewById(R.id.tv_no_data);
        // Only the message text changes; the icon and any other views keep the content defined in
        // the layout.
        textView.setText(R.string.table_not_template_temp);
    }
}
