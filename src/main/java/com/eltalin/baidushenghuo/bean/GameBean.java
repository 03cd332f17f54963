/*
 * A mutable holder for one campaign as the server describes it. It carries its identity and owner
 * shop, type codes, how often it may be used, a start and end time, descriptive text and a list of
 * rules. Every field has a plain getter and setter with no checks.
 */
package com.eltalin.baidushenghuo.bean;

import java.util.List;

/** A campaign (platform or shop): its type, time window and rules, as the server sends it. */
public class GameBean {
    private long id;
    private int bossType;
    private int canEnjoyTimes;
    private String descs;
    /**
     * startTime and endTime are plain longs with no ordering enforced between them.
     */
    private long endTime;
    private int gameType;
    private String name;
    private String note;
    /**
     * shopId is a primitive long, so an unset value reads as 0 rather than null, unlike the boxed
     * Long shopId in GameRuleBean.
     */
    private long shopId;
    private String shopUsername;
    private long startTime;
    /**
     * ruleList is null until it is set, so callers must check it before iterating.
     */
    private List<RuleListBean> ruleList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getBossType() {
        return bossType;
    }

    public void setBossType(int bossType) {
        this.bossType = bossType;
    }

    public int getCanEnjoyTimes() {
        return canEnjoyTimes;
    }

    public void setCanEnjoyTimes(int canEnjoyTimes) {
        this.canEnjoyTimes = canEnjoyTimes;
    }

    public String getDescs() {
        return descs;
    }

    public void setDescs(String descs) {
        this.descs = descs;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public String getShopUsername() {
        return shopUsername;
    }

    public void setShopUsername(String shopUsername) {
        this.shopUsername = shopUsername;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public List<RuleListBean> getRuleList() {
        return ruleList;
    }

    public void setRuleList(List<RuleListBean> ruleList) {
        this.ruleList = ruleList;
    }
}
