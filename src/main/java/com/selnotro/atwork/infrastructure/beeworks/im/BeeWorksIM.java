package com.selnotro.atwork.infrastructure.beeworks.im;

/** The IM section: the protocol version the message socket speaks ("v3" or "v4"). */
public class BeeWorksIM {

    private String protocolVersion;

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }
}
