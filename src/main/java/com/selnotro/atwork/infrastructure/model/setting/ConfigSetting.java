package com.selnotro.atwork.infrastructure.model.setting;

/** A setting kept on the device for a source (a chat, a discussion): its case and its value (1 on, 0 off, or a language's value). */
public class ConfigSetting {

    public String mSourceId = "";

    public SourceType mSourceType = SourceType.USER;

    public BusinessCase mBusinessCase = BusinessCase.SESSION_TOP;

    public int mValue;

    public ConfigSetting() {
    }

    public ConfigSetting(String sourceId, SourceType sourceType, BusinessCase businessCase) {
        mSourceId = sourceId;
        mSourceType = sourceType;
        mBusinessCase = businessCase;
    }

    public boolean isOpen() {
        return 1 == mValue;
    }
}
