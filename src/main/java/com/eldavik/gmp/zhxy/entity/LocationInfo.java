/*
 * Carries a place as five strings: longitude, latitude, province, city and district. Each with*
 * method sets one field and returns the same instance, so calls chain, for example new
 * LocationInfo().withCity(c).withDistrict(d).
 */
package com.eldavik.gmp.zhxy.entity;

/**
 * 定位信息
 */
public class LocationInfo {
    /**
     * No copy is made; chained calls all change this one object.
     */
    public LocationInfo withCity(String city) {
        this.city = city;
        return this;
    }

    public LocationInfo withDistrict(String district) {
        this.district = district;
        return this;
    }

    public LocationInfo withLatitude(String latitude) {
        this.latitude = latitude;
        return this;
    }

    public LocationInfo withLongitude(String longitude) {
        this.longitude = longitude;
        return this;
    }

    public LocationInfo withProvince(String province) {
        this.province = province;
        return this;
    }

    /**
     * Every field starts as an empty string, so a getter returns "" rather than null unless a
     * with* call passed null.
     */
    private String longitude = "";//经度

    private String latitude = "";//纬度

    private String province = "";//省份

    private String city = "";//城市

    private String district = "";//区

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    @Override
    public String toString() {
        return "LocationInfo{" +
                "longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                '}';
    }
}
