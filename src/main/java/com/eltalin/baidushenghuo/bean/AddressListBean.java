/*
 * A parsed reply holding delivery addresses. It extends ListBean parameterized with the nested
 * DataBean. Each DataBean carries contact details, the region split into province, city and
 * county, and coordinates, all with plain getters and setters.
 */
package com.eltalin.baidushenghuo.bean;

import java.io.Serializable;
/** The user's delivery addresses (/address/list). */
public class AddressListBean extends ListBean<AddressListBean.DataBean> {
    /**
     * DataBean is Serializable so that a single address can travel on its own, for example as an
     * Intent extra.
     */
    public static class DataBean implements Serializable {
        /**
         * A fixed version id keeps serialized addresses readable after fields are added or
         * removed, as long as the field types stay compatible.
         */
        private static final long serialVersionUID = 1L;
        private long id;
        private String name;
        private String phone;
        private String address;
        private String province;
        private String city;
        private String county;
        /**
         * lat and lng are doubles that default to 0.0, so a missing coordinate reads as zero
         * rather than null.
         */
        private double lat;
        private double lng;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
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
}
