/*
 * Robolectric tests of Sticker_Selection. It shows one tab per StickerData category, and each
 * tab's pager page is a StickerListFragment with a sticker grid. The helpers show a page, lay out
 * its grid at a fixed size, read the names of the cells and tap a cell the way a finger would.
 * Every tap must finish the picker with RESULT_OK, the category name and the sticker's index. The
 * index is counted among all of the category's stickers, even when a search has filtered the grid.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import static com.bramevia.my.name.meaning.your.namemeaning.art.nameart.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.stickers_activity.PlainGridAdapter;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.stickers_activity.StickerListFragment;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.stickers_activity.Sticker_Selection;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerSelectionTest {

    private static Sticker_Selection open() {
        return Robolectric.buildActivity(Sticker_Selection.class).setup().get();
    }

    /** The page of one category, shown. */
    private static View page(Sticker_Selection picker, int category) {
        ((ViewPager) picker.findViewById(R.id.pager)).setCurrentItem(category);
        idle(100);
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            // A page is matched by the "position" argument it was made with, not by its place in
            // the fragment list.
            if (fragment instanceof StickerListFragment && fragment.getArguments().getInt("position") == category) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + category);
    }

    private static RecyclerView grid(View page) {
        RecyclerView grid = page.findViewById(R.id.recyclerview_stickers);
        // The exact 600 by 2000 size makes the grid create its visible cells; getChildCount counts
        // only those laid-out cells.
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 600, 2000);
        return grid;
    }

    private static String[] names(RecyclerView grid) {
        String[] names = new String[grid.getChildCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) grid.getChildAt(i).findViewById(R.id.tvSmallThemeName2)).getText().toString();
        }
        return names;
    }

    /** A finger's tap on a child of the grid, as the touch listener sees it. */
    private static void tap(RecyclerView grid, int child) {
        View cell = grid.getChildAt(child);
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the cell's centre, 50 ms apart, sent to the grid itself so that its
        // touch listener sees a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void assertReturned(Sticker_Selection picker, String type, int position) {
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(type, result.getStringExtra("type"));
        assertEquals(position, result.getIntExtra("position", -1));
    }

    @Test
    public void aTabPerCategory() {
        Sticker_Selection picker = open();
        TabLayout tabs = picker.findViewById(R.id.tablayout);

        // There is one tab per category name, and each tab's custom view shows that name.
        assertEquals(StickerData.categoryNames.length, tabs.getTabCount());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            assertEquals(StickerData.categoryNames[i], ((TextView) tabs.getTabAt(i).getCustomView()).getText().toString());
        }
        tabs.getTabAt(2).select();
        // Selecting tab 2 must show "Nature" in the title above the pager.
        assertEquals("Nature", ((TextView) picker.findViewById(R.id.sticker_text)).getText().toString());
    }

    @Test
    public void searchFiltersTheStickersAndATapReturnsItsIndexAmongAll() {
        Sticker_Selection picker = open();
        View all = page(picker, 0);
        EditText search = all.findViewById(R.id.searchview_stickers);
        TextView empty = all.findViewById(R.id.emptytext);
        // The pager has made page 1 after page 0; the keyboard still goes to page 0's field.
        assertSame(search, StickerListFragment.searchField);

        search.setText("xyz");
        // With no match, the grid has no cells and the empty message shows.
        assertEquals(0, grid(all).getChildCount());
        assertEquals(View.VISIBLE, empty.getVisibility());

        search.setText("S");
        // Searching "S" must leave exactly Rose, Star and Sun, in that order, and hide the empty
        // message.
        assertArrayEquals(new String[]{"Rose", "Star", "Sun"}, names(grid(all)));
        assertEquals(View.GONE, empty.getVisibility());

        tap(grid(all), 1);
        // Cell 1 of the filtered grid is Star, but the picker returns 6, Star's index among all
        // stickers.
        assertReturned(picker, "All", 6);
    }

    @Test
    public void aTapInACategoryReturnsItsIndexInThatCategory() {
        Sticker_Selection picker = open();
        RecyclerView sky = grid(page(picker, 3));

        // A category page uses the plain grid adapter, and the Sky category has three stickers.
        assertTrue(sky.getAdapter() instanceof PlainGridAdapter);
        assertEquals(3, sky.getAdapter().getItemCount());
        sky.getChildAt(2).findViewById(R.id.iv_recycle).performClick();
        assertReturned(picker, "Sky", 2);
        // The page that receives the result maps "Sky" and 2 to sticker_sun.
        assertEquals(R.drawable.sticker_sun, NameMeaningPage.stickerFor("Sky", 2));
    }
}
