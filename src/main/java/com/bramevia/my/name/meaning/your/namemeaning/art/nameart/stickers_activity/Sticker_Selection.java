/*
 * Hosts the sticker picker: a ViewPager with one StickerListFragment per StickerData category, and
 * a TabLayout whose tabs use custom text views with icons. The selected tab gets the selected
 * icon, larger bold text and a highlight color. The other tabs get the unselected icon and a muted
 * color, and a title text shows the current category. The search button jumps to page 0 and opens
 * the keyboard on the search field that page publishes through a static field; moving to any later
 * page hides that field and the keyboard.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart.stickers_activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.R;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.StickerData;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class Sticker_Selection extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    RelativeLayout backButton;
    CardView toolbar;
    private TextView tabView;
    private TextView selectedTabView;
    private TextView unselectedTabView;
    TextView stickerText;
    RelativeLayout searchButton;
    ImageView searchIcon;

    /**
     * Each fragment gets its category index under "position", which StickerListFragment reads back
     * as its category; fragments and titles are added in the same order, so page i matches
     * categoryNames[i].
     */
    private void setupPager(ViewPager viewPager) {
        StickerPagerAdapter adapter = new StickerPagerAdapter(getSupportFragmentManager());

        for (int i = 0; i<StickerData.categoryNames.length; i++) {
            StickerListFragment fragment = new StickerListFragment();
            Bundle arg = new Bundle();
            arg.putInt("position", i);
            fragment.setArguments(arg);
            adapter.addFragment(fragment, StickerData.categoryNames[i]);
        }

      viewPager.setAdapter(adapter);
    }


    /**
     * Uses the static field set by the page 0 fragment, so that page's view must already exist.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(StickerListFragment.searchField.getWindowToken(),
                0);
    }

    public void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(StickerListFragment.searchField, InputMethodManager.SHOW_IMPLICIT);

    }





    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity);

        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.pager);


        stickerText = findViewById(R.id.sticker_text);

        // The link is made before the adapter is set, and the TabLayout builds its tabs when
        // setupPager installs the adapter; the custom-view loop below needs those tabs.
        tabLayout.setupWithViewPager(viewPager);
        // A zero-height indicator hides the stock underline, so selection shows only through the
        // custom views.
        tabLayout.setSelectedTabIndicatorHeight(0);

        toolbar = findViewById(R.id.toolbar_stickers);

        backButton = findViewById(R.id.back_frames);
        searchButton = findViewById(R.id.search_frames);
        searchIcon = findViewById(R.id.search_iv);
        setupPager(viewPager);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Search exists only on page 0, so the pager switches there first.
                viewPager.setCurrentItem(0);
                StickerListFragment.searchField.setVisibility(View.VISIBLE);
                StickerListFragment.searchField.setFocusable(true);
                // The field gets focus before showKeyboard, since showSoftInput acts on the
                // focused view.
                StickerListFragment.searchField.requestFocus();
                showKeyboard();
            }
        });

        // Gives every tab a fresh custom view at start: tab 0 in the selected style, since the
        // pager opens on page 0, and the rest in the unselected style.
        for (int i = 0; i<StickerData.categoryNames.length; i++) {
            if (i == 0) {
                tabView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                tabView.setText(StickerData.categoryNames[0]);
                stickerText.setText(StickerData.categoryNames[0]);
                tabView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, StickerData.selectedIcons[i], 0, 0);
                tabView.setTextColor(Color.parseColor("#00BCD4"));
                tabView.setTextSize(15);
                tabView.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));

            }
            else {
                tabView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                tabView.setText(StickerData.categoryNames[i]);
                System.out.println("sticketttttttt    "+StickerData.categoryNames[i]);
                tabView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, StickerData.unselectedIcons[i], 0, 0);
                tabView.setTextColor(Color.parseColor("#A5DAD5"));
                tabView.setTextSize(12);
            }

            tabLayout.getTabAt(i).setCustomView(null);
            tabLayout.getTabAt(i).setCustomView(tabView);
        }

        // Extending ViewPagerOnTabSelectedListener keeps the stock tab-to-page switching, done by
        // the super calls, and adds restyling on top.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                int position = tab.getPosition();
                System.out.println("tabselllllllllll ");

                // Find the tab at this position to update its image and text
                selectedTabView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                // Finds the selected position and replaces that tab's custom view with a newly
                // inflated one in the selected style; break stops at the first match.
                for (int i = 0; i <= StickerData.categoryNames.length; i++) {
                    if (position == i) {
                        selectedTabView.setText(StickerData.categoryNames[i]);
                        stickerText.setText(StickerData.categoryNames[i]);

                        selectedTabView.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
                        selectedTabView.setTextSize(15);
                        selectedTabView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, StickerData.selectedIcons[i], 0, 0);
                        selectedTabView.setTextColor(Color.parseColor("#00BCD4"));

                        tabLayout.getTabAt(i).setCustomView(null);
                        tabLayout.getTabAt(i).setCustomView(selectedTabView);
                        break;
                    }

                }
                // Leaving page 0 hides its search field and closes the keyboard.
                if (position > 0) {
                    StickerListFragment.searchField.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                int position = tab.getPosition();

                // Find the tab at this position to update its image and text
                unselectedTabView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                // Restores the unselected icon, size and color on the tab being left, using a
                // newly inflated view.
                for (int i = 0; i <= StickerData.categoryNames.length; i++) {
                    if (position == i) {
                        unselectedTabView.setText(StickerData.categoryNames[i]);
                        unselectedTabView.setTextSize(12);
                        unselectedTabView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, StickerData.unselectedIcons[i], 0, 0);
                        unselectedTabView.setTextColor(Color.parseColor("#A5DAD5"));

                        tabLayout.getTabAt(i).setCustomView(null);
                        tabLayout.getTabAt(i).setCustomView(unselectedTabView);
                        break;
                    }

                }
            }
        });
    }




    /**
     * Pager adapter backed by two parallel lists filled through addFragment; getItem returns the
     * stored instance, so each fragment keeps the arguments set in setupPager.
     */
    public class StickerPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private List<String> titles;


        StickerPagerAdapter(FragmentManager manager) {
            super(manager);

            this.fragments = new ArrayList<>();
            this.titles = new ArrayList<>();

        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }


        void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public int getCount() { return this.fragments.size(); }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }
    }
}
