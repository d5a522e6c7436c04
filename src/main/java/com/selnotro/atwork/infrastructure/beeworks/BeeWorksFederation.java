package com.selnotro.atwork.infrastructure.beeworks;

/** Federation (chat across domains): joined automatically or on request. */
public class BeeWorksFederation {

    public boolean isAutoJoin = false;
}
