package com.selnotro.atwork.modules.file.adapter;

import androidx.viewpager.widget.PagerAdapter;

/** The pages of the full-screen picture viewer: each subclass builds a message's page on its container. */
public abstract class EnlargedImageAdapter extends PagerAdapter {
}
