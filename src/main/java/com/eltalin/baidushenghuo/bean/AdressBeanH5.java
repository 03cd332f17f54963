/*
 * A flat holder for a starting address: six fields prefixed with "from", each with a plain
 * accessor.
 */
package com.eltalin.baidushenghuo.bean;

/** A start address handed to a web page as JSON. */
public class AdressBeanH5 {
    /**
     * Field names are what a field-based JSON mapper writes as keys, so renaming a field changes
     * the JSON the page receives.
     */
    private String fromAddress;
    private String fromCity;
    private String fromCounty;
    private String fromProvince;
    /**
     * Coordinates are held as strings, unlike the double lat and lng of AddressListBean, so
     * copying between the two needs a conversion.
     */
    private String fromLat;
    private String fromLng;

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getFromCity() {
        return fromCity;
    }

    public void setFromCity(String fromCity) {
        this.fromCity = fromCity;
    }

    public String getFromCounty() {
        return fromCounty;
    }

    public void setFromCounty(String fromCounty) {
        this.fromCounty = fromCounty;
    }

    public String getFromProvince() {
        return fromProvince;
    }

    public void setFromProvince(String fromProvince) {
        this.fromProvince = fromProvince;
    }

    public String getFromLat() {
        return fromLat;
    }

    public void setFromLat(String fromLat) {
        this.fromLat = fromLat;
    }

    public String getFromLng() {
        return fromLng;
    }

    public void setFromLng(String fromLng) {
        this.fromLng = fromLng;
    }
}
