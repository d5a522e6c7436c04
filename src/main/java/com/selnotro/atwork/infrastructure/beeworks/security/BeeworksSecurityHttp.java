package com.selnotro.atwork.infrastructure.beeworks.security;

import java.util.ArrayList;
import java.util.List;

/**
 * HTTPS certificate pinning: on or off, the pins (SHA-256 of the server key, base64) and whether
 * the server's own pin list is ignored.
 */
public class BeeworksSecurityHttp {

    public boolean enabled = false;
    public boolean ignoreRemote = false;
    public List<String> pins = new ArrayList<>();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isIgnoreRemote() {
        return ignoreRemote;
    }

    public void setIgnoreRemote(boolean ignoreRemote) {
        this.ignoreRemote = ignoreRemote;
    }
}
