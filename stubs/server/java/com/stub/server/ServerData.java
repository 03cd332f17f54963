// Stand-in for the app's own server (which can't be had): the in-memory data, seeded from server-data.json.
package com.stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the stand-in server knows. Public fields so an in-process test can read or change a record
 * (always inside {@code synchronized (server.data())} while the server runs).
 */
public class ServerData {
    public String notice;
    public List<City> cities = new ArrayList<>();
    public Settings settings = new Settings();
    public Version version = new Version();
    public List<User> users = new ArrayList<>();
    public List<ShopType> shopTypes = new ArrayList<>();
    public List<Advert> adverts = new ArrayList<>();
    public List<Shop> shops = new ArrayList<>();
    public List<Goods> goods = new ArrayList<>();
    public List<SpecsType> specsTypes = new ArrayList<>();
    public List<Game> games = new ArrayList<>();
    public RedpacketShare redpacketShare = new RedpacketShare();
    public RedpacketFinish redpacketFinish = new RedpacketFinish();
    public List<Address> addresses = new ArrayList<>();
    public List<Like> likes = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<Envelope> redEnvelopes = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    /** Filled while running: access_token -> username, feedback texts, uploaded files by number. */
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
        public long id;
        public String username, password, name, telPhone, avatar;
        public int user_type;
        public double money;
        public String alipay, alipayRealName, tenpay, tenpayRealName;
    }

    public static class ShopType {
        public long id;
        public String name, code, descs, imageUrl, link;
        public int isLink, linkType;
    }

    public static class Advert {
        public long id;
        public String title, imageUrl, link;
    }

    public static class Shop {
        public long id;
        public String shopName, imageUrl, affiche, descs, shopPhone, appointmentTime, city, county;
        public int isDaoDian, isPeiSong, isWork, sales;
        public double lat, lng, startFree, yunfei, packetPrice;
        public long typeId;
    }

    public static class Goods {
        public long id, shopId, categoryId;
        public String name, imageUrl, descs;
        public double price, originalPrice;
        public int stock;
    }

    public static class SpecsType {
        public long id, shopId;
        public String name;
        public List<Specs> specsList = new ArrayList<>();
    }

    public static class Specs {
        public long id;
        public String name;
    }

    public static class Game {
        public long id, shopId, startTime, endTime;
        public int bossType, canEnjoyTimes, gameType;
        public String name, descs, note, shopUsername;
        public List<Rule> ruleList = new ArrayList<>();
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
        public double price;
        public int totalCount;
    }

    public static class StatusRecord {
        public int orderStatus;
        public long createTime;
    }

    public static class Order {
        public String orderNo, username;
        public long shopId, createTime, addressId;
        public int orderStatus, isComment, isApplyCancel;
        public Integer isZiQu;
        public double yunfei, packetPrice, discountPrice, totalPrice;
        public List<OrderGoods> goods = new ArrayList<>();
        public String address, phone, contactName, cancelReason, comment, specs, channelType, tradeNo;
        public Integer score;
        public Long gameId, gameRuleId, zengId, redEnvelopesId;
        /** The after-order red packet of this order, computed on the first ask and then kept. */
        public Double redpacketPrice;
        public List<StatusRecord> statusList = new ArrayList<>();
    }
}
