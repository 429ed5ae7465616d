package com.norvetra.flashalert.ads.adsnew;

/**
 * Plain holder for a summary and value pair of the "Flags" object. Both stay null until set.
 */
public class live_user_rang {
    private String Summary;
    private String value;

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
