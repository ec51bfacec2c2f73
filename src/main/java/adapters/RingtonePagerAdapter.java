/*
 * Builds one swipeable page per ringtone and toggles its preview on MainActivity's single static
 * MediaPlayer. Each page is inflated, filled from a RingtoneItem, given its play button so the
 * item keeps the button text in step with its playing flag, and returned as its own key. A press
 * stops the shared player if the item says it is playing; otherwise it resets the player, points
 * it at the item's res/raw resource and starts it.
 */
package adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ralnevex.funnyringtones.R;
import com.ralnevex.funnyringtones.activities.MainActivity;

import java.util.ArrayList;

import models.RingtoneItem;

/** One page per ringtone: its name and a button that plays its preview on the shared player. */
public class RingtonePagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Untyped list: every element is cast to RingtoneItem, so any other element fails when its
     * page is built.
     */
    private final ArrayList ringtones;

    public RingtonePagerAdapter(Context context, ArrayList ringtones) {
        this.context = context;
        this.ringtones = ringtones;
    }

    @Override
    public int getCount() {
        return ringtones.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RingtoneItem ringtone = (RingtoneItem) ringtones.get(position);
        View page = LayoutInflater.from(context).inflate(R.layout.page_ringtone, container, false);
        ((TextView) page.findViewById(R.id.ringtoneName)).setText(ringtone.getName());
        TextView playButton = page.findViewById(R.id.playButton);
        // Binding also rewrites the text from the item's current flag, so a page rebuilt during a
        // preview shows Stop.
        ringtone.setPlayButton(playButton);
        playButton.setOnClickListener(v -> {
            if (ringtone.isPlaying()) {
                MainActivity.mediaPlayer.stop();
                ringtone.setPlaying(false);
            } else {
                play(ringtone);
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void play(RingtoneItem ringtone) {
        MediaPlayer player = MainActivity.mediaPlayer;
        try {
            // All pages share this player, so reset drops the last page's source; setDataSource
            // would not be accepted on a player that still holds one.
            player.reset();
            player.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + ringtone.getResId()));
            player.prepare();
            player.start();
            ringtone.setPlaying(true);
        } catch (Exception e) {
            Log.e("TAG", "play: " + e.getMessage());
        }
    }
}
