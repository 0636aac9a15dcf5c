/*
 * Wraps one sample id in a SoundPool so callers can play or release it through the Sounds
 * interface.
 */
package quabenor.com.example.mo.quabenor;

import android.media.SoundPool;

public class GameSounds implements Sounds{

    private SoundPool soundPool;
    private int id;

    public GameSounds(SoundPool soundPool,int id){
        this.soundPool = soundPool;
        this.id = id;
    }

    @Override
    public void play(float volume) {
        // Same volume on both channels, priority 0, no looping and normal playback rate.
        soundPool.play(id,volume,volume,0,0,1);
    }

    @Override
    public void dispose() {
        // Frees the sample in the shared pool; the id cannot be played afterwards.
        soundPool.unload(id);
    }
}
