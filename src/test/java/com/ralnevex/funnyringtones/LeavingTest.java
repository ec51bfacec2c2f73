/*
 * Checks that the set screen requests its banner, and that leaving by Back or by the up arrow
 * stops a running preview and finishes the screen.
 */
package com.ralnevex.funnyringtones;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.ralnevex.funnyringtones.activities.MainActivity;
import com.ralnevex.funnyringtones.activities.SetRingtoneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LeavingTest {
    @Before
    public void announceSounds() {
        // Every data source is reported as 1000 ms of sound with no preparation delay, so prepare
        // and start succeed on the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static void playPreview(SetRingtoneActivity screen) {
        ((ViewPager) screen.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.playButton).performClick();
        assertTrue(MainActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void bannerIsRequestedAndBackOrHomeStopsThePreviewAndCloses() throws Exception {
        ActivityController<SetRingtoneActivity> controller = Screens.openFromLauncher(0);
        SetRingtoneActivity screen = controller.get();
        // The stub AdView only records that loadAd was called.
        assertTrue(((AdView) screen.findViewById(R.id.adView)).isLoading());

        playPreview(screen);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Runs the rest of the lifecycle, since the player is checked only once the screen is
        // destroyed.
        controller.pause().stop().destroy();
        assertFalse(MainActivity.mediaPlayer.isPlaying());

        screen = Screens.openFromLauncher(0).get();
        playPreview(screen);
        // True means the screen handled the home item itself.
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertTrue(screen.isFinishing());
    }
}
