// Stand-in for the app's own server (which can't be had): loopback HTTP server answering the app's API from ServerData.
package com.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The app's server on 127.0.0.1. Every request is a POST with form fields (multipart for /upload/image); every reply
 * is {"status":1,"info":{..}}, {"status":1,"data":[..]} or {"status":0,"error":".."}.
 */
public class StubServer {

    private static final List<String> NEED_TOKEN = Arrays.asList("redpacket/price", "user/balance", "order/cancelApply",
            "shop/like", "order/payCallBack", "order/list", "order/finish", "order/submit", "order/statusList",
            "order/detail", "order/evaluate", "address/list", "shop/likeList", "feedback", "user/withdraw",
            "user/recharge", "message/list", "redEnvelopes/list", "upload/image");

    private final Gson gson = new Gson();
    private final ServerData data;
    private final HttpServer http;
    private long lastCreateTime;
    private int orderSeq;

    private StubServer(ServerData data, HttpServer http) {
        this.data = data;
        this.http = http;
    }

    /** Starts a server on 127.0.0.1:port with fresh seed data read from server-data.json on the classpath. */
    public static StubServer start(int port) throws IOException {
        ServerData data;
        try (InputStream in = StubServer.class.getResourceAsStream("/server-data.json")) {
            data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), ServerData.class);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer server = new StubServer(data, http);
        server.prepare();
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The live data (in-process hook), e.g. {@code data().version.currVersionCode = "11"}. */
    public ServerData data() {
        return data;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("StubServer listening on http://127.0.0.1:" + port + "/");
    }

    /** Fills what the data file leaves out of the seed orders: totals, address snapshots and status histories. */
    private void prepare() {
        for (ServerData.Order o : data.orders) {
            double goods = 0;
            for (ServerData.OrderGoods g : o.goods) {
                goods = d(goods).add(d(g.totalPrice)).doubleValue();
            }
            o.totalPrice = total(goods, o.packetPrice, o.yunfei, o.discountPrice);
            ServerData.Address a = first(data.addresses, x -> x.id == o.addressId && x.username.equals(o.username));
            ServerData.User u = user(o.username);
            o.address = a != null ? a.address : "";
            o.contactName = a != null ? a.name : u.name;
            o.phone = a != null ? a.phone : u.telPhone;
            int state = o.orderStatus; // a seed state (1, 2, 19 or 9) is reached along 1, 2, 19, 9
            int[] path = {1, 2, 19, 9};
            for (int i = 0; i == 0 || path[i - 1] != state; i++) {
                addStatus(o, path[i]);
                o.statusList.get(i).createTime = o.createTime + i * 600000L;
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object reply;
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            byte[] raw = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/form-data")) {
                parseMultipart(raw, ct, p, files);
            } else {
                for (String pair : new String(raw, StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
            synchronized (data) {
                reply = route(ex.getRequestURI().getPath().substring(1), p, files);
            }
            if (reply == null) {
                code = 404;
                reply = fail("接口不存在");
            }
        } catch (Refusal e) {
            reply = fail(e.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            reply = fail("服务器错误: " + e);
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Text parts go to p, parts with a filename to files. */
    private static void parseMultipart(byte[] raw, String ct, Map<String, String> p, Map<String, byte[]> files) {
        String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        Pattern name = Pattern.compile(" name=\"([^\"]*)\"");
        // ISO-8859-1 keeps one char per byte: parts are cut as text and turned back into the same bytes
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(part);
            if (head < 0 || !m.find() || m.start() > head) {
                continue;
            }
            byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, head).contains("filename=")) {
                files.put(m.group(1), content);
            } else {
                p.put(m.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private Object route(String path, Map<String, String> p, Map<String, byte[]> files) {
        String token = str(p, "access_token");
        ServerData.User user = data.tokens.containsKey(token) ? user(data.tokens.get(token)) : null;
        check(user != null || !NEED_TOKEN.contains(path), "请先登录");
        Supplier<ServerData.Shop> shop = () -> need(first(data.shops, s -> s.id == num(p, "shopId")), "店铺不存在");
        Supplier<ServerData.Order> order = () -> need(first(data.orders, o -> o.orderNo.equals(str(p, "orderNo"))
                && o.username.equals(user.username)), "订单不存在");
        switch (path) {
            case "platform/games": return list(gamesOf(0));
            case "redpacket/finishInfo": return info(data.redpacketFinish);
            case "redpacket/price": return redpacketPrice(user, order.get(), p);
            case "user/balance": return info(pick(user, "money", "alipay", "alipayRealName", "tenpay", "tenpayRealName"));
            case "city/list": return cityList(str(p, "code"));
            case "shop/recommend": return shops(user, p, has(p, "lat") && has(p, "lng"));
            case "redpacket/share": return info(data.redpacketShare);
            case "order/cancelApply": return cancelApply(order.get(), p);
            case "shop/list": return shops(user, p, "1".equals(str(p, "orderType"))); // 1 筛选: nearest first
            case "settings": {
                JsonObject m = tree(data.settings);
                m.addProperty("hasOrder", user != null && hasOrder(user) ? 1 : 0);
                return info(m);
            }
            case "shop/games": return list(gamesOf(shop.get().id));
            case "advert/list": return list(data.adverts);
            case "shop/types": return shopTypes(user);
            case "shop/goods": {
                long id = shop.get().id;
                return list(where(data.goods, g -> g.shopId == id));
            }
            case "shop/like": return likeShop(user, shop.get());
            case "shop/specsTypes": {
                long id = shop.get().id;
                return list(where(data.specsTypes, t -> t.shopId == id));
            }
            case "order/payCallBack": return payCallBack(order.get(), p);
            case "order/list": return orderList(user, p);
            case "order/finish": {
                check(order.get().orderStatus == 19, "订单未送达，不能确认完成");
                return addStatus(order.get(), 9);
            }
            case "order/submit": return submitOrder(user, shop.get(), p);
            case "order/statusList": return list(order.get().statusList);
            case "order/detail": return info(orderJson(order.get()));
            case "order/evaluate": return evaluateOrder(order.get(), p);
            case "version": return info(data.version);
            case "user/login": return login(p);
            case "address/list": return list(where(data.addresses, a -> a.username.equals(user.username)));
            case "shop/likeList": return likeList(user);
            case "feedback": {
                check(has(p, "content"), "请输入反馈内容");
                data.feedbacks.add(str(p, "content"));
                return ok();
            }
            case "user/withdraw": return changeMoney(user, num(p, "money"), true);
            case "user/recharge": return changeMoney(user, num(p, "money"), false);
            case "message/list": return messageList(user);
            case "redEnvelopes/list": return list(where(data.redEnvelopes, e -> e.username.equals(user.username)));
            case "upload/image": return upload(files.get("file"));
            default: return null;
        }
    }

    /** The after-order red packet of one order: drawn once from its total, kept, and credited as an envelope. */
    private Object redpacketPrice(ServerData.User user, ServerData.Order o, Map<String, String> p) {
        ServerData.RedpacketFinish rf = data.redpacketFinish;
        check(num(p, "gameId") == rf.id, "红包活动不存在");
        if (o.redpacketPrice == null) {
            long now = System.currentTimeMillis();
            check(now >= rf.startTime && now <= rf.endTime, "红包活动已结束");
            double rate = rf.minRate + new Random(o.orderNo.hashCode()).nextDouble() * (rf.maxRate - rf.minRate);
            o.redpacketPrice = Math.max(0.01, d(o.totalPrice * rate).setScale(2, RoundingMode.HALF_UP).doubleValue());
            ServerData.Envelope e = new ServerData.Envelope();
            e.id = data.redEnvelopes.stream().mapToLong(x -> x.id).max().orElse(0) + 1;
            e.username = user.username;
            e.name = rf.name;
            e.price = o.redpacketPrice;
            e.packetType = 2;
            e.endTime = now + 30L * 24 * 3600 * 1000;
            data.redEnvelopes.add(e);
        }
        return info(obj("id", rf.id, "price", o.redpacketPrice));
    }

    private Object cityList(String code) {
        if ("-22".equals(code)) {
            return list(data.cities);
        }
        check("-10".equals(code), "参数错误");
        ServerData.City notice = new ServerData.City();
        notice.name = "公告";
        notice.descs = data.notice;
        return list(Arrays.asList(notice));
    }

    /** Shops of the city sent, of a category and with a keyword in the name; by distance from lat/lng or by id; paged. */
    private Object shops(ServerData.User user, Map<String, String> p, boolean byDistance) {
        String city = str(p, "city"), typeId = str(p, "typeId"), content = str(p, "content");
        List<ServerData.Shop> shops = where(data.shops, s -> (city.isEmpty() || cityName(city).equals(cityName(s.city)))
                && (typeId.isEmpty() || "0".equals(typeId) || num(p, "typeId") == s.typeId)
                && (content.isEmpty() || s.shopName.contains(content)));
        double lat = num(p, "lat"), lng = num(p, "lng");
        shops.sort(byDistance ? Comparator.comparingDouble(s -> distanceKm(lat, lng, s.lat, s.lng))
                : Comparator.comparingLong(s -> s.id));
        int page = Math.max(1, (int) num(p, "page"));
        int size = num(p, "size") > 0 ? (int) num(p, "size") : 20;
        int from = Math.min(shops.size(), (page - 1) * size);
        List<JsonObject> list = new ArrayList<>();
        for (ServerData.Shop s : shops.subList(from, Math.min(shops.size(), from + size))) {
            list.add(shopJson(s, user));
        }
        return list(list);
    }

    private JsonObject shopJson(ServerData.Shop s, ServerData.User user) {
        JsonObject m = tree(s);
        m.addProperty("isLike", user != null && like(user, s) != null ? 1 : 0);
        m.add("gameList", gson.toJsonTree(gamesOf(s.id)));
        return m;
    }

    /** The campaigns of one shop (0: the platform's), each rule with its goods as goodsInfo. */
    private List<JsonObject> gamesOf(long shopId) {
        List<JsonObject> list = new ArrayList<>();
        for (ServerData.Game g : where(data.games, x -> x.shopId == shopId)) {
            JsonObject m = tree(g);
            JsonArray rules = m.getAsJsonArray("ruleList");
            for (int i = 0; i < g.ruleList.size(); i++) {
                long goodsId = g.ruleList.get(i).goodsId;
                ServerData.Goods goods = first(data.goods, x -> x.id == goodsId);
                if (goods != null) {
                    rules.get(i).getAsJsonObject().add("goodsInfo", tree(goods));
                }
            }
            list.add(m);
        }
        return list;
    }

    private Object shopTypes(ServerData.User user) {
        List<JsonObject> list = new ArrayList<>();
        for (ServerData.ShopType t : data.shopTypes) {
            JsonObject m = tree(t);
            ServerData.Shop s = first(data.shops, x -> (t.linkType == 2 || t.linkType == 4) && t.link.equals("" + x.id));
            if (s != null) {
                m.add("shopInfo", shopJson(s, user));
            }
            list.add(m);
        }
        return list(list);
    }

    private ServerData.Like like(ServerData.User user, ServerData.Shop s) {
        return first(data.likes, l -> l.shopId == s.id && l.username.equals(user.username));
    }

    private Object likeShop(ServerData.User user, ServerData.Shop s) {
        ServerData.Like like = like(user, s);
        if (like != null) {
            data.likes.remove(like);
        } else {
            like = new ServerData.Like();
            like.username = user.username;
            like.shopId = s.id;
            data.likes.add(like);
        }
        return info(obj("isLike", like(user, s) != null ? 1 : 0));
    }

    private Object likeList(ServerData.User user) {
        List<JsonObject> list = new ArrayList<>();
        for (ServerData.Like l : where(data.likes, x -> x.username.equals(user.username))) {
            ServerData.Shop s = first(data.shops, x -> x.id == l.shopId);
            if (s != null) {
                list.add(shopJson(s, user));
            }
        }
        return list(list);
    }

    private Object submitOrder(ServerData.User user, ServerData.Shop shop, Map<String, String> p) {
        check(shop.isWork != 0, "商家休息中");
        String isZiQu = str(p, "isZiQu");
        boolean delivery = "0".equals(isZiQu);
        check(delivery || "1".equals(isZiQu) || "2".equals(isZiQu), "请选择配送方式");
        check(delivery ? shop.isPeiSong == 1 : shop.isDaoDian == 1, delivery ? "该店铺不支持配送" : "该店铺不支持到店自取");
        ServerData.Address address = null;
        if (delivery) {
            address = need(first(data.addresses, a -> a.id == num(p, "deliveryId") && a.username.equals(user.username)), "请选择地址");
            check(distanceKm(address.lat, address.lng, shop.lat, shop.lng) <= data.settings.deliveryRange, "超出配送范围");
        }
        JsonObject[] cart, specsSent;
        try {
            cart = gson.fromJson(str(p, "goodsJson"), JsonObject[].class);
            specsSent = has(p, "specsJson") ? gson.fromJson(str(p, "specsJson"), JsonObject[].class) : null;
        } catch (RuntimeException e) {
            throw new Refusal("商品信息错误");
        }
        // goods: prices from the shop's own list, counts from the cart
        ServerData.Order o = new ServerData.Order();
        Map<ServerData.Goods, Integer> counts = new LinkedHashMap<>();
        double goodsTotal = 0;
        for (JsonObject c : cart == null ? new JsonObject[0] : cart) {
            ServerData.Goods g = need(first(data.goods, x -> x.id == num(c, "goodsId") && x.shopId == shop.id), "商品不存在");
            int n = (int) num(c, "number");
            if (n > 0) {
                check(counts.merge(g, n, Integer::sum) <= g.stock, g.name + "库存不足");
                double price = d(g.price).multiply(new BigDecimal(n)).doubleValue();
                o.goods.add(orderGoods(g, n, price, g.name));
                goodsTotal = d(goodsTotal).add(d(price)).doubleValue();
            }
        }
        check(!o.goods.isEmpty(), "请选择商品");
        check(!delivery || goodsTotal >= shop.startFree, "未达到起送价");
        boolean firstOrder = !hasOrder(user);
        long now = System.currentTimeMillis();
        // reduction campaign (gameType 1 full reduction, 3 first-order reduction)
        ServerData.Rule reduction = has(p, "gameId")
                ? rule(p, "gameId", "gameRuleId", shop, goodsTotal, firstOrder, now, 1) : null;
        // gift campaign (gameType 2 full gift, 4 first-order gift): the gift goes into the order at no charge
        ServerData.Rule gift = has(p, "zengId") ? rule(p, "zengId", "zengxID", shop, goodsTotal, firstOrder, now, 2) : null;
        StringBuilder specs = new StringBuilder();
        for (JsonObject sj : specsSent == null ? new JsonObject[0] : specsSent) {
            ServerData.SpecsType t = first(data.specsTypes, x -> x.id == num(sj, "specsTypeId") && x.shopId == shop.id);
            ServerData.Specs sp = need(t == null ? null : first(t.specsList, x -> x.id == num(sj, "specsId")), "规格不存在");
            specs.append(specs.length() > 0 ? "," : "").append(t.name).append(':').append(sp.name);
        }
        ServerData.Envelope envelope = null;
        if (has(p, "redEnvelopesId")) {
            envelope = need(first(data.redEnvelopes, e -> e.id == num(p, "redEnvelopesId")
                    && e.username.equals(user.username)), "红包不存在");
            check(envelope.isUsed != 1, "红包已使用");
            check(envelope.endTime >= now, "红包已过期");
            check(goodsTotal >= envelope.priceRang, "未达到红包使用条件");
        }
        // all checks passed: store
        o.orderNo = now + String.format("%03d", ++orderSeq % 1000);
        o.username = user.username;
        o.shopId = shop.id;
        o.createTime = lastCreateTime = Math.max(now, lastCreateTime + 1);
        o.isZiQu = Integer.parseInt(isZiQu);
        if (gift != null) {
            ServerData.Goods g = first(data.goods, x -> x.id == gift.goodsId);
            o.goods.add(orderGoods(g, 1, 0, g.name + "(赠)"));
        }
        counts.forEach((g, n) -> g.stock -= n);
        o.packetPrice = shop.packetPrice;
        o.yunfei = delivery ? shop.yunfei : 0;
        o.discountPrice = d(reduction == null ? 0 : reduction.award).add(d(envelope == null ? 0 : envelope.price)).doubleValue();
        o.totalPrice = total(goodsTotal, o.packetPrice, o.yunfei, o.discountPrice);
        o.addressId = address == null ? 0 : address.id;
        o.address = address == null ? "" : address.address;
        o.contactName = address == null ? user.name : address.name;
        o.phone = address == null ? user.telPhone : address.phone;
        o.specs = specs.toString();
        if (envelope != null) {
            envelope.isUsed = 1;
        }
        addStatus(o, 1);
        o.statusList.get(0).createTime = o.createTime;
        data.orders.add(o);
        return info(obj("orderNo", o.orderNo, "totalPrice", o.totalPrice));
    }

    /** The campaign (a platform one or this shop's) and rule sent, of gameType type or its first-order kind type + 2. */
    private ServerData.Rule rule(Map<String, String> p, String gameKey, String ruleKey, ServerData.Shop shop,
                                 double goodsTotal, boolean firstOrder, long now, int type) {
        ServerData.Game g = first(data.games, x -> x.id == num(p, gameKey) && (x.shopId == 0 || x.shopId == shop.id));
        ServerData.Rule r = g == null ? null : first(g.ruleList, x -> x.id == num(p, ruleKey));
        check(r != null && (g.gameType == type || g.gameType == type + 2), "活动不存在");
        check(now >= g.startTime && now <= g.endTime, "活动已结束");
        check(g.gameType == type || firstOrder, "仅限首单");
        check(goodsTotal >= r.rang, "未满足活动条件");
        return r;
    }

    private static ServerData.OrderGoods orderGoods(ServerData.Goods g, int count, double totalPrice, String name) {
        ServerData.OrderGoods og = new ServerData.OrderGoods();
        og.goodsId = g.id;
        og.name = name;
        og.totalPrice = totalPrice;
        og.totalCount = count;
        return og;
    }

    private Object payCallBack(ServerData.Order o, Map<String, String> p) {
        check(o.orderStatus == 1, "订单已支付");
        o.channelType = str(p, "channelType");
        o.tradeNo = str(p, "tradeNo");
        return addStatus(o, 2);
    }

    /** The user's orders older than the createTime cursor ("0": from the newest), newest first, size of them. */
    private Object orderList(ServerData.User user, Map<String, String> p) {
        long cursor = (long) num(p, "createTime");
        List<ServerData.Order> mine = where(data.orders, o -> o.username.equals(user.username)
                && (cursor <= 0 || o.createTime < cursor));
        mine.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        int size = num(p, "size") > 0 ? (int) num(p, "size") : 10;
        List<JsonObject> list = new ArrayList<>();
        for (ServerData.Order o : mine.subList(0, Math.min(mine.size(), size))) {
            list.add(orderJson(o));
        }
        return list(list);
    }

    private Object cancelApply(ServerData.Order o, Map<String, String> p) {
        check(has(p, "cancelReason"), "请选择退款原因");
        check(o.orderStatus == 2 || o.orderStatus == 19, "当前订单不能申请退款");
        o.cancelReason = str(p, "cancelReason");
        o.isApplyCancel = 1;
        return addStatus(o, 20);
    }

    private Object evaluateOrder(ServerData.Order o, Map<String, String> p) {
        check(o.orderStatus == 9, "订单未完成，不能评价");
        check(o.isComment != 1, "订单已评价");
        int score = (int) num(p, "score");
        check(score >= 1 && score <= 5, "请评分");
        o.score = score;
        o.comment = str(p, "content");
        o.isComment = 1;
        return ok();
    }

    /** The stored order plus its shop's name, phone and image, its state's name and its goods count. */
    private JsonObject orderJson(ServerData.Order o) {
        ServerData.Shop s = first(data.shops, x -> x.id == o.shopId);
        JsonObject m = tree(o);
        m.remove("statusList");
        m.addProperty("shopName", s == null ? "" : s.shopName);
        m.addProperty("shopPhone", s == null ? "" : s.shopPhone);
        m.addProperty("shopImageUrl", s == null ? "" : s.imageUrl);
        m.addProperty("orderStatusName", statusName(o.orderStatus));
        m.addProperty("totalCount", o.goods.stream().mapToInt(g -> g.totalCount).sum());
        return m;
    }

    private static String statusName(int state) {
        switch (state) {
            case 1: return "待支付";
            case 2: return "已支付，等待商家配送或到店";
            case 9: return "已完成";
            case 19: return "商家已送达";
            case 20: return "申请退款中";
            default: return "处理中";
        }
    }

    /** Moves the order to a new state now, recording it in its status list. */
    private static Object addStatus(ServerData.Order o, int state) {
        ServerData.StatusRecord r = new ServerData.StatusRecord();
        r.orderStatus = o.orderStatus = state;
        r.statusName = statusName(state);
        r.createTime = System.currentTimeMillis();
        o.statusList.add(r);
        return ok();
    }

    private Object login(Map<String, String> p) {
        check(has(p, "username") && has(p, "password"), "请输入用户名和密码");
        ServerData.User u = user(str(p, "username"));
        check(u != null && u.password.equals(str(p, "password")), "用户名或密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        data.tokens.put(token, u.username);
        JsonObject m = pick(u, "username", "name", "telPhone", "avatar", "user_type");
        m.addProperty("access_token", token);
        m.addProperty("hasOrder", hasOrder(u) ? 1 : 0);
        return info(m);
    }

    private Object changeMoney(ServerData.User u, double money, boolean withdraw) {
        check(money > 0, "金额错误");
        check(!withdraw || money <= u.money, "余额不足");
        u.money = d(u.money).add(d(withdraw ? -money : money)).doubleValue();
        return ok();
    }

    private Object messageList(ServerData.User user) {
        List<ServerData.Message> mine = where(data.messages, m -> m.username.isEmpty() || m.username.equals(user.username));
        mine.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        return list(mine);
    }

    private Object upload(byte[] file) {
        check(file != null && file.length > 0, "请选择图片");
        int n = data.uploads.size() + 1;
        data.uploads.put(n, file);
        return info(obj("url", "http://127.0.0.1:" + http.getAddress().getPort() + "/upload/" + n + ".jpg"));
    }

    /** A refusal: answered as {"status":0,"error":message}. */
    private static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    private static void check(boolean ok, String error) {
        if (!ok) {
            throw new Refusal(error);
        }
    }

    private static <T> T need(T value, String error) {
        check(value != null, error);
        return value;
    }

    private ServerData.User user(String username) {
        return first(data.users, u -> u.username.equals(username));
    }

    private boolean hasOrder(ServerData.User user) {
        return first(data.orders, o -> o.username.equals(user.username)) != null;
    }

    private static <T> List<T> where(List<T> all, Predicate<T> keep) {
        return all.stream().filter(keep).collect(Collectors.toCollection(ArrayList::new));
    }

    private static <T> T first(List<T> all, Predicate<T> keep) {
        return all.stream().filter(keep).findFirst().orElse(null);
    }

    private JsonObject tree(Object o) {
        return gson.toJsonTree(o).getAsJsonObject();
    }

    /** Only these fields of a record. */
    private JsonObject pick(Object o, String... keys) {
        JsonObject all = tree(o), m = new JsonObject();
        for (String k : keys) {
            m.add(k, all.get(k));
        }
        return m;
    }

    /** A JSON object of these keys and values. */
    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok() {
        return obj("status", 1);
    }

    private static Map<String, Object> info(Object info) {
        return obj("status", 1, "info", info);
    }

    private static Map<String, Object> list(List<?> list) {
        return obj("status", 1, "data", list);
    }

    private static Map<String, Object> fail(String error) {
        return obj("status", 0, "error", error);
    }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    /** A value was sent: not empty, "0" or "null". */
    private static boolean has(Map<String, String> p, String k) {
        String v = str(p, k);
        return !v.isEmpty() && !"0".equals(v) && !"null".equals(v);
    }

    /** A number sent, NaN when missing or not a number. */
    private static double num(Map<String, String> p, String k) {
        try {
            return Double.parseDouble(str(p, k));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static double num(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : Double.NaN;
    }

    private static BigDecimal d(double v) {
        return new BigDecimal(Double.toString(v));
    }

    /** goods + packing fee + delivery fee - discount, at least 0.01. */
    private static double total(double goods, double packetPrice, double yunfei, double discount) {
        return Math.max(0.01, d(goods).add(d(packetPrice)).add(d(yunfei)).subtract(d(discount)).doubleValue());
    }

    /** A city name without its one trailing 市: "北京市" and "北京" name the same city. */
    private static String cityName(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    /** Kilometres between two points (flat-earth approximation, fine at city scale). */
    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return 6371.0 * Math.sqrt(x * x + y * y);
    }
}
