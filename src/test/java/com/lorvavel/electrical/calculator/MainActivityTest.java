/*
 * Robolectric tests that launch MainActivity through the package's launcher intent and then drive
 * its category list, navigation drawer, options menu, back handling and interstitial gating. Each
 * outcome is read from the intents the activity records instead of starting them. Reading one also
 * consumes it, so every action must be followed by exactly one read, in the same order. The static
 * helpers for launching, tapping drawer items, reading list titles and faking device state are
 * shared with the other test classes in this package.
 */
package com.lorvavel.electrical.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ui.PrivacyActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Takes the intent from the package manager's launcher entry and asserts that it names
     * MainActivity, so the manifest's launcher declaration is tested as well; setup then takes the
     * activity through creation to a resumed, visible state.
     */
    static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Fires the drawer item's action directly, with no flags, which reaches the NavigationView's
     * item-selected listener without opening the drawer or tapping a view.
     */
    static void drawerItem(MainActivity main, int id) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Builds a fresh group view from the adapter instead of reading an on-screen row, so it also
     * works for groups that are not laid out; the title is the listTitle TextView inside that
     * view.
     */
    static String groupTitle(ExpandableListView list, int group) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        return ((TextView) adapter.getGroupView(group, false, null, list).findViewById(R.id.listTitle)).getText().toString();
    }

    /**
     * Every child view is itself a TextView; the titles come back in adapter order, so each
     * asserted list also fixes the order within its group.
     */
    static List<String> childTitles(ExpandableListView list, int group) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> titles = new ArrayList<>();
        for (int child = 0; child < adapter.getChildrenCount(group); child++) {
            titles.add(((TextView) adapter.getChildView(group, child, false, null, list)).getText().toString());
        }
        return titles;
    }

    @Test
    public void launcherListsEachCategoryWithItsHeaders() {
        ExpandableListView list = launch().findViewById(R.id.expandableListView);

        // There are two categories, each listing its headers; a height and child count above zero
        // show that the list was measured and filled on screen, not just given an adapter.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Basic Laws", groupTitle(list, 0));
        assertEquals(Arrays.asList("Electric Power", "Ohm's Law"), childTitles(list, 0));
        assertEquals("Resistor Networks", groupTitle(list, 1));
        assertEquals(Arrays.asList("Parallel Resistors", "Series Resistors"), childTitles(list, 1));
        assertTrue(list.getHeight() > 0);
        assertTrue(list.getChildCount() > 0);
    }

    static final String PACKAGE = "com.lorvavel.electrical.calculator";
    /**
     * The web store page that the share text carries and that links fall back to when no store app
     * can handle them.
     */
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=" + PACKAGE;

    /**
     * Returns and removes the oldest intent the activity has started since the last call, or null
     * when there is none.
     */
    static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Sharing goes through a chooser that wraps the real intent in EXTRA_INTENT, and the
     * EXTRA_TEXT of that inner intent must be the store page.
     */
    static void assertShares(Activity screen) {
        Intent chooser = next(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(STORE_PAGE, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Only a browser is installed: no store app, no mail app, and unknown intents throw. */
    static void onlyABrowser() {
        // Only a VIEW intent for the web store page gets a resolving activity; with
        // checkActivities on, starting any other intent throws ActivityNotFoundException instead
        // of being recorded.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** Lets the drawer's slide end: a frame's computeScroll after its duration has passed. */
    static boolean drawerOpenOnceSettled(DrawerLayout drawer) {
        // Advancing the looper a full second lets the settle animation's time run out,
        // computeScroll then ends the slide, and the last idle runs the callbacks posted at its
        // end, so isDrawerOpen reads the final state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a ConnectivityManager check such as AdGate.isEnabled sees no
        // connection until the test ends.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /**
     * The drawer is opened once, and each item's action is followed by one read of the next
     * intent, so the recorded queue lines up with the assertions.
     */
    @Test
    public void drawerItemsDoTheirJobAndCloseTheDrawer() {
        MainActivity main = launch();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);

        drawerItem(main, R.id.nav_camera);
        // nav_camera both starts fav and closes the drawer, which is checked only after the slide
        // settles.
        assertFalse(drawerOpenOnceSettled(drawer));
        assertEquals(fav.class.getName(), next(main).getComponent().getClassName());
        drawerItem(main, R.id.nav_gallery);
        assertShares(main);
        drawerItem(main, R.id.nav_slideshow);
        // With the default package manager nothing is resolved, so the store-app intent for rating
        // is recorded as built.
        assertEquals("market://details?id=" + PACKAGE, next(main).getDataString());
        drawerItem(main, R.id.nav_send);
        assertEquals("mailto:feedback@mail.example?subject=" + PACKAGE, next(main).getDataString());
        drawerItem(main, R.id.nav_privacy);
        // The privacy intent is used to start a real PrivacyActivity, to check what it shows.
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, next(main)).setup().get();
        assertTrue(((TextView) privacy.findViewById(R.id.privacy_text)).getText().toString().startsWith("Privacy policy"));

        drawerItem(main, R.id.nav_home);
        // nav_home starts nothing synchronously; the MainActivity restart appears only after the
        // main looper runs its posted work.
        assertNull(next(main));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), next(main).getComponent().getClassName());
        // nav_logout is tried on a second instance, and it finishes that activity instead of
        // starting anything.
        MainActivity other = launch();
        drawerItem(other, R.id.nav_logout);
        assertTrue(other.isFinishing());
    }

    @Test
    public void withoutStoreOrMailAppLinksFallBackToTheWebPageAndFeedbackDoesNothing() {
        MainActivity main = launch();
        // This runs after launch, so setup ran with activity checks off, and only the later starts
        // are checked.
        onlyABrowser();

        drawerItem(main, R.id.nav_manage);
        // When no store app resolves, drawer nav_manage and options-menu nav_slideshow both open
        // the web store page.
        assertEquals(STORE_PAGE, next(main).getDataString());
        shadowOf(main).clickMenuItem(R.id.nav_slideshow);
        assertEquals(STORE_PAGE, next(main).getDataString());
        shadowOf(main).clickMenuItem(R.id.nav_send);
        // The mail start finds no resolver, yet the test gets no exception, so MainActivity
        // handles the failed start itself and records nothing.
        assertNull(next(main));
    }

    /**
     * Options-menu counterparts of the drawer's share, rate and feedback items, checked with the
     * default package manager so the store-app and mailto intents are recorded exactly as built.
     */
    @Test
    public void optionsMenuSharesRatesAndSendsFeedback() {
        MainActivity main = launch();

        shadowOf(main).clickMenuItem(R.id.nav_gallery);
        assertShares(main);
        shadowOf(main).clickMenuItem(R.id.nav_manage);
        assertEquals("market://details?id=" + PACKAGE, next(main).getDataString());
        shadowOf(main).clickMenuItem(R.id.nav_send);
        assertEquals("mailto:feedback@mail.example?subject=" + PACKAGE, next(main).getDataString());
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeExit() {
        MainActivity main = launch();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);

        // The first back press only closes the open drawer; the null dialog check shows that it
        // did not also prompt.
        main.onBackPressed();
        assertFalse(drawerOpenOnceSettled(drawer));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
        // Because the dialog is not cancelable, only its buttons can end it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Button clicks are handled through the main looper, so it must idle before isShowing and
        // isFinishing reflect the click.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineOrAfterPauseNoInterstitialIsLoadedAndATapOpensAtOnce() {
        // Built with the default intent; running pause, offline and resume in this order leaves
        // the resumed activity seeing no network.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause();
        offline();
        main.resume();
        ExpandableListView list = main.get().findViewById(R.id.expandableListView);

        // Child 1 of group 0 is Ohm's Law, and its intent is read without idling the looper, so
        // with no interstitial held it started at once.
        list.getExpandableListAdapter().getChildView(0, 1, false, null, list).performClick();
        Intent detail = next(main.get());
        assertEquals("Ohm's Law", detail.getStringExtra("strname"));
        // nav_home also restarts MainActivity immediately here, unlike the online case, where
        // idling is needed first.
        drawerItem(main.get(), R.id.nav_home);
        assertEquals(MainActivity.class.getName(), next(main.get()).getComponent().getClassName());
    }
}
