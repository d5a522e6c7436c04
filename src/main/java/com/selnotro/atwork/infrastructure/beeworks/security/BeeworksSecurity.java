package com.selnotro.atwork.infrastructure.beeworks.security;

/** The "security" section of the BeeWorks config. */
public class BeeworksSecurity {

    public BeeworksSecurityHttp securityHttps;
}
