/*
 * Checks the contact item of the set screen's floating menu against a fake contacts provider. With
 * both contact permissions granted the picker opens at once; without them an Allow access dialog
 * and then Dexter's activity come first; backing out of the picker changes nothing. Each test
 * opens the set screen on the second ringtone, uses menu item 2 and answers the picker itself,
 * since Robolectric only records started activities. The provider's static field holds whatever
 * ringtone was written to contact 7 and is cleared before each test.
 */
package com.ralnevex.funnyringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;

import com.karumi.dexter.DexterActivity;
import com.ralnevex.funnyringtones.activities.SetRingtoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactRingtoneTest {
    /** The phone's contacts provider, which is the host's: one contact, id 7, named Alice. */
    public static class Contacts extends ContentProvider {
        /**
         * Static because Robolectric makes the provider instance; the tests read the field
         * directly.
         */
        static String customRingtone;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns come from the caller's projection, so the row fits only a two-column
            // projection; any other width makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"7", "Alice"});
            return cursor;
        }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Only a selection argument of "7" is written; any other id reports zero rows changed
            // and leaves the field alone.
            if (!"7".equals(args[0])) return 0;
            customRingtone = values.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE);
            return 1;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    }

    @Before
    public void installContacts() {
        Contacts.customRingtone = null;
        // Registered under the contacts authority, so the app's resolver calls reach this class.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    @After
    public void resetDexter() throws Exception {
        // Dexter's static instance would otherwise carry a request into the next test.
        Screens.resetDexter();
    }

    private static void pickAlice(SetRingtoneActivity screen) {
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.getData());
        // Hands back contact 7's URI as the picker result, as the system picker would.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // Runs whatever the result posted to the main thread before the checks.
        ShadowLooper.idleMainLooper();
        // The screen was opened at position 1, so the contact must get the second ringtone in the
        // list.
        int resId = MyApplications.getInstance().ringtoneList.get(1).getResId();
        assertEquals("android.resource://com.ralnevex.funnyringtones/raw/" + resId, Contacts.customRingtone);
        assertEquals("Ringtone assigned to: Alice", ShadowToast.getTextOfLatestToast());
    }

    /** With both contact permissions granted, the contact item opens the picker at once. */
    private static SetRingtoneActivity openPickerWithContactPermissions() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        SetRingtoneActivity screen = Screens.openFromLauncher(1).get();
        Screens.clickMenuItem(screen, 2);
        return screen;
    }

    @Test
    public void withContactPermissionsThePickedContactGetsTheRingtone() throws Exception {
        SetRingtoneActivity screen = openPickerWithContactPermissions();
        pickAlice(screen);
    }

    @Test
    public void withoutContactPermissionsDexterAsksThenThePickerOpens() throws Exception {
        SetRingtoneActivity screen = Screens.openFromLauncher(1).get();
        Screens.clickMenuItem(screen, 2);
        // Without the permissions the screen first asks through its own dialog; Dexter starts only
        // after Allow.
        Screens.acceptAllowAccessDialog();

        Intent dexter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric records the start without running it, so the DexterActivity is built here
        // from the recorded intent.
        DexterActivity request = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Two granted results, one for each contact permission asked for.
        request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        pickAlice(screen);
    }

    @Test
    public void backingOutOfThePickerSetsNothing() throws Exception {
        SetRingtoneActivity screen = openPickerWithContactPermissions();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        // Cancelling leaves the phone's default ringtone unset as well as the contact's.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE));
        assertNull(Contacts.customRingtone);
    }
}
