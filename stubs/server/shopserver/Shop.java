// Server replacement (stub): every shop and root endpoint the app calls, computed from the
// in-memory state (Data) and the request.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The calls of the app's root and shop servers, part of the server replacement
 * {@link ShopServer}. Each answer is computed from {@link Data} and the request; "S" calls
 * (registered with session=true) answer flag -1 without a logged-in session.
 */
final class Shop {
    interface Fn {
        Object apply(Req r);
    }

    record Route(boolean session, Fn fn) {
    }

    /** A list page: rowCount is the total of matches. */
    record Paged(List<?> list, int total, int size) {
    }

    /** Ends a call with this flag (0 failure, -1 not logged in) and message. */
    static final class Fail extends RuntimeException {
        final int flag;

        Fail(int flag, String message) {
            super(message);
            this.flag = flag;
        }

        Fail(String message) {
            this(0, message);
        }
    }

    /** One call: requestData (keys looked up exactly, then in any case), session user, uploads. */
    static final class Req {
        final JsonObject o;
        final Data.User u;
        final List<ShopServer.Part> files;
        String session;

        Req(JsonObject o, Data.User u, List<ShopServer.Part> files) {
            this.o = o;
            this.u = u;
            this.files = files;
        }

        JsonElement el(String k) {
            JsonElement e = o.get(k);
            if (e == null)
                for (Map.Entry<String, JsonElement> en : o.entrySet()) if (en.getKey().equalsIgnoreCase(k)) e = en.getValue();
            return e == null || e.isJsonNull() ? null : e;
        }

        String s(String k) {
            JsonElement e = el(k);
            return e == null ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int i(String k) {
            return (int) d(k);
        }

        List<Req> list(String k) {
            List<Req> l = new ArrayList<>();
            JsonElement e = el(k);
            if (e != null && e.isJsonArray())
                for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) l.add(new Req(x.getAsJsonObject(), u, List.of()));
            return l;
        }

        Data.User me() {
            if (u == null) throw new Fail(-1, "请先登录");
            return u;
        }

        /** The user type: the session's, else the request's utype (default customer). */
        int type() {
            return u != null ? u.type : i("utype") == 1 ? 1 : 2;
        }
    }

    final ShopServer srv;
    final Map<String, Route> routes = new HashMap<>();

    Shop(ShopServer srv) {
        this.srv = srv;
        account();
        catalogue();
        cart();
        orders();
        member();
    }

    Data d() {
        return srv.data;
    }

    void on(boolean session, String path, String method, Fn fn) {
        routes.put(path.toLowerCase() + "#" + method, new Route(session, fn));
    }

    Map<String, Object> call(Route r, Req q) {
        int flag = 1, rows = 0, per = 0;
        String msg = "";
        Object data;
        try {
            if (r.session()) q.me();
            data = r.fn().apply(q);
            if (data instanceof Paged p) {
                data = p.list();
                rows = p.total();
                per = p.size();
            } else if (data instanceof List<?> l) {
                rows = per = l.size();
            }
        } catch (Fail f) {
            flag = f.flag;
            msg = f.getMessage();
            data = null;
        }
        return m("flag", flag, "message", msg, "data", data, "rowCount", rows, "rowsPerPage", per);
    }

    // ---------------------------------------------------------------- root, login, account, addresses

    void account() {
        on(false, "/appversion.do", "appVersion", r -> m("appName", srv.apkUrl(), "appVer", srv.appVersionName,
                "updateInfo", srv.changelog, "downAppImage", srv.shopBase() + "/code/qr.png?t=" + ShopServer.enc(srv.apkUrl())));
        on(false, "/appversion.do", "appURL", r -> m("URL", srv.shopBase()));
        on(false, "/appversion.do", "appAbout", r -> m("aboutTitle", d().about.title, "aboutFooter", d().about.footer,
                "aboutDetail", d().about.detail));

        String L = "/system/customlogin.do";
        on(false, L, "getCheckCode", r -> {
            srv.newCode(need(r, "mobile", "请输入手机号码").trim());
            return m();
        });
        on(false, L, "login", r -> {
            String name = r.s("usercode").trim();
            Data.User u = d().users.stream().filter(x -> name.equals(x.mobile) || name.equals(x.memcode)).findFirst().orElse(null);
            if (u == null || !u.password.equals(r.s("password"))) throw new Fail("用户名或密码错误");
            r.session = srv.newSession(u);
            Data.Store s = store(u);
            return m("memcode", u.memcode, "memname", u.memname, "customerid", u.customerid, "customertype", u.type,
                    "coflag", u.coflag, "contextPath", "/shop", "pricelevel", u.pricelevel, "noticeCount", d().notices.size(),
                    "newMessage", d().messages.stream().filter(x -> x.user == u.customerid && !x.read).count(),
                    "shopInfo", m("shopcode", s.deptcode, "shopname", s.deptname, "sendcode", s.sendcode, "sendflag", s.sendflag,
                            "showdtl", s.showdtl, "minsalemoney", s.minsalemoney, "shopimage", s.image));
        });
        on(false, L, "forgetPassword", r -> {
            Data.User u = srv.user(r.s("mobile").trim());
            if (u == null) throw new Fail("该手机号尚未注册");
            checkCode(r.s("securityCode"), u.mobile, false);
            u.password = need(r, "newPassword1", "请输入新密码");
            return "ok";
        });
        on(true, L, "resetPassword", r -> {
            if (!r.u.password.equals(r.s("OldPassword"))) throw new Fail("原密码错误");
            r.u.password = need(r, "newPassword1", "请输入新密码");
            return m();
        });
        on(false, L, "register", r -> {
            String mobile = need(r, "mobile", "请输入手机号码").trim(), pw = need(r, "password1", "请输入密码");
            if (srv.user(mobile) != null) throw new Fail("该手机号已注册");
            if (!pw.equals(r.s("password2"))) throw new Fail("两次输入的密码不一致");
            checkCode(r.s("securityCode"), mobile, false);
            Data.User u = new Data.User();
            u.customerid = d().users.stream().mapToInt(x -> x.customerid).max().orElse(1000) + 1;
            u.type = r.i("userType") == 1 ? 1 : 2;
            u.mobile = u.memname = mobile;
            u.password = pw;
            u.memcode = String.format("88%08d", u.customerid);
            u.dept = d().store(r.s("defaultShop")) != null ? r.s("defaultShop") : d().stores.get(0).deptcode;
            d().users.add(u);
            return m();
        });
        on(true, L, "myCard", r -> m("myqrcode", "code/qr.png?t=" + r.u.memcode, "mybarcode", "code/bar.png?t=" + r.u.memcode));
        on(true, L, "modifyname", r -> {
            r.u.memname = need(r, "memName", "请输入昵称");
            return m();
        });
        on(false, L, "listShop", r -> d().stores.stream().map(this::dept).toList());

        String A = "/system/myuser.do";
        on(true, A, "CancelDefaultAddress", r -> {
            addr(r.u, r.i("AddressID")).isdefault = 0;
            return "ok";
        });
        on(true, A, "SetDefaultAddress", r -> {
            Data.Address a = addr(r.u, r.i("AddressID"));
            r.u.addresses.forEach(x -> x.isdefault = 0);
            a.isdefault = 1;
            return "ok";
        });
        on(true, A, "delAddress", r -> {
            r.u.addresses.remove(addr(r.u, r.i("Id")));
            return m();
        });
        on(true, A, "listUserAdress", r -> addresses(r.u));
        on(true, "/bill/pay.do", "payMoney", r -> addresses(r.u));
        on(true, A, "saveAddress", r -> {
            Data.Address a;
            if (r.i("addressid") == 0) {
                a = new Data.Address();
                a.id = d().users.stream().flatMap(x -> x.addresses.stream()).mapToInt(x -> x.id).max().orElse(0) + 1;
                a.isdefault = r.u.addresses.isEmpty() ? 1 : 0;
                r.u.addresses.add(a);
            } else {
                a = addr(r.u, r.i("addressid"));
            }
            a.username = r.s("Username");
            a.phone = r.s("Phone");
            a.address = r.s("Address");
            return m();
        });
    }

    /** A code sent to this mobile (or, for the card calls, the newest code sent at all). */
    void checkCode(String code, String mobile, boolean orNewest) {
        String c = code.trim();
        if (c.isEmpty() || !c.equals(srv.codes.get(mobile)) && !(orNewest && c.equals(srv.newestCode)))
            throw new Fail("验证码错误");
    }

    static String need(Req r, String key, String message) {
        if (r.s(key).isBlank()) throw new Fail(message);
        return r.s(key);
    }

    Data.Address addr(Data.User u, int id) {
        return u.addresses.stream().filter(a -> a.id == id).findFirst().orElseThrow(() -> new Fail("收货地址不存在"));
    }

    List<Map<String, Object>> addresses(Data.User u) {
        return u.addresses.stream().map(a -> m("id", a.id, "username", a.username, "phone", a.phone, "address", a.address,
                "isdefault", a.isdefault)).toList();
    }

    // ---------------------------------------------------------------- stores, classes, goods, reviews

    void catalogue() {
        String D = "/system/dept.do";
        on(false, D, "listDeptInfo", r -> {
            double lat = r.d("Latitude"), lon = r.d("Longitude");
            return d().stores.stream().sorted(Comparator.comparingDouble(s -> lat == 0 && lon == 0 ? 0 : dist(lat, lon, s)))
                    .map(this::dept).toList();
        });
        on(true, D, "isCurrentDept", r -> {
            Data.Store s = d().store(r.s("deptcode"));
            if (s == null) s = store(r.u);
            double m = dist(r.d("Latitude"), r.d("Longitude"), s);
            if (m <= s.radius) return m("notDealtype", 1, "infoText", "");
            if (m <= 5000) return m("notDealtype", 2, "infoText",
                    String.format("您距离%s约%.1f公里，不在门店内，确定继续扫码购物吗？", s.deptname, m / 1000));
            return m("notDealtype", 3, "infoText", "您不在" + s.deptname + "附近，无法使用扫码购物");
        });
        on(true, D, "changeDept", r -> {
            Data.Store s = d().store(r.s("Deptcode"));
            if (s == null) throw new Fail("门店不存在");
            r.u.dept = s.deptcode;
            return m("freight", s.freight, "minsalemoney", s.minsalemoney);
        });
        on(false, D, "getLayoutOfDept", r -> pages(d().layouts, r));
        on(false, "/info/poster.do", "listdtl", r -> page(r, pages(d().posters, r)));
        on(false, "/system/slide.do", "listShopHomeSlide", r -> page(r, d().slides.stream()
                .filter(s -> s.cardflag == r.i("cardflag")).sorted(Comparator.comparing(s -> s.sort))
                .map(s -> m("Remark", s.remark, "Imageurl", s.image, "homeslidename", s.name, "url", s.url, "Sort", s.sort,
                        "Addtime", s.addtime)).toList()));

        String C = "/system/goodsclass.do";
        on(false, C, "listClass", r -> page(r, classes(0)));
        on(false, C, "listSubClass", r -> page(r, classes(r.i("classid"))));
        for (String method : new String[]{"listHot", "listHotCategory"})
            on(false, "/info/Category.do", method, r -> page(r, d().hots.stream().map(h -> m("Id", h.id, "addtime", h.addtime,
                    "code", h.code, "ico", h.ico, "keyword", h.keyword, "parentid", 0, "remark", h.remark,
                    "storecategoryname", h.name)).toList()));

        String G = "/info/goods.do";
        on(false, G, "getProductList", r -> {
            int t = r.i("Datatype");
            if (t != 4) return goods(r, g -> g.tags.contains(t));
            Data.User u = r.me();
            return goods(r, g -> u.alwaysBuy.contains(g.code));
        });
        on(false, G, "getProductListByCate", r -> {
            int c = r.i("Cateid");
            if (r.i("HotCategoryflag") == 1) return goods(r, g -> g.hots.contains(c));
            return goods(r, g -> g.cls == c || d().classes.stream().anyMatch(k -> k.classid == g.cls && k.parent == c));
        });
        on(false, G, "getProductListByshortcode", r -> {
            String n = r.s("Sname").trim(), c = r.s("Scode").trim().toLowerCase(), b = r.s("barcode").trim();
            return goods(r, g -> g.name.contains(n) && g.barcode.contains(b)
                    && (has(g.code, c) || has(g.shortcode, c) || has(g.barcode, c)));
        });
        on(false, G, "getWholesalerProductList", r -> {
            String b = r.s("barcode").trim(), c = r.s("gdscode").trim(), s = r.s("shortcode").trim().toLowerCase(),
                    k = r.s("keywords").trim();
            if (r.u == null) r.o.addProperty("utype", 1);
            return goods(r, g -> g.barcode.contains(b) && g.code.contains(c) && has(g.shortcode, s) && g.name.contains(k));
        });
        on(false, G, "getProductDetails", r -> detail(r, goods(r.s("Gdscode")), "", 0, 0));
        on(false, G, "getProductDetailsByBarcode", r -> {
            String code = r.s("barcode").trim();
            for (Data.Goods g : d().goods) if (!g.barcode.isEmpty() && g.barcode.equals(code)) return detail(r, g, code, 0, 0);
            // A price label: "2", the goods' 6-digit plu, the price in fen (5 digits), a check digit.
            if (code.matches("2\\d{11,}")) {
                double total = Integer.parseInt(code.substring(7, 12)) / 100.0;
                for (Data.Goods g : d().goods)
                    if (g.plu.equals(code.substring(1, 7)) && total > 0)
                        return detail(r, g, code, Math.round(total / g.price * 1000) / 1000.0, total);
            }
            throw new Fail("未找到该商品");
        });

        on(true, G, "addAlwaysBuyProduct", r -> {
            for (Req x : r.list("Gdsinf"))
                if (r.i("Otype") == 2) r.u.alwaysBuy.remove(x.s("gdscode"));
                else r.u.alwaysBuy.add(goods(x.s("gdscode")).code);
            return m();
        });
        on(true, G, "getProductListByAlwaysBuy", r -> page(r, bought(r.u).entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .map(e -> alwaysBuy(r.u, e.getKey(), e.getValue())).toList()));
        on(true, G, "delProductListByAlwaysBuy", r -> {
            Map<String, Integer> b = bought(r.u);
            return page(r, r.u.alwaysBuy.stream().map(c -> alwaysBuy(r.u, c, b.getOrDefault(c, 0))).toList());
        });

        String E = "/bill/evaluation.do";
        on(true, E, "addProductEvaluation", r -> {
            Data.Evaluation e = new Data.Evaluation();
            e.gdscode = goods(r.s("Gdscode")).code;
            e.flowno = r.s("flowno");
            e.deptcode = r.s("deptcode");
            e.username = r.u.memname;
            e.user = r.u.customerid;
            e.etype = Math.min(3, Math.max(1, r.i("EType")));
            e.content = r.s("content");
            e.saletime = d().orders.stream().filter(o -> o.ordernum.equals(e.flowno)).map(o -> o.time).findFirst().orElse(Data.now());
            e.etime = Data.now();
            d().evaluations.add(e);
            return m();
        });
        on(false, E, "getProductEvaluation", r -> page(r, reviews(r.s("gdscode"), r.i("EType")).stream()
                .map(e -> m("username", e.username, "EType", e.etype, "content", e.content, "saletime", e.saletime,
                        "Etime", e.etime)).toList()));
    }

    Map<String, Object> dept(Data.Store s) {
        return m("deptcode", s.deptcode, "deptname", s.deptname, "sendcode", s.sendcode, "Phone", s.phone, "Longitude", s.lon,
                "Latitude", s.lat, "Contact", s.contact, "BusinessHours", s.hours, "ShopNotice", s.notice, "ShopImage", s.image,
                "freight", s.freight);
    }

    Data.Store store(Data.User u) {
        Data.Store s = d().store(u.dept);
        return s != null ? s : d().stores.get(0);
    }

    String storeName(String code) {
        Data.Store s = d().store(code);
        return s == null ? "" : s.deptname;
    }

    /** Metres between a position and a store. */
    static double dist(double lat, double lon, Data.Store s) {
        double a = Math.toRadians(s.lat - lat), b = Math.toRadians(s.lon - lon);
        double h = Math.pow(Math.sin(a / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(s.lat)) * Math.pow(Math.sin(b / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    List<Map<String, Object>> pages(List<Data.Page> l, Req r) {
        String c = r.s("Deptcode");
        return l.stream().filter(p -> c.isEmpty() || p.deptcode.equals(c)).map(p -> m("deptcode", p.deptcode,
                "addtime", p.addtime, "remark", p.remark, "content", p.content, "contentBytes", p.content)).toList();
    }

    List<Map<String, Object>> classes(int parent) {
        return d().classes.stream().filter(c -> c.parent == parent).map(c -> m("addtime", c.addtime, "classcode", c.classcode,
                "classname", c.classname, "ico", c.ico, "popularflag", c.popularflag, "classid", c.classid)).toList();
    }

    Data.Goods goods(String code) {
        Data.Goods g = d().goods(code);
        if (g == null) throw new Fail("商品不存在");
        return g;
    }

    static boolean has(String s, String part) {
        return s.toLowerCase().contains(part);
    }

    /** The goods the requester's user type sees that match, newest first (Sorttype Asc: oldest), paged. */
    Paged goods(Req r, Predicate<Data.Goods> p) {
        int t = r.type();
        Comparator<Data.Goods> by = Comparator.comparing(g -> g.adddate);
        if (!r.s("Sorttype").equalsIgnoreCase("asc")) by = by.reversed();
        return page(r, d().goods.stream().filter(g -> g.types.contains(t)).filter(p).sorted(by.thenComparing(g -> g.code))
                .map(g -> m("Defaultimage", g.image, "Gdscode", g.code, "Name", g.name, "alwaysbuyflag", always(r, g),
                        "Graspflag", g.graspflag, "Pamt", reviews(g.code, 0).size(), "Samt", g.sold, "Highoprice", orig(g, t),
                        "Highpprice", price(g, r.u, t), "Bamt", g.bulk, "stockamount", g.stock, "adddate", g.adddate,
                        "showstockout", g.stock > 0 ? 0 : 1, "oddprice", g.bprice, "gdscodebulk", g.bulk, "orderstd", g.pack,
                        "inputbarcode", "", "barcode", g.barcode)).toList());
    }

    /** Goods detail; for a price label, qty and total come from the label and isstripercode is 1. */
    Map<String, Object> detail(Req r, Data.Goods g, String input, double qty, double total) {
        int t = r.type();
        double p = total > 0 ? g.price : price(g, r.u, t);
        List<Map<String, Object>> images = Stream.concat(Stream.of(g.image), g.images.stream()).map(i -> m("image", i)).toList();
        return m("showstockout", g.stock > 0 ? 0 : 1, "Graspflag", g.graspflag, "Buyeramt", g.buyeramt, "Name", g.name,
                "gdscode", g.code, "describe", g.describe != null ? g.describe : "<p>" + g.name + "</p>", "gdscodebulk", (int) g.bulk,
                "image", g.image, "placeoforigin", g.origin, "saleprice", total > 0 ? p : orig(g, t), "actualmoney", total > 0 ? total : p,
                "preferential", p, "safetystock", (int) g.safetystock, "validityperiod", g.validity, "Inlastday", g.lastin,
                "deptstock", g.stock, "sendstock", g.sendstock, "saleamount", total > 0 ? qty : g.sold, "cumulativesales", g.sold,
                "scaleflag", g.scaleflag, "oddprice", g.bprice, "EvaluationTC", reviews(g.code, 0).size(),
                "EvaluationGC", reviews(g.code, 1).size(), "barcode", g.barcode, "images", images,
                "originalcost", total > 0 ? p : orig(g, t), "inputbarcode", input, "isstripercode", total > 0 ? 1 : 0,
                "alwaysbuyflag", always(r, g), "packingnumber", g.pack);
    }

    static int always(Req r, Data.Goods g) {
        return r.u != null && r.u.alwaysBuy.contains(g.code) ? 1 : 0;
    }

    /** Unit price: business price for type 1, member price for pricelevel 2, else the shelf price. */
    static double price(Data.Goods g, Data.User u, int type) {
        return type == 1 ? g.bprice : u != null && u.pricelevel >= 2 && g.mprice > 0 ? g.mprice : g.price;
    }

    static double orig(Data.Goods g, int type) {
        return type == 1 ? g.bprice : Math.max(g.price, g.oldprice);
    }

    /** Reviews of a goods, newest first; type 0 = all, 4 = with pictures (none have any). */
    List<Data.Evaluation> reviews(String code, int type) {
        List<Data.Evaluation> l = new ArrayList<>(d().evaluations.stream()
                .filter(e -> e.gdscode.equals(code) && (type == 0 || e.etype == type)).toList());
        Collections.reverse(l);
        return l;
    }

    /** How many of the user's live orders hold each goods. */
    Map<String, Integer> bought(Data.User u) {
        Map<String, Integer> m = new LinkedHashMap<>();
        for (Data.Order o : mine(u))
            if (o.billstatus != 2) o.lines.stream().map(l -> l.gdscode).distinct().forEach(c -> m.merge(c, 1, Integer::sum));
        return m;
    }

    Map<String, Object> alwaysBuy(Data.User u, String code, int times) {
        Data.Goods g = goods(code);
        return m("Name", g.name, "Gdscode", code, "imageurl", g.image, "Times", times, "isCheck", u.alwaysBuy.contains(code));
    }

    // ---------------------------------------------------------------- cart and checkout quotes

    void cart() {
        String S = "/bill/shoppingcar.do";
        on(true, S, "inputIntoCar", r -> {
            add(r.u, goods(r.s("Gdscode")), r.d("Count"), r.d("Actualmoney"), r.s("inputbarcode"), r.i("barflag"));
            return m("Skucount", r.u.cart.size());
        });
        on(true, S, "listMyCar", r -> {
            Map<String, Object> m = sums(r.u);
            m.put("SMGflag", r.u.cart.stream().anyMatch(l -> l.scanned == 1) ? 1 : 0);
            m.put("carList", r.u.cart.stream().map(l -> {
                Data.Goods g = goods(l.gdscode);
                return m("Pname", g.name, "Sendtype", g.sendtype, "oddprice", g.bprice, "saleprice", r2(l.sale),
                        "actualprice", r2(l.price), "totalprice", r2(l.qty * l.price), "Gdscode", l.gdscode, "buyAMT", l.qty,
                        "orderstd", g.pack, "gdscodebulk", g.bulk, "Actprice", r2(l.price), "Pimg", g.image,
                        "packingnumber", g.pack, "scaleflag", g.scaleflag, "xuhao", l.xuhao, "isChangeNum", false, "ischeck", false);
            }).toList());
            return m;
        });
        on(true, S, "updateIntoCar", r -> {
            Data.CartLine l = line(r.u, r.s("Gdscode"), r.s("Xuhao"));
            if (l == null) throw new Fail("购物车中没有该商品");
            if (r.d("Count") <= 0) {
                r.u.cart.remove(l);
            } else {
                limit(r.u, goods(l.gdscode), r.d("Count") - l.qty);
                l.qty = r.d("Count");
            }
            return sums(r.u);
        });
        on(true, S, "delCars", r -> {
            for (Req x : r.list("gdss")) r.u.cart.remove(line(r.u, x.s("gdscode"), x.s("Xuhao")));
            return sums(r.u);
        });
        on(true, S, "buyShoppingBag", r -> {
            for (Req x : r.list("buybaglist"))
                if (x.d("amount") > 0) add(r.u, goods(x.s("gdscode")), x.d("amount"), 0, "", 0);
            return m();
        });
        on(true, S, "getShoppingBagList", r -> m("shoppingbaglist", d().goods.stream().filter(g -> g.bag)
                .map(g -> m("gdscode", g.code, "gdsname", g.name, "saleprice", price(g, r.u, 2), "image", g.image, "count", 1,
                        "isChecked", false)).toList()));
        on(true, S, "getFreight", r -> {
            Data.Store s = store(r.u);
            boolean send = r.i("sendId") > 0;
            return m("freight", send ? freight(s, r.d("Actmoney")) : 0.0,
                    "message", send && s.sendflag == 1 && s.freeFreight > 0 ? "（满" + num(s.freeFreight) + "元免运费）" : "");
        });
        on(true, S, "buyend", r -> {
            String tn = r.s("Tradeno").trim();
            if (!tn.isEmpty()) {
                Data.Order o = order(r.u, tn);
                return m("Skucount", o.lines.size(), "freight", o.freight, "totalmoney", r2(o.total()), "Paymodelist", payModes(),
                        "actmoney", r2(o.act()), "sendId", o.sendId, "Paymode", 0);
            }
            Data.Store s = store(r.u);
            Data.Address a = r.u.addresses.stream().filter(x -> x.isdefault == 1).findFirst().orElse(null);
            int send = s.sendflag != 1 ? 0 : a != null ? a.id : -1;
            Map<String, Object> m = sums(r.u);
            m.put("freight", send > 0 ? freight(s, (Double) m.get("actmoney")) : 0.0);
            m.put("Paymodelist", payModes());
            m.put("sendId", send);
            m.put("Paymode", 0);
            return m;
        });
    }

    /** Adds to the line keyed (goods, inputbarcode); a price label (money > 0) fixes the line's price. */
    void add(Data.User u, Data.Goods g, double count, double money, String input, int scanned) {
        if (count <= 0) throw new Fail("数量不能为0");
        limit(u, g, count);
        Data.CartLine l = u.cart.stream().filter(x -> x.gdscode.equals(g.code) && x.inputbarcode.equals(input)).findFirst().orElse(null);
        if (l == null) {
            l = new Data.CartLine();
            l.gdscode = g.code;
            l.inputbarcode = input;
            l.xuhao = String.valueOf(++u.lineSeq);
            l.price = money > 0 ? money / count : price(g, u, u.type);
            l.sale = money > 0 ? l.price : orig(g, u.type);
            u.cart.add(l);
        }
        l.qty += count;
        l.scanned |= scanned;
    }

    static void limit(Data.User u, Data.Goods g, double more) {
        double has = u.cart.stream().filter(l -> l.gdscode.equals(g.code)).mapToDouble(l -> l.qty).sum();
        if (g.graspflag == 1 && g.buyeramt > 0 && has + more > g.buyeramt) throw new Fail("该商品每人限购" + g.buyeramt + "件");
    }

    static Data.CartLine line(Data.User u, String code, String xuhao) {
        return u.cart.stream().filter(l -> l.gdscode.equals(code) && l.xuhao.equals(xuhao)).findFirst()
                .or(() -> u.cart.stream().filter(l -> l.gdscode.equals(code)).findFirst()).orElse(null);
    }

    static Map<String, Object> sums(Data.User u) {
        return m("Skucount", u.cart.size(), "totalmoney", r2(u.cart.stream().mapToDouble(l -> r2(l.qty * l.sale)).sum()),
                "actmoney", r2(u.cart.stream().mapToDouble(l -> r2(l.qty * l.price)).sum()));
    }

    static double freight(Data.Store s, double act) {
        return s.sendflag != 1 || s.freeFreight > 0 && act >= s.freeFreight ? 0.0 : s.freight;
    }

    static List<Map<String, Object>> payModes() {
        return List.of(pm(1, "货到付款", "cod", "grey", "送货上门后付款"), pm(3, "储值卡", "card", "orange", "会员储值卡余额支付"),
                pm(6, "支付宝", "alipay", "blue", "支付宝支付"), pm(7, "微信", "wechat", "green", "微信支付"));
    }

    static Map<String, Object> pm(int id, String name, String code, String colour, String text) {
        return m("paymodeid", id, "paymodename", name, "paymodecode", code, "imageurl", "upload/img/" + colour + ".png",
                "paymodedescribe", text);
    }

    static String payName(int mode) {
        return switch (mode) {
            case 1 -> "货到付款";
            case 2 -> "现金";
            case 3 -> "储值卡";
            case 4 -> "优惠券";
            case 5 -> "积分抵现";
            case 6 -> "支付宝";
            default -> "微信";
        };
    }

    /** What the BeeCloud SDK needs to start a third-party payment; the stand-in never completes it. */
    static Map<String, Object> beecloud(String tradeno) {
        return m("app_id", "test-app-id", "master_secret", "test-master-secret", "test_secret", "test-secret",
                "wxappid", "test-wx-app-id", "app_secret", "test-app-secret", "tradeno", tradeno);
    }

    // ---------------------------------------------------------------- orders and payments

    void orders() {
        String O = "/bill/order.do", M = "/mem/member.do";
        on(true, O, "listMyOrder", r -> {
            LocalDate from = day(r.s("Starttime"));
            return page(r, mine(r.u).stream().filter(o -> since(o.time, from)).map(o -> m("Count", o.lines.size(),
                    "Summary", o.lines.stream().map(l -> l.name).collect(Collectors.joining("、")), "Totalprice", r2(o.total() + o.freight),
                    "Recordtime", o.time, "billstatus", o.billstatus, "Actprice", o.due(), "bmname", storeName(o.dept),
                    "ordernum", o.ordernum, "paystate", o.paystate, "paymoney", r2(o.paid), "cancelflag", o.cancelflag,
                    "paystatedescribe", payText(o), "billstatusdescribe", billText(o))).toList());
        });
        on(true, O, "listOrderDetails", r -> {
            Data.Order o = order(r.u, r.s("orderNum"));
            return m("billstatus", o.billstatus, "billstatusdescribe", billText(o), "receiver", o.receiver, "address", o.address,
                    "phone", o.phone, "freight", o.freight, "comment", o.comment, "paystate", o.paystate, "paymoney", r2(o.paid),
                    "paystatedescribe", payText(o), "cancelflag", o.cancelflag, "Actprice", r2(o.act()),
                    "OrderDetail", o.lines.stream().map(l -> m("gdscode", l.gdscode, "goodsname", l.name, "amount", l.qty,
                            "price", r2(l.price), "imageurl", l.image)).toList(),
                    "PayDetail", o.pays.stream().map(p -> m("paymodeid", p.paymodeid, "paymodename", p.paymodename,
                            "paymoney", p.paymoney, "paycount", p.paycount)).toList());
        });
        on(true, O, "CancelSaleOrder", r -> {
            cancel(r.u, order(r.u, r.s("tradeno")));
            return "ok";
        });
        on(true, M, "ordercommit", this::commit);
        on(true, M, "mobilePay", r -> {
            Map<String, Object> b = beecloud("MP" + System.currentTimeMillis());
            b.put("Tradeno", b.remove("tradeno"));
            return b;
        });
        on(true, M, "listMemberConsum", r -> {
            LocalDate from = day(r.s("Startday"));
            return page(r, mine(r.u).stream().filter(o -> o.billstatus != 2 && since(o.time, from)).map(o -> m("saletime", o.time,
                    "Score", o.earned, "Money", o.due(), "Detailscount", o.lines.size(), "deptcode", o.dept,
                    "deptname", storeName(o.dept), "flowno", o.ordernum)).toList());
        });
        on(true, M, "listDetails", r -> {
            Data.Order o = order(r.u, r.s("Flowno"));
            return m("detailsList", o.lines.stream().map(l -> m("Gdscode", l.gdscode, "Productname", l.name, "Salecount", l.qty,
                    "Paidprice", l.act(), "Receivableprice", r2(l.qty * l.sale),
                    "Score", o.paystate == 1 ? Math.floor(l.act()) : 0.0)).toList());
        });
    }

    /** The user's orders, newest first. */
    List<Data.Order> mine(Data.User u) {
        return d().orders.stream().filter(o -> o.user == u.customerid)
                .sorted(Comparator.comparing((Data.Order o) -> o.time).thenComparing(o -> o.ordernum).reversed()).toList();
    }

    Data.Order order(Data.User u, String num) {
        return mine(u).stream().filter(o -> o.ordernum.equals(num.trim())).findFirst().orElseThrow(() -> new Fail("订单不存在"));
    }

    static String payText(Data.Order o) {
        if (o.paystate == 2) return o.paid > 0 ? "已退款" : "已取消";
        if (o.paystate == 1) return "已支付";
        return o.pays.stream().anyMatch(p -> p.paymodeid == 1) ? "货到付款" : o.paid > 0 ? "部分支付" : "未支付";
    }

    static String billText(Data.Order o) {
        return o.billstatus == 2 ? "已取消" : o.billstatus == 3 ? "已完成" : "已提交";
    }

    /** Without Tradeno the cart becomes an order; with one, that unpaid order is paid (further). */
    Object commit(Req r) {
        Data.User u = r.u;
        List<Req> pays = r.list("paylist");
        String tn = r.s("Tradeno").trim(), pw = r.s("Cpassword");
        Data.Order o;
        if (tn.isEmpty()) {
            if (u.cart.isEmpty()) throw new Fail("购物车中没有商品");
            o = new Data.Order();
            o.ordernum = String.format("SO%s%04d", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), d().orders.size() + 1);
            o.user = u.customerid;
            o.dept = store(u).deptcode;
            o.time = Data.now();
            o.comment = r.s("Usernote");
            if (r.i("Sendid") > 0) {
                Data.Address a = addr(u, r.i("Sendid"));
                o.sendId = a.id;
                o.receiver = a.username;
                o.phone = a.phone;
                o.address = a.address;
            }
            for (Data.CartLine l : u.cart) {
                Data.OrderLine x = new Data.OrderLine();
                Data.Goods g = goods(l.gdscode);
                x.gdscode = g.code;
                x.name = g.name;
                x.image = g.image;
                x.qty = l.qty;
                x.price = l.price;
                x.sale = l.sale;
                o.lines.add(x);
            }
            o.freight = o.sendId > 0 ? freight(store(u), o.act()) : 0;
            check(u, pays, pw);
            d().orders.add(o);
            u.cart.clear();
            stock(o, -1);
        } else {
            o = order(u, tn);
            if (o.paystate != 0 || o.billstatus == 2) throw new Fail("该订单无需支付");
            check(u, pays, pw);
        }
        return m("beecloud", pay(u, o, pays), "tradeno", o.ordernum);
    }

    void check(Data.User u, List<Req> pays, String pw) {
        for (Req p : pays) {
            int mode = p.i("paymode");
            if (mode == 3 && p.d("paymoney") > 0) {
                if (u.coflag != 1) throw new Fail("尚未开通卡支付");
                if (!pw.equals(u.cpassword)) throw new Fail("卡支付密码错误");
                if (u.balance + 0.001 < p.d("paymoney")) throw new Fail("储值卡余额不足");
            }
            if ((mode == 4 || mode == 5) && !u.cpassword.isEmpty() && !pw.equals(u.cpassword)) throw new Fail("卡支付密码错误");
            if (mode == 4 && usable(u).noneMatch(c -> c.tickid == p.i("ticketid"))) throw new Fail("优惠券不可用");
            if (mode == 5 && p.d("score") > u.points) throw new Fail("积分不足");
        }
    }

    /** Books the pay lines (1 cash on delivery, 3 card, 4 coupon, 5 points); 6/7 only get BeeCloud data. */
    Map<String, Object> pay(Data.User u, Data.Order o, List<Req> pays) {
        Map<String, Object> bc = null;
        for (Req p : pays) {
            int mode = p.i("paymode");
            double v = r2(p.d("paymoney"));
            if (mode == 6 || mode == 7) bc = beecloud(o.ordernum);
            if (mode < 1 || mode > 5 || mode == 2 || v <= 0 && mode != 1) continue;
            Data.Pay x = new Data.Pay();
            x.paymodeid = mode;
            x.paymodename = payName(mode);
            x.paymoney = v;
            if (mode == 3) {
                u.balance = r2(u.balance - v);
                log(u.cardLog, "消费", -v, u.balance);
            } else if (mode == 4) {
                Data.Coupon c = usable(u).filter(k -> k.tickid == p.i("ticketid")).findFirst().orElseThrow();
                c.used = o.ordernum;
                x.ticketid = c.tickid;
            } else if (mode == 5) {
                x.paycount = (int) p.d("score");
                u.points -= x.paycount;
                log(u.scoreLog, "积分抵现", -x.paycount, u.points);
            }
            if (mode != 1) o.paid = r2(o.paid + v);
            o.pays.add(x);
        }
        if (o.paystate == 0 && o.paid + 0.005 >= o.due()) {
            o.paystate = 1;
            o.earned = (int) o.lines.stream().mapToDouble(l -> Math.floor(l.act())).sum();
            u.points += o.earned;
            if (o.earned > 0) log(u.scoreLog, "消费积分", o.earned, u.points);
        }
        return bc;
    }

    /** Cancels and refunds card, coupon and points; points earned by it are taken back. */
    void cancel(Data.User u, Data.Order o) {
        if (o.cancelflag != 1) throw new Fail("该订单不能取消");
        for (Data.Pay p : o.pays) {
            if (p.paymodeid == 3) {
                u.balance = r2(u.balance + p.paymoney);
                log(u.cardLog, "退款", p.paymoney, u.balance);
            } else if (p.paymodeid == 4) {
                d().coupons.stream().filter(c -> c.tickid == p.ticketid).forEach(c -> c.used = null);
            } else if (p.paymodeid == 5) {
                u.points += p.paycount;
                log(u.scoreLog, "退还积分", p.paycount, u.points);
            }
        }
        if (o.earned > 0) {
            u.points -= o.earned;
            log(u.scoreLog, "扣回积分", -o.earned, u.points);
            o.earned = 0;
        }
        stock(o, 1);
        o.billstatus = 2;
        o.cancelflag = 0;
        o.paystate = 2;
    }

    void stock(Data.Order o, int sign) {
        for (Data.OrderLine l : o.lines) {
            Data.Goods g = goods(l.gdscode);
            g.stock += sign * l.qty;
            g.sold -= sign * l.qty;
        }
    }

    static void log(List<Data.Ledger> l, String type, double change, double balance) {
        Data.Ledger x = new Data.Ledger();
        x.time = Data.now();
        x.type = type;
        x.change = change;
        x.balance = balance;
        l.add(x);
    }

    // ---------------------------------------------------------------- member card, points, coupons, messages, suggestions

    void member() {
        String P = "/bill/pay.do", K = "/mem/card.do", M = "/mem/member.do";
        on(true, P, "cardpayclose", r -> {
            r.u.coflag = 0;
            return m();
        });
        on(true, P, "cardpayopen", r -> {
            checkCode(r.s("Checkno"), r.u.mobile, true);
            r.u.cpassword = payPassword(r);
            r.u.idcard = r.s("IDcad");
            r.u.coflag = 1;
            return m();
        });
        on(true, P, "payPasswordReset", r -> {
            checkCode(r.s("Checkno"), r.u.mobile, true);
            r.u.cpassword = payPassword(r);
            return m();
        });
        on(true, P, "payMoneyjf", r -> {
            int use = (int) Math.min(Math.floor(r.u.points), Math.floor(r.d("payMoney") * 100 + 1e-6));
            if (use <= 0) throw new Fail("没有可用积分");
            return m("Paymode", 5, "Money", use / 100.0, "Score", r.u.points, "useScore", use);
        });
        on(true, P, "payMoneytick", r -> coupons(r.u, r.d("Totalmoney"), r.d("payMoney")));
        on(true, M, "listCoupon", r -> coupons(r.u, Double.MAX_VALUE, Double.MAX_VALUE));
        on(true, K, "getMyCardInfo", r -> m("money", r2(r.u.balance), "card_no", r.u.memcode));
        on(true, K, "listMoneyCardDtl", r -> m("Memname", r.u.memname, "Balancemoney", r2(r.u.balance), "dataList",
                ledger(r.u.cardLog, r).map(l -> m("Changemoney", l.change, "Notcash", 0, "changeType", l.type,
                        "Balance", l.balance, "Saletime", l.time)).toList()));
        on(true, K, "listScoreDtl", r -> m("Memname", r.u.memname, "Score", r.u.points, "dataList",
                ledger(r.u.scoreLog, r).map(l -> m("saletime", l.time, "changetype", l.type, "Score", l.change,
                        "Balance", l.balance)).toList()));
        on(true, M, "reChargeToPay", r -> {
            double v = r2(r.d("toMoney"));
            if (v <= 0) throw new Fail("请输入正确的金额");
            return m("card_no", card(r.s("card_no")).memcode, "paymoney", v, "presentmoney", v, "Paymodelist",
                    List.of(pm(2, "现金", "cash", "brown", "门店收银台现金充值"), pm(6, "支付宝", "alipay", "blue", "支付宝支付"),
                            pm(7, "微信", "wechat", "green", "微信支付")));
        });
        on(true, M, "reChargePay", r -> {
            Data.User c = card(r.s("card_no"));
            String tn = "CZ" + System.currentTimeMillis();
            if (r.i("paymodeid") == 6 || r.i("paymodeid") == 7) return m("beecloud", beecloud(tn), "tradeno", tn);
            double v = r2(r.d("presentmoney"));
            if (v <= 0) throw new Fail("请输入正确的金额");
            c.balance = r2(c.balance + v);
            log(c.cardLog, "充值", v, c.balance);
            return m("tradeno", tn);
        });

        String I = "/info/InformationController.do";
        on(true, I, "listmessage", r -> {
            List<Data.Message> l = new ArrayList<>(d().messages.stream()
                    .filter(x -> x.user == r.u.customerid && (r.i("messageFlag") != 0 || !x.read)).toList());
            Collections.reverse(l);
            return page(r, l.stream().map(x -> m("id", x.id, "title", x.title, "addtime", x.addtime, "flag", x.read ? 1 : 0)).toList());
        });
        on(true, I, "listDtl", r -> {
            Data.Message x = d().messages.stream().filter(y -> y.id == r.i("id") && y.user == r.u.customerid).findFirst()
                    .orElseThrow(() -> new Fail("消息不存在"));
            x.read = true;
            return m("id", x.id, "title", x.title, "addtime", x.addtime, "content", x.content);
        });
        on(false, I, "listNotice", r -> {
            List<Data.Notice> l = new ArrayList<>(d().notices);
            Collections.reverse(l);
            return page(r, l.stream().map(n -> m("id", n.id, "title", n.title, "Pubdate", n.pubdate)).toList());
        });
        on(false, I, "listNoticeDtl", r -> {
            Data.Notice n = d().notices.stream().filter(x -> x.id == r.i("id")).findFirst().orElseThrow(() -> new Fail("公告不存在"));
            return m("content", n.content, "id", n.id, "title", n.title, "Pubdate", n.pubdate);
        });

        String G = "/system/suggestion.do";
        on(true, G, "addSuggestion", r -> {
            Data.Suggestion s = new Data.Suggestion();
            s.id = d().suggestions.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            s.user = r.u.customerid;
            s.content = r.s("Content");
            s.addtime = Data.now();
            if (s.content.isBlank() && r.files.isEmpty()) throw new Fail("请输入反馈内容");
            for (ShopServer.Part f : r.files) {
                String ext = f.filename != null && f.filename.matches(".*\\.[A-Za-z0-9]{1,5}")
                        ? f.filename.substring(f.filename.lastIndexOf('.')).toLowerCase() : ".jpg";
                String path = "upload/suggest/" + s.id + "_" + (s.images.size() + 1) + ext;
                srv.uploads.put(path, f.body);
                s.images.add(path);
            }
            d().suggestions.add(s);
            return m();
        });
        on(true, G, "listSuggestion", r -> {
            List<Data.Suggestion> l = new ArrayList<>(d().suggestions.stream().filter(s -> s.user == r.u.customerid).toList());
            Collections.reverse(l);
            return l.stream().map(s -> m("id", s.id, "content", s.content, "addtime", s.addtime)).toList();
        });
        on(true, G, "listSuggestionDtl", r -> {
            Data.Suggestion s = d().suggestions.stream().filter(x -> x.id == r.i("id") && x.user == r.u.customerid).findFirst()
                    .orElseThrow(() -> new Fail("反馈不存在"));
            return m("content", s.content, "addtime", s.addtime, "id", s.id, "ReContent", s.reply, "imagelist", s.images,
                    "retime", s.retime);
        });
    }

    static String payPassword(Req r) {
        if (r.s("Cpassword").length() != 6) throw new Fail("请输入6位支付密码");
        return r.s("Cpassword");
    }

    Data.User card(String no) {
        return d().users.stream().filter(u -> u.memcode.equals(no.trim())).findFirst().orElseThrow(() -> new Fail("卡号不存在"));
    }

    Stream<Data.Coupon> usable(Data.User u) {
        String today = LocalDate.now().toString();
        return d().coupons.stream().filter(c -> c.user == u.customerid && c.used == null && c.enddate.compareTo(today) >= 0);
    }

    List<Map<String, Object>> coupons(Data.User u, double total, double pay) {
        return usable(u).filter(c -> c.minsalemoney <= total && c.usemoney <= pay).map(c -> m("tickid", c.tickid,
                "tickname", c.tickname, "enddate", c.enddate, "minsalemoney", c.minsalemoney, "usemoney", c.usemoney)).toList();
    }

    /** Ledger rows since the request's startdate, newest first. */
    static Stream<Data.Ledger> ledger(List<Data.Ledger> l, Req r) {
        LocalDate from = day(r.s("startdate"));
        List<Data.Ledger> c = new ArrayList<>(l);
        Collections.reverse(c);
        return c.stream().filter(x -> since(x.time, from));
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String num(double v) {
        return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }

    /** 1-based page of pageSize/count rows (none given: all). */
    static Paged page(Req r, List<?> all) {
        int size = r.i("pageSize") > 0 ? r.i("pageSize") : r.i("count");
        if (size <= 0) return new Paged(all, all.size(), all.size());
        int from = Math.min(all.size(), (Math.max(1, r.i("page")) - 1) * size);
        return new Paged(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))), all.size(), size);
    }

    /** A date in any of the usual spellings (2025-03-01, 20250301, 2025/3/1), or null = no limit. */
    static LocalDate day(String s) {
        Matcher m = Pattern.compile("(\\d{4})\\D?(\\d{1,2})\\D?(\\d{1,2})").matcher(s);
        try {
            return m.find() ? LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))) : null;
        } catch (DateTimeException e) {
            return null;
        }
    }

    static boolean since(String time, LocalDate from) {
        return from == null || !LocalDate.parse(time.substring(0, 10)).isBefore(from);
    }
}
