package com.norvetra.flashalert.ads.exitnew;

/**
 * Plain holder for a summary and numeric value pair of the "Flags" object.
 */
public class Ads_priority {
    private String Summary;
    private int value;

    public void setSummary(String summary) {
        Summary = summary;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
