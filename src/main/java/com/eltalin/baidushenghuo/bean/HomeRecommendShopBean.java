package com.eltalin.baidushenghuo.bean;

import java.util.List;

/** Shop list (/shop/list, /shop/likeList). */
public class HomeRecommendShopBean {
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
        private String shopName;
        private String imageUrl;
        private String affiche;
        private String descs;
        private int isDaoDian;
        private int isPeiSong;
        private int isWork;
        private int isLike;
        private double lat;
        private double lng;
        private double startFree;
        private double yunfei;
        private double packetPrice;
        private String appointmentTime;
        private long typeId;
        private String city;
        private List<GameListBean> gameList;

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

        public List<GameListBean> getGameList() {
            return gameList;
        }

        public void setGameList(List<GameListBean> gameList) {
            this.gameList = gameList;
        }

        public static class GameListBean {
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
    }
}
