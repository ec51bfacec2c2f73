/*
 * Holds app-wide state on the Application singleton: the ringtone lists and the ad manager, filled
 * once when the process starts. The main ringtone list is built by reflection over the generated
 * R.raw ids.
 */
package com.ralnevex.funnyringtones;

import android.app.Application;
import android.util.TypedValue;

import java.lang.reflect.Field;
import java.util.ArrayList;

import models.RingtoneItem;

public class MyApplications extends Application {
    /**
     * Set in onCreate and never cleared, so getInstance gives null only before the application
     * object is created.
     */
    private static MyApplications instance;

    public ArrayList<RingtoneItem> ringtoneList = new ArrayList<>();
    public ArrayList<RingtoneItem> favoriteList = new ArrayList<>();
    public ArrayList<RingtoneItem> alternateRingtoneList = new ArrayList<>();
    public ArrayList<RingtoneItem> alternateFavoriteList = new ArrayList<>();
    public boolean useAlternateLists;
    public AdManager adManager;

    public static MyApplications getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        adManager = new AdManager(this);
        // One ringtone per sound in res/raw, copied under the name of its packed file, e.g. "boing.ogg".
        for (Field field : R.raw.class.getFields()) {
            try {
                int resId = field.getInt(null);
                TypedValue value = new TypedValue();
                // With resolveRefs true, value.string holds the packed path of the file; only its
                // last segment is kept below.
                getResources().getValue(resId, value, true);
                String path = value.string.toString();
                // Underscores become spaces, so a field named air_horn is listed as "air horn".
                ringtoneList.add(new RingtoneItem(field.getName().replace('_', ' '), resId,
                        path.substring(path.lastIndexOf('/') + 1)));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
