/*
 * Lets the user change, one letter at a time, the word chosen for each letter of a name, by
 * reading and writing the static lists held in NameMeaningPage. onCreate sizes the scroll area,
 * creates the shared layoutParams field and then calls buildNameCards, which adds one coloured
 * card per entry in chosenWords, each holding the letter and a Spinner of candidate words for it.
 * Each spinner's id is its card index, and onItemSelected uses that id to write the picked word
 * and position back into the shared lists and to mark the result as RESULT_OK. Entry i of
 * chosenWords pairs with entry i + 1 of nameLetters and chosenIndices. Submit, the toolbar up
 * arrow and back all close the screen with the same slide animation, and a banner ad is loaded
 * only when a network is available.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.words.NameWordBank;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class EditNameMeaning extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    Toolbar toolbar;
    /**
     * Vertical container that receives one CardView per name letter from buildNameCards.
     */
    LinearLayout nameContainer;
    Button submitButton;
    /**
     * Created in onCreate before buildNameCards runs; buildNameCards calls setMargins on it, so it
     * must not be null by then.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Replaced on every loop pass, so after buildNameCards it holds only the last card's adapter.
     */
    ArrayAdapter adapter;
    ScrollView scrollView;
    /**
     * Holds the text of the most recent spinner selection from any card.
     */
    String selectedName;
    RelativeLayout spinnerLayout;

    /**
     * Upper-cases the letter, so "a" and "A" return the same word array, and a single space
     * returns the separators array; any other string, such as a digit or a two-character string,
     * falls through to null, and a null argument throws a NullPointerException at toUpperCase.
     */
    public static String[] getLetterNames(String letter) {
        switch (letter.toUpperCase()) {
            case "A":
                return NameWordBank.adjectivesA;
            case "B":
                return NameWordBank.adjectivesB;
            case "C":
                return NameWordBank.adjectivesC;
            case "D":
                return NameWordBank.adjectivesD;
            case "E":
                return NameWordBank.adjectivesE;
            case "F":
                return NameWordBank.adjectivesF;
            case "G":
                return NameWordBank.adjectivesG;
            case "H":
                return NameWordBank.adjectivesH;
            case "I":
                return NameWordBank.adjectivesI;
            case "J":
                return NameWordBank.adjectivesJ;
            case "K":
                return NameWordBank.adjectivesK;
            case "L":
                return NameWordBank.adjectivesL;
            case "M":
                return NameWordBank.adjectivesM;
            case "N":
                return NameWordBank.adjectivesN;
            case "O":
                return NameWordBank.adjectivesO;
            case "P":
                return NameWordBank.adjectivesP;
            case "Q":
                return NameWordBank.adjectivesQ;
            case "R":
                return NameWordBank.adjectivesR;
            case "S":
                return NameWordBank.adjectivesS;
            case "T":
                return NameWordBank.adjectivesT;
            case "U":
                return NameWordBank.adjectivesU;
            case "V":
                return NameWordBank.adjectivesV;
            case "W":
                return NameWordBank.adjectivesW;
            case "X":
                return NameWordBank.adjectivesX;
            case "Y":
                return NameWordBank.adjectivesY;
            case "Z":
                return NameWordBank.adjectivesZ;
            case " ":
                return NameWordBank.separators;
        }
        return null;
    }


    @SuppressLint("SetTextI18n")
    public void buildNameCards() {

        // Outer card parameters: full width, content height, with a 5-pixel top margin that
        // separates each card from the one above.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams1.setMargins(0, 5, 0, 0);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // With a weight sum of 3 on the row, the title gets weight 2 and the spinner weight 1.
        layoutParams3.weight = 2;
        layoutParams4.weight = 1;


        // Walks every chosen word in order, so the card count equals chosenWords.size() and an
        // empty list adds no cards.
        for (int i = 0; i < NameMeaningPage.chosenWords.size(); ) {

            Random rand = new Random();

            // Each channel is drawn from 0 to 249 at alpha 250, so every card gets a nearly opaque
            // random colour.
            int colorRand = Color.argb(250, rand.nextInt(250), rand.nextInt(250), rand.nextInt(250));

            CardView cardView = new CardView(this);
            cardView.setLayoutParams(layoutParams1);
            cardView.setCardBackgroundColor(colorRand);


            LinearLayout nameLayout = new LinearLayout(this);
            nameLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            nameLayout.setWeightSum(3);
            nameLayout.setLayoutParams(layoutParams2);


            nameLayout.setOrientation(LinearLayout.HORIZONTAL);
            TextView title = new TextView(this);
            title.setLayoutParams(layoutParams3);
            layoutParams.setMargins(3, 3, 3, 3);
            title.setTextSize(23);
            title.setTextColor(Color.WHITE);
            title.setGravity(Gravity.CENTER);
            // Letters are read one position ahead of the card index: card 0 shows nameLetters[1],
            // card 1 shows nameLetters[2], and so on.
            title.setText(NameMeaningPage.nameLetters[i + 1] + " -    ");
            String letter = NameMeaningPage.nameLetters[i + 1];
            System.out.println("edittttttttt  " + letter);
            title.setPadding(2, 2, 2, 2);
            Spinner spinner = new Spinner(this);
            spinner.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            System.out.println("sssssssss  " + spinner);
            // The card index becomes the spinner id, which onItemSelected reads back to know which
            // word to replace.
            spinner.setId(i);
            spinner.setLayoutParams(layoutParams4);
            spinner.setGravity(Gravity.CENTER);
            // The stored position of the current word in this letter's array, with the same
            // one-ahead offset as nameLetters.
            int compare = NameMeaningPage.chosenIndices.get(i + 1);
            System.out.println("compare       " + compare);
            // Tint the popup background with a matrix derived from the card colour
            float[] colorTransform = {
                    0, 0, 0, 0, ((colorRand & 0xFFF000) / 65535),
                    0, 0, 0, 0, ((colorRand & 0xFF00) / 255),
                    0, 0, 0, 0, (colorRand & 0xFF),
                    0, 0, 0, 1, 0};

            // In this matrix each RGB row has zeros in its first four columns, so a pixel's output
            // colour comes only from the fifth, constant column, while the last row passes alpha
            // through unchanged.
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
                    colorTransform);

            Drawable popupBackground = getResources().getDrawable(R.drawable.gradient1);
            popupBackground.setColorFilter(colorFilter);

            spinner.setPopupBackgroundDrawable(popupBackground);
            // The spinner lists every word the word bank holds for this card's letter.
            adapter = new ArrayAdapter<>(this, R.layout.spinner_layout, getLetterNames(NameMeaningPage.nameLetters[i + 1]));
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(this);
            // The listener is attached before this call, so any callback for this initial
            // selection writes the current word back to the same index.
            spinner.setSelection(compare);


            nameLayout.addView(title);
            nameLayout.addView(spinner);

            nameContainer.addView(cardView);
            cardView.addView(nameLayout);


            i++;


        }


    }

    /**
     * Adds a fresh AdView to the banner frame and requests an adaptive banner sized to the full
     * screen width.
     */
    public void loadBannerAd() {

        FrameLayout adContainerView = findViewById(R.id.add_bannerlayout);
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainerView.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // Adaptive banner sizes take a width in dp, so pixels are divided by density: 1080 px at
        // density 3.0 gives 360 dp.
        int adWidth = (int) (adWidthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        // The size is set before loadAd because the request is sized from it.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Applied after super so back uses the same slide animation as submit and the up arrow.
        overridePendingTransition(R.anim.to_left, R.anim.to_right);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the submit button is registered with this listener in onCreate, so this is the one
        // click that closes the screen.
        if (id == R.id.submit_ok) {
            finish();
            overridePendingTransition(R.anim.to_left, R.anim.to_right);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_meaning);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        toolbar = findViewById(R.id.toolbar2);
        scrollView = findViewById(R.id.scrollView);
        nameContainer = findViewById(R.id.ll_editmeaning);
        submitButton = findViewById(R.id.submit_ok);
        spinnerLayout = findViewById(R.id.spiner_l);

        // Fixes the spinner area's height at 70% of the screen height: on a 2000-pixel-high screen
        // it becomes 1400 pixels.
        ViewGroup.LayoutParams params = spinnerLayout.getLayoutParams();
        double val = (displayMetrics.heightPixels * 0.7);
        params.height = (int) val;

        submitButton.setOnClickListener(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Edit Name Meaning");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // Runs after the views are found and layoutParams is created, because buildNameCards
        // depends on both.
        buildNameCards();
        RelativeLayout adLayout = findViewById(R.id.ad_lay);
        // Without a network no ad is requested and the ad area is removed from the layout.
        if (isNetworkAvailable()) {
            loadBannerAd();
        } else
            adLayout.setVisibility(View.GONE);

    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        selectedName = adapterView.getSelectedItem().toString();
        System.out.println("thissss issss");
        System.out.println("edit   " + selectedName);
        // The id is the card index set in buildNameCards.
        int spinnerId = adapterView.getId();
        System.out.println("gggggkkk    " + position + " id    " + spinnerId + "  namesssss    " + selectedName);
        // Checks that the id is within chosenWords before any write, so a view id outside that
        // range changes nothing.
        if (spinnerId < NameMeaningPage.chosenWords.size()) {
            // chosenIndices keeps the one-ahead offset, so card 0's position is stored at index 1,
            // while its word goes to chosenWords index 0.
            NameMeaningPage.chosenIndices.set((spinnerId + 1), position);
            NameMeaningPage.chosenWords.set(spinnerId, selectedName);
            // Tells the calling screen that at least one word may have changed; the empty intent
            // carries no data, since the new values live in the shared lists.
            setResult(RESULT_OK,new Intent());




        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // The up arrow closes the screen the same way as submit; super is still called and its
        // value returned for every item.
        if (menuItem.getItemId() == android.R.id.home) {

            finish();
            overridePendingTransition(R.anim.to_left, R.anim.to_right);

        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * True only when an active network exists and is connected or connecting; with no active
     * network getActiveNetworkInfo returns null and this returns false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }


}
