// Stand-in for an on-premises enterprise server's bind answer: which API address and domain the
// server at this address serves. It is the API stand-in itself, so it answers its own address (as
// the client reached it) and the domain it serves (system property stub.lite.domainId, "atwork"
// by default). With stub.lite.ports ("9911,9910") the API stand-in answers on those ports of an
// on-premises server too, so that the pre-bind port checks find them open.
package com.selnotro.stub;

import com.google.gson.JsonObject;

final class LiteBindEndpoints implements ApiStub.Endpoints {

    static final String DOMAIN_ID = "stub.lite.domainId";
    static final String PORTS = "stub.lite.ports";

    @Override
    public void register(ApiStub api) {
        api.get("/lite/bind-config", this::bindConfig);
        for (String port : System.getProperty(PORTS, "").split(",")) {
            if (!port.isBlank()) {
                try {
                    api.alsoListenOn(Integer.parseInt(port.trim()));
                } catch (java.io.IOException e) {
                    throw new IllegalStateException("port " + port + " is taken", e);
                }
            }
        }
    }

    @Override
    public void reset() {
    }

    private Object bindConfig(ApiStub.Call call) {
        String domainId = System.getProperty(DOMAIN_ID, "atwork");
        JsonObject result = new JsonObject();
        result.addProperty("api_url", "http://" + call.header("Host") + "/");
        result.addProperty("domain_id", domainId);
        result.addProperty("domain_name", domainId + " (" + call.header("Host") + ")");
        return result;
    }
}
