/*
 * Stand-in for the gallery picker: lists the pictures in the device's shared Pictures folder and
 * lets the user check up to the "limit" extra of them. OK answers RESULT_OK with the checked ones,
 * in the order picked, as the Parcelable list extra "images"; back answers RESULT_CANCELED.
 */
package com.darsh.multipleimageselect.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.darsh.multipleimageselect.models.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class AlbumSelectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int limit = getIntent().getIntExtra("limit", 0);
        final ArrayList<String> percorsi = new ArrayList<String>();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png)")) {
                    percorsi.add(file.getAbsolutePath());
                }
            }
        }
        Collections.sort(percorsi);
        final ArrayList<String> scelti = new ArrayList<String>();

        // The library's AlbumSelectActivity first lists albums and opens ImageSelectActivity for
        // the pictures of the tapped one; this stub shows a single flat checklist of files and
        // returns the result directly.
        final ListView lista = new ListView(this);
        lista.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lista.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, percorsi));
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!lista.isItemChecked(position)) {
                    scelti.remove(percorsi.get(position));
                } else if (scelti.size() >= limit) {
                    lista.setItemChecked(position, false);
                } else {
                    scelti.add(percorsi.get(position));
                }
            }
        });
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Image> images = new ArrayList<Image>();
                for (String percorso : scelti) {
                    images.add(new Image(percorso));
                }
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("images", images));
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(ok);
        layout.addView(lista);
        setContentView(layout);
    }
}
