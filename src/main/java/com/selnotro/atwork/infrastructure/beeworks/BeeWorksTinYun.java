package com.selnotro.atwork.infrastructure.beeworks;

/** Tingyun APM: started at init when enabled with an app key. */
public class BeeWorksTinYun {

    public boolean enalbed = false;
    public String appKey = "";
}
