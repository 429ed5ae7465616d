/*
 * Simple bean holding two strings, a summary and a value, which are set and read through its
 * getters and setters.
 */
package com.norvetra.flashalert.ads.adsnew;

public class Ads_sequence {
    private String Summary;
    private String value;

    public Ads_sequence() {
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
