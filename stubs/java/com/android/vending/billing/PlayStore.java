package com.android.vending.billing;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for Google Play billing (the store is a service that is not rebuilt here), with only
 * what AppActivity calls: prices come from catalogue.properties beside this class, and a purchase
 * answers unpaid.
 */
public class PlayStore {

    private final Properties catalogue = new Properties();

    public PlayStore() {
        try (InputStream in = PlayStore.class.getResourceAsStream("catalogue.properties")) {
            catalogue.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The price of each product id that the catalogue holds; the others are left out. */
    public Map<String, String> prices(String[] productIds) {
        Map<String, String> prices = new LinkedHashMap<String, String>();
        for (String id : productIds) {
            if (catalogue.containsKey(id)) {
                prices.put(id, catalogue.getProperty(id));
            }
        }
        return prices;
    }

    /** Buys one product: the purchase's receipt when it is paid, null when it is not. */
    public String buy(String productId) {
        return null;
    }
}
