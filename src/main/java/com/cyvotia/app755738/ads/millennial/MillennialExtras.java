package com.cyvotia.app755738.ads.millennial;

import java.util.Hashtable;

/**
 * Holds the MMAdView constructor arguments plus a test-mode flag.
 */
public class MillennialExtras {

    private String appId;
    private String adType;
    /**
     * Stays -1 unless setRefreshInterval is called.
     */
    private int refreshInterval = -1;
    /**
     * Stays null until setMetaData is called.
     */
    private Hashtable<String, String> metaData;
    /**
     * Defaults to false, though getExtras sets it to true.
     */
    private boolean testMode = false;

    /**
     * @return Returns the appid
     */
    public final String getAppId() {
        return appId;
    }

    /**
     * @param appId
     *            The appId to set
     */
    public final void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * @return Returns the adType
     */
    public final String getAdType() {
        return adType;
    }

    /**
     * @param adType
     *            The adType to set
     */
    public final void setAdType(String adType) {
        this.adType = adType;
    }

    /**
     * Returns the ad refresh interval. Defaults to -1.
     * 
     * @return The refreshInterval
     */
    public final int getRefreshInterval() {
        return refreshInterval;
    }

    /**
     * Sets the refresh interval of ads.
     * 
     * @param refreshInterval
     *            The refreshInterval to set
     */
    public final void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    /**
     * @return Returns the metaData
     */
    public final Hashtable<String, String> getMetaData() {
        return metaData;
    }

    /**
     * @param metaData
     *            The metaData to set
     */
    public final void setMetaData(Hashtable<String, String> metaData) {
        this.metaData = metaData;
    }

    /**
     * @return the testMode
     */
    public final boolean isTestMode() {
        return testMode;
    }

    /**
     * @param testMode
     *            the testMode to set
     */
    public final void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }
}
