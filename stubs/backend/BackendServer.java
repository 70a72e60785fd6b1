package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the app's backend, and through it for the SMS gateway (codes are printed on
 * stdout), the push service (a queue polled at /push), Baidu's web geocoder (/geocoder, reached as
 * an HTTP proxy) and billing (orders stay unpaid unless a test calls markOrderPaid). In-memory
 * state; one server instance is one fresh world.
 */
public class BackendServer {
    private static final String BASE = "/xly/webcloud/";
    private static final Set<String> FREE = Set.of("user/register", "user/send_register_sms_code",
            "user/register_by_sms_code", "user/login", "config/configs", "deviceuser/newuser",
            "config/is_city_free");
    private static final int FRIEND_PAGE = 20;
    /** A day's track at one point a minute fits in one page. */
    private static final int HISTORY_PAGE = 1440;
    /** What Gson's default Date adapter reads back (its ISO-8601 fallback). */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    /** City centres (lng, lat) for the geocoder. */
    private static final Map<String, double[]> CITIES = Map.of(
            "北京", new double[]{116.4074, 39.9042}, "上海", new double[]{121.4737, 31.2304},
            "广州", new double[]{113.2644, 23.1291}, "深圳", new double[]{114.0579, 22.5431},
            "杭州", new double[]{120.1551, 30.2741}, "南京", new double[]{118.7969, 32.0603},
            "成都", new double[]{104.0665, 30.5723}, "武汉", new double[]{114.3054, 30.5931},
            "重庆", new double[]{106.5516, 29.5630}, "天津", new double[]{117.2010, 39.0842});
    private static final List<Product> PRODUCTS = List.of(
            product("LOCATION_MONTH", 18, 30, 1, "MONTH"),
            product("LOCATION_YEAR", 98, 216, 1, "YEAR"),
            product("LOCATION_FOREVER", 168, 298, 0, null));

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final HttpServer server;
    private final Map<String, User> users = new HashMap<>();
    /** token → user name */
    private final Map<String, String> tokens = new HashMap<>();
    /** phone → last code sent */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<Long, FriendRequest> requests = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    /** alias → messages not yet polled */
    private final Map<String, List<Map<String, Object>>> pushes = new HashMap<>();
    private boolean smsRegistration = Boolean.getBoolean("backend.sms");
    private long nextId = 1;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE, ex -> send(ex, gson.toJson(api(ex))));
        server.createContext("/push", ex -> send(ex, gson.toJson(poll(query(ex).get("alias")))));
        // Only the address parameter is read and every other one is ignored, so no access key is
        // checked, as Baidu's geocoder does.
        server.createContext("/geocoder", ex -> send(ex, gson.toJson(geocode(query(ex).get("address")))));
        server.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("backend.port", 18080);
        start(port);
        System.out.println("Backend replacement listening on http://127.0.0.1:" + port + "/");
    }

    /** Billing's answer for a test: the order is paid and the buyer gets the product's features. */
    public synchronized void markOrderPaid(String orderNo) {
        Order order = orders.get(orderNo);
        order.payStatus = "PAID";
        Map<String, Long> owned = order.user.features;
        for (ProductFeature f : order.product.productFeatures()) {
            if (!f.limitExpireTime()) {
                owned.put(f.feature(), null);
            } else if (!owned.containsKey(f.feature()) || owned.get(f.feature()) != null) {
                // A later current end is extended rather than replaced.
                long from = Math.max(System.currentTimeMillis(), owned.getOrDefault(f.feature(), 0L));
                owned.put(f.feature(), Instant.ofEpochMilli(from).atZone(ZoneId.systemDefault())
                        .plus(f.expireLength(), ChronoUnit.valueOf(f.expireUnit() + "S")).toInstant().toEpochMilli());
            }
        }
    }

    /** Billing's answer for a test: REFUNDED or CLOSED. */
    public synchronized void markOrderStatus(String orderNo, String status) {
        orders.get(orderNo).payStatus = status;
    }

    /** The last SMS code sent to the phone. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized void setSmsRegistration(boolean on) {
        smsRegistration = on;
    }

    private synchronized Reply api(HttpExchange ex) throws IOException {
        JsonObject in = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), UTF_8)).getAsJsonObject();
        String path = ex.getRequestURI().getPath().substring(BASE.length());
        User me = users.get(tokens.get(get(in, "token", String.class)));
        if (me == null && !FREE.contains(path)) {
            return fail(900, "请先登录");
        }
        String name = get(in, "userName", String.class);
        String password = get(in, "password", String.class);
        User other = users.get(get(in, "otherUserName", String.class));
        switch (path) {
            case "user/register":
                return register(name, password);
            case "user/send_register_sms_code": {
                String code = String.format("%06d", random.nextInt(1_000_000));
                smsCodes.put(get(in, "phone", String.class), code);
                System.out.println("SMS to " + get(in, "phone", String.class) + ": 验证码 " + code);
                return ok(null);
            }
            case "user/register_by_sms_code": {
                String phone = get(in, "phone", String.class);
                String code = get(in, "smsCode", String.class);
                if (code == null || !code.equals(smsCodes.get(phone))) {
                    return fail(1, "验证码错误");
                }
                Reply reply = register(name, password);
                if (reply.code() == 0) {
                    smsCodes.remove(phone);
                }
                return reply;
            }
            case "user/login": {
                User user = users.get(name);
                if (user == null || !user.password.equals(password)) {
                    return fail(1, "用户名或密码错误");
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, user.name);
                return ok(map("userName", user.name, "token", token, "configs", configs(),
                        "userFeatures", features(user)));
            }
            case "user/delete_user_by_self":
                if (!me.password.equals(password)) {
                    return fail(1, "密码错误");
                }
                users.remove(me.name);
                users.values().forEach(u -> u.friends.remove(me.name));
                requests.values().removeIf(r -> r.userName.equals(me.name) || r.otherUserName.equals(me.name));
                orders.values().removeIf(o -> o.user == me);
                pushes.remove(me.name);
                return ok(null);
            case "user/user_features":
                return ok(features(me));
            case "friend/request_friend": {
                if (other == null) {
                    return fail(101, "该用户不存在");
                }
                if (other == me || me.friends.containsKey(other.name)) {
                    return fail(1, other == me ? "不能添加自己为好友" : "你们已经是好友");
                }
                FriendRequest request = new FriendRequest(nextId++, me.name, other.name,
                        get(in, "requestRemark", String.class), get(in, "friendRemark", String.class));
                requests.put(request.id, request);
                push(other.name, "friend_request", request);
                return ok(null);
            }
            case "friend/process_request": {
                FriendRequest request = requests.get(get(in, "requestId", Long.class));
                if (request == null || !request.otherUserName.equals(me.name) || !"PENDING".equals(request.requestStatus)) {
                    return fail(1, "好友请求不存在");
                }
                boolean accept = get(in, "accept", Boolean.class);
                request.requestStatus = accept ? "ACCEPT" : "DENIED";
                if (accept) {
                    users.get(request.userName).friends.put(me.name, request.friendRemark);
                    me.friends.putIfAbsent(request.userName, null);
                }
                push(request.userName, "friend_reply", request);
                return ok(null);
            }
            case "friend/friend_list":
                return ok(page(me.friends.entrySet().stream()
                        .map(f -> map("userName", f.getKey(), "friendRemark", f.getValue())).toList(),
                        get(in, "pageIndex", Integer.class), FRIEND_PAGE));
            case "friend/is_not_friend":
                return other == null ? fail(101, "该用户不存在")
                        : me.friends.containsKey(other.name) ? fail(102, "你们已经是好友") : ok(null);
            case "location/add_location": {
                long time = get(in, "locationTime", Long.class);
                me.locations.add(new Location(nextId++, time == 0 ? System.currentTimeMillis() : time,
                        get(in, "latituide", Double.class), get(in, "logituide", Double.class),
                        get(in, "address", String.class), get(in, "netName", String.class)));
                return ok(null);
            }
            case "location/update_location_time":
                if (!me.locations.isEmpty()) {
                    me.locations.get(me.locations.size() - 1).time = System.currentTimeMillis();
                }
                return ok(null);
            case "location/last_location": {
                String refusal = refusal(me, other);
                if (refusal != null) {
                    return fail(1, refusal);
                }
                List<Location> all = other.locations;
                return ok(all.isEmpty() ? map() : view(other, all.get(all.size() - 1), me.friends.get(other.name)));
            }
            case "location/history": {
                String refusal = refusal(me, other);
                if (refusal != null) {
                    return fail(1, refusal);
                }
                LocalDate day = LocalDate.parse(get(in, "day", String.class));
                long from = day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                long to = day.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                return ok(page(other.locations.stream().filter(l -> l.time >= from && l.time < to)
                        .sorted(Comparator.comparingLong(l -> l.time))
                        .map(l -> view(other, l, me.friends.get(other.name))).toList(),
                        get(in, "pageIndex", Integer.class), HISTORY_PAGE));
            }
            case "location/set_sharing_my_location":
                me.shareLocation = get(in, "share", Boolean.class);
                if (!me.shareLocation) {
                    for (String friend : me.friends.keySet()) {
                        push(friend, "sharing", map("userName", me.name, "shareLocation", false,
                                "appPackage", get(in, "application", String.class)));
                    }
                }
                return ok(null);
            case "location/is_user_location_shared": {
                User user = users.get(get(in, "queryUserName", String.class));
                return user == null ? fail(101, "该用户不存在") : ok(user.shareLocation);
            }
            case "location/ask_for_friend_location":
                if (other == null || !me.friends.containsKey(other.name)) {
                    return fail(1, "对方不是您的好友");
                }
                push(other.name, "ask_location", map("friendUserName", me.name,
                        "friendRemark", other.friends.get(me.name), "requestCode", get(in, "requestCode", Integer.class)));
                return ok(null);
            case "location/reply_ask_for_friend_location":
                if (other == null) {
                    return fail(101, "该用户不存在");
                }
                push(other.name, "reply_location", map("friendUserName", me.name,
                        "friendRemark", other.friends.get(me.name), "requestCode", get(in, "requestCode", Integer.class),
                        "agreement", get(in, "agreement", Boolean.class)));
                return ok(null);
            case "config/configs":
                return ok(configs());
            case "config/is_city_free":
                return ok(false);
            case "deviceuser/newuser":
                System.out.println("New device user: " + get(in, "application", String.class));
                return ok(null);
            case "product/list": {
                String feature = get(in, "feature", String.class);
                return ok(PRODUCTS.stream().filter(p -> p.productFeatures().stream()
                        .anyMatch(f -> f.feature().equals(feature))).toList());
            }
            case "order/confirm_order": {
                Product product = PRODUCTS.stream()
                        .filter(p -> p.productNo().equals(get(in, "productNo", String.class))).findFirst().orElse(null);
                if (product == null) {
                    return fail(1, "商品不存在");
                }
                Order order = new Order("O" + System.currentTimeMillis() + nextId++, me, product);
                orders.put(order.orderNo, order);
                // What the payment SDK would get; unsigned, since no payment provider stands behind it.
                Map<String, Object> payParams = "WXPAY_APP".equals(get(in, "payType", String.class))
                        ? map("prepayid", order.orderNo, "package", "Sign=WXPay", "noncestr", UUID.randomUUID().toString(),
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                        : map("out_trade_no", order.orderNo, "total_amount", String.valueOf(product.price()),
                        "subject", product.productNo());
                return ok(map("orderNo", order.orderNo, "payParams", payParams));
            }
            case "order/order_status": {
                Order order = orders.get(get(in, "orderNo", String.class));
                return order == null || order.user != me ? fail(1, "订单不存在")
                        : ok(map("orderNo", order.orderNo, "payStatus", order.payStatus));
            }
            default:
                return fail(404, "未知接口");
        }
    }

    private Reply register(String name, String password) {
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            return fail(1, "用户名或密码不能为空");
        }
        if (users.containsKey(name)) {
            return fail(1, "用户名已存在");
        }
        users.put(name, new User(name, password));
        return ok(null);
    }

    /** Why me may not see other's locations, or null when they may. */
    private static String refusal(User me, User other) {
        if (other == me) {
            return null;
        }
        if (other == null || !me.friends.containsKey(other.name)) {
            return "对方不是您的好友";
        }
        return other.shareLocation ? null : "对方已关闭位置共享";
    }

    private Map<String, Object> configs() {
        return map("need_sms_verification_code", String.valueOf(smsRegistration),
                "app_download_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/download",
                "wxappId", "YOUR_WECHAT_APP_ID", "disableAlipay", "false",
                "dw_show_addfriend_tip", "true", "ischarge", "true");
    }

    private static List<Map<String, Object>> features(User user) {
        return user.features.entrySet().stream().map(f -> map("feature", f.getKey(),
                "expireTime", f.getValue() == null ? null : time(f.getValue()))).toList();
    }

    /** A LocationHistory; friendRemark is the viewer's remark for the owner. */
    private static Map<String, Object> view(User owner, Location l, String friendRemark) {
        return map("id", l.id, "userName", owner.name, "friendRemark", friendRemark, "locationTime", time(l.time),
                "latituide", l.latituide, "logituide", l.logituide, "address", l.address, "netName", l.netName);
    }

    private static Map<String, Object> page(List<?> all, int index, int size) {
        int from = Math.min(index * size, all.size());
        return map("content", all.subList(from, Math.min(from + size, all.size())),
                "totalPages", (all.size() + size - 1) / size);
    }

    private synchronized List<Map<String, Object>> poll(String alias) {
        List<Map<String, Object>> queued = pushes.remove(alias);
        return queued == null ? List.of() : queued;
    }

    private void push(String alias, String kind, Object bean) {
        pushes.computeIfAbsent(alias, a -> new ArrayList<>()).add(map("title", kind, "msg", gson.toJson(bean)));
    }

    /** A city not in the table gets an empty result list, as the web geocoder answers no match. */
    private static Map<String, Object> geocode(String address) {
        // Only the ten city names in CITIES resolve, matched as whole strings after one trailing 市
        // is cut, so "北京市" finds 北京 but "北京市海淀区" gets no match, where Baidu's geocoder resolves
        // full street addresses.
        double[] at = address == null ? null : CITIES.get(address.replaceFirst("市$", ""));
        // A hit carries only the location, while Baidu's answer also gives precision, confidence
        // and level fields.
        return at == null ? map("status", "INVALID", "result", List.of())
                : map("status", "OK", "result", map("location", map("lng", at[0], "lat", at[1])));
    }

    /**
     * The query's parameters, percent-decoded as UTF-8. Unescaped non-ASCII never gets here: the
     * JDK server answers 400 to it, so clients send the URL's ASCII form.
     */
    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> params = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange ex, String json) throws IOException {
        byte[] body = json.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private <T> T get(JsonObject in, String key, Class<T> type) {
        return gson.fromJson(in.get(key), type);
    }

    private static String time(long millis) {
        return TIME.format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
    }

    /** An ordered JSON object from key, value pairs; null values are left out of the JSON. */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static Reply ok(Object data) {
        return new Reply(0, "成功", data);
    }

    private static Reply fail(int code, String message) {
        return new Reply(code, message, null);
    }

    private static Product product(String no, int price, int oldPrice, int length, String unit) {
        return new Product(no, price, oldPrice,
                List.of(new ProductFeature("LOCATION", false, null, unit != null, length, unit)));
    }

    /** The envelope of every answer. */
    private record Reply(int code, String message, Object data) {
    }

    /** ProductVO and ProductFeatureVO as JSON. */
    private record Product(String productNo, int price, int oldPrice, List<ProductFeature> productFeatures) {
    }

    private record ProductFeature(String feature, boolean limitAmount, String amountDesc,
                                  boolean limitExpireTime, int expireLength, String expireUnit) {
    }

    private static class User {
        final String name;
        final String password;
        boolean shareLocation = true;
        /** friend's name → this user's remark for them (null when none) */
        final Map<String, String> friends = new LinkedHashMap<>();
        final List<Location> locations = new ArrayList<>();
        /** feature → end time in ms, null = no end */
        final Map<String, Long> features = new LinkedHashMap<>();

        User(String name, String password) {
            this.name = name;
            this.password = password;
        }
    }

    /** A JPushBean as JSON: userName asked otherUserName. */
    private static class FriendRequest {
        final long id;
        final String userName;
        final String otherUserName;
        String requestStatus = "PENDING";
        final String requestRemark;
        /** The requester's remark for the other user. */
        final String friendRemark;

        FriendRequest(long id, String userName, String otherUserName, String requestRemark, String friendRemark) {
            this.id = id;
            this.userName = userName;
            this.otherUserName = otherUserName;
            this.requestRemark = requestRemark;
            this.friendRemark = friendRemark;
        }
    }

    private static class Location {
        final long id;
        long time;
        final double latituide;
        final double logituide;
        final String address;
        final String netName;

        Location(long id, long time, double latituide, double logituide, String address, String netName) {
            this.id = id;
            this.time = time;
            this.latituide = latituide;
            this.logituide = logituide;
            this.address = address;
            this.netName = netName;
        }
    }

    private static class Order {
        final String orderNo;
        String payStatus = "PENDING";
        final User user;
        final Product product;

        Order(String orderNo, User user, Product product) {
            this.orderNo = orderNo;
            this.user = user;
            this.product = product;
        }
    }
}
