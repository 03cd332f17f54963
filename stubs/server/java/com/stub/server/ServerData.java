// Stand-in for the app's own server (which can't be had): the in-memory data, seeded from server-data.json.
package com.stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Everything the server knows (field names = reply keys); tests change it inside synchronized (server.data()). */
public class ServerData {
    public String notice;
    public List<City> cities;
    public Settings settings;
    public Version version;
    public List<User> users;
    public List<ShopType> shopTypes;
    public List<Advert> adverts;
    public List<Shop> shops;
    public List<Goods> goods;
    public List<SpecsType> specsTypes;
    public List<Game> games;
    public RedpacketShare redpacketShare;
    public RedpacketFinish redpacketFinish;
    public List<Address> addresses;
    public List<Like> likes;
    public List<Message> messages;
    public List<Envelope> redEnvelopes;
    public List<Order> orders;
    // filled while running: access_token -> username, feedback texts, uploaded files by number
    public Map<String, String> tokens = new HashMap<>();
    public List<String> feedbacks = new ArrayList<>();
    public Map<Integer, byte[]> uploads = new HashMap<>();

    public static class City {
        public String name, extra1, descs;
    }

    public static class Settings {
        public double urgentDeliveryPrice;
        public int deliveryRange;
    }

    public static class Version {
        public String currVersionCode, currVersion, note, updateUrl;
        public int isShow, isForce;
    }

    public static class User {
        public String username, password, name, telPhone, avatar, alipay, alipayRealName, tenpay, tenpayRealName;
        public int user_type;
        public double money;
    }

    public static class ShopType {
        public long id;
        public String name, code, descs, link, imageUrl = "";
        public int isLink, linkType;
    }

    public static class Advert {
        public long id;
        public String title, link, imageUrl = "";
    }

    public static class Shop {
        public long id, typeId;
        public String shopName, affiche, descs, shopPhone, appointmentTime, city, imageUrl = "";
        public int isDaoDian, isPeiSong, isWork;
        public double lat, lng, startFree, yunfei, packetPrice;
    }

    public static class Goods {
        public long id, shopId, categoryId;
        public String name, descs, imageUrl = "";
        public double price, originalPrice;
        public int stock;
    }

    public static class SpecsType {
        public long id, shopId;
        public String name;
        public List<Specs> specsList;
    }

    public static class Specs {
        public long id;
        public String name;
    }

    public static class Game {
        public long id, shopId, startTime, endTime;
        public int bossType, canEnjoyTimes, gameType;
        public String name, descs, note, shopUsername;
        public List<Rule> ruleList;
    }

    public static class Rule {
        public long id, goodsId;
        public String name;
        public double rang, award;
    }

    public static class RedpacketShare {
        public long startTime, endTime;
        public double sharePrice;
    }

    public static class RedpacketFinish {
        public long id, startTime, endTime;
        public String name;
        public double minRate, maxRate;
    }

    public static class Address {
        public long id;
        public String username, name, phone, address, province, city, county;
        public double lat, lng;
    }

    public static class Like {
        public String username;
        public long shopId;
    }

    public static class Message {
        public long id, createTime;
        public String username, title, content;
    }

    public static class Envelope {
        public long id, endTime;
        public String username, name;
        public double price, priceRang;
        public int packetType, isUsed;
    }

    public static class OrderGoods {
        public long goodsId;
        public String name;
        public double totalPrice;
        public int totalCount;
    }

    public static class StatusRecord {
        public int orderStatus;
        public String statusName;
        public long createTime;
    }

    public static class Order {
        public String orderNo, username, address, phone, contactName, cancelReason, comment, specs, channelType, tradeNo;
        public long shopId, createTime, addressId;
        public int orderStatus, isComment, isApplyCancel;
        public Integer isZiQu, score;
        public double yunfei, packetPrice, discountPrice, totalPrice;
        public Double redpacketPrice; // the after-order red packet, drawn on the first ask and then kept
        public List<OrderGoods> goods = new ArrayList<>();
        public List<StatusRecord> statusList = new ArrayList<>();
    }
}
