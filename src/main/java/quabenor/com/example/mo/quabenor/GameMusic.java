/*
 * Wraps one MediaPlayer: the constructor loads and prepares an asset track, play starts it, and
 * stop leaves it needing a fresh prepare, which isPrepared records so that play can redo it.
 */
package quabenor.com.example.mo.quabenor;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * A music track played by MediaPlayer from an asset. A stopped track must be prepared again
 * before it can play.
 */
public class GameMusic {

    private MediaPlayer mediaPlayer;
    private boolean isPrepared;

    /**
     * prepare blocks until the track is ready, so the object can play as soon as it is built.
     */
    public GameMusic(AssetFileDescriptor fd) throws IOException {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        fd.close();
        mediaPlayer.prepare();
        isPrepared = true;
    }

    public synchronized void play() {
        if (mediaPlayer.isPlaying())
            return;
        try {
            // A stopped MediaPlayer cannot start until it is prepared again.
            if (!isPrepared) {
                mediaPlayer.prepare();
                isPrepared = true;
            }
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void stop() {
        mediaPlayer.stop();
        isPrepared = false;
    }

    public synchronized boolean isStopped() {
        return !isPrepared;
    }

    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    public void dispose() {
        mediaPlayer.release();
    }
}
