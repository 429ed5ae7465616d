/*
 * Holds the settings parsed from the Flags object of the ad configuration reply, with seven
 * entries that each wrap a summary and a value. BaseActivity's download task creates one, sets
 * only the entries present in the reply and leaves the rest null. Readers such as rateDialog,
 * which calls getShow_rate, rely on the matching key having been present.
 */
package com.norvetra.flashalert.ads.adsnew;

import com.norvetra.flashalert.ads.exitnew.Ads_priority;
import com.norvetra.flashalert.ads.exitnew.Ads_type;
import com.norvetra.flashalert.ads.exitnew.Show_rate;
import com.norvetra.flashalert.ads.exitnew.StartedScreen;

public class Flags {

    private Ads_priority ads_priority;
    private Ads_type ads_type;

    private Ads_sequence ads_sequence;
    private Show_rate show_rate;
    /**
     * Filled from the reply's get_started key, not a key named after this field.
     */
    private StartedScreen startedscreen_flag;
    /**
     * Filled from the reply's live_user_range key; its value is kept as a string.
     */
    private live_user_rang live_user_rang;
    private rate_flag rate_flag;

    public StartedScreen getStartedscreen_flag() {
        return startedscreen_flag;
    }

    public void setStartedscreen_flag(StartedScreen startedscreen_flag) {
        this.startedscreen_flag = startedscreen_flag;
    }

    public Ads_sequence getAds_sequence() {
        return ads_sequence;
    }

    public void setAds_sequence(Ads_sequence ads_sequence) {
        this.ads_sequence = ads_sequence;
    }

    public Ads_priority getAds_priority() {
        return ads_priority;
    }

    public void setAds_priority(Ads_priority ads_priority) {
        this.ads_priority = ads_priority;
    }

    public Ads_type getAds_type() {
        return ads_type;
    }

    public void setAds_type(Ads_type ads_type) {
        this.ads_type = ads_type;
    }

    public Show_rate getShow_rate() {
        return show_rate;
    }

    public void setShow_rate(Show_rate show_rate) {
        this.show_rate = show_rate;
    }

    public rate_flag getRate_flag() {
        return rate_flag;
    }

    public void setRate_flag(rate_flag rate_flag) {
        this.rate_flag = rate_flag;
    }

    public live_user_rang getLive_user_rang() {
        return live_user_rang;
    }

    public void setLive_user_rang(live_user_rang live_user_rang) {
        this.live_user_rang = live_user_rang;
    }
}
