/*
 * Part of the backend stand-in (see BackendServer): the BFF endpoint `bff/graphql`, dispatched by
 * the request's `contract` (bootstrap, taxonomy menu, CMS pages built from data/pages.json,
 * items, search, product details, shopping lists, order details, ads), and the product, taxonomy
 * and page shapes that the app's model classes read.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubs.server.BackendServer.Req;
import stubs.server.BackendServer.Res;
import stubs.server.Store.Account;
import stubs.server.Store.Cart;

final class Bff {
    static final String IMAGES = "https://images.example/is/image/stub/";

    private final Store store;
    private final JsonObject pages;

    Bff(Store store) throws IOException {
        this.store = store;
        String dir = System.getProperty("stub.data");
        InputStream in = dir == null ? Bff.class.getResourceAsStream("/stubs/server/data/pages.json") : null;
        String text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                : Files.readString(Paths.get(dir != null ? dir : "stubs/server/data", "pages.json"));
        pages = JsonParser.parseString(text).getAsJsonObject();
    }

    Res graphql(Req req, Api api) {
        String contract = req.contract == null ? "" : req.contract;
        JsonObject vars = J.at(req.body, "variables") instanceof JsonObject
                ? J.at(req.body, "variables").getAsJsonObject() : new JsonObject();
        Store.Session s = req.session;
        switch (contract) {
            case "mobile/startup/bootstrap":
            case "mobile/startup/bootstrap-guest":
                if (store.bootstrapOutages > 0) {
                    store.bootstrapOutages--;
                    return Res.error(503, "SERVICE_UNAVAILABLE", "The startup service is unavailable");
                }
                return Res.json(J.o("data", bootstrap(s, api)));
            case "mobile/cms/taxonomyMenu":
                return Res.json(J.o("data", J.o("tempo_taxonomy", J.o("categories", taxonomy()))));
            case "mobile/cms/v3/items":
                return Res.json(J.o("data", J.o("tempo_items", items(vars, s))));
            case "mobile/cms/v3/pdp":
                return pdp(vars, s);
            case "mobile/auto-suggest/auto-suggest":
            case "mobile/cms/search-eac":
                return Res.json(J.o("data", J.o("autoSuggest", autoSuggest(J.str(vars, "search_term") != null
                        ? J.str(vars, "search_term") : J.str(vars, "payload", "keyword"), s))));
            case "mobile/orders/order-details":
                return api.orderDetailsBff(req, vars);
            case "mobile/rewards/rewards":
                return Res.json(J.o("data", J.o("rewards", J.o("wallet_id", s.account == null ? null : s.account.walletId,
                        "balance", 0, "vouchers", J.a()))));
            case "mobile/hooklogic/rmp_display_ads":
                return Res.json(J.o("data", J.o("criteoRMP", adDecision(vars))));
            case "mobile/criteo/ad_decision":
            case "mobile/hooklogic/rmp_hooklogic":
            case "mobile/samples/personalised":
                return Res.json(J.o("data", new JsonObject()));
            default:
                if (contract.startsWith("mobile/shopping-lists/")) return api.shoppingLists(req, contract, vars);
                if (contract.startsWith("mobile/cms/")) return Res.json(J.o("data", J.o("tempo_cms_content", page(contract, vars, s))));
                return Res.error(400, "UNKNOWN_CONTRACT", "No such contract: " + contract);
        }
    }

    // ---- ads ----

    /** The ad decision for a page: the data set's ads of its retail page, each with its load, view and click beacons. */
    private JsonObject adDecision(JsonObject vars) {
        JsonArray banners = new JsonArray();
        String group = J.str(vars, "res_group");
        if ("BANNERS".equals(group) || "EXTENDED".equals(group)) {
            for (JsonElement ad : J.arr(store.data, "ads")) {
                if (!J.str(ad, "page").equals(J.str(vars, "retail_page"))) continue;
                String beacon = "https://d.eu.criteo.com/rm/beacon?li=" + J.str(ad, "line_item") + "&pl=" + J.str(ad, "placement") + "&ev=";
                String image = IMAGES + J.str(ad, "image");
                banners.add(J.o("placement", J.str(ad, "placement"), "template_type", J.str(ad, "template"),
                        "full_template_type", J.str(ad, "template"), "img_url", image, "mobile_img_url", image,
                        "img_text_alt", J.str(ad, "alt"), "url_redirection", J.str(ad, "redirect"),
                        "line_item_id", J.str(ad, "line_item"), "on_load_placement_beacon", beacon + "load",
                        "on_view_placement_beacon", beacon + "view", "on_click_placement_beacon", beacon + "click"));
            }
        }
        return J.o("status", "OK", "extra", J.o("page_uid", java.util.UUID.randomUUID().toString()),
                "bannerDecisionEngine", J.o("banners", banners), "products", J.o("items", J.a()));
    }

    // ---- bootstrap ----

    private JsonObject bootstrap(Store.Session s, Api api) {
        JsonObject boot = J.o("store_groups", J.a(store.storeId),
                "segments", J.o("ids", J.a()),
                "rewards", J.o("wallet_id", s.account == null ? null : s.account.walletId));
        if (s.account != null) {
            Account a = s.account;
            boot.addProperty("atg_token", s.token);
            boot.add("profile", profile(a));
            boot.add("cart", J.at(api.cart(store.cartFor(s), s), "data", "cart"));
            if (!a.addresses.isEmpty()) {
                JsonElement pc = J.at(api.eligibility(J.str(a.addresses.get(0), "postcode")).json, "data");
                if (pc != null) boot.add("postcode_eligibility", pc);
            }
        }
        JsonArray keys = J.arr(store.data, "secrets");
        JsonObject site = J.o("keys", keys, "s7Host", IMAGES, "default_store", Integer.parseInt(store.storeId),
                "colleague_discount_enabled", false, "recent_order_within", "30",
                "pie", J.o("getkeyjsUrl", "https://groceries.shop.example/api/pie/getkey.js"),
                "sort_options", J.o("options", J.a(J.o("id", "relevance", "display_name", "Relevance"),
                        J.o("id", "price-asc", "display_name", "Price: low to high"),
                        J.o("id", "price-desc", "display_name", "Price: high to low")), "default", "relevance"),
                "recipe_sort_options", J.o(), "favourite_sort_options", J.o(),
                "esb_headers", J.o("WM_SVC.NAME", "favourites", "WM_SVC.ENV", "prod"));
        return J.o("bootstrap", boot, "site_config", site, "default_store_groups", J.a(store.storeId));
    }

    static JsonObject profile(Account a) {
        return J.o("id", a.id, "is_loyalty_customer", "n",
                "basic", J.o("email", a.email, "tnc", true),
                "additional_info", J.o("first_name", a.firstName, "last_name", a.lastName),
                "addresses", J.list(a.addresses), "cards", J.list(a.cards), "contacts", J.a(), "preferences", J.a(),
                "attributes", J.a(), "tnc", J.a());
    }

    // ---- taxonomy ----

    private JsonArray taxonomy() {
        JsonArray out = new JsonArray();
        for (JsonObject n : store.nodes.values()) {
            if ("SUPER_DEPARTMENT".equals(J.str(n, "type"))) out.add(taxonomyInfo(n));
        }
        return out;
    }

    /** The app's name of a taxonomy level. */
    private static String level(String type) {
        switch (type) {
            case "SUPER_DEPARTMENT": return "super_dept";
            case "DEPARTMENT": return "dept";
            default: return type.toLowerCase(java.util.Locale.UK);
        }
    }

    private JsonObject taxonomyInfo(JsonObject n) {
        JsonArray kids = new JsonArray();
        for (JsonElement c : J.arr(n, "children")) kids.add(taxonomyInfo(store.nodes.get(c.getAsString())));
        String id = J.str(n, "id");
        return J.o("taxonomy_id", id, "taxonomy_name", J.str(n, "name"), "taxonomy_type", level(J.str(n, "type")),
                "hierarchy_id", hierarchy(id), "product_count", String.valueOf(productsUnder(id).size()),
                "child_taxonomies", kids);
    }

    private String hierarchy(String id) {
        JsonObject n = store.nodes.get(id);
        String parent = J.str(n, "parent");
        return parent == null ? id : hierarchy(parent) + "-" + id;
    }

    List<JsonObject> productsUnder(String taxonomyId) {
        List<JsonObject> out = new ArrayList<>();
        for (String shelf : store.shelvesUnder(taxonomyId)) {
            for (JsonObject p : store.products.values()) {
                if (shelf.equals(J.str(p, "shelf"))) out.add(p);
            }
        }
        return out;
    }

    // ---- products ----

    JsonObject product(JsonObject p, Store.Session s) {
        String sku = J.str(p, "sku");
        String[] path = store.path(p);
        Cart cart = s == null ? null : s.cart;
        Store.Line line = cart == null ? null : cart.lineFor(sku);
        int stock = store.stock(p);
        double price = store.price(p);
        String promoId = J.str(p, "promo");
        JsonObject promo = promoId == null ? null : store.promos.get(promoId);
        boolean rollback = p.has("was");
        JsonObject promotion = J.o("sku_id", sku, "cin", sku,
                "base_promotion", J.o("item_promo_type", promo != null ? "LINKSAVE" : rollback ? "ROLLBACK" : null),
                "rollback", rollback ? J.o("was_price", J.money(J.num(p, 0, "was"))) : null,
                "linksave", promo == null ? null : J.o("promo_id", promoId, "promo_detail", J.str(promo, "name"),
                        "promo_offer_type", "MULTI_BUY".equals(J.str(promo, "type")) ? "13" : J.str(promo, "type"),
                        "promo_quantity", String.valueOf((int) J.num(promo, 1, "qty")),
                        "promo_value", J.money(J.num(promo, 0, "price"))));
        boolean kg = "KG".equals(J.str(p, "uom"));
        boolean favourite = s != null && s.account != null && s.account.favourites.contains(sku);
        int reviews = 0;
        double stars = 0;
        for (JsonElement r : J.arr(store.data, "reviews")) {
            if (sku.equals(J.str(r, "product"))) {
                reviews++;
                stars += J.num(r, 0, "rating");
            }
        }
        return J.o("item_id", sku, "is_bundle", false,
                "item", J.o("cin", sku, "sku_id", sku, "name", J.str(p, "name"), "item_name", J.str(p, "name"),
                        "brand", J.str(p, "brand"), "description", J.str(p, "name") + ", " + J.str(p, "size"),
                        "bundle_item_count", 0, "is_substitutable", true,
                        "taxonomy_info", J.o("dept_id", path[0], "dept_name", name(path[0]), "aisle_id", path[1],
                                "category_id", path[1], "category_name", name(path[1]), "shelf_id", path[2],
                                "shelf_name", name(path[2]), "primary_shelf", path[2]),
                        "rating_review", J.o("avg_star_rating", reviews == 0 ? 0 : J.round(stars / reviews),
                                "total_review_count", reviews),
                        "images", J.o("scene7_id", sku, "scene7_host", IMAGES), "icons", J.a(),
                        "extended_item_info", J.o("weight", J.str(p, "size"), "is_bws", false),
                        "favourite_info", J.o("is_favourite_insert", favourite),
                        "is_clothing_product", false, "is_hfss", false),
                "inventory", J.o("cin", sku, "store_number", store.storeId, "available_replacements", stock == 0 ? replacements(p) : null,
                        "availability_info", J.o("availability", stock > 0 ? "A" : "O",
                                "max_quantity", store.maxQty(p), "available_quantity", stock, "has_alternates", stock == 0)),
                "price", J.o("cin", sku, "upc", sku, "store_number", store.storeId, "is_on_sale", false,
                        "is_sdrs", false,
                        "price_info", J.o("price", J.money(price), "sale_price", J.money(price),
                                "price_per_uom", J.money(price) + (kg ? "/kg" : "/each"),
                                "sales_unit", kg ? "Weighted" : "Each", "avg_weight", kg ? J.num(p, 1, "avg_weight") : null)),
                "promotion_info", J.a(promotion),
                "item_enrichment", J.o("id", sku, "enrichment_info", J.o("pack_size", J.str(p, "size"),
                        "storage", path[0].equals("1200") || path[0].equals("1400") ? "Keep refrigerated" : "Store in a cool, dry place",
                        "country_of_origin", "United Kingdom", "brand_marketing", J.str(p, "brand") + " " + name(path[2]))),
                "quantity", line == null ? 0 : line.qty,
                "on_offer", promo != null || rollback,
                "isFavorite", favourite);
    }

    private String name(String id) {
        return J.str(store.nodes.get(id), "name");
    }

    /** An out-of-stock product's replacements: the ids of the in-stock products of its shelf. */
    private List<String> replacements(JsonObject p) {
        List<String> ids = new ArrayList<>();
        for (JsonObject o : productsUnder(J.str(p, "shelf"))) if (store.stock(o) > 0) ids.add(J.str(o, "sku"));
        return ids;
    }

    private JsonArray products(List<JsonObject> list, Store.Session s) {
        JsonArray a = new JsonArray();
        for (JsonObject p : list) a.add(product(p, s));
        return a;
    }

    /** One page of a product list, with brand facets, as the ProductListing zone and items call read. */
    private JsonObject listing(List<JsonObject> all, JsonObject vars, Store.Session s) {
        List<JsonObject> list = new ArrayList<>(all);
        String brand = null;
        for (JsonElement f : J.arr(vars, "payload", "filter_query")) {
            if ("brand".equalsIgnoreCase(J.str(f, "field"))) brand = J.str(f, "value");
        }
        if (brand != null) {
            String b = brand;
            list.removeIf(p -> !b.equalsIgnoreCase(J.str(p, "brand")));
        }
        JsonArray sortBy = J.arr(vars, "payload", "sort_by");
        // the app sends a price sort as {field: price, dir: desc} or, from its filter screen, as {field: desc, dir: store_price}
        String sort = sortBy.size() > 0 ? J.str(sortBy.get(0), "field") + ":" + J.str(sortBy.get(0), "dir") : "";
        if (sort.contains("price")) {
            Comparator<JsonObject> c = Comparator.comparingDouble(store::price);
            list.sort(sort.toLowerCase(java.util.Locale.UK).contains("desc") ? c.reversed() : c);
        }
        int size = (int) J.num(vars, 15, "page_size");
        int page = Math.max(1, (int) J.num(vars, 1, "page"));
        int pagesCount = Math.max(1, (list.size() + size - 1) / size);
        List<JsonObject> slice = list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size));
        Map<String, Integer> brands = new java.util.TreeMap<>();
        for (JsonObject p : all) brands.merge(J.str(p, "brand"), 1, Integer::sum);
        JsonArray facetItems = new JsonArray();
        // each item carries its group's label, which the app heads the group with
        brands.forEach((b, n) -> facetItems.add(J.o("facet", b, "description", "Brand", "count", n)));
        return J.o("products", J.o("items", products(slice, s)), "total_records", list.size(),
                "max_pages", pagesCount, "current_page", page, "records_per_page", size, "mobile_page_size", size,
                "facets", J.a(J.o("name", "brand", "items", facetItems)));
    }

    private JsonObject items(JsonObject vars, Store.Session s) {
        List<JsonObject> list = new ArrayList<>();
        String ids = J.str(vars, "payload", "page_id");
        String keyword = J.str(vars, "payload", "keyword");
        String taxonomy = taxonomyOf(vars);
        if (ids != null) {
            for (String id : ids.split(",")) {
                if (store.products.containsKey(id.trim())) list.add(store.products.get(id.trim()));
            }
        } else if (keyword != null) {
            list = store.search(keyword);
        } else if (taxonomy != null) {
            list = productsUnder(taxonomy);
        } else {
            list = select("offers", s);
        }
        return listing(list, vars, s);
    }

    private Res pdp(JsonObject vars, Store.Session s) {
        String cin = J.str(vars, "payload", "cin");
        if (cin == null) cin = J.str(vars, "payload", "page_id");
        JsonObject p = store.products.get(cin);
        if (p == null) return Res.error(404, "ITEM_NOT_FOUND", "No product " + cin);
        String[] path = store.path(p);
        List<JsonObject> similar = productsUnder(path[2]);
        similar.remove(p);
        JsonObject content = J.o("page_meta_info", meta(path[2]), "zones", J.a(
                J.o("name", "Product", "type", "PdpPrimaryInfoPlaceholder", "module_id", "pdp-1",
                        "configs", J.o("products", J.o("items", J.a(product(p, s))))),
                J.o("name", "Similar items", "type", "ProductListing", "module_id", "pdp-2",
                        "configs", J.o("title", "Similar items", "products", J.o("items", products(similar, s)),
                                "total_records", similar.size(), "max_pages", 1, "current_page", 1))));
        return Res.json(J.o("data", J.o("tempo_cms_content", content)));
    }

    private JsonObject meta(String id) {
        JsonObject n = store.nodes.get(id);
        JsonArray ancestors = new JsonArray();
        for (String a = J.str(n, "parent"); a != null; a = J.str(store.nodes.get(a), "parent")) {
            JsonObject an = store.nodes.get(a);
            ancestors.add(J.o("taxonomy_id", a, "taxonomy_name", J.str(an, "name"), "taxonomy_type", J.str(an, "type")));
        }
        return J.o("taxonomy_id", id, "taxonomy_name", J.str(n, "name"), "taxonomy_type", J.str(n, "type"),
                "hierarchy_id", hierarchy(id), "ancestors", ancestors);
    }

    /**
     * Type-ahead: departments, aisles and shelves whose names hold the typed text, search terms and
     * brands of the products found (typed "Frequently Searched" and "Brand", as the app reads them),
     * and those products, or else the products of the first matching shelf, aisle or department.
     */
    JsonObject autoSuggest(String term, Store.Session s) {
        JsonArray terms = new JsonArray();
        List<String> skus = new ArrayList<>();
        List<JsonObject> found = term == null || term.isBlank() ? new ArrayList<>() : store.search(term);
        for (JsonObject n : store.nodes.values()) {
            if (term != null && !term.isBlank() && J.str(n, "name").toLowerCase(java.util.Locale.UK).contains(term.toLowerCase(java.util.Locale.UK).trim())) {
                terms.add(J.o("id", J.str(n, "id"), "result", J.str(n, "name"), "type", "TAXONOMY",
                        "taxonomy_type", level(J.str(n, "type")), "hierarchy_id", hierarchy(J.str(n, "id"))));
                if (found.isEmpty() && terms.size() == 1) found = productsUnder(J.str(n, "id"));
            }
        }
        List<String> brands = new ArrayList<>();
        for (JsonObject p : found) {
            if (terms.size() < 8) terms.add(J.o("id", J.str(p, "sku"), "result", J.str(p, "name"), "type", "Frequently Searched"));
            if (!brands.contains(J.str(p, "brand"))) brands.add(J.str(p, "brand"));
            skus.add(J.str(p, "sku"));
        }
        for (String b : brands) if (terms.size() < 8) terms.add(J.o("id", b, "result", b, "type", "Brand"));
        return J.o("keyword", term, "store_id", store.storeId, "total_results", found.size(), "auto_suggestion_terms", terms,
                "skus", J.list(skus), "viewport_item_count", Math.min(4, skus.size()),
                "products", J.o("items", products(found.subList(0, Math.min(4, found.size())), s)));
    }

    /** Search terms near a query: the shelves of its results, then brands. */
    List<String> relatedTerms(String term) {
        List<String> out = new ArrayList<>();
        for (JsonObject p : store.search(term == null ? "" : term)) {
            String shelf = name(J.str(p, "shelf"));
            if (!out.contains(shelf)) out.add(shelf);
        }
        for (JsonObject p : store.search(term == null ? "" : term)) {
            String brand = J.str(p, "brand");
            if (!out.contains(brand) && out.size() < 6) out.add(brand);
        }
        return out;
    }

    // ---- CMS pages ----

    /** A page from data/pages.json: each zone's "select" names what the server fills in. */
    private JsonObject page(String contract, JsonObject vars, Store.Session s) {
        String name = contract.substring(contract.lastIndexOf('/') + 1);
        String taxonomy = taxonomyOf(vars);
        String keyword = J.str(vars, "payload", "keyword");
        JsonArray zones = new JsonArray();
        JsonObject meta = null;
        if (("taxonomy".equals(name) || "shop".equals(name)) && taxonomy != null) {
            meta = meta(taxonomy);
            JsonObject node = store.nodes.get(taxonomy);
            if (!"SHELF".equals(J.str(node, "type"))) zones.add(zone("MobileMenuNavigation", name(taxonomy), J.o("nav_links", navLinks(node))));
            JsonObject listing = listing(productsUnder(taxonomy), vars, s);
            listing.addProperty("title", name(taxonomy));
            zones.add(zone("ProductListing", name(taxonomy), listing));
        } else if ("search".equals(name) && keyword != null) {
            List<JsonObject> found = store.search(keyword);
            zones.add(zone("SearchTermHeader", "Search", J.o("keyword", keyword, "total_records", found.size())));
            if (found.isEmpty()) {
                zones.add(zone("ErrorModuleRichText", "No results", J.o("markup", "No results for \"" + keyword + "\"")));
            } else {
                JsonObject listing = listing(found, vars, s);
                listing.addProperty("keyword", keyword);
                zones.add(zone("ProductListing", "Search results", listing));
            }
        } else if ("linksave".equals(name) && store.promos.containsKey(J.str(vars, "payload", "page_id"))) {
            String promo = J.str(vars, "payload", "page_id");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : store.products.values()) {
                if (promo.equals(J.str(p, "promo"))) list.add(p);
            }
            JsonObject listing = listing(list, vars, s);
            listing.addProperty("title", J.str(store.promos.get(promo), "name"));
            zones.add(zone("ProductListing", J.str(store.promos.get(promo), "name"), listing));
        } else {
            for (JsonElement z : J.arr(pages, name)) zones.add(fill(z.getAsJsonObject(), s));
        }
        return J.o("page_meta_info", meta, "zones", zones);
    }

    /** The taxonomy node a page asks for: payload.taxonomy_id, or the last id of payload.hierarchy_id. */
    private String taxonomyOf(JsonObject vars) {
        String id = J.str(vars, "payload", "taxonomy_id");
        String hierarchy = J.str(vars, "payload", "hierarchy_id");
        if (id == null && hierarchy != null) id = hierarchy.substring(hierarchy.lastIndexOf('-') + 1);
        return id != null && store.nodes.containsKey(id) ? id : null;
    }

    private JsonArray navLinks(JsonObject node) {
        JsonArray links = new JsonArray();
        for (JsonElement c : J.arr(node, "children")) {
            JsonObject child = store.nodes.get(c.getAsString());
            links.add(J.o("name", J.str(child, "name"), "link", link("taxonomy", c.getAsString())));
        }
        return links;
    }

    private static JsonObject zone(String type, String name, JsonObject configs) {
        return J.o("name", name, "type", type, "module_id", type + "-" + Math.abs(name.hashCode()), "configs", configs);
    }

    private static JsonObject link(String type, String value) {
        return J.o("type", type, "value", value, "raw_value", value);
    }

    private JsonObject fill(JsonObject z, Store.Session s) {
        String type = J.str(z, "type");
        String title = J.str(z, "title");
        JsonObject configs = J.o("title", title);
        if (z.has("p13n")) configs.add("p13n", z.get("p13n"));
        String select = J.str(z, "select");
        if ("banners".equals(select)) {
            JsonArray banners = new JsonArray();
            for (JsonElement b : J.arr(z, "banners")) {
                JsonObject media = J.o("type", "image", "value", IMAGES + J.str(b, "image"));
                banners.add(J.o("type", "banner", "configs", J.o("name", J.str(b, "alt"), "alt_text", J.str(b, "alt"),
                        "media_url", media, "mobile_media_url", media,
                        "link_destination", link(J.str(b, "link", "type"), J.str(b, "link", "value")))));
            }
            configs.add("banners", banners);
            configs.add("additional_contents", banners);
        } else if ("ad".equals(select)) {
            // an ad slot: the CMS banner shows until the ad decision fills its placement
            JsonObject b = J.obj(z, "banner");
            JsonObject media = J.o("type", "image", "value", IMAGES + J.str(b, "image"));
            configs.addProperty("name", J.str(b, "alt"));
            configs.addProperty("alt_text", J.str(b, "alt"));
            configs.add("media_url", media);
            configs.add("mobile_media_url", media);
            configs.add("link_destination", link(J.str(b, "link", "type"), J.str(b, "link", "value")));
            configs.addProperty("is_criteo_banner", true);
            configs.addProperty("placement_key", J.str(z, "placement"));
        } else if ("cards".equals(select)) {
            JsonArray cards = new JsonArray();
            for (JsonElement c : J.arr(z, "cards")) {
                cards.add(J.o("title", J.str(c, "title"), "sub_title", J.str(c, "sub_title"),
                        "image_icon", J.o("type", "image", "value", IMAGES + J.str(c, "icon")),
                        "link_destination", link("url", J.str(c, "link"))));
            }
            configs.add("rows", J.a(J.o("message_cards", cards)));
        } else if ("recipes".equals(select)) {
            JsonArray recipes = new JsonArray();
            for (JsonObject r : store.recipes.values()) recipes.add(recipe(r, false));
            configs.add("recipes", recipes);
        } else if ("departments".equals(select)) {
            JsonArray links = new JsonArray();
            for (JsonObject n : store.nodes.values()) {
                if ("DEPARTMENT".equals(J.str(n, "type"))) {
                    links.add(J.o("name", J.str(n, "name"), "link", link("taxonomy", J.str(n, "id"))));
                }
            }
            configs.add("nav_links", links);
        } else if (select != null) {
            List<JsonObject> list = select(select, s);
            configs.add("products", J.o("items", products(list, s)));
            configs.addProperty("total_records", list.size());
            configs.addProperty("max_pages", 1);
            configs.addProperty("current_page", 1);
        }
        return zone(type, title == null ? type : title, configs);
    }

    /** Products chosen by a page rule: offers, rollback, linksave, favourites, trolley or a shelf id. */
    List<JsonObject> select(String rule, Store.Session s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : store.products.values()) {
            boolean take;
            switch (rule) {
                case "offers": take = p.has("was") || p.has("promo"); break;
                case "rollback": take = p.has("was"); break;
                case "linksave": take = p.has("promo"); break;
                case "favourites": take = s != null && s.account != null && s.account.favourites.contains(J.str(p, "sku")); break;
                case "trolley": take = s != null && s.cart != null && s.cart.lineFor(J.str(p, "sku")) != null; break;
                default: take = store.shelvesUnder(rule).contains(J.str(p, "shelf"));
            }
            if (take) out.add(p);
        }
        return out;
    }

    /** A recipe as CMS zones read it (ingredients as names); cart=true gives the trolley's form. */
    JsonObject recipe(JsonObject r, boolean cart) {
        double cost = 0;
        JsonArray ingredients = new JsonArray();
        for (JsonElement i : J.arr(r, "ingredients")) {
            JsonObject p = store.products.get(i.getAsJsonArray().get(0).getAsString());
            double qty = i.getAsJsonArray().get(1).getAsDouble();
            cost += store.price(p) * qty;
            ingredients.add(cart ? J.o("sku_id", J.str(p, "sku"), "ingredient_id", J.str(p, "sku"),
                    "ingredient_name", J.str(p, "name"), "qty", qty) : J.v(J.str(p, "name")));
        }
        int serves = (int) J.num(r, 1, "serves");
        String id = J.str(r, "id");
        JsonObject out = J.o("recipe_id", id, "strap_line", J.str(r, "description"), "serving_size", serves, "ready_in", (int) J.num(r, 0, "minutes"),
                "cost_per_serving", J.money(cost / serves), "s7_asset_id", "recipe-" + id,
                "is_active", true, "ingredients", ingredients);
        if (cart) {
            out.addProperty("name", J.str(r, "name"));
            out.addProperty("cost_of_recipe", Math.round(cost * 100) / 100.0);
            out.addProperty("ingredient_count", ingredients.size());
        } else {
            out.addProperty("title", J.str(r, "name"));
            out.addProperty("total_cost", J.money(cost));
            out.addProperty("ingredient_count", String.valueOf(ingredients.size()));
            out.addProperty("image_url", IMAGES + "recipe-" + id);
            int prep = (int) J.num(r, 0, "prep_minutes");
            out.addProperty("prep_time", prep);
            out.addProperty("cooking_time", (int) J.num(r, 0, "minutes") - prep);
            out.add("rating", J.o("avg_rating", J.num(r, 0, "rating", "average"), "total_ratings", (int) J.num(r, 0, "rating", "count")));
            nutrition(out, J.obj(r, "serving"));
        }
        return out;
    }

    /** UK reference intakes per day, and the per-100g limits of the traffic-light labels (low up to, high above). */
    private static final String[] NUTRIENTS = {"fat", "saturates", "sugars", "salt"};
    private static final String[] LABEL_KEYS = {"Fat", "SaturatedFat", "Sugar", "Salt"};
    private static final double[] INTAKE = {70, 20, 90, 6};
    private static final double[] LOW = {3, 1.5, 5, 0.3};
    private static final double[] HIGH = {17.5, 5, 22.5, 1.5};

    /** A serving's nutrition as the recipe page reads it: amounts, shares of the reference intake and label colours. */
    private static void nutrition(JsonObject out, JsonObject serving) {
        double grams = J.num(serving, 0, "grams");
        if (grams <= 0) return;
        double kcal = J.num(serving, 0, "kcal");
        long kj = Math.round(kcal * 4.184);
        JsonObject info = J.o("Calories", J.o("Amount", String.valueOf(Math.round(kcal)), "Percent", pct(kcal, 2000)));
        for (int i = 0; i < NUTRIENTS.length; i++) {
            double g = J.num(serving, 0, NUTRIENTS[i]);
            double per100 = g * 100 / grams;
            // a portion above 30% of the intake is high whatever its weight
            String colour = per100 > HIGH[i] || g > INTAKE[i] * 0.3 ? "High" : per100 <= LOW[i] ? "Low" : "Med";
            info.add(LABEL_KEYS[i], J.o("Amount", String.format(java.util.Locale.UK, "%.1f", g), "Percent", pct(g, INTAKE[i]), "Colour", colour));
        }
        out.add("nutritional_information", info);
        out.add("nutritional_details", J.o("PortionSize", Math.round(grams) + "g", "Kilojoules", kj));
        out.add("energy_details", J.o("calories", Math.round(kcal) + "kcal", "kilojoules", kj + "kJ",
                "kj_per_100", Math.round(kj * 100 / grams) + "kJ", "cal_per_100", Math.round(kcal * 100 / grams) + "kcal"));
    }

    private static String pct(double amount, double intake) {
        return String.valueOf(Math.round(amount * 100 / intake));
    }
}
