package com.norvetra.flashalert;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.norvetra.flashalert.ads.Constant;
import com.norvetra.flashalert.ads.exitnew.TradingAppActivity;
import com.norvetra.flashalert.ads.tren.MainTranding;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import androidx.recyclerview.widget.RecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The get-started grid and the main menu, through the broadcast flow. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuFlowTest {
    @Before
    public void setUp() {
        TestApp.reset();
    }

    private MainMenuActivity menu() {
        return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    }

    /**
     * Store links must be a view intent on the market details URI carrying the given package.
     */
    private static void assertStore(String appId, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=" + appId), intent.getData());
    }

    @Test
    public void getStartedGridOpensStorePagesAndItsButtonTheMainMenu() {
        TestApp.loadConfig(TestApp.CONFIG);
        MainTranding tranding = Robolectric.buildActivity(MainTranding.class).setup().get();
        RecyclerView grid = tranding.findViewById(R.id.recyclerView);
        // Idles so the grid gets its rows and lays them out before any view holder is read.
        TestApp.idle();
        // The loaded config is expected to hold two trending apps, the second titled "Trend Two".
        assertEquals(2, grid.getAdapter().getItemCount());
        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Trend Two", ((TextView) second.findViewById(R.id.txtAppTitle)).getText().toString());
        second.performClick();
        assertStore("com.example.trend2", TestApp.next(tranding));

        TestApp.click(tranding, "Continue");
        assertEquals(MainMenuActivity.class.getName(), TestApp.next(tranding).getComponent().getClassName());
        // Continue both opens the main menu and finishes the grid screen.
        assertTrue(tranding.isFinishing());
        assertEquals("", Constant.IdentifyActivity);
    }

    @Test
    public void setAlertsAndSettingsOpenTheirScreens() {
        MainMenuActivity menu = menu();
        TestApp.click(menu, "Set Alerts");
        assertEquals(HomeScreenActivity.class.getName(), TestApp.next(menu).getComponent().getClassName());
        assertEquals("", Constant.IdentifyActivity);
        TestApp.click(menu, "Settings");
        assertEquals(SettingsScreenActivity.class.getName(), TestApp.next(menu).getComponent().getClassName());
        assertEquals("", Constant.IdentifyActivity);
    }

    @Test
    public void shareRateAndMoreApps() {
        MainMenuActivity menu = menu();
        TestApp.click(menu, "Share");
        Intent share = TestApp.next(menu);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the end of the share text is checked: the store link to this app's package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("store/apps/details?id=com.norvetra.flashalert"));
        TestApp.click(menu, "Rate");
        assertStore("com.norvetra.flashalert", TestApp.next(menu));
        TestApp.click(menu, "More Apps");
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=Demo+Studio"), TestApp.next(menu).getData());
    }

    @Test
    public void rateWithoutAStoreAppOpensTheStoreInTheBrowser() {
        MainMenuActivity menu = menu();
        // With checkActivities on, starting an intent that no activity resolves throws, so the
        // market link fails; only the web link is made resolvable, and the screen is expected to
        // fall back to it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.norvetra.flashalert");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        TestApp.click(menu, "Rate");
        assertEquals(web, TestApp.next(menu).getData());
    }

    @Test
    public void backWithTrendingAppsOffersThemAndTheirButtonTheExitDialog() {
        TestApp.loadConfig(TestApp.CONFIG);
        MainMenuActivity menu = menu();
        menu.onBackPressed();
        assertEquals(TradingAppActivity.class.getName(), TestApp.next(menu).getComponent().getClassName());

        // Robolectric does not launch the started intent, so the trending screen is built here on
        // its own.
        TradingAppActivity trading = Robolectric.buildActivity(TradingAppActivity.class).setup().get();
        RecyclerView grid = trading.findViewById(R.id.recyclerView);
        assertEquals(2, grid.getAdapter().getItemCount());
        TestApp.click(trading, "Continue");
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.closeApp).performClick();
        assertTrue(trading.isFinishing());
        // Closing from the exit dialog finishes both the trending screen and the menu behind it.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void backWithoutTrendingAppsShowsTheExitDialog() throws Exception {
        JSONObject config = TestApp.config();
        // An empty trending list, so back skips the trending screen and shows the exit dialog.
        config.put("Trending_Apps", new JSONArray());
        TestApp.loadConfig(config);
        MainMenuActivity menu = menu();
        menu.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // btnContinue only closes the dialog; the menu stays open.
        exit.findViewById(R.id.btnContinue).performClick();
        assertFalse(exit.isShowing());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void backAfterAFailedFetchShowsTheExitDialogWhoseButtonsWork() {
        // No config is loaded, which stands for a failed fetch: back goes straight to the exit
        // dialog.
        MainMenuActivity menu = menu();
        menu.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btnRate).performClick();
        assertStore("com.norvetra.flashalert", TestApp.next(menu));
        exit.findViewById(R.id.closeApp).performClick();
        assertFalse(exit.isShowing());
        assertTrue(menu.isFinishing());
    }
}
