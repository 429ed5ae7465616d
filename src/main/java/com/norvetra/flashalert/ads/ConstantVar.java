package com.norvetra.flashalert.ads;

/**
 * Keys and values stored through PrefrenceADS.
 */
public class ConstantVar {
    public static final String ADS_TYPE_LOAD = "ads_type_load";
    public static final String ADS_GOOGLE_LOAD = "google";
}
