/*
 * Robolectric tests of NameMeaningPage, the screen that draws a name as art with one word per
 * letter. The helpers open the page with a name and lay out its shared tool list, so that a tool
 * can be shown and one of its items tapped. They also read back drawable resource ids from the
 * background and from the stickers on the art. The tests check the words chosen for the name, each
 * tool's effect on the art, the picture and gradient highlights, and stickers returned from
 * Sticker_Selection. Saving is checked as well: each save writes a new file into the creations
 * folder and starts PhotoShare.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.c.FontAdapter;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.creations.CreationsFragment;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.stickers_activity.Sticker_Selection;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.words.NameWordBank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NameMeaningPageTest {

    static NameMeaningPage open(String name) {
        // The name goes under "result", the extra that the name form fills.
        return Robolectric.buildActivity(NameMeaningPage.class, new Intent().putExtra("result", name)).setup().get();
    }

    /** The laid-out item view at position of the tool list that shows. */
    static ViewGroup item(NameMeaningPage page, int position) {
        RecyclerView list = page.findViewById(R.id.tool_list);
        // Without a measure and a layout, RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition returns null. Only items that fit in the 1000 by 200
        // bounds get a holder.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 200);
        return (ViewGroup) list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Shows a tool and taps its item at position. */
    static void pick(NameMeaningPage page, int toolButton, int position) {
        // The tool button must be tapped first, because it loads that tool's items into the list.
        page.findViewById(toolButton).performClick();
        findClickable(item(page, position)).performClick();
    }

    /**
     * Looks only at direct children of the item and returns the first one that has a click
     * listener.
     */
    private static android.view.View findClickable(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child.hasOnClickListeners()) {
                return child;
            }
        }
        throw new AssertionError("no tappable view in the item");
    }

    private static int backgroundRes(NameMeaningPage page) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so tests compare
        // it with R.drawable ids.
        return shadowOf(((ImageView) page.findViewById(R.id.art_background)).getDrawable()).getCreatedFromResId();
    }

    /** The drawable ids of the stickers on the art, in the order they were added. */
    static int[] stickersOnArt(NameMeaningPage page) {
        // The first two children of the art layout are not stickers. Stickers are read from index
        // 2 onward, and the array is empty when there are exactly two children.
        FrameLayout art = page.findViewById(R.id.art_layout);
        int[] stickers = new int[art.getChildCount() - 2];
        for (int i = 2; i < art.getChildCount(); i++) {
            stickers[i - 2] = shadowOf(((ImageView) art.getChildAt(i)).getDrawable()).getCreatedFromResId();
        }
        return stickers;
    }

    @Test
    public void showsTheNameWithOneWordPerLetter() {
        NameMeaningPage page = open("Pri ya");

        assertEquals("Pri ya", ((TextView) page.findViewById(R.id.name_text)).getText().toString());
        // "Pri ya" has six characters, so there are six words. The letter arrays have seven
        // entries, and the character at i sits at i + 1.
        assertEquals(6, NameMeaningPage.chosenWords.size());
        assertEquals(7, NameMeaningPage.nameLetters.length);
        assertEquals(7, NameMeaningPage.chosenIndices.size());
        for (int i = 0; i < 6; i++) {
            String[] words = EditNameMeaning.getLetterNames(NameMeaningPage.nameLetters[i + 1]);
            assertEquals(words[NameMeaningPage.chosenIndices.get(i + 1)], NameMeaningPage.chosenWords.get(i));
            assertEquals("Pri ya".substring(i, i + 1).toUpperCase(), NameMeaningPage.nameLetters[i + 1]);
        }
        // The space at index 3 gets a single space as its word rather than a dictionary word.
        assertEquals(" ", NameMeaningPage.chosenWords.get(3));
        // The last letter, "a", takes its word from the A adjectives.
        assertTrue(Arrays.asList(NameWordBank.adjectivesA).contains(NameMeaningPage.chosenWords.get(5)));
        // The meaning text is the chosen words, one per line.
        assertEquals(String.join("\n", NameMeaningPage.chosenWords),
                ((TextView) page.findViewById(R.id.meaning_text)).getText().toString());
    }

    @Test
    public void backgroundGradientFontColourAndStickerChangeTheArt() {
        NameMeaningPage page = open("Ann");
        TextView name = page.findViewById(R.id.name_text);

        // Each tool maps a tapped position to its own drawable, as these assertions pin down.
        // Picture 2 gives bg3, and gradient 1 gives gradient3.
        pick(page, R.id.btn_background, 2);
        assertEquals(R.drawable.bg3, backgroundRes(page));

        pick(page, R.id.btn_gradient, 1);
        assertEquals(R.drawable.gradient3, backgroundRes(page));

        pick(page, R.id.btn_font, 3);
        Typeface font = FontAdapter.fontTypefaces[3];
        assertEquals(font, name.getTypeface());

        page.findViewById(R.id.btn_color).performClick();
        SeekBarColorPicker colors = page.findViewById(R.id.color_picker);
        // Progress 300 on the colour bar must set the name's colour to exactly argb 255, 0, 44,
        // 211.
        colors.onProgressChanged(colors, 300, true);
        assertEquals(Color.argb(255, 0, 44, 211), name.getCurrentTextColor());

        // Sticker item 6 adds sticker_star as the first sticker on the art.
        pick(page, R.id.btn_sticker, 6);
        assertEquals(R.drawable.sticker_star, stickersOnArt(page)[0]);
    }

    /**
     * The card's background colour marks the highlight: transparent means the gradient is not the
     * picked one.
     */
    private static int gradientCardColour(NameMeaningPage page, int position) {
        CardView card = item(page, position).findViewById(R.id.cardview_recycler_gradient);
        return card.getCardBackgroundColor().getDefaultColor();
    }

    @Test
    public void aPictureTakesTheHighlightFromThePickedGradient() {
        NameMeaningPage page = open("Ann");
        pick(page, R.id.btn_gradient, 1);
        assertNotEquals(Color.TRANSPARENT, gradientCardColour(page, 1));

        // After a picture is picked, reopening the gradient list must show no gradient
        // highlighted, and backgroundPicked must read 0.
        pick(page, R.id.btn_background, 1);
        page.findViewById(R.id.btn_gradient).performClick();
        assertEquals(Color.TRANSPARENT, gradientCardColour(page, 1));
        assertEquals(0, NameMeaningPage.backgroundPicked);
    }

    @Test
    public void aPictureTapTellsWhichPictureWasHighlightedUntilThen() {
        NameMeaningPage page = open("Ann");
        final int[] previous = new int[1];
        // The page's listener is replaced here; the new one only records the third argument.
        page.imageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int previousPosition) {
                previous[0] = previousPosition;
            }
        });

        pick(page, R.id.btn_background, 2);
        // On the first tap, the previous highlight reported is position 0.
        assertEquals(0, previous[0]);
        pick(page, R.id.btn_background, 1);
        assertEquals(2, previous[0]);
    }

    @Test
    public void stickerFromThePickerLandsOnTheArt() {
        NameMeaningPage page = open("Ann");
        page.findViewById(R.id.btn_sticker).performClick();
        page.findViewById(R.id.more_stickers).performClick();
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(Sticker_Selection.class.getName(), picker.getComponent().getClassName());

        // Two RESULT_OK replies add two stickers, "All" 4 as a flower and "Sky" 1 as a moon. The
        // cancelled reply has no data and must add nothing, so there are still two.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("type", "All").putExtra("position", 4));
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("type", "Sky").putExtra("position", 1));
        shadowOf(page).receiveResult(picker, Activity.RESULT_CANCELED, null);

        assertEquals(R.drawable.sticker_flower, stickersOnArt(page)[0]);
        assertEquals(R.drawable.sticker_moon, stickersOnArt(page)[1]);
        assertEquals(2, stickersOnArt(page).length);
    }

    @Test
    public void saveWritesTheImageListsItAndOpensPhotoShare() {
        NameMeaningPage page = open("Ann");
        // One tap must write the image, add its path to CreationsFragment.filePaths, and start
        // PhotoShare with that path under "temp".
        page.findViewById(R.id.btn_save).performClick();

        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(PhotoShare.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("temp"));
        assertTrue(saved.length() > 0);
        assertEquals(NameMeaningPage.getCreationsFolder(page), saved.getParentFile());
        assertTrue(CreationsFragment.filePaths.contains(saved.getAbsolutePath()));

        page.findViewById(R.id.btn_save).performClick();
        File second = new File(shadowOf(page).getNextStartedActivity().getStringExtra("temp"));
        // A second save must produce a new file, not overwrite the first.
        assertNotEquals(saved, second);
    }
}
