/*
 * Checks the three menu items that set the second ringtone as phone ringtone, alarm or
 * notification sound, and two routes the screen takes first. Without the write-settings app op it
 * asks, opens the system settings page and finishes the job when that page returns; with storage
 * already granted it still shows its dialog before setting. Every route must end in the state that
 * assertSecondRingtoneSet checks.
 */
package com.ralnevex.funnyringtones;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;

import com.ralnevex.funnyringtones.activities.SetRingtoneActivity;

import java.io.File;
import java.nio.file.Files;

import models.RingtoneItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import utils.StorageHelper;

@RunWith(RobolectricTestRunner.class)
public class SetSoundTest {
    @After
    public void resetDexter() throws Exception {
        Screens.resetDexter();
    }

    /** The second ringtone is copied to the storage folder, added to MediaStore and made the default of its type. */
    static void assertSecondRingtoneSet(SetRingtoneActivity screen, int type, String toast) throws Exception {
        RingtoneItem ringtone = MyApplications.getInstance().ringtoneList.get(1);
        // The packed resource is the reference for both the file copy and the MediaStore row.
        byte[] raw = screen.getResources().openRawResource(ringtone.getResId()).readAllBytes();
        File copy = new File(StorageHelper.getStoragePath(screen), ringtone.getFileName());
        assertArrayEquals(raw, Files.readAllBytes(copy.toPath()));
        Uri row = RingtoneManager.getActualDefaultRingtoneUri(screen, type);
        // The default must be a row under external audio, not the file path or the raw resource.
        assertTrue(row.toString().startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/"));
        assertArrayEquals(raw, screen.getContentResolver().openInputStream(row).readAllBytes());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Takes the menu index, RingtoneManager type and expected toast; the screen is always opened
     * on the second ringtone.
     */
    private static void assertItemSets(int item, int type, String toast) throws Exception {
        SetRingtoneActivity screen = Screens.openFromLauncher(1).get();
        Screens.clickMenuItem(screen, item);
        assertSecondRingtoneSet(screen, type, toast);
    }

    @Test
    public void setDefaultRingtoneSetsThePhoneRingtone() throws Exception {
        assertItemSets(0, RingtoneManager.TYPE_RINGTONE, "Ringtone set");
    }

    @Test
    public void setAlarmRingtoneSetsTheAlarm() throws Exception {
        assertItemSets(1, RingtoneManager.TYPE_ALARM, "Alarm set");
    }

    @Test
    public void setNotificationRingtoneSetsTheNotificationSound() throws Exception {
        // Item 3 is notification; item 2, the contact item, is covered by ContactRingtoneTest.
        assertItemSets(3, RingtoneManager.TYPE_NOTIFICATION, "Notification set");
    }

    private static void allowWriteSettings(int mode) {
        // Sets the write-settings app op for this app's uid and package; the test counts on the
        // screen's permission check reading this mode.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), mode);
    }

    @Test
    public void withoutWriteSettingsTheSettingsScreenIsOpenedAndTheChoiceRunsOnReturn() throws Exception {
        allowWriteSettings(AppOpsManager.MODE_ERRORED);
        SetRingtoneActivity screen = Screens.openFromLauncher(1).get();
        Screens.clickMenuItem(screen, 0);
        Screens.acceptAllowAccessDialog();

        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:com.ralnevex.funnyringtones", settings.getDataString());
        // Granted while the settings page is open, as a user would do there.
        allowWriteSettings(AppOpsManager.MODE_ALLOWED);
        // Result code 0 with no data: the screen has to carry on whatever the settings page
        // returns.
        shadowOf(screen).receiveResult(settings, 0, null);
        ShadowLooper.idleMainLooper();
        assertSecondRingtoneSet(screen, RingtoneManager.TYPE_RINGTONE, "Ringtone set");
    }

    @Test
    public void withStorageGrantedTheStorageDialogAndDexterComeFirst() throws Exception {
        // Storage is granted up front, yet the screen still shows its dialog before the
        // notification is set.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SetRingtoneActivity screen = Screens.openFromLauncher(1).get();
        Screens.clickMenuItem(screen, 3);
        Screens.acceptAllowAccessDialog();
        assertSecondRingtoneSet(screen, RingtoneManager.TYPE_NOTIFICATION, "Notification set");
    }
}
