/*
 * Checks how ad-decision JSON is merged into CMS banner objects, and how the ad view providers
 * turn zones and models into adapter items. The first test parses AD_DECISION into a raw Map,
 * backs up three banners and maps them for the "home" page. It then asserts field by field on the
 * same banner objects, so mapPageBanners changes them in place. It also runs a row zone through
 * RowOrCarouselAdapterViewProvider and binds one GoogleBannerModel twice to the same holder. The
 * second test passes a sponsored-product response and a proxied service through
 * HookLogicDataSourceObserver and reads the flag from the first emitted item.
 */
package com.zalmelix.android.admonetization.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmelix.android.admonetization.criteo.AdUtils;
import com.zalmelix.android.admonetization.view.GoogleAdGroupAdapterViewProvider;
import com.zalmelix.android.admonetization.view.IabAdBannerDynamicViewHolder;
import com.zalmelix.android.admonetization.view.RowOrCarouselAdapterViewProvider;
import com.zalmelix.android.base.core.view.adapter.GroupAdapter;
import com.zalmelix.android.base.core.view.adapter.GroupAdapterDataImpl;
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData;
import com.zalmelix.android.products.ui.listener.HookLogicDataSourceObserver;
import com.zalmelix.android.restapi.cms.model.Zone;
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel;
import com.zalmelix.android.restapi.service.data.googlead.GoogleBannerModel;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.base.IAsdaService;
import com.zalmelix.android.restapi.service.data.HookLogicResponse;
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp;
import com.zalmelix.android.restapi.service.data.cms.BannerStatic;
import com.zalmelix.android.restapi.service.data.cms.Content;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ad slots: the ad-decision response's creative for a banner's placement replaces the CMS
 * banner (image, link, alt text, tracking); a banner whose placement has no usable creative keeps
 * its CMS content. A row banner with only a mobile picture shows it, a Google banner bound again to
 * its view keeps what it shows, and sponsored products reach their subscriber already marked.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBannerMappingTest {

    private static final String AD_DECISION = "{\"platformResponses\":[{\"cd\":{\"creatives\":{\"placements\":{"
            + "\"home_1\":[{\"tb\":\"b1\",\"to\":\"o1\",\"ti\":\"i1\",\"tc\":\"c1\",\"values\":{\"tpl_type\":\"Static\","
            + "\"path\":\"//ads.example/img\",\"bg_img\":\"fruit.png\",\"url_redirection\":\"browse/fresh/fruit/N=123\","
            + "\"bg_img_text_alt\":\"Fresh fruit\",\"ctaoption\":\"shopnow\",\"products\":[]}}],"
            + "\"home_2\":[{\"tb\":\"b2\",\"values\":{\"tpl_type\":\"Static\",\"bg_img\":\"x.png\",\"products\":[]}}],"
            + "\"home_3\":[{\"tb\":\"b3\",\"values\":{\"tpl_type\":\"Static\",\"path\":\"//ads.example/img\",\"bg_img\":\"veg.png\","
            + "\"url_redirection\":\"/browse/fresh/veg/N=456\",\"products\":[]}}]"
            + "}}}}]}";

    @Test
    public void creativesReplaceTheirPlacementsBannersAndUnusableOnesKeepTheCmsBanner() throws Exception {
        // Each banner starts with only a placement key and a CMS image, so any other field set
        // after mapping came from a creative.
        BannerStatic mapped = banner("home_1", "cms-1.png");
        BannerStatic kept = banner("home_2", "cms-2.png");
        BannerStatic slashed = banner("home_3", "cms-3.png");
        List<Content> banners = Arrays.asList(mapped, kept, slashed);
        // The backup is taken before mapping and passed to mapPageBanners alongside the live list.
        List<Content> backup = new AdUtils().backupBanners(banners);
        // Read as a plain Map rather than a typed model, so the mapper walks the generic nested
        // structure.
        Map<?, ?> adInfo = new ObjectMapper().readValue(AD_DECISION, Map.class);

        // The test expects true for this mix of one complete, one unusable and one slash-prefixed
        // placement.
        assertTrue(MappingBannersData.INSTANCE.mapPageBanners(adInfo, banners, backup, "home"));

        assertTrue(mapped.isCriteoBanner);
        assertEquals("https://ads.example/img/fruit.png", mapped.mediaURL);
        assertEquals("/browse/fresh/fruit", mapped.link[0].path);
        assertEquals("Fresh fruit", mapped.contentDescription);
        assertTrue(mapped.buttonShopNow);
        assertEquals("b1", mapped.trackingInformation.get("tb"));
        // "rp" carries the page name given as the last argument to mapPageBanners; "tb" comes from
        // the creative.
        assertEquals("home", mapped.trackingInformation.get("rp"));

        // a static creative without a redirection can't be used
        assertFalse(kept.isCriteoBanner);
        // The banner keeps its CMS image, since home_2's creative was not applied.
        assertEquals("cms-2.png", kept.mediaURL);

        // a redirection that starts with a slash keeps one slash
        assertEquals("/browse/fresh/veg", slashed.link[0].path);

        // a row banner with only a mobile picture becomes a banner showing it
        Zone zone = new ObjectMapper().readValue("{\"type\":\"BannerRow\",\"configs\":{\"banners\":["
                + "{\"configs\":{\"media_url\":{\"value\":\"//img/a.png\"}}},"
                + "{\"configs\":{\"mobile_media_url\":{\"value\":\"//img/b.png\"}}}]}}", Zone.class);
        // getItems reads the zone from the attribute map under the key "zone".
        Map<String, Object> attr = new HashMap<>();
        attr.put("zone", zone);
        List<IGroupAdapterData> items = RowOrCarouselAdapterViewProvider.INSTANCE.getItems(attr);
        // Two banners in, two items out: the first has media_url, the second only
        // mobile_media_url, and the second must still become an AdBannerModel showing the mobile
        // URL.
        assertEquals(2, items.size());
        Object second = ((GroupAdapterDataImpl<?>) items.get(1)).getData();
        assertTrue(String.valueOf(second), second instanceof AdBannerModel);
        assertEquals("//img/b.png", ((AdBannerModel) second).getBannerImageURL());

        // a Google banner bound again to its view keeps what it shows
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        GoogleAdGroupAdapterViewProvider provider = GoogleAdGroupAdapterViewProvider.INSTANCE;
        // The holder comes from a freshly inflated view, an empty attribute map and position -1,
        // and is cast to the IAB holder type.
        IabAdBannerDynamicViewHolder holder = (IabAdBannerDynamicViewHolder) provider.getViewHolder(
                provider.inflateView(parent), new HashMap<>(), -1);
        // Placement "home_g", a null second argument and type "IAB".
        IGroupAdapterData item = provider.getAdapterItem(new GoogleBannerModel("home_g", null, "IAB"));
        GroupAdapter adapter = new GroupAdapter(parent.getContext(), -1, Collections.singletonList(item), new HashMap<>());
        provider.bindView(parent.getContext(), adapter, holder, item, new HashMap<>(), 0);
        // Showing the container between the two binds imitates a loaded ad; the second bind must
        // leave it visible.
        holder.getBannerContainer().setVisibility(View.VISIBLE); // as a loaded native ad shows it
        provider.bindView(parent.getContext(), adapter, holder, item, new HashMap<>(), 0);
        assertEquals(View.VISIBLE, holder.getBannerContainer().getVisibility());
    }

    @Test
    @Config(application = Application.class)
    @SuppressWarnings("unchecked")
    public void sponsoredProductsReachTheirSubscriberMarked() throws Exception {
        ObjectMapper json = new ObjectMapper();
        // The ad response lists SKU 111 under "BrowseApp-Bottom", and the product details hold one
        // item with the same id 111, so that item is the one expected to be marked.
        HookLogicResponse ads = json.readValue("{\"BrowseApp-Bottom\":{\"ProductAd\":[{\"ProductSKU\":\"111\"}]}}", HookLogicResponse.class);
        IroProductDetailsPlp details = json.readValue("{\"data\":{\"uber_item\":{\"items\":[{\"item_id\":\"111\"}]}}}", IroProductDetailsPlp.class);
        // A dynamic proxy implements IAsdaService. Any call answers at once by passing the
        // prepared details to onSuccess of the callback at argument index 2, so the observer gets
        // its products without a network. This relies on the method the observer calls taking its
        // callback third.
        IAsdaService service = (IAsdaService) Proxy.newProxyInstance(IAsdaService.class.getClassLoader(), new Class<?>[] {IAsdaService.class},
                (proxy, method, args) -> { ((NetworkCallback<IroProductDetailsPlp>) args[2]).onSuccess(details); return null; });
        // the subscriber reads the item as it receives it
        Object sponsored = new HookLogicDataSourceObserver(service, "111", ads, null, false)
                .map(products -> products.getItems().get(0).getAdditionalProperties().getOrDefault("isSponsored", false)).blockingFirst();
        assertEquals(true, sponsored);
    }

    /**
     * A bare banner for one placement, with only its key and CMS image set.
     */
    private static BannerStatic banner(String placementKey, String image) {
        BannerStatic banner = new BannerStatic();
        banner.placementKey = placementKey;
        banner.mediaURL = image;
        return banner;
    }
}
