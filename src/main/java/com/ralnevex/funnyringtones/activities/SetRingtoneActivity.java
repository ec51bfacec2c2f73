/*
 * Shows a swipeable pager of ringtone items and lets the user make the item on screen the phone
 * ringtone, alarm, notification sound or a contact's ringtone from a floating action menu. A menu
 * index from 0 to 3 passes through checkPermissionsThenApply and then through any
 * storage-permission, write-settings or contact-permission step before reaching applyRingtoneType.
 * For most options, applyRingtoneType copies the raw resource into the storage folder and
 * registers it with MediaStore and RingtoneManager. pendingOption holds the choice while the
 * system write-settings screen is open. One launcher carries both that screen and the contact
 * picker, and onContactPicked tells them apart by result code. currentRingtone and position follow
 * the pager, so every action applies to the page being shown.
 */
package com.ralnevex.funnyringtones.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.ralnevex.funnyringtones.MyApplications;
import com.ralnevex.funnyringtones.R;
import com.google.android.gms.ads.AdView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionHelper;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RFACLabelItem;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import adapters.RingtonePagerAdapter;
import models.RingtoneItem;
import utils.BaseActivity;
import utils.PageTransformer;
import utils.StorageHelper;

/**
 * Implements the label-list listener, so taps on both the icon and the label of a floating menu
 * entry arrive as that entry's index.
 */
public class SetRingtoneActivity extends BaseActivity implements RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener {
    /**
     * Built at the end of menu setup in onCreate; both click callbacks use it to collapse the menu
     * before acting.
     */
    private RapidFloatingActionHelper floatingButton;
    private ViewPager viewPager;
    /**
     * Folder that receives copied sound files, taken from StorageHelper in onCreate before any
     * action can run.
     */
    private String ringtoneDir;
    private RingtoneItem currentRingtone;
    /**
     * Index of the page on screen; starts from the "position" extra and is updated by
     * onPageSelected.
     */
    private int position;
    /**
     * Replaced in onCreate by one of the lists held by MyApplications. Assignment shares that list
     * object rather than copying it. Elements are cast to RingtoneItem when read.
     */
    private ArrayList ringtones = new ArrayList();
    SearchView searchView;

    AdView adView;
    /**
     * Menu option waiting on the write-settings screen; -1 means none. requestWriteSettings sets
     * it, the non-OK branch of onContactPicked reads and clears it, and onRequestPermissionsResult
     * reads it.
     */
    int pendingOption = -1;
    /**
     * Shows the interstitial through the shared ad manager; onBackPressed calls it just before
     * finish.
     */
    private void stopMusicPlayer() {
        MyApplications.getInstance().adManager.showInterstitial(this);
    }
    /**
     * Registered as a field initializer so registration happens before the activity starts, which
     * the Activity Result API requires. The contact picker intents and the write-settings intent
     * both launch through it, and every result goes to onContactPicked.
     */
    private ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> SetRingtoneActivity.onContactPicked(this, result));

    // Handles both the contact picker result and the return from the write-settings screen
    public static void onContactPicked(SetRingtoneActivity context, ActivityResult result) {
        // RESULT_OK marks a picked contact. Any other result, such as
        // backing out of the write-settings screen or the contact picker, falls to the else
        // branch. That branch uses up pendingOption and retries it only if the settings permission
        // is now granted; -1, the value with no choice pending, does nothing.
        if (result != null && result.getResultCode() == RESULT_OK) {
            try {

                // Reads the id and display name of the picked contact. A null result intent throws
                // here and is logged by the outer catch.
                Cursor mCr = context.getContentResolver().query(result.getData().getData(), new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
                if (mCr == null) {
                } else {

                    // Positions the cursor on the picked contact's row before its columns are read
                    // below.
                    mCr.moveToFirst();
                    try {
                        // Copies the raw resource to the storage folder in 1 KB chunks while read
                        // returns more than 0. Any failure is swallowed and the assignment
                        // continues, because the contact gets the resource URI built below rather
                        // than this file.
                        File file = new File(
                                StorageHelper.getStoragePath(context) + "/" + context.currentRingtone.getFileName());
                        Resources res = context.getResources();
                        InputStream in = res.openRawResource(context.currentRingtone.getResId());
                        OutputStream out = new FileOutputStream(file);
                        byte[] buff = new byte[1024];
                        int read = 0;

                        while ((read = in.read(buff)) > 0) {
                            out.write(buff, 0, read);
                        }
                        out.flush();
                        out.close();
                        in.close();

                    } catch (Exception e) {

                    }
                    // Sends the media-scanner broadcast after the copy, as the other copy paths
                    // do.
                    context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE"));


                    // Builds the URI from the package name, "raw/" and the numeric resource id, so
                    // the contact's ringtone does not depend on the copied file.
                    Uri ringtoneUri =
                            Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + context.currentRingtone.getResId());

                    ContentValues values = new ContentValues();
                    values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtoneUri.toString());
                    // Passes the picked contact's _ID as the selection argument, so only that
                    // row's CUSTOM_RINGTONE changes.
                    context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Contacts._ID + "=?", new String[]{mCr.getString(mCr.getColumnIndexOrThrow(ContactsContract.Contacts._ID))});

                    Toast.makeText(context, "Ringtone assigned to: " + mCr.getString(mCr.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)), Toast.LENGTH_LONG).show();
                    mCr.close();

                }

            } catch (Exception e) {
                // Catches anything on the pick path, such as null result data or a missing column,
                // so a failed assignment only logs.
                Log.e("TAG", "onActivityResult: "+e.getMessage() );
                e.getLocalizedMessage();
            }

        }else{
            // Clearing the option before it is applied stops a later unrelated return, such as a
            // cancelled contact pick, from replaying it. Example: the user chooses alarm (1)
            // without write permission, so pendingOption becomes 1 and the settings screen opens.
            // After the user grants access and returns, option is 1, pendingOption goes back to
            // -1, canWrite is true, and applyRingtoneType(1) runs copyAndSetAlarm.
            int option = context.pendingOption;
            context.pendingOption = -1;
            if (Settings.System.canWrite(context)) {
                Log.d("TAG", "MainActivity.CODE_WRITE_SETTINGS_PERMISSION success");
                context.applyRingtoneType(option);
            }
        }
    }


    /**
     * Explains the need before sending the user to the system screen. Yes passes the choice to
     * requestWriteSettings, and No dismisses the dialog and drops the choice.
     */
    private void showWriteSettingsDialog(int option) {
        new AlertDialog.Builder(this)
                .setTitle("Allow access")
                .setMessage("To set sounds, This app needs permission to modify system settings")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestWriteSettings(option);
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Takes the extension from the path and maps it with MimeTypeMap. For example, a path ending
     * in .mp3 gives audio/mpeg. When there is no known extension the result is null, and that null
     * is stored in the MIME_TYPE column.
     */
    public static String getMimeType(String url )
    {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null)
        {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

        return  type;
    }
    /**
     * Asks for storage permission through Dexter. When it is granted, the request goes straight to
     * applying or to the write-settings dialog. When it is refused, nothing happens and the choice
     * is dropped.
     */
    private void requestStoragePermission(int option) {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            if (Settings.System.canWrite(SetRingtoneActivity.this)) {
                                applyRingtoneType(option);
                            } else {
                                showWriteSettingsDialog(option);
                            }

                        }

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the system request without showing a separate rationale.
                        token.continuePermissionRequest();
                    }
                })
                .check();

    }
    /**
     * Needs both contact permissions before the picker opens. The picker also opens only when
     * write-settings access is already held; otherwise the callback does nothing.
     */
    private void requestContactsPermission() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            if (Settings.System.canWrite(SetRingtoneActivity.this)) {
                                Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                 settingsLauncher.launch(pickContactIntent);
                            }

                        }

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .check();

    }

    /**
     * Creates a MediaStore audio row flagged as an alarm for the copied file and makes it the
     * default alarm. On Android 10 and later the file's bytes are written into a new
     * external-audio entry. Earlier versions point the row at the file through the DATA column.
     */
    private void setAsAlarm(File file, ContentResolver contentResolver) {
        ContentValues content = new ContentValues();
        content.put(MediaStore.MediaColumns.TITLE, file.getName());
        content.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(file.getAbsolutePath()));
        content.put(MediaStore.MediaColumns.SIZE, file.length());
        content.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
        content.put(MediaStore.Audio.Media .IS_ALARM, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, content);
            try (OutputStream fos = getContentResolver().openOutputStream(uri)) {

                // Buffers the whole copied file in one array sized from its length, then writes it
                // to the new entry in one call.
                int size = (int) file.length();
                byte[] bytes = new byte[size];
                try {
                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                    buf.read(bytes, 0, bytes.length);
                    buf.close();
                    fos.write(bytes);
                    fos.close();
                    fos.flush();
                } catch (FileNotFoundException e) {
                    // A read or write failure returns before any default changes; the inserted row
                    // is left in place.
                    return;

                } catch (IOException e) {
                    return;
                }

                // Both the RingtoneManager default and the ALARM_ALERT setting are system-settings
                // writes, so every path first confirms canWrite.
                RingtoneManager.setActualDefaultRingtoneUri(
                        getApplicationContext(),
                        RingtoneManager.TYPE_ALARM,
                        uri);
                Settings.System.putString(
                        contentResolver,
                        Settings.System.ALARM_ALERT,
                        uri.toString()
                );
                Toast.makeText(this, "Alarm set", Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
            }
        }else{
            // The DATA column, a file path, is only filled on the pre-Android 10 path.
            content.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            Uri mediaUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());

            ContentResolver resolver = getContentResolver();
            Uri uri = null;

            // Deletes any row already holding this path before inserting, so setting the same
            // sound again does not leave an extra row. The insert returns the URI used as the
            // default.
            resolver.delete(mediaUri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
            uri = resolver.insert(mediaUri, content);

            RingtoneManager.setActualDefaultRingtoneUri(
                    this,
                    RingtoneManager.TYPE_ALARM,
                    uri);

            getContentResolver().insert(
                    MediaStore.Audio.Media.getContentUriForPath(
                            file.getAbsolutePath()), content);
            Toast.makeText(this, "Alarm set", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the same steps as setAsAlarm, but sets the IS_NOTIFICATION flag and the notification
     * default and does not write ALARM_ALERT.
     */
    private void setAsNotification(File file) {
        ContentValues content = new ContentValues();
        content.put(MediaStore.MediaColumns.TITLE, file.getName());
        content.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(file.getAbsolutePath()));
        content.put(MediaStore.MediaColumns.SIZE, file.length());
        content.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
        content.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, content);
            try (OutputStream fos = getContentResolver().openOutputStream(uri)) {

                int size = (int) file.length();
                byte[] bytes = new byte[size];
                try {
                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                    buf.read(bytes, 0, bytes.length);
                    buf.close();
                    fos.write(bytes);
                    fos.close();
                    fos.flush();
                } catch (FileNotFoundException e) {
                    return;
                } catch (IOException e) {
                    return;
                }

            } catch (Exception e) {
                // On Android 10 and later, any failure while opening or writing the entry returns,
                // so the default is only changed after the bytes are written.
                return;
            }
            RingtoneManager.setActualDefaultRingtoneUri(
                    getApplicationContext(),
                    RingtoneManager.TYPE_NOTIFICATION,
                    uri);
            Toast.makeText(this, "Notification set", Toast.LENGTH_SHORT).show();

        }else{
            content.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            Uri mediaUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());

            ContentResolver resolver = getContentResolver();
            Uri uri = null;

            // Replaces any earlier row for the same path, as in setAsAlarm.
            resolver.delete(mediaUri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
            uri = resolver.insert(mediaUri, content);

             RingtoneManager.setActualDefaultRingtoneUri(
                    this,
                    RingtoneManager.TYPE_NOTIFICATION,
                    uri);

            getContentResolver().insert(
                    MediaStore.Audio.Media.getContentUriForPath(
                            file.getAbsolutePath()), content);
            Toast.makeText(this, "Notification set", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Copies the current item's raw resource to ringtoneDir/fileName, truncating any earlier copy
     * with that name, then registers it as the notification sound.
     */
    private void copyAndSetNotification(RingtoneItem currentRingtone) {
        File file = new File(
                ringtoneDir + "/" + currentRingtone.getFileName());
        Log.d("ContentValues", "setDefaultRingtone: " + file.getPath());
        // Opening the resource as an android.resource URI through the content resolver lets the
        // same stream code serve every copy method.
        Uri audio = Uri.parse("android.resource://" + getPackageName() + "/raw/" + currentRingtone.getResId());
        Log.d("URI ", "setRingtoneTes: " + audio.getPath());
        Log.d("URI ", "setRingtoneTes: " + audio.toString());

        ContentResolver contentResolver = getContentResolver();
        try {
            // Throws FileNotFoundException when the resource cannot be opened, which the outer
            // catch logs before returning without changing any setting.
            AssetFileDescriptor assetFD = contentResolver.openAssetFileDescriptor(audio, "r");
            try (InputStream in = assetFD.createInputStream(); OutputStream out = new FileOutputStream(file)) {
                // Copies in 1 KB chunks until read returns -1. A failure in the copy is logged
                // and ends the action, so no missing or partial file is registered.
                byte[] buff = new byte[1024];
                int read = in.read(buff);

                while (read != -1) {
                    out.write(buff, 0, read);
                    read = in.read(buff);
                }
            } catch (IOException e) {
                Log.e("get in catch", "IOException exception " + e.getMessage());
                return;
            }
        } catch (FileNotFoundException ex) {
            Log.e("get in catch", "FileNotFoundException exception " + ex.getMessage());
            return;
        }

        // Runs only after a complete copy, because both catches return.
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE"));

            setAsNotification(file);


    }
    /**
     * Same copy as copyAndSetNotification, then saveAsRingtone with type "Ringtone" sets the phone
     * ringtone.
     */
    private void copyAndSetRingtone(RingtoneItem currentRingtone) {
        File file = new File(
                ringtoneDir+"/"+currentRingtone.getFileName());

        Uri audio = Uri.parse("android.resource://" + getPackageName() + "/raw/" + currentRingtone.getResId());

        ContentResolver contentResolver = getContentResolver();
        try {
            AssetFileDescriptor assetFD = contentResolver.openAssetFileDescriptor(audio, "r");
            try (InputStream in = assetFD.createInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buff = new byte[1024];
                int read = in.read(buff);

                while (read != -1) {
                    out.write(buff, 0, read);
                    read = in.read(buff);
                }
            } catch (IOException e) {
                Log.e("get in catch", "IOException exception " + e.getMessage());
                return;
            }
        } catch (FileNotFoundException ex) {
            Log.e("get in catch", "FileNotFoundException exception " + ex.getMessage());
            return;
        }

        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE"));
        // Passing "Ringtone" sets only the IS_RINGTONE flag and the ringtone default, since
        // saveAsRingtone's extra alarm branches match only "Alarm" and "IS_ALARM".
        saveAsRingtone(file, contentResolver, "Ringtone");

    }
    /**
     * Maps the menu index to an action; any other value, including the -1 that marks no pending
     * choice, does nothing.
     */
    private void applyRingtoneType(int type) {
        if (type == 0) {
            copyAndSetRingtone(currentRingtone);
        } else if (type == 1) {
            copyAndSetAlarm(currentRingtone);
        } else if (type == 2) {

                    // No copy happens here. The contact flow copies only after a contact is
                    // picked, in onContactPicked, using currentRingtone.
                    requestContactAssignment(currentRingtone);

        } else if (type == 3) {
            copyAndSetNotification(currentRingtone);
        }
    }

   /**
    * Collapses the menu first, then sends the tapped index through the permission checks.
    */
   @Override
    public void onRFACItemLabelClick(int position, RFACLabelItem item) {
        floatingButton.toggleContent();
        checkPermissionsThenApply(position);
    }

    /**
     * On Android 10 and later, when storage permission is already granted, a storage dialog
     * appears first, and Yes re-runs the request through Dexter before the write-settings check.
     * Without that permission, the check goes straight to write settings. Below Android 10 only
     * write settings are checked. Example: Android 10 with storage granted and option 3 goes
     * dialog, Yes, requestStoragePermission(3), granted, then applyRingtoneType(3) or the
     * write-settings dialog.
     */
    private void checkPermissionsThenApply(int option) {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(this)
                        .setTitle("Allow access")
                        .setMessage("To use this content, This app needs access to device storage permission")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                requestStoragePermission(option);
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            } else {
                if (Settings.System.canWrite(this)) {
                    applyRingtoneType(option);
                } else {
                    showWriteSettingsDialog(option);
                }
            }

        }else{
            if (Settings.System.canWrite(this)) {
                applyRingtoneType(option);
            } else {
                showWriteSettingsDialog(option);
            }
        }
    }

    /**
     * Does nothing for an empty list. setCurrentItem comes after setAdapter because ViewPager
     * ignores it while no adapter is set.
     */
    private void setupViewPager() {
        if (this.ringtones.size() > 0) {
            RingtonePagerAdapter adapter = new RingtonePagerAdapter(this, this.ringtones);
            this.viewPager.setAdapter(adapter);
            this.viewPager.setCurrentItem(this.position);
        }
    }
    /**
     * Applies at once when access is already held. Otherwise pendingOption must be stored before
     * launching, because the result callback reads it. The "package:" data opens the settings page
     * for this app only.
     */
    public void requestWriteSettings(int option) {
        if (Settings.System.canWrite(this)) {
            applyRingtoneType(option);
        } else {
            pendingOption = option;
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            settingsLauncher.launch(intent);
        }
    }

    /**
     * Must run after setContentView, since both views are looked up in the inflated layout.
     */
    public void bindViews() {
        this.searchView = findViewById(R.id.searchView);
        this.adView = findViewById(R.id.adView);
    }
    /**
     * Shows the interstitial, then closes; the up arrow also ends here.
     */
    @Override
    public void onBackPressed() {
        stopMusicPlayer();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout and views come first, the list and currentRingtone are set
        // before the pager listener can fire, and the adapter is attached last.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_set_ringtone);
        bindViews();
        ringtoneDir = StorageHelper.getStoragePath(this);
        searchView.setVisibility(View.GONE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle("");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.viewPager = this.findViewById(R.id.pager);
        RapidFloatingActionLayout rfaLayout = findViewById(R.id.activity_main_rfal);
        RapidFloatingActionButton rfaBtn = findViewById(R.id.activity_main_rfab);

        // The launching intent must carry extras. A missing "position" reads as 0 and a missing
        // "isFromFavorite" as false, which selects the non-favorite lists.
        this.position = this.getIntent().getExtras().getInt("position");
        if (this.getIntent().getExtras().getBoolean("isFromFavorite")) {
            // Two flags choose among four shared lists: favorites or all, each in a normal or
            // alternate version.
            if (MyApplications.getInstance().useAlternateLists) {
                ringtones = MyApplications.getInstance().alternateFavoriteList;
            } else {
                ringtones = MyApplications.getInstance().favoriteList;
            }
        } else {
            if (MyApplications.getInstance().useAlternateLists) {
                ringtones = MyApplications.getInstance().alternateRingtoneList;
            } else {
                ringtones = MyApplications.getInstance().ringtoneList;
            }
        }
        // Every action works on currentRingtone, set here from the starting position; paging
        // keeps it the item on screen (onPageSelected).
        currentRingtone = (RingtoneItem) ringtones.get(this.position);
        RapidFloatingActionContentLabelList rfabHelper = new RapidFloatingActionContentLabelList(this);
        rfabHelper.setOnRapidFloatingActionContentLabelListListener(this);
        List<RFACLabelItem> items = new ArrayList();
        // The order of these four items fixes the option numbers: 0 default ringtone, 1 alarm, 2
        // contact, 3 notification.
        items.add(new RFACLabelItem().setLabel("Set Default Ringtone").setResId(R.drawable.icon_default).setIconNormalColor(Color.WHITE).setIconPressedColor(Color.WHITE).setWrapper(0));
        items.add(new RFACLabelItem().setLabel("Set Alarm Ringtone").setResId(R.drawable.icon_alarm).setIconNormalColor(Color.WHITE).setIconPressedColor(Color.WHITE).setWrapper(0));
        items.add(new RFACLabelItem().setLabel("Set Contact Ringtone").setResId(R.drawable.icon_contact).setIconNormalColor(Color.WHITE).setIconPressedColor(Color.WHITE).setWrapper(0));
        items.add(new RFACLabelItem().setLabel("Set Notification Ringtone").setResId(R.drawable.icon_notification).setIconNormalColor(Color.WHITE).setIconPressedColor(Color.WHITE).setWrapper(0));
        rfabHelper
                .setItems(items)
                .setIconShadowRadius(5)
                .setIconShadowColor(0xFF2B2B2B)
                .setIconShadowDy(1);

        // build() ties the layout, button and item list together; the returned helper is kept to
        // collapse the menu after a tap.
        floatingButton = new RapidFloatingActionHelper(this, rfaLayout, rfaBtn, rfabHelper).build();
        this.viewPager.setPageTransformer(true, new PageTransformer());
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called on the item held before any page change lands, since onPageSelected swaps
                // currentRingtone.
                SetRingtoneActivity.this.currentRingtone.onPageScroll();
            }

            public void onPageScrollStateChanged(int state) {
                // Stops the player shared through MainActivity whenever the scroll state changes,
                // if it is playing.
                if (MainActivity.mediaPlayer.isPlaying()) {
                    MainActivity.mediaPlayer.stop();
                }

            }

            // Keeps position and currentRingtone in step with the page on screen.
            public void onPageSelected(int position) {
                SetRingtoneActivity.this.position = position;
                SetRingtoneActivity.this.currentRingtone = (RingtoneItem) ringtones.get(position);
            }
        });
        this.setupViewPager();
        MyApplications.getInstance().adManager.loadBanner(this, adView);
    }

    /**
     * Returns true without inflating anything, so the toolbar shows only the up arrow.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Stop failures are printed rather than thrown, so super.onDestroy always runs.
     */
    public void onDestroy() {
        try {
            if (MainActivity.mediaPlayer.isPlaying()) {
                MainActivity.mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow stops playback and then goes through onBackPressed, so the interstitial
        // shows there too.
        if (menuItem.getItemId() == android.R.id.home) {
            try {
                if (MainActivity.mediaPlayer.isPlaying()) {
                    MainActivity.mediaPlayer.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Handles only request code 9020, and replays pendingOption when the first permission in
        // the result is granted.
        if (requestCode == 9020) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                applyRingtoneType(pendingOption);
            }
        }
    }

    /**
     * An icon tap acts the same as a label tap.
     */
    @Override
    public void onRFACItemIconClick(int position, RFACLabelItem label) {
        floatingButton.toggleContent();
        checkPermissionsThenApply(position);

    }

    /**
     * Registers the copied file in MediaStore as a ringtone and makes it the default ringtone. The
     * type string adds extras: "Alarm" also sets IS_ALARM, and on Android 10 and later "IS_ALARM"
     * also sets the alarm default and ALARM_ALERT. The "Ringtone set" toast appears only on the
     * Android 10 path.
     */
    public void saveAsRingtone(File file, ContentResolver contentResolver, String type) {
        ContentValues content = new ContentValues();
        content.put(MediaStore.MediaColumns.TITLE, file.getName());
        content.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(file.getAbsolutePath()));
        content.put(MediaStore.MediaColumns.SIZE, file.length());
        content.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
        content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        if (type.equals("Alarm")){
            content.put(MediaStore.Audio.Media .IS_ALARM, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, content);
            try (OutputStream fos = getContentResolver().openOutputStream(uri)) {

                // The whole file is read into one array sized from its length and written to the
                // new entry in one call.
                int size = (int) file.length();
                byte[] bytes = new byte[size];
                try {
                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                    buf.read(bytes, 0, bytes.length);
                    buf.close();
                    fos.write(bytes);
                    fos.close();
                    fos.flush();
                } catch (FileNotFoundException e) {
                    return;

                } catch (IOException e) {
                    return;
                }

            } catch (Exception e) {
                // Any failure opening or writing the entry returns before the default changes.
                return;
            }
            RingtoneManager.setActualDefaultRingtoneUri(
                    getApplicationContext(),
                    RingtoneManager.TYPE_RINGTONE,
                    uri);
            Toast.makeText(this, "Ringtone set", Toast.LENGTH_SHORT).show();
            if (type.equals("IS_ALARM")){
                RingtoneManager.setActualDefaultRingtoneUri(
                        getApplicationContext(),
                        RingtoneManager.TYPE_ALARM,
                        uri);
                Settings.System.putString(
                        contentResolver,
                        Settings.System.ALARM_ALERT,
                        uri.toString()
                );
            }

        }else{
            // The pre-Android 10 path points the row at the file path instead of writing bytes.
            content.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            Uri mediaUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());

            ContentResolver resolver = getContentResolver();
            Uri uri = null;

            // Removes an earlier row for the same path so the insert yields the single URI used as
            // the default.
            resolver.delete(mediaUri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
            uri = resolver.insert(mediaUri, content);

            RingtoneManager.setActualDefaultRingtoneUri(
                    this,
                    RingtoneManager.TYPE_RINGTONE,
                    uri);

            resolver.insert(Objects.requireNonNull(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath())), content);
        }
    }


    /**
     * The picker opens only when neither contact permission is denied; otherwise a dialog leads to
     * requestContactsPermission. The chosen contact receives currentRingtone in onContactPicked.
     */
    public void requestContactAssignment(RingtoneItem ringtone) {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
        int read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if(result != PackageManager.PERMISSION_DENIED && read != PackageManager.PERMISSION_DENIED) {
            Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
             settingsLauncher.launch(pickContactIntent);
        }else{
            new AlertDialog.Builder(this)
                    .setTitle("Allow access")
                    .setMessage("To use this content, This app needs access to contact permission")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            requestContactsPermission();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null).show();

        }
    }
    /**
     * Same copy as copyAndSetNotification, then setAsAlarm sets the alarm sound.
     */
    public void copyAndSetAlarm(RingtoneItem currentRingtone) {
        File file = new File(
                ringtoneDir+"/"+currentRingtone.getFileName());

        Uri audio = Uri.parse("android.resource://" + getPackageName() + "/raw/" + currentRingtone.getResId());

        ContentResolver contentResolver = getContentResolver();
        try {
            AssetFileDescriptor assetFD = contentResolver.openAssetFileDescriptor(audio, "r");
            try (InputStream in = assetFD.createInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buff = new byte[1024];
                int read = in.read(buff);

                while (read != -1) {
                    out.write(buff, 0, read);
                    read = in.read(buff);
                }
            } catch (IOException e) {
                Log.e("get in catch", "IOException exception " + e.getMessage());
                return;
            }
        } catch (FileNotFoundException ex) {
            Log.e("get in catch", "FileNotFoundException exception " + ex.getMessage());
            return;
        }
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE"));
        // Passes the same resolver so setAsAlarm can write ALARM_ALERT on Android 10 and later.
        setAsAlarm(file, contentResolver);
    }
}
