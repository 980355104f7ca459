// A stand-in of the app's backend for tests and local runs, not the real service.
// It answers the paths of Entity/HttpPostService on 127.0.0.1, keeps its state in memory and is
// seeded from stubs/server/seed.json (relative to the working directory; override with
// -Dstubserver.seed=PATH). Start: new StubServer(0).start(); getPort(); stop(); or main(port).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer extends NanoHTTPD {
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
    static final Set<String> AUTH = new HashSet<>(Arrays.asList(("user/getUserInfo user/saveAvatar user/editPassword "
            + "user/editUserInfo user/rebind shopping/myCart shopping/addcart shopping/delcart order/getTotAmount "
            + "order/submitOrder pay/payOrder order/myOrder order/orderDetail order/cancleOrder order/confirmReceipt "
            + "order/applyRefund order/commentOrder address/userAddr address/userDefaultAddr address/defAddr "
            + "address/removeAddressById address/saveAddress collection/collect collection/getCollectionList "
            + "collection/removeCollection xinjiInquire/addInquire xinjiInquire/myInquire record/forumAdd "
            + "record/createComment needs/saveNeeds needs/deleteNeeds").split(" ")));
    static final List<String> AFTER_SALE = Arrays.asList("200", "210", "220", "230");

    // State, reachable by tests (e.g. orderByNumber(no).addProperty("status", "20")).
    public final List<JsonObject> users, categories, shops, goods, articles, forum, needs, tools, help, areas;
    public final List<JsonObject> cart = new ArrayList<>(), addresses = new ArrayList<>(), collections = new ArrayList<>(),
            inquiries = new ArrayList<>(), forumComments = new ArrayList<>(), comments = new ArrayList<>(),
            feedback = new ArrayList<>();
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();        // order mdf -> order
    public final Map<String, String> sessions = new HashMap<>();                // SESSION cookie -> user id
    public final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>(); // phone|optType / phone -> code
    public final Map<String, byte[]> uploads = new HashMap<>();                 // files/uN.ext -> bytes
    private final Random rnd = new Random();
    private int seq = 1000;

    public StubServer(int port) throws IOException {
        super("127.0.0.1", port);
        String file = System.getProperty("stubserver.seed", "stubs/server/seed.json");
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        users = list(seed, "users"); categories = list(seed, "categories"); shops = list(seed, "shops");
        goods = list(seed, "goods"); articles = list(seed, "articles"); forum = list(seed, "forum");
        needs = list(seed, "needs"); tools = list(seed, "tools"); help = list(seed, "help"); areas = list(seed, "areas");
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.start(SOCKET_READ_TIMEOUT, false);
        System.out.println("StubServer listening on http://127.0.0.1:" + s.getPort() + "/");
    }

    public int getPort() { return getListeningPort(); }

    /** The last SMS code "sent" to this phone (any optType). */
    public synchronized String lastCode(String phone) { return lastCodes.get(phone); }

    public synchronized JsonObject orderByNumber(String orderNumber) {
        for (JsonObject o : orders.values()) if (s(o, "order_number").equals(orderNumber)) return o;
        return null;
    }

    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        JsonObject user;
        String base, cookie;
        String p(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
    }

    static class Line { JsonObject g, k; int q; }

    @Override
    public Response serve(IHTTPSession s) {
        String path = s.getUri().replaceFirst("^/+", "").trim();
        if (path.startsWith("files/")) {
            byte[] b;
            synchronized (this) { b = uploads.getOrDefault(path, PNG); }
            String mime = URLConnection.guessContentTypeFromName(path);
            return newFixedLengthResponse(Response.Status.OK, mime == null ? "image/png" : mime, new ByteArrayInputStream(b), b.length);
        }
        if (path.startsWith("pages/"))
            return newFixedLengthResponse(Response.Status.OK, "text/html; charset=UTF-8",
                    "<html><head><title>" + path + "</title></head><body><p>Stand-in page: " + path + "</p></body></html>");
        Req r = new Req();
        JsonObject out;
        try {
            String ct = s.getHeaders().getOrDefault("content-type", "");
            if (ct.contains("multipart/form-data")) parseMultipart(s, ct, r);
            else {
                if (s.getMethod() == Method.POST) s.parseBody(new HashMap<>());
                for (Map.Entry<String, List<String>> e : s.getParameters().entrySet())
                    if (!e.getValue().isEmpty() && e.getValue().get(0) != null) r.p.put(e.getKey(), e.getValue().get(0));
            }
            r.base = "http://" + s.getHeaders().getOrDefault("host", "127.0.0.1:" + getPort()) + "/";
            synchronized (this) {
                String t = s.getHeaders().get("ticket"), sid = s.getCookies().read("SESSION");
                if (t != null && !t.isEmpty()) r.user = find(users, "ticket", t);
                if (r.user == null && sid != null) r.user = byId(users, sessions.get(sid));
                out = handle(path, r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = fail("服务器错误: " + e);
        }
        Response res = newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", out.toString());
        if (r.cookie != null) res.addHeader("Set-Cookie", r.cookie);
        return res;
    }

    /** Multipart parts: text parts as UTF-8 strings, parts with a filename as bytes. */
    static void parseMultipart(IHTTPSession s, String ct, Req r) throws IOException {
        byte[] body = new byte[Integer.parseInt(s.getHeaders().getOrDefault("content-length", "0"))];
        new DataInputStream(s.getInputStream()).readFully(body);
        String boundary = ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), val = part.substring(h + 4);
            if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
            Matcher name = Pattern.compile("; *name=\"([^\"]*)\"").matcher(head), fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = val.getBytes(StandardCharsets.ISO_8859_1);
            String n = name.group(1);
            if (fn.find()) { r.files.put(n, bytes); r.fileNames.put(n, fn.group(1)); }
            else r.p.put(n, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    JsonObject handle(String path, Req r) {
        JsonObject u = r.user;
        String uid = u == null ? null : s(u, "id");
        String key = path.startsWith("app/") ? path.substring(4).replaceFirst("\\.do$", "") : path;
        if (u == null && (AUTH.contains(key) || key.equals("needs/needsList") && r.p("type").equals("1"))) return fail("请先登录");
        switch (key) {
            // ---------- user ----------
            case "user/sendRegCode": {
                String ph = r.p("username"), opt = r.p("optType");
                if (ph.isEmpty()) return fail("请输入手机号");
                if (opt.equals("20") && find(users, "username", ph) != null) return fail("该手机号已注册");
                if (opt.equals("30") && find(users, "username", ph) == null) return fail("该手机号未注册");
                String code = String.format("%06d", rnd.nextInt(1000000));
                codes.put(ph + "|" + opt, code);
                lastCodes.put(ph, code);
                System.out.println("[stub SMS] " + ph + " optType " + opt + " code " + code);
                return ok("发送成功", null);
            }
            case "user/userRegister": {
                String ph = r.p("username");
                if (find(users, "username", ph) != null) return fail("该手机号已注册");
                if (!useCode(ph, "20", r.p("regCode"))) return fail("验证码错误");
                if (r.p("password").isEmpty()) return fail("请输入密码");
                users.add(obj("id", ++seq, "username", ph, "phone", ph, "password", r.p("password"), "nickname", null,
                        "head_img", "files/avatar.png", "name", "", "email", "", "birthday", "", "sex", ""));
                return ok("注册成功", null);
            }
            case "user/login": {
                JsonObject x = find(users, "username", r.p("username"));
                if (x == null || !s(x, "password").equalsIgnoreCase(r.p("password"))) return fail("用户名或密码错误");
                if (s(x, "ticket").isEmpty()) x.addProperty("ticket", token());
                String sid = token();
                sessions.put(sid, s(x, "id"));
                r.cookie = "SESSION=" + sid + "; Path=/";
                return ok("登录成功", obj("userid", s(x, "id"), "ticket", s(x, "ticket")));
            }
            case "user/logout":
                if (u != null) { u.remove("ticket"); sessions.values().removeIf(uid::equals); }
                r.cookie = "SESSION=; Max-Age=0; Path=/";
                return ok("注销成功", null);
            case "user/retrievePassword": {
                JsonObject x = find(users, "username", r.p("username"));
                if (x == null) return fail("该手机号未注册");
                if (!useCode(r.p("username"), "30", r.p("regCode"))) return fail("验证码错误");
                if (r.p("password").isEmpty()) return fail("请输入密码");
                x.addProperty("password", r.p("password"));
                return ok("修改成功", null);
            }
            case "user/rebind": {
                String ph = r.p("phone");
                if (!r.p("regCode").equals(lastCodes.get(ph))) return fail("验证码错误");
                JsonObject other = find(users, "username", ph);
                if (other != null && other != u) return fail("该手机号已注册");
                if (!ph.isEmpty()) { u.addProperty("username", ph); u.addProperty("phone", ph); }
                if (!r.p("email").isEmpty()) u.addProperty("email", r.p("email"));
                lastCodes.remove(ph);
                return ok("绑定成功", null);
            }
            case "user/getUserInfo":
                return ok("获取成功", obj("id", uid, "username", s(u, "username"), "nickname", u.get("nickname"), "phone", s(u, "phone"),
                        "head_img", url(r, s(u, "head_img")), "name", s(u, "name"), "email", s(u, "email"),
                        "birthday", s(u, "birthday"), "sex", s(u, "sex")));
            case "user/saveAvatar": {
                String pics = store(r);
                if (pics.isEmpty()) return fail("请选择图片");
                u.addProperty("head_img", pics.split(",")[0]);
                return ok("修改成功", url(r, s(u, "head_img")));
            }
            case "user/editPassword":
                if (!s(u, "password").equalsIgnoreCase(r.p("curpw"))) return fail("原密码错误");
                if (r.p("newpw").isEmpty()) return fail("请输入新密码");
                u.addProperty("password", r.p("newpw"));
                return ok("修改成功", null);
            case "user/editUserInfo":
                for (String k : new String[]{"name", "nickname", "birthday", "email", "sex"})
                    if (!r.p(k).isEmpty()) u.addProperty(k, r.p(k));
                return ok("修改成功", null);

            // ---------- goods ----------
            case "goods/classifyFirst": {
                JsonArray a = new JsonArray();
                for (JsonObject c : categories)
                    if (s(c, "parent").equals("0")) a.add(obj("id", n(c, "id"), "name", s(c, "name"), "cname", s(c, "name"), "pic", url(r, "files/cat" + s(c, "id") + ".png")));
                return ok("获取成功", a);
            }
            case "goods/classifySec":
                return ok("获取成功", arr(filter(categories, c -> s(c, "parent").equals(r.p("firstClaId"))), c -> category(r, c, true)));
            case "goods/xinjiGoodsList":
                return ok("获取成功", arr(page(goodsQuery(r, null, r.p("classifyId"), r.p("keywords").isEmpty() ? r.p("keyword") : r.p("keywords")), r), g -> goodsItem(r, g)));
            case "goods/indexGoodsList": {
                List<JsonObject> l = filter(goods, g -> s(g, "name").contains(r.p("keywords")));
                l.sort(Comparator.comparingDouble((JsonObject g) -> dbl(g, "sales")).reversed());
                return ok("获取成功", arr(page(l, r), g -> goodsItem(r, g)));
            }
            case "goods/goodsDetailBase": {
                JsonObject g = byId(goods, r.p("goodsId"));
                if (g == null) g = find(goods, "mdf", r.p("mainGoodsMdf"));
                if (g == null) return fail("商品不存在");
                JsonObject sh = byId(shops, s(g, "shop"));
                JsonArray subs = new JsonArray();
                for (JsonElement e : g.getAsJsonArray("skus")) {
                    JsonObject k = e.getAsJsonObject();
                    subs.add(obj("mdf", s(k, "mdf"), "attr_name", s(k, "attr_name"), "avalue", s(k, "avalue"), "pic", url(r, pic(g, k)),
                            "promotion_price", money(s(k, "price")), "amount", n(k, "stock"), "count", 1));
                }
                List<JsonObject> cs = goodsComments(g, "0");
                return ok("获取成功", obj("id", n(g, "id"), "mainGoodsMdf", s(g, "mdf"), "goodsName", s(g, "name"),
                        "details", html(r, s(g, "details")), "price", money(s(g, "price")), "marcketPrice", money(s(g, "marcketPrice")),
                        "commentCount", cs.size(), "roundPic", url(r, s(g, "pics")), "subList", subs,
                        "attrValue", g.has("attrs") ? g.get("attrs") : new JsonArray(),
                        "goodComments", arr(cs.subList(0, Math.min(3, cs.size())), c -> commentOut(r, c)),
                        "shopDetail", obj("id", n(sh, "id"), "agencyName", s(sh, "agencyName"), "logo", url(r, s(sh, "logo")),
                                "phone", s(sh, "phone"), "goodsScore", avgScore(sh, "goodsScore"),
                                "serviceScore", avgScore(sh, "serviceScore"), "deliveryScore", avgScore(sh, "deliveryScore"))));
            }
            case "goods/goodsDetailComment": {
                JsonObject g = find(goods, "mdf", r.p("mainGoodsMdf"));
                if (g == null) return fail("商品不存在");
                return ok("获取成功", obj("comments", arr(page(goodsComments(g, r.p("grade")), r), c -> commentOut(r, c))));
            }

            // ---------- shops ----------
            case "xinjiAgency/agencyList": {
                Double lng = dnum(r.p("longitude")), lat = dnum(r.p("latitude")), km = dnum(r.p("screen").replace("km", ""));
                String cls = r.p("classifyId"), kw = r.p("keywords");
                List<JsonObject> l = filter(shops, sh -> (cls.isEmpty() || cls.equals("0") || s(sh, "classifyId").equals(cls))
                        && s(sh, "agencyName").contains(kw) && (km == null || dist(sh, lng, lat) != null && dist(sh, lng, lat) <= km));
                l.sort(order(r.p("sort"), sh -> dist(sh, lng, lat), this::shopSales));
                return ok("获取成功", arr(page(l, r), sh -> {
                    Double d = dist(sh, lng, lat);
                    return obj("id", n(sh, "id"), "listPhoto", url(r, s(sh, "listPhoto")), "agencyName", s(sh, "agencyName"),
                            "address", s(sh, "address"), "distance", d == null ? "" : String.format(Locale.ROOT, "%.1fkm", d),
                            "rate", n(sh, "rate"), "popularity", n(sh, "popularity"), "sales", (int) shopSales(sh),
                            "latitude", orNull(s(sh, "latitude")), "longitude", orNull(s(sh, "longitude")));
                }));
            }
            case "xinjiAgency/agencyDetail": {
                JsonObject sh = byId(shops, r.p("id"));
                if (sh == null) return fail("店铺不存在");
                String id = s(sh, "id");
                return ok("获取成功", obj("id", n(sh, "id"), "isCollect", u != null && collection(uid, "10", id) != null ? "1" : "0",
                        "agencyName", s(sh, "agencyName"), "collect", filter(collections, c -> s(c, "type").equals("10") && s(c, "linkId").equals(id)).size(),
                        "logo", url(r, s(sh, "logo")), "bigPhoto", url(r, s(sh, "bigPhoto")), "classifyId", s(sh, "classifyId"),
                        "phone", s(sh, "phone"), "nature", s(sh, "nature"), "industry", s(sh, "industry"), "size", s(sh, "size"),
                        "address", s(sh, "address"), "latitude", orNull(s(sh, "latitude")), "longitude", orNull(s(sh, "longitude")),
                        "intro", html(r, s(sh, "intro"))));
            }
            case "xinjiAgency/agencyGoods":
                return ok("获取成功", arr(page(goodsQuery(r, r.p("agencyId"), r.p("classifyId"), r.p("keyword")), r), g -> goodsItem(r, g)));
            case "xinjiAgency/ListArticle":
                return ok("获取成功", arr(page(newest(articles, a -> s(a, "agencyId").equals(r.p("agencyId"))), r), a -> article(r, a)));

            // ---------- cart ----------
            case "shopping/myCart": {
                Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
                for (JsonObject c : newest(cart, c -> s(c, "userId").equals(uid)))
                    groups.computeIfAbsent(s(c, "shop"), k -> new ArrayList<>()).add(c);
                JsonArray a = new JsonArray();
                for (String shopId : page(new ArrayList<>(groups.keySet()), r)) {
                    JsonObject sh = byId(shops, shopId);
                    JsonArray items = new JsonArray();
                    for (JsonObject c : groups.get(shopId)) {
                        JsonObject[] gk = sku(s(c, "sku"));
                        items.add(obj("cartId", n(c, "id"), "goodsId", n(gk[0], "id"), "mainGoodsMdf", s(gk[0], "mdf"), "subGoodsMdf", s(gk[1], "mdf"),
                                "goodsName", s(gk[0], "name"), "img", url(r, pic(gk[0], gk[1])), "attrName", s(gk[1], "attr_name"),
                                "gstandard", s(gk[1], "avalue"), "goodsprice", money(s(gk[1], "price")), "quantity", n(c, "quantity"),
                                "companyName", s(sh, "agencyName")));
                    }
                    a.add(obj("companyId", n(sh, "id"), "companyName", s(sh, "agencyName"), "goods", items));
                }
                return ok("获取成功", a);
            }
            case "shopping/addcart": {
                JsonObject[] gk = sku(r.p("subGoodsMdf"));
                if (gk == null) return fail("商品不存在");
                int q = num(r.p("quantity"), 1);
                if (q < 1) return fail("数量错误");
                JsonObject line = null;
                for (JsonObject c : cart) if (s(c, "userId").equals(uid) && s(c, "sku").equals(s(gk[1], "mdf"))) line = c;
                int total = q + (line == null ? 0 : n(line, "quantity"));
                if (total > n(gk[1], "stock")) return fail("库存不足");
                if (line == null) cart.add(obj("id", ++seq, "userId", uid, "sku", s(gk[1], "mdf"), "shop", s(gk[0], "shop"), "quantity", total));
                else line.addProperty("quantity", total);
                return ok("已加入购物车", null);
            }
            case "shopping/delcart": {
                Set<String> ids = new HashSet<>(Arrays.asList(r.p("cartId").replace(" ", "").split(",")));
                if (!cart.removeIf(c -> s(c, "userId").equals(uid) && ids.contains(s(c, "id")))) return fail("购物车中没有这些商品");
                return ok("删除成功", null);
            }

            // ---------- orders ----------
            case "order/getTotAmount": {
                StringBuilder err = new StringBuilder();
                List<Line> ls = lines(r, err);
                if (ls == null) return fail(err.toString());
                BigDecimal[] t = totals(ls);
                return ok("获取成功", obj("expressPrices", t[1].stripTrailingZeros().toPlainString(), "goodsMoney", money2(t[0]), "totalMoney", money2(t[2])));
            }
            case "order/submitOrder": {
                JsonObject ad = mine(addresses, uid, r.p("addressId"));
                if (ad == null) return fail("请选择收货地址");
                StringBuilder err = new StringBuilder();
                List<Line> ls = lines(r, err);
                if (ls == null) return fail(err.toString());
                BigDecimal[] t = totals(ls);
                JsonArray ol = new JsonArray();
                Set<String> skus = new HashSet<>();
                for (Line l : ls) {
                    l.k.addProperty("stock", n(l.k, "stock") - l.q);
                    skus.add(s(l.k, "mdf"));
                    ol.add(obj("goodsId", s(l.g, "id"), "mainGoodsMdf", s(l.g, "mdf"), "sku", s(l.k, "mdf"), "goodsname", s(l.g, "name"),
                            "attr_name", s(l.k, "attr_name"), "avalue", s(l.k, "avalue"), "price", s(l.k, "price"), "quantity", l.q, "pic_url", pic(l.g, l.k)));
                }
                cart.removeIf(c -> s(c, "userId").equals(uid) && skus.contains(s(c, "sku")));
                JsonObject sh = byId(shops, s(ls.get(0).g, "shop"));
                String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq), mdf = token();
                String name = s(ls.get(0).g, "name") + (ls.size() > 1 ? "等" : "");
                orders.put(mdf, obj("mdf", mdf, "order_number", no, "userId", uid, "status", "10", "pay_method", r.p("payType").isEmpty() ? "0" : r.p("payType"),
                        "pay_status", "0", "shop", s(sh, "id"), "shopname", s(sh, "agencyName"), "name", s(ad, "name"), "cellphone", s(ad, "cellphone"),
                        "detail_address", s(ad, "areaValue").replace(",", "") + s(ad, "address"), "order_time", now(),
                        "goods_money", money2(t[0]), "express_money", t[1].stripTrailingZeros().toPlainString(), "total_money", money2(t[2]),
                        "remark", r.p("remark"), "subgoodsname", name, "reason", "", "lines", ol));
                return ok("下单成功", obj("ordernumber", no, "totalMoney", money2(t[2]), "subgoodsname", name, "orderMdf", mdf));
            }
            case "pay/payOrder": {
                JsonObject o = orderByNumber(r.p("orderNo"));
                if (o == null || !s(o, "userId").equals(uid)) return fail("订单不存在");
                if (!s(o, "status").equals("10")) return fail("该订单不能支付");
                String ch = r.p("payMethod").equals("1") ? "wx" : "alipay", id = "ch_" + token().substring(0, 24);
                long now = System.currentTimeMillis() / 1000;
                int amount = new BigDecimal(s(o, "total_money")).movePointRight(2).intValue();
                JsonObject cred = ch.equals("wx")
                        ? obj("appId", "wx_stub", "partnerId", "stub", "prepayId", "wx" + id, "nonceStr", token(), "timeStamp", now, "packageValue", "Sign=WXPay", "sign", "stub")
                        : obj("orderInfo", "out_trade_no=\"" + s(o, "order_number") + "\"&total_fee=\"" + s(o, "total_money") + "\"&sign=\"stub\"");
                String subject = r.p("subject").isEmpty() ? s(o, "subgoodsname") : r.p("subject");
                return ok("获取成功", obj("id", id, "object", "charge", "created", now, "livemode", false, "paid", false, "refunded", false,
                        "app", "app_stub", "channel", ch, "order_no", s(o, "order_number"), "client_ip", "127.0.0.1", "amount", amount,
                        "amount_settle", amount, "currency", "cny", "subject", subject, "body", s(o, "subgoodsname"), "extra", new JsonObject(),
                        "time_paid", null, "time_expire", now + 7200, "time_settle", null, "transaction_no", null,
                        "refunds", obj("object", "list", "url", "/v1/charges/" + id + "/refunds", "has_more", false, "data", new JsonArray()),
                        "amount_refunded", 0, "failure_code", null, "failure_msg", null, "metadata", new JsonObject(),
                        "credential", obj("object", "credential", ch, cred), "description", null));
            }
            case "order/myOrder": {
                String st = r.p("status");
                List<JsonObject> l = newest(new ArrayList<>(orders.values()), o -> s(o, "userId").equals(uid)
                        && (st.isEmpty() || st.equals(s(o, "status")) || st.equals("00") && AFTER_SALE.contains(s(o, "status"))));
                return ok("获取成功", arr(page(l, r), o -> {
                    JsonObject l0 = o.getAsJsonArray("lines").get(0).getAsJsonObject();
                    return obj("mdf", s(o, "mdf"), "goodsMdf", s(l0, "mainGoodsMdf"), "order_number", s(o, "order_number"), "status", s(o, "status"),
                            "pay_method", s(o, "pay_method"), "pay_status", s(o, "pay_status"), "companyName", s(o, "shopname"),
                            "goodsName", s(l0, "goodsname"), "goodsPictur", url(r, s(l0, "pic_url")), "attrName", s(l0, "attr_name"),
                            "attrValue", s(l0, "avalue"), "price", money(s(l0, "price")), "goodscount", n(l0, "quantity"), "totalprice", money(s(o, "total_money")));
                }));
            }
            case "order/orderDetail": {
                JsonObject o = mine(new ArrayList<>(orders.values()), uid, "mdf", r.p("orderMdf"));
                if (o == null) return fail("订单不存在");
                JsonArray gs = new JsonArray();
                for (JsonElement e : o.getAsJsonArray("lines")) {
                    JsonObject l = e.getAsJsonObject();
                    gs.add(obj("goodsname", s(l, "goodsname"), "quantity", n(l, "quantity"), "price", money(s(l, "price")), "pic_url", url(r, s(l, "pic_url")),
                            "attr_name", s(l, "attr_name"), "avalue", s(l, "avalue"), "goodsId", n(l, "goodsId")));
                }
                return ok("获取成功", obj("mdf", s(o, "mdf"), "status", s(o, "status"), "pay_method", s(o, "pay_method"), "pay_status", s(o, "pay_status"),
                        "name", s(o, "name"), "cellphone", s(o, "cellphone"), "detail_address", s(o, "detail_address"), "order_number", s(o, "order_number"),
                        "order_time", s(o, "order_time"), "total_money", s(o, "total_money"), "express_money", s(o, "express_money"),
                        "shopname", s(o, "shopname"), "remark", s(o, "remark"), "goods", gs));
            }
            case "order/cancleOrder":
            case "order/confirmReceipt":
            case "order/applyRefund": {
                JsonObject o = mine(new ArrayList<>(orders.values()), uid, "mdf", r.p("mainOrderMdf"));
                if (o == null) return fail("订单不存在");
                String st = s(o, "status");
                if (key.equals("order/cancleOrder")) {
                    if (!st.equals("10") && !(st.equals("20") && s(o, "pay_method").equals("2") && s(o, "pay_status").equals("2")))
                        return fail("该订单不能取消");
                    if (st.equals("20")) {
                        o.addProperty("status", "200");
                        return ok("取消成功", null);
                    }
                    for (JsonElement e : o.getAsJsonArray("lines")) {
                        JsonObject[] gk = sku(s(e.getAsJsonObject(), "sku"));
                        if (gk != null) gk[1].addProperty("stock", n(gk[1], "stock") + n(e.getAsJsonObject(), "quantity"));
                    }
                    o.addProperty("status", "400");
                    return ok("取消成功", null);
                }
                if (key.equals("order/confirmReceipt")) {
                    if (!st.equals("30")) return fail("该订单不能确认收货");
                    o.addProperty("status", "40");
                    return ok("确认收货成功", null);
                }
                if (!st.equals("20") && !st.equals("30")) return fail("该订单不能申请退款");
                if (r.p("reason").isEmpty()) return fail("请填写退款原因");
                o.addProperty("status", "200");
                o.addProperty("reason", r.p("reason"));
                return ok("申请成功", null);
            }
            case "order/commentOrder": {
                JsonObject o = mine(new ArrayList<>(orders.values()), uid, "mdf", r.p("orderMdf"));
                if (o == null) return fail("订单不存在");
                if (!s(o, "status").equals("40")) return fail("该订单不能评价");
                String pics = store(r), score = String.valueOf(num(r.p("score"), 5));
                for (JsonElement e : o.getAsJsonArray("lines"))
                    comments.add(obj("id", ++seq, "goodsId", s(e.getAsJsonObject(), "goodsId"), "shop", s(o, "shop"), "userId", uid,
                            "username", s(u, "username"), "head_url", s(u, "head_img"), "isAno", r.p("isAno").equals("1") ? "1" : "0",
                            "commTime", now(), "content", r.p("content"), "score", score, "grade", score, "pic", pics,
                            "goodsScore", num(r.p("goodsScore"), 5), "deliveryScore", num(r.p("deliveryScore"), 5), "serviceScore", num(r.p("serviceScore"), 5)));
                o.addProperty("status", "50");
                return ok("评价成功", null);
            }

            // ---------- addresses ----------
            case "address/userAddr": {
                List<JsonObject> l = filter(addresses, a -> s(a, "userId").equals(uid));
                l.sort(Comparator.comparingInt(a -> -n(a, "isdefault")));
                return ok("获取成功", arr(l, this::address));
            }
            case "address/userDefaultAddr": {
                List<JsonObject> l = filter(addresses, a -> s(a, "userId").equals(uid));
                JsonObject d = find(l, "isdefault", "1");
                if (d == null && !l.isEmpty()) d = l.get(0);
                return ok("获取成功", d == null ? null : address(d));
            }
            case "address/defAddr": {
                JsonObject a = mine(addresses, uid, r.p("addressId"));
                if (a == null) return fail("地址不存在");
                for (JsonObject x : addresses) if (s(x, "userId").equals(uid)) x.addProperty("isdefault", 0);
                a.addProperty("isdefault", 1);
                return ok("设置成功", null);
            }
            case "address/removeAddressById": {
                JsonObject a = mine(addresses, uid, r.p("addressId"));
                if (a == null) return fail("地址不存在");
                addresses.remove(a);
                List<JsonObject> rest = filter(addresses, x -> s(x, "userId").equals(uid));
                if (n(a, "isdefault") == 1 && !rest.isEmpty()) rest.get(0).addProperty("isdefault", 1);
                return ok("删除成功", null);
            }
            case "address/saveAddress": {
                JsonObject a;
                if (r.p("id").isEmpty()) addresses.add(a = obj("id", ++seq, "userId", uid));
                else if ((a = mine(addresses, uid, r.p("id"))) == null) return fail("地址不存在");
                for (String k : new String[]{"name", "cellphone", "address", "postcode"}) a.addProperty(k, r.p(k));
                List<String> names = new ArrayList<>();
                for (JsonObject x = byId(areas, r.p("areaId")); x != null; x = byId(areas, s(x, "parent"))) names.add(0, s(x, "name"));
                a.addProperty("area", r.p("areaId"));
                a.addProperty("areaValue", String.join(",", names));
                boolean def = r.p("isDefault").equals("1") || filter(addresses, x -> s(x, "userId").equals(uid)).size() == 1;
                if (def) for (JsonObject x : addresses) if (s(x, "userId").equals(uid)) x.addProperty("isdefault", 0);
                a.addProperty("isdefault", def ? 1 : 0);
                return ok("保存成功", null);
            }
            case "area/getArea":
                return ok("获取成功", arr(filter(areas, a -> s(a, "parent").equals(r.p("id"))), a -> obj("id", s(a, "id"), "aname", s(a, "name"))));

            // ---------- collections, inquiries ----------
            case "collection/collect": {
                String t = r.p("collectType"), link = r.p("linkId");
                if (byId(t.equals("10") ? shops : t.equals("20") ? goods : Collections.<JsonObject>emptyList(), link) == null) return fail("收藏对象不存在");
                JsonObject c = collection(uid, t, link);
                if (c != null) { collections.remove(c); return ok("取消收藏成功", null); }
                collections.add(obj("id", ++seq, "userId", uid, "type", t, "linkId", link));
                return ok("收藏成功", null);
            }
            case "collection/getCollectionList": {
                String t = r.p("collectType").isEmpty() ? "20" : r.p("collectType");
                return ok("获取成功", arr(page(newest(collections, c -> s(c, "userId").equals(uid) && s(c, "type").equals(t)), r), c -> {
                    if (t.equals("10")) {
                        JsonObject sh = byId(shops, s(c, "linkId"));
                        return obj("id", n(c, "id"), "link_id", s(c, "linkId"), "collect_type", "10", "title", s(sh, "agencyName"),
                                "url", url(r, s(sh, "logo")), "score", n(sh, "rate"), "address", s(sh, "address"));
                    }
                    JsonObject g = byId(goods, s(c, "linkId"));
                    return obj("id", n(c, "id"), "link_id", s(c, "linkId"), "collect_type", "20", "title", s(g, "name"),
                            "url", url(r, pic(g, null)), "price", money(s(g, "price")), "orderCount", n(g, "sales"));
                }));
            }
            case "collection/removeCollection":
                if (!collections.removeIf(c -> s(c, "userId").equals(uid) && s(c, "id").equals(r.p("collectId")))) return fail("收藏不存在");
                return ok("删除成功", null);
            case "xinjiInquire/addInquire": {
                JsonObject g = byId(goods, r.p("goodsId"));
                if (g == null) return fail("商品不存在");
                if (r.p("content").isEmpty()) return fail("请输入咨询内容");
                inquiries.add(obj("id", ++seq, "userId", uid, "goodsId", s(g, "id"), "shop", s(g, "shop"), "content", r.p("content"),
                        "createTime", now(), "replyContent", "", "replyName", "", "replyHead", "", "replyTime", ""));
                return ok("发送成功", null);
            }
            case "xinjiInquire/myInquire":
                return ok("获取成功", arr(page(newest(inquiries, q -> s(q, "userId").equals(uid)), r), q -> {
                    JsonObject g = byId(goods, s(q, "goodsId"));
                    return obj("id", n(q, "id"), "goodsId", n(q, "goodsId"), "goodsName", s(g, "name"), "pic", url(r, pic(g, null)),
                            "createTime", s(q, "createTime"), "username", s(u, "username"), "headUrl", url(r, s(u, "head_img")),
                            "content", s(q, "content"), "replyContent", s(q, "replyContent"), "replyName", s(q, "replyName"),
                            "replyHead", url(r, s(q, "replyHead")), "replyTime", s(q, "replyTime"));
                }));

            // ---------- articles, forum ----------
            case "farmTec/farmTecList": {
                List<JsonObject> l = filter(articles, a -> s(a, "type").equals(r.p("type")) && (r.p("classifyId").isEmpty() || s(a, "classifyId").equals(r.p("classifyId"))));
                l.sort(Comparator.comparing((JsonObject a) -> s(a, "createTime")).reversed());
                return ok("获取成功", arr(page(l, r), a -> article(r, a)));
            }
            case "farmTec/farmTecDetail": {
                JsonObject a = byId(articles, r.p("id"));
                return a == null ? fail("文章不存在") : ok("获取成功", article(r, a));
            }
            case "record/forumList":
                return ok("获取成功", arr(page(newest(forum, f -> s(f, "classifyId").equals(r.p("classifyId"))), r), f -> post(r, f)));
            case "record/forumDetail": {
                JsonObject f = byId(forum, r.p("id"));
                return f == null ? fail("帖子不存在") : ok("获取成功", post(r, f));
            }
            case "record/forumAdd":
                if (r.p("content").isEmpty()) return fail("请输入内容");
                forum.add(obj("id", ++seq, "classifyId", r.p("classifyId"), "userId", uid, "username", s(u, "username"), "headUrl", s(u, "head_img"),
                        "content", r.p("content"), "imgs", store(r), "createTime", now()));
                return ok("发布成功", null);
            case "record/createComment":
                if (byId(forum, r.p("id")) == null) return fail("帖子不存在");
                if (r.p("content").isEmpty()) return fail("请输入回复内容");
                forumComments.add(obj("id", ++seq, "postId", r.p("id"), "userId", uid, "username", s(u, "username"), "headUrl", s(u, "head_img"),
                        "content", r.p("content"), "createTime", now()));
                return ok("回复成功", null);
            case "record/listComment":
                return ok("获取成功", arr(page(filter(forumComments, c -> s(c, "postId").equals(r.p("id"))), r),
                        c -> obj("id", n(c, "id"), "username", s(c, "username"), "headUrl", url(r, s(c, "headUrl")), "content", s(c, "content"), "createTime", s(c, "createTime"))));

            // ---------- needs ----------
            case "needs/needsList":
                return ok("获取成功", arr(page(newest(needs, x -> !r.p("type").equals("1") || s(x, "userId").equals(uid)), r), x -> need(r, x)));
            case "needs/initNeeds": {
                JsonObject x = byId(needs, r.p("id"));
                return x == null ? fail("信息不存在") : ok("获取成功", need(r, x));
            }
            case "needs/saveNeeds": {
                if (r.p("title").isEmpty()) return fail("请输入标题");
                JsonObject x;
                if (r.p("id").isEmpty()) needs.add(x = obj("id", ++seq, "userId", uid, "createTime", now(), "pic", ""));
                else if ((x = byId(needs, r.p("id"))) == null) return fail("信息不存在");
                else if (!s(x, "userId").equals(uid)) return fail("只能修改自己发布的信息");
                for (String k : new String[]{"title", "phone", "content"}) x.addProperty(k, r.p(k));
                String pics = store(r);
                if (!pics.isEmpty()) x.addProperty("pic", pics);
                return ok("发布成功", null);
            }
            case "needs/deleteNeeds":
                if (!needs.removeIf(x -> s(x, "id").equals(r.p("id")) && s(x, "userId").equals(uid))) return fail("只能删除自己发布的信息");
                return ok("删除成功", null);

            // ---------- misc ----------
            case "appcenter/commitFeedback":
                if (r.p("content").isEmpty()) return fail("请输入反馈内容");
                feedback.add(obj("id", ++seq, "userId", uid, "content", r.p("content"), "phoneType", r.p("phoneType"),
                        "phoneSysVersion", r.p("phoneSysVersion"), "appVersion", r.p("appVersion"), "createTime", now()));
                return ok("提交成功", null);
            case "appcenter/shareparam": {
                JsonObject g = byId(goods, r.p("link_id"));
                if (g == null) return fail("商品不存在");
                return ok("获取成功", obj("share_url", r.base + "pages/goods?id=" + s(g, "id"), "title", s(g, "name"), "pic", url(r, pic(g, null))));
            }
            case "h/helpList":
                return ok("获取成功", arr(page(help, r), h -> obj("id", n(h, "id"), "title", s(h, "title"), "content", s(h, "content"), "createTime", s(h, "createTime"))));
            case "tools/listTools":
                return ok("获取成功", arr(page(filter(tools, t -> s(t, "type").equals(r.p("type"))), r),
                        t -> obj("id", n(t, "id"), "name", s(t, "name"), "url", url(r, s(t, "url")), "pic", url(r, s(t, "pic")))));
            default:
                return fail("接口不存在: " + path);
        }
    }

    // ---------- domain helpers ----------

    boolean useCode(String phone, String optType, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone + "|" + optType))) return false;
        codes.remove(phone + "|" + optType);
        return true;
    }

    /** Goods of one shop (or all), by category (any level, or a zone id), keyword, price, distance; sorted. */
    List<JsonObject> goodsQuery(Req r, String shopId, String cls, String kw) {
        Double lng = dnum(r.p("longitude")), lat = dnum(r.p("latitude")), lo = dnum(r.p("beginPrice")), hi = dnum(r.p("endPrice")),
                km = dnum(r.p("screen").replace("km", ""));
        Function<JsonObject, Double> d = g -> dist(byId(shops, s(g, "shop")), lng, lat);
        List<JsonObject> l = filter(goods, g -> (shopId == null || s(g, "shop").equals(shopId))
                && (cls.isEmpty() || cls.equals("0") || inCategory(g, cls)) && s(g, "name").contains(kw)
                && (lo == null || dbl(g, "price") >= lo) && (hi == null || dbl(g, "price") <= hi)
                && (km == null || d.apply(g) != null && d.apply(g) <= km));
        l.sort(order(r.p("sort"), d, g -> dbl(g, "sales")));
        return l;
    }

    boolean inCategory(JsonObject g, String cls) {
        for (JsonElement z : g.getAsJsonArray("zones")) if (z.getAsString().equals(cls)) return true;
        for (JsonObject c = byId(categories, s(g, "cat")); c != null; c = byId(categories, s(c, "parent")))
            if (s(c, "id").equals(cls)) return true;
        return false;
    }

    /** Sorts the app sends; "" (or "distance") is nearest first when a position was given, else seed order. */
    static Comparator<JsonObject> order(String sort, Function<JsonObject, Double> dist, ToDoubleFunction<JsonObject> sales) {
        switch (sort) {
            case "ascPrice": return Comparator.comparingDouble(x -> dbl(x, "price"));
            case "descPrice": return Comparator.comparingDouble((JsonObject x) -> dbl(x, "price")).reversed();
            case "ascSales": return Comparator.comparingDouble(sales);
            case "descSales": return Comparator.comparingDouble(sales).reversed();
            case "popularity": return Comparator.comparingDouble((JsonObject x) -> dbl(x, "popularity")).reversed();
            case "createTime": return Comparator.comparing((JsonObject x) -> s(x, "created")).reversed();
            default: return Comparator.comparingDouble(x -> { Double d = dist.apply(x); return d == null ? Double.MAX_VALUE : d; });
        }
    }

    double shopSales(JsonObject sh) {
        double t = 0;
        for (JsonObject g : goods) if (s(g, "shop").equals(s(sh, "id"))) t += dbl(g, "sales");
        return t;
    }

    /** Great-circle distance in km, null when either position is unknown. */
    static Double dist(JsonObject shop, Double lng, Double lat) {
        Double sLat = dnum(s(shop, "latitude")), sLng = dnum(s(shop, "longitude"));
        if (lng == null || lat == null || sLat == null || sLng == null) return null;
        double a1 = Math.toRadians(lat), a2 = Math.toRadians(sLat), da = a2 - a1, dl = Math.toRadians(sLng - lng);
        double h = Math.sin(da / 2) * Math.sin(da / 2) + Math.cos(a1) * Math.cos(a2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    /** Comments of a goods item, newest first; grade 5 = good (4-5), 3 = middle (3), 1 = bad (1-2), else all. */
    List<JsonObject> goodsComments(JsonObject g, String grade) {
        return newest(comments, c -> {
            int sc = n(c, "score");
            return s(c, "goodsId").equals(s(g, "id")) && (grade.equals("5") ? sc >= 4 : grade.equals("3") ? sc == 3 : !grade.equals("1") || sc <= 2);
        });
    }

    String avgScore(JsonObject sh, String k) {
        List<JsonObject> l = filter(comments, c -> s(c, "shop").equals(s(sh, "id")));
        double t = 0;
        for (JsonObject c : l) t += dbl(c, k);
        return l.isEmpty() ? "0" : String.format(Locale.ROOT, "%.1f", t / l.size());
    }

    JsonObject collection(String uid, String type, String linkId) {
        for (JsonObject c : collections)
            if (s(c, "userId").equals(uid) && s(c, "type").equals(type) && s(c, "linkId").equals(linkId)) return c;
        return null;
    }

    /** {goods, sku} for a SKU key, or null. */
    JsonObject[] sku(String mdf) {
        for (JsonObject g : goods)
            for (JsonElement e : g.getAsJsonArray("skus"))
                if (!mdf.isEmpty() && s(e.getAsJsonObject(), "mdf").equals(mdf)) return new JsonObject[]{g, e.getAsJsonObject()};
        return null;
    }

    /** The aligned comma lists subGoodsMdf / subGoodsCount, checked against the SKUs and their stock. */
    List<Line> lines(Req r, StringBuilder err) {
        String[] m = r.p("subGoodsMdf").split(","), c = r.p("subGoodsCount").split(",");
        List<Line> ls = new ArrayList<>();
        for (int i = 0; i < m.length; i++) {
            Line l = new Line();
            JsonObject[] gk = sku(m[i].trim());
            if (gk == null) { err.append("商品不存在"); return null; }
            l.g = gk[0]; l.k = gk[1]; l.q = num(i < c.length ? c[i] : "1", 1);
            if (l.q < 1 || l.q > n(l.k, "stock")) { err.append("库存不足: ").append(s(l.g, "name")); return null; }
            ls.add(l);
        }
        return ls;
    }

    /** {goods money, shipping, total}; shipping is each shop's expressFee unless its subtotal reaches its freeOver. */
    BigDecimal[] totals(List<Line> ls) {
        Map<String, BigDecimal> byShop = new LinkedHashMap<>();
        BigDecimal sum = BigDecimal.ZERO, fee = BigDecimal.ZERO;
        for (Line l : ls) {
            BigDecimal m = new BigDecimal(s(l.k, "price")).multiply(BigDecimal.valueOf(l.q));
            sum = sum.add(m);
            byShop.merge(s(l.g, "shop"), m, BigDecimal::add);
        }
        for (Map.Entry<String, BigDecimal> e : byShop.entrySet()) {
            JsonObject sh = byId(shops, e.getKey());
            if (e.getValue().compareTo(BigDecimal.valueOf(dbl(sh, "freeOver"))) < 0) fee = fee.add(BigDecimal.valueOf(dbl(sh, "expressFee")));
        }
        return new BigDecimal[]{sum, fee, sum.add(fee)};
    }

    /** Stores every file part whose name starts with file_name; answers the comma-joined relative paths. */
    String store(Req r) {
        List<String> l = new ArrayList<>();
        for (Map.Entry<String, byte[]> e : r.files.entrySet()) {
            if (!e.getKey().startsWith("file_name")) continue;
            String fn = r.fileNames.get(e.getKey()), ext = fn.contains(".") ? fn.substring(fn.lastIndexOf('.')).toLowerCase() : "";
            String path = "files/u" + (++seq) + (ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".jpg");
            uploads.put(path, e.getValue());
            l.add(path);
        }
        return String.join(",", l);
    }

    // ---------- output shapes ----------

    JsonObject category(Req r, JsonObject c, boolean withChildren) {
        JsonObject o = obj("id", n(c, "id"), "name", s(c, "name"), "cname", s(c, "name"), "pic", url(r, "files/cat" + s(c, "id") + ".png"));
        o.add("subclassify", withChildren ? arr(filter(categories, x -> s(x, "parent").equals(s(c, "id"))), x -> category(r, x, false)) : new JsonArray());
        return o;
    }

    JsonObject goodsItem(Req r, JsonObject g) {
        return obj("id", n(g, "id"), "mainGoodsMdf", s(g, "mdf"), "goodsName", s(g, "name"), "pic", url(r, pic(g, null)),
                "price", money(s(g, "price")), "orderCount", n(g, "sales"));
    }

    JsonObject commentOut(Req r, JsonObject c) {
        boolean ano = s(c, "isAno").equals("1");
        return obj("id", n(c, "id"), "head_url", url(r, ano ? "files/avatar.png" : s(c, "head_url")), "username", ano ? "匿名用户" : s(c, "username"),
                "isAno", s(c, "isAno"), "commTime", s(c, "commTime"), "content", s(c, "content"), "score", s(c, "score"),
                "grade", s(c, "grade"), "pic", url(r, s(c, "pic")));
    }

    JsonObject article(Req r, JsonObject a) {
        return obj("id", n(a, "id"), "title", s(a, "title"), "photo", url(r, s(a, "photo")), "pic", url(r, s(a, "photo")),
                "intro", s(a, "intro"), "details", html(r, s(a, "details")), "createTime", s(a, "createTime"), "create_time", s(a, "createTime"));
    }

    JsonObject post(Req r, JsonObject f) {
        return obj("id", n(f, "id"), "classifyId", s(f, "classifyId"), "username", s(f, "username"), "headUrl", url(r, s(f, "headUrl")),
                "createTime", s(f, "createTime"), "content", s(f, "content"), "imgs", url(r, s(f, "imgs")),
                "commentCount", filter(forumComments, c -> s(c, "postId").equals(s(f, "id"))).size());
    }

    JsonObject need(Req r, JsonObject x) {
        return obj("id", n(x, "id"), "title", s(x, "title"), "content", s(x, "content"), "phone", s(x, "phone"),
                "createTime", s(x, "createTime"), "pic", url(r, s(x, "pic")));
    }

    JsonObject address(JsonObject a) {
        return obj("id", n(a, "id"), "name", s(a, "name"), "cellphone", s(a, "cellphone"), "areaValue", s(a, "areaValue"),
                "area", s(a, "area"), "address", s(a, "address"), "postcode", s(a, "postcode"), "isdefault", n(a, "isdefault"));
    }

    // ---------- generic helpers ----------

    static List<JsonObject> list(JsonObject seed, String k) {
        List<JsonObject> l = new ArrayList<>();
        if (seed.has(k)) for (JsonElement e : seed.getAsJsonArray(k)) l.add(e.getAsJsonObject());
        return l;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int n(JsonObject o, String k) { return num(s(o, k), 0); }

    static double dbl(JsonObject o, String k) { Double d = dnum(s(o, k)); return d == null ? 0 : d; }

    static int num(String v, int def) { try { return Integer.parseInt(v.trim()); } catch (Exception e) { return def; } }

    static Double dnum(String v) { try { return Double.parseDouble(v.trim()); } catch (Exception e) { return null; } }

    static String orNull(String v) { return v.isEmpty() ? null : v; }

    static BigDecimal money(String v) { return new BigDecimal(v.isEmpty() ? "0" : v).setScale(2, RoundingMode.HALF_UP); }

    static String money2(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static JsonObject find(List<JsonObject> l, String k, String v) {
        if (v == null || v.isEmpty()) return null;
        for (JsonObject o : l) if (s(o, k).equals(v)) return o;
        return null;
    }

    static JsonObject byId(List<JsonObject> l, String id) { return find(l, "id", id); }

    static JsonObject mine(List<JsonObject> l, String uid, String id) { return mine(l, uid, "id", id); }

    static JsonObject mine(List<JsonObject> l, String uid, String k, String v) {
        JsonObject o = find(l, k, v);
        return o != null && s(o, "userId").equals(uid) ? o : null;
    }

    static List<JsonObject> filter(List<JsonObject> l, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : l) if (p.test(o)) out.add(o);
        return out;
    }

    /** Matching records, last added first. */
    static List<JsonObject> newest(List<JsonObject> l, Predicate<JsonObject> p) {
        List<JsonObject> out = filter(l, p);
        Collections.reverse(out);
        return out;
    }

    static <T> List<T> page(List<T> l, Req r) {
        int size = num(r.p("pageSize"), 10), pg = num(r.p("page"), 1);
        if (size < 1) size = 10;
        if (pg < 1) pg = 1;
        int from = (int) Math.min(l.size(), (long) (pg - 1) * size);
        return l.subList(from, Math.min(l.size(), from + size));
    }

    static JsonArray arr(List<JsonObject> l, Function<JsonObject, JsonObject> f) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(f.apply(o));
        return a;
    }

    static String pic(JsonObject g, JsonObject sku) {
        return sku != null && !s(sku, "pic").isEmpty() ? s(sku, "pic") : s(g, "pics").split(",")[0];
    }

    /** Relative picture paths (comma lists too) made absolute on the host:port the request came in on. */
    static String url(Req r, String rel) {
        List<String> out = new ArrayList<>();
        for (String p : rel.split(",")) if (!p.trim().isEmpty()) out.add(p.startsWith("http") ? p.trim() : r.base + p.trim());
        return String.join(",", out);
    }

    static String html(Req r, String h) { return h.replace("src=\"files/", "src=\"" + r.base + "files/"); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    static String token() { return UUID.randomUUID().toString().replace("-", ""); }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static JsonObject ok(String msg, Object data) { return obj("status", 1, "showMessage", msg, "data", data); }

    static JsonObject fail(String msg) { return obj("status", 0, "showMessage", msg, "data", null); }
}
