/*
 * Tests the page switching of MainActivity, the back key, the general settings rows and the help,
 * agreement and disclaimer screens. Each test gets a new MainPageFixture, opens MainActivity at a
 * named page, then clicks or sends keys through the fixture and checks which fragment is current
 * and visible and which activity was started. The zh test renders the help PDFs with native
 * graphics and counts dark pixels to show that a page was drawn; the default-locale test checks
 * the English variants.
 */
package com.calvavio.calvavio;

import static com.calvavio.calvavio.MainPageFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvavio.drive.camera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GeneralPagesTest {
    /**
     * Made new before every test and closed after it, so no state carries from one test to the
     * next.
     */
    MainPageFixture f;

    @Before
    public void setUp() throws Exception {
        f = new MainPageFixture();
    }

    @After
    public void tearDown() {
        f.close();
    }

    private boolean back(MainActivity main) {
        // Only the key-up event is sent; the return value says whether MainActivity consumed the
        // back key, and idle() lets any resulting page switch run first.
        boolean used = main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        return used;
    }

    private boolean shows(MainActivity main, androidx.fragment.app.Fragment page) {
        // A page counts as shown only if it is the current fragment and its view is visible.
        return main.currentFragment == page && page.getView().getVisibility() == View.VISIBLE;
    }

    @Test
    public void tabsShowOnePageAtATime() {
        // Checks that each tab hides the page it replaces.
        MainActivity main = f.open("my_dvr_page");
        f.click(R.id.btn_local_photos);
        assertTrue(shows(main, main.localPhotosFragment));
        assertEquals(View.GONE, main.dvrFragment.getView().getVisibility());
        assertTrue(main.photoText.isSelected());
        f.click(R.id.dvr_general_setting);
        assertTrue(shows(main, main.generalFragment));
        assertEquals(View.GONE, main.localPhotosFragment.getView().getVisibility());

        f.click(R.id.btn_dvr); // mobile data on
        // The first DVR tab click happens before Wi-Fi is made the active network, so the app
        // refuses with the mobile data toast.
        assertEquals(f.text(R.string.please_turn_off_mobile_data), toastText());
        ConnectivityManager network = (ConnectivityManager) f.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With first setup set, the DVR tab starts CarTypeActivity instead of showing the DVR
        // page.
        f.app.setFirstSetup(true);
        f.click(R.id.btn_dvr);
        assertEquals(CarTypeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        f.app.setFirstSetup(false);
        // Once first setup is false, the DVR page is shown and stored as the current page.
        f.click(R.id.btn_dvr);
        assertTrue(shows(main, main.dvrFragment));
        assertEquals("my_dvr_page", f.app.getCurrentPage());
    }

    @Test
    public void backKeyLeavesSelectionThenGoesToTheLivePageThenDisconnects() {
        MainActivity main = f.open("local_photos");
        // Three back presses take three steps: the first ends selection, the second switches to
        // the DVR page, the third finishes the activity.
        main.localPhotosFragment.setSelecting(true);
        assertTrue(back(main));
        assertFalse(main.localPhotosFragment.isSelecting());
        assertTrue(shows(main, main.localPhotosFragment));
        assertTrue(back(main));
        assertTrue(shows(main, main.dvrFragment));
        assertFalse(main.isFinishing());
        assertTrue(back(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void generalBackGoesToTheLivePageOnlyWhileConnected() {
        MainActivity main = f.open("general_page");
        f.click(R.id.btn_general_setting_back);
        assertTrue(shows(main, main.dvrFragment));

        // When disconnected, the back key is not consumed and the general page stays, while its
        // back button finishes the activity.
        f.app.setDvrConnected(false);
        f.click(R.id.dvr_general_setting);
        assertFalse(back(main));
        assertTrue(shows(main, main.generalFragment));
        f.click(R.id.btn_general_setting_back);
        assertTrue(main.isFinishing());
    }

    /** Dark (text) pixels on the first page that the help screen's PDF viewer drew. */
    static int darkPixels(Activity help, int pdfView) {
        View view = help.findViewById(pdfView);
        while (!(view instanceof ImageView)) view = ((ViewGroup) view).getChildAt(0);
        Bitmap page = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        int[] pixels = new int[page.getWidth() * page.getHeight()];
        page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        int dark = 0;
        // p & 0xff is the blue channel of an ARGB pixel; white 0xFFFFFFFF gives 255 and does not
        // count, while black gives 0 and counts, so a drawn page has more than zero dark pixels.
        for (int p : pixels) if ((p & 0xff) < 100) dark++;
        return dark;
    }

    static boolean showsText(Activity page, int text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole window's views for the string resource's text.
        page.getWindow().getDecorView().findViewsWithText(found, page.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * The zh qualifier makes all four rows visible, and native graphics mode renders real PDF
     * pixels for darkPixels.
     */
    @Test
    @Config(qualifiers = "zh")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void generalRowsOpenHelpAgreementDisclaimerAndAppInfo() {
        MainActivity main = f.open("general_page");
        int[] rows = {R.id.btn_general_help, R.id.btn_user_agreement, R.id.btn_disclaimer, R.id.btn_app_info};
        Class<?>[] pages = {HelpActivity.class, UserAgreementActivity.class, DisclaimerActivity.class, AppInfoActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(View.VISIBLE, main.findViewById(rows[i]).getVisibility());
            f.click(rows[i]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(pages[i].getName(), next.getComponent().getClassName());
            // The flags must equal FLAG_ACTIVITY_CLEAR_TOP exactly, so no other flag may be added.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        }
        WifiHelpActivity wifiHelp = Robolectric.buildActivity(WifiHelpActivity.class).setup().get();
        // In the zh locale the Wi-Fi help writes 2.pdf into the cache folder and draws it.
        assertTrue(new File(wifiHelp.getCacheDir(), "2.pdf").exists());
        assertTrue(darkPixels(wifiHelp, R.id.pdfview) > 0);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertTrue(darkPixels(help, R.id.pdf_help) > 0);
        assertTrue(showsText(Robolectric.buildActivity(UserAgreementActivity.class).setup().get(), R.string.user_agreement_text));
        assertTrue(showsText(Robolectric.buildActivity(DisclaimerActivity.class).setup().get(), R.string.disclaimer_text));
    }

    @Test
    public void inEnglishAgreementAndDisclaimerAreHiddenAndTheEnglishWifiHelpShows() {
        MainActivity main = f.open("general_page");
        assertEquals(View.GONE, main.findViewById(R.id.btn_user_agreement).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_disclaimer).getVisibility());
        WifiHelpActivity wifiHelp = Robolectric.buildActivity(WifiHelpActivity.class).setup().get();
        assertTrue(new File(wifiHelp.getCacheDir(), "wifi_english.pdf").exists());
        assertFalse(new File(wifiHelp.getCacheDir(), "2.pdf").exists());
    }
}
