/*
 * A grid tab that lists the saved art. showCreations clears the static filePaths list and refills
 * it from the creations folder, then gives the grid a new adapter that reads that same list, so
 * grid positions and list indexes match. NameMeaningPage appends to filePaths when it saves, and
 * the next refill replaces that list. showCreations needs the views found in onCreateView, so it
 * runs from onResume, or from the visibility hint only after the grid exists.
 */
package com.bramevia.my.name.meaning.your.namemeaning.art.nameart.creations;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.Delete;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.NameMeaningPage;
import com.bramevia.my.name.meaning.your.namemeaning.art.nameart.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The "Creations" tab: a grid of the images the name meaning page saved. A tap opens the image in
 * the Delete screen.
 */
public class CreationsFragment extends Fragment {

    /**
     * Paths of the saved images, oldest first. It is read again from the folder whenever the tab
     * shows, so it follows the files on disk.
     */
    public static ArrayList<String> filePaths = new ArrayList<>();

    GridView gridView;
    TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_creations, container, false);
        gridView = v.findViewById(R.id.creations_grid);
        emptyText = v.findViewById(R.id.empty_creations);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), Delete.class);
                // The position can index filePaths directly because the adapter shows that same
                // list in order.
                intent.putExtra("click_path", filePaths.get(position));
                intent.putExtra("from", "creations");
                startActivity(intent);
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        showCreations();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before onCreateView, while gridView and emptyText are
        // still null. The null check defers the refresh to onResume in that case.
        if (isVisibleToUser && gridView != null) {
            showCreations();
        }
    }

    /**
     * Reads the saved images from the folder, by name, which starts with the time of saving.
     */
    void showCreations() {
        // Clearing first stops paths added on save, or paths of files since deleted, from being
        // listed twice or shown stale.
        filePaths.clear();
        // listFiles returns null when the folder does not exist yet or cannot be listed. The list
        // then stays empty and the empty text shows.
        File[] files = NameMeaningPage.getCreationsFolder(getActivity()).listFiles();
        if (files != null) {
            // File ordering compares path names as text, so time-stamped names with the same
            // number of digits come out oldest first. The base name also sorts before its numbered
            // copies: "NameArt_5.png" comes before "NameArt_5_1.png" because '.' sorts before '_'.
            Arrays.sort(files);
            for (File file : files) {
                filePaths.add(file.getAbsolutePath());
            }
        }
        emptyText.setVisibility(filePaths.isEmpty() ? View.VISIBLE : View.GONE);
        // A fresh adapter is set each time rather than notifying the old one. Its count is read
        // from filePaths at the moment the grid asks.
        gridView.setAdapter(new CreationsAdapter());
    }

    class CreationsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return filePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return filePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell view is reused and only its image is reloaded.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.creation_item, parent, false);
            }
            ImageView image = convertView.findViewById(R.id.creation_image);
            // Glide loads the file off the main thread. Starting a new load into a recycled
            // ImageView replaces the earlier request for that view.
            Glide.with(parent.getContext()).load(new File(filePaths.get(position))).into(image);
            return convertView;
        }
    }
}
