/*
 * Starts the app as the home screen would and checks the launcher list, then opens its second row
 * and checks the set screen: the pager page, the up arrow and a four-item floating menu.
 */
package com.ralnevex.funnyringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import com.ralnevex.funnyringtones.activities.SetRingtoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherListsTheRingtonesAndOpensTheChosenOne() throws Exception {
        ListView list = Screens.launcherList(Screens.launch());
        for (int i = 0; i < list.getCount(); i++) {
            // Printed so a failing count shows which names were found.
            System.out.println("MainActivity lists: " + list.getItemAtPosition(i));
        }
        // Three sounds in res/raw; in list order the second is cuckoo.
        assertEquals(3, list.getCount());
        assertEquals("cuckoo", list.getItemAtPosition(1));

        SetRingtoneActivity screen = Screens.openFromLauncher(1).get();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem());
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(4, Screens.menuLabels(screen).size());
    }
}
