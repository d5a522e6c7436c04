package com.selnotro.atwork.infrastructure.beeworks;

/** App-store mode: the privacy agreement must be accepted before the SDKs start. */
public class BeeWorksAppstore {

    public boolean enabled = false;
}
