/*
 * Parses a small store list with a SAX parser into a StoreLocator through GenericHandler. It then
 * checks the store's typed fields, its service ids, and the service names that end up in a static
 * list on StoreLocator.
 */
package com.zalmelix.android.restapi.xml;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zalmelix.android.restapi.service.data.storelocator.Store;
import com.zalmelix.android.restapi.service.data.storelocator.StoreLocator;

import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;

/**
 * The store list XML, read the way the service reads it: each tag's text lands in the element's
 * field of the same name, typed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreListParsingTest {

    /**
     * The top-level Services list holds service 1, while the Leeds store lists ids 1, 99 and 19
     * under its own Services tag.
     */
    private static final String XML = "<StoreLocator>"
            + "<Services><Service><Id>1</Id><ServiceName>Pharmacy</ServiceName></Service></Services>"
            + "<Stores><Store><Name>Leeds</Name><WalMartNo>4565</WalMartNo><Lat>53.79</Lat><Lon>-1.54</Lon>"
            + "<Services><Id>1</Id><Id>99</Id><Id>19</Id></Services></Store></Stores>"
            + "</StoreLocator>";

    @Test
    public void storesAndServicesAreRead() throws Exception {
        // The handler is built from the root class, and after parsing getRootElement hands back
        // the object it filled.
        GenericHandler<StoreLocator> handler = new GenericHandler<>(StoreLocator.class);
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Namespace awareness is set before newSAXParser, because factory settings apply only to
        // parsers created afterwards.
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new InputSource(new StringReader(XML)), handler);

        StoreLocator locator = handler.getRootElement();
        assertEquals(1, locator.mStores.size());
        Store store = locator.mStores.get(0);
        assertEquals("Leeds", store.Name);
        // WalMartNo is read into an int, and Lat and Lon into doubles compared within 1e-9.
        assertEquals(4565, store.WalMartNo);
        assertEquals(53.79, store.Lat, 1e-9);
        assertEquals(-1.54, store.Lon, 1e-9);
        // Of the three ids, only 1 and 19 come back from getServices, in that order.
        assertEquals(Arrays.asList(1, 19), store.getServices());
        // sServices is static, so the top-level services are held on the class rather than on this
        // locator.
        assertEquals("Pharmacy", StoreLocator.sServices.get(0).ServiceName);
    }
}
