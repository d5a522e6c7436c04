/*
 * Builds the row in the two-argument constructor, which the one-argument one calls with null
 * attributes, and keeps the three views it finds in final fields. Callers set the name, show or
 * hide the switch and divider, and reach the switch through getSwitchBtn.
 */
package com.selnotro.atwork.modules.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat;

/** A settings row: its name, an optional switch and a divider under it. */
public class CommonItemView extends LinearLayout {

    private final TextView mTvCommonName;
    private final WorkplusSwitchCompat mSwitchBtn;
    private final View mLine;

    public CommonItemView(Context context) {
        this(context, null);
    }

    public CommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching to this view must come before the findViewById calls below, or they would find
        // nothing.
        LayoutInflater.from(context).inflate(R.layout.component_common_item_view, this, true);
        mTvCommonName = findViewById(R.id.tv_common_name);
        mSwitchBtn = findViewById(R.id.switch_common);
        mLine = findViewById(R.id.v_common_line);
    }

    public WorkplusSwitchCompat getSwitchBtn() {
        return mSwitchBtn;
    }

    public void setCommonName(String name) {
        mTvCommonName.setText(name);
    }

    public void showSwitchButton(boolean show) {
        // GONE rather than INVISIBLE, so the row leaves no empty space.
        mSwitchBtn.setVisibility(show ? VISIBLE : GONE);
    }

    public void setLineVisible(boolean visible) {
        mLine.setVisibility(visible ? VISIBLE : GONE);
    }
}
