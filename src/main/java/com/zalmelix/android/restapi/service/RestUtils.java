/*
 * Static helpers with no instances. Price strings pass through convertToParseableString into
 * poundStringToBigDecimal, and isZero, isPriceNearerToZero and isRecipePriceNotZero build on that,
 * so any unreadable amount becomes zero. The date helpers take their clock and calendar from
 * getCurrentTimeInUK, so today, midnight and booked-until times are judged in UK time whatever the
 * device zone. The only shared state is the store list that setStores replaces.
 */
package com.zalmelix.android.restapi.service;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings;
import com.zalmelix.android.restapi.service.data.bootstrap.SiteConfig;
import com.zalmelix.android.restapi.service.data.cart.Cart;
import com.zalmelix.android.restapi.service.data.storelocator.Store;

import java.math.BigDecimal;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Text, price, date and URL helpers shared by the REST layer and the screens.
 */
public final class RestUtils {

    private static final String TAG = "RestUtils";
    /**
     * The pound sign as a Unicode escape; it is put in front of prices and stripped from them.
     */
    private static final String POUND = "\u00A3";
    private static final String WEIGHTED = "Weighted";
    /**
     * Threshold for isPriceNearerToZero: any amount whose absolute value is below one penny.
     */
    private static final BigDecimal NEAR_ZERO = new BigDecimal("0.01");
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    private static final Pattern TAGS = Pattern.compile("<[^>]*>");
    /**
     * Finds a time such as "11:59 PM" or "9:05am"; the space before the meridiem is optional.
     */
    private static final Pattern TIME = Pattern.compile("(\\d{1,2}:\\d{2}\\s?[AaPp][Mm])");
    /**
     * Matches a day with an optional ordinal suffix followed by a word of at least three letters,
     * e.g. "12th December" gives 12 and "December".
     */
    private static final Pattern DAY_MONTH = Pattern.compile("(\\d{1,2})(?:st|nd|rd|th)?\\s+([A-Za-z]{3,})");
    /**
     * Indexed by the sort argument of getReviewUrl, which clamps it to 0..4.
     */
    private static final String[] REVIEW_SORTS = {"SubmissionTime:desc", "SubmissionTime:asc", "Rating:desc", "Rating:asc", "Helpfulness:desc"};

    /**
     * Never null: it starts empty, and setStores replaces a null list with an empty one.
     */
    private static List<Store> sStores = Collections.emptyList();

    /** The UK locale and time zone that dates and prices are shown in. */
    public static final class UK {
        public static final Locale LOCALE = Locale.UK;
        public static final TimeZone TIME_ZONE = TimeZone.getTimeZone("Europe/London");

        private UK() {
        }
    }

    private RestUtils() {
    }

    public static boolean isTablet(Context context) {
        if (context == null) return false;
        // Masks out the size bits of the screen layout, so both large and extra-large screens
        // count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static Spanned fromHtml(String source) {
        // A null source gives an empty Spanned rather than an exception.
        return Html.fromHtml(source == null ? "" : source, Html.FROM_HTML_MODE_LEGACY);
    }

    /** The text of an HTML fragment, entities decoded and tags dropped. */
    public static String extractPlainText(String html) {
        if (html == null) return null;
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    /** Decodes text that was HTML-escaped twice ("&amp;amp;" gives "&"). */
    public static String doubleHtmlDecode(String text) {
        if (text == null) return null;
        String once = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
        // The first pass can turn escaped markup into real tags, e.g. "&lt;b&gt;x" becomes "<b>x".
        // Those tags are stripped so that the second pass decodes only the remaining entities and
        // returns "x".
        return Html.fromHtml(TAGS.matcher(once).replaceAll(""), Html.FROM_HTML_MODE_LEGACY).toString();
    }

    /** A price as shown: "£" before it, and pence for a plain amount ("8.2" gives "£8.20", "£1.50" stays). */
    public static String addPoundIfNecessary(String amount) {
        if (amount == null || amount.startsWith(POUND)) return amount;
        // Only plain signed decimals are rounded HALF_UP to two places ("8.005" gives "£8.01");
        // anything else, such as words, just gets the sign in front.
        if (amount.matches("-?\\d+(\\.\\d+)?")) {
            return POUND + new BigDecimal(amount).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        }
        return POUND + amount;
    }

    /** "£1,234.50" gives "1234.50" ("??" is a pound sign that lost its encoding), "85p" gives "0.85"; null or blank gives null. */
    public static String convertToParseableString(String poundString) {
        if (poundString == null) return null;
        // Commas are removed first so that thousands separators never reach BigDecimal.
        String str = poundString.trim().replace(",", "");
        if (str.isEmpty()) return null;
        if (str.startsWith(POUND)) return str.substring(1);
        if (str.startsWith("??")) return str.substring(2);
        // Pence are turned into pounds by moving the point two places left. A non-numeric stem,
        // such as "ab" from "abp", is returned unchanged and fails to parse later.
        if (str.endsWith("p")) {
            String pence = str.substring(0, str.length() - 1);
            try {
                return new BigDecimal(pence).movePointLeft(2).toPlainString();
            } catch (NumberFormatException e) {
                return pence;
            }
        }
        return str;
    }

    /** Zero for null, blank or unparseable amounts. */
    public static BigDecimal poundStringToBigDecimal(String poundString) {
        String parseable = convertToParseableString(poundString);
        if (parseable != null) {
            try {
                return new BigDecimal(parseable);
            } catch (NumberFormatException e) {
                // The failure is logged and the method falls through to zero, so callers cannot
                // tell a bad amount from a real zero.
                Log.w(TAG, "Error converting: " + poundString, e);
            }
        }
        return BigDecimal.ZERO;
    }

    public static boolean isZero(String amount) {
        return isZero(poundStringToBigDecimal(amount));
    }

    public static boolean isZero(BigDecimal value) {
        // Compares by value, so 0.00 and 0 both count as zero; a null also counts as zero.
        return value == null || value.compareTo(BigDecimal.ZERO) == 0;
    }

    /** True for amounts under a penny (a missing price counts as zero). */
    public static boolean isPriceNearerToZero(String price) {
        // "£0.004" is under a penny and counts as zero, while "£0.01" does not; abs makes negative
        // amounts behave the same way.
        return poundStringToBigDecimal(price).abs().compareTo(NEAR_ZERO) < 0;
    }

    public static boolean isRecipePriceNotZero(String costPerServing) {
        return !isPriceNearerToZero(costPerServing);
    }

    /** Cuts a trailing weight unit: "1.5kg", "£2/kg" and "£2 per kg" lose the unit. */
    public static CharSequence removeKg(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            String s = text.toString();
            // Longer units are tried first: if "kg" came first, "£2/kg" would keep its slash and
            // "£2 per kg" its " per". Cutting at the last match also drops anything that follows
            // the unit.
            for (String unit : new String[]{"/kg", " per kg", "kg"}) {
                int index = s.lastIndexOf(unit);
                if (index != -1) return text.subSequence(0, index);
            }
        }
        return text;
    }

    /** The unit of measure a cart line takes: weighted items are sold by the kilo, the rest each. */
    public static String getUomValue(String salesUnit) {
        // A null or any other unit gives "EA".
        return WEIGHTED.equalsIgnoreCase(salesUnit) || "KG".equalsIgnoreCase(salesUnit) ? "KG" : "EA";
    }

    /**
     * The quantity of a cart line as shown on its button: a weight keeps its decimals (and, in the
     * trolley, its unit), a count is whole.
     */
    public static String getCXOItemQuantity(Cart.CartItems item, boolean isShoppingList, boolean isTrolley) {
        if (item == null || item.getQuantity() == null) return "0";
        BigDecimal qty = BigDecimal.valueOf(item.getQuantity());
        String salesUnit = item.getCatalogInfo() != null && item.getCatalogInfo().getCatalogItem() != null
                ? item.getCatalogInfo().getCatalogItem().getSalesUnit() : null;
        // Shopping lists always show a whole count. Otherwise a kilo item keeps its decimals with
        // trailing zeros stripped, so 1.5 shows as "1.5" and 2.0 as "2", and " kg" is added only
        // in the trolley.
        if (!isShoppingList && "KG".equals(getUomValue(salesUnit))) {
            String weight = qty.stripTrailingZeros().toPlainString();
            return isTrolley ? weight + " kg" : weight;
        }
        // intValue truncates, so a quantity of 2.7 would show as "2".
        return String.valueOf(qty.intValue());
    }

    public static boolean equals(CharSequence first, CharSequence second) {
        // Null and empty count as the same, so equals(null, "") is true; otherwise the plain text
        // is compared and any spans are ignored.
        if (TextUtils.isEmpty(first) && TextUtils.isEmpty(second)) return true;
        return first != null && second != null && first.toString().equals(second.toString());
    }

    /** Joins the non-empty parts with the separator. */
    public static String concatenate(String separator, String... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                // Null and empty parts are skipped, so no doubled separators appear:
                // concatenate(", ", "a", "", "b") gives "a, b".
                if (TextUtils.isEmpty(part)) continue;
                if (sb.length() > 0) sb.append(separator);
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public static String concatenateWithComma(String... parts) {
        return concatenate(", ", parts);
    }

    /** Adds the value to a separated list unless the list already holds it. */
    public static String concatenateIfNotContains(String separator, String list, String value) {
        if (TextUtils.isEmpty(value)) return list;
        if (TextUtils.isEmpty(list)) return value;
        // Pattern.quote makes the separator literal, so "|" or "." split correctly. Items must
        // match whole: "a,b" with "b" stays "a,b", while "a,b" with "c" gives "a,b,c".
        if (Arrays.asList(list.split(Pattern.quote(separator))).contains(value)) return list;
        return list + separator + value;
    }

    public static String[] concat(String[] first, String... second) {
        // Either array may be null and is then treated as empty; the result is always a new array.
        String[] a = first == null ? new String[0] : first;
        String[] b = second == null ? new String[0] : second;
        String[] res = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, res, a.length, b.length);
        return res;
    }

    /** The strings of a JSON list read as a raw object; null when it is no list. */
    public static String[] getArrayOfStrings(Object value) {
        if (!(value instanceof List)) return null;
        List<String> res = new ArrayList<>();
        for (Object o : (List<?>) value) {
            // Null elements are dropped; every other element becomes a string through toString.
            if (o != null) res.add(o.toString());
        }
        return res.toArray(new String[0]);
    }

    public static String zeroPaddinUpTo(int length, String value) {
        // Zeros are added on the left until the length is reached, so ("5", 3) gives "005"; a
        // value already that long or longer is returned unchanged.
        StringBuilder sb = new StringBuilder(value == null ? "" : value);
        while (sb.length() < length) sb.insert(0, '0');
        return sb.toString();
    }

    /** Keeps the store list the store locator last read. */
    public static void setStores(List<Store> stores) {
        sStores = stores == null ? Collections.emptyList() : stores;
    }

    /** Cuts anything before the first JSON brace and after the last (e.g. a JSONP wrapper). */
    public static String sanitizeJson(String data) {
        if (data == null) return null;
        int start = -1;
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            if (c == '{' || c == '[') {
                start = i;
                break;
            }
        }
        // The slice ends at the last closing brace or bracket of either kind: "cb({"a":1});" gives
        // {"a":1}. With no opening brace, or with a closer only before it, the result is null.
        int end = Math.max(data.lastIndexOf('}'), data.lastIndexOf(']'));
        if (start == -1 || end < start) return null;
        return data.substring(start, end + 1);
    }

    public static Map<String, String> getUriParamValues(Uri uri) {
        Map<String, String> res = new LinkedHashMap<>();
        if (uri == null) return res;
        for (String name : uri.getQueryParameterNames()) {
            // getQueryParameter returns the first value, so a repeated name keeps only its first
            // value; the LinkedHashMap keeps the query's name order.
            res.put(name, uri.getQueryParameter(name));
        }
        return res;
    }

    public static String filterOutEmails(String text) {
        if (text == null) return null;
        // Each matched address is removed, and the text around it stays in place.
        return EMAIL.matcher(text).replaceAll("");
    }

    /** The headers that the favourites calls carry, from the site config's header set. */
    public static Map<String, String> getFavoritesHeaders(SiteConfig siteConfig) {
        if (siteConfig == null || siteConfig.getEsbHeaders() == null) return null;
        Map<String, String> headers = new LinkedHashMap<>();
        Iterator<Map.Entry<String, JsonNode>> fields = siteConfig.getEsbHeaders().fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            // Only scalar values become headers; nested objects and arrays are skipped.
            if (field.getValue().isValueNode()) headers.put(field.getKey(), field.getValue().asText());
        }
        // An empty map becomes null, so callers see null both when there is no config and when
        // there are no usable headers.
        return headers.isEmpty() ? null : headers;
    }

    /** Host part and asset id of a Scene7 URL that composeScene7ImageUrl built. */
    public static List<String> deComposeScene7ImageUrl(String url) {
        String path = url;
        // For a url built as host + asset folder + "/" + id + query, the query is dropped and the
        // id is whatever follows the last slash. The host is everything up to and including the
        // slash before the asset folder, e.g. "H/asdagroceries/ID?wid=300" gives "H/" and "ID".
        int query = path.indexOf('?');
        if (query != -1) path = path.substring(0, query);
        int idStart = path.lastIndexOf('/');
        String id = path.substring(idStart + 1);
        String rest = idStart > 0 ? path.substring(0, idStart) : "";
        int assetStart = rest.lastIndexOf('/');
        String host = assetStart != -1 ? rest.substring(0, assetStart + 1) : rest;
        return Arrays.asList(host, id);
    }

    public static String composeScene7ImageUrl(String scene7Host, String scene7AssetId, boolean fullSize) {
        // A host that contains "qa", in any letter case, selects the QA asset folder.
        String asset = scene7Host != null && scene7Host.toLowerCase(Locale.UK).contains("qa")
                ? "asdagroceriesQA" : "asdagroceries";
        int size = fullSize ? 1000 : 300;
        // The host is joined without a separator, so it must end in "/" for the asset folder to
        // become its own path segment. Full size asks for 1000 by 1000, and otherwise 300 by 300.
        return scene7Host + asset + "/" + scene7AssetId + "?resMode=sharp2&fmt=jpg&fit=constrain,1&wid=" + size + "&hei=" + size;
    }

    /** The reviews request: product filter, sort (index into the sort options), star filter (1-5; 0 or 6 for all) and paging. */
    public static String getReviewUrl(boolean isDirect, String productId, int sort, int filterBy, int offset, int limit) throws java.io.UnsupportedEncodingException {
        // The sort index is clamped into the options, so -1 picks the first and 9 picks the last.
        Uri.Builder builder = Uri.parse(AsdaServiceSettings.getReviewsBaseUrl()).buildUpon()
                .appendQueryParameter("apiversion", "5.4")
                .appendQueryParameter("passkey", AsdaServiceSettings.getReviewsApiKey)
                .appendQueryParameter("Filter", "ProductId:" + productId)
                .appendQueryParameter("Offset", String.valueOf(offset))
                .appendQueryParameter("Limit", String.valueOf(limit))
                .appendQueryParameter("Sort", REVIEW_SORTS[Math.max(0, Math.min(sort, REVIEW_SORTS.length - 1))])
                .appendQueryParameter("Include", "Products")
                .appendQueryParameter("Stats", "Reviews");
        // A star filter adds a second Filter parameter next to the product one; values outside 1
        // to 5 add none.
        if (filterBy > 0 && filterBy <= 5) builder.appendQueryParameter("Filter", "Rating:" + filterBy);
        return builder.build().toString();
    }

    public static Calendar getCurrentTimeInUK() {
        // Gives the current moment as a calendar in the UK zone and locale; the date helpers use
        // it to decide what "today" is.
        return Calendar.getInstance(UK.TIME_ZONE, UK.LOCALE);
    }

    /** The ship date ("yyyy-MM-dd") as epoch milliseconds; now when it is unset or unreadable. */
    public static String formatShipOnDate(String shipDate) {
        if (!TextUtils.isEmpty(shipDate)) {
            // Parses in UK time, so the result is UK midnight of that day in epoch milliseconds.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", UK.LOCALE);
            format.setTimeZone(UK.TIME_ZONE);
            try {
                return String.valueOf(format.parse(shipDate).getTime());
            } catch (ParseException e) {
                Log.w(TAG, "Bad ship date: " + shipDate);
            }
        }
        // An empty or unreadable date falls back to the current moment.
        return String.valueOf(System.currentTimeMillis());
    }

    /** Whole days from today (UK) to the date, as text; empty for no date. */
    public static String getDaysToDelivery(Date date) {
        if (date == null) return "";
        Calendar today = getCurrentTimeInUK();
        Calendar day = getCurrentTimeInUK();
        day.setTime(date);
        // Both ends are set to UK midnight, so only calendar days count, whatever the hour.
        for (Calendar c : new Calendar[]{today, day}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        long diff = day.getTimeInMillis() - today.getTimeInMillis();
        // Rounding absorbs the 23- or 25-hour days at clock changes, where exact division would
        // give fractions; tomorrow gives "1" and yesterday "-1".
        return String.valueOf(Math.round(diff / (double) TimeUnit.DAYS.toMillis(1)));
    }

    /** The day name of a formatted date ("Monday, 01 Jan" gives "Monday"). */
    public static String getDayOfTheDate(String formattedDate) {
        if (formattedDate == null) return "";
        int comma = formattedDate.indexOf(',');
        // Without a comma the whole text is returned, trimmed.
        return (comma == -1 ? formattedDate : formattedDate.substring(0, comma)).trim();
    }

    /**
     * Whether the booked-until moment ("11:59 PM today", "12:00 PM Monday 12th December") is still
     * ahead; text without a readable time counts as ahead.
     */
    public static boolean checkBookedDate(String bookedUntil) {
        Matcher time = TIME.matcher(bookedUntil);
        // Text with no time in it is treated as still ahead.
        if (!time.find()) return true;
        Calendar now = getCurrentTimeInUK();
        Calendar until = getCurrentTimeInUK();
        try {
            SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", UK.LOCALE);
            timeFormat.setTimeZone(UK.TIME_ZONE);
            Calendar t = getCurrentTimeInUK();
            // Whitespace is removed and one space put back before an upper-case meridiem, so
            // "9:05pm" and "9:05 pm" both become "9:05 PM" for the "h:mm a" format.
            t.setTime(timeFormat.parse(time.group(1).replaceAll("\\s", "").replaceAll("(?i)([ap]m)", " $1").toUpperCase(UK.LOCALE)));
            until.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
            until.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
            // Only hour and minute come from the parsed time. Seconds are set to 59 so the booked
            // minute stays ahead until it ends, while milliseconds keep their value from now.
            until.set(Calendar.SECOND, 59);
            // The day and month are searched for only after the time, e.g. " Monday 12th December"
            // gives 12 and "Dec".
            Matcher dayMonth = DAY_MONTH.matcher(bookedUntil.substring(time.end()));
            // If "today" appears anywhere, or no day and month are found, today's date is kept;
            // the year always stays the current one.
            if (!bookedUntil.contains("today") && dayMonth.find()) {
                SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", UK.LOCALE);
                Calendar m = getCurrentTimeInUK();
                m.setTime(monthFormat.parse(dayMonth.group(2).substring(0, 3)));
                until.set(Calendar.MONTH, m.get(Calendar.MONTH));
                until.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dayMonth.group(1)));
            }
        } catch (ParseException | NumberFormatException e) {
            Log.w(TAG, "Bad booked-until time: " + bookedUntil);
            // An unreadable time or day also counts as still ahead.
            return true;
        }
        return until.after(now);
    }

    /** A client builder whose TLS uses the platform's default trust store. */
    public static OkHttpClient.Builder createSSLHttpClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the platform's default trust anchors.
            factory.init((KeyStore) null);
            TrustManager[] trustManagers = factory.getTrustManagers();
            // The socket factory is set only when there is exactly one X509 trust manager;
            // otherwise, or after an exception, the builder keeps OkHttp's defaults.
            if (trustManagers.length == 1 && trustManagers[0] instanceof X509TrustManager) {
                SSLContext sc = SSLContext.getInstance("TLS");
                // Null trust managers make the context use the default ones, which matches the
                // manager handed to OkHttp.
                sc.init(null, null, null);
                builder.sslSocketFactory(sc.getSocketFactory(), (X509TrustManager) trustManagers[0]);
            }
        } catch (GeneralSecurityException e) {
            Log.w(TAG, "TLS initialization failure", e);
        }
        return builder;
    }
}
