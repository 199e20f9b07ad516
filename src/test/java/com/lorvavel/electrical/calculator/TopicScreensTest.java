/*
 * Robolectric tests for the screens reached from MainActivity: the topic detail, the favourites
 * list and its detail, and the sub-category lists. Each screen is started with an intent that
 * carries a header in strname and a category in sub_cat. Favourites are written through a detail
 * screen's buttons, then read back through DatabaseManager or a freshly started screen, so state
 * passes from one activity to the next within a test through the database. Interstitials are
 * exercised by swapping in an ad whose show reports failure, to check that the tap still opens its
 * target and that the ad field is cleared.
 */
package com.lorvavel.electrical.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TopicScreensTest {

    @Before
    public void runTasksInline() {
        // AsyncTasks run on the calling thread, so database reads and writes finish before each
        // assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Every screen here reads its header from strname and its category from sub_cat.
     */
    static Intent pair(Class<? extends Activity> screen, String header, String category) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("strname", header).putExtra("sub_cat", category);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Consumes the activity's next started intent, checks its target class and both extras, and
     * returns it so the test can start the screen it opens.
     */
    static Intent assertOpens(Activity from, Class<?> screen, String header, String category) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(header, next.getStringExtra("strname"));
        assertEquals(category, next.getStringExtra("sub_cat"));
        return next;
    }

    /**
     * First asserts that exactly one of btn_fav and btn_unfav is visible, so every call also fails
     * if both show or both hide.
     */
    static boolean favShown(Activity screen) {
        assertEquals(screen.findViewById(R.id.btn_fav).getVisibility() == View.VISIBLE,
                screen.findViewById(R.id.btn_unfav).getVisibility() != View.VISIBLE);
        return screen.findViewById(R.id.btn_fav).getVisibility() == View.VISIBLE;
    }

    /**
     * Builds the row at that position afresh from the adapter and reads it as a TextView.
     */
    static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void tapOnHeaderOpensItsTopicWhenTheLoadedAdIsDismissed() {
        MainActivity main = MainActivityTest.launch();
        ExpandableListView list = main.findViewById(R.id.expandableListView);

        // Tapping Series Resistors starts nothing at once; the detail opens only after idling,
        // which runs the dismissal that the interstitial's show posts.
        list.getExpandableListAdapter().getChildView(1, 1, false, null, list).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();

        assertOpens(main, Imageviewdetail.class, "Series Resistors", "Resistor Networks");
    }

    @Test
    public void topicShowsItsPageAndStoresFavAndUnfav() {
        Intent intent = pair(Imageviewdetail.class, "Ohm's Law", "Basic Laws");
        Imageviewdetail detail = start(Imageviewdetail.class, intent);

        assertEquals("Ohm's Law", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
        // The header selects an HTML page among the app's assets.
        assertEquals("file:///android_asset/pages/ohms_law.html",
                shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(favShown(detail));

        detail.findViewById(R.id.btn_fav).performClick();
        assertEquals(false, favShown(detail));
        DatabaseManager db = new DatabaseManager(detail);
        // Exactly one stored row shows that a tap on btn_fav stores the pair once.
        assertEquals(1, db.getFavoriteItems("Ohm's Law", "Basic Laws").size());
        // A new instance has only the database to go on, so the hidden btn_fav here shows the
        // favourite was persisted, not just toggled in the first screen.
        Imageviewdetail reopened = start(Imageviewdetail.class, intent);
        assertEquals(false, favShown(reopened));

        reopened.findViewById(R.id.btn_unfav).performClick();
        assertTrue(favShown(reopened));
        assertEquals(0, db.getFavoriteItems("Ohm's Law", "Basic Laws").size());
        // After unfav, a third fresh screen offers fav again, so the deletion was persisted too.
        assertTrue(favShown(start(Imageviewdetail.class, intent)));

        // Up, sent as android.R.id.home, finishes the detail screen.
        shadowOf(reopened).clickMenuItem(android.R.id.home);
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void favouritesListOnlyFavouriteHeadersAndUnfavRemovesThem() {
        start(Imageviewdetail.class, pair(Imageviewdetail.class, "Parallel Resistors", "Resistor Networks"))
                .findViewById(R.id.btn_fav).performClick();
        MainActivity main = MainActivityTest.launch();
        MainActivityTest.drawerItem(main, R.id.nav_camera);
        // The intent from drawer item nav_camera is kept and used to start fav twice, before and
        // after unfav.
        Intent openFav = shadowOf(main).getNextStartedActivity();
        fav favourites = start(fav.class, openFav);
        ExpandableListView list = favourites.findViewById(R.id.expandableListView);

        // Only Parallel Resistors is stored, so fav lists one category with one child.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Resistor Networks", MainActivityTest.groupTitle(list, 0));
        assertEquals(Collections.singletonList("Parallel Resistors"), MainActivityTest.childTitles(list, 0));

        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).performClick();
        favdetail detail = start(favdetail.class,
                assertOpens(favourites, favdetail.class, "Parallel Resistors", "Resistor Networks"));
        assertEquals("Parallel Resistors", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("file:///android_asset/pages/parallel_resistors.html",
                shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(false, favShown(detail));

        detail.findViewById(R.id.btn_unfav).performClick();
        assertTrue(favShown(detail));
        list = start(fav.class, openFav).findViewById(R.id.expandableListView);
        // With nothing stored, a fresh fav screen has no groups at all, not an empty group.
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void subCategoryListsThePairsRowsAndOpensTheTappedOne() {
        Sub_category screen = start(Sub_category.class, pair(Sub_category.class, "Electric Power", "Basic Laws"));
        ListView list = screen.findViewById(R.id.sublistview);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Electric Power", row(list, 0));
        // A null view still fires the item click listener for position 0; idling then runs any
        // posted ad callbacks before the start is checked.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertOpens(screen, Imageviewdetail.class, "Electric Power", "Basic Laws");
    }

    @Test
    public void favsubDropsARowUnfavouritedInFavdetailOnReturn() {
        start(Imageviewdetail.class, pair(Imageviewdetail.class, "Ohm's Law", "Basic Laws"))
                .findViewById(R.id.btn_fav).performClick();
        ActivityController<favsub> screen =
                Robolectric.buildActivity(favsub.class, pair(favsub.class, "Ohm's Law", "Basic Laws")).setup();
        ListView list = screen.get().findViewById(R.id.sublistview);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ohm's Law", row(list, 0));
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        favdetail detail = start(favdetail.class, assertOpens(screen.get(), favdetail.class, "Ohm's Law", "Basic Laws"));
        detail.findViewById(R.id.btn_unfav).performClick();

        // The list from before is reused: after pause and resume it shows no rows, so favsub
        // reloads on resume instead of only when created.
        screen.pause().resume();
        assertEquals(0, list.getAdapter().getCount());
    }

    /**
     * Both detail screens share and rate in the same way but send feedback to different
     * recipients; with only a browser installed, each opens the web store page for nav_manage and
     * drops feedback without starting anything.
     */
    @Test
    public void detailMenusShareRateSendFeedbackAndCloseOnUp() {
        Imageviewdetail detail = start(Imageviewdetail.class, pair(Imageviewdetail.class, "Ohm's Law", "Basic Laws"));
        favdetail favDetail = start(favdetail.class, pair(favdetail.class, "Ohm's Law", "Basic Laws"));
        String store = "market://details?id=" + MainActivityTest.PACKAGE;

        // In these menus, nav_slideshow opens the store app and nav_manage is the item checked for
        // the web fallback.
        for (Activity screen : new Activity[]{detail, favDetail}) {
            shadowOf(screen).clickMenuItem(R.id.nav_gallery);
            MainActivityTest.assertShares(screen);
            shadowOf(screen).clickMenuItem(R.id.nav_slideshow);
            assertEquals(store, MainActivityTest.next(screen).getDataString());
        }
        shadowOf(detail).clickMenuItem(R.id.nav_send);
        assertEquals("mailto:developer@example.com?subject=" + MainActivityTest.PACKAGE,
                MainActivityTest.next(detail).getDataString());
        shadowOf(favDetail).clickMenuItem(R.id.nav_send);
        assertEquals("mailto:support@mail.example?subject=" + MainActivityTest.PACKAGE,
                MainActivityTest.next(favDetail).getDataString());

        MainActivityTest.onlyABrowser();
        for (Activity screen : new Activity[]{detail, favDetail}) {
            shadowOf(screen).clickMenuItem(R.id.nav_manage);
            assertEquals(MainActivityTest.STORE_PAGE, MainActivityTest.next(screen).getDataString());
            shadowOf(screen).clickMenuItem(R.id.nav_send);
            // A null here means the blocked mail start was handled inside the screen.
            assertNull(MainActivityTest.next(screen));
        }
        shadowOf(favDetail).clickMenuItem(android.R.id.home);
        assertTrue(favDetail.isFinishing());
    }

    /** A loaded ad that reports, once shown, that it could not be shown. */
    static class AdThatFailsToShow extends InterstitialAd {
        /**
         * Holds the callback the screen sets, since show reports only through it.
         */
        FullScreenContentCallback callback;

        @Override public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override public void show(Activity activity) {
            // The failure is posted rather than called, so it arrives only once the test idles the
            // main looper.
            new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToShowFullScreenContent(new AdError()));
        }
    }

    /**
     * Covers four ad fields in turn: MainActivity's detail and home interstitials, Sub_category's
     * interstitial and favsub's interstitialAd; each failing ad must end up null, and the tap's
     * destination must still start.
     */
    @Test
    public void anAdThatFailsToShowIsDroppedAndTheTapStillOpens() {
        MainActivity main = MainActivityTest.launch();
        ExpandableListView groups = main.findViewById(R.id.expandableListView);
        // Assigned after launch, so it replaces any ad loaded during setup.
        main.detailInterstitial = new AdThatFailsToShow();
        groups.getExpandableListAdapter().getChildView(0, 1, false, null, groups).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertOpens(main, Imageviewdetail.class, "Ohm's Law", "Basic Laws");
        assertNull(main.detailInterstitial);
        main.homeInterstitial = new AdThatFailsToShow();
        MainActivityTest.drawerItem(main, R.id.nav_home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(main.homeInterstitial);

        Sub_category sub = start(Sub_category.class, pair(Sub_category.class, "Electric Power", "Basic Laws"));
        sub.interstitial = new AdThatFailsToShow();
        ((ListView) sub.findViewById(R.id.sublistview)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertOpens(sub, Imageviewdetail.class, "Electric Power", "Basic Laws");
        assertNull(sub.interstitial);

        // favsub lists only stored favourites, so Ohm's Law is stored first to give it a row to
        // tap.
        start(Imageviewdetail.class, pair(Imageviewdetail.class, "Ohm's Law", "Basic Laws"))
                .findViewById(R.id.btn_fav).performClick();
        favsub favourites = start(favsub.class, pair(favsub.class, "Ohm's Law", "Basic Laws"));
        favourites.interstitialAd = new AdThatFailsToShow();
        ((ListView) favourites.findViewById(R.id.sublistview)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertOpens(favourites, favdetail.class, "Ohm's Law", "Basic Laws");
        assertNull(favourites.interstitialAd);
    }

    @Test
    public void aPairWithNoStoredRowOffersFav() {
        // With no stored row for the pair, both Imageviewdetail and newfavourite show btn_fav and
        // hide btn_unfav.
        assertTrue(favShown(start(Imageviewdetail.class, pair(Imageviewdetail.class, "Kirchhoff's Laws", "Basic Laws"))));
        assertTrue(favShown(start(newfavourite.class, pair(newfavourite.class, "Kirchhoff's Laws", "Basic Laws"))));
    }
}
