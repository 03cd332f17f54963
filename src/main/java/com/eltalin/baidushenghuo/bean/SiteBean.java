/*
 * Mutable model of a picked place: text fields for the snippet, address and administrative areas
 * plus lat and lng, all set through setters.
 */
package com.eltalin.baidushenghuo.bean;

import java.io.Serializable;

/** A picked place (map search result). */
public class SiteBean implements Serializable {
    /**
     * Fixed version id; SiteBean is Serializable, so it can be put in an Intent or Bundle extra.
     */
    private static final long serialVersionUID = 1L;
    private String snippet;
    /**
     * The text fields start null and stay so until their setters run.
     */
    private String adress;
    private String city;
    private String county;
    private String province;
    /**
     * lat and lng are primitive doubles, so an unset site reports 0.0, 0.0 rather than null.
     */
    private double lat;
    private double lng;

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
