/*
 * Models one store read from XML. elementForTag runs as each child section opens and sets the
 * parsing state, and populate uses that state to send each value to its place. Ids inside
 * Products, Services and Facilities go into integer lists, fuel prices go into the regular or the
 * current fields, and any other value goes to the superclass. After parsing, getServices and
 * hasService read the service list, and calculateDistanceToLocation stores a distance in miles
 * that getLastCalculatedDistance returns.
 */
package com.zalmelix.android.restapi.service.data.storelocator;

import android.location.Location;

import com.zalmelix.android.restapi.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public final class Store extends XmlElement {

    /**
     * The order in which service IDs are returned by {@link #getServices()}.
     */
    public static final int[] SERVICE_ORDER = { 
        1, 19, 18, 17, 15, 37, 13, 20, 12, 16, 34, 36, 25, 31, 32, 35 , 49};

    public static final String TYPE_LIVING = "Living";

    public String Name;

    public int WalMartNo;

    public double Lat;

    public double Lon;

    public String AsdaStoreType;

    public String Street;

    public String Town;

    public String StorePhotoUrl;

    public String Pc;

    public String Telephone;

    public String StoreMonday;

    public String StoreTuesday;

    public String StoreWednesday;

    public String StoreThursday;

    public String StoreFriday;

    public String StoreSaturday;

    public String StoreSunday;

    public String HolidayIntro;
    
    public List<HolidayDay> HolidayDays;

    public List<Integer> Products;

    public List<Integer> Services;

    public List<Integer> Facilities;

    public String AsdaPetrol;
    public String AsdaDiesel;
    public String AsdaPetrolCurrent;
    public String AsdaDieselCurrent;

    /**
     * List that populate appends Id values to; elementForTag sets it for Products, Services or
     * Facilities and sets it to null for every other section tag it recognises.
     */
    private List<Integer> mCurrentList;

    /**
     * fuelPrices is only ever set to true here, and currentPrices picks the Current fields while
     * either flag is set.
     */
    private boolean currentPrices, fuelPrices;

    public Store(String tag) {
        super(tag);
    }

    @Override
    public XmlElement elementForTag(String tag) {
        if ("Products".equals(tag)) {
            mCurrentList = Products = new ArrayList<Integer>();
        } else if ("Services".equals(tag)) {
            mCurrentList = Services = new ArrayList<Integer>();
        } else if ("Facilities".equals(tag)) {
            mCurrentList = Facilities = new ArrayList<Integer>();
        } else if ("FuelPrices".equals(tag)) {
            // Entering FuelPrices clears currentPrices, so later AsdaPetrol and AsdaDiesel values
            // fill the regular fields and not the Current ones.
            currentPrices = false;
            fuelPrices = true;
            mCurrentList = null;
        } else if ("CurrentFuelPrices".equals(tag)) {
            // fuelPrices keeps its value, so if FuelPrices came earlier both flags are now true
            // and currentPrices wins in populate.
            currentPrices = true;
            mCurrentList = null;
        } else if ("HolidayDays".equals(tag)) {
            HolidayDays = new ArrayList<HolidayDay>();
            mCurrentList = null;
        } else if ("HolidayDay".equals(tag)) {
            XmlElement result = new HolidayDay(tag);
            // A HolidayDay seen before any HolidayDays tag is not stored, but it is still
            // returned.
            if(HolidayDays != null) {
                HolidayDays.add((HolidayDay) result);
            }
            mCurrentList = null;
            return result;
        }
        return null;
    }

    @Override
    public XmlElement populate(String tag, String value) throws SAXException {
        // The list check comes first, so inside a list section only Id is kept and price or other
        // tags are ignored.
        if (mCurrentList != null) {
            if (tag.equals("Id")) {
                mCurrentList.add(Integer.valueOf(value));
            }

            return null;
        } else if (currentPrices || fuelPrices) {
            if (tag.equals("AsdaPetrol")) {
                if(currentPrices) {
                    AsdaPetrolCurrent = value;
                } else {
                    AsdaPetrol = value;
                }
            } else if (tag.equals("AsdaDiesel")) {
                if(currentPrices) {
                    AsdaDieselCurrent = value;
                } else {
                    AsdaDiesel = value;
                }
            }
            return null;
        }else {
        return super.populate(tag, value);
        }
    }

    /**
     * @return the services as an ordered list of IDs.
     */
    public List<Integer> getServices() {
        // Returns an empty list, not null, when Services was never parsed; for example Services
        // [20, 1, 99] gives [1, 20], since 99 is not in SERVICE_ORDER.
        List<Integer> result = new ArrayList<Integer>();
        if (Services != null) {
            for (int element : SERVICE_ORDER) {
                for (Integer service : Services) {
                    // The Integer is unboxed for a value compare, and the break adds each ID at
                    // most once, so duplicates in Services collapse.
                    if (service == element) {
                        result.add(service);
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * @param serviceId the ID of the service required
     * @return whether the store offers the specified service (see {@link Store#Services} for values)
     */
    public boolean hasService(int serviceId) {
        if (Services != null) {
            for (Integer service : Services) {
                if (service == serviceId) {
                    return true;
                }
            }
        }
        return false;
    }

    /** cache the last calculated distance for performance. */
    private float mLastCalculatedDistance = -1;
    
    /**
     * Called from StoreLocator to cache the value.
     */
    public float calculateDistanceToLocation(Location location) {
        // Each call overwrites the stored value, so the getter reflects only the latest location
        // passed in.
        mLastCalculatedDistance = distanceInMilesTo(location);
        return mLastCalculatedDistance;
    }
    
    /**
     * @return the distance from the location you last supplied to calculateDistanceToLocation() in miles.
     * -1 means it's never been calculated.
     */
    public float getLastCalculatedDistance() {
        return mLastCalculatedDistance;
    }
    
    /**
     * @param location a location
     * @return the distance, in miles, to the specified location
     */
    private float distanceInMilesTo(Location location) {
        // Location.distanceTo gives metres and 1609.344 metres make a mile, so 3218.688 metres
        // returns 2.0.
        return location.distanceTo(getLocation()) / 1609.344f;
    }
    
    public Location getLocation() {
        Location l = new Location("");
        l.setLatitude(Lat);
        l.setLongitude(Lon);
        return l;
    }

    /**
     * Note; this class has a natural ordering that is inconsistent with equals.
     */
    public static final class HolidayDay extends XmlElement implements Comparable<HolidayDay>  {

        public int position;
        public String HolidayDay;
        
        public HolidayDay(String tag) {
            super(tag);
        }

        @Override
        public int compareTo(HolidayDay another) {
            // Orders by position, ascending; two days with the same position compare as 0 even if
            // their other fields differ.
            if(position == another.position) {
                return 0;
            } else {
                return position > another.position ? 1 : -1;
            }
        }
    }

}
