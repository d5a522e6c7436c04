package com.selnotro.atwork.infrastructure.support;

/**
 * One section of the app's configuration. {@link AtworkConfig#init} calls {@link #parse()} on
 * each section once the BeeWorks config is loaded; sections without config values keep their
 * defaults.
 */
public abstract class BaseConfig {

    public void parse() {
    }
}
