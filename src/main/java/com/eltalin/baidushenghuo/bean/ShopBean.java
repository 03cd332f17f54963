/*
 * Generic shop model shared by the shop list replies; each subclass fixes G to its own GameBean
 * subtype, so gameList is typed as that list's campaign class. Apart from gameList, the fields
 * have only getters.
 */
package com.eltalin.baidushenghuo.bean;

import java.util.List;

/** A shop as the shop lists send it; G is the campaign type of the list it comes in. */
public class ShopBean<G> {
    private long id;
    private String shopName;
    private String imageUrl;
    private String affiche;
    private String descs;
    private int isDaoDian;
    private int isPeiSong;
    private int isWork;
    /**
     * isLike is an int here, unlike the String in HomeShopTypeBean.ShopInfoBean, so the two cannot
     * be compared directly.
     */
    private int isLike;
    private double lat;
    private double lng;
    private double startFree;
    private double yunfei;
    private double packetPrice;
    private String appointmentTime;
    private long typeId;
    private String city;
    /**
     * gameList is null when absent from the reply; setGameList lets callers replace it after
     * parsing.
     */
    private List<G> gameList;

    public long getId() {
        return id;
    }

    public String getShopName() {
        return shopName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAffiche() {
        return affiche;
    }

    public String getDescs() {
        return descs;
    }

    public int getIsDaoDian() {
        return isDaoDian;
    }

    public int getIsPeiSong() {
        return isPeiSong;
    }

    public int getIsWork() {
        return isWork;
    }

    public int getIsLike() {
        return isLike;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getStartFree() {
        return startFree;
    }

    public double getYunfei() {
        return yunfei;
    }

    public double getPacketPrice() {
        return packetPrice;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public long getTypeId() {
        return typeId;
    }

    public String getCity() {
        return city;
    }

    public List<G> getGameList() {
        return gameList;
    }

    /**
     * Stores the list reference as given, with no copy, so later changes to the passed list show
     * through.
     */
    public void setGameList(List<G> gameList) {
        this.gameList = gameList;
    }
}
