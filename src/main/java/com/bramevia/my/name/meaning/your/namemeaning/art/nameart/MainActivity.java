/*
 * Shows a two-page swiping screen, a name-entry page and a creations page, under a tab strip, with
 * a side drawer menu. onCreate reads the starting page from the launch intent's "position" extra,
 * fills the pager adapter, ties the tabs to it, styles both tab headers for that page and then
 * wires the drawer. Each later tab selection rebuilds both headers, so the chosen one shows in
 * white and the other in the unselected colour and icon. Drawer items switch pages, open store or
 * social pages, share text, start a feedback mail or send the user to the home screen.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.creations.CreationsFragment;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.creations.NameInputFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click and drawer-item listener, so it passes `this` to the open-drawer
 * button and to the navigation view.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    ImageView openDrawerButton;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    TextView enterNameTab, creationsTab;
    Toolbar toolbar;
    private ViewPager viewPager;
    /**
     * Holds the starting page index, read once in onCreate before setupTabs and setCurrentItem use
     * it. In setupTabs, 0 styles the name-entry tab as selected and any other value styles the
     * creations tab as selected.
     */
    int position;
    private TabLayout tabLayout;
    private Uri uri;
    Intent intent;
    /**
     * Keeps fragments and titles in two parallel lists that share an index, so addFragment is the
     * only way to add a page. Every page must be added before setAdapter, because getCount reads
     * the fragment list size.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // setupWithViewPager labels each tab from this title, taken at the same index as its
            // fragment.
            return titles.get(position);
        }
    }

    /**
     * The order of the addFragment calls fixes the page indexes: 0 is name entry and 1 is
     * creations. setCurrentItem, the tab-selection cases and the drawer items all rely on these
     * numbers.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new NameInputFragment(), "Enter Name");
        adapter.addFragment(new CreationsFragment(), "Creations");
        viewPager.setAdapter(adapter);
    }

    @SuppressLint({"SetTextI18n", "InflateParams"})
    private void setupTabs() {
        // Must run after setupWithViewPager has made the tabs, or getTabAt has no tab to return.
        // For position 0, "Enter Name" gets white text and editor_1 while "Creations" gets
        // tab_icon_color and creations2. Any other position swaps the colours and uses editor_2
        // and creations.
        if (position == 0) {
            // With a null parent, the inflated root's layout params are not applied, so padding
            // and the drawable gap are set in code below.
            enterNameTab = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_tab, null);
            enterNameTab.setText("Enter Name");
            enterNameTab.setTypeface(null, Typeface.BOLD);
            enterNameTab.setSingleLine();
            enterNameTab.setTextColor(getResources().getColor(R.color.white));
            enterNameTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.editor_1, 0, 0, 0);
            enterNameTab.setPadding(5,0,10,0);
            enterNameTab.setCompoundDrawablePadding(10);
            tabLayout.getTabAt(0).setCustomView(enterNameTab);

            creationsTab = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_tab, null);
            creationsTab.setText("Creations");
            creationsTab.setTextColor(getResources().getColor(R.color.tab_icon_color));
            creationsTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.creations2, 0, 0, 0);
            creationsTab.setPadding(5,0,10,0);
            creationsTab.setCompoundDrawablePadding(10);
            tabLayout.getTabAt(1).setCustomView(creationsTab);
        } else {
            enterNameTab = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_tab, null);
            enterNameTab.setText("Enter Name");
            enterNameTab.setTypeface(null, Typeface.BOLD);
            enterNameTab.setTextColor(getResources().getColor(R.color.tab_icon_color));
            enterNameTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.editor_2, 0, 0, 0);
            enterNameTab.setPadding(5,0,10,0);
            enterNameTab.setCompoundDrawablePadding(10);
            tabLayout.getTabAt(0).setCustomView(enterNameTab);

            creationsTab = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_tab, null);
            creationsTab.setText("Creations");
            creationsTab.setTextColor(getResources().getColor(R.color.white));
            creationsTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.creations, 0, 0, 0);
            creationsTab.setPadding(5,0,10,0);
            creationsTab.setCompoundDrawablePadding(10);
            tabLayout.getTabAt(1).setCustomView(creationsTab);
        }
    }

    private void setupNavigationView() {
        // Looks the drawer menu up again and repeats the listener and tint setup that onCreate
        // does on the field. A null tint list keeps the menu icons in their own colours.
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
    }
    /**
     * Builds a mail intent whose subject carries the app name and a device summary, so the user
     * does not have to type those details. Any exception while building or starting the chooser is
     * caught and shown as a short toast.
     */
    private void sendFeedback() {

        // The release is named by the VERSION_CODES field that holds this API level; fields are
        // not one per level in order (L and LOLLIPOP are both 21), so no index is used.
        String releaseName = "";
        for (java.lang.reflect.Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                // Each constant is read as a static int with a null receiver. A later match
                // overwrites an earlier one, so the last matching name in getFields order wins. A
                // field that fails to read is printed and skipped.
                if (field.getInt(null) == Build.VERSION.SDK_INT) releaseName = field.getName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // For example, manufacturer "m", model "x", release "9" and name "P" give "Model-m(x)", a
        // newline, then "Version-9(P)".
        String deviceInfo = "Model-" + Build.MANUFACTURER
                + "(" + Build.MODEL + ")"
                + "\nVersion-" + Build.VERSION.RELEASE
                + "(" + releaseName + ")";

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {
                    "feedback@apps.example"
            });
            intent.putExtra(
                    Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + "-\n" + deviceInfo);
            intent.putExtra(Intent.EXTRA_TEXT, "Please write your feedback  \u263a");
            intent.setType("text/html");
            // Limits the intent to a single mail app package instead of every app that accepts
            // ACTION_SEND.
            intent.setPackage("com.google.android.gm");
            startActivity(Intent.createChooser(intent, "Send mail"));
        } catch (Exception e) {

            Toast.makeText(this,"Request failed try again",Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Static helper that tests whether the social app's package is installed; getPackageInfo
     * throws when it is not. If installed, it returns an intent for the app's own page link.
     * Otherwise the exception path returns an intent for the web page address.
     */
    public static Intent openFacebook(Context context) {
        try {
            context.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://page/000000000000000"));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/ExampleAppsPage"));
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case R.id.homen:
                try {
                    drawerLayout.closeDrawer(GravityCompat.START);
                    // Page 0 is name entry. Moving the pager also selects the matching tab, which
                    // runs the header restyling added in onCreate.
                    viewPager.setCurrentItem(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.creations:
                try {
                    viewPager.setCurrentItem(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.like_nav:
                try {
                    startActivity(openFacebook(MainActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.share_nav:
                try {
                    String title = getString(R.string.share_title);
                    String textPrefix = getString(R.string.share_text_prefix);
                    String textContent = getString(R.string.share_text_content);
                    // Joins the prefix and content string resources into one plain-text body and
                    // offers a chooser titled with the activity's title.
                    Intent iShare = new Intent(Intent.ACTION_SEND);
                    iShare.setType("text/plain");
                    iShare.putExtra(Intent.EXTRA_SUBJECT, title);
                    iShare.putExtra(Intent.EXTRA_TEXT, textPrefix + textContent);
                    startActivity(Intent.createChooser(iShare, getTitle()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rate_nav:
                try {
                    // The market scheme needs a store app. If none handles it, startActivity
                    // throws ActivityNotFoundException, which the catch prints.
                    Uri uri = Uri.parse("market://details?id=com.bramevia.my.name.meaning.your.namemeaning.art.nameart");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                    goToMarket.setData(uri);
                    startActivity(goToMarket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.more_nav:
                try {
                    // This and the later store cases assign the uri field, while rate_nav uses a
                    // local variable.
                    uri = Uri.parse("market://search?q=pub:SampleApps&hl=en");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                    goToMarket.setData(uri);
                    startActivity(goToMarket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.applink4:
                try {
                    uri = Uri.parse("market://details?id=s.hd_live_wallpaper.birthday_greeting_cards_maker");
                    Intent goToMarket1 = new Intent(Intent.ACTION_VIEW);
                    goToMarket1.setData(uri);
                    startActivity(goToMarket1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.applink1:
                try {
                    uri = Uri.parse("market://details?id=com.sampleapps.name.photo.art.creation.photos.editor");
                    Intent goToMarket1 = new Intent(Intent.ACTION_VIEW);
                    goToMarket1.setData(uri);
                    startActivity(goToMarket1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.applink2:
                try {
                    uri = Uri.parse("market://details?id=sampleapps.maps_navigation.friends_mobile_location_tracker");
                    Intent goToMarket1 = new Intent(Intent.ACTION_VIEW);
                    goToMarket1.setData(uri);
                    startActivity(goToMarket1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.applink3:
                try {
                    uri = Uri.parse("market://details?id=com.sampleapps.nature.photo.editor.background.changer.eraser.nature.photo.frames");
                    Intent goToMarket1 = new Intent(Intent.ACTION_VIEW);
                    goToMarket1.setData(uri);
                    startActivity(goToMarket1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.feedback_nav:
                // No try block is needed here, because sendFeedback catches its own failures.
                sendFeedback();
                break;
            case R.id.exit: {
                // Starts the home screen instead of finishing, so this activity stays in the back
                // stack.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
        // Runs after every case, including default and unknown item ids.
        drawerLayout.closeDrawer(GravityCompat.START);
        // Returning false tells NavigationView not to mark the tapped item as selected.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Looks the drawer up again on each press. Back first closes an open drawer and finishes
        // the activity only when the drawer is already closed.
        drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.open_nav_drawer) {
            // Needs navigationView and drawerLayout, which onCreate assigns before it attaches
            // this listener to the button.
            drawerLayout.openDrawer(navigationView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_drawer);
        intent=getIntent();
        // Bundle.getInt returns 0 when the key is missing, which starts on the name-entry page.
        position = intent.getExtras().getInt("position");
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.viewpager);

        // The adapter must be set before setupWithViewPager, so that the two tabs are made from
        // its pages and titles.
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // The tab listener is only added further down, so the first tab styling comes from
        // setupTabs alone. This includes the setCurrentItem call just after it.
        setupTabs();
        viewPager.setCurrentItem(position);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        drawerLayout = findViewById(R.id.drawer_layout);
        openDrawerButton = findViewById(R.id.open_nav_drawer);

        setupNavigationView();
        openDrawerButton.setOnClickListener(this);

        // ViewPagerOnTabSelectedListener's own onTabSelected moves the pager to the tapped tab.
        // The override then rebuilds both headers for the new selection. Unselect and reselect
        // keep the default handling.
        tabLayout.addOnTabSelectedListener( new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                switch (tab.getPosition()) {
                    case 0: {
                        TextView enterNameTab = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_tab, null);
                        enterNameTab.setText(R.string.edit_name);
                        enterNameTab.setTypeface(null, Typeface.BOLD);
                        enterNameTab.setSingleLine();
                        enterNameTab.setTextColor(getResources().getColor(R.color.white));
                        enterNameTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.editor_1, 0, 0, 0);
                        // Content descriptions differ between the selected and unselected states,
                        // so accessibility services announce which tab is active.
                        enterNameTab.setContentDescription(getResources().getString(R.string.entername_icon));
                        enterNameTab.setPadding(5,0,10,0);
                        enterNameTab.setCompoundDrawablePadding(10);
                        // Detaches the tab's current header before the newly inflated one is
                        // attached.
                        tabLayout.getTabAt(0).setCustomView(null);
                        tabLayout.getTabAt(0).setCustomView(enterNameTab);

                        TextView creationsTab = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_tab, null);
                        creationsTab.setText(R.string.creations);
                        creationsTab.setTextColor(getResources().getColor(R.color.tab_icon_color));
                        creationsTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.creations2, 0, 0, 0);
                        creationsTab.setContentDescription(getResources().getString(R.string.Creation_unselect));
                        creationsTab.setPadding(5,0,10,0);
                        creationsTab.setCompoundDrawablePadding(10);
                        tabLayout.getTabAt(1).setCustomView(null);
                        tabLayout.getTabAt(1).setCustomView(creationsTab);
                        break;
                    }
                    case 1: {
                        TextView creationsTab = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_tab, null);

                        creationsTab.setText(R.string.creations);
                        creationsTab.setTypeface(null, Typeface.BOLD);
                        creationsTab.setTextColor(getResources().getColor(R.color.white));
                        creationsTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.creations, 0, 0, 0);
                        creationsTab.setContentDescription(getResources().getString(R.string.creation_select));
                        // Unlike case 0 and setupTabs, this header keeps the layout's own padding
                        // and uses a drawable gap of 1.
                        creationsTab.setCompoundDrawablePadding(1);
                        tabLayout.getTabAt(1).setCustomView(null);
                        tabLayout.getTabAt(1).setCustomView(creationsTab);

                        TextView enterNameTab = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_tab, null);
                        enterNameTab.setText(R.string.edit_name);
                        enterNameTab.setTextColor(getResources().getColor(R.color.tab_icon_color));
                        enterNameTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.editor_2, 0, 0, 0);
                        enterNameTab.setContentDescription(getResources().getString(R.string.enter_unselect));
                        tabLayout.getTabAt(0).setCustomView(null);
                        tabLayout.getTabAt(0).setCustomView(enterNameTab);
                        break;
                    }
                }
            }
        });
    }
}
