package com.selnotro.atwork.infrastructure.beeworks;

/** Login encryption: on or off, and its algorithm ("gm", "default", "default_v0"). */
public class BeeWorksEncryption {

    public boolean login = false;
    public String algorithm = "";
    /** IM message contents travel encrypted with this type ("" or absent: plain). */
    public String im = "";
}
