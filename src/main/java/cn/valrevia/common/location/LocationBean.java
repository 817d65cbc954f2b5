package cn.valrevia.common.location;

/**
 * Last known location: the address text and its coordinates. Saved as JSON by LocationManger, so it
 * keeps a no-arg constructor and setters.
 */
public class LocationBean {

    private String addressStr;
    private double latitude;
    private double longitude;

    public String getAddressStr() {
        return addressStr;
    }

    public void setAddressStr(String addressStr) {
        this.addressStr = addressStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "LocationBean{addressStr='" + addressStr + "', latitude=" + latitude + ", longitude=" + longitude + "}";
    }
}
