package com.eltalin.baidushenghuo.bean;

import java.util.List;

/** Platform campaigns (/platform/games), merged into shop lists. */
public class PlatformShopListBean {
    private int status;
    private String error;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private long id;
        private int bossType;
        private int canEnjoyTimes;
        private String descs;
        private long endTime;
        private int gameType;
        private String name;
        private String note;
        private long shopId;
        private String shopUsername;
        private long startTime;
        private List<RuleListBean> ruleList;

        public long getId() {
            return id;
        }

        public int getBossType() {
            return bossType;
        }

        public int getCanEnjoyTimes() {
            return canEnjoyTimes;
        }

        public String getDescs() {
            return descs;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getGameType() {
            return gameType;
        }

        public String getName() {
            return name;
        }

        public String getNote() {
            return note;
        }

        public long getShopId() {
            return shopId;
        }

        public String getShopUsername() {
            return shopUsername;
        }

        public long getStartTime() {
            return startTime;
        }

        public List<RuleListBean> getRuleList() {
            return ruleList;
        }
    }
}
