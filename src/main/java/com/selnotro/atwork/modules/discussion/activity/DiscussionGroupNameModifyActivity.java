/*
 * Hosts the screen for renaming a discussion group. The Discussion travels in the launching Intent
 * under "DISCUSSION_INFO", is read in onCreate, and is handed to a
 * DiscussionModifyGroupNameFragment built in createFragment. Leaving with back plays a
 * left-to-right slide, and the status bar takes the skin's white colour.
 */
package com.selnotro.atwork.modules.discussion.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.modules.discussion.fragment.DiscussionModifyGroupNameFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class DiscussionGroupNameModifyActivity extends SingleFragmentActivity {

    private Discussion mDiscussion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that mDiscussion is already set if the base class creates
        // its fragment while that call runs. A missing extra leaves it null.
        mDiscussion = getIntent().getParcelableExtra("DISCUSSION_INFO");



        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createFragment() {
        DiscussionModifyGroupNameFragment fragment = new DiscussionModifyGroupNameFragment();
        // The fragment copies the discussion into its own arguments, and initData reads it back
        // from there.
        fragment.initBundle(this.mDiscussion);
        return fragment;
    }

    public static Intent getIntent(Context context, Discussion discussion) {

        Intent intent = new Intent();
        intent.putExtra("DISCUSSION_INFO", discussion);
        intent.setClass(context, DiscussionGroupNameModifyActivity.class);
        return intent;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * 设置状态栏颜色
     */
    @Override
    public void changeStatusBar() {
        WorkplusStatusBarHelper.setCommonStatusBar(this, SkinThemeResource.getColor(this, com.velbevan.workplus.resources.R.color.white));
    }
}
