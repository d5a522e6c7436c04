// Stand-in for the Baidu location SDK (not served): a location result, its coordinates and address.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    public static class PoiRegion {
        private final String name;

        public PoiRegion(String name) { this.name = name; }

        public String getName() { return name; }
    }

    int locType = TypeServerError;
    double latitude;
    double longitude;
    String country;
    String province;
    String city;
    String district;
    String street;
    String streetNumber;
    String addrStr;
    String locationDescribe;
    PoiRegion poiRegion;

    public int getLocType() { return locType; }
    public String getLocTypeDescription() { return locType == TypeServerError ? "no location" : "located"; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getCountry() { return country; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getStreet() { return street; }
    public String getStreetNumber() { return streetNumber; }
    public String getAddrStr() { return addrStr; }
    public String getLocationDescribe() { return locationDescribe; }
    /**
     * These five getters always give null in this stub, while the Baidu SDK fills them from its
     * result when that data is known.
     */
    public String getTown() { return null; }
    public String getAdCode() { return null; }
    public String getFloor() { return null; }
    public String getBuildingID() { return null; }
    public String getBuildingName() { return null; }
    public PoiRegion getPoiRegion() { return poiRegion; }

    @Override
    public String toString() {
        return "BDLocation{" + locType + ", " + latitude + "," + longitude + ", " + addrStr + "}";
    }
}
