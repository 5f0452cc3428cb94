package com.solravel.promossmartband.SETTINGS;

/**
 * Callback interface for pairing.
 */
public interface PairingCallbackInterface {
    /**
     * Hands a band's address and name back to the implementer.
     */
    void onDataPass(String address,String name);
    void onDataRetry(Boolean isRetry);
}
