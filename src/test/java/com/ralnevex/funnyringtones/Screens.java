/*
 * Test helpers whose every step ends by running the main looper, so posted work is done before the
 * caller checks. The set screen is always reached through the launcher: a list row is clicked,
 * Robolectric records the intent, and that intent is built into a SetRingtoneActivity. Menu items
 * are picked by their labels' order in the view tree, and Dexter's static instance is cleared
 * between tests.
 */
package com.ralnevex.funnyringtones;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.karumi.dexter.Dexter;
import com.ralnevex.funnyringtones.activities.MainActivity;
import com.ralnevex.funnyringtones.activities.SetRingtoneActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Drives the app as a user would: the launcher's list, then the set screen's floating menu. */
final class Screens {
    /** Starts the activity that the manifest names as launcher, as the phone's home screen does. */
    static MainActivity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launcher entry; the cast below fails if that is not
        // MainActivity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (MainActivity) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    static ListView launcherList(MainActivity main) {
        // MainActivity makes its ListView the whole content view, so it is the content frame's
        // only child.
        return (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
    }

    static ActivityController<SetRingtoneActivity> openFromLauncher(int position) throws Exception {
        MainActivity main = launch();
        ListView list = launcherList(main);
        // getChildAt takes an on-screen index, which equals the position only while the list is
        // not scrolled.
        list.performItemClick(list.getChildAt(position), position, position);
        // The click only records the intent; here it is built and taken through create, start and
        // resume.
        return Robolectric.buildActivity(SetRingtoneActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Opens the floating menu and returns its label views, in menu order. */
    static List<View> menuLabels(SetRingtoneActivity activity) {
        // Opens the menu so its labels are in the view tree.
        activity.findViewById(R.id.activity_main_rfab).performClick();
        ShadowLooper.idleMainLooper();
        List<View> labels = new ArrayList<>();
        collectLabels(activity.getWindow().getDecorView(), labels);
        return labels;
    }

    /**
     * Depth first over the whole window, so labels come in the order they sit in the tree.
     */
    private static void collectLabels(View view, List<View> labels) {
        if (view.getId() == com.wangjie.rapidfloatingactionbutton.R.id.rfab__content_label_list_label_tv) {
            labels.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLabels(((ViewGroup) view).getChildAt(i), labels);
            }
        }
    }

    /** Answers yes to the screen's latest "Allow access" dialog. */
    static void acceptAllowAccessDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Allow access", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Dexter keeps its request in a static field that outlives a test. */
    static void resetDexter() throws Exception {
        Field instance = Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Throws NoSuchFieldException if Dexter has no static field named instance.
        instance.set(null, null);
    }

    static void clickMenuItem(SetRingtoneActivity activity, int index) {
        menuLabels(activity).get(index).performClick();
        ShadowLooper.idleMainLooper();
    }
}
