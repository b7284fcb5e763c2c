/*
 * Tests MainActivity's two tabs and its navigation drawer. open() builds the activity with a
 * "position" extra that picks the starting tab, and the other test classes reuse it.
 * assertSelected checks tab labels, text colors and the ViewPager page together, because both
 * custom tab views must be restyled on every change. pick() drives the drawer through opening,
 * choosing an item and closing, then returns whatever activity the item started.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import static com.bramevia.my.name.meaning.your.namemeaning.art.nameart.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Position 0 opens Enter Name and 1 opens Creations.
     */
    static MainActivity open(int position) {
        Intent intent = new Intent().putExtra("position", position);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static TextView tab(MainActivity main, int index) {
        // The tabs use custom TextViews, so text, color and content description are read from
        // getCustomView and not from the tab itself.
        return (TextView) ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(index).getCustomView();
    }

    private static void assertSelected(MainActivity main, int selected) {
        // The selected tab's text must be white and the other's tab_icon_color. Both tabs are
        // checked each time, so a stale color left on the tab just deselected is caught.
        int white = ContextCompat.getColor(main, R.color.white);
        int dim = ContextCompat.getColor(main, R.color.tab_icon_color);
        assertEquals("Enter Name", tab(main, 0).getText().toString());
        assertEquals("Creations", tab(main, 1).getText().toString());
        assertEquals(selected == 0 ? white : dim, tab(main, 0).getCurrentTextColor());
        assertEquals(selected == 1 ? white : dim, tab(main, 1).getCurrentTextColor());
        assertEquals(selected, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void tabsAreStyledForTheStartPageAndRestyledOnEachChange() {
        MainActivity main = open(0);
        assertSelected(main, 0);

        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        assertSelected(main, 1);
        // The content descriptions switch with the selection too: creation_select when Creations
        // is chosen and entername_icon when Enter Name is.
        assertEquals(main.getString(R.string.creation_select), tab(main, 1).getContentDescription());
        tabs.getTabAt(0).select();
        assertSelected(main, 0);
        assertEquals(main.getString(R.string.entername_icon), tab(main, 0).getContentDescription());

        // Starting at position 1 must style the tabs the same way a selection change does.
        assertSelected(open(1), 1);
    }

    /** Opens the drawer, picks the item and returns what it started; the drawer is closed again. */
    private static Intent pick(MainActivity main, int itemId) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.open_nav_drawer).performClick();
        // settle runs after each drawer action so that the open and closed checks see the drawer
        // at rest.
        settle(main);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The activity's item listener is called directly with the menu item instead of tapping a
        // view in the menu.
        main.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        settle(main);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        return shadowOf(main).getNextStartedActivity();
    }

    private static String link(MainActivity main, int itemId) {
        Intent intent = pick(main, itemId);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void drawerItemsDoWhatTheySayAndCloseTheDrawer() {
        MainActivity main = open(0);
        ViewPager pager = main.findViewById(R.id.viewpager);

        // Creations and Home only switch the pager page, to 1 and to 0.
        pick(main, R.id.creations);
        assertEquals(1, pager.getCurrentItem());
        pick(main, R.id.homen);
        assertEquals(0, pager.getCurrentItem());

        assertEquals("https://www.facebook.com/ExampleAppsPage", link(main, R.id.like_nav));
        // Link items start ACTION_VIEW intents; the rate link is built from the app's own package
        // name.
        assertEquals("market://details?id=" + main.getPackageName(), link(main, R.id.rate_nav));
        assertEquals("market://search?q=pub:SampleApps&hl=en", link(main, R.id.more_nav));
        assertTrue(link(main, R.id.applink1).startsWith("market://details?id=com.sampleapps.name.photo"));
        assertTrue(link(main, R.id.applink2).startsWith("market://details?id=sampleapps.maps_navigation"));
        assertTrue(link(main, R.id.applink3).startsWith("market://details?id=com.sampleapps.nature"));
        assertTrue(link(main, R.id.applink4).startsWith("market://details?id=s.hd_live_wallpaper.birthday"));

        // Share and feedback start choosers, so the real intent is read from EXTRA_INTENT. The
        // share text is the two string resources joined with no separator.
        Intent share = pick(main, R.id.share_nav).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(main.getString(R.string.share_text_prefix) + main.getString(R.string.share_text_content),
                share.getStringExtra(Intent.EXTRA_TEXT));

        // The feedback mail is sent to one fixed mail app package with a single fixed address.
        Intent mail = pick(main, R.id.feedback_nav).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.google.android.gm", mail.getPackage());
        assertEquals("feedback@apps.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Exit starts the home screen.
        Intent home = pick(main, R.id.exit);
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
