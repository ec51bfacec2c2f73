/*
 * Keeps one ringtone's fixed data and its preview state, and mirrors that state onto the play
 * button of the page last bound to it. The pager adapter binds the button and flips the flag on
 * presses; onPageScroll clears the flag while pages move.
 */
package models;

import android.widget.TextView;

/**
 * One ringtone of the app: the name shown for it, its res/raw id and the file name it is copied
 * under. It also knows whether its preview is playing, and keeps its page's play button in step.
 */
public class RingtoneItem {
    private final String name;
    private final int resId;
    private final String fileName;
    private boolean playing;
    /**
     * Null until a page binds one, and while null setPlaying only records the flag. A later bind
     * replaces the earlier button.
     */
    private TextView playButton;

    public RingtoneItem(String name, int resId, String fileName) {
        this.name = name;
        this.resId = resId;
        this.fileName = fileName;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlayButton(TextView playButton) {
        this.playButton = playButton;
        // Reapplies the stored flag so a newly bound button starts with the right text.
        setPlaying(playing);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        if (playButton != null) {
            playButton.setText(playing ? "Stop" : "Play");
        }
    }

    /**
     * Called on every frame while the pages scroll: the preview is stopped, so the page shows
     * "Play" again. Only the first call has anything to change.
     */
    public void onPageScroll() {
        if (playing) {
            setPlaying(false);
        }
    }
}
