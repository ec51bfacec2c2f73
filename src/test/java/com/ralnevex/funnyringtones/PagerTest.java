/*
 * Walks one page of the set screen: the play button toggles the shared preview and its own label,
 * a drag to the next page stops the preview and resets that label, and the first menu item then
 * copies the ringtone now shown rather than the one the screen opened on.
 */
package com.ralnevex.funnyringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralnevex.funnyringtones.activities.MainActivity;
import com.ralnevex.funnyringtones.activities.SetRingtoneActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import utils.StorageHelper;

@RunWith(RobolectricTestRunner.class)
public class PagerTest {
    @Before
    public void announceSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void playStopsOnSecondPressAndSwipeMovesTheActionsToThePageShown() throws Exception {
        SetRingtoneActivity screen = Screens.openFromLauncher(0).get();
        ViewPager pager = screen.findViewById(R.id.pager);
        TextView name = pager.getChildAt(0).findViewById(R.id.ringtoneName);
        TextView play = pager.getChildAt(0).findViewById(R.id.playButton);
        // Position 0 is boing, so the pager's first child is its page.
        assertEquals("boing", name.getText().toString());
        assertEquals("Play", play.getText().toString());

        play.performClick();
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals("Stop", play.getText().toString());
        play.performClick();
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals("Play", play.getText().toString());

        play.performClick();
        pager.beginFakeDrag();
        // A drag of 0.8 of the width to the left passes the halfway point, so the pager settles on
        // page 1.
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        // Lets the pager's settling scroll finish before checking.
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals("Play", play.getText().toString());

        Screens.clickMenuItem(screen, 0);
        // Page 1 is cuckoo, so menu item 0 writes cuckoo.ogg into the storage folder.
        assertTrue(new File(StorageHelper.getStoragePath(screen), "cuckoo.ogg").exists());
    }
}
