/*
 * Holds one shopping-cart line as a value object that xUtils DbUtils maps to the ShopCarBean
 * table, keyed by markId, and that can also be passed around through Java serialization. Its
 * fields gather shop, goods and spec ids, names and images, price, quantity, packing and tableware
 * charges, delivery or in-store flags, purchase limits, appointment choice and location. Callers
 * build it with one of four constructors, which fill different subsets of fields, and then adjust
 * it through setters; the five setters for the appointment and tableware fields return the bean so
 * they can be chained. fromPageName is excluded from the table, though Java serialization still
 * carries it because it lacks the transient keyword.
 */
package com.eltalin.baidushenghuo.o2o.shopCar;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

@Table(name = "ShopCarBean")
public class ShopCarBean implements Serializable {

    /**
     * Values for type: GOODS marks a plain goods line and SPECS a single-spec line; no constructor
     * assigns type, so every bean starts as GOODS until setType is called.
     */
    public static final int GOODS = 1;//商品
    public static final int SPECS = 2;//规格
    /**
     * No constructor sets the three appointment fields, so they stay null until their chained
     * setters run; readers must null-check before unboxing or comparing them.
     */
    private Integer isAppointment;//是否需要预约 1-预约 0-非预约
    private Integer appointAfterDate;//预约时间是今天还是明天之后
    private String appointAfterTime;//预约时间
    /**
     * Primary-key column; as a primitive int it reads 0 on a bean made with the no-arg constructor
     * until setMarkId is called.
     */
    @Id(column = "markId")
    private int markId;//标示id
    private int type = GOODS;//商品或者单规格 1-商品 2-单规格
    /**
     * These two defaults give non-null tableware values to beans from the first, second and fourth
     * constructors; the third constructor overwrites both with its arguments, which may be null.
     */
    private Integer hasCanJu=0;//是否有餐具
    private Double canJuPrice=0d;//餐具价格
    private String username;//用户名
    private Long shopId;//店铺ID
    private Long categoryId;//分类ID
    private Long goodsId;//商品id
    private Long specsId;//规格id
    private String shopName;//店铺名
    private String imageUrl;//图片url
    private String imageUrlB;//多规格子图
    private String goodsName;//商品名称
    private String specsName;//商规格名称
    private String selSpecs;//商规格
    private String selSpecsIds;//商规格id
    /**
     * Boxed like the other Double and Long fields, so it can be null and must be checked before
     * arithmetic.
     */
    private Double price;//价格
    private int isMultiSpecs;//是否有多规格(1有 0无)
    /**
     * The three purchase-limit fields are only filled through their setters; every constructor
     * leaves them null.
     */
    private Integer canBuyType;//限购限时类型 (0 不限 1限购 2限时)
    private Integer canBuyTimes;//限购限时时长
    private Integer canBuyCount;//限购数量
    /**
     * Quantity of this line; a plain int, so it is 0 rather than null when unset.
     */
    private int number;//数量
    private int isPeisong;//是否可配送
    private int isDaodian;//是否可到店
    /**
     * Selection flag read through isChoosed and written through setChoosed; protected, so
     * subclasses may read it directly, and it starts false.
     */
    protected boolean isChoosed;//是否选择
    /**
     * Freight and starting amount are kept as strings, so any sum with price needs parsing first.
     */
    private String yunfei;
    private String startFree;
    private Double lat;
    private Double lng;
    private Long schoolId;
    private Integer stock;
    private Double packetPrice;//打包费（元）
    private Double goodsPacketPrice;//商品打包费（元）
    /**
     * Marked transient for the database only, so this value is not written to or read from the
     * table.
     */
    @Transient
    private String fromPageName;
    /**
     * Filled only through setZiQuTime; null on a freshly built bean.
     */
    private Long ziQuTime;

    /**
     * Leaves every field at its declared default: type GOODS, hasCanJu 0, canJuPrice 0.0, other
     * references null and primitives 0.
     */
    public ShopCarBean() {
    }

    /**
     * Builds a goods line from 21 values; schoolId, stock, specsName, selSpecs, selSpecsIds, the
     * purchase limits, appointment fields and ziQuTime remain null.
     */
    public ShopCarBean(int markId, String username, Long shopId, Long categoryId, Long goodsId, Long specsId,
                       String shopName, String imageUrl, String imageUrlB, String goodsName, Double price, int isMultiSpecs, int number,
                       int isPeisong, int isDaodian, Double lat, Double lng, String yunfei, String startFree, Double packetPrice, Double goodsPacketPrice) {
        super();
        this.markId = markId;
        this.username = username;
        this.shopId = shopId;
        this.categoryId = categoryId;
        this.goodsId = goodsId;
        this.specsId = specsId;
        this.shopName = shopName;
        this.imageUrl = imageUrl;
        this.imageUrlB = imageUrlB;
        this.goodsName = goodsName;
        this.price = price;
        this.isMultiSpecs = isMultiSpecs;
        this.number = number;
        this.isPeisong = isPeisong;
        this.isDaodian = isDaodian;
        this.lat = lat;
        this.lng = lng;
        this.yunfei = yunfei;
        this.startFree = startFree;
        this.packetPrice = packetPrice;
        this.goodsPacketPrice = goodsPacketPrice;
    }

    /**
     * Same as the 21-value constructor plus schoolId and stock.
     */
    public ShopCarBean(int markId, String username, Long shopId, Long categoryId, Long goodsId,
                       Long specsId, String shopName, String imageUrl, String imageUrlB, String goodsName, Double price, int isMultiSpecs, int number,
                       int isPeisong, int isDaodian, Double lat, Double lng, String yunfei, String startFree,
                       Long schoolId, Integer stock, Double packetPrice, Double goodsPacketPrice) {
        super();
        this.markId = markId;
        this.username = username;
        this.shopId = shopId;
        this.categoryId = categoryId;
        this.goodsId = goodsId;
        this.specsId = specsId;
        this.shopName = shopName;
        this.imageUrl = imageUrl;
        this.imageUrlB = imageUrlB;
        this.goodsName = goodsName;
        this.price = price;
        this.isMultiSpecs = isMultiSpecs;
        this.number = number;
        this.isPeisong = isPeisong;
        this.isDaodian = isDaodian;
        this.lat = lat;
        this.lng = lng;
        this.yunfei = yunfei;
        this.startFree = startFree;
        this.schoolId = schoolId;
        this.stock = stock;
        this.packetPrice = packetPrice;
        this.goodsPacketPrice = goodsPacketPrice;
    }

    /**
     * Same as the previous constructor plus hasCanJu and canJuPrice, which replace the 0 and 0.0
     * defaults with the given values.
     */
    public ShopCarBean(int markId, String username, Long shopId, Long categoryId, Long goodsId,
                       Long specsId, String shopName, String imageUrl, String imageUrlB, String goodsName, Double price, int isMultiSpecs, int number,
                       int isPeisong, int isDaodian, Double lat, Double lng, String yunfei, String startFree,
                       Long schoolId, Integer stock, Double packetPrice, Double goodsPacketPrice, Integer hasCanJu, Double canJuPrice) {
        super();
        this.markId = markId;
        this.username = username;
        this.shopId = shopId;
        this.categoryId = categoryId;
        this.goodsId = goodsId;
        this.specsId = specsId;
        this.shopName = shopName;
        this.imageUrl = imageUrl;
        this.imageUrlB = imageUrlB;
        this.goodsName = goodsName;
        this.price = price;
        this.isMultiSpecs = isMultiSpecs;
        this.number = number;
        this.isPeisong = isPeisong;
        this.isDaodian = isDaodian;
        this.lat = lat;
        this.lng = lng;
        this.yunfei = yunfei;
        this.startFree = startFree;
        this.schoolId = schoolId;
        this.stock = stock;
        this.packetPrice = packetPrice;
        this.goodsPacketPrice = goodsPacketPrice;
        this.hasCanJu = hasCanJu;
        this.canJuPrice = canJuPrice;
    }

    /**
     * Builds a spec line: sets specsName but leaves shopId, categoryId, shopName and goodsName
     * null and isPeisong and isDaodian 0. Its arguments run price, number, isMultiSpecs, while the
     * other constructors take isMultiSpecs before number; both are ints, so a swapped call still
     * compiles.
     */
    public ShopCarBean(int markId, String username, Long goodsId, Long specsId, String specsName, String imageUrl, String imageUrlB,
                       Double price, int number, int isMultiSpecs, Double lat, Double lng, String yunfei, String startFree, Long schoolId,
                       Integer stock, Double packetPrice, Double goodsPacketPrice) {
        super();
        this.markId = markId;
        this.username = username;
        this.goodsId = goodsId;
        this.specsId = specsId;
        this.specsName = specsName;
        this.imageUrl = imageUrl;
        this.imageUrlB = imageUrlB;
        this.price = price;
        this.isMultiSpecs = isMultiSpecs;
        this.number = number;
        this.lat = lat;
        this.lng = lng;
        this.yunfei = yunfei;
        this.startFree = startFree;
        this.schoolId = schoolId;
        this.stock = stock;
        this.packetPrice = packetPrice;
        this.goodsPacketPrice = goodsPacketPrice;
    }

    public Integer getIsAppointment() {
        return isAppointment;
    }

    /**
     * Returns this so that appointment and tableware values can be chained right after a
     * constructor call.
     */
    public ShopCarBean setIsAppointment(Integer isAppointment) {
        this.isAppointment = isAppointment;
        return this;
    }

    public Integer getAppointAfterDate() {
        return appointAfterDate;
    }

    public ShopCarBean setAppointAfterDate(Integer appointAfterDate) {
        this.appointAfterDate = appointAfterDate;
        return this;
    }

    public String getAppointAfterTime() {
        return appointAfterTime;
    }

    public ShopCarBean setAppointAfterTime(String appointAfterTime) {
        this.appointAfterTime = appointAfterTime;
        return this;
    }

    public Integer getHasCanJu() {
        return hasCanJu;
    }

    public ShopCarBean setHasCanJu(Integer hasCanJu) {
        this.hasCanJu = hasCanJu;
        return this;
    }

    public Double getCanJuPrice() {
        return canJuPrice;
    }

    public ShopCarBean setCanJuPrice(Double canJuPrice) {
        this.canJuPrice = canJuPrice;
        return this;
    }

    public int getMarkId() {
        return markId;
    }

    public void setMarkId(int markId) {
        this.markId = markId;
    }

    /**
     * Static access to the GOODS constant, equal to 1.
     */
    public static int getGOODS() {
        return GOODS;
    }

    /**
     * Static access to the SPECS constant, equal to 2.
     */
    public static int getSPECS() {
        return SPECS;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is accepted; only GOODS and SPECS are defined here.
     */
    public void setType(int type) {
        this.type = type;
    }

    public Long getShopId() {
        return shopId;
    }

    public void setShopId(Long shopId) {
        this.shopId = shopId;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(Long schoolId) {
        this.schoolId = schoolId;
    }

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public Long getSpecsId() {
        return specsId;
    }

    public void setSpecsId(Long specsId) {
        this.specsId = specsId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrlB() {
        return imageUrlB;
    }

    public void setImageUrlB(String imageUrlB) {
        this.imageUrlB = imageUrlB;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getSpecsName() {
        return specsName;
    }

    public void setSpecsName(String specsName) {
        this.specsName = specsName;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getPacketPrice() {
        return packetPrice;
    }

    public void setPacketPrice(Double packetPrice) {
        this.packetPrice = packetPrice;
    }

    public Double getGoodsPacketPrice() {
        return goodsPacketPrice;
    }

    public void setGoodsPacketPrice(Double goodsPacketPrice) {
        this.goodsPacketPrice = goodsPacketPrice;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getYunfei() {
        return yunfei;
    }

    public void setYunfei(String yunfei) {
        this.yunfei = yunfei;
    }

    public String getStartFree() {
        return startFree;
    }

    public void setStartFree(String startFree) {
        this.startFree = startFree;
    }

    public int getIsPeisong() {
        return isPeisong;
    }

    public void setIsPeisong(int isPeisong) {
        this.isPeisong = isPeisong;
    }

    public int getIsDaodian() {
        return isDaodian;
    }

    public void setIsDaodian(int isDaodian) {
        this.isDaodian = isDaodian;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    /**
     * The parameter is named choosed, so the field is assigned without this.
     */
    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    public int getIsMultiSpecs() {
        return isMultiSpecs;
    }

    public void setIsMultiSpecs(int isMultiSpecs) {
        this.isMultiSpecs = isMultiSpecs;
    }

    public Integer getCanBuyType() {
        return canBuyType;
    }

    public void setCanBuyType(Integer canBuyType) {
        this.canBuyType = canBuyType;
    }

    public Integer getCanBuyTimes() {
        return canBuyTimes;
    }

    public void setCanBuyTimes(Integer canBuyTimes) {
        this.canBuyTimes = canBuyTimes;
    }

    public Integer getCanBuyCount() {
        return canBuyCount;
    }

    public void setCanBuyCount(Integer canBuyCount) {
        this.canBuyCount = canBuyCount;
    }

    public String getSelSpecs() {
        return selSpecs;
    }

    public void setSelSpecs(String selSpecs) {
        this.selSpecs = selSpecs;
    }

    public String getSelSpecsIds() {
        return selSpecsIds;
    }

    public void setSelSpecsIds(String selSpecsIds) {
        this.selSpecsIds = selSpecsIds;
    }

    public Long getZiQuTime() {
        return ziQuTime;
    }

    public void setZiQuTime(Long ziQuTime) {
        this.ziQuTime = ziQuTime;
    }

    public String getFromPageName() {
        return fromPageName;
    }

    public void setFromPageName(String fromPageName) {
        this.fromPageName = fromPageName;
    }
}
