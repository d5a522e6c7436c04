package com.selnotro.atwork.infrastructure.beeworks;

/** The web apps' (Cordova) plugin access: "strict" or "lax". */
public class BeeWorksCordova {

    public String mode = "lax";
}
