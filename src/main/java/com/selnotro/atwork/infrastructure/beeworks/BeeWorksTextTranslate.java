package com.selnotro.atwork.infrastructure.beeworks;

/** Text translation: whether it is on, which SDK and its key. */
public class BeeWorksTextTranslate {

    public boolean mEnabled = false;
    public String sdkType = "";
    public String key = "";
}
