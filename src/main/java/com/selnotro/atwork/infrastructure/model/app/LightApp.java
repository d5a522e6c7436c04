package com.selnotro.atwork.infrastructure.model.app;

/** A web app: it opens its address (or the route it was opened by) in the app's web view. */
public class LightApp extends App {

    /** The route the app was opened by, when one. */
    public String mRouteUrl;

    public String mOriginalRouteUrl;

    /** Its addresses by platform ("MOBILE", ...). */
    @com.google.gson.annotations.SerializedName("access_endpoints")
    public java.util.HashMap<String, String> mAccessEndPoints;
}
