package com.selnotro.atwork.infrastructure.model.discussion;

import com.google.gson.annotations.SerializedName;

/** When a discussion was made and last changed. */
public class TimeInfo {

    @SerializedName("create_time")
    public long mCreateTime;

    @SerializedName("modify_time")
    public long mModifyTime;
}
