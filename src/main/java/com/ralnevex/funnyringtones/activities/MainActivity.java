/*
 * Shows every ringtone name from the application's list in a plain ListView that is itself the
 * content view. A tap starts SetRingtoneActivity with the tapped position and a flag saying it
 * came from the full list rather than favourites. It also owns the static MediaPlayer that every
 * preview page shares.
 */
package com.ralnevex.funnyringtones.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralnevex.funnyringtones.MyApplications;

import java.util.ArrayList;

import models.RingtoneItem;
import utils.BaseActivity;

/** The launcher: lists the ringtones and opens the chosen one in SetRingtoneActivity. */
public class MainActivity extends BaseActivity {
    /** The shared preview player. */
    public static MediaPlayer mediaPlayer = new MediaPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in list order, so a row's position is also its index in ringtoneList.
        ArrayList<String> names = new ArrayList<>();
        for (RingtoneItem ringtone : MyApplications.getInstance().ringtoneList) {
            names.add(ringtone.getName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, SetRingtoneActivity.class)
                        .putExtra("position", position)
                        .putExtra("isFromFavorite", false)));
        setContentView(listView);
    }
}
