/*
 * Tests EditNameMeaning, the editor that the name meaning page starts from its edit button. It
 * shows one card per letter with the letter and a spinner preset to the word already chosen.
 * Changes go straight into NameMeaningPage's static chosenWords and chosenIndices lists, which the
 * page reads back once it gets the result. The second test checks the static getLetterNames lookup
 * for letters, the space and other characters.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.words.NameWordBank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditNameMeaningTest {

    @Test
    public void aCardPerLetterWithItsWordAndAChoiceShowsOnThePage() {
        NameMeaningPage page = NameMeaningPageTest.open("Al");
        page.findViewById(R.id.btn_edit).performClick();
        Intent edit = shadowOf(page).getNextStartedActivity();
        EditNameMeaning editor = Robolectric.buildActivity(EditNameMeaning.class, edit).setup().get();

        LinearLayout cards = editor.findViewById(R.id.ll_editmeaning);
        // "Al" has two letters, so there are two cards; each card's first child is a row holding
        // the label and then the spinner.
        assertEquals(2, cards.getChildCount());
        for (int i = 0; i < 2; i++) {
            ViewGroup row = (ViewGroup) ((ViewGroup) cards.getChildAt(i)).getChildAt(0);
            // For i = 0 the label must be "A -    ": the letter in upper case, a dash and the
            // padding exactly as the editor writes it.
            assertEquals("Al".substring(i, i + 1).toUpperCase() + " -    ", ((TextView) row.getChildAt(0)).getText().toString());
            assertEquals(NameMeaningPage.chosenWords.get(i), ((Spinner) row.getChildAt(1)).getSelectedItem());
        }

        // The second letter's spinner has view id 1, so the ids follow letter positions. The
        // assertions expect chosenIndices to hold that letter at index 2 while chosenWords holds
        // it at index 1, so the test checks both lists.
        Spinner second = editor.findViewById(1);
        // Adding 1 modulo the list length picks a different word and wraps at the end: with a list
        // of 10 and a current index of 9, other is 0.
        int other = (NameMeaningPage.chosenIndices.get(2) + 1) % NameWordBank.adjectivesL.length;
        second.setSelection(other);
        // The listener is called directly with the new position to run the editor's handling of
        // the choice now.
        second.getOnItemSelectedListener().onItemSelected(second, null, other, other);
        assertEquals(NameWordBank.adjectivesL[other], NameMeaningPage.chosenWords.get(1));
        assertEquals(other, (int) NameMeaningPage.chosenIndices.get(2));
        // Each choice already sets RESULT_OK, before submit is pressed.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        editor.findViewById(R.id.submit_ok).performClick();
        // The page's result is delivered by hand. The page then rebuilds meaning_text with one
        // line per letter, and the second line must hold the new word.
        shadowOf(page).receiveResult(edit, Activity.RESULT_OK, new Intent());
        String meaning = ((TextView) page.findViewById(R.id.meaning_text)).getText().toString();
        assertEquals(NameWordBank.adjectivesL[other], meaning.split("\n")[1]);
    }

    @Test
    public void letterListsIgnoreCaseTheSpaceSeparatesAndOtherCharactersHaveNone() {
        // Each of the 26 letters must give a list whose first word starts with that letter in
        // upper case, and both cases must give equal lists.
        for (char letter = 'a'; letter <= 'z'; letter++) {
            String[] words = EditNameMeaning.getLetterNames(String.valueOf(letter));
            assertEquals(Character.toUpperCase(letter), words[0].charAt(0));
            assertArrayEquals(words, EditNameMeaning.getLetterNames(String.valueOf(Character.toUpperCase(letter))));
        }
        assertArrayEquals(NameWordBank.separators, EditNameMeaning.getLetterNames(" "));
        // A character that is neither a letter nor the space gets null, not an empty list.
        assertNull(EditNameMeaning.getLetterNames("1"));
    }
}
