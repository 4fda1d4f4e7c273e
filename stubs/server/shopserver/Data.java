// Server replacement (stub): the in-memory state of the shop server, loaded from seed.json.
package shopserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The shop server replacement's state: plain public records, loaded from /shopserver/seed.json
 * and changed by the endpoints in {@link Shop}. Tests read these fields to check what the server
 * now holds. Money is in yuan; times are "yyyy-MM-dd HH:mm:ss" text.
 */
public class Data {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public List<Store> stores = new ArrayList<>();
    public List<Cls> classes = new ArrayList<>();
    public List<Hot> hots = new ArrayList<>();
    public List<Goods> goods = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Coupon> coupons = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public List<Slide> slides = new ArrayList<>();
    public List<Page> posters = new ArrayList<>();
    public List<Page> layouts = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Suggestion> suggestions = new ArrayList<>();
    public List<Evaluation> evaluations = new ArrayList<>();
    public About about = new About();

    public static class Store {
        public String deptcode, deptname, sendcode, phone, contact, hours, notice, image;
        /** radius: metres around the store in which scanning to buy is allowed. */
        public double lat, lon, radius;
        /** freeFreight: order amount from which delivery is free (0 = never free). */
        public double freight, freeFreight, minsalemoney;
        public int sendflag, showdtl;
    }

    /** A goods class; parent 0 = top level. */
    public static class Cls {
        public int classid, parent, popularflag;
        public String classcode, classname, ico = "", addtime;
    }

    public static class Hot {
        public long id;
        public String name, code, ico = "", keyword, remark, addtime;
    }

    /**
     * types: user types that see it (1 business, 2 customer). tags: Datatype lists it is on (1
     * special, 2 member special, 3 recommended, 5 new). hots: hot category ids. price/oldprice:
     * customer price and struck-through price, mprice: member price (pricelevel 2), bprice:
     * business unit price. pack: business case size, bulk: minimum batch. plu: the 6-digit code
     * of its price labels (weighed goods).
     */
    public static class Goods {
        public String code, name, shortcode = "", barcode = "", plu = "", image, origin = "", validity = "",
                describe, adddate, lastin = "";
        public List<String> images = new ArrayList<>();
        public int cls, scaleflag, graspflag, buyeramt, sendtype = 1;
        public boolean bag;
        public List<Integer> types = new ArrayList<>(), tags = new ArrayList<>(), hots = new ArrayList<>();
        public double price, oldprice, mprice, bprice, pack = 1, bulk = 1, stock, sendstock, sold, safetystock;
    }

    /** type 1 business, 2 customer. memcode is also the card number; cpassword the card-pay password. */
    public static class User {
        public int customerid, type = 2, pricelevel = 1, coflag, lineSeq;
        public String mobile, password, memcode, memname, dept, cpassword = "", idcard = "";
        public double balance, points;
        public List<Address> addresses = new ArrayList<>();
        public Set<String> alwaysBuy = new LinkedHashSet<>();
        public List<CartLine> cart = new ArrayList<>();
        public List<Ledger> cardLog = new ArrayList<>(), scoreLog = new ArrayList<>();
    }

    public static class Address {
        public int id, isdefault;
        public String username, phone, address;
    }

    /** One cart line, keyed by (gdscode, inputbarcode); xuhao is its own line number. */
    public static class CartLine {
        public String gdscode, xuhao, inputbarcode = "";
        public double qty, price, sale;
        public int scanned;
    }

    /** A card balance or points change; balance is the value after it. */
    public static class Ledger {
        public String time, type;
        public double change, balance;
    }

    /**
     * paystate 0 unpaid, 1 paid, 2 closed by cancel; billstatus 0 submitted, 2 cancelled, 3
     * done. sendId 0 = pickup, else the address id. earned: points given when it was paid.
     */
    public static class Order {
        public String ordernum, dept, time, receiver = "", phone = "", address = "", comment = "";
        public int user, sendId, paystate, billstatus, cancelflag = 1, earned;
        public double freight, paid;
        public List<OrderLine> lines = new ArrayList<>();
        public List<Pay> pays = new ArrayList<>();

        public double act() { return lines.stream().mapToDouble(OrderLine::act).sum(); }
        public double total() { return lines.stream().mapToDouble(l -> Shop.r2(l.qty * l.sale)).sum(); }
        public double due() { return Shop.r2(act() + freight); }
    }

    public static class OrderLine {
        public String gdscode, name, image;
        public double qty, price, sale;

        public double act() { return Shop.r2(qty * price); }
    }

    /** paycount: points spent for mode 5, else 1. */
    public static class Pay {
        public int paymodeid, paycount = 1, ticketid;
        public String paymodename;
        public double paymoney;
    }

    /** used: the order number that used it, null while unused. */
    public static class Coupon {
        public int tickid, user;
        public String tickname, enddate, used;
        public double minsalemoney, usemoney;
    }

    public static class Message {
        public int id, user;
        public String title, content, addtime;
        public boolean read;
    }

    public static class Notice {
        public int id;
        public String title, content, pubdate;
    }

    /** cardflag 0 home banner, 1 card recharge page. */
    public static class Slide {
        public String name, image, url = "", remark = "", sort, addtime;
        public int cardflag;
    }

    /** A store's poster or floor layout (HTML). */
    public static class Page {
        public String deptcode, content, remark = "", addtime;
    }

    public static class Suggestion {
        public int id, user;
        public String content, addtime, reply = "", retime = "";
        public List<String> images = new ArrayList<>();
    }

    /** etype 1 good, 2 neutral, 3 bad. */
    public static class Evaluation {
        public String gdscode, flowno, deptcode, username, content, saletime, etime;
        public int etype, user;
    }

    public static class About {
        public String title, footer, detail;
    }

    /** Reads the seed; a time written "-N" in a ledger or order means N days before now. */
    static Data load() {
        try (Reader r = new InputStreamReader(Data.class.getResourceAsStream("/shopserver/seed.json"), StandardCharsets.UTF_8)) {
            Data d = new Gson().fromJson(r, Data.class);
            for (User u : d.users) {
                u.cardLog.forEach(l -> l.time = when(l.time));
                u.scoreLog.forEach(l -> l.time = when(l.time));
            }
            d.orders.forEach(o -> o.time = when(o.time));
            return d;
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    static String when(String t) {
        return t != null && t.matches("-\\d+") ? LocalDateTime.now().plusDays(Long.parseLong(t)).format(TIME) : t;
    }

    public User user(int customerid) {
        return users.stream().filter(u -> u.customerid == customerid).findFirst().orElse(null);
    }

    public Goods goods(String code) {
        return goods.stream().filter(g -> g.code.equals(code)).findFirst().orElse(null);
    }

    public Store store(String deptcode) {
        return stores.stream().filter(s -> s.deptcode.equals(deptcode)).findFirst().orElse(null);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
