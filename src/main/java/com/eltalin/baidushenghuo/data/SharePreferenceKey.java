/*
 * Holds the string keys under which the app reads and writes its preference values. Each
 * constant's value, not its name, is the stored key, so HOME_ADDRESS saves under "homeaddress".
 * Code elsewhere may use the literal instead of the constant, as MineFragment does with "name" and
 * "access_token". A changed value must therefore be changed in both places, or data already saved
 * under the old key is no longer found.
 */
package com.eltalin.baidushenghuo.data;

public interface SharePreferenceKey {
    String username="username";
    String telPhone="telPhone";
    String name="name";
    String avatar="avatar";
    /**
     * Key "accesstoken" is distinct from access_token below; the login checks in MineFragment read
     * and clear only access_token.
     */
    String accesstoken="accesstoken";
    String password="password";
    String COMPANY_ID="COMPANY_ID";
    String SIGN_TOKEN="SIGN_TOKEN";
    String COMPANY_NAME="COMPANY_NAME";
    String SECTION_NAME="SECTION_NAME";
    String SECTION_ID="SECTION_ID";
    String user_type="user_type";
    /**
     * An empty or absent value here is what MineFragment treats as logged out.
     */
    String access_token = "access_token";
    String hxAccount = "hxAccount";
    String hxPassword = "hxPassword";
    String IS_FIST_ENTER="IS_FIST_ENTER";
    String MANJIAN="manjian";
    String MANZENG="manzeng";
    String XIAOZHI_QRCODE="XIAOZHI_QRCODE";
    String XIAOZHI_QRCODE_ID="XIAOZHI_QRCODE_ID";
    String adressname="adressname";
    String adressphone="adressphone";
    
    //是否安装
    String isInstalled="isInstalled";
    String HOME_ADDRESS="homeaddress";
    String refreshSysNoticeTimeStamp="refreshSysNoticeTimeStamp";
    String isVerify="isVerify";
    String DELIVERY_RANGE="deliveryRange";
    String SHOP_DELIVERY_PRICE_TYPE="shopDeliveryPriceType";
    String SHOP_DELIVERY_VALUE="shopDeliveryPriceValue";
    String SHOP_DELIVERY_RANGE="shopDeliveryPriceRange";
    String SHOP_DELIVERY_PRE="shopDeliveryPricePre";
    String URGENT_DELIVERY_PRICE="urgentDeliveryPrice";
    String LAOKE_ISVerify="LAOKE_ISVerify";
    String LAOKE_ISREFRESH="LAOKE_ISREFRESH";
   String LAOKE_DEPOSIT="LAOKE_DEPOSIT";
   String LAOKE_ISSOUND="LAOKE_ISSOUND";
   String USER_ISWORK="useriswork";
   /**
    * Logout writes "0" under this key rather than an empty string.
    */
   String HASORDER="HASOEDER";
   String USER_LOCATION_LAT="userLocationLat";
   String USER_LOCATION_LNG="userLocationLng";
   String USER_LOCATION_CITY="userLocationCity";
   String USER_LOCATION_ADDRESS="userLocationAddress";
   String USER_SELECTED_LAT="userSelectedLat";
   String USER_SELECTED_LNG="userSelectedLng";
   String USER_SELECTED_CITY="userSelectedCity";
   String USER_SELECTED_ADDRESS="userSelectedAddress";
   /**
    * Of these location keys, logout clears only USER_PROVINCE, USER_CITY, USER_DEFAULT_ADDRESS,
    * USER_DEFAULT_LNG, USER_DEFAULT_LAT and the USER_DEFAULT_DELIVERY id, name and phone keys; the
    * others keep their values.
    */
   String USER_PROVINCE="userProvince";
   String USER_CITY="userCity";
   String USER_COUNTY="userCounty";
   String USER_ADDRESS="userAddress";
   String USER_DEFAULT_PROVINCE="userDefaultProvince";
   String USER_DEFAULT_CITY = "userDefaultCity";
   String USER_DEFAULT_COUNTY = "userDefaultCounty";
   String USER_DEFAULT_ADDRESS = "userDefaultAddress";
   String USER_DEFAULT_ADDRESS2 = "userDefaultAddress2";
   String USER_DEFAULT_LNG="userDefaultLng";
   String USER_DEFAULT_LAT="userDefaultLat";
   String USER_DEFAULT_DELIVERY_PHONE="userDefaultDeliveryPhone";
   String USER_DEFAULT_DELIVERY_NAME="userDefaultDeliveryName";
   String USER_DEFAULT_DELIVERY_SCHOOLID="userDefaultDeliverySchooId";
   String USER_DEFAULT_DELIVERY_ID="userDefaultDeliveryId";
   String USER_SELECTED_SCHOOL="userSelectedschool";
   String USER_SELECTED_SHOPID="userSelectedshopId";
   String USER_SELECTED_SCHOOLID="userSelectedschoolId";
   String ISHAVE_HONG_BAO="ISHAVE_HONG_BAO";
}
