/*
 * One order spec entry, filled through its setters rather than from a reply.
 */
package com.eltalin.baidushenghuo.bean;

/** One chosen spec sent with an order. */
public class OrderShopSpecsBean {
    /**
     * shopId is a boxed Long and may be left null, while the two spec ids are primitives that
     * default to 0.
     */
    private Long shopId;
    private long specsId;
    private long specsTypeId;

    public Long getShopId() {
        return shopId;
    }

    public void setShopId(Long shopId) {
        this.shopId = shopId;
    }

    public long getSpecsId() {
        return specsId;
    }

    public void setSpecsId(long specsId) {
        this.specsId = specsId;
    }

    public long getSpecsTypeId() {
        return specsTypeId;
    }

    public void setSpecsTypeId(long specsTypeId) {
        this.specsTypeId = specsTypeId;
    }
}
