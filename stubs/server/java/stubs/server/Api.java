/*
 * Part of the backend stand-in (see BackendServer): routes a request by path to the BFF, the
 * profile calls (sign-in, register, profile, addresses), product details (`items/catalog`),
 * trolleys (`carts/`), slots (`v3/slot/view`, `v3/slots/reserve`, `carts/{id}/slots`, postcode
 * eligibility), checkout (`purchase-orders`, vouchers, gift cards), orders (`orders-lookup`,
 * cancel, refunds), favourites, shopping lists, site config, experiments, store list, feedback
 * and the check-in SDK; the analytics collector takes event batches and logs them. Ad beacons,
 * A/B testing and reviews get a plain answer so the code runs.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.BackendServer.Req;
import stubs.server.BackendServer.Res;
import stubs.server.Store.Account;
import stubs.server.Store.Cart;
import stubs.server.Store.Line;
import stubs.server.Store.Order;
import stubs.server.Store.Session;

/**
 * Each handler works on the objects that Store hands out: an Account, the session's Cart or an
 * Order. It changes them in place and answers with a Res. No handler keeps its own copy, so a
 * later call sees every change. Bff builds the product, recipe and search JSON that several
 * handlers share. The RSA pair made in the constructor belongs to this instance alone. getkey.js
 * publishes its public half, and decrypt uses the private half, so card data encrypted under the
 * key of an earlier run cannot be read.
 */
final class Api {
    /**
     * Every handler reads and changes this same Store: accounts, trolleys, orders, slots, products
     * and the loaded data set (store.data).
     */
    private final Store store;
    /**
     * Shares the store, so the products and recipes the BFF answers with agree with what the
     * trolley and order handlers change.
     */
    private final Bff bff;
    /** The checkout's card key: the app encrypts card number and CVV with its public half (`pie/getkey.js`). */
    private final java.security.KeyPair cardKey;

    /**
     * Builds the card key first and then seeds the accounts of the data set. Only a full
     * constructor run yields an Api, so every account, message and contact exists before the first
     * route call.
     */
    Api(Store store) throws IOException {
        this.store = store;
        this.bff = new Bff(store);
        try {
            // A 2048-bit RSA pair, new on every start. OAEP with SHA-256 fits at most 190 bytes of
            // plaintext under this key, which is far more than a card number or security code
            // needs.
            java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            this.cardKey = g.generateKeyPair();
        } catch (java.security.GeneralSecurityException e) {
            // KeyPairGenerator declares a checked GeneralSecurityException. Wrapping it lets the
            // constructor declare only the IOException its callers already handle.
            throw new IOException(e);
        }
        for (JsonElement a : J.arr(store.data, "accounts")) {
            // Each seeded account goes through store.register, the same call a sign-up uses, so
            // seeded and newly registered accounts take the same shape.
            Account acct = store.register(J.str(a, "email"), J.str(a, "password"), J.str(a, "first_name"),
                    J.str(a, "last_name"), J.str(a, "postcode"));
            // inbox messages the data set gives the account, with their call to action
            for (JsonElement m : J.arr(a, "messages")) {
                JsonObject msg = store.message(acct, J.str(m, "heading"), J.str(m, "content"));
                // A call to action is added only when the data set gives a cta_link. Messages
                // without one carry no cta array.
                if (J.str(m, "cta_link") != null) msg.add("cta", J.a(J.o("cta_text", J.str(m, "cta_text"), "cta_link", J.str(m, "cta_link"))));
            }
            // acct.contacts.isEmpty() is true only for the first contact of the account, so that
            // one becomes the main contact ("y") and the rest stay "n" unless the data set flags
            // them as default.
            for (JsonElement c : J.arr(a, "contacts")) acct.contacts.add(contact(store.nextId("C"), c, acct.contacts.isEmpty()));
        }
    }

    /**
     * Requests go through a fixed order of checks: analytics host, maintenance and blocked
     * counters, check-in and maps prefixes, exact paths in the switch, then the prefix rules after
     * it. The first match wins, so a new route must go where no earlier check already catches its
     * path.
     */
    Res route(Req req) {
        // Drops one leading "/api/" and any trailing slashes. For example "/api/carts/C1/items/"
        // becomes "/carts/C1/items", and "/api/" alone becomes "", which the switch treats as a
        // sign-out.
        String p = req.path.replaceFirst("^/api/", "/").replaceAll("/+$", "");
        String m = req.method;
        // The split of a path that starts with "/" begins with an empty string. "/carts/C1/items"
        // gives ["", "carts", "C1", "items"], which is why the handlers read ids from seg[2]
        // onward.
        String[] seg = p.split("/");
        Session s = req.session;
        // The collector host is checked before the two counters below, so analytics batches never
        // use up a maintenance or blocked answer meant for the app's API calls.
        if (req.host.startsWith("anivia.")) return analytics(req);
        // the gateway's answers during maintenance and for an account being moved (2xx, read by the app's interceptors)
        if (req.path.startsWith("/api/") && store.unavailableCalls > 0) {
            store.unavailableCalls--;
            return Res.json(J.o("statusCode", "UNAVAILABLE", "statusMessage", "The service is down for maintenance"));
        }
        // This runs after the maintenance check. While both counters are above zero, a call uses
        // up only the maintenance one, and the blocked answers start once it reaches 0.
        if (req.path.startsWith("/api/") && store.blockedCalls > 0) {
            store.blockedCalls--;
            return Res.json(J.o("errors", J.a(J.o("errorCode", "ASDAGWS_CXO_USER_ACCESS_DENIED",
                    "message", "The account is being moved to the new service"))));
        }
        // check-in SDK hosts
        if (p.startsWith("/service/cine/services/") || p.startsWith("/service/Pegasus/")) return checkin(req, p);
        if (p.startsWith("/maps/api/")) return maps(req, p);
        // This exact path is tested before the general "/api-proxy/" prefix below, so the store
        // alert gets its own handler and other proxy calls get the plain OK.
        if (p.equals("/api-proxy/service/Geofencing/v1/taskmanagement/alert/sendtask")) return storeAlert(req);
        if (p.startsWith("/api-proxy/")) return Res.json(J.o("status", "OK"));
        switch (p) {
            case "/bff/graphql":
                return bff.graphql(req, this);
            // Ids that name no product are skipped without an error, so the items array can be
            // shorter than item_ids or empty.
            case "/items/catalog": {
                // the product details of the asked ids (any contract), in the catalogue's list form
                JsonArray items = new JsonArray();
                for (JsonElement id : J.arr(req.obj(), "item_ids")) {
                    JsonObject product = store.products.get(id.getAsString());
                    if (product != null) items.add(bff.product(product, s));
                }
                return Res.json(J.o("data", J.o("uber_item", J.o("items", items))));
            }
            case "/bff/experiments":
                return Res.json(J.o("isSbaAdsEnabled", false, "isNewHomepageEnabled", true, "isNewCNCEnabled", true,
                        "isBottomNavOrderTestEnabled", false));
            case "/siteconfig/view":
                // config.bygConfig: "before you go" before every checkout ("1"; "2" once a session, "0" never)
                return Res.json(J.o("cdEnabled", false, "s7Host", Bff.IMAGES, "isYourRegularsEnabled", true,
                        "config", J.o("bygConfig", "1")));
            case "/v1/login":
                return login(req);
            case "/v1/logout":
            case "/user/logout":
            // The empty path, from a request for "/" or "/api/", also signs out and clears the
            // cookies.
            case "": {
                store.signOut(s);
                Res r = Res.json(J.o("status", "OK"));
                // All three cookies go in one Set-Cookie value, separated by newlines. Max-Age=0
                // clears each one, including the LT and LAT times that withToken sets.
                r.headers.put("Set-Cookie", "WM_SEC.AUTH_TOKEN=; Domain=shop.example; Path=/; Max-Age=0"
                        + "\nLAT=; Domain=shop.example; Path=/; Max-Age=0\nLT=; Domain=shop.example; Path=/; Max-Age=0");
                return r;
            }
            case "/v1/token":
                // A token refresh needs a signed-in session. It hands back the same session token
                // with new cookies, so the LAT time moves forward.
                return s.account == null ? Res.error(401, "UNAUTHENTICATED", "Not signed in")
                        : withToken(Res.json(J.o("status", "OK", "authToken", s.token)), s);
            case "/v1/profile":
            case "/v3/profile":
                return profile(req);
            case "/v1/validateEmail":
                // isValid means the address is free for sign-up: it is true only when no account
                // already holds that email.
                return Res.json(J.o("status", "OK", "isValid", store.findAccount(J.str(req.body, "email")) == null));
            case "/v1/address":
                return addresses(req);
            case "/v1/address/suggest": {
                // the addresses of the data set at the postcode, in the profile's address form
                JsonArray found = new JsonArray();
                String pc = req.query.getOrDefault("postcode", "");
                for (JsonObject st : store.streets(pc)) {
                    // The limit is parsed from the records query value (10 when absent) and
                    // checked before each add, so a postcode with more streets is cut off after
                    // that many. A value that is not an integer makes Integer.parseInt throw
                    // NumberFormatException.
                    if (found.size() < Integer.parseInt(req.query.getOrDefault("records", "10"))) {
                        // The address is built with a null id and not as the main one, and the
                        // default flag is then removed, because a suggestion is not yet one of the
                        // account's addresses.
                        JsonObject ad = store.address(null, J.str(st, "line1"), J.str(st, "city"), J.str(st, "postcode"), false);
                        ad.remove("default");
                        found.add(ad);
                    }
                }
                // Both flags come from the same store.deliverable check, so they are always equal.
                return Res.json(J.o("status", "OK", "isdeliverable", store.deliverable(pc), "inDeliveryArea", store.deliverable(pc),
                        "addresses", found));
            }
            case "/v1/contact":
                return contacts(req);
            case "/v1/card":
                return cards(req);
            case "/purchase-orders/jwt-claims":
                // Before sign-in there is no token, so the session id stands in as the jwt value
                // and a reference id is always present.
                return Res.json(J.o("data", J.o("df_reference_id", java.util.UUID.randomUUID().toString(),
                        "jwt", s.token == null ? s.id : s.token)));
            case "/pie/getkey.js":
                // The answer is a small script with key_id, phase and key variables. The key is a
                // PEM block whose line breaks are the two characters backslash and n (a JavaScript
                // string escape), so a reader must strip those before Base64-decoding. key_id is
                // "stub-" plus the hex of the public key's hashCode, so it changes along with the
                // key on each start.
                return Res.text(200, "application/javascript", "var key_id = \"stub-" + Integer.toHexString(cardKey.getPublic().hashCode())
                        + "\";\nvar phase = \"0\";\nvar key = \"-----BEGIN PUBLIC KEY-----\\n"
                        + java.util.Base64.getEncoder().encodeToString(cardKey.getPublic().getEncoded()) + "\\n-----END PUBLIC KEY-----\";\n");
            case "/purchase-order-payments":
                return modifyOrder(req);
            case "/coupons/clips":
                return clipVoucher(req);
            case "/carts":
                // the rebook path "carts/ " reaches here: OkHttp trims the space
                if (req.query.containsKey("rebook_order_id")) return rebook(req);
                return Res.json(cart(store.cartFor(s), s));
            case "/carts/amends":
                return amend(req);
            case "/carts/cancel-amends":
                return cancelAmend(s);
            case "/v3/slot/view":
                return viewSlots(req);
            case "/v3/slots/reserve":
                // The slot id is read from data.slot_info.slot_id and the data object is passed
                // on, so reserve can read the postcode and collection point from it.
                return reserve(req, J.str(req.body, "data", "slot_info", "slot_id"), J.obj(req.body, "data"));
            case "/purchase-orders":
                return purchaseOrder(req);
            case "/recipe/view":
            case "/recipe/customize":
                return recipeView(req);
            case "/search/nextSearchTerms":
            case "/search/similarSearchTerms": {
                // The next-terms call takes previousSearchTerms and the similar-terms call takes
                // querySearchTerm. A missing value searches for "".
                String q = req.query.getOrDefault(p.contains("next") ? "previousSearchTerms" : "querySearchTerm", "");
                JsonArray dto = new JsonArray();
                int score = 100;
                // Scores fall by one per term in Bff's order: 100, 99, 98 and so on, so the first
                // related term always ranks highest.
                for (String t : bff.relatedTerms(q)) dto.add(J.o("searchTerm", t, "predictionScore", score--));
                return Res.json(p.contains("next") ? J.o("requestSearchTermList", J.a(q), "searchTermDTOList", dto)
                        : J.o("querySearchTerm", q, "searchTermDTOList", dto));
            }
            case "/cmscontent/v2/items/autoSuggest": {
                // keyword is used when present, otherwise searchTerm. The BFF answer is then
                // rewritten into this endpoint's camel-case form.
                JsonObject a = bff.autoSuggest(req.query.get("keyword") != null ? req.query.get("keyword") : req.query.get("searchTerm"), s);
                JsonArray terms = new JsonArray();
                for (JsonElement t : J.arr(a, "auto_suggestion_terms")) {
                    terms.add(J.o("id", J.str(t, "id"), "result", J.str(t, "result"), "type", J.str(t, "type"),
                            "taxonomyType", J.str(t, "taxonomy_type"), "hierarchyId", J.str(t, "hierarchy_id")));
                }
                JsonArray items = new JsonArray();
                for (JsonElement i : J.arr(a, "products", "items")) {
                    // Rollback and linksave details come from the item's first promotion entry
                    // only.
                    JsonObject promo = J.obj(J.arr(i, "promotion_info").get(0));
                    // maxQty is cut to an int and sent as a string, so a maximum of 24.0 goes out
                    // as "24".
                    items.add(J.o("skuId", J.str(i, "item_id"), "cin", J.str(i, "item", "cin"), "skuName", J.str(i, "item", "name"),
                            "brand", J.str(i, "item", "brand"), "deptId", J.str(i, "item", "taxonomy_info", "dept_id"),
                            "deptName", J.str(i, "item", "taxonomy_info", "dept_name"), "weight", J.str(i, "item", "extended_item_info", "weight"),
                            "scene7AssetId", J.str(i, "item", "images", "scene7_id"), "scene7Host", Bff.IMAGES,
                            "availability", J.str(i, "inventory", "availability_info", "availability"),
                            "maxQty", String.valueOf((int) J.num(i, 0, "inventory", "availability_info", "max_quantity")),
                            "price", J.str(i, "price", "price_info", "price"), "pricePerUOM", J.str(i, "price", "price_info", "price_per_uom"),
                            "salesUnit", J.str(i, "price", "price_info", "sales_unit"),
                            "onSale", "true".equals(J.str(i, "price", "is_on_sale")),
                            "salePrice", J.str(i, "price", "price_info", "sale_price"), "wasPrice", J.str(promo, "rollback", "was_price"),
                            "promoId", J.str(promo, "linksave", "promo_id"), "promoDetail", J.str(promo, "linksave", "promo_detail"),
                            "promoOfferTypeCode", J.str(promo, "linksave", "promo_offer_type"),
                            "promoType", J.str(promo, "base_promotion", "item_promo_type")));
                }
                // maxResults is always 8, whatever the number of items the BFF answer holds.
                return Res.json(J.o("status", "OK", "payload", J.o("keyword", J.str(a, "keyword"), "storeId", store.storeId,
                        "totalResult", J.num(a, 0, "total_results"), "maxResults", 8, "autoSuggestionTerms", terms,
                        "autoSuggestionItems", items)));
            }
            case "/mobile/config/storelocator.xml":
                return stores();
            case "/chatbot":
                // the help chat's page: its chat service has no stand-in
                return Res.text(200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><title>Ask a question</title>"
                        + "</head>\n<body><h1>Ask a question</h1><p>Sorry, the chat can't be reached here.</p></body></html>\n");
            case "/__ssobj/api":
                return Res.json(J.o("Site_ID", "stub", "Campaigns", J.a()));
            case "/osm/messages":
                return messages(req, null);
            case "/sanchaar-core/feedback":
            case "/hooklogic/delivery/wrapperapi":
                return Res.json(J.o("status", "OK"));
            default:
                break;
        }
        // From here on, paths are matched by prefix in a fixed order. A path that fits two rules
        // goes to the first one.
        if (p.startsWith("/subscription/")) return subscription(req, p.substring("/subscription/".length()));
        if (p.startsWith("/slot/subscription") || p.startsWith("/recslot/subscriptions")) return recurringSlot(req, seg);
        // seg.length >= 3 requires at least a trolley id after "/carts/". The bare "/carts" was
        // already answered in the switch.
        if (p.startsWith("/carts/") && seg.length >= 3) return cartCall(req, seg);
        // "/osm/messages/M7" splits into ["", "osm", "messages", "M7"], so seg[3] is the message
        // id.
        if (p.startsWith("/osm/messages/")) return messages(req, seg[3]);
        if (p.startsWith("/purchase-orders/")) return purchaseOrderCall(req, seg);
        // seg[3] is the URL-encoded postcode, for example "AB1%202CD". Latitude and longitude come
        // from the query, and NaN is passed when they are not given.
        if (p.startsWith("/postcode/service-eligibility/")) return eligibility(java.net.URLDecoder.decode(seg[3], java.nio.charset.StandardCharsets.UTF_8),
                J.num(J.v(req.query.get("latitude")), Double.NaN), J.num(J.v(req.query.get("longitude")), Double.NaN));
        if (p.startsWith("/orders-lookup/")) return orders(req, seg);
        if (p.startsWith("/v2/refund")) return refund(req, seg);
        if (p.startsWith("/orders/vat/")) return vat(req, seg);
        // The recipe rule has to come before the general favourites prefix, because
        // "/v2/favourites/recipes/..." also starts with "/v2/favourites".
        if (p.startsWith("/v2/favourites/recipes/")) return favouriteRecipes(req);
        if (p.startsWith("/v2/favourites") || p.startsWith("/v2/favouritesitems")) return favourites(req, seg);
        if (p.equals("/user/receiptupload") || p.equals("/items/receiptupload")) return receiptUpload(req, p);
        // personalised (system-made) lists: the stand-in makes none
        if (p.startsWith("/p13nservice/shopping-lists")) return Res.json(J.o("errors", J.a(), "shoppingList", J.a(), "totalResult", "0"));
        if (p.equals("/p13nservice/your-regulars")) return yourRegulars(req);
        if (p.startsWith("/v1/checkout/") && p.endsWith("/giftcard")) return giftCard(req, store.cartFor(s), req.obj());
        // Vouchers are listed only for a signed-in session. What is listed is the set the account
        // has clipped, in vouchersJson's form.
        if (p.startsWith("/coupons/users/")) {
            return s.account == null ? Res.error(401, "UNAUTHENTICATED", "Not signed in")
                    : Res.json(J.o("status", "OK", "payloads", vouchersJson(s.account)));
        }
        if (p.endsWith("/reviews.json")) return reviews(req);
        if (p.endsWith("/submitfeedback.json")) return reviewFeedback(req);
        if (p.startsWith("/review/") || req.host.contains("bazaarvoice")) return Res.json(J.o("Results", J.a(), "TotalResults", 0, "HasErrors", false));
        // Direct product paths end in ".../products/{id}/prices", so the id is the second-to-last
        // segment.
        if ("direct.shop.example".equals(req.host) && p.contains("/products/")) return directProduct(seg[seg.length - 2]);
        if (req.host.startsWith("opinion.")) return feedback(req, seg);
        if (req.host.contains("criteo") || req.host.contains("storetail") || req.host.startsWith("images.")) return Res.json(new JsonObject());
        // Anything not matched above answers 404, naming the method and raw path so it is easy to
        // spot.
        return Res.error(404, "NOT_FOUND", "No stand-in for " + m + " " + req.path);
    }

    /** The analytics collector: takes a batch of events (a JSON array) and logs how many of each name came. */
    private Res analytics(Req req) {
        // Only a JSON array counts as a batch. Any other body gets 400, so the tracker keeps the
        // batch and sends it again.
        if (req.body == null || !req.body.isJsonArray()) return Res.error(400, "BAD_BATCH", "A batch is a JSON array of events");
        // A TreeMap keeps the event names in alphabetical order, so the note is the same for the
        // same batch whatever order its events came in.
        Map<String, Integer> names = new java.util.TreeMap<>();
        for (JsonElement e : req.body.getAsJsonArray()) {
            // String.valueOf turns a missing name into "null", so events with no name are still
            // counted, under that word.
            names.merge(String.valueOf(J.str(e, "event")), 1, Integer::sum);
        }
        StringBuilder note = new StringBuilder(req.body.getAsJsonArray().size() + " events:");
        // Names that appear once are listed bare and repeated ones get a count. For example, two
        // "click" events and one "view" give "3 events: click x2 view".
        names.forEach((n, c) -> note.append(' ').append(n).append(c > 1 ? " x" + c : ""));
        req.note = note.toString();
        return Res.json(J.o("status", "OK", "count", req.body.getAsJsonArray().size()));
    }

    // ---- sign-in and profile ----

    private Res login(Req req) {
        // The app sends the email in the username field.
        String email = J.str(req.body, "username");
        String password = J.str(req.body, "password");
        Account a = store.findAccount(email);
        // Both an unknown email and a wrong password get the same FAILED answer, with HTTP 200, so
        // the app cannot tell which one was wrong.
        if (a == null || !a.password.equals(password)) {
            String msg = "The email address or password you entered is incorrect";
            return Res.json(J.o("status", "FAILED", "errorCode", "INVALID_CREDENTIALS", "errorDescription", msg,
                    "errors", J.a(J.o("code", "INVALID_CREDENTIALS", "info", msg))));
        }
        // The session is signed in before the answer is built, so req.session.token already holds
        // the new token when it goes into the body and the cookies.
        store.signIn(req.session, a);
        return withToken(Res.json(J.o("status", "OK", "challenge", 0, "profileId", a.id, "authToken", req.session.token,
                "firstName", a.firstName, "lastName", a.lastName, "email", a.email, "postCode", a.postcode)), req.session);
    }

    /**
     * The signed-in session's token, as the cookie the app reads from sign-in and token refresh, with
     * the login time (LT) and last activity time (LAT) cookies: the app starts signed in only when it
     * holds all three, and sends LT/LAT back with its own clock.
     */
    private static Res withToken(Res r, Session s) {
        // Max-Age of 86400 seconds keeps the cookies for one day.
        String attrs = "; Domain=shop.example; Path=/; Max-Age=86400";
        r.headers.put("Set-Cookie", "WM_SEC.AUTH_TOKEN=" + s.token + attrs
                + "\nLT=" + s.signedInAt + attrs + "\nLAT=" + System.currentTimeMillis() + attrs);
        return r;
    }

    private Res profile(Req req) {
        Session s = req.session;
        // POST is sign-up and needs no session. Every other method below needs a signed-in
        // account.
        if ("POST".equals(req.method)) {
            JsonElement basic = J.at(req.body, "basic");
            // Accepts the details under either "basic" or "basicInfo".
            if (basic == null) basic = J.at(req.body, "basicInfo");
            String email = J.str(basic, "email");
            String password = J.str(basic, "password");
            // Only the basic shape is checked. For example, "a@b" with "secret12" passes, while an
            // email without "@" or a 7-character password gets INVALID_INPUT.
            if (email == null || !email.contains("@") || password == null || password.length() < 8) {
                return Res.json(J.o("status", "FAILED", "errorCode", "INVALID_INPUT",
                        "errorDescription", "Enter a valid email and a password of at least 8 characters"));
            }
            if (store.findAccount(email) != null) {
                return Res.json(J.o("status", "FAILED", "errorCode", "EMAIL_ALREADY_REGISTERED",
                        "errorDescription", "An account already exists for this email address. Try logging in instead."));
            }
            Account a = store.register(email, password, J.str(req.body, "additionalInfo", "firstName"),
                    J.str(req.body, "additionalInfo", "lastName"), null);
            // A new account is signed in right away, so the answer carries its token cookies just
            // as a login would.
            store.signIn(s, a);
            return withToken(Res.json(profileJson(a)), s);
        }
        if (s.account == null) return Res.error(401, "UNAUTHENTICATED", "Not signed in");
        // PUT changes only the names that were sent, so an absent first or last name keeps its old
        // value.
        if ("PUT".equals(req.method)) {
            String first = J.str(req.body, "additionalInfo", "firstName");
            String last = J.str(req.body, "additionalInfo", "lastName");
            if (first != null) s.account.firstName = first;
            if (last != null) s.account.lastName = last;
            // change password: the current one must match, the new one is kept for the next sign-in
            String newPassword = J.str(req.body, "basic", "newPassword");
            if (newPassword != null) {
                // The current password must be sent under basic.password and match. Otherwise
                // nothing more changes, although any name change above is already saved.
                if (!s.account.password.equals(J.str(req.body, "basic", "password"))) {
                    return Res.json(J.o("status", "FAILED", "errorCode", "INVALID_PASSWORD",
                            "errorDescription", "The current password is incorrect"));
                }
                if (newPassword.length() < 8) {
                    return Res.json(J.o("status", "FAILED", "errorCode", "INVALID_INPUT",
                            "errorDescription", "Enter a password of at least 8 characters"));
                }
                // The new password takes effect at the next login. The current session stays
                // signed in.
                s.account.password = newPassword;
            }
        } else if ("DELETE".equals(req.method)) {
            // The account is removed from store.accounts before the sign-out, so its email can be
            // registered again.
            store.accounts.remove(s.account.id);
            store.signOut(s);
            return Res.json(J.o("status", "OK"));
        }
        // GET and a successful PUT both answer the account as it now stands.
        return Res.json(profileJson(s.account));
    }

    /** The profile host's form (camel case), unlike the bootstrap profile. */
    private static JsonObject profileJson(Account a) {
        // Addresses, cards and contacts are the account's own lists, so the answer shows what the
        // other handlers changed.
        return J.o("status", "OK", "profileId", a.id, "basic", J.o("email", a.email),
                "additionalInfo", J.o("firstName", a.firstName, "lastName", a.lastName),
                "addresses", J.list(a.addresses), "cards", J.list(a.cards), "contacts", J.list(a.contacts), "tnc", J.a());
    }

    private Res addresses(Req req) {
        Account a = req.session.account;
        if (a == null) return Res.error(401, "UNAUTHENTICATED", "Not signed in");
        // POST and PUT are handled the same way. An addressId that matches an existing address
        // replaces it; any other addressId, or none, adds a new address.
        if ("POST".equals(req.method) || "PUT".equals(req.method)) {
            for (JsonElement ad : J.arr(req.body, "addresses")) {
                String id = J.str(ad, "addressId");
                JsonObject old = null;
                // If more than one address has the id, the last one in the list is the one
                // replaced.
                for (JsonObject x : a.addresses) if (id != null && id.equals(J.str(x, "id"))) old = x;
                // String.valueOf turns a missing flag into "null", which matches neither "y" nor
                // "true".
                String flag = String.valueOf(J.str(ad, "default"));
                // the main address comes first: the one sent as default, the one edited that was, or the first
                boolean main = a.addresses.isEmpty() || flag.equalsIgnoreCase("y") || flag.equalsIgnoreCase("true")
                        || old != null && "true".equals(J.str(old, "default"));
                // A new address gets a fresh "A" id from the store, and an edited one keeps its
                // id.
                JsonObject o = store.address(id != null ? id : store.nextId("A"), ad, main);
                // The position is taken before the old entry is removed. For example, editing the
                // second of [A, B] gives at = 1; B is removed, and the edit is inserted back at
                // index 1, the end.
                int at = old != null ? a.addresses.indexOf(old) : a.addresses.size();
                a.addresses.remove(old);
                if (main) {
                    // Only one address may be the main one: every other address is set to false
                    // and the main one goes to index 0. For example, [A(main), B] with B sent as
                    // default becomes [B, A(false)].
                    for (JsonObject x : a.addresses) x.addProperty("default", false);
                    at = 0;
                }
                a.addresses.add(at, o);
            }
        } else if ("DELETE".equals(req.method)) {
            // addressIds is a comma-separated list. When it is absent, the list is [""], which
            // matches only an address whose id is empty.
            List<String> ids = List.of(req.query.getOrDefault("addressIds", "").split(","));
            a.addresses.removeIf(x -> ids.contains(J.str(x, "id")));
        }
        return Res.json(J.o("status", "OK", "profileId", a.id, "addresses", J.list(a.addresses)));
    }

    /**
     * The phone book: GET lists the contacts of `contactType`; POST adds and PUT edits the contacts sent (a number
     * kept as its digits, the country code without its "+"; one sent as default becomes the main one); DELETE
     * removes `contactIds`. Each answers the contacts kept; a number that is no phone number or is already kept
     * answers status ERROR with INVALID_CONTACT / DUPLICATE_CONTACT.
     */
    private Res contacts(Req req) {
        Account a = req.session.account;
        if (a == null) return Res.error(401, "UNAUTHENTICATED", "Not signed in");
        if ("POST".equals(req.method) || "PUT".equals(req.method)) {
            // Contacts are handled in order, and the first bad one returns an error. Contacts
            // before it in the same call are already saved.
            for (JsonElement c : J.arr(req.body, "contacts")) {
                String id = J.str(c, "contactId");
                JsonObject old = null;
                for (JsonObject x : a.contacts) if (id != null && id.equals(J.str(x, "contactId"))) old = x;
                // Spaces, brackets and hyphens are removed before the check. For example, "(0161)
                // 555-0100" becomes "01615550100", 11 digits, which passes the 7 to 15 digit rule.
                String number = String.valueOf(J.str(c, "contact")).replaceAll("[\\s()-]", "");
                // A PUT must name a contact that exists; an unknown contactId is refused as
                // INVALID_CONTACT, just like a bad number.
                if (!number.matches("\\d{7,15}") || "PUT".equals(req.method) && old == null) {
                    return Res.json(J.o("status", "ERROR", "errorCode", "INVALID_CONTACT", "errorDescription", "Enter a valid phone number"));
                }
                for (JsonObject x : a.contacts) {
                    // The contact being edited is skipped, so a contact can keep its own number
                    // without being seen as a duplicate.
                    if (x != old && number.equals(J.str(x, "contact"))) {
                        return Res.json(J.o("status", "ERROR", "errorCode", "DUPLICATE_CONTACT",
                                "errorDescription", "This phone number is already in the phone book"));
                    }
                }
                // Editing gets the main flag by default when this is the only contact. The main
                // flag also comes from a sent default flag (see contact).
                JsonObject o = contact(old != null ? id : store.nextId("C"), c, a.contacts.isEmpty() || a.contacts.size() == 1 && old != null);
                // When the new entry is the main one, every kept contact is first set to "n". The
                // old entry is then replaced, so only one contact stays "y".
                if ("y".equals(J.str(o, "default"))) for (JsonObject x : a.contacts) x.addProperty("default", "n");
                if (old != null) a.contacts.set(a.contacts.indexOf(old), o);
                else a.contacts.add(o);
            }
        } else if ("DELETE".equals(req.method)) {
            List<String> ids = List.of(req.query.getOrDefault("contactIds", "").split(","));
            a.contacts.removeIf(x -> ids.contains(J.str(x, "contactId")));
        }
        // The contactType filter applies only to GET; other methods answer every contact kept.
        String type = "GET".equals(req.method) ? req.query.get("contactType") : null;
        JsonArray kept = new JsonArray();
        for (JsonObject x : a.contacts) if (type == null || type.equalsIgnoreCase(J.str(x, "contactType"))) kept.add(x);
        return Res.json(J.o("status", "OK", "profileId", a.id, "contacts", kept));
    }

    /** A contact sent (or given by the data set) in the profile host's form; the main one if sent as default or the only one. */
    private static JsonObject contact(String id, JsonElement sent, boolean only) {
        String flag = String.valueOf(J.str(sent, "default"));
        boolean main = only || flag.equalsIgnoreCase("y") || flag.equalsIgnoreCase("true");
        String number = String.valueOf(J.str(sent, "contact")).replaceAll("[\\s()-]", "");
        // Without a countryCode the contact gets "44"; a sent code loses its "+", so "+353"
        // becomes "353".
        String code = J.str(sent, "countryCode") == null ? "44" : J.str(sent, "countryCode").replace("+", "");
        return J.o("contactId", id, "contactType", J.str(sent, "contactType") == null ? "PHONE" : J.str(sent, "contactType"),
                "contactSubType", J.str(sent, "contactSubType"), "contact", number,
                "contactMasked", "*******" + number.substring(Math.max(0, number.length() - 4)), "countryCode", code,
                "default", main ? "y" : "n", "deleted", "n");
    }

    /** Your regulars ("autobasket"): what the shopper's orders held, the most often ordered first. */
    private Res yourRegulars(Req req) {
        // times counts the number of orders that hold each product, not units. Each order's item
        // keys are distinct, so an order adds at most one per product.
        Map<String, Integer> times = new java.util.HashMap<>();
        List<String> skus = new ArrayList<>();
        if (req.session.account != null) {
            for (Store.Order o : store.ordersOf(req.session.account)) {
                // Cancelled orders do not count. Amended, refunded and placed orders all do.
                if ("CANCELLED".equals(o.status)) continue;
                for (String sku : o.items.keySet()) {
                    // merge gives 1 only the first time a product is seen, so skus holds each
                    // product once, in the order it first appears.
                    if (times.merge(sku, 1, Integer::sum) == 1) skus.add(sku);
                }
            }
        }
        // List.sort is stable, so products bought equally often keep their first-seen order. For
        // example, with counts A 3, B 1 and C 3, the order is A, C, B.
        skus.sort((x, y) -> times.get(y) - times.get(x));
        // At most itemLimit items are answered, 50 when it is not given.
        int limit = Integer.parseInt(req.query.getOrDefault("itemLimit", "50"));
        JsonArray items = new JsonArray();
        for (String sku : skus.subList(0, Math.min(limit, skus.size()))) items.add(bff.product(store.products.get(sku), req.session));
        // With no orders (or only cancelled ones), shopping_list is an empty array, not a list
        // with no items.
        JsonArray lists = items.size() == 0 ? J.a() : J.a(J.o("name", req.query.getOrDefault("name", "autobasket"),
                "items", items, "total_items", String.valueOf(items.size()), "is_list_default", true));
        return Res.json(J.o("errors", J.a(), "shopping_list", lists, "status_code", "200", "total_result", String.valueOf(items.size())));
    }

    // ---- trolley ----

    JsonObject cart(Cart c, Session s) {
        // Builds the trolley as the app reads it. Every price comes from store.price and the
        // cart's own totals, so each call reflects the trolley's current lines, slot and vouchers.
        JsonArray items = new JsonArray();
        // The promo savings are worked out once for the whole trolley; below, a line's offer
        // counts as applied only when its promo id has a saving here.
        Map<String, Double> savings = c.promoSavings();
        for (Line l : c.lines.values()) {
            JsonObject p = store.products.get(l.sku);
            double unit = store.price(p);
            String promo = J.str(p, "promo");
            JsonObject product = bff.product(p, s);
            // The product's sales unit is copied from its price info into its item, where the
            // trolley's item reads it.
            J.obj(product, "item").addProperty("sales_unit", J.str(product, "price", "price_info", "sales_unit"));
            JsonArray inRecipes = new JsonArray();
            l.recipes.forEach((recipeId, qty) -> inRecipes.add(J.o("recipe_id", recipeId, "qty", qty)));
            items.add(J.o("cart_item_id", l.id, "sku_id", l.sku, "qty", l.qty, "item_name", J.str(p, "name"),
                    "associated_with_recipe", l.recipes.isEmpty() ? null : true,
                    "item_recipe_info", l.recipes.isEmpty() ? null : J.o("recipe_details", inRecipes, "qty_part_of_recipe",
                            Math.min(l.qty, l.recipes.values().stream().mapToDouble(Double::doubleValue).sum())),
                    "unit_price", unit, "cart_item_cost", J.round(unit * l.qty), "item_cost", J.o("total_cost", J.round(unit * l.qty)),
                    "substitute_option", l.substitute,
                    "item_promo_details", promo == null ? null : J.o("promo_id", promo,
                            "promo_name", J.str(store.promos.get(promo), "name"), "promo_applied", savings.containsKey(promo),
                            "offer_incomplete", !savings.containsKey(promo)),
                    "catalog_info", J.o("item", product.get("item"), "inventory", product.get("inventory"),
                            "price", product.get("price"), "promotions", product.get("promotion_info"))));
        }
        JsonArray recipes = new JsonArray();
        // Recipes are listed by their cart-recipe id (the key), and the full recipe comes from
        // store.recipes by its recipe id (the value).
        c.recipes.forEach((cartRecipeId, recipeId) -> {
            JsonObject r = bff.recipe(store.recipes.get(recipeId), true);
            r.addProperty("cart_recipe_id", cartRecipeId);
            r.addProperty("is_active", true);
            recipes.add(r);
        });
        double cost = c.itemCost();
        double discount = c.discount();
        JsonObject slot = c.slot == null ? null : slotInfo(c.slot);
        JsonObject cartJson = J.o(
                "cart_metadata", J.o("cart_id", c.id, "amended_cart", c.amendOrderId != null,
                        "amended_order_id", c.amendOrderId, "gift_cards_eligible", true, "carrier_bag_enabled", false,
                        "dob_required_for_checkout", false, "cd_eligible", false, "recurring_slot", nextRecurringBooking(c.owner)),
                "fulfillment_details", slot == null ? null : J.o("slot_info", slot, "address", address(c)),
                "cart_price_summary", J.o("item_cost", J.o("total_cost", cost, "item_discount", discount,
                                "item_cost_after_discount", J.round(cost - discount)),
                        "fulfillment_cost", J.o("fulfillment_cost", c.fulfilmentCost(), "fulfillment_discount", 0,
                                "fulfillment_cost_after_discount", c.fulfilmentCost(), "delivery_surcharge", c.surcharge()),
                        "total_before_tax", c.total(), "total_after_tax", c.total(), "total", c.total()),
                "cart_item_summary", J.o("line_item_count", c.lines.size(), "total_quantity", c.units()),
                "cart_items", items, "cart_recipes", recipes, "store_groups", J.a(store.storeId));
        return J.o("data", J.o("cart", cartJson));
    }

    /** The owner's next recurring-slot booking still booked, and the days until it (ISO period, as the app reads it). */
    private static JsonObject nextRecurringBooking(Account a) {
        // Bookings are checked in stored order, and the first one still BOOKED is answered, so
        // skipped bookings are passed over.
        if (a == null || a.recurring == null) return null;
        for (JsonElement b : J.arr(a.recurring, "subscription_bookings")) {
            if (!"BOOKED".equals(J.str(b, "status"))) continue;
            // The booking's time carries its own offset. It is moved to Store.ZONE before taking
            // the date, so a booking just after midnight there counts on that day.
            LocalDateTime start = java.time.OffsetDateTime.parse(J.str(b, "start_time")).atZoneSameInstant(Store.ZONE).toLocalDateTime();
            return J.o("subscription_id", J.str(a.recurring, "subscription_id"), "booking_id", J.str(b, "booking_id"),
                    "slot_date", J.str(b, "start_time"),
                    "expiry_days", java.time.Period.between(Store.now().toLocalDate(), start.toLocalDate()).toString());
        }
        return null;
    }

    private JsonObject address(Cart c) {
        Account a = c.owner;
        // a collection slot is collected at its store
        if (c.slot != null && !"DELIVERY".equals(J.str(c.slot, "type"))) {
            for (JsonElement st : J.arr(store.data, "stores")) {
                if (!J.str(st, "id").equals(J.str(c.slot, "store_id"))) continue;
                // The store's name is put in front of its street, so the trolley shows where to
                // collect. If no store has the slot's store_id, the code goes on to the account's
                // address below.
                return J.o("address", J.str(st, "name") + ", " + J.str(st, "address"), "city", J.str(st, "city"),
                        "postal_code", J.str(st, "postcode"), "country", "GB", "latitude", J.num(st, 0, "lat"), "longitude", J.num(st, 0, "lon"));
            }
        }
        if (a == null || a.addresses.isEmpty()) return null;
        // The first address is the main one, because addresses() always moves the main one to
        // index 0.
        JsonObject ad = a.addresses.get(0);
        return J.o("first_name", a.firstName, "last_name", a.lastName, "address", J.str(ad, "line1"),
                "city", J.str(ad, "city"), "postal_code", J.str(ad, "postcode"), "country", "GB");
    }

    /** A time as the trolley's slot gives it: UTC, "yyyy-MM-dd'T'HH:mm:ss'Z'". */
    private static String zulu(String time) {
        // Start, end and expiry are kept with their zone offset and are moved to UTC only here,
        // when they are written out.
        return utc(time, "yyyy-MM-dd'T'HH:mm:ss'Z'");
    }

    private static JsonObject slotInfo(JsonObject slot) {
        String type = J.str(slot, "type");
        return J.o("cart_slot_id", J.str(slot, "slot_id"), "reservation_id", J.str(slot, "reservation_id"),
                "fulfilment_type", type, "fulfillment_type", type, "post_code", J.str(slot, "postcode"),
                "store_id", J.str(slot, "store_id"), "start_date_time", zulu(J.str(slot, "start")),
                "end_date_time", zulu(J.str(slot, "end")), "booked_until_time", zulu(J.str(slot, "expiry")),
                "slot_cutoff_time", zulu(J.str(slot, "start")), "slot_price", J.num(slot, 0, "price"),
                "slot_expired", false, "slot_type", "REGULAR");
    }

    private Res cartCall(Req req, String[] seg) {
        Session s = req.session;
        // A rebook query wins over any trolley path, as it does on the bare /carts.
        if (req.query.containsKey("rebook_order_id")) return rebook(req);
        Cart c = store.carts.get(seg[2]);
        // Only the session's own trolley can be used. Any other trolley id answers 404, even when
        // that trolley exists.
        if (c == null || c != store.cartFor(s)) return Res.error(404, "CART_NOT_FOUND", "No such trolley " + seg[2]);
        // For "/carts/C1/items/L2", seg is ["", "carts", "C1", "items", "L2"]: what is "items" and
        // id is the line id "L2".
        String what = seg.length > 3 ? seg[3] : "";
        String id = seg.length > 4 ? seg[4] : null;
        switch (what) {
            case "items":
                if ("DELETE".equals(req.method) && id == null) {
                    String only = req.query.get("items");
                    // Without an items query, every line is removed. With one, it lists line ids
                    // (cart_item_id, the keys of c.lines), and unknown ids are ignored.
                    if (only == null) c.lines.clear();
                    else for (String x : only.split(",")) c.lines.remove(x);
                    return Res.json(cart(c, s));
                }
                if ("DELETE".equals(req.method)) {
                    c.lines.remove(id);
                    return Res.json(cart(c, s));
                }
                // A call naming a line sends one item under data.item; a call on the whole trolley
                // sends data.items.
                JsonArray wanted = id != null ? J.a(J.at(req.body, "data", "item")) : J.arr(req.body, "data", "items");
                List<JsonObject> errors = new ArrayList<>();
                for (JsonElement it : wanted) {
                    String sku = J.str(it, "sku_id");
                    // For a line named in the path, that line's product wins over any sku_id in
                    // the body.
                    if (id != null && c.lines.containsKey(id)) sku = c.lines.get(id).sku;
                    JsonObject p = store.products.get(sku);
                    double qty = J.num(it, 1, "quantity");
                    if (p == null) {
                        errors.add(J.o("code", "ITEM_NOT_FOUND", "message", "No product " + sku));
                        continue;
                    }
                    Line l = c.lineFor(sku);
                    // Only a POST without a line id adds to the line's current quantity; other
                    // calls set it. For example, a line of 2 plus a POST of 3 gives 5, while a PUT
                    // of 3 on that line gives 3.
                    double target = "POST".equals(req.method) && id == null ? (l == null ? 0 : l.qty) + qty : qty;
                    // An out-of-stock product is refused only when the target is above 0, so it
                    // can always be set to 0 or taken out.
                    if (store.stock(p) <= 0 && target > 0) {
                        errors.add(J.o("code", "CART_ITEM_UNAVAILABLE", "message", J.str(p, "name") + " is out of stock",
                                "details", J.o("type", "ITEM", "attributes", J.a(J.o("sku_id", sku, "name", J.str(p, "name"), "availability", "O")))));
                    } else if (target > store.maxQty(p)) {
                        c.set(sku, store.maxQty(p));
                        errors.add(J.o("code", "CART_ITEM_MAX_QTY_EXCEEDED", "message", "You can buy up to " + store.maxQty(p),
                                "details", J.o("type", "ITEM", "attributes", J.a(J.o("sku_id", sku, "name", J.str(p, "name"),
                                        "max_qty", store.maxQty(p), "cart_qty", store.maxQty(p))))));
                    } else {
                        c.set(sku, target);
                    }
                }
                JsonObject out = cart(c, s);
                // Per-item errors go beside the trolley in one 200 answer. Products that passed in
                // the same call are already changed.
                if (!errors.isEmpty()) out.add("errors", J.list(errors));
                return Res.json(out);
            case "slots":
                if ("DELETE".equals(req.method)) {
                    // Removing the slot needs no body and answers an empty error list, not the
                    // trolley.
                    c.slot = null;
                    return Res.json(J.o("errors", J.a()));
                }
                return reserve(req, J.str(req.body, "data", "slot", "slot_info", "slot_id"), J.obj(req.body, "data", "slot"));
            case "recipes":
                if ("DELETE".equals(req.method)) {
                    // The path may name the recipe by its recipe id or by its cart-recipe id;
                    // cartRecipeKey turns either into the trolley's key.
                    String recipeId = c.recipes.remove(cartRecipeKey(c, id));
                    if (recipeId == null) return Res.error(404, "RECIPE_NOT_FOUND", "No recipe " + id + " in the trolley");
                    for (JsonElement i : J.arr(store.recipes.get(recipeId), "ingredients")) {
                        String sku = i.getAsJsonArray().get(0).getAsString();
                        double qty = i.getAsJsonArray().get(1).getAsDouble();
                        Line l = c.lineFor(sku);
                        // Each line's share held by the recipe shrinks by the ingredient's
                        // quantity. Returning null from computeIfPresent removes the entry, so a
                        // share of 2 minus 2 is dropped rather than kept at 0.
                        if (l != null) l.recipes.computeIfPresent(recipeId, (k, q) -> q > qty ? q - qty : null);
                        // Unless retain_ingredients=true, the ingredient quantities are also taken
                        // off the lines themselves.
                        if (!"true".equals(req.query.get("retain_ingredients"))) c.add(sku, -qty);
                    }
                    return Res.json(cart(c, s));
                }
                String recipeId = id != null ? c.recipes.get(cartRecipeKey(c, id)) : J.str(req.body, "data", "recipe_id");
                JsonObject r = store.recipes.get(recipeId);
                if (r == null) return Res.error(404, "RECIPE_NOT_FOUND", "No recipe " + recipeId);
                if (id == null) {
                    // Each add gets a new "CR" key, so the same recipe can be in the trolley
                    // twice, under two keys.
                    c.recipes.put(store.nextId("CR"), recipeId);
                    for (JsonElement i : J.arr(r, "ingredients")) {
                        String sku = i.getAsJsonArray().get(0).getAsString();
                        c.add(sku, i.getAsJsonArray().get(1).getAsDouble());
                        // The line exists by now, because the ingredient was added on the line
                        // above. merge adds to the recipe's share, so adding a recipe that needs 2
                        // of a product twice records 4.
                        c.lineFor(sku).recipes.merge(recipeId, i.getAsJsonArray().get(1).getAsDouble(), Double::sum);
                    }
                }
                // A call naming an existing recipe changes nothing and just answers the trolley.
                return Res.json(cart(c, s));
            default:
                return Res.error(404, "NOT_FOUND", "No trolley call " + what);
        }
    }

    /** The trolley's key of a recipe in it: the app names the recipe by its recipe id, the trolley keys it by a cart-recipe id. */
    private static String cartRecipeKey(Cart c, String id) {
        for (Map.Entry<String, String> e : c.recipes.entrySet()) {
            // When more than one key holds the same recipe id, the first one in the map's order is
            // used.
            if (e.getValue().equals(id)) return e.getKey();
        }
        // An id that matches no recipe id is taken to be a cart-recipe key already.
        return id;
    }

    private Res amend(Req req) {
        Session s = req.session;
        Order o = store.orders.get(req.query.get("amend_order_id"));
        // Only the order's owner can amend it, and a stranger's order answers 404 just like a
        // missing one.
        if (o == null || o.owner != s.account) return Res.error(404, "ORDER_NOT_FOUND", "No such order");
        if (!store.amendable(o)) return Res.error(400, "ORDER_NOT_AMENDABLE", "This order can no longer be changed");
        Cart c = store.cartFor(s);
        // create_new=true: a new trolley from the order alone; false ("add to this order"): the trolley keeps its own items
        if (!"false".equals(req.query.get("create_new"))) c.lines.clear();
        // The order's quantities are added on top of what the trolley holds. With
        // create_new=false, a product already in both ends up with the sum.
        for (Map.Entry<String, Double> e : o.items.entrySet()) c.add(e.getKey(), e.getValue());
        // The order's slot object itself becomes the trolley's slot, and the order's status
        // changes to AMENDING until the change is confirmed or cancelled.
        c.slot = o.slot;
        c.amendOrderId = o.id;
        o.status = "AMENDING";
        return Res.json(cart(c, s));
    }

    /** A new trolley filled from a past order's items. */
    private Res rebook(Req req) {
        Session s = req.session;
        Order o = store.orders.get(req.query.get("rebook_order_id"));
        // Any order can be rebooked (cancelled ones too), but only by its owner.
        if (o == null || o.owner != s.account) return Res.error(404, "ORDER_NOT_FOUND", "No such order");
        Cart c = store.cartFor(s);
        // Products out of stock are skipped without a notice. The rest are added on top of what
        // the session's trolley already holds.
        for (Map.Entry<String, Double> e : o.items.entrySet()) {
            JsonObject p = store.products.get(e.getKey());
            if (store.stock(p) > 0) c.add(e.getKey(), e.getValue());
        }
        return Res.json(cart(c, s));
    }

    private Res cancelAmend(Session s) {
        Cart c = store.cartFor(s);
        // Only an amending trolley is reset. Any other trolley is simply answered as it is.
        if (c.amendOrderId != null) {
            Order o = store.orders.get(c.amendOrderId);
            // The order becomes PLACED again, whatever status it had before AMENDING.
            if (o != null) o.status = "PLACED";
            String id = c.id;
            store.carts.remove(c.id);
            // s.cart is cleared before cartFor is asked again, so the trolley it hands back is not
            // the one just removed from store.carts.
            s.cart = null;
            c = store.cartFor(s);
            // an empty trolley under the same id: the app goes on using the id it holds
            store.carts.remove(c.id);
            c.id = id;
            store.carts.put(id, c);
        }
        return Res.json(cart(c, s));
    }

    // ---- delivery pass: the subscription service, `/api/subscription/...` ----

    private Res subscription(Req req, String op) {
        Account a = req.session.account;
        // The subscription service's error form is used, with 401 as both the HTTP status and the
        // error code.
        if (a == null) return subError(401, 401, "Sign in to manage your delivery pass");
        // Every operation reads its fields from the body's data object.
        JsonObject d = J.obj(req.body, "data");
        LocalDate today = Store.now().toLocalDate();
        switch (op) {
            case "plans": {
                JsonArray plans = new JsonArray();
                // The plans are the data set's delivery_pass_plans, answered unchanged.
                for (JsonElement p : J.arr(store.data, "delivery_pass_plans")) plans.add(p);
                return Res.json(J.o("data", plans));
            }
            case "purchasepreprocessing":
            case "updatecardpreprocessing": {
                boolean update = op.startsWith("update");
                // An update is about the pass already held, so its plan is the active pass's plan.
                // A purchase names its plan in the body.
                JsonObject plan = update ? (a.pass == null ? null : store.plan(J.str(a.pass, "plan_id"))) : store.plan(J.str(d, "plan_id"));
                if (plan == null) return subError(400, 519, "We can't find this delivery pass");
                // Only one pass at a time: buying is refused with 1002 while a pass is active.
                if (!update && a.pass != null) return subError(400, 1002, "You currently have an active delivery pass");
                String cardId = J.str(d, "card_id");
                // no 3-D Secure 2 here: the answer starts no device data collection (no Cardinal `jwt` or
                // `df_reference_id`), as `purchase` asks for no challenge
                // no card chosen yet: the shopper's first card, or the service's "no card" error (549) in the answer
                if ((cardId == null || cardId.isEmpty()) && a.cards.isEmpty()) {
                    return Res.json(J.o("errors", J.a(J.o("error_code", 549, "error_message", "Add a payment card"))));
                }
                // Without a card_id, the first saved card is used. card() matches a cardId or a
                // nameOnCard.
                JsonObject card = cardId == null || cardId.isEmpty() ? a.cards.get(0) : card(a, cardId);
                if (card == null) return subError(400, 415, "We can't find this payment card");
                String id = update ? J.str(a.pass, "delivery_pass_id") : store.nextId("SUB");
                String requestId = store.nextId("PR");
                // A purchase keeps its pending entry under the new subscription id, which the
                // purchase call must send back. An update keeps its entry under the payment
                // request id.
                a.pendingPasses.put(update ? requestId : id, J.o("plan_id", J.str(plan, "plan_id"), "card_id", J.str(card, "cardId"),
                        "free_trial", J.at(d, "free_trial_eligible") != null && J.at(d, "free_trial_eligible").getAsBoolean()));
                return Res.json(J.o("data", J.o("subscription_id", id, "plan_id", J.str(plan, "plan_id"), "name", J.str(plan, "plan_name"),
                        "description", J.str(plan, "plan_description"), "price", J.money(J.num(plan, 0, "plan_price")),
                        "is_renew_enabled", J.at(plan, "auto_renew") != null && J.at(plan, "auto_renew").getAsBoolean(),
                        "pass_plain_cvv", false, "total_installments", J.str(plan, "number_of_installments"), "payment_request_id", requestId,
                        "payment_details", J.o("card_id", J.str(card, "cardId"), "card_holder_name", J.str(card, "nameOnCard"),
                                "credit_card_number", J.str(card, "card"), "credit_card_type", J.str(card, "cardBrand"),
                                "expiration_date", J.str(card, "expiryDate")))));
            }
            case "purchase": {
                if (a.pass != null) return subError(400, 1002, "You currently have an active delivery pass");
                // The pending entry is removed before its plan is compared, so each preprocessing
                // answer can be used for one purchase try only.
                JsonObject pending = a.pendingPasses.remove(String.valueOf(J.str(d, "subscription_id")));
                if (pending == null || !J.str(pending, "plan_id").equals(J.str(d, "plan_id"))) return subError(400, 519, "We can't find this delivery pass");
                JsonObject plan = store.plan(J.str(pending, "plan_id"));
                // the card named at checkout pays, with its security code encrypted under the card key (as the checkout's confirm)
                JsonObject card = card(a, J.str(d, "payment_details", "card_id"));
                if (card == null) return subError(400, 415, "We can't find this payment card");
                String brand = String.valueOf(J.str(card, "cardBrand")).toLowerCase(java.util.Locale.UK);
                if (!decrypt(String.valueOf(J.str(d, "payment_details", "payment_attributes", "encrypted_cvv")))
                        .matches(brand.contains("amex") || brand.contains("american") ? "[0-9]{4}" : "[0-9]{3}")) {
                    return subError(400, 559, "The card's security code couldn't be read");
                }
                boolean renew = J.at(d, "opted_for_auto_renew") != null && J.at(d, "opted_for_auto_renew").getAsBoolean();
                String id = J.str(d, "subscription_id");
                // The term ends one plan_period after today. For example, "P1M" gives the same day
                // next month.
                LocalDate end = today.plus(java.time.Period.parse(J.str(plan, "plan_period")));
                String price = J.money(J.num(plan, 0, "plan_price"));
                a.pass = J.o("delivery_pass_id", id, "plan_id", J.str(plan, "plan_id"), "name", J.str(plan, "plan_name"),
                        "status", "ACTIVE", "plan_type", "REGULAR", "pass_type", "REGULAR", "plan_period", J.str(plan, "plan_period"),
                        "payment_strategy", J.str(plan, "payment_strategy"), "price", price, "renewal_price", price,
                        "dp_start_date", today.toString(), "term_end_date", end.toString(), "dp_end_date_iso", end.toString(),
                        "renewal_date", renew ? end.toString() : null, "renewable_after_term_expiry", String.valueOf(renew),
                        "is_cancellable", "true", "cancellation_type", "INSTANT_CANCELLATION", "refund_type", "FULL_REFUND",
                        "mid_week_dp", J.str(plan, "custom_attributes", "mid_week_dp"), "card_id", J.str(card, "cardId"),
                        "dp_card_number", J.str(card, "card"), "dp_card_type", J.str(card, "cardBrand"));
                // History is newest first: the new pass goes in at index 0.
                a.passHistory.add(0, J.o("subscription_id", id, "plan_id", J.str(plan, "plan_id"), "plan_name", J.str(plan, "plan_name"),
                        "plan_type", "REGULAR", "payment_strategy", J.str(plan, "payment_strategy"), "currency", "GBP",
                        "price", String.format(java.util.Locale.UK, "%.2f", J.num(plan, 0, "plan_price")),
                        "subscription_status", "ACTIVE", "term_start_date", today.toString(), "term_end_date", end.toString()));
                store.message(a, "Your delivery pass is active", J.str(plan, "plan_name") + " is active until " + end);
                return Res.json(J.o("data", J.o("subscription_id", id, "plan_name", J.str(plan, "plan_name"), "auto_renew", renew,
                        "price", J.o("currency", "GBP", "amount", price))));
            }
            case "active": {
                // no pass: the service's "no active pass" error (403) in the answer's `errors`
                if (a.pass == null) return Res.json(J.o("errors", J.a(J.o("error_code", 403, "error_message", "No active delivery pass"))));
                // its rewards: the account's orders delivered since the pass began, and the delivery charges they didn't pay
                int shops = 0;
                double saved = 0;
                for (Store.Order o : store.orders.values()) {
                    // Only delivery slots (slot id starting "D") count, on placed or refunded
                    // orders whose slot has started. The order's creation date must be on or after
                    // the pass start; its first 10 characters are compared as yyyy-MM-dd text.
                    if (o.owner == a && o.slot != null && J.str(o.slot, "slot_id").startsWith("D") && (o.status.equals("PLACED") || o.status.equals("REFUNDED"))
                            && Store.now().isAfter(LocalDateTime.parse(J.str(o.slot, "start"), Store.ISO))
                            && o.created.substring(0, 10).compareTo(J.str(a.pass, "dp_start_date")) >= 0) {
                        shops++;
                        // The saving per order is the slot's price minus the delivery charge
                        // actually paid. For example, a slot priced 4.50 with nothing charged adds
                        // 4.50.
                        saved += J.num(o.slot, 0, "price") - o.fulfilment;
                    }
                }
                // Rewards are added to a deep copy, so they are never stored on the pass and are
                // worked out again on each call.
                JsonObject pass = a.pass.deepCopy();
                pass.add("rewards", J.o("no_of_shops", String.valueOf(shops), "full_savings", String.format(java.util.Locale.UK, "%.2f", saved)));
                return Res.json(J.o("data", pass));
            }
            case "subscription-history": {
                // paged as the app asks: from `offset` (the app skips its active pass, first), `page_size` at most
                int from = Math.min(a.passHistory.size(), Integer.parseInt(req.query.getOrDefault("offset", "0")));
                int to = Math.min(a.passHistory.size(), from + Integer.parseInt(req.query.getOrDefault("page_size", "10")));
                return Res.json(J.o("user_id", a.id, "data", J.o("user_subscription_history", J.list(a.passHistory.subList(from, to)))));
            }
            case "renewal-toggle": {
                if (a.pass == null) return subError(400, 519, "We can't find your delivery pass");
                boolean on = J.at(d, "auto_renew") != null && J.at(d, "auto_renew").getAsBoolean();
                boolean was = Boolean.parseBoolean(J.str(a.pass, "renewable_after_term_expiry"));
                // A toggle that would change nothing is refused: 413 when it is already on and 421
                // when it is already off.
                if (on && was) return subError(400, 413, "Auto-renew is already on");
                if (!on && !was) return subError(400, 421, "Auto-renew is already off");
                a.pass.addProperty("renewable_after_term_expiry", String.valueOf(on));
                // Turning renewal on sets the renewal date back to the term end; turning it off
                // sets it to null.
                a.pass.add("renewal_date", J.v(on ? J.str(a.pass, "term_end_date") : null));
                return Res.json(J.o("data", J.o("auto_renew", on, "plan_id", J.str(a.pass, "plan_id"), "status", "ACTIVE",
                        "start_date", J.str(a.pass, "dp_start_date"), "end_date", J.str(a.pass, "term_end_date"),
                        "renew_date", J.str(a.pass, "renewal_date"))));
            }
            case "cancel": {
                if (a.pass == null) return subError(400, 411, "There is no delivery pass to cancel");
                JsonObject pass = a.pass;
                a.pass = null;
                // Every history entry for this pass is marked cancelled and ends today. The refund
                // named is the pass's full price.
                for (JsonObject h : a.passHistory) {
                    if (J.str(pass, "delivery_pass_id").equals(J.str(h, "subscription_id"))) {
                        h.addProperty("subscription_status", "CANCELLED");
                        h.addProperty("term_end_date", today.toString());
                    }
                }
                store.message(a, "Your delivery pass is cancelled", J.str(pass, "name") + " has been cancelled and refunded");
                return Res.json(J.o("data", J.o("subscription_id", J.str(pass, "delivery_pass_id"), "plan_id", J.str(pass, "plan_id"),
                        "user_id", a.id, "term_end_date", today.toString(), "refund_details", J.o("refund_type", J.str(pass, "refund_type"),
                                "amount", J.str(pass, "price")))));
            }
            case "user/payment-detail":
            case "user/payment-detail/v2": {
                if (a.pass == null) return subError(400, 519, "We can't find your delivery pass");
                JsonObject card = card(a, J.str(d, "card_id"));
                if (card == null) return subError(400, 415, "We can't find this payment card");
                // The card must differ from the one already paying for the pass, or 417 comes
                // back.
                if (J.str(card, "cardId").equals(J.str(a.pass, "card_id"))) return subError(400, 417, "Choose a different card");
                a.pass.addProperty("card_id", J.str(card, "cardId"));
                a.pass.addProperty("dp_card_number", J.str(card, "card"));
                a.pass.addProperty("dp_card_type", J.str(card, "cardBrand"));
                return Res.json(J.o("data", J.o("subscription_id", J.str(a.pass, "delivery_pass_id"), "card_id", J.str(card, "cardId"))));
            }
            default:
                return Res.error(404, "NOT_FOUND", "No stand-in for subscription/" + op);
        }
    }

    private static JsonObject card(Account a, String id) {
        for (JsonObject c : a.cards) {
            // A card can be named by its cardId or by its nameOnCard. The first match in the
            // account's order wins, and a null id matches none.
            if (id != null && (id.equals(J.str(c, "cardId")) || id.equals(J.str(c, "nameOnCard")))) return c;
        }
        return null;
    }

    /** A task alert for a collection store's colleagues: kept per store, "000" when it names a store and an order. */
    private Res storeAlert(Req req) {
        // The store comes from the storeId header and the order from the taskDetails entry whose
        // metadataKey is orderId; the last such entry wins.
        String storeId = req.headers.getFirst("storeId");
        JsonObject alert = J.obj(req.body, "sendTaskAlert");
        String orderId = null;
        for (JsonElement d : J.arr(alert, "taskDetails")) {
            if ("orderId".equals(J.str(d, "metadataKey"))) orderId = J.str(d, "metadataVal");
        }
        if (storeId == null || orderId == null) return Res.json(400, J.o("responseCode", "400", "responseMessage", "storeId and orderId are needed"));
        // Alerts are appended per store and never replaced, so sending one twice keeps both.
        store.storeAlerts.computeIfAbsent(storeId, k -> new ArrayList<>()).add(alert);
        return Res.json(J.o("responseCode", "000", "responseMessage", "task created"));
    }

    /** The subscription service's error form: `errors` with a numeric `error_code` (SubscriptionErrorCodes). */
    private static Res subError(int status, int code, String message) {
        return Res.json(status, J.o("errors", J.a(J.o("error_code", code, "error_message", message))));
    }

    // ---- recurring slots: `slot/subscription...`, `recslot/subscriptions` ----

    private Res recurringSlot(Req req, String[] seg) {
        Account a = req.session.account;
        if (a == null) return Res.error(401, "UNAUTHENTICATED", "Sign in to manage recurring slots");
        Cart c = store.cartFor(req.session);
        // The last segment is the operation, or the id of the subscription or booking.
        String last = seg[seg.length - 1];
        if ("subscription-eligibility".equals(last)) {
            // a shopper with a delivery address can make a booked slot recurring (the slot screen asks before booking)
            return Res.json(J.o("data", J.o("eligibility_info", J.o("eligible", a.recurring != null || !a.addresses.isEmpty(),
                    "active_subscription", a.recurring != null, "next_booking_on_holiday", false))));
        }
        if ("options".equals(last)) {
            return Res.json(J.o("data", J.o("frequencies", J.a(J.o("frequency", "P1W", "black_out_days", false),
                    J.o("frequency", "P2W", "black_out_days", false)))));
        }
        if ("GET".equals(req.method)) {
            return Res.json(J.o("data", J.o("subscriptions", a.recurring == null ? J.a() : J.a(J.o("subscription_info", a.recurring)))));
        }
        if ("POST".equals(req.method)) {
            // One recurring slot per account, made from the slot reserved in the trolley.
            if (a.recurring != null) return recurringError("SUBSCRIPTION_EXISTS", "You already have a recurring slot");
            if (c.slot == null) return recurringError("NO_SLOT_RESERVED", "Book a slot first");
            String frequency = J.str(req.body, "data", "subscription_info", "frequency");
            if (!"P1W".equals(frequency) && !"P2W".equals(frequency)) return recurringError("INVALID_FREQUENCY", "Choose how often");
            java.time.Period every = java.time.Period.parse(frequency);
            java.time.OffsetDateTime start = java.time.OffsetDateTime.parse(J.str(c.slot, "start"), Store.ISO);
            java.time.OffsetDateTime end = java.time.OffsetDateTime.parse(J.str(c.slot, "end"), Store.ISO);
            // each booking is held until as long before its start as the reserved slot is
            java.time.Duration hold = java.time.Duration.between(java.time.OffsetDateTime.parse(J.str(c.slot, "expiry"), Store.ISO), start);
            JsonArray bookings = new JsonArray();
            // Four bookings are made, one, two, three and four periods after the reserved slot.
            // The reserved slot itself is not among them. For example, P2W puts them 2, 4, 6 and 8
            // weeks on.
            for (int i = 1; i <= 4; i++) {
                java.time.OffsetDateTime from = start.plus(every.multipliedBy(i));
                bookings.add(J.o("booking_id", store.nextId("RB"), "issue_date", zulu(from.format(Store.ISO)),
                        "start_time", zulu(from.format(Store.ISO)), "end_time", zulu(end.plus(every.multipliedBy(i)).format(Store.ISO)),
                        "expiry_time", zulu(from.minus(hold).format(Store.ISO)),
                        "booking_price", J.num(c.slot, 0, "price"), "base_slot_price", J.num(c.slot, 0, "price"), "status", "BOOKED"));
            }
            JsonObject at = address(c);
            a.recurring = J.o("subscription_id", store.nextId("RS"), "frequency", frequency, "status", "ACTIVE",
                    "start_date", start.toLocalDate().toString(), "start_time", zulu(J.str(c.slot, "start")), "end_time", zulu(J.str(c.slot, "end")),
                    "reservation_expiry_time", zulu(J.str(c.slot, "expiry")),
                    "postcode", J.str(c.slot, "postcode"), "fulfillment_type", J.str(c.slot, "type"), "cart_id", c.id,
                    "service_address", J.o("address_1", J.str(at, "address"), "city", J.str(at, "city"), "postcode", J.str(at, "postal_code")),
                    "next_booking_date", J.str(bookings.get(0), "issue_date"), "next_booking_expiry_time", J.str(bookings.get(0), "expiry_time"),
                    "subscription_bookings", bookings);
            return Res.json(J.o("data", J.o("subscription_info", a.recurring)));
        }
        // PUT slot/subscription/booking/{id}: skip one booking; PUT slot/subscription/{id}: cancel the recurring slot
        if (a.recurring == null) return recurringError("NO_SUBSCRIPTION", "There is no recurring slot");
        // For "/slot/subscription/booking/RB7", seg is ["", "slot", "subscription", "booking",
        // "RB7"]: seg[3] names a booking and last is its id.
        if (seg.length >= 5 && "booking".equals(seg[3])) {
            for (JsonElement b : J.arr(a.recurring, "subscription_bookings")) {
                if (last.equals(J.str(b, "booking_id"))) {
                    // Only the status changes, to SKIPPED; the booking stays in the list.
                    b.getAsJsonObject().addProperty("status", "SKIPPED");
                    return Res.json(J.o("data", J.o("subscription_info", a.recurring)));
                }
            }
            return recurringError("INVALID_BOOKING", "No such booking");
        }
        // Any other method that reaches here (PUT, DELETE) cancels, but only when the last segment
        // is the subscription's own id.
        if (!last.equals(J.str(a.recurring, "subscription_id"))) return recurringError("INVALID_SUBSCRIPTION", "No such recurring slot");
        JsonObject cancelled = a.recurring;
        cancelled.addProperty("status", "CANCELLED");
        a.recurring = null;
        return Res.json(J.o("data", J.o("subscription_info", cancelled)));
    }

    private static Res recurringError(String code, String message) {
        return Res.json(400, J.o("errors", J.a(J.o("code", code, "type", "ERROR", "message", message))));
    }

    // ---- slots ----

    Res eligibility(String postcode) {
        // Without coordinates, the distances are worked out from the postcode alone (see below).
        return eligibility(postcode, Double.NaN, Double.NaN);
    }

    /** The collection points carry their distance in whole miles from the place searched: the coordinates asked with, else the postcode's. */
    Res eligibility(String postcode, double lat, double lon) {
        // The postcode may arrive URL-encoded, "AB1%202CD" for "AB1 2CD", so it is decoded before
        // any comparison.
        postcode = java.net.URLDecoder.decode(postcode, java.nio.charset.StandardCharsets.UTF_8);
        boolean ok = store.deliverable(postcode);
        if (!ok) {
            return Res.json(J.o("errors", J.a(J.o("code", "POSTCODE_NOT_SUPPORTED", "type", "ERROR",
                    "message", "Sorry, we don't deliver to " + postcode + " yet"))));
        }
        if (Double.isNaN(lat) || Double.isNaN(lon)) {
            // Without coordinates, the place used is the first data-set street at the postcode, or
            // failing that a store with that postcode. With NaN coordinates, collectionPoint can
            // only match by postcode.
            JsonObject at = store.streets(postcode).isEmpty() ? collectionPoint(postcode, Double.NaN, Double.NaN) : store.streets(postcode).get(0);
            // A position counts only when its postcode matches the one asked for, ignoring spaces
            // and case. Otherwise the distances stay unknown.
            boolean same = at != null && J.str(at, "postcode").replace(" ", "").equalsIgnoreCase(postcode.replace(" ", ""));
            lat = same ? J.num(at, Double.NaN, "lat") : Double.NaN;
            lon = same ? J.num(at, Double.NaN, "lon") : Double.NaN;
        }
        JsonArray points = new JsonArray();
        for (JsonElement st : J.arr(store.data, "stores")) {
            double metres = Double.isNaN(lat) || Double.isNaN(lon) ? Double.NaN : metres(lat, lon, J.num(st, 0, "lat"), J.num(st, 0, "lon"));
            // Metres are turned into whole miles: 4000 m is 2.49 miles, which rounds to 2. An
            // unknown distance is sent as null.
            points.add(J.o("distance", Double.isNaN(metres) ? null : Math.round(metres / 1609.344), "accesspoint_id", J.str(st, "id"), "accesspoint_name", J.str(st, "name"),
                    "description", J.str(st, "name"), "dispense_store_id", J.str(st, "id"), "fulfill_store_id", J.str(st, "id"),
                    "service_address", J.o("postcode", J.str(st, "postcode"), "city", J.str(st, "city"),
                            "address_line_one", J.str(st, "address"), "latitude", J.num(st, 0, "lat"), "longitude", J.num(st, 0, "lon")),
                    "service_info", J.o("fulfillment_type", "INSTORE_PICKUP")));
        }
        return Res.json(J.o("data", J.o("current_time", now(), "service_address", J.o("postcode", postcode, "store_id", store.storeId),
                "service_eligibility", J.a(J.o("supported_fulfillment_types", J.a("DELIVERY", "INSTORE_PICKUP", "POPUP"),
                        "accesspoint_list", points, "nearest_collection_point", points.get(0))))));
    }

    private Res viewSlots(Req req) {
        Session s = req.session;
        JsonObject data = J.obj(req.body, "data");
        String type = J.str(data, "service_info", "fulfillment_type");
        // The type is DELIVERY when the body gives no fulfilment type.
        if (type == null) type = "DELIVERY";
        String postcode = J.str(data, "service_address", "postcode");
        // Only a delivery with a postcode is checked for deliverability. Collection is offered
        // anywhere.
        if (type.equals("DELIVERY") && postcode != null && !store.deliverable(postcode)) {
            return Res.json(J.o("errors", J.a(J.o("code", "POSTCODE_NOT_SUPPORTED", "type", "ERROR",
                    "message", "Sorry, we don't deliver to " + postcode + " yet"))));
        }
        // a collection grid is the one of the collection point at the address asked for
        JsonObject point = type.equals("DELIVERY") ? null : collectionPoint(postcode,
                J.num(data, Double.NaN, "service_address", "latitude"), J.num(data, Double.NaN, "service_address", "longitude"));
        // A delivery grid, or a collection with no point found, uses the main store's id.
        String storeId = point == null ? store.storeId : J.str(point, "id");
        LocalDate start = Store.now().toLocalDate();
        // The slot reserved in the session's trolley, if any, is found so that it shows as
        // RESERVED.
        String mine = s.cart == null || s.cart.slot == null ? null : J.str(s.cart.slot, "slot_id");
        JsonArray days = new JsonArray();
        // Eight days, today and the next seven, which matches end_date (start plus 7) and horizon
        // 8.
        for (int d = 0; d < 8; d++) {
            JsonArray slots = new JsonArray();
            for (JsonObject sl : store.slots(type, start.plusDays(d), 1)) {
                String id = J.str(sl, "slot_id");
                boolean full = J.num(sl, 0, "taken") >= J.num(sl, 2, "capacity");
                // The shopper's own slot shows as RESERVED even when it is full or past. Other
                // slots are UNAVAILABLE when past or at capacity.
                String status = id.equals(mine) ? "RESERVED"
                        : J.at(sl, "past").getAsBoolean() || full ? "UNAVAILABLE" : "AVAILABLE";
                double price = J.num(sl, 0, "price");
                slots.add(J.o("slot_info", J.o("slot_id", id, "start_time", zulu(J.str(sl, "start")), "end_time", zulu(J.str(sl, "end")),
                        "base_slot_price", price, "final_slot_price", price, "total_discount", 0, "total_premium", 0,
                        "status", status, "window", "1HR", "max_capacity", 2, "current_capacity", 2 - (int) J.num(sl, 0, "taken"),
                        "reserved_capacity", (int) J.num(sl, 0, "taken"), "slot_type", "REGULAR", "is_ammendable", true,
                        "is_express_slot", false, "slot_fulfill_store_id", storeId, "slot_dispense_store_id", storeId)));
            }
            days.add(J.o("slot_date", start.plusDays(d).toString(), "fulfillment_type", type, "accesspoint_id", point == null ? null : storeId,
                    "fulfill_store_id", storeId, "dispense_store_id", storeId, "slots", slots));
        }
        // A collection grid names the store's own address and position; a delivery grid only the
        // postcode and store.
        JsonObject address = point == null ? J.o("postcode", postcode, "store_id", storeId)
                : J.o("postcode", J.str(point, "postcode"), "address_line_one", J.str(point, "address"), "city", J.str(point, "city"),
                        "latitude", J.num(point, 0, "lat"), "longitude", J.num(point, 0, "lon"), "store_id", storeId);
        return Res.json(J.o("data", J.o("current_time", now(), "start_date", start.toString(),
                "end_date", start.plusDays(7).toString(), "supported_slot_windows", J.a("1HR"), "selected_slot_window", "1HR",
                "service_address", address,
                "service_info", J.o("fulfillment_type", type),
                "grid", J.o("start_date", start.toString(), "end_date", start.plusDays(7).toString(), "horizon", 8),
                "slot_days", days)));
    }

    /** The collection store at an address: the one with its postcode, else the one nearest its position, if it has one. */
    private JsonObject collectionPoint(String postcode, double lat, double lon) {
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement st : J.arr(store.data, "stores")) {
            // A store whose postcode matches (ignoring spaces and case) is returned at once, even
            // when an earlier store was nearer.
            if (postcode != null && postcode.replace(" ", "").equalsIgnoreCase(J.str(st, "postcode").replace(" ", ""))) {
                return st.getAsJsonObject();
            }
            // With NaN coordinates d is NaN, and NaN < best is always false, so no store is picked
            // by distance and null comes back unless a postcode matched.
            double d = Double.isNaN(lat) || Double.isNaN(lon) ? Double.NaN : metres(lat, lon, J.num(st, 0, "lat"), J.num(st, 0, "lon"));
            if (d < best) {
                best = d;
                nearest = st.getAsJsonObject();
            }
        }
        return nearest;
    }

    private Res reserve(Req req, String slotId, JsonObject data) {
        Session s = req.session;
        if (s.account == null) return Res.error(401, "UNAUTHENTICATED", "Sign in to book a slot");
        JsonObject sl = store.slot(slotId);
        if (sl == null) return slotError("INVALID_SLOT", "No such slot");
        Cart c = store.cartFor(s);
        // Booking the slot already held is always allowed, so an expiring reservation can be
        // renewed even once the slot is full or past.
        boolean mine = c.slot != null && slotId.equals(J.str(c.slot, "slot_id"));
        if (!mine && (J.at(sl, "past").getAsBoolean() || J.num(sl, 0, "taken") >= J.num(sl, 2, "capacity"))) {
            return slotError("VP_UNAVAILABLE_SLOT", "Sorry, this slot has just been taken. Please choose another.");
        }
        String postcode = J.str(data, "service_address", "postcode");
        // Without a postcode in the body, the account's main address (index 0) supplies it.
        if (postcode == null && !s.account.addresses.isEmpty()) postcode = J.str(s.account.addresses.get(0), "postcode");
        // The type comes from the slot id: ids starting "D" are delivery, and every other one is
        // collection.
        sl.addProperty("type", slotId.startsWith("D") ? "DELIVERY" : "INSTORE_PICKUP");
        // These properties are written onto the object store.slot returned, and that object
        // becomes c.slot.
        sl.addProperty("postcode", postcode);
        // a collection slot is kept at the collection point the shopper chose
        String pickup = J.str(data, "accesspoint_info", "dispense_store_id");
        // Delivery always uses the main store. A collection uses the point the shopper chose, or
        // the main store when none was sent.
        sl.addProperty("store_id", slotId.startsWith("D") || pickup == null ? store.storeId : pickup);
        // The reservation id joins the slot id with the first 8 characters of the trolley id, so
        // it needs a trolley id at least 8 characters long.
        sl.addProperty("reservation_id", "R" + slotId + "-" + c.id.substring(0, 8));
        // Each reservation is held for two hours from now, in Store.ZONE, and booking again starts
        // a new two hours.
        sl.addProperty("expiry", Store.now().plusHours(2).atZone(Store.ZONE).format(Store.ISO));
        c.slot = sl;
        JsonObject cart = cart(c, s);
        JsonObject info = J.o("slot_id", slotId, "start_time", zulu(J.str(sl, "start")), "end_time", zulu(J.str(sl, "end")),
                "final_slot_price", J.num(sl, 0, "price"), "status", "RESERVED");
        return Res.json(J.o("data", J.o("cart", J.at(cart, "data", "cart"), "current_time", now(),
                "slot_info", info, "service_info", J.o("fulfillment_type", J.str(sl, "type")),
                "service_address", J.o("postcode", postcode, "store_id", store.storeId)), "errors", J.a()));
    }

    private static Res slotError(String code, String message) {
        // Slot errors go out as 409 with code, type and message.
        return Res.json(409, J.o("errors", J.a(J.o("code", code, "type", "ERROR", "message", message))));
    }

    private static String now() {
        // The current time as Store.now() gives it, written in the zone and pattern of the slot
        // times.
        return Store.now().atZone(Store.ZONE).format(Store.ISO);
    }

    // ---- checkout ----

    private JsonObject purchaseOrderJson(Cart c, Session s, Order placed) {
        JsonArray coupons = new JsonArray();
        for (String code : c.vouchers) {
            JsonObject v = store.voucher(code);
            coupons.add(J.o("promotion_id", code, "coupon_code", code, "promotion_name", J.str(v, "name"),
                    "discount_value", String.format(java.util.Locale.UK, "%.2f", c.voucherValue(v))));
        }
        double total = c.total();
        double gift = c.giftCardValue();
        // the card that pays the rest (its CVV is asked at confirm), then the gift cards; none: no payment_details
        JsonArray payments = new JsonArray();
        JsonObject card = orderCard(c, s);
        // The card pays what the gift cards leave. For example, a total of 60 with 15 on gift
        // cards puts 45 on the card.
        if (card != null) {
            String last4 = J.str(card, "last_4_digits");
            payments.add(J.o("payment_type", "CREDITCARD", "card_type", J.str(card, "cardBrand"),
                    "card_display_number", "************" + last4, "card_display_name", J.str(card, "display_name"),
                    "card_nick_name", J.str(card, "nickName"), "card_holder_name", J.str(card, "nameOnCard"),
                    "expiration_date", yearMonth(J.str(card, "expiryDate")), "profile_card_id", J.str(card, "cardId"),
                    "amt_applied", J.round(total - gift), "editable", true, "jwt", s.token));
        }
        for (JsonObject g : c.giftCards) {
            // A gift card shows only its tail: substring(12) of a 16-digit number keeps the last
            // four digits.
            payments.add(J.o("payment_type", "GIFTCARD", "card_display_number", J.str(g, "number").substring(12),
                    "amt_applied", J.num(g, 0, "applied"), "balance", J.num(g, 0, "balance"), "profile_card_id", J.str(g, "id"),
                    "order_payment_ref_id", J.str(g, "id"), "editable", true));
        }
        // Before placing, the id is the trolley's id; after confirming, it is the new order's id.
        JsonObject po = J.o("purchase_order_id", placed != null ? placed.id : c.id, "auth_required", card != null,
                "cart", J.at(cart(c, s), "data", "cart"), "applied_coupons", coupons,
                "payment_details", payments.size() == 0 ? null : payments,
                "purchase_order_cost_summary", J.o("total", total, "total_before_tax", total, "total_after_tax", total,
                        "order_savings", c.voucherValue(), "gift_card_total", gift,
                        "total_with_gift_cards", J.round(total - gift)));
        return J.o("data", J.o("purchase_order", po));
    }

    /** A card's expiry "MM/yyyy" as the purchase order gives it ("yyyy-MM"). */
    private static String yearMonth(String expiry) {
        // No expiry, or one with no "/", gives null. Otherwise the part after the slash comes
        // first, joined with "-".
        int slash = expiry == null ? -1 : expiry.indexOf('/');
        return slash < 0 ? null : expiry.substring(slash + 1) + "-" + expiry.substring(0, slash);
    }

    /** The order's card: the one chosen at checkout (a saved card by its nickname, or a card for this order only), else the account's main card. */
    private static JsonObject orderCard(Cart c, Session s) {
        // A card for this order only wins, but only while c.card is "one-time". Choosing a saved
        // card later sets c.card to that card's nickname.
        if (c.oneTimeCard != null && "one-time".equals(c.card)) return c.oneTimeCard;
        if (s.account == null || s.account.cards.isEmpty()) return null;
        for (JsonObject k : s.account.cards) {
            // Next comes a saved card whose nickName equals c.card, then the card flagged mainCard
            // "true", then the first saved card.
            if (c.card != null && c.card.equals(J.str(k, "nickName"))) return k;
        }
        for (JsonObject k : s.account.cards) {
            if ("true".equals(J.str(k, "mainCard"))) return k;
        }
        return s.account.cards.get(0);
    }

    private Res purchaseOrder(Req req) {
        Session s = req.session;
        if (s.account == null) return Res.error(401, "UNAUTHENTICATED", "Sign in to check out");
        Cart c = store.cartFor(s);
        // Both a non-empty trolley and a reserved slot are needed before the order can be shown.
        if (c.lines.isEmpty()) return Res.error(400, "EMPTY_CART", "Your trolley is empty");
        if (c.slot == null) return Res.error(400, "SLOT_NOT_RESERVED", "Book a slot before checking out");
        return Res.json(purchaseOrderJson(c, s, null));
    }

    private Res purchaseOrderCall(Req req, String[] seg) {
        Session s = req.session;
        // Each call works on the session's trolley. The purchase order id in seg[2] is not read.
        Cart c = store.cartFor(s);
        String what = seg.length > 3 ? seg[3] : "";
        if ("coupons".equals(what)) {
            if ("DELETE".equals(req.method)) {
                // Vouchers are removed by the code in seg[4], ignoring case. Without a code,
                // nothing matches and nothing is removed.
                c.vouchers.removeIf(v -> v.equalsIgnoreCase(seg.length > 4 ? seg[4] : ""));
                return Res.json(purchaseOrderJson(c, s, null));
            }
            String code = J.str(req.body, "data", "coupon_code");
            // The code is read from data.coupon_code, or from a top-level coupon_code.
            if (code == null) code = J.str(req.body, "coupon_code");
            JsonObject v = code == null ? null : store.voucher(code);
            // refusals come in the order's answer (its errors), as the app reads them
            String refused = v == null ? "CHECKOUT_INVALID_COUPON_CODE" : c.vouchers.contains(J.str(v, "code")) ? "COUPONS_ALREADY_USED"
                    : c.itemCost() - c.discount() < J.num(v, 0, "min_spend") ? "CHECKOUT_COUPON_INAPPLICABLE" : null;
            // A refusal is answered with 200 and the unchanged order plus an errors array, not an
            // HTTP error.
            if (refused != null) {
                JsonObject out = purchaseOrderJson(c, s, null);
                out.add("errors", J.a(J.o("code", refused, "message", v == null ? "This voucher code isn't recognised"
                        : "This voucher can't be used on this order (spend " + J.money(J.num(v, 0, "min_spend")) + ")")));
                return Res.json(out);
            }
            // The voucher's own code is stored, not the one typed, so the same voucher typed in a
            // different case is seen as already used.
            c.vouchers.add(J.str(v, "code"));
            return Res.json(purchaseOrderJson(c, s, null));
        }
        if ("gift-cards".equals(what)) {
            if ("DELETE".equals(req.method)) {
                c.giftCards.removeIf(g -> seg.length > 4 && seg[4].equals(J.str(g, "id")));
                return Res.json(purchaseOrderJson(c, s, null));
            }
            Res r = giftCard(req, c, J.obj(req.body, "data"));
            // giftCard answers null once the card is applied; only a refusal comes back as a
            // response.
            return r != null ? r : Res.json(purchaseOrderJson(c, s, null));
        }
        if ("items".equals(what) && seg.length > 4) {
            // substitution preference of one line (items/{cart-item-id}) or of all (items/sub-options)
            boolean all = "sub-options".equals(seg[4]);
            // All lines read data.substitute_option; one line reads data.item.substitute_option.
            // When it is missing, no line changes.
            JsonElement sub = J.at(req.body, all ? new String[] {"data", "substitute_option"} : new String[] {"data", "item", "substitute_option"});
            for (Line l : c.lines.values()) {
                if ((all || l.id.equals(seg[4])) && sub != null) l.substitute = sub.getAsBoolean();
            }
            return Res.json(purchaseOrderJson(c, s, null));
        }
        if ("credit-cards".equals(what)) {
            if ("POST".equals(req.method)) {
                // a card for this order only: its details come with the call, the number encrypted with the card key
                JsonObject pay = J.obj(req.body, "data", "payment");
                // The decrypted number must be 12 to 19 digits. One that cannot be decrypted gives
                // "" and is refused.
                if (!decrypt(String.valueOf(J.str(pay, "encrypted_cc"))).matches("[0-9]{12,19}")) {
                    return Res.error(400, "INVALID_CARD", "The card number couldn't be read");
                }
                // The last four digits shown are the ones the app sends beside the number, not
                // digits taken from the decrypted number.
                String last4 = J.str(pay, "last_4_digits");
                c.oneTimeCard = J.o("cardId", store.nextId("OT"), "last_4_digits", last4, "cardBrand", J.str(pay, "card_type"),
                        "nameOnCard", J.str(pay, "name_on_card"), "display_name", "Temporary card ending " + last4,
                        "expiryDate", J.str(pay, "expiry_month") + "/" + J.str(pay, "expiry_year"));
                c.card = "one-time";
            } else {
                String nick = J.str(req.body, "data", "credit_card_nickname");
                // c.card is set before the check, so orderCard looks for this nickname.
                c.card = nick;
                if (nick == null || orderCard(c, s) == null || !nick.equals(J.str(orderCard(c, s), "nickName"))) {
                    return Res.error(400, "INVALID_CARD", "We can't find this payment card");
                }
            }
            return Res.json(purchaseOrderJson(c, s, null));
        }
        // Confirming is a PUT with confirm_order=true. Any other call on the order just answers it
        // as it stands.
        if ("PUT".equals(req.method) && "true".equals(req.query.get("confirm_order"))) {
            if (c.lines.isEmpty()) return Res.error(400, "CHECKOUT_TROLLEY_EMPTY", "Your trolley is empty");
            if (c.slot == null) return Res.error(400, "CHECKOUT_NO_VALIID_SLOT", "Book a slot before checking out");
            JsonObject card = orderCard(c, s);
            // No card is needed only when gift cards cover the whole total.
            if (card == null && c.giftCardValue() < c.total()) return Res.error(400, "CHECKOUT_NO_CARD_PROFILE", "Choose a card to pay with");
            // the card's security code: encrypted with the card key as the app sends it (or in clear as "security_code")
            String cvv = J.str(req.body, "data", "encrypted_cvv") != null ? decrypt(J.str(req.body, "data", "encrypted_cvv"))
                    : String.valueOf(J.str(req.body, "data", "security_code"));
            String brand = String.valueOf(J.str(card, "cardBrand")).toLowerCase(java.util.Locale.UK);
            // The same rule as for the pass: 4 digits for amex brands, 3 for others, checked only
            // when a card pays.
            if (card != null && !cvv.matches(brand.contains("amex") || brand.contains("american") ? "[0-9]{4}" : "[0-9]{3}")) {
                return Res.error(400, "CHECKOUT_PAYMENT_ERROR", "The card's security code couldn't be read");
            }
            // store.place turns the trolley into an order before the card payment is recorded on
            // it.
            Order o = store.place(c);
            if (card != null) {
                String month = yearMonth(J.str(card, "expiryDate"));
                // Every payment but the gift cards is dropped, and the card goes first. It pays
                // the total less the gift cards.
                o.payments.removeIf(pm -> !"GiftCard".equals(J.str(pm, "paymentType")));
                o.payments.add(0, J.o("paymentType", J.str(card, "cardBrand"), "cardId", J.str(card, "nickName"),
                        "personInfoBillTo", J.o("name", J.o("firstName", J.str(card, "nameOnCard"))),
                        "last4DigitsOfCard", J.str(card, "last_4_digits"), "instrumentExpiry", month == null ? null : month.replace("-", ""),
                        "amount", J.round(o.total - o.giftCards)));
            }
            // The session loses its trolley. The answer is still built from c, the trolley just
            // placed, together with the new order.
            s.cart = null;
            JsonObject out = purchaseOrderJson(c, s, o);
            return Res.json(out);
        }
        return Res.json(purchaseOrderJson(c, s, null));
    }

    /** The digits that the app encrypted with the card key (OAEP, SHA-256; MGF1 over SHA-256 or SHA-1); "" when unreadable. */
    private String decrypt(String base64) {
        // OAEP uses SHA-256 as its digest, and the MGF1 digest is tried first as SHA-256 and then
        // as SHA-1, so either MGF1 choice the app's cipher made decrypts.
        for (String mgf : new String[] {"SHA-256", "SHA-1"}) {
            try {
                javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("RSA/ECB/OAEPPadding");
                c.init(javax.crypto.Cipher.DECRYPT_MODE, cardKey.getPrivate(), new javax.crypto.spec.OAEPParameterSpec("SHA-256",
                        "MGF1", new java.security.spec.MGF1ParameterSpec(mgf), javax.crypto.spec.PSource.PSpecified.DEFAULT));
                // The plaintext is read as ASCII digits.
                return new String(c.doFinal(java.util.Base64.getDecoder().decode(base64)), java.nio.charset.StandardCharsets.US_ASCII);
            } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
                // try the other MGF1 digest
            }
        }
        return "";
    }

    /** Confirms the changes of an order being amended (PUT purchase-order-payments?order_id=). */
    private Res modifyOrder(Req req) {
        Session s = req.session;
        Cart c = store.cartFor(s);
        String id = req.query.get("order_id");
        // The order id in the query must be the one the trolley is amending. Otherwise, or with no
        // id, the answer is 400.
        if (id == null || !id.equals(c.amendOrderId)) return Res.error(400, "NOT_AMENDING", "This order isn't being changed");
        if (c.lines.isEmpty()) return Res.error(400, "EMPTY_CART", "Your trolley is empty");
        // Confirming an amendment places the trolley through the same store.place as a new order,
        // and no security code is asked.
        Order o = store.place(c);
        s.cart = null;
        return Res.json(purchaseOrderJson(c, s, o));
    }

    private Res clipVoucher(Req req) {
        Account a = req.session.account;
        if (a == null) return Res.error(401, "UNAUTHENTICATED", "Sign in to add vouchers");
        // String.valueOf turns a missing code into "null", which is then looked up like any other
        // code.
        JsonObject v = store.voucher(String.valueOf(J.str(req.body, "coupon_code")));
        if (v == null) {
            String why = "This voucher code isn't recognised";
            return Res.json(400, J.o("status", "FAILED", "errors", J.a(J.o("code", "COUPONS_NOT_FOUND", "message", why,
                    "details", J.a(J.o("field", "coupon_code", "issue", why))))));
        }
        // The voucher's own code is kept, and the answer lists every voucher the account has
        // clipped.
        a.clippedVouchers.add(J.str(v, "code"));
        return Res.json(J.o("status", "OK", "payloads", vouchersJson(a)));
    }

    private Res cards(Req req) {
        Account a = req.session.account;
        if (a == null) return Res.error(401, "UNAUTHENTICATED", "Not signed in");
        List<JsonObject> answer = new ArrayList<>();
        if ("POST".equals(req.method) || "PUT".equals(req.method)) {
            // the app posts its card list as "cards": the number encrypted under the card key ("card"), its last four
            // digits beside it
            JsonArray posted = J.arr(req.body, "cards").size() > 0 ? J.arr(req.body, "cards") : J.arr(req.body, "paymentCards");
            for (JsonElement card : posted) {
                String id = J.str(card, "cardId");
                // A saved card with the sent cardId is removed first, so posting a known id
                // replaces that card rather than adding a second one.
                a.cards.removeIf(x -> id != null && id.equals(J.str(x, "cardId")));
                // The number comes from the encrypted "card" field, else last4Digits, else
                // cardNumber; "null" when none is sent.
                String number = J.str(card, "card") != null ? decrypt(J.str(card, "card"))
                        : J.str(card, "last4Digits") != null ? J.str(card, "last4Digits") : String.valueOf(J.str(card, "cardNumber"));
                // The last four characters are kept only when the value ends in four digits. A
                // number that cannot be decrypted gives "" and is shown as "0000".
                String last4 = number.matches(".*\\d{4}") ? number.substring(number.length() - 4) : "0000";
                String newId = id != null ? id : store.nextId("CC");
                // The expiry is a two-digit month and the year, so month 4 and year 2030 give
                // "04/2030".
                String expiry = String.format("%02d/%d", (int) J.num(card, 1, "expiryMonth"), (int) J.num(card, 2030, "expiryYear"));
                answer.add(J.o("cardId", newId, "id", newId, "nickName", newId, "display_name", J.str(card, "cardBrand") + " ending " + last4,
                        "card", "**** " + last4, "creditCardNumber", "**** " + last4, "last_4_digits", last4,
                        "nameOnCard", J.str(card, "nameOnCard"), "name_on_card", J.str(card, "nameOnCard"),
                        "cardBrand", J.str(card, "cardBrand"), "card_brand", J.str(card, "cardBrand"),
                        "expiryDate", expiry, "expiry_date", expiry, "mainCard", a.cards.isEmpty() ? "true" : "false",
                        "is_main_card", a.cards.isEmpty()));
                a.cards.add(answer.get(answer.size() - 1));
            }
        } else if ("DELETE".equals(req.method)) {
            List<String> ids = List.of(req.query.getOrDefault("cardIds", "").split(","));
            a.cards.removeIf(x -> ids.contains(J.str(x, "cardId")));
        }
        // the cards just saved come first: the app reads the first card of the answer as the one it saved
        for (JsonObject k : a.cards) if (!answer.contains(k)) answer.add(k);
        return Res.json(J.o("status", "OK", "profileId", a.id, "paymentCards", J.list(answer)));
    }

    /** Applies a gift card (number + PIN) to the trolley; null when applied. */
    private Res giftCard(Req req, Cart c, JsonObject data) {
        if ("DELETE".equals(req.method)) {
            // Removing a gift card clears all of them from the trolley, whatever card was named.
            c.giftCards.clear();
            return Res.json(J.o("status", "OK"));
        }
        String number = J.str(data, "gc_num");
        // Spaces in the number are removed before the lookup.
        JsonObject card = number == null ? null : store.giftCard(number.replace(" ", ""));
        if (card == null) return giftCardError("INVALID_GIFT_CARD", "GIFT_CARD_NOT_RECOGNISED_EXCEPTION", "This gift card isn't recognised");
        // The PIN is sent as "code" and must equal the card's pin exactly.
        if (!J.str(card, "pin").equals(J.str(data, "code"))) {
            return giftCardError("INVALID_GIFT_CARD", "GIFT_CARD_INVALID_CREDENTIAL_EXCEPTION", "The gift card number or PIN is incorrect");
        }
        double balance = J.num(card, 0, "balance");
        if (balance <= 0) return giftCardError("GIFT_CARD_NO_BALANCE", "INVALID_GIFT_CARD_BALANCE_EXCEPTION", "This gift card has no balance left");
        // What is still due is the total less the gift cards already applied.
        double due = c.total() - c.giftCardValue();
        // A card pays at most what is due. For example, a total of 50 with 20 already on gift
        // cards and a balance of 40 uses 30, leaving 10 shown as balance.
        double used = J.round(Math.min(balance, due));
        JsonObject applied = J.o("id", store.nextId("G"), "number", J.str(card, "number"), "applied", used, "balance", J.round(balance - used));
        // The stored gift card keeps its balance as it was, since only the trolley's entry records
        // what is used. Applying the same card again starts from the full balance once more.
        c.giftCards.add(applied);
        return null;
    }

    /** The shopper's e-vouchers: the ones added (clipped) to the account. */
    /** Checkout's gift-card error: `type` is the app's GiftCardErrors code. */
    private static Res giftCardError(String code, String type, String message) {
        return Res.json(400, J.o("errors", J.a(J.o("code", code, "type", type, "message", message))));
    }

    private JsonArray vouchersJson(Account a) {
        JsonArray out = new JsonArray();
        for (String code : a.clippedVouchers) {
            // Each clipped code is looked up again, so the name, value and minimum spend shown are
            // the data set's current ones.
            JsonObject v = store.voucher(code);
            out.add(J.o("coupon_code", J.str(v, "code"), "coupon_name", J.str(v, "name"), "promo_id", J.str(v, "code"),
                    "coupon_description", J.str(v, "name") + " (spend " + J.money(J.num(v, 0, "min_spend")) + ")",
                    "discount", J.o("type", "AMOUNT", "value", String.format(java.util.Locale.UK, "%.2f", J.num(v, 0, "value")), "currencyUnit", "GBP"),
                    "is_global_coupon", true));
        }
        return out;
    }

    // ---- orders ----

    private JsonObject money(double v) {
        // BigDecimal.valueOf uses the double's shortest decimal form, so 2.345 becomes 2.35 with
        // HALF_UP instead of the 2.34 the binary value would give.
        return J.o("currencyAmount", java.math.BigDecimal.valueOf(v).setScale(2, java.math.RoundingMode.HALF_UP), "currencyUnit", "GBP");
    }

    /** A slot time as ODS gives dates: in UTC, in the app's pattern (fulfillmentDate, slotCutOffTime). */
    private static String utc(String iso, String pattern) {
        // Parses with the offset kept in the slot time, moves the same instant to UTC, and writes
        // it in the given pattern.
        return java.time.OffsetDateTime.parse(iso, Store.ISO).atZoneSameInstant(java.time.ZoneOffset.UTC)
                .format(java.time.format.DateTimeFormatter.ofPattern(pattern));
    }

    /** Where the order goes: the account's address with the slot's postcode, or the slot's store. */
    private JsonObject shipTo(Order o, boolean delivery) {
        if (delivery) {
            // The address whose postcode equals the slot's is preferred; otherwise the first
            // (main) address is used.
            JsonObject ad = o.owner.addresses.isEmpty() ? null : o.owner.addresses.get(0);
            for (JsonObject a : o.owner.addresses) if (J.str(a, "postcode").equals(J.str(o.slot, "postcode"))) { ad = a; break; }
            return ad == null ? null : J.o("address", J.o("addressType", "HD", "addressLineOne", J.str(ad, "line1"),
                    "city", J.str(ad, "city"), "postalCode", J.str(ad, "postcode"), "country", "GB"));
        }
        for (JsonElement st : J.arr(store.data, "stores")) {
            // A collection order goes to the store named by the slot's store_id. No such store
            // gives null.
            if (!J.str(st, "id").equals(J.str(o.slot, "store_id"))) continue;
            return J.o("address", J.o("addressType", "CNC", "addressLineOne", J.str(st, "address"), "city", J.str(st, "city"),
                    "postalCode", J.str(st, "postcode"), "country", "GB"), "storeFrontId", J.o("storeId", J.str(st, "id"), "storeName", J.str(st, "name")));
        }
        return null;
    }

    JsonObject orderJson(Order o) {
        JsonArray lines = new JsonArray();
        int n = 1;
        for (Map.Entry<String, Double> e : o.items.entrySet()) {
            JsonObject p = store.products.get(e.getKey());
            // a count of units is a whole number, as ODS gives it (the app multiplies it by the unit price)
            Number qty = e.getValue() == Math.rint(e.getValue()) ? (Number) e.getValue().intValue() : e.getValue();
            // Lines are numbered from 1 in the order of the order's items.
            lines.add(J.o("primeLineNo", n++, "orderedQty", J.o("unitOfMeasure", "EACH", "measurementValue", qty),
                    "unitPrice", money(store.price(p)), "salesUnit", J.str(p, "uom"),
                    "quantity", qty, "orderLineCustomAttributes", J.o("nilPickQty", "0"),
                    "orderProduct", J.o("offerId", J.o("offerId", e.getKey()), "productName", J.str(p, "name"), "description", J.str(p, "name"),
                            "pricePerUOM", J.money(store.price(p)), "maxQty", store.maxQty(p))));
        }
        // As elsewhere, a slot id starting "D" means delivery and any other means collection.
        boolean delivery = o.slot != null && J.str(o.slot, "slot_id").startsWith("D");
        // a placed order counts as delivered (collected) once its slot has started, as refunds do
        boolean delivered = (o.status.equals("PLACED") || o.status.equals("REFUNDED")) && o.slot != null
                && Store.now().isAfter(LocalDateTime.parse(J.str(o.slot, "start"), Store.ISO));
        // A placed order not yet delivered shows as CREATED; every other status goes out
        // unchanged.
        String status = delivered ? "DELIVERED" : o.status.equals("PLACED") ? "CREATED" : o.status;
        return J.o("orderNo", o.id, "orderType", delivery ? "DELIVERY" : "COLLECTION",
                "orderDate", utc(o.created, "yyyy-MM-dd'T'HH:mm:ss.SSSxx"),
                "status", status, "statusText", delivered ? "Order Delivered"
                        : "Order " + (o.status.equals("PLACED") ? "Placed" : o.status.charAt(0) + o.status.substring(1).toLowerCase()),
                "isAmendable", store.amendable(o), "isCancelable", store.amendable(o), "isExpressOrder", false,
                "isCheckinEligible", !delivery && o.status.equals("PLACED"),
                "deliveryReservationDetails", o.slot == null ? null : J.a(J.o("reservationId", J.str(o.slot, "reservation_id"),
                        "fulfillmentDate", utc(J.str(o.slot, "start"), "yyyy-MM-dd'T'HH:mm:ss.SSS"),
                        "startTime", J.str(o.slot, "start").substring(11, 16), "endTime", J.str(o.slot, "end").substring(11, 16),
                        "slotCutOffTime", utc(J.str(o.slot, "start"), "yyyy-MM-dd'T'HH:mm:ss.SSSxx"), "timezone", "Europe/London",
                        "dispenseType", delivery ? "DELIVERY" : "PICKUP_INSTORE")),
                "shipToAddress", o.slot == null ? null : J.a(shipTo(o, delivery)),
                // a collection order's store, as ODS gives its access point
                "accessPointInfo", delivery || o.slot == null ? null : J.a(J.o("contactInfo", shipTo(o, false))),
                "orderCustomAttributes", J.o("refundAvailable", delivered && refundable(o) > 0,
                        "minOrderAmount", String.format(java.util.Locale.UK, "%.2f", J.num(store.data, 25, "fees", "min_basket")),
                        "refundAvailabilityPeriod", delivered ? String.valueOf(refundDaysLeft(o)) : null),
                "orderLines", lines, "paymentMethods", J.a(o.payments.toArray()),
                "orderTotals", J.o("promotionTotal", money(o.discount), "orderSubTotal", money(o.itemCost)),
                "orderSummary", J.o("totalAmount", money(o.total), "amountBeforePromo", money(o.itemCost),
                        "deliveryCharge", money(o.fulfilment), "evoucherTotalAmount", money(o.vouchers),
                        "amountOnGiftCards", money(o.giftCards), "amountOnCreditCards", money(o.total - o.giftCards),
                        "totalMultiSaveDiscount", money(o.discount), "minBasketCharge", o.surcharge > 0 ? money(o.surcharge) : null),
                "webOrderTotal", o.total);
    }

    private Res orders(Req req, String[] seg) {
        Session s = req.session;
        if (s.account == null) return Res.error(401, "UNAUTHENTICATED", "Sign in to see your orders");
        // The last segment is the order id for a cancel or a single order.
        String last = seg[seg.length - 1];
        // PUT orders-service/orders/{id}: cancel
        if ("PUT".equals(req.method)) {
            Order o = store.orders.get(last);
            if (o == null || o.owner != s.account) return Res.error(404, "ORDER_NOT_FOUND", "No such order");
            // An order can be cancelled only while store.amendable allows it, the same test that
            // allows amending.
            if (!store.amendable(o)) return Res.error(400, "ORDER_NOT_CANCELLABLE", "This order can no longer be cancelled");
            o.status = "CANCELLED";
            // The reason is kept as sent, or null, and the owner gets an inbox message.
            o.cancelReason = J.str(req.body, "cancel_reason");
            store.message(o.owner, "Order " + o.id + " is cancelled", "Your order has been cancelled.");
            return Res.json(J.o("status", "OK", "payload", J.o("success", J.o("orderNo", o.id, "orderDate", o.created))));
        }
        List<Order> list = new ArrayList<>();
        // the paging header: every order the query matches, and the page size asked for (the app pages until
        // the ceiling of totalCount / pageCount is the page it read)
        int total = 1, limit = 1;
        // When the last segment is an order id, only that order is answered, and the paging header
        // shows 1 of 1.
        if (store.orders.containsKey(last)) {
            Order o = store.orders.get(last);
            if (o.owner != s.account) return Res.error(404, "ORDER_NOT_FOUND", "No such order");
            list.add(o);
        } else {
            list = store.ordersOf(s.account);
            // a shopper with no orders: the customer's orders answer 404, which the app reads as "no orders"
            if ("GET".equals(req.method) && list.isEmpty()) return Res.error(404, "ORDERS_NOT_FOUND", "No orders found");
            if ("POST".equals(req.method)) {
                // POST answers only placed orders with a slot, soonest slot first. The sort
                // compares the slot start as text, which orders ISO times with the same offset
                // correctly.
                list.removeIf(o -> !o.status.equals("PLACED") || o.slot == null);
                list.sort(java.util.Comparator.comparing(o -> J.str(o.slot, "start")));
            }
            int offset = Integer.parseInt(req.query.getOrDefault("offset", "0"));
            limit = Integer.parseInt(req.query.getOrDefault("limit", "20"));
            total = list.size();
            // totalCount is counted before the page is cut. For example, 45 orders with limit 20
            // make the app read 3 pages.
            list = list.subList(Math.min(offset, list.size()), Math.min(list.size(), offset + limit));
        }
        JsonArray payload = new JsonArray();
        for (Order o : list) payload.add(orderJson(o));
        return Res.json(J.o("status", "OK", "header", J.o("headerAttributes", J.o("totalCount", total, "pageCount", limit)), "payload", payload));
    }

    Res orderDetailsBff(Req req, JsonObject vars) {
        String id = J.str(vars, "order_id");
        // The BFF sends the id either at the top of the variables or under payload.
        if (id == null) id = J.str(vars, "payload", "order_id");
        Order o = id == null ? null : store.orders.get(id);
        if (o == null || o.owner != req.session.account) return Res.error(404, "ORDER_NOT_FOUND", "No such order");
        return Res.json(J.o("data", J.o("order", J.o("status", "OK", "payload", J.a(orderJson(o))))));
    }

    /** Delivered = placed and its slot has started; refunds go by item up to the ordered quantity. */
    private Res refund(Req req, String[] seg) {
        Session s = req.session;
        boolean post = "POST".equals(req.method);
        // POST names the order in the body, and other calls name it as the last path segment.
        String id = post ? J.str(req.body, "data", "refund", "order_id") : seg[seg.length - 1];
        Order o = id == null ? null : store.orders.get(id);
        if (o == null || o.owner != s.account) return Res.error(404, "ORDER_NOT_FOUND", "No such order");
        boolean delivered = (o.status.equals("PLACED") || o.status.equals("REFUNDED")) && o.slot != null
                && Store.now().isAfter(LocalDateTime.parse(J.str(o.slot, "start"), Store.ISO));
        // Eligible means delivered, with units still to refund, within the refund period.
        boolean eligible = delivered && refundable(o) > 0 && refundDaysLeft(o) > 0;
        if (req.path.contains("/eligibility/")) {
            return Res.json(J.o("data", J.o("refund", J.o("eligibility", J.o("is_refund_eligible", eligible, "order_id", o.id,
                    "refund_reason", J.o("reason_code", eligible ? "ELIGIBLE" : "NOT_DELIVERED",
                            "reason_description", eligible ? "You can ask for a refund" : "Refunds open once the order has arrived"))))));
        }
        if (post) {
            if (!eligible) return Res.error(400, "REFUND_NOT_ELIGIBLE", "This order can't be refunded");
            JsonArray done = new JsonArray();
            for (JsonElement it : J.arr(req.body, "data", "refund", "items")) {
                String sku = J.str(it, "item_id");
                double ordered = o.items.getOrDefault(sku, 0.0);
                // Each item is capped at what is left. For example, 3 ordered with 1 refunded and
                // 5 asked refunds 2, and an item with nothing left is skipped.
                double qty = Math.min(J.num(it, 1, "quantity_to_refund"), ordered - o.refundedQty.getOrDefault(sku, 0.0));
                if (qty <= 0) continue;
                o.refundedQty.merge(sku, qty, Double::sum);
                // The money refunded uses the product's current price, not the price at the time
                // of the order.
                o.refunded = J.round(o.refunded + qty * store.price(store.products.get(sku)));
                done.add(J.o("item_id", sku, "sku_id", sku, "product_name", J.str(store.products.get(sku), "name"),
                        "ordered_quantity", (int) ordered, "refund_details", J.a(J.o("refunded_qty", (int) qty,
                                "reason_description", J.str(it, "reason_code"), "status", "REFUNDED"))));
            }
            if (done.size() == 0) return Res.error(400, "NOTHING_TO_REFUND", "Choose items to refund");
            // The order becomes REFUNDED only once every unit has been refunded. It still counts
            // as delivered for later calls.
            if (refundable(o) == 0) o.status = "REFUNDED";
            store.message(o.owner, "Refund for order " + o.id, "We're refunding " + done.size() + " item(s).");
            return Res.json(J.o("data", J.o("refund", J.o("order_id", o.id, "delivery_date", J.str(o.slot, "start"), "items", done))));
        }
        JsonArray items = new JsonArray();
        for (Map.Entry<String, Double> e : o.items.entrySet()) {
            JsonObject p = store.products.get(e.getKey());
            // Units left are rounded to whole numbers for the screen.
            int left = (int) Math.round(e.getValue() - o.refundedQty.getOrDefault(e.getKey(), 0.0));
            items.add(J.o("sku_id", e.getKey(), "item_id", e.getKey(), "product_code", e.getKey(), "product_name", J.str(p, "name"),
                    "category", name(store.path(p)[0]), "sku_size", J.str(p, "size"), "uom", J.str(p, "uom"),
                    "ordered_quantity", (int) Math.round(e.getValue()), "refund_eligible_quantity", left, "can_refund", left > 0,
                    "refund_reasons", J.a(J.o("reason_code", "DAMAGED", "reason_description", "Damaged"),
                            J.o("reason_code", "MISSING", "reason_description", "Missing"),
                            J.o("reason_code", "POOR_QUALITY", "reason_description", "Poor quality"))));
        }
        // the order's day, slot and total, as the refund screen shows them
        return Res.json(J.o("data", J.o("refund", J.o("order_id", o.id, "delivery_date", J.str(o.slot, "start"),
                "delivery_day", LocalDateTime.parse(J.str(o.slot, "start"), Store.ISO)
                        .format(java.time.format.DateTimeFormatter.ofPattern("EEEE d MMMM", java.util.Locale.UK)),
                "slot_start_time", J.str(o.slot, "start").substring(11, 16), "slot_end_time", J.str(o.slot, "end").substring(11, 16),
                "order_amount", J.money(o.total),
                "is_last_refund", refundable(o) <= 1, "is_comments_required", false, "items", items))));
    }

    /** VAT receipts: a delivered order has its invoice, and a credit note once something is refunded. */
    private Res vat(Req req, String[] seg) {
        String id = req.query.get("order_id");
        // Without order_id in the query, the order id is the second-to-last segment:
        // "/orders/vat/O12/invoice.pdf" gives O12.
        Order o = id == null ? store.orders.get(seg[seg.length - 2]) : store.orders.get(id);
        if (o == null || o.owner != req.session.account) return Res.error(404, "ORDER_NOT_FOUND", "No such order");
        // Here any order that is not cancelled and whose slot has started counts, including one
        // being amended, unlike orderJson's rule.
        boolean delivered = !o.status.equals("CANCELLED") && o.slot != null
                && Store.now().isAfter(LocalDateTime.parse(J.str(o.slot, "start"), Store.ISO));
        String base = "https://groceries.shop.example/api/orders/vat/" + o.id + "/";
        if (req.path.endsWith(".pdf")) {
            if (!delivered) return Res.error(404, "VAT_NOT_AVAILABLE", "No receipt yet");
            // The PDF is a minimal text body naming the order, its total and, for the credit note,
            // the amount refunded.
            return Res.text(200, "application/pdf", "%PDF-1.1\n% VAT receipt for order " + o.id + ", total " + o.total
                    + (req.path.endsWith("credit-note.pdf") ? ", refunded " + o.refunded : "") + "\n%%EOF\n");
        }
        if (req.path.endsWith("/availability")) {
            return Res.json(J.o("data", J.o("utilities", J.o("vat", delivered ? J.o("is_vat_available", true)
                    : J.o("is_vat_available", false, "vat_available_date", o.slot == null ? null : vatDate(J.str(o.slot, "end")))))));
        }
        if (!delivered) return Res.json(J.o("data", J.o("utilities", J.o("vat", J.o("credit_note", J.a())))));
        return Res.json(J.o("data", J.o("utilities", J.o("vat", J.o("invoice", J.o("url", base + "invoice.pdf"),
                "credit_note", o.refunded > 0 ? J.a(J.o("date", vatDate(J.str(o.slot, "end")), "url", base + "credit-note.pdf")) : J.a())))));
    }

    /** VAT dates go out as the app reads them: yyyy-MM-dd'T'HH:mm:ss.SSSZ. */
    private static String vatDate(String iso) {
        // Unlike utc(), the slot's own offset is kept here.
        return java.time.OffsetDateTime.parse(iso, Store.ISO).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxx"));
    }

    /** Units of an order not refunded yet. */
    /** Refunds can be asked for up to REFUND_DAYS days after the slot: the days still left. */
    private static long refundDaysLeft(Order o) {
        LocalDateTime start = LocalDateTime.parse(J.str(o.slot, "start"), Store.ISO);
        // Whole days since the slot started are taken from the allowed days, and the result never
        // goes below 0. For example, 3 days and 5 hours after the start leaves 14 - 3 = 11.
        return Math.max(0, REFUND_DAYS - java.time.Duration.between(start, Store.now()).toDays());
    }

    private static final int REFUND_DAYS = 14;

    private static double refundable(Order o) {
        double n = 0;
        // Counts units, not lines. An order of 2 and 0.5 with 1 refunded gives 1.5.
        for (Map.Entry<String, Double> e : o.items.entrySet()) n += e.getValue() - o.refundedQty.getOrDefault(e.getKey(), 0.0);
        return n;
    }

    private Res messages(Req req, String id) {
        Account a = req.session.account;
        if (a == null) return Res.error(401, "UNAUTHENTICATED", "Sign in to see messages");
        // A DELETE without a message id removes nothing and just lists the messages.
        if ("DELETE".equals(req.method) && id != null) a.messages.remove(id);
        if ("PUT".equals(req.method)) {
            for (JsonElement m : J.arr(req.body, "data", "osm", "messages")) {
                JsonObject mine = a.messages.get(J.str(m, "message_id"));
                // Each sent message takes the given state, READ when none is sent. Ids not in the
                // inbox are ignored.
                if (mine != null) mine.addProperty("state", J.str(m, "state") == null ? "READ" : J.str(m, "state"));
            }
        }
        return Res.json(J.o("data", J.o("osm", J.o("profile_id", a.id, "messages", J.list(a.messages.values())))));
    }

    private String name(String taxonomyId) {
        return J.str(store.nodes.get(taxonomyId), "name");
    }

    // ---- recipes ----

    /** A recipe with each ingredient matched to its product, the quantity needed and what the trolley holds. */
    private Res recipeView(Req req) {
        String id = J.str(req.body, "recipeId");
        JsonObject r = store.recipes.get(id);
        if (r == null) return Res.error(404, "RECIPE_NOT_FOUND", "No recipe " + id);
        // The trolley is looked at only for a signed-in shopper. Otherwise each ingredient shows 0
        // in the trolley.
        Store.Cart c = req.session.account == null ? null : store.cartFor(req.session);
        JsonObject recipe = bff.recipe(r, false);
        JsonArray matches = new JsonArray();
        for (JsonElement i : J.arr(r, "ingredients")) {
            JsonObject p = store.products.get(i.getAsJsonArray().get(0).getAsString());
            double qty = i.getAsJsonArray().get(1).getAsDouble();
            String sku = J.str(p, "sku");
            Store.Line line = c == null ? null : c.lineFor(sku);
            // Availability "A" and a maximum of "24" are fixed values. The price per unit ends
            // "/kg" for products sold by KG and "/each" for every other unit.
            JsonObject sku7 = J.o("ingredient_id", sku, "sku_id", sku, "cin", sku, "name", J.str(p, "name"),
                    "item_name", J.str(p, "name"), "qty_needed_for_recipe", qty, "qty_in_cart", line == null ? 0 : line.qty,
                    "price", J.money(store.price(p)), "item_cost_for_recipe", J.money(store.price(p) * qty),
                    "weight", J.str(p, "size"), "price_per_uom", J.money(store.price(p)) + ("KG".equals(J.str(p, "uom")) ? "/kg" : "/each"),
                    "sales_uom", "EACH", "availability", "A", "max_qty", "24", "scene7_asset_id", sku, "scene7_host", Bff.IMAGES);
            matches.add(J.o("ingredient_id", sku, "ingredient_name", J.str(p, "name"), "ingredient_type", "Primary",
                    "is_pantry_item", false, "matched_sku", sku7));
        }
        recipe.add("ingredient_match", matches);
        // The steps are the same two lines for every recipe.
        recipe.add("steps", J.a("Prepare the ingredients.", "Cook and serve."));
        return Res.json(J.o("status_message", "OK", "recipe", recipe));
    }

    /** Receipt upload: a till receipt of the shopper's (data set "receipts", by TC number) lists its items;
     *  user/receiptupload with op=favourites also adds them to the shopper's favourites. */
    private Res receiptUpload(Req req, String p) {
        Account a = req.session.account;
        if (a == null) return Res.error(401, "UNAUTHENTICATED", "Sign in to upload a receipt");
        // The upload is a form. Its fields come from the raw body, not from the query.
        Map<String, String> form = BackendServer.parseQuery(req.raw);
        JsonObject receipt = null;
        for (JsonElement r : J.arr(store.data, "receipts")) {
            // A receipt matches when its TC number equals the barcode field and it belongs to the
            // signed-in email. The last match in the data set wins.
            if (J.str(r, "tc").equals(form.get("barcode")) && a.email.equals(J.str(r, "email"))) receipt = r.getAsJsonObject();
        }
        if (receipt == null) return Res.json(J.o("statusCode", "1", "errors", J.a(J.o("errorCode", "ReceiptUploadError",
                "errorMessage", "We couldn't find this receipt"))));
        JsonArray items = new JsonArray();
        for (JsonElement it : J.arr(receipt, "items")) {
            JsonObject pr = store.products.get(J.str(it, "sku"));
            // Receipt items whose product is unknown are skipped.
            if (pr == null) continue;
            // Only with op=favourites are the items also added to the favourites, and both paths
            // act on it.
            if ("favourites".equals(form.get("op"))) a.favourites.add(J.str(pr, "sku"));
            items.add(J.o("id", J.str(pr, "sku"), "name", J.str(pr, "name"), "price", J.money(store.price(pr)), "weight", J.str(pr, "size"),
                    "pricePerUOM", J.money(store.price(pr)) + ("KG".equals(J.str(pr, "uom")) ? "/kg" : "/each"),
                    "qty", String.valueOf((int) J.num(it, 1, "qty")), "maxQty", String.valueOf(store.maxQty(pr)), "shelfId", J.str(pr, "shelf"),
                    "availability", store.stock(pr) > 0 ? "A" : "O"));
        }
        // statusCode is "0" for success and "1" for an unknown receipt. The user path lists the
        // items under receiptItems, the other under items.
        return Res.json(J.o("statusCode", "0", p.startsWith("/user/") ? "receiptItems" : "items", items));
    }

    // ---- favourites and lists ----

    private Res favourites(Req req, String[] seg) {
        Account a = req.session.account;
        if (a == null) return Res.error(401, "UNAUTHENTICATED", "Sign in to use favourites");
        // delete/{profileId} names its items in payload.items; update/{profileId} in payload.favouriteItems
        if (req.path.contains("/delete/")) {
            // A delete names its products as plain ids in payload.items; an update names them as
            // objects with skuId in payload.favouriteItems.
            for (JsonElement id : J.arr(req.body, "payload", "items")) a.favourites.remove(id.getAsString());
        }
        if (req.path.contains("/update/")) {
            for (JsonElement it : J.arr(req.body, "payload", "favouriteItems")) a.favourites.add(J.str(it, "skuId"));
        }
        String ids = String.join(",", a.favourites);
        // The favourites go out as one comma-separated string. The favouritesitems form wraps it
        // in itemList.
        return Res.json(J.o("status", "OK", "payload", req.path.contains("/favouritesitems/") ? J.o("itemList", ids) : ids));
    }

    /** The shopper's favourite recipes, kept apart from favourite products: POST adds the body's `recipe_ids`,
     *  DELETE takes off `recipe_id`, GET lists them as the recipe page reads them (a page of `page_size`),
     *  `getitemids/` answers their ids. */
    private Res favouriteRecipes(Req req) {
        Account a = req.session.account;
        if (a == null) return Res.error(401, "UNAUTHENTICATED", "Sign in to use favourites");
        if ("POST".equals(req.method)) {
            for (JsonElement id : J.arr(req.body, "recipe_ids")) {
                // The first unknown recipe stops the call with 404. Ids before it in the same call
                // are already added.
                if (!store.recipes.containsKey(id.getAsString())) return Res.error(404, "RECIPE_NOT_FOUND", "No recipe " + id.getAsString());
                a.favouriteRecipes.add(id.getAsString());
            }
        }
        if ("DELETE".equals(req.method)) a.favouriteRecipes.remove(req.query.get("recipe_id"));
        if (!"GET".equals(req.method)) return Res.json(J.o("status", "OK"));
        // getitemids answers only the ids, with no paging.
        if (req.path.contains("/getitemids/")) return Res.json(J.o("status", "OK", "payload", J.list(a.favouriteRecipes)));
        List<String> ids = new ArrayList<>(a.favouriteRecipes);
        int size = Math.max(1, Integer.parseInt(req.query.getOrDefault("page_size", "30")));
        int page = Math.max(1, Integer.parseInt(req.query.getOrDefault("page", "1")));
        // Pages count from 1. For example, 7 favourites, page_size 3 and page 3 give from 6 to 7,
        // one recipe, and max_pages 3; a page past the end is empty.
        int from = Math.min(ids.size(), (page - 1) * size), to = Math.min(ids.size(), from + size);
        JsonArray recipes = new JsonArray();
        for (String id : ids.subList(from, to)) recipes.add(bff.recipe(store.recipes.get(id), false));
        return Res.json(J.o("status", "OK", "payload", J.o("profileId", a.id, "recipes", recipes,
                "max_pages", Math.max(1, (ids.size() + size - 1) / size), "current_page", page,
                "result_start_index", from + 1, "result_end_index", to, "total_results", ids.size())));
    }

    /** The BFF shopping-list contracts: lists of products with quantities, answered under the contract's key. */
    Res shoppingLists(Req req, String contract, JsonObject vars) {
        Account a = req.session.account;
        if (a == null) return Res.error(401, "UNAUTHENTICATED", "Sign in to use shopping lists");
        // The operation is the last part of the contract path, for example "shop-list-add-items".
        String op = contract.substring(contract.lastIndexOf('/') + 1);
        JsonObject params = J.obj(vars, "list_params");
        // The list id is read from list_id or from list_params.listId.
        String listId = J.str(vars, "list_id") != null ? J.str(vars, "list_id") : J.str(params, "listId");
        JsonObject list = listId == null ? null : a.lists.get(listId);
        String now = Store.now().atZone(Store.ZONE).format(Store.ISO);
        switch (op) {
            case "shop-list-create":
                // A new list starts empty. The items sent in list_params are then added by the add
                // step below.
                list = J.o("id", store.nextId("L"), "name", J.str(params, "name"), "items", new JsonObject(),
                        "creation_date", now, "modified_date", now);
                a.lists.put(J.str(list, "id"), list);
                break;
            case "shop-list-delete":
                if (list != null) a.lists.remove(listId);
                break;
            case "shop-list-update":
                if (list != null && J.str(vars, "new_list_name") != null) list.addProperty("name", J.str(vars, "new_list_name"));
                break;
            case "all-shop-lists":
            case "shop-lists-by-item":
                break;
            default:
                if (!op.startsWith("shop-list")) return Res.error(404, "NOT_FOUND", "No contract " + contract);
                // Any other shop-list operation (a single list, add or remove items) needs an
                // existing list, and a missing one answers 200 with LIST_NOT_FOUND. Operations
                // outside shop-list answer 404.
                if (list == null) return Res.json(J.o("errors", J.a(J.o("code", "LIST_NOT_FOUND", "message", "No such list"))));
        }
        if (list != null && ("shop-list-create".equals(op) || "shop-list-add-items".equals(op))) {
            JsonObject items = list.getAsJsonObject("items");
            for (JsonElement it : J.arr(params, "items")) {
                String sku = J.str(it, "item_id");
                double qty = J.num(it, 1, "quantity");
                JsonElement inc = J.at(vars, "add_to_cart");
                boolean add = inc != null && inc.isJsonPrimitive() && inc.getAsBoolean();
                // With add_to_cart true, a product already on the list has its quantity increased;
                // otherwise it is set. For example, 2 on the list plus 3 gives 5 or 3.
                items.addProperty(sku, add && items.has(sku) ? items.get(sku).getAsDouble() + qty : qty);
            }
            list.addProperty("modified_date", now);
        }
        if (list != null && "shop-list-remove-items".equals(op)) {
            for (JsonElement id : J.arr(params, "itemIds")) list.getAsJsonObject("items").remove(id.getAsString());
        }
        JsonArray all = new JsonArray();
        for (JsonObject l : a.lists.values()) all.add(shopList(l, req.session));
        // The answer key is the operation with hyphens turned into underscores,
        // "shop-list-add-items" becoming "shop_list_add_items".
        String key = op.replace('-', '_');
        JsonObject answer;
        if ("all-shop-lists".equals(op)) {
            return Res.json(J.o("data", J.o(key, all)));
        } else if ("shop-lists-by-item".equals(op)) {
            String sku = J.str(vars, "item_id");
            JsonArray having = new JsonArray();
            for (JsonObject l : a.lists.values()) {
                JsonObject items = l.getAsJsonObject("items");
                // every list, with 0 where the product isn't on it (the app offers Add there)
                having.add(J.o("list_id", J.str(l, "id"), "list_name", J.str(l, "name"), "item_quantity", items.has(sku) ? items.get(sku) : J.v(0)));
            }
            JsonObject p = store.products.get(sku);
            answer = J.o("item_id", sku, "lists", having, "products", J.o("items", p == null ? J.a() : J.a(bff.product(p, req.session))));
        } else if ("shop-list-delete".equals(op)) {
            answer = J.o("status", "OK", "all_shop_lists", all);
        } else {
            answer = shopList(list, req.session);
            // Every operation that changes a list also answers all the account's lists; a plain
            // shop-list read answers just the one.
            if (!"shop-list".equals(op)) answer.add("all_shop_lists", all);
        }
        return Res.json(J.o("data", J.o(key, answer)));
    }

    /** A list as the app reads it: its products, each with the list's quantity under extras. */
    private JsonObject shopList(JsonObject l, Store.Session s) {
        JsonArray products = new JsonArray();
        double total = 0;
        int offers = 0;
        for (Map.Entry<String, JsonElement> e : l.getAsJsonObject("items").entrySet()) {
            JsonObject p = store.products.get(e.getKey());
            if (p == null) continue;
            JsonObject item = bff.product(p, s);
            item.add("extras", J.o("shop_list_item", J.o("item_id", e.getKey(), "quantity", e.getValue())));
            products.add(item);
            // The total uses the product's price field times the list's quantity, not store.price.
            total += J.num(p, 0, "price") * e.getValue().getAsDouble();
            // A product counts as an offer when its promo id is one of the store's promos.
            if (store.promos.containsKey(J.str(p, "promo"))) offers++;
        }
        return J.o("id", J.str(l, "id"), "name", J.str(l, "name"), "creation_date", J.str(l, "creation_date"),
                "modified_date", J.str(l, "modified_date"), "hydration", J.o("products", J.o("items", products),
                        "total_price", J.money(total), "total_offer_count", String.valueOf(offers), "total_size", String.valueOf(products.size())));
    }

    // ---- reviews, direct products ----

    private List<JsonObject> reviewsOf(String product) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement r : J.arr(store.data, "reviews")) {
            if (J.str(r, "product").equals(product)) out.add(r.getAsJsonObject());
        }
        return out;
    }

    /** reviews.json: Filter=ProductId:{id} and optionally Rating:{n}, Sort, Offset, Limit; the product's statistics. */
    private Res reviews(Req req) {
        String product = "";
        int rating = 0;
        // Filter is a comma-separated list, so "ProductId:P1,Rating:5" shows only P1's five-star
        // reviews.
        for (String f : req.query.getOrDefault("Filter", "").split(",")) {
            if (f.startsWith("ProductId:")) product = f.substring("ProductId:".length());
            if (f.startsWith("Rating:")) rating = Integer.parseInt(f.substring("Rating:".length()));
        }
        List<JsonObject> all = reviewsOf(product);
        // counts is indexed by the rating itself, 0 to 5. The statistics cover all the product's
        // reviews, whatever the rating filter.
        int[] counts = new int[6];
        double sum = 0;
        for (JsonObject r : all) {
            counts[(int) J.num(r, 0, "rating")]++;
            sum += J.num(r, 0, "rating");
        }
        JsonArray distribution = new JsonArray();
        // Ratings are listed from 5 down to 1, and a rating with no reviews is left out.
        for (int i = 5; i >= 1; i--) if (counts[i] > 0) distribution.add(J.o("RatingValue", i, "Count", counts[i]));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject r : all) if (rating == 0 || J.num(r, 0, "rating") == rating) hits.add(r);
        String sort = req.query.getOrDefault("Sort", "SubmissionTime:desc");
        // Rating sorts by rating, Helpfulness by the helpful count, and anything else by the
        // submitted time as text.
        java.util.Comparator<JsonObject> by = sort.startsWith("Rating") ? java.util.Comparator.comparingDouble(r -> J.num(r, 0, "rating"))
                : sort.startsWith("Helpfulness") ? java.util.Comparator.comparingDouble(r -> J.num(r, 0, "helpful"))
                : java.util.Comparator.comparing(r -> J.str(r, "submitted"));
        // Only ":asc" sorts ascending. The default "SubmissionTime:desc" puts the newest first.
        hits.sort(sort.endsWith(":asc") ? by : by.reversed());
        int offset = Integer.parseInt(req.query.getOrDefault("Offset", "0"));
        int limit = Integer.parseInt(req.query.getOrDefault("Limit", "10"));
        JsonArray results = new JsonArray();
        // The page is clamped, so an offset past the end gives no results, while TotalResults
        // still counts every match.
        for (JsonObject r : hits.subList(Math.min(offset, hits.size()), Math.min(offset + limit, hits.size()))) {
            results.add(J.o("Id", J.str(r, "id"), "Title", J.str(r, "title"), "ReviewText", J.str(r, "text"),
                    "UserNickname", J.str(r, "nickname"), "Rating", (int) J.num(r, 0, "rating"), "RatingRange", "5",
                    "SubmissionTime", J.str(r, "submitted"), "IsSyndicated", false,
                    "TotalPositiveFeedbackCount", String.valueOf((int) J.num(r, 0, "helpful")),
                    "TotalNegativeFeedbackCount", String.valueOf((int) J.num(r, 0, "unhelpful"))));
        }
        JsonObject stats = J.o("TotalReviewCount", all.size(), "AverageOverallRating", all.isEmpty() ? 0 : J.round(sum / all.size()),
                "RatingDistribution", distribution);
        JsonObject products = new JsonObject();
        products.add(product, J.o("Id", product, "ReviewStatistics", stats));
        return Res.json(J.o("HasErrors", false, "Offset", offset, "Limit", limit, "TotalResults", hits.size(),
                "Locale", "en_GB", "Results", results, "Includes", J.o("Products", products)));
    }

    /**
     * submitfeedback.json (form fields): a helpfulness vote (Vote Positive/Negative) or an
     * inappropriate report on a review, counted on the review; answered as HasErrors/Errors[].Message.
     */
    private Res reviewFeedback(Req req) {
        Map<String, String> f = new java.util.LinkedHashMap<>(req.query);
        // Query and form fields are merged, with a form field winning over a query field of the
        // same name.
        f.putAll(BackendServer.parseQuery(req.raw));
        JsonObject review = null;
        for (JsonElement r : J.arr(store.data, "reviews")) {
            if (J.str(r, "id").equals(f.get("ContentId"))) review = r.getAsJsonObject();
        }
        String type = f.getOrDefault("FeedbackType", "");
        String key = !type.equals("helpfulness") ? (type.equals("inappropriate") ? "reported" : null)
                : "Positive".equals(f.get("Vote")) ? "helpful" : "Negative".equals(f.get("Vote")) ? "unhelpful" : null;
        if (review == null || !"review".equals(f.get("ContentType")) || key == null) {
            return Res.json(J.o("HasErrors", true, "Errors", J.a(J.o("Code", "ERROR_PARAM_INVALID",
                    "Message", review == null ? "No such review" : "Unknown feedback"))));
        }
        // The count is raised on the review object in store.data, so later reviews.json calls show
        // the new totals.
        review.addProperty(key, (int) J.num(review, 0, key) + 1);
        return Res.json(J.o("HasErrors", false, "Errors", J.a(), "Feedback", J.o("Type", type, "ContentId", J.str(review, "id"),
                "Vote", f.get("Vote"), "TotalPositiveFeedbackCount", (int) J.num(review, 0, "helpful"),
                "TotalNegativeFeedbackCount", (int) J.num(review, 0, "unhelpful"))));
    }

    /** The direct (non-grocery) shop's product details: products/{id}/prices. */
    private Res directProduct(String id) {
        for (JsonElement d : J.arr(store.data, "direct_products")) {
            if (!J.str(d, "id").equals(id)) continue;
            List<JsonObject> reviews = reviewsOf(id);
            double sum = 0;
            for (JsonObject r : reviews) sum += J.num(r, 0, "rating");
            return Res.json(J.o("id", id, "brand", J.str(d, "brand"), "name", J.str(d, "name"),
                    "long_description", J.str(d, "long_description"), "price", J.money(J.num(d, 0, "price")),
                    "c_primaryImage", id, "c_availabilityFlag", d.getAsJsonObject().get("available").getAsBoolean(),
                    "c_NumberOfReviews", String.valueOf(reviews.size()),
                    "c_AverageOverallRating", reviews.isEmpty() ? null : String.valueOf(J.round(sum / reviews.size()))));
        }
        return Res.error(404, "PRODUCT_NOT_FOUND", "No such product " + id);
    }

    // ---- store list, feedback, check-in ----

    private Res stores() {
        // The app's store list: <StoreLocator><Stores><Store> with one child tag per field.
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<StoreLocator>\n<Stores>\n");
        for (JsonElement st : J.arr(store.data, "stores")) {
            // One Store element per data-set store, in the data set's order, each with its fields
            // as tags.
            x.append(String.format("  <Store><WalMartNo>%s</WalMartNo><Name>%s</Name><Street>%s</Street><Town>%s</Town>"
                    + "<Pc>%s</Pc><Lat>%s</Lat><Lon>%s</Lon></Store>%n",
                    J.str(st, "id"), J.str(st, "name"), J.str(st, "address"), J.str(st, "city"), J.str(st, "postcode"),
                    J.str(st, "lat"), J.str(st, "lon")));
        }
        return Res.text(200, "application/xml; charset=utf-8", x.append("</Stores>\n</StoreLocator>\n").toString());
    }

    /** Survey forms by ".../{entityType}/{entityId}/": GET opens one, POST saves its answers (submit=true closes it). */
    private final Map<String, JsonObject> feedbackForms = new java.util.concurrent.ConcurrentHashMap<>();

    private Res feedback(Req req, String[] seg) {
        // A survey path needs at least two segments after the leading empty one.
        if (seg.length < 3) return Res.error(404, "NOT_FOUND", "No such survey");
        String type = seg[seg.length - 2];
        String id = seg[seg.length - 1];
        // A form is made on the first GET or POST of a type and id and kept in memory for as long
        // as this instance lives.
        JsonObject form = feedbackForms.computeIfAbsent(type + "/" + id, k -> J.o("createdDate", now(), "createdId", store.nextId("FB"),
                "tenantId", "3", "entityType", type, "entityId", id, "questionCollectionId", type + "-questions",
                "questionCollectionsVisited", J.a(), "feedback", new JsonObject(), "submitted", false));
        if ("POST".equals(req.method)) {
            // Once submitted, a form takes no more answers and a POST gets 409.
            if (form.get("submitted").getAsBoolean()) return Res.error(409, "ALREADY_SUBMITTED", "This survey was already sent");
            JsonObject answers = J.obj(J.obj(req.body, "payload"), "feedback");
            // Answers are merged into the form's feedback, so one question sent again replaces its
            // earlier answer.
            if (answers != null) answers.entrySet().forEach(e -> J.obj(form, "feedback").add(e.getKey(), e.getValue()));
            if ("true".equals(req.query.get("submit"))) form.addProperty("submitted", true);
            return Res.json(form);
        }
        return Res.json(J.o("payload", form));
    }

    private Res checkin(Req req, String p) {
        // the services take the consumer's tenant and vertical as numeric ids (WM_CONSUMER headers)
        String tenant = req.headers.getFirst("WM_CONSUMER.TENANT_ID");
        String vertical = req.headers.getFirst("WM_CONSUMER.VERTICAL_ID");
        // Both headers must be all digits; missing or non-numeric ids answer 400 before any path
        // is looked at.
        if (tenant == null || !tenant.matches("\\d+") || vertical == null || !vertical.matches("\\d+")) {
            return Res.error(400, "INVALID_CONSUMER", "Tenant and vertical ids must be numbers");
        }
        String[] seg = p.split("/");
        if (p.contains("/checkin/status") || p.endsWith("/predict") || p.endsWith("/recommend")) {
            // In ".../O12/checkin/status" the order id is third from the end; in ".../O12/predict"
            // or ".../O12/recommend" it is second from the end.
            String orderId = seg[p.contains("/checkin/status") ? seg.length - 3 : seg.length - 2];
            Order o = store.orders.get(orderId);
            if (o == null) return Res.error(404, "ORDER_NOT_FOUND", "No such order");
            String status = o.checkinStatus == null ? "NOT_CHECKED_IN" : o.checkinStatus;
            // The wait and arrival times are fixed numbers, whatever the order.
            return Res.json(J.o("orderId", o.id, "status", status, "checkInStatus", status, "eta", 10, "waitTime", 5));
        }
        if (p.endsWith("/customers/checkin")) {
            // one order per call (the SDK sends it in a "payload" envelope), with the shopper's position:
            // checked in while it is placed for collection
            JsonObject in = req.obj().has("payload") ? J.obj(req.body, "payload") : req.obj();
            Order o = store.orders.get(J.str(in, "orderNumber"));
            // Only the owner's placed collection order can check in; the slot id must start with
            // "C".
            if (o == null || !o.owner.id.equals(J.str(in, "customerId")) || o.slot == null || !o.status.equals("PLACED") || !J.str(o.slot, "slot_id").startsWith("C")) {
                return Res.error(404, "ORDER_NOT_ELIGIBLE", "This order can't be checked in");
            }
            JsonObject st = storeById(J.str(o.slot, "store_id"));
            double metres = metres(J.num(in, 0, "lat"), J.num(in, 0, "lon"), J.num(st, 0, "lat"), J.num(st, 0, "lon"));
            // The first check-in sets the status, and a later one keeps it.
            if (o.checkinStatus == null) o.checkinStatus = "CHECKED_IN";
            // Arrival is a distance to the store of 150 m or less.
            return Res.json(J.o("checkInStatus", o.checkinStatus, "hasArrived", metres <= 150));
        }
        if (p.contains("/checkin-eligible/orders")) {
            JsonArray out = new JsonArray();
            for (Order o : store.orders.values()) {
                // In ".../customers/{id}/checkin-eligible/orders", the customer id is third from
                // the end.
                if (o.owner.id.equals(seg[seg.length - 3]) && o.status.equals("PLACED") && o.slot != null
                        && J.str(o.slot, "slot_id").startsWith("C")) {
                    String storeId = J.str(o.slot, "store_id");
                    out.add(J.o("id", o.id, "orderId", o.id, "storeId", storeId, "slotStart", J.str(o.slot, "start"),
                            "accessPointInfo", J.a(J.o("storeId", storeId, "accessPointId", "AP" + storeId))));
                }
            }
            return Res.json(J.o("orders", out));
        }
        if (p.contains("/stores/") && p.endsWith("/info")) {
            // In ".../stores/{id}/info", the store id is second from the end. The store is
            // answered as the data set holds it.
            JsonObject st = storeById(seg[seg.length - 2]);
            return st == null ? Res.error(404, "STORE_NOT_FOUND", "No such store") : Res.json(st);
        }
        return Res.json(J.o("status", "OK"));
    }

    private JsonObject storeById(String id) {
        for (JsonElement st : J.arr(store.data, "stores")) {
            if (J.str(st, "id").equals(id)) return st.getAsJsonObject();
        }
        return null;
    }

    /** Great-circle distance in metres. */
    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        // The haversine formula with an Earth radius of 6,371 km. For example, 0.01° of latitude
        // gives about 1112 m.
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * The maps web API as the store picker and the check-in use it: a reverse geocode names the postcode of the
     * nearest store of the data set; a distance matrix gives the straight-line distance and a drive at 30 km/h.
     */
    private Res maps(Req req, String p) {
        if (p.endsWith("/geocode/json") && req.query.get("latlng") != null) {
            // latlng is "lat,lon". Only the first two numbers are read, and the nearest data-set
            // store supplies the town and postcode.
            String[] at = req.query.get("latlng").split(",");
            JsonObject nearest = null;
            double best = Double.MAX_VALUE;
            for (JsonElement st : J.arr(store.data, "stores")) {
                double d = metres(Double.parseDouble(at[0]), Double.parseDouble(at[1]), J.num(st, 0, "lat"), J.num(st, 0, "lon"));
                if (d < best) {
                    best = d;
                    nearest = st.getAsJsonObject();
                }
            }
            return Res.json(J.o("status", "OK", "results", J.a(J.o("formatted_address", J.str(nearest, "city") + " " + J.str(nearest, "postcode"),
                    "address_components", J.a(J.o("long_name", J.str(nearest, "city"), "short_name", J.str(nearest, "city"), "types", J.a("postal_town")),
                            J.o("long_name", J.str(nearest, "postcode"), "short_name", J.str(nearest, "postcode"), "types", J.a("postal_code")))))));
        }
        if (p.endsWith("/distancematrix/json") && req.query.get("origins") != null && req.query.get("destinations") != null) {
            String[] from = req.query.get("origins").split(",");
            String[] to = req.query.get("destinations").split(",");
            // Only the first two numbers of origins and of destinations are used, so one distance
            // is answered.
            int metres = (int) metres(Double.parseDouble(from[0]), Double.parseDouble(from[1]), Double.parseDouble(to[0]), Double.parseDouble(to[1]));
            // 30 km/h is 8.33 m/s. For example, 5000 m gives 600 s, shown as "10 mins" and "5.0
            // km".
            int seconds = (int) Math.round(metres / (30_000 / 3600.0));
            // At least "1 mins" is shown, even for a distance of 0.
            JsonObject duration = J.o("text", Math.max(1, Math.round(seconds / 60.0)) + " mins", "value", seconds);
            return Res.json(J.o("status", "OK", "origin_addresses", J.a(req.query.get("origins")),
                    "destination_addresses", J.a(req.query.get("destinations")),
                    "rows", J.a(J.o("elements", J.a(J.o("status", "OK", "distance", J.o("text", String.format("%.1f km", metres / 1000.0), "value", metres),
                            "duration", duration, "duration_in_traffic", duration))))));
        }
        // Any other maps call, or one missing its query values, answers 400.
        return Res.error(400, "INVALID_REQUEST", "Unsupported maps request");
    }
}
