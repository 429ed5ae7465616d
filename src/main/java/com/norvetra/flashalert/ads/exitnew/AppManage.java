package com.norvetra.flashalert.ads.exitnew;

import com.norvetra.flashalert.ads.adsnew.Flags;

import java.util.ArrayList;

/**
 * One parsed ad configuration: details, flags, popup ads and trending apps. Each part stays null
 * unless the response held it.
 */
public class AppManage {
    private App_Details App_Details;
    private Flags Flags;
    private ArrayList<Popup_Ads> Popup_Ads;
    private ArrayList<Trending_Apps> Trending_Apps;

    public void setApp_Details(App_Details app_Details) {
        App_Details = app_Details;
    }

    public Flags getFlags() {
        return Flags;
    }

    public void setFlags(Flags flags) {
        Flags = flags;
    }

    public ArrayList<Popup_Ads> getPopup_Ads() {
        return Popup_Ads;
    }

    public void setPopup_Ads(ArrayList<Popup_Ads> popup_Ads) {
        Popup_Ads = popup_Ads;
    }

    public ArrayList<Trending_Apps> getTrending_Apps() {
        return Trending_Apps;
    }

    public void setTrending_Apps(ArrayList<Trending_Apps> trending_Apps) {
        Trending_Apps = trending_Apps;
    }
}
