package com.selnotro.atwork.infrastructure.support;

/** Bugly crash reporting; off unless the BeeWorks config has a bugly section that enables it. */
public class BuglyConfig extends BaseConfig {

    public boolean enabled = false;
    public String appId = null;
    public String appKey = null;
}
