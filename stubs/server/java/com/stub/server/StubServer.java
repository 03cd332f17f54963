// Stand-in for the app's own server (which can't be had): loopback HTTP server answering the app's API from ServerData.
package com.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The app's server on 127.0.0.1. Every request is a POST with form fields (multipart for /upload/image); every reply
 * is {"status":1,"info":{..}}, {"status":1,"data":[..]} or {"status":0,"error":".."}.
 */
public class StubServer {

    private static final String NEED_LOGIN = "请先登录";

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
        InputStream in = StubServer.class.getResourceAsStream("/server-data.json");
        if (in == null) {
            throw new IOException("server-data.json not on the classpath");
        }
        try {
            data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), ServerData.class);
        } finally {
            in.close();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final StubServer server = new StubServer(data, http);
        server.prepare();
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The live data (in-process hook), e.g. {@code data().version.currVersionCode = "11"}. */
    public ServerData data() {
        return data;
    }

    /** The stored order with this number, or null (in-process hook). */
    public ServerData.Order order(String orderNo) {
        synchronized (data) {
            return findOrder(orderNo);
        }
    }

    /** The user record with this username, or null (in-process hook). */
    public ServerData.User user(String username) {
        synchronized (data) {
            return findUser(username);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("StubServer listening on http://127.0.0.1:" + port + "/");
    }

    // ------------------------------------------------------------------ seed preparation

    /** Fills what the data file leaves out: order totals, snapshot addresses and status histories. */
    private void prepare() {
        for (ServerData.Order o : data.orders) {
            if (o.totalPrice == 0) {
                double goods = 0;
                for (ServerData.OrderGoods g : o.goods) {
                    goods = add(goods, mul(g.price, g.totalCount));
                }
                o.totalPrice = Math.max(0.01, add(add(goods, o.packetPrice), sub(o.yunfei, o.discountPrice)));
            }
            ServerData.Address a = findAddress(o.username, o.addressId);
            ServerData.User u = findUser(o.username);
            if (o.address == null) {
                o.address = a != null ? a.address : "";
                o.contactName = a != null ? a.name : u.name;
                o.phone = a != null ? a.phone : u.telPhone;
            }
            if (o.statusList.isEmpty()) {
                int[] path = o.orderStatus == 1 ? new int[]{1} : o.orderStatus == 2 ? new int[]{1, 2}
                        : o.orderStatus == 19 ? new int[]{1, 2, 19} : o.orderStatus == 9 ? new int[]{1, 2, 19, 9}
                        : new int[]{1, 2, o.orderStatus};
                for (int i = 0; i < path.length; i++) {
                    addStatus(o, path[i], o.createTime + i * 600000L);
                }
            }
            if (o.orderStatus == 20) {
                o.isApplyCancel = 1;
            }
        }
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        int code = 200;
        String type = "application/json;charset=UTF-8";
        byte[] body;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/upload/") && path.endsWith(".jpg")) {
                byte[] file;
                synchronized (data) {
                    file = data.uploads.get(parseInt(path.substring(8, path.length() - 4), -1));
                }
                send(ex, file == null ? 404 : 200, "image/jpeg", file == null ? new byte[0] : file);
                return;
            }
            Map<String, String> p = new HashMap<>();
            byte[] raw = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> files = new HashMap<>();
            if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(raw, ct, p, files);
            } else {
                parseForm(new String(raw, StandardCharsets.UTF_8), p);
            }
            if (ex.getRequestURI().getRawQuery() != null) {
                parseForm(ex.getRequestURI().getRawQuery(), p);
            }
            synchronized (data) {
                reply = route(path.startsWith("/") ? path.substring(1) : path, p, files);
            }
            if (reply == null) {
                code = 404;
                reply = gson.toJson(fail("接口不存在"));
            }
        } catch (RuntimeException e) {
            code = 500;
            reply = gson.toJson(fail("服务器错误: " + e));
        }
        body = reply.getBytes(StandardCharsets.UTF_8);
        send(ex, code, type, body);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Splits a multipart/form-data body: text parts go to p, parts with a filename to files. */
    private static void parseMultipart(byte[] raw, String ct, Map<String, String> p, Map<String, byte[]> files) {
        int b = ct.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = ct.substring(b + 9).split(";")[0].trim();
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, delim, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            int contentEnd = next - 2; // the CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - (headEnd + 4))];
            System.arraycopy(raw, headEnd + 4, content, 0, content.length);
            String name = headerValue(head, "name");
            if (name != null) {
                if (headerValue(head, "filename") != null) {
                    files.put(name, content);
                } else {
                    p.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String head, String key) {
        String lower = head.toLowerCase();
        int i = lower.indexOf("; " + key + "=\"");
        if (i < 0) {
            i = lower.indexOf(";" + key + "=\"");
            if (i < 0) {
                return null;
            }
            i -= 1;
        }
        int s = i + key.length() + 4;
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static int indexOf(byte[] a, byte[] x, int from) {
        outer:
        for (int i = from; i <= a.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) {
                if (a[i + j] != x[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ routing

    private String route(String path, Map<String, String> p, Map<String, byte[]> files) {
        ServerData.User user = data.tokens.containsKey(str(p, "access_token"))
                ? findUser(data.tokens.get(str(p, "access_token"))) : null;
        Object r;
        switch (path) {
            // ApiChilemoActions
            case "platform/games": r = platformGames(); break;
            case "redpacket/finishInfo": r = redpacketFinishInfo(); break;
            case "redpacket/price": r = user == null ? fail(NEED_LOGIN) : redpacketPrice(user, p); break;
            case "user/balance": r = user == null ? fail(NEED_LOGIN) : balance(user); break;
            case "city/list": r = cityList(p); break;
            case "shop/recommend": r = shopRecommend(user, p); break;
            case "redpacket/share": r = redpacketShare(); break;
            case "order/cancelApply": r = user == null ? fail(NEED_LOGIN) : orderCancelApply(user, p); break;
            // ApiHomeActions
            case "shop/list": r = shopList(user, p); break;
            case "settings": r = settings(user); break;
            case "shop/games": r = shopGames(p); break;
            case "advert/list": r = adverts(); break;
            case "shop/types": r = shopTypes(user); break;
            case "shop/goods": r = shopGoods(p); break;
            case "shop/like": r = user == null ? fail(NEED_LOGIN) : likeShop(user, p); break;
            case "shop/specsTypes": r = specsTypes(p); break;
            // ApiOrderActions
            case "order/payCallBack": r = user == null ? fail(NEED_LOGIN) : payCallBack(user, p); break;
            case "order/list": r = user == null ? fail(NEED_LOGIN) : orderList(user, p); break;
            case "order/finish": r = user == null ? fail(NEED_LOGIN) : finishOrder(user, p); break;
            case "order/submit": r = user == null ? fail(NEED_LOGIN) : submitOrder(user, p); break;
            case "order/statusList": r = user == null ? fail(NEED_LOGIN) : orderStatusList(user, p); break;
            case "order/detail": r = user == null ? fail(NEED_LOGIN) : orderDetail(user, p); break;
            case "order/evaluate": r = user == null ? fail(NEED_LOGIN) : evaluateOrder(user, p); break;
            // ApiMineActions
            case "version": r = info(versionJson()); break;
            case "user/login": r = login(p); break;
            case "address/list": r = user == null ? fail(NEED_LOGIN) : addressList(user); break;
            case "shop/likeList": r = user == null ? fail(NEED_LOGIN) : likeList(user); break;
            case "feedback": r = user == null ? fail(NEED_LOGIN) : feedback(p); break;
            case "user/withdraw": r = user == null ? fail(NEED_LOGIN) : withdraw(user, p); break;
            case "user/recharge": r = user == null ? fail(NEED_LOGIN) : recharge(user, p); break;
            case "message/list": r = user == null ? fail(NEED_LOGIN) : messageList(user); break;
            case "redEnvelopes/list": r = user == null ? fail(NEED_LOGIN) : envelopeList(user); break;
            case "upload/image": r = user == null ? fail(NEED_LOGIN) : upload(files); break;
            default: return null;
        }
        return gson.toJson(r);
    }

    // ------------------------------------------------------------------ platform, red packets, cities

    private Object platformGames() {
        List<Object> list = new ArrayList<>();
        for (ServerData.Game g : data.games) {
            if (g.shopId == 0) {
                list.add(gameJson(g));
            }
        }
        return list(list);
    }

    private Object redpacketFinishInfo() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", data.redpacketFinish.id);
        m.put("name", data.redpacketFinish.name);
        m.put("startTime", data.redpacketFinish.startTime);
        m.put("endTime", data.redpacketFinish.endTime);
        return info(m);
    }

    /** The after-order red packet of one order: drawn once from its total, kept, and credited as an envelope. */
    private Object redpacketPrice(ServerData.User user, Map<String, String> p) {
        ServerData.Order o = findOrder(str(p, "orderNo"));
        if (o == null || !o.username.equals(user.username)) {
            return fail("订单不存在");
        }
        ServerData.RedpacketFinish rf = data.redpacketFinish;
        if (parseLong(str(p, "gameId"), -1) != rf.id) {
            return fail("红包活动不存在");
        }
        if (o.redpacketPrice == null) {
            long now = System.currentTimeMillis();
            if (now < rf.startTime || now > rf.endTime) {
                return fail("红包活动已结束");
            }
            double rate = rf.minRate + new Random(o.orderNo.hashCode()).nextDouble() * (rf.maxRate - rf.minRate);
            o.redpacketPrice = Math.max(0.01, round(o.totalPrice * rate));
            ServerData.Envelope e = new ServerData.Envelope();
            e.id = nextEnvelopeId();
            e.username = user.username;
            e.name = rf.name;
            e.price = o.redpacketPrice;
            e.priceRang = 0;
            e.packetType = 2;
            e.isUsed = 0;
            e.endTime = now + 30L * 24 * 3600 * 1000;
            data.redEnvelopes.add(e);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", rf.id);
        m.put("price", o.redpacketPrice);
        return info(m);
    }

    private Object redpacketShare() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("startTime", data.redpacketShare.startTime);
        m.put("endTime", data.redpacketShare.endTime);
        m.put("sharePrice", data.redpacketShare.sharePrice);
        return info(m);
    }

    private Object cityList(Map<String, String> p) {
        String code = str(p, "code");
        List<Object> list = new ArrayList<>();
        if ("-22".equals(code)) {
            for (ServerData.City c : data.cities) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("name", c.name);
                m.put("extra1", c.extra1);
                m.put("descs", c.descs);
                list.add(m);
            }
        } else if ("-10".equals(code)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", "公告");
            m.put("descs", data.notice);
            list.add(m);
        } else {
            return fail("参数错误");
        }
        return list(list);
    }

    private Object balance(ServerData.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("money", u.money);
        m.put("alipay", u.alipay);
        m.put("alipayRealName", u.alipayRealName);
        m.put("tenpay", u.tenpay);
        m.put("tenpayRealName", u.tenpayRealName);
        return info(m);
    }

    // ------------------------------------------------------------------ shops

    private Object shopRecommend(ServerData.User user, Map<String, String> p) {
        List<ServerData.Shop> shops = filterShops(str(p, "city"), "", "");
        sortShops(shops, has(p, "lat") && has(p, "lng") ? "1" : "", p);
        return list(shopsJson(page(shops, p), user));
    }

    private Object shopList(ServerData.User user, Map<String, String> p) {
        List<ServerData.Shop> shops = filterShops(str(p, "city"), str(p, "typeId"), str(p, "content"));
        sortShops(shops, str(p, "order"), p);
        return list(shopsJson(page(shops, p), user));
    }

    private List<ServerData.Shop> filterShops(String city, String typeId, String content) {
        List<ServerData.Shop> list = new ArrayList<>();
        for (ServerData.Shop s : data.shops) {
            if (!city.isEmpty() && !city.equals(s.city)) {
                continue;
            }
            if (!typeId.isEmpty() && !"0".equals(typeId) && parseLong(typeId, -1) != s.typeId) {
                continue;
            }
            if (!content.isEmpty() && !s.shopName.contains(content)) {
                continue;
            }
            list.add(s);
        }
        return list;
    }

    /** order "1": by distance from lat/lng, "2": start price ascending, "3": sales descending, else by id. */
    private void sortShops(List<ServerData.Shop> shops, String order, Map<String, String> p) {
        final double lat = parseDouble(str(p, "lat"), Double.NaN);
        final double lng = parseDouble(str(p, "lng"), Double.NaN);
        Comparator<ServerData.Shop> c;
        if ("1".equals(order) && !Double.isNaN(lat) && !Double.isNaN(lng)) {
            c = Comparator.comparingDouble(s -> distanceKm(lat, lng, s.lat, s.lng));
        } else if ("2".equals(order)) {
            c = Comparator.comparingDouble(s -> s.startFree);
        } else if ("3".equals(order)) {
            c = Comparator.comparingInt(s -> -s.sales);
        } else {
            c = Comparator.comparingLong(s -> s.id);
        }
        Collections.sort(shops, c);
    }

    private <T> List<T> page(List<T> list, Map<String, String> p) {
        int page = Math.max(1, parseInt(str(p, "page"), 1));
        int size = parseInt(str(p, "size"), 20);
        if (size <= 0) {
            size = 20;
        }
        int from = Math.min(list.size(), (page - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private List<Object> shopsJson(List<ServerData.Shop> shops, ServerData.User user) {
        List<Object> list = new ArrayList<>();
        for (ServerData.Shop s : shops) {
            list.add(shopJson(s, user));
        }
        return list;
    }

    private Map<String, Object> shopJson(ServerData.Shop s, ServerData.User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", s.id);
        m.put("shopName", s.shopName);
        m.put("imageUrl", s.imageUrl);
        m.put("affiche", s.affiche);
        m.put("descs", s.descs);
        m.put("shopPhone", s.shopPhone);
        m.put("isDaoDian", s.isDaoDian);
        m.put("isPeiSong", s.isPeiSong);
        m.put("isWork", s.isWork);
        m.put("isLike", user != null && findLike(user.username, s.id) != null ? 1 : 0);
        m.put("lat", s.lat);
        m.put("lng", s.lng);
        m.put("startFree", s.startFree);
        m.put("yunfei", s.yunfei);
        m.put("packetPrice", s.packetPrice);
        m.put("appointmentTime", s.appointmentTime);
        m.put("typeId", s.typeId);
        m.put("city", s.city);
        m.put("county", s.county);
        List<Object> games = new ArrayList<>();
        for (ServerData.Game g : data.games) {
            if (g.shopId == s.id) {
                games.add(gameJson(g));
            }
        }
        m.put("gameList", games);
        return m;
    }

    private Map<String, Object> gameJson(ServerData.Game g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g.id);
        m.put("bossType", g.bossType);
        m.put("canEnjoyTimes", g.canEnjoyTimes);
        m.put("descs", g.descs);
        m.put("endTime", g.endTime);
        m.put("gameType", g.gameType);
        m.put("name", g.name);
        m.put("note", g.note);
        m.put("shopId", g.shopId);
        m.put("shopUsername", g.shopUsername);
        m.put("startTime", g.startTime);
        List<Object> rules = new ArrayList<>();
        for (ServerData.Rule r : g.ruleList) {
            Map<String, Object> rm = new LinkedHashMap<>();
            rm.put("id", r.id);
            rm.put("name", r.name);
            rm.put("rang", r.rang);
            rm.put("award", r.award);
            rm.put("goodsId", r.goodsId);
            ServerData.Goods goods = findGoods(r.goodsId);
            if (goods != null) {
                Map<String, Object> gm = new LinkedHashMap<>();
                gm.put("id", goods.id);
                gm.put("name", goods.name);
                gm.put("descs", goods.descs);
                gm.put("price", goods.price);
                gm.put("originalPrice", goods.originalPrice);
                gm.put("imageUrl", goods.imageUrl);
                rm.put("goodsInfo", gm);
            }
            rules.add(rm);
        }
        m.put("ruleList", rules);
        return m;
    }

    private Object settings(ServerData.User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("urgentDeliveryPrice", data.settings.urgentDeliveryPrice);
        m.put("deliveryRange", data.settings.deliveryRange);
        m.put("hasOrder", user != null && hasOrder(user.username) ? 1 : 0);
        return info(m);
    }

    private Object shopGames(Map<String, String> p) {
        ServerData.Shop s = findShop(parseLong(str(p, "shopId"), -1));
        if (s == null) {
            return fail("店铺不存在");
        }
        List<Object> list = new ArrayList<>();
        for (ServerData.Game g : data.games) {
            if (g.shopId == s.id) {
                list.add(gameJson(g));
            }
        }
        return list(list);
    }

    private Object adverts() {
        List<Object> list = new ArrayList<>();
        for (ServerData.Advert a : data.adverts) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", a.id);
            m.put("title", a.title);
            m.put("imageUrl", a.imageUrl);
            m.put("link", a.link);
            list.add(m);
        }
        return list(list);
    }

    private Object shopTypes(ServerData.User user) {
        List<Object> list = new ArrayList<>();
        for (ServerData.ShopType t : data.shopTypes) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", t.id);
            m.put("name", t.name);
            m.put("code", t.code);
            m.put("descs", t.descs);
            m.put("imageUrl", t.imageUrl);
            m.put("isLink", t.isLink);
            m.put("linkType", t.linkType);
            m.put("link", t.link);
            ServerData.Shop s = (t.linkType == 2 || t.linkType == 4) ? findShop(parseLong(t.link, -1)) : null;
            if (s != null) {
                m.put("shopInfo", shopJson(s, user));
            }
            list.add(m);
        }
        return list(list);
    }

    private Object shopGoods(Map<String, String> p) {
        ServerData.Shop s = findShop(parseLong(str(p, "shopId"), -1));
        if (s == null) {
            return fail("店铺不存在");
        }
        List<Object> list = new ArrayList<>();
        for (ServerData.Goods g : data.goods) {
            if (g.shopId == s.id) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", g.id);
                m.put("categoryId", g.categoryId);
                m.put("name", g.name);
                m.put("price", g.price);
                m.put("originalPrice", g.originalPrice);
                m.put("stock", g.stock);
                m.put("imageUrl", g.imageUrl);
                m.put("descs", g.descs);
                list.add(m);
            }
        }
        return list(list);
    }

    private Object likeShop(ServerData.User user, Map<String, String> p) {
        ServerData.Shop s = findShop(parseLong(str(p, "shopId"), -1));
        if (s == null) {
            return fail("店铺不存在");
        }
        ServerData.Like like = findLike(user.username, s.id);
        if (like != null) {
            data.likes.remove(like);
        } else {
            like = new ServerData.Like();
            like.username = user.username;
            like.shopId = s.id;
            data.likes.add(like);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("isLike", findLike(user.username, s.id) != null ? 1 : 0);
        return info(m);
    }

    private Object specsTypes(Map<String, String> p) {
        ServerData.Shop s = findShop(parseLong(str(p, "shopId"), -1));
        if (s == null) {
            return fail("店铺不存在");
        }
        List<Object> list = new ArrayList<>();
        for (ServerData.SpecsType t : data.specsTypes) {
            if (t.shopId == s.id) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", t.id);
                m.put("name", t.name);
                List<Object> specs = new ArrayList<>();
                for (ServerData.Specs sp : t.specsList) {
                    Map<String, Object> sm = new LinkedHashMap<>();
                    sm.put("id", sp.id);
                    sm.put("name", sp.name);
                    specs.add(sm);
                }
                m.put("specsList", specs);
                list.add(m);
            }
        }
        return list(list);
    }

    private Object likeList(ServerData.User user) {
        List<Object> list = new ArrayList<>();
        for (ServerData.Like l : data.likes) {
            ServerData.Shop s = l.username.equals(user.username) ? findShop(l.shopId) : null;
            if (s != null) {
                list.add(shopJson(s, user));
            }
        }
        return list(list);
    }

    // ------------------------------------------------------------------ orders

    private Object submitOrder(ServerData.User user, Map<String, String> p) {
        ServerData.Shop shop = findShop(parseLong(str(p, "shopId"), -1));
        if (shop == null) {
            return fail("店铺不存在");
        }
        if (shop.isWork == 0) {
            return fail("商家休息中");
        }
        String isZiQu = str(p, "isZiQu");
        boolean delivery = "0".equals(isZiQu);
        if (!delivery && !"1".equals(isZiQu) && !"2".equals(isZiQu)) {
            return fail("请选择配送方式");
        }
        if (delivery && shop.isPeiSong != 1) {
            return fail("该店铺不支持配送");
        }
        if (!delivery && shop.isDaoDian != 1) {
            return fail("该店铺不支持到店自取");
        }
        ServerData.Address address = null;
        if (delivery) {
            address = findAddress(user.username, parseLong(str(p, "deliveryId"), -1));
            if (address == null) {
                return fail("请选择地址");
            }
            if (distanceKm(address.lat, address.lng, shop.lat, shop.lng) > data.settings.deliveryRange) {
                return fail("超出配送范围");
            }
        }
        // goods: prices from the shop's own list, counts from the cart
        JsonArray cart;
        try {
            JsonElement e = JsonParser.parseString(str(p, "goodsJson"));
            cart = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return fail("商品信息错误");
        }
        List<ServerData.OrderGoods> items = new ArrayList<>();
        Map<ServerData.Goods, Integer> counts = new LinkedHashMap<>();
        double goodsTotal = 0;
        for (JsonElement el : cart) {
            if (!el.isJsonObject()) {
                continue;
            }
            JsonObject o = el.getAsJsonObject();
            ServerData.Goods g = findGoods(o.has("goodsId") && !o.get("goodsId").isJsonNull() ? o.get("goodsId").getAsLong() : -1);
            int n = o.has("number") && !o.get("number").isJsonNull() ? o.get("number").getAsInt() : 0;
            if (g == null || g.shopId != shop.id) {
                return fail("商品不存在");
            }
            if (n <= 0) {
                continue;
            }
            Integer before = counts.get(g);
            counts.put(g, (before == null ? 0 : before) + n);
            ServerData.OrderGoods og = new ServerData.OrderGoods();
            og.goodsId = g.id;
            og.name = g.name;
            og.price = g.price;
            og.totalCount = n;
            items.add(og);
            goodsTotal = add(goodsTotal, mul(g.price, n));
        }
        if (items.isEmpty()) {
            return fail("请选择商品");
        }
        for (Map.Entry<ServerData.Goods, Integer> c : counts.entrySet()) {
            if (c.getKey().stock < c.getValue()) {
                return fail(c.getKey().name + "库存不足");
            }
        }
        if (delivery && goodsTotal < shop.startFree) {
            return fail("未达到起送价");
        }
        boolean firstOrder = !hasOrder(user.username);
        long now = System.currentTimeMillis();
        // reduction campaign (gameType 1 full reduction, 3 first-order reduction)
        double reduction = 0;
        ServerData.Game game = null;
        if (has(p, "gameId")) {
            game = findGame(parseLong(str(p, "gameId"), -1), shop.id);
            ServerData.Rule rule = game == null ? null : findRule(game, parseLong(str(p, "gameRuleId"), -1));
            String err = checkRule(game, rule, goodsTotal, firstOrder, now, 1, 3);
            if (err != null) {
                return fail(err);
            }
            reduction = rule.award;
        }
        // gift campaign (gameType 2 full gift, 4 first-order gift): the gift goes into the order at no charge
        ServerData.Game zeng = null;
        ServerData.Goods gift = null;
        if (has(p, "zengId")) {
            zeng = findGame(parseLong(str(p, "zengId"), -1), shop.id);
            ServerData.Rule rule = zeng == null ? null : findRule(zeng, parseLong(str(p, "zengxID"), -1));
            String err = checkRule(zeng, rule, goodsTotal, firstOrder, now, 2, 4);
            if (err != null) {
                return fail(err);
            }
            gift = findGoods(rule.goodsId);
        }
        // specs
        StringBuilder specs = new StringBuilder();
        if (has(p, "specsJson")) {
            JsonArray arr;
            try {
                arr = JsonParser.parseString(str(p, "specsJson")).getAsJsonArray();
            } catch (RuntimeException e) {
                return fail("规格信息错误");
            }
            for (JsonElement el : arr) {
                JsonObject o = el.getAsJsonObject();
                ServerData.SpecsType t = findSpecsType(o.has("specsTypeId") ? o.get("specsTypeId").getAsLong() : -1, shop.id);
                ServerData.Specs sp = null;
                if (t != null) {
                    for (ServerData.Specs x : t.specsList) {
                        if (o.has("specsId") && x.id == o.get("specsId").getAsLong()) {
                            sp = x;
                        }
                    }
                }
                if (sp == null) {
                    return fail("规格不存在");
                }
                specs.append(specs.length() > 0 ? "," : "").append(t.name).append(':').append(sp.name);
            }
        }
        // red envelope
        ServerData.Envelope envelope = null;
        if (has(p, "redEnvelopesId")) {
            envelope = findEnvelope(parseLong(str(p, "redEnvelopesId"), -1));
            if (envelope == null || !envelope.username.equals(user.username)) {
                return fail("红包不存在");
            }
            if (envelope.isUsed == 1) {
                return fail("红包已使用");
            }
            if (envelope.endTime < now) {
                return fail("红包已过期");
            }
            if (goodsTotal < envelope.priceRang) {
                return fail("未达到红包使用条件");
            }
        }
        // all checks passed: store
        ServerData.Order o = new ServerData.Order();
        o.orderNo = String.valueOf(now) + String.format("%03d", ++orderSeq % 1000);
        o.username = user.username;
        o.shopId = shop.id;
        o.orderStatus = 1;
        o.createTime = Math.max(now, lastCreateTime + 1);
        lastCreateTime = o.createTime;
        o.isZiQu = Integer.parseInt(isZiQu);
        o.goods = items;
        if (gift != null) {
            ServerData.OrderGoods og = new ServerData.OrderGoods();
            og.goodsId = gift.id;
            og.name = gift.name + "(赠)";
            og.price = 0;
            og.totalCount = 1;
            o.goods.add(og);
        }
        for (Map.Entry<ServerData.Goods, Integer> c : counts.entrySet()) {
            c.getKey().stock -= c.getValue();
        }
        o.packetPrice = shop.packetPrice;
        o.yunfei = delivery ? shop.yunfei : 0;
        double envelopePrice = envelope == null ? 0 : envelope.price;
        o.discountPrice = add(reduction, envelopePrice);
        o.totalPrice = Math.max(0.01, sub(add(add(goodsTotal, o.packetPrice), o.yunfei), o.discountPrice));
        if (address != null) {
            o.addressId = address.id;
            o.address = address.address;
            o.contactName = address.name;
            o.phone = address.phone;
        } else {
            o.address = "";
            o.contactName = user.name;
            o.phone = user.telPhone;
        }
        o.specs = specs.toString();
        o.gameId = game == null ? null : game.id;
        o.gameRuleId = game == null ? null : parseLong(str(p, "gameRuleId"), -1);
        o.zengId = zeng == null ? null : zeng.id;
        if (envelope != null) {
            envelope.isUsed = 1;
            o.redEnvelopesId = envelope.id;
        }
        addStatus(o, 1, o.createTime);
        data.orders.add(o);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderNo", o.orderNo);
        m.put("totalPrice", o.totalPrice);
        return info(m);
    }

    /** Checks a campaign and its rule for an order; null when it applies. */
    private String checkRule(ServerData.Game g, ServerData.Rule r, double goodsTotal, boolean firstOrder, long now,
                             int type, int firstType) {
        if (g == null || r == null || (g.gameType != type && g.gameType != firstType)) {
            return "活动不存在";
        }
        if (now < g.startTime || now > g.endTime) {
            return "活动已结束";
        }
        if (g.gameType == firstType && !firstOrder) {
            return "仅限首单";
        }
        if (goodsTotal < r.rang) {
            return "未满足活动条件";
        }
        return null;
    }

    private Object payCallBack(ServerData.User user, Map<String, String> p) {
        ServerData.Order o = userOrder(user, p);
        if (o == null) {
            return fail("订单不存在");
        }
        if (o.orderStatus != 1) {
            return fail("订单已支付");
        }
        o.channelType = str(p, "channelType");
        o.tradeNo = str(p, "tradeNo");
        addStatus(o, 2, System.currentTimeMillis());
        o.orderStatus = 2;
        return ok();
    }

    private Object orderList(ServerData.User user, Map<String, String> p) {
        long cursor = parseLong(str(p, "createTime"), 0);
        List<ServerData.Order> mine = new ArrayList<>();
        for (ServerData.Order o : data.orders) {
            if (o.username.equals(user.username) && (cursor == 0 || o.createTime < cursor)) {
                mine.add(o);
            }
        }
        mine.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        int size = parseInt(str(p, "size"), 10);
        List<Object> list = new ArrayList<>();
        for (ServerData.Order o : mine.subList(0, Math.min(mine.size(), size <= 0 ? 10 : size))) {
            list.add(orderJson(o));
        }
        return list(list);
    }

    private Object finishOrder(ServerData.User user, Map<String, String> p) {
        ServerData.Order o = userOrder(user, p);
        if (o == null) {
            return fail("订单不存在");
        }
        if (o.orderStatus != 19) {
            return fail("订单未送达，不能确认完成");
        }
        addStatus(o, 9, System.currentTimeMillis());
        o.orderStatus = 9;
        return ok();
    }

    private Object orderCancelApply(ServerData.User user, Map<String, String> p) {
        ServerData.Order o = userOrder(user, p);
        if (o == null) {
            return fail("订单不存在");
        }
        if (!has(p, "cancelReason")) {
            return fail("请选择退款原因");
        }
        if (o.orderStatus != 2 && o.orderStatus != 19) {
            return fail("当前订单不能申请退款");
        }
        o.cancelReason = str(p, "cancelReason");
        o.isApplyCancel = 1;
        addStatus(o, 20, System.currentTimeMillis());
        o.orderStatus = 20;
        return ok();
    }

    private Object orderStatusList(ServerData.User user, Map<String, String> p) {
        ServerData.Order o = userOrder(user, p);
        if (o == null) {
            return fail("订单不存在");
        }
        List<Object> list = new ArrayList<>();
        for (ServerData.StatusRecord s : o.statusList) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderStatus", s.orderStatus);
            m.put("statusName", statusName(s.orderStatus));
            m.put("createTime", s.createTime);
            list.add(m);
        }
        return list(list);
    }

    private Object orderDetail(ServerData.User user, Map<String, String> p) {
        ServerData.Order o = userOrder(user, p);
        if (o == null) {
            return fail("订单不存在");
        }
        Map<String, Object> m = orderJson(o);
        m.put("address", o.address == null ? "" : o.address);
        m.put("phone", o.phone);
        m.put("contactName", o.contactName);
        m.put("yunfei", o.yunfei);
        m.put("packetPrice", o.packetPrice);
        m.put("discountPrice", o.discountPrice);
        m.put("cancelReason", o.cancelReason);
        m.put("isApplyCancel", o.isApplyCancel);
        m.put("specs", o.specs);
        return info(m);
    }

    private Object evaluateOrder(ServerData.User user, Map<String, String> p) {
        ServerData.Order o = userOrder(user, p);
        if (o == null) {
            return fail("订单不存在");
        }
        if (o.orderStatus != 9) {
            return fail("订单未完成，不能评价");
        }
        if (o.isComment == 1) {
            return fail("订单已评价");
        }
        int score = parseInt(str(p, "score"), 0);
        if (score < 1 || score > 5) {
            return fail("请评分");
        }
        o.score = score;
        o.comment = str(p, "content");
        o.isComment = 1;
        return ok();
    }

    private Map<String, Object> orderJson(ServerData.Order o) {
        ServerData.Shop s = findShop(o.shopId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderNo", o.orderNo);
        m.put("shopId", o.shopId);
        m.put("shopName", s == null ? "" : s.shopName);
        m.put("shopPhone", s == null ? "" : s.shopPhone);
        m.put("shopImageUrl", s == null ? "" : s.imageUrl);
        m.put("orderStatus", o.orderStatus);
        m.put("orderStatusName", statusName(o.orderStatus));
        m.put("createTime", o.createTime);
        m.put("isZiQu", o.isZiQu);
        int count = 0;
        List<Object> goods = new ArrayList<>();
        for (ServerData.OrderGoods g : o.goods) {
            count += g.totalCount;
            Map<String, Object> gm = new LinkedHashMap<>();
            gm.put("name", g.name);
            gm.put("totalPrice", mul(g.price, g.totalCount));
            gm.put("totalCount", g.totalCount);
            goods.add(gm);
        }
        m.put("totalCount", count);
        m.put("totalPrice", o.totalPrice);
        m.put("isComment", o.isComment);
        m.put("goods", goods);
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

    private static void addStatus(ServerData.Order o, int state, long time) {
        ServerData.StatusRecord r = new ServerData.StatusRecord();
        r.orderStatus = state;
        r.createTime = time;
        o.statusList.add(r);
    }

    // ------------------------------------------------------------------ account

    private Map<String, Object> versionJson() {
        ServerData.Version v = data.version;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("currVersionCode", v.currVersionCode);
        m.put("currVersion", v.currVersion);
        m.put("note", v.note);
        m.put("isShow", v.isShow);
        m.put("isForce", v.isForce);
        m.put("updateUrl", v.updateUrl);
        return m;
    }

    private Object login(Map<String, String> p) {
        ServerData.User u = findUser(str(p, "username"));
        if (!has(p, "username") || !has(p, "password")) {
            return fail("请输入用户名和密码");
        }
        if (u == null || !u.password.equals(str(p, "password"))) {
            return fail("用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        data.tokens.put(token, u.username);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("access_token", token);
        m.put("username", u.username);
        m.put("name", u.name);
        m.put("telPhone", u.telPhone);
        m.put("avatar", u.avatar);
        m.put("user_type", u.user_type);
        return info(m);
    }

    private Object addressList(ServerData.User user) {
        List<Object> list = new ArrayList<>();
        for (ServerData.Address a : data.addresses) {
            if (a.username.equals(user.username)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", a.id);
                m.put("name", a.name);
                m.put("phone", a.phone);
                m.put("address", a.address);
                m.put("province", a.province);
                m.put("city", a.city);
                m.put("county", a.county);
                m.put("lat", a.lat);
                m.put("lng", a.lng);
                list.add(m);
            }
        }
        return list(list);
    }

    private Object feedback(Map<String, String> p) {
        if (!has(p, "content")) {
            return fail("请输入反馈内容");
        }
        data.feedbacks.add(str(p, "content"));
        return ok();
    }

    private Object withdraw(ServerData.User u, Map<String, String> p) {
        double money = parseDouble(str(p, "money"), -1);
        if (!(money > 0)) {
            return fail("金额错误");
        }
        if (money > u.money) {
            return fail("余额不足");
        }
        u.money = sub(u.money, money);
        return ok();
    }

    private Object recharge(ServerData.User u, Map<String, String> p) {
        double money = parseDouble(str(p, "money"), -1);
        if (!(money > 0)) {
            return fail("金额错误");
        }
        u.money = add(u.money, money);
        return ok();
    }

    private Object messageList(ServerData.User user) {
        List<ServerData.Message> mine = new ArrayList<>();
        for (ServerData.Message msg : data.messages) {
            if (msg.username == null || msg.username.isEmpty() || msg.username.equals(user.username)) {
                mine.add(msg);
            }
        }
        mine.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        List<Object> list = new ArrayList<>();
        for (ServerData.Message msg : mine) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", msg.id);
            m.put("title", msg.title);
            m.put("content", msg.content);
            m.put("createTime", msg.createTime);
            list.add(m);
        }
        return list(list);
    }

    private Object envelopeList(ServerData.User user) {
        List<Object> list = new ArrayList<>();
        for (ServerData.Envelope e : data.redEnvelopes) {
            if (e.username.equals(user.username)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", e.id);
                m.put("name", e.name);
                m.put("price", e.price);
                m.put("priceRang", e.priceRang);
                m.put("packetType", e.packetType);
                m.put("isUsed", e.isUsed);
                m.put("endTime", e.endTime);
                list.add(m);
            }
        }
        return list(list);
    }

    private Object upload(Map<String, byte[]> files) {
        byte[] file = files.get("file");
        if (file == null || file.length == 0) {
            return fail("请选择图片");
        }
        int n = data.uploads.size() + 1;
        data.uploads.put(n, file);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("url", "http://127.0.0.1:" + getPort() + "/upload/" + n + ".jpg");
        return info(m);
    }

    // ------------------------------------------------------------------ lookups

    private ServerData.User findUser(String username) {
        for (ServerData.User u : data.users) {
            if (u.username.equals(username)) {
                return u;
            }
        }
        return null;
    }

    private ServerData.Shop findShop(long id) {
        for (ServerData.Shop s : data.shops) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    private ServerData.Goods findGoods(long id) {
        for (ServerData.Goods g : data.goods) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    /** A platform campaign or one of this shop's. */
    private ServerData.Game findGame(long id, long shopId) {
        for (ServerData.Game g : data.games) {
            if (g.id == id && (g.shopId == 0 || g.shopId == shopId)) {
                return g;
            }
        }
        return null;
    }

    private static ServerData.Rule findRule(ServerData.Game g, long id) {
        for (ServerData.Rule r : g.ruleList) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    private ServerData.SpecsType findSpecsType(long id, long shopId) {
        for (ServerData.SpecsType t : data.specsTypes) {
            if (t.id == id && t.shopId == shopId) {
                return t;
            }
        }
        return null;
    }

    private ServerData.Address findAddress(String username, long id) {
        for (ServerData.Address a : data.addresses) {
            if (a.id == id && a.username.equals(username)) {
                return a;
            }
        }
        return null;
    }

    private ServerData.Like findLike(String username, long shopId) {
        for (ServerData.Like l : data.likes) {
            if (l.shopId == shopId && l.username.equals(username)) {
                return l;
            }
        }
        return null;
    }

    private ServerData.Envelope findEnvelope(long id) {
        for (ServerData.Envelope e : data.redEnvelopes) {
            if (e.id == id) {
                return e;
            }
        }
        return null;
    }

    private long nextEnvelopeId() {
        long max = 0;
        for (ServerData.Envelope e : data.redEnvelopes) {
            max = Math.max(max, e.id);
        }
        return max + 1;
    }

    private ServerData.Order findOrder(String orderNo) {
        for (ServerData.Order o : data.orders) {
            if (o.orderNo.equals(orderNo)) {
                return o;
            }
        }
        return null;
    }

    private ServerData.Order userOrder(ServerData.User user, Map<String, String> p) {
        ServerData.Order o = findOrder(str(p, "orderNo"));
        return o != null && o.username.equals(user.username) ? o : null;
    }

    private boolean hasOrder(String username) {
        for (ServerData.Order o : data.orders) {
            if (o.username.equals(username)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ small helpers

    private static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 1);
        return m;
    }

    private static Map<String, Object> info(Object info) {
        Map<String, Object> m = ok();
        m.put("info", info);
        return m;
    }

    private static Map<String, Object> list(List<Object> list) {
        Map<String, Object> m = ok();
        m.put("data", list);
        return m;
    }

    private static Map<String, Object> fail(String error) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 0);
        m.put("error", error);
        return m;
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

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static double parseDouble(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static double round(double v) {
        return new BigDecimal(Double.toString(v)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static double add(double a, double b) {
        return new BigDecimal(Double.toString(a)).add(new BigDecimal(Double.toString(b))).doubleValue();
    }

    private static double sub(double a, double b) {
        return new BigDecimal(Double.toString(a)).subtract(new BigDecimal(Double.toString(b))).doubleValue();
    }

    private static double mul(double a, int n) {
        return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(n)).doubleValue();
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return r * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
