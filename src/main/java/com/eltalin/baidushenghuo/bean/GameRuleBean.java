/*
 * A mutable flat record. Campaign-level values such as the type codes, time window and usage count
 * sit beside prefixed groups: hId with hname, hdescs and hnote; gId with gname; and sId with sname
 * and sdescs. Goods values such as goodsId, price, originalPrice and imageUrl come alongside them.
 * Every field has an unchecked getter and setter, and numeric fields default to zero when never
 * set.
 */
package com.eltalin.baidushenghuo.bean;

/** One active campaign rule, flattened with its campaign; stored in the local database. */
public class GameRuleBean {
    private long id;
    private long hId;
    private int bossType;
    private int gameType;
    /**
     * startTime and endTime are plain longs with no check on their order.
     */
    private long startTime;
    private long endTime;
    /**
     * canEnjoyTimes is an int that defaults to 0 when never set.
     */
    private int canEnjoyTimes;
    private String hname;
    private String hdescs;
    private String hnote;
    /**
     * shopId is the only boxed id, so it can be null where every other id defaults to 0. Unboxing
     * it into a long without a null check throws when it is null.
     */
    private Long shopId;
    private long gId;
    private String gname;
    /**
     * rang, award, price and originalPrice are doubles, so a value such as 0.1 is stored
     * inexactly; format these values before showing them.
     */
    private double rang;
    private double award;
    private long goodsId;
    private long sId;
    private String sname;
    private String sdescs;
    private double price;
    private double originalPrice;
    private String imageUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Accessors keep the lowercase letter after get and set, as in gethId and setsId. Under
     * JavaBeans naming they map to a property named hId, whereas getHId would map to HId.
     */
    public long gethId() {
        return hId;
    }

    public void sethId(long hId) {
        this.hId = hId;
    }

    public int getBossType() {
        return bossType;
    }

    public void setBossType(int bossType) {
        this.bossType = bossType;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getCanEnjoyTimes() {
        return canEnjoyTimes;
    }

    public void setCanEnjoyTimes(int canEnjoyTimes) {
        this.canEnjoyTimes = canEnjoyTimes;
    }

    public String getHname() {
        return hname;
    }

    public void setHname(String hname) {
        this.hname = hname;
    }

    public String getHdescs() {
        return hdescs;
    }

    public void setHdescs(String hdescs) {
        this.hdescs = hdescs;
    }

    public String getHnote() {
        return hnote;
    }

    public void setHnote(String hnote) {
        this.hnote = hnote;
    }

    public Long getShopId() {
        return shopId;
    }

    public void setShopId(Long shopId) {
        this.shopId = shopId;
    }

    public long getgId() {
        return gId;
    }

    public void setgId(long gId) {
        this.gId = gId;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public double getRang() {
        return rang;
    }

    public void setRang(double rang) {
        this.rang = rang;
    }

    public double getAward() {
        return award;
    }

    public void setAward(double award) {
        this.award = award;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public long getsId() {
        return sId;
    }

    public void setsId(long sId) {
        this.sId = sId;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getSdescs() {
        return sdescs;
    }

    public void setSdescs(String sdescs) {
        this.sdescs = sdescs;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
