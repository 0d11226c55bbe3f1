/*
 * Part of the backend stand-in (see BackendServer): the grocery data set (catalog.json) and the
 * server's state: accounts, sessions, trolleys, slot reservations, orders, favourites, lists,
 * vouchers, gift cards and check-ins. All answers are computed from here.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {
    static final ZoneId ZONE = ZoneId.of("Europe/London");
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");

    /** The server's clock; -Dstub.clockHours moves it (tests of refunds and change windows). */
    static LocalDateTime now() {
        return LocalDateTime.now(ZONE).plusHours(Long.getLong("stub.clockHours", 0));
    }

    final JsonObject data;
    final String storeId;
    final Map<String, JsonObject> products = new LinkedHashMap<>();
    final Map<String, JsonObject> promos = new LinkedHashMap<>();
    final Map<String, JsonObject> recipes = new LinkedHashMap<>();
    /** taxonomy id -> node {id, name, type, parent, children[]} for super departments, departments, aisles, shelves. */
    final Map<String, JsonObject> nodes = new LinkedHashMap<>();

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<String, Cart> carts = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    /** Collection store (5-digit id) -> task alerts its colleagues were sent (geofence). */
    final Map<String, List<JsonObject>> storeAlerts = new LinkedHashMap<>();
    /** How many bootstrap calls still fail, as in an outage (set by BackendServer.failBootstraps). */
    int bootstrapOutages;
    /** How many API calls still answer "unavailable" or "access denied" (BackendServer.beUnavailable, blockAccess). */
    int unavailableCalls;
    int blockedCalls;
    private int seq = 1000;

    Store(JsonObject data) {
        this.data = data;
        storeId = J.str(data, "store_id");
        for (JsonElement p : J.arr(data, "products")) products.put(J.str(p, "sku"), p.getAsJsonObject());
        for (JsonElement p : J.arr(data, "promotions")) promos.put(J.str(p, "id"), p.getAsJsonObject());
        for (JsonElement r : J.arr(data, "recipes")) recipes.put(J.str(r, "id"), r.getAsJsonObject());
        for (JsonElement d : J.arr(data, "departments")) index(d.getAsJsonObject(), "DEPARTMENT", null);
        for (JsonElement g : J.arr(data, "super_departments")) {
            String id = J.str(g, "id");
            JsonObject node = J.o("id", id, "name", J.str(g, "name"), "type", "SUPER_DEPARTMENT", "parent", null);
            node.add("children", J.arr(g, "departments"));
            for (JsonElement d : J.arr(g, "departments")) nodes.get(d.getAsString()).addProperty("parent", id);
            nodes.put(id, node);
        }
    }

    private void index(JsonObject n, String type, String parent) {
        String id = J.str(n, "id");
        JsonObject node = J.o("id", id, "name", J.str(n, "name"), "type", type, "parent", parent);
        JsonArray kids = new JsonArray();
        String childType = type.equals("DEPARTMENT") ? "AISLE" : "SHELF";
        for (JsonElement c : type.equals("DEPARTMENT") ? J.arr(n, "aisles") : J.arr(n, "shelves")) {
            kids.add(J.str(c, "id"));
            index(c.getAsJsonObject(), childType, id);
        }
        node.add("children", kids);
        nodes.put(id, node);
    }

    static JsonObject loadData() throws IOException {
        String dir = System.getProperty("stub.data");
        InputStream in = dir == null ? Store.class.getResourceAsStream("/stubs/server/data/catalog.json") : null;
        String text;
        if (in != null) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } else {
            File f = new File(dir != null ? dir : "stubs/server/data", "catalog.json");
            text = Files.readString(f.toPath());
        }
        return JsonParser.parseString(text).getAsJsonObject();
    }

    String nextId(String prefix) {
        return prefix + (++seq);
    }

    // ---- catalogue ----

    /** Shelves under a taxonomy node (the node itself when it is a shelf). */
    Set<String> shelvesUnder(String id) {
        Set<String> out = new LinkedHashSet<>();
        JsonObject n = nodes.get(id);
        if (n == null) return out;
        if ("SHELF".equals(J.str(n, "type"))) out.add(id);
        for (JsonElement c : J.arr(n, "children")) out.addAll(shelvesUnder(c.getAsString()));
        return out;
    }

    /** The department, aisle and shelf that hold a product. */
    String[] path(JsonObject product) {
        String shelf = J.str(product, "shelf");
        String aisle = J.str(nodes.get(shelf), "parent");
        String dept = J.str(nodes.get(aisle), "parent");
        return new String[] {dept, aisle, shelf};
    }

    double price(JsonObject p) {
        return J.num(p, 0, "price");
    }

    int stock(JsonObject p) {
        return (int) J.num(p, 99, "stock");
    }

    int maxQty(JsonObject p) {
        return (int) J.num(p, 24, "max");
    }

    /** Products whose name, brand or shelf name holds every word of the query; a product code (upc) finds its product. */
    List<JsonObject> search(String query) {
        List<JsonObject> out = new ArrayList<>();
        if (products.containsKey(query.trim())) {
            out.add(products.get(query.trim()));
            return out;
        }
        String[] words = query.toLowerCase(Locale.UK).trim().split("\\s+");
        for (JsonObject p : products.values()) {
            String text = (J.str(p, "name") + " " + J.str(p, "brand") + " "
                    + J.str(nodes.get(J.str(p, "shelf")), "name")).toLowerCase(Locale.UK);
            boolean all = true;
            for (String w : words) {
                if (!w.isEmpty() && !text.contains(w) && !text.contains(w.replaceAll("s$", ""))) all = false;
            }
            if (all) out.add(p);
        }
        return out;
    }

    // ---- sessions and accounts ----

    static final class Account {
        String id;
        String email;
        String password;
        String firstName;
        String lastName;
        String postcode;
        String phone;
        String walletId;
        final List<JsonObject> addresses = new ArrayList<>();
        final List<JsonObject> cards = new ArrayList<>();
        /** The phone book: contacts in the profile host's form, the main one marked `default` "y". */
        final List<JsonObject> contacts = new ArrayList<>();
        final Set<String> favourites = new LinkedHashSet<>();
        /** Favourite recipes, by recipe id (products' favourites are `favourites`). */
        final Set<String> favouriteRecipes = new LinkedHashSet<>();
        final Map<String, JsonObject> lists = new LinkedHashMap<>();
        final Set<String> clippedVouchers = new LinkedHashSet<>();
        final Map<String, JsonObject> messages = new LinkedHashMap<>();
        /** Delivery pass: the active pass, passes paid for, and purchases pre-processed but not yet paid. */
        JsonObject pass;
        final List<JsonObject> passHistory = new ArrayList<>();
        final Map<String, JsonObject> pendingPasses = new LinkedHashMap<>();
        /** Recurring slot: the weekly or fortnightly booking made from a reserved slot, with its bookings. */
        JsonObject recurring;
    }

    /** A delivery pass plan of the data set, by its id. */
    JsonObject plan(String id) {
        for (JsonElement p : J.arr(data, "delivery_pass_plans")) {
            if (id != null && id.equals(J.str(p, "plan_id"))) return p.getAsJsonObject();
        }
        return null;
    }

    /** An inbox message for the account (order booked, cancelled, refunded), dated in the inbox's form (UK time, with milliseconds). */
    JsonObject message(Account a, String heading, String content) {
        if (a == null) return null;
        String id = nextId("M");
        JsonObject m = J.o("message_id", id, "heading", heading, "content", content, "priority", 1,
                "state", "UNREAD", "updated_at", now().atZone(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxx")));
        a.messages.put(id, m);
        return m;
    }

    static final class Session {
        String id;
        String token;
        /** When the session signed in (ms): the value of its LT cookie. */
        long signedInAt;
        Account account;
        Cart cart;
    }

    synchronized Session session(String sid, String token) {
        Session s = sid != null ? sessions.get(sid) : null;
        if (s == null && token != null) {
            for (Session x : sessions.values()) {
                if (token.equals(x.token)) s = x;
            }
        }
        if (s == null) {
            s = new Session();
            s.id = UUID.randomUUID().toString();
            sessions.put(s.id, s);
        }
        return s;
    }

    Account findAccount(String email) {
        if (email == null) return null;
        for (Account a : accounts.values()) {
            if (a.email.equalsIgnoreCase(email.trim())) return a;
        }
        return null;
    }

    Account register(String email, String password, String first, String last, String postcode) {
        Account a = new Account();
        a.id = UUID.nameUUIDFromBytes(email.toLowerCase(Locale.UK).getBytes(StandardCharsets.UTF_8)).toString();
        a.email = email.trim();
        a.password = password;
        a.firstName = first;
        a.lastName = last;
        a.postcode = postcode;
        a.walletId = "W" + Math.abs(a.id.hashCode());
        if (postcode != null) {
            a.addresses.add(address(nextId("A"), "1 High Street", "Leeds", postcode, true));
        }
        accounts.put(a.id, a);
        return a;
    }

    /**
     * An address in the backend's full form, as the profile calls and the bootstrap profile read it:
     * its street address of the data set (county, house or flat, position) when one matches.
     */
    JsonObject address(String id, String line1, String city, String postcode, boolean dflt) {
        JsonObject st = null;
        for (JsonObject x : streets(postcode)) {
            if (x.get("line1").getAsString().equalsIgnoreCase(line1 == null ? "" : line1.trim())) st = x;
        }
        JsonObject o = J.o("id", id, "addressId", id, "line1", line1, "line2", J.str(st, "line2"), "city", city, "town", city,
                "county", J.str(st, "county"), "postcode", postcode, "country", "GB", "default", dflt, "type", "shipTo",
                "addressType", st != null ? J.str(st, "type") : "home", "latitude", J.str(st, "lat"), "longitude", J.str(st, "lon"));
        formatAddress(o);
        return o;
    }

    /** An address the app sends (add or edit), kept with the fields it fills in. */
    JsonObject address(String id, JsonElement sent, boolean dflt) {
        JsonObject o = address(id, J.str(sent, "line1"), J.str(sent, "town") != null ? J.str(sent, "town") : J.str(sent, "city"),
                J.str(sent, "postcode") != null ? J.str(sent, "postcode") : J.str(sent, "postalCode"), dflt);
        for (String k : new String[]{"line2", "line3", "county", "addressType", "deliveryInstruction", "nickName", "name",
                "phoneNumber", "mobilePhoneNumber"}) {
            if (J.str(sent, k) != null) o.addProperty(k, J.str(sent, k));
        }
        formatAddress(o);
        return o;
    }

    private static void formatAddress(JsonObject o) {
        StringBuilder b = new StringBuilder();
        for (String k : new String[]{"line1", "line2", "city", "postcode"}) {
            String v = J.str(o, k);
            if (v != null && !v.isEmpty()) b.append(b.length() > 0 ? ", " : "").append(v);
        }
        o.addProperty("formattedAddress", b.toString());
    }

    /** The street addresses of the data set at a postcode (case and spaces aside). */
    List<JsonObject> streets(String postcode) {
        List<JsonObject> out = new ArrayList<>();
        String pc = postcode == null ? "" : postcode.toUpperCase(Locale.UK).replace(" ", "");
        for (JsonElement x : J.arr(data, "street_addresses")) {
            if (J.str(x, "postcode").replace(" ", "").equals(pc)) out.add(x.getAsJsonObject());
        }
        return out;
    }

    /** Signs the session in; the guest trolley is merged into the account's trolley. */
    void signIn(Session s, Account a) {
        s.account = a;
        s.token = UUID.randomUUID().toString();
        s.signedInAt = System.currentTimeMillis();
        Cart own = null;
        for (Cart c : carts.values()) {
            if (a == c.owner && c.amendOrderId == null) own = c;
        }
        if (own != null && s.cart != null && s.cart != own) {
            for (Line l : s.cart.lines.values()) own.add(l.sku, l.qty);
            carts.remove(s.cart.id);
        } else if (own == null && s.cart != null) {
            s.cart.owner = a;
            own = s.cart;
        }
        s.cart = own;
    }

    void signOut(Session s) {
        s.account = null;
        s.token = null;
        s.cart = null;
    }

    // ---- trolleys ----

    static final class Line {
        String id;
        String sku;
        double qty;
        boolean substitute = true;
        /** Recipe id to the quantity of this line that the recipe's "Add meal" put in. */
        final Map<String, Double> recipes = new LinkedHashMap<>();
    }

    final class Cart {
        String id;
        Account owner;
        final Map<String, Line> lines = new LinkedHashMap<>();
        JsonObject slot;
        String amendOrderId;
        final List<String> vouchers = new ArrayList<>();
        final List<JsonObject> giftCards = new ArrayList<>();
        final Map<String, String> recipes = new LinkedHashMap<>();
        String card;
        JsonObject oneTimeCard;

        Line lineFor(String sku) {
            for (Line l : lines.values()) {
                if (l.sku.equals(sku)) return l;
            }
            return null;
        }

        void add(String sku, double qty) {
            Line l = lineFor(sku);
            if (l == null) {
                l = new Line();
                l.id = nextId("CI");
                l.sku = sku;
                lines.put(l.id, l);
            }
            l.qty += qty;
            if (l.qty <= 0) lines.remove(l.id);
        }

        void set(String sku, double qty) {
            Line l = lineFor(sku);
            if (l != null) l.qty = 0;
            add(sku, qty);
        }

        int units() {
            int n = 0;
            for (Line l : lines.values()) n += (int) Math.ceil(l.qty);
            return n;
        }

        double itemCost() {
            double t = 0;
            for (Line l : lines.values()) t += price(products.get(l.sku)) * l.qty;
            return J.round(t);
        }

        /** Multi-buy savings per promotion: each full group of qty units costs the promotion's price. */
        Map<String, Double> promoSavings() {
            Map<String, List<Double>> units = new LinkedHashMap<>();
            for (Line l : lines.values()) {
                JsonObject p = products.get(l.sku);
                String promo = J.str(p, "promo");
                if (promo == null) continue;
                for (int i = 0; i < (int) l.qty; i++) units.computeIfAbsent(promo, k -> new ArrayList<>()).add(price(p));
            }
            Map<String, Double> out = new LinkedHashMap<>();
            for (Map.Entry<String, List<Double>> e : units.entrySet()) {
                JsonObject promo = promos.get(e.getKey());
                int n = (int) J.num(promo, 1, "qty");
                double dealPrice = J.num(promo, 0, "price");
                List<Double> prices = e.getValue();
                prices.sort(Collections.reverseOrder());
                double saved = 0;
                for (int i = 0; i + n <= prices.size(); i += n) {
                    double sum = 0;
                    for (int k = i; k < i + n; k++) sum += prices.get(k);
                    saved += Math.max(0, sum - dealPrice);
                }
                if (saved > 0) out.put(e.getKey(), J.round(saved));
            }
            return out;
        }

        double discount() {
            double d = 0;
            for (double v : promoSavings().values()) d += v;
            return J.round(d);
        }

        double fulfilmentCost() {
            return slot == null || passCovers() ? 0 : J.num(slot, 0, "price");
        }

        /** An active delivery pass delivers free an order that meets its plan's minimum spend, on a day it covers (midweek: Tuesday to Thursday). */
        boolean passCovers() {
            JsonObject plan = owner == null || owner.pass == null ? null : plan(J.str(owner.pass, "plan_id"));
            if (plan == null || !J.str(slot, "slot_id").startsWith("D") || itemCost() - discount() < J.num(plan, 0, "custom_attributes", "dp_min_spend")) return false;
            int day = LocalDateTime.parse(J.str(slot, "start"), ISO).getDayOfWeek().getValue();
            return !"true".equals(J.str(plan, "custom_attributes", "mid_week_dp")) || day >= 2 && day <= 4;
        }

        double voucherValue() {
            double v = 0;
            for (String code : vouchers) v += voucherValue(voucher(code));
            return J.round(v);
        }

        /** What a voucher takes off this trolley: a free-delivery one, the trolley's own delivery charge. */
        double voucherValue(JsonObject v) {
            return "true".equals(J.str(v, "free_delivery")) ? fulfilmentCost() : J.num(v, 0, "value");
        }

        double giftCardValue() {
            double v = 0;
            for (JsonObject g : giftCards) v += J.num(g, 0, "applied");
            return J.round(v);
        }

        /** The minimum-basket charge: a booked order whose items (after savings) cost less than the minimum pays it. */
        double surcharge() {
            return slot != null && itemCost() - discount() < J.num(data, 25, "fees", "min_basket") ? J.num(data, 0, "fees", "min_basket_charge") : 0;
        }

        double total() {
            return J.round(Math.max(0, itemCost() - discount() + fulfilmentCost() + surcharge() - voucherValue()));
        }
    }

    Cart cartFor(Session s) {
        if (s.cart == null || !carts.containsKey(s.cart.id)) {
            Cart c = new Cart();
            c.id = UUID.randomUUID().toString();
            c.owner = s.account;
            carts.put(c.id, c);
            s.cart = c;
        }
        return s.cart;
    }

    JsonObject voucher(String code) {
        for (JsonElement v : J.arr(data, "vouchers")) {
            if (J.str(v, "code").equalsIgnoreCase(code)) return v.getAsJsonObject();
        }
        return null;
    }

    JsonObject giftCard(String number) {
        for (JsonElement g : J.arr(data, "gift_cards")) {
            if (J.str(g, "number").equals(number)) return g.getAsJsonObject();
        }
        return null;
    }

    // ---- slots ----

    /** Slots from today's date: 8 days of hourly windows 08:00-21:00; two trolleys/orders per slot. */
    List<JsonObject> slots(String type, LocalDate from, int days) {
        List<JsonObject> out = new ArrayList<>();
        LocalDateTime now = now();
        for (int d = 0; d < days; d++) {
            LocalDate day = from.plusDays(d);
            for (int h = 8; h < 21; h++) {
                LocalDateTime start = day.atTime(h, 0);
                String id = (type.startsWith("DELIVERY") ? "D" : "C") + day.toString().replace("-", "") + String.format("%02d", h);
                double price = type.startsWith("DELIVERY") ? (h >= 17 ? 4.50 : 3.00) : 0;
                int taken = takenCount(id);
                out.add(J.o("slot_id", id, "start", start.atZone(ZONE).format(ISO),
                        "end", start.plusHours(1).atZone(ZONE).format(ISO), "price", price,
                        "past", start.isBefore(now.plusHours(2)), "taken", taken, "capacity", 2));
            }
        }
        return out;
    }

    JsonObject slot(String id) {
        if (id == null || id.length() != 11) return null;
        LocalDate day = LocalDate.parse(id.substring(1, 5) + "-" + id.substring(5, 7) + "-" + id.substring(7, 9));
        int hour = Integer.parseInt(id.substring(9));
        for (JsonObject s : slots(id.startsWith("D") ? "DELIVERY" : "INSTORE_PICKUP", day, 1)) {
            if (J.str(s, "slot_id").equals(id) && hour >= 8) return s;
        }
        return null;
    }

    int takenCount(String slotId) {
        int n = 0;
        for (Cart c : carts.values()) {
            if (c.slot != null && slotId.equals(J.str(c.slot, "slot_id"))) n++;
        }
        for (Order o : orders.values()) {
            if (!o.status.equals("CANCELLED") && o.slot != null && slotId.equals(J.str(o.slot, "slot_id"))
                    && !isAmendCartOf(o)) n++;
        }
        return n;
    }

    private boolean isAmendCartOf(Order o) {
        for (Cart c : carts.values()) {
            if (o.id.equals(c.amendOrderId) && c.slot != null && J.str(c.slot, "slot_id").equals(J.str(o.slot, "slot_id"))) return true;
        }
        return false;
    }

    boolean deliverable(String postcode) {
        if (postcode == null) return false;
        String pc = postcode.toUpperCase(Locale.UK).replace(" ", "");
        if (!pc.matches("[A-Z]{1,2}[0-9][A-Z0-9]?[0-9][A-Z]{2}")) return false;
        for (JsonElement p : J.arr(data, "delivery_postcodes")) {
            if (pc.startsWith(p.getAsString()) && Character.isDigit(pc.charAt(p.getAsString().length()))) return true;
        }
        return false;
    }

    // ---- orders ----

    final class Order {
        String id;
        Account owner;
        String status = "PLACED";
        String created;
        final Map<String, Double> items = new LinkedHashMap<>();
        JsonObject slot;
        double itemCost;
        double discount;
        double fulfilment;
        double vouchers;
        double giftCards;
        double surcharge;
        /** How it was paid: the card, then the gift cards applied (as the order details list them). */
        final List<JsonObject> payments = new ArrayList<>();
        double total;
        double refunded;
        final Map<String, Double> refundedQty = new LinkedHashMap<>();
        String cancelReason;
        String checkinStatus;
    }

    Order place(Cart c) {
        Order o = c.amendOrderId != null ? orders.get(c.amendOrderId) : null;
        boolean amend = o != null;
        if (o == null) {
            o = new Order();
            o.id = String.valueOf(20000000 + (++seq));
            o.owner = c.owner;
            orders.put(o.id, o);
        }
        o.status = "PLACED";
        o.created = now().atZone(ZONE).format(ISO);
        o.items.clear();
        for (Line l : c.lines.values()) o.items.put(l.sku, l.qty);
        o.slot = c.slot;
        o.itemCost = c.itemCost();
        o.discount = c.discount();
        o.fulfilment = c.fulfilmentCost();
        o.surcharge = c.surcharge();
        o.vouchers = c.voucherValue();
        o.giftCards = c.giftCardValue();
        o.total = c.total();
        o.payments.removeIf(pm -> "GiftCard".equals(J.str(pm, "paymentType")));
        for (JsonObject g : c.giftCards) {
            o.payments.add(J.o("paymentType", "GiftCard", "last4DigitsOfCard", J.str(g, "number").substring(12), "amount", J.num(g, 0, "applied")));
            JsonObject card = giftCard(J.str(g, "number"));
            card.addProperty("balance", J.round(J.num(card, 0, "balance") - J.num(g, 0, "applied")));
        }
        carts.remove(c.id);
        message(o.owner, "Order " + o.id + (amend ? " is updated" : " is booked"), "Your order of " + J.money(o.total) + " is booked for "
                + J.str(o.slot, "start").substring(0, 16).replace('T', ' ') + ".");
        return o;
    }

    List<Order> ordersOf(Account a) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.owner == a) out.add(o);
        }
        Collections.reverse(out);
        return out;
    }

    /** An order may change until two hours before its slot starts. */
    boolean amendable(Order o) {
        if (!o.status.equals("PLACED") || o.slot == null) return false;
        LocalDateTime start = LocalDateTime.parse(J.str(o.slot, "start"), ISO);
        return now().isBefore(start.minusHours(2));
    }
}
