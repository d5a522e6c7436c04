// Stand-in for the Baidu location SDK (not served): the options of a location request.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    private boolean needAddress;
    private boolean onceLocation;
    private int timeOut = 12000;
    private boolean openGps;
    private LocationMode locationMode = LocationMode.Hight_Accuracy;

    public void setIsNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
    public boolean isNeedAddress() { return needAddress; }
    /**
     * This setter and the POI-list and new-RGC setters below ignore their argument in this stub;
     * in the Baidu SDK they add those details to the result.
     */
    public void setIsNeedLocationDescribe(boolean needLocationDescribe) { }
    public void setIsNeedLocationPoiList(boolean needPoiList) { }
    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public boolean isOpenGps() { return openGps; }
    public void setNeedNewVersionRgc(boolean needNewVersionRgc) { }
    public LocationMode getLocationMode() { return locationMode; }
    public void setLocationMode(LocationMode locationMode) { this.locationMode = locationMode; }
    public boolean isOnceLocation() { return onceLocation; }
    public void setOnceLocation(boolean onceLocation) { this.onceLocation = onceLocation; }
    public int getTimeOut() { return timeOut; }
    public void setTimeOut(int timeOut) { this.timeOut = timeOut; }
}
