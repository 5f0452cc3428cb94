package com.solravel.promossmartband.SETTINGS;

/**
 * Callback interface for pairing.
 */
public interface PairingCallbackInterface {
    /**
     * Hands a name and a date string back to the implementer.
     */
    void onDataPass(String name,String date);
    void onDataRetry(Boolean isRetry);
}
