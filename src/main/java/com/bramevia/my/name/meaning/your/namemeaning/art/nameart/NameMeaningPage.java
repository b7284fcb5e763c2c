package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.c.FontAdapter;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.c.GradientAdapter;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.c.StickerAdapter;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.creations.CreationsFragment;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.stickers_activity.Sticker_Selection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * The name art editor: shows the name from extra "result" with one word per letter, lets the user
 * dress it up (background picture or gradient, font, text colour, stickers), edit the words and
 * save the art as an image that opens in PhotoShare.
 */
public class NameMeaningPage extends AppCompatActivity implements View.OnClickListener {

    /**
     * One word per character of the name. nameLetters and chosenIndices hold one entry more:
     * word i belongs to nameLetters[i + 1] and is entry chosenIndices.get(i + 1) of that letter's
     * list. Entry 0 of both is unused. EditNameMeaning reads and writes these lists.
     */
    public static ArrayList<String> chosenWords = new ArrayList<>();
    /**
     * One empty entry so that entry 0 exists before chooseWords first runs.
     */
    public static String[] nameLetters = new String[]{""};
    public static ArrayList<Integer> chosenIndices = new ArrayList<>();
    /**
     * Set to 88 when a background picture replaces the gradient, so GradientAdapter drops the
     * highlight of the gradient that no longer shows.
     */
    public static int backgroundPicked;

    /**
     * Request codes that tell the editor's result from the sticker picker's in onActivityResult.
     */
    static final int REQUEST_EDIT = 1;
    static final int REQUEST_STICKER = 2;

    static final int[] backgrounds = new int[]{
            R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5};
    static final int[] gradients = new int[]{
            R.drawable.gradient2, R.drawable.gradient3, R.drawable.gradient4, R.drawable.gradient5};

    FrameLayout artLayout;
    ImageView artBackground;
    TextView nameText, meaningText;
    RecyclerView toolList;
    SeekBarColorPicker colorPicker;
    Button moreStickersButton;
    ImageAdapter imageAdapter;
    GradientAdapter gradientAdapter;
    FontAdapter fontAdapter;
    StickerAdapter stickerAdapter;
    int stickerCount;

    /**
     * Fills the shared lists for a name, picking a random word from each letter's list. A space
     * gets the separator.
     */
    static void chooseWords(String name) {
        Random random = new Random();
        // Fresh lists replace the old ones, so code holding an earlier list keeps stale content
        // and must read the fields again. For "Al": nameLetters {"", "A", "L"}, chosenIndices {0,
        // a, b}, chosenWords {word a of A's list, word b of L's list}.
        chosenWords = new ArrayList<>();
        chosenIndices = new ArrayList<>();
        nameLetters = new String[name.length() + 1];
        nameLetters[0] = "";
        chosenIndices.add(0);
        for (int i = 0; i < name.length(); i++) {
            String letter = String.valueOf(name.charAt(i));
            // The letter goes to getLetterNames as typed; only the stored copy is uppercased.
            String[] words = EditNameMeaning.getLetterNames(letter);
            // Each letter's list must be non-empty: nextInt throws IllegalArgumentException for a
            // bound of zero.
            int index = random.nextInt(words.length);
            nameLetters[i + 1] = letter.toUpperCase();
            chosenIndices.add(index);
            chosenWords.add(words[index]);
        }
    }

    /**
     * The meaning as shown on the art: one line per word.
     */
    static String meaningLines() {
        StringBuilder text = new StringBuilder();
        // No trailing newline; two words give "w1\nw2", and an empty list gives an empty string.
        for (int i = 0; i < chosenWords.size(); i++) {
            if (i > 0) {
                text.append('\n');
            }
            text.append(chosenWords.get(i));
        }
        return text.toString();
    }

    /**
     * Saved art goes to the app's own pictures folder on external storage.
     */
    public static File getCreationsFolder(Context context) {
        // getExternalFilesDir returns null when shared storage is not available.
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    /**
     * Draws the art view into a PNG in the creations folder and returns the file.
     */
    static File saveArt(View art, File folder) throws IOException {
        // The view must be laid out, since createBitmap rejects a zero width or height. ARGB_8888
        // takes 4 bytes a pixel, so 1080×960 art is about 4 MB.
        Bitmap bitmap = Bitmap.createBitmap(art.getWidth(), art.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view with its children, so the added stickers are part of the image.
        art.draw(new Canvas(bitmap));
        folder.mkdirs();
        String baseName = "NameArt_" + System.currentTimeMillis();
        File file = new File(folder, baseName + ".png");
        // Two saves in the same millisecond get NameArt_<millis>_1.png, then _2 and so on, and
        // never overwrite a file.
        for (int n = 1; file.exists(); n++) {
            file = new File(folder, baseName + "_" + n + ".png");
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Closed in finally so the stream is released even when compress throws.
            out.close();
        }
        return file;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_meaning);

        String name = getIntent().getStringExtra("result");
        // Must run before meaningLines below, which reads the lists it fills.
        chooseWords(name);

        artLayout = findViewById(R.id.art_layout);
        artBackground = findViewById(R.id.art_background);
        nameText = findViewById(R.id.name_text);
        meaningText = findViewById(R.id.meaning_text);
        toolList = findViewById(R.id.tool_list);
        colorPicker = findViewById(R.id.color_picker);
        moreStickersButton = findViewById(R.id.more_stickers);

        // The art takes the upper half of the screen, leaving the tools below in view.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Set before the first layout pass, so no requestLayout is needed; a 1920 px tall screen
        // gives 960 px of art.
        artLayout.getLayoutParams().height = metrics.heightPixels / 2;

        nameText.setText(name);
        meaningText.setText(meaningLines());

        toolList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        imageAdapter = new ImageAdapter(this, backgrounds);
        imageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int previousPosition) {
                artBackground.setImageResource(backgrounds[position]);
                // Set before notifyDataSetChanged so the rebound gradient items see the new value.
                backgroundPicked = 88;
                gradientAdapter.notifyDataSetChanged();
            }
        });
        gradientAdapter = new GradientAdapter(this, gradients);
        gradientAdapter.setGradientListener(new GradientAdapter.GradientClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                artBackground.setImageResource(gradients[position]);
                // -1 drops the background highlight now that a gradient shows.
                imageAdapter.setSelectedPosition(-1);
            }
        });
        fontAdapter = new FontAdapter(this);
        fontAdapter.setFontListener(new FontAdapter.FontClickListener() {
            @Override
            public void onItemClick(View v, int position, int previousIndex) {
                // The same typeface goes to both texts, so the name and the meaning match.
                nameText.setTypeface(FontAdapter.fontTypefaces[position]);
                meaningText.setTypeface(FontAdapter.fontTypefaces[position]);
            }
        });
        stickerAdapter = new StickerAdapter(this, StickerData.stickerImages);
        stickerAdapter.setStickerListener(new StickerAdapter.StickerClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                addSticker(StickerData.stickerImages[position]);
            }
        });
        colorPicker.setOnSeekBarColorChangedListener(new SeekBarColorPicker.ColorChangeListener() {
            @Override
            public void onColorChanged(int color, int progress) {
                nameText.setTextColor(color);
                meaningText.setTextColor(color);
            }

            @Override
            public void onColorSelectionStart(int color, int progress) {
            }

            @Override
            public void onColorSelectionStop(int color, int progress) {
            }
        });

        artBackground.setImageResource(backgrounds[0]);
        showTool(imageAdapter);

        findViewById(R.id.btn_background).setOnClickListener(this);
        findViewById(R.id.btn_gradient).setOnClickListener(this);
        findViewById(R.id.btn_font).setOnClickListener(this);
        findViewById(R.id.btn_color).setOnClickListener(this);
        findViewById(R.id.btn_sticker).setOnClickListener(this);
        findViewById(R.id.btn_edit).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        moreStickersButton.setOnClickListener(this);
    }

    /**
     * Shows one tool under the art: a list of items, or the colour bar when adapter is null.
     */
    private void showTool(RecyclerView.Adapter adapter) {
        // Exactly one of the item list and the colour bar is visible; the more-stickers button
        // shows only beside the sticker list.
        toolList.setVisibility(adapter == null ? View.GONE : View.VISIBLE);
        colorPicker.setVisibility(adapter == null ? View.VISIBLE : View.GONE);
        moreStickersButton.setVisibility(adapter == stickerAdapter ? View.VISIBLE : View.GONE);
        if (adapter != null) {
            toolList.setAdapter(adapter);
        }
    }

    /**
     * Puts a sticker on the art; each new one lands a little lower and to the right of the last.
     */
    void addSticker(int imageRes) {
        // Stickers fill a 4×4 grid row by row, each cell a square a quarter of the art's height.
        // With 960 px of art the size is 240, and the sixth sticker (count 5) sits at left 240,
        // top 240. The seventeenth lands on the first cell again.
        int size = artLayout.getLayoutParams().height / 4;
        ImageView sticker = new ImageView(this);
        sticker.setImageResource(imageRes);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.leftMargin = (stickerCount % 4) * size;
        params.topMargin = (stickerCount / 4 % 4) * size;
        artLayout.addView(sticker, params);
        stickerCount++;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_background) {
            showTool(imageAdapter);
        } else if (id == R.id.btn_gradient) {
            showTool(gradientAdapter);
        } else if (id == R.id.btn_font) {
            showTool(fontAdapter);
        } else if (id == R.id.btn_color) {
            showTool(null);
        } else if (id == R.id.btn_sticker) {
            showTool(stickerAdapter);
        } else if (id == R.id.more_stickers) {
            startActivityForResult(new Intent(this, Sticker_Selection.class), REQUEST_STICKER);
        } else if (id == R.id.btn_edit) {
            startActivityForResult(new Intent(this, EditNameMeaning.class), REQUEST_EDIT);
        } else if (id == R.id.btn_save) {
            try {
                File file = saveArt(artLayout, getCreationsFolder(this));
                // Added to the shared list for the Creations tab, which also rereads the folder
                // whenever it shows.
                CreationsFragment.filePaths.add(file.getAbsolutePath());
                Intent intent = new Intent(this, PhotoShare.class);
                intent.putExtra("temp", file.getAbsolutePath());
                startActivity(intent);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_EDIT) {
            // EditNameMeaning writes the shared lists, so the meaning text is rebuilt from them.
            meaningText.setText(meaningLines());
        } else if (requestCode == REQUEST_STICKER && data != null) {
            // A missing "position" extra falls back to 0, the first sticker of that page.
            addSticker(stickerFor(data.getStringExtra("type"), data.getIntExtra("position", 0)));
        }
    }

    /**
     * The sticker the picker returned: position indexes every sticker on the "All" page, and the
     * category's own images on any other.
     */
    static int stickerFor(String type, int position) {
        // "All" with position 4 gives sticker_flower; "Nature" with position 1 gives it too, as
        // the second of leaf, flower, tree.
        if (StickerData.categoryNames[0].equals(type)) {
            return StickerData.stickerImages[position];
        }
        return StickerData.getCategoryImages(type)[position];
    }
}
