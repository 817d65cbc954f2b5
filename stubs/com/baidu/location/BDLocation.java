/*
 * Stand-in for BDLocation of the Baidu location SDK (com.baidu.location), which no registry serves.
 * It has what the app and the SDK-internal files com/baidu/location/indoor/i.java and q.java use.
 */
package com.baidu.location;

import java.util.HashMap;
import java.util.Map;

/** A location fix. A failed fix has latitude and longitude {@link Double#MIN_VALUE}. */
public class BDLocation {
    private double latitude;
    private double longitude;
    private String addrStr;
    private int locType;
    private float direction;
    private float radius;
    private float speed;
    private String time;
    private String floor;
    private String buildingID;
    private String buildingName;
    private int parkAvailable;
    private boolean indoorLocMode;
    private String networkLocationType;
    private final Map<String, double[]> fusionLocInfo = new HashMap<>();

    public BDLocation() {
    }

    public BDLocation(BDLocation other) {
        latitude = other.latitude;
        longitude = other.longitude;
        addrStr = other.addrStr;
        locType = other.locType;
        direction = other.direction;
        radius = other.radius;
        speed = other.speed;
        time = other.time;
        floor = other.floor;
        buildingID = other.buildingID;
        buildingName = other.buildingName;
        parkAvailable = other.parkAvailable;
        indoorLocMode = other.indoorLocMode;
        networkLocationType = other.networkLocationType;
        fusionLocInfo.putAll(other.fusionLocInfo);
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

    /** The address, or null when none was asked for or found. */
    public String getAddrStr() {
        return addrStr;
    }

    void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    /**
     * The fix type, direction, radius, speed, time, floor and building values set from here on are
     * only stored, as this stub has no getters for them, unlike the Baidu SDK's BDLocation, which
     * returns them through getLocType, getRadius, getTime and the like.
     */
    public void setLocType(int locType) {
        this.locType = locType;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setParkAvailable(int parkAvailable) {
        this.parkAvailable = parkAvailable;
    }

    public void setIndoorLocMode(boolean indoorLocMode) {
        this.indoorLocMode = indoorLocMode;
    }

    public void setNetworkLocationType(String networkLocationType) {
        this.networkLocationType = networkLocationType;
    }

    public void setFusionLocInfo(String key, double[] value) {
        fusionLocInfo.put(key, value);
    }
}
