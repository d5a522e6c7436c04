/*
 * Title row for a table template screen. It inflates a title bar layout into this LinearLayout and
 * keeps references to its title TextView and its search-name-only CheckBox. A click on the box
 * asks the shared search helper to run the search again. setTitle relies on mTvTitle, which both
 * constructors set by calling initView.
 */
package com.velbevan.workplus.module.table.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.contact.SearchBroadcastHelper;

/**
 * 模板标题
 */
public class TableTitleItemView extends LinearLayout {

    /**
     * Public so callers can read or set the checkbox state; it is assigned once in initView.
     */
    public CheckBox mSearchNameOnly;
    public TextView mTvTitle;

    public TableTitleItemView(Context context) {
        super(context);
        initView();
    }

    public TableTitleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.title_bar_table, this);

        mTvTitle = v.findViewById(R.id.title_bar_category);
        mSearchNameOnly = v.findViewById(R.id.search_name_only);
        // A click listener fires on user taps but not on setChecked calls made from code, so
        // changing the box in code does not trigger a new search.
        mSearchNameOnly.setOnClickListener(view -> {
            SearchBroadcastHelper.INSTANCE.searchAgain();
        });
    }

    /**
     * Writes the given text into the title_bar_category view found during initView.
     */
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }
}
