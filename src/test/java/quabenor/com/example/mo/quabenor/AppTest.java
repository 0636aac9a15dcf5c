/*
 * Runs the whole app under Robolectric, with ShadowScreen for the surface and RecordingSoundPool
 * for unloads, through a Host built for each test. The tests cover the title delay, saved
 * progress, the game loop and music across pause and resume, and GameSounds; stop ends each test's
 * game loop.
 */
package quabenor.com.example.mo.quabenor;

import android.graphics.Color;
import android.media.SoundPool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The start, progress, pause and resume, and sounds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowScreen.class, AppTest.RecordingSoundPool.class})
public class AppTest {

    /**
     * Robolectric's sound pool keeps no record of unloads.
     */
    @Implements(SoundPool.class)
    public static class RecordingSoundPool extends ShadowSoundPool {
        /**
         * Static and shared by all tests, so tests clear it before asserting.
         */
        static final List<Integer> unloaded = new ArrayList<>();

        @Implementation
        protected boolean unload(int soundID) {
            unloaded.add(soundID);
            return true;
        }
    }

    private Host host;

    @After
    public void stop() {
        // Ends the loop thread so that it does not keep running into the next test.
        host.stop();
    }

    @Test
    public void titleIgnoresTapsForTwoSecondsThenOpensTheMenu() {
        host = new Host(1280, 720);
        host.tap(640, 360);
        assertEquals(GameView.STATE_TITLE, GameView.currentState);
        // No white pixels means the tap prompt is not drawn yet.
        assertEquals(0, host.count(Color.WHITE));           // no "(tap to continue)" yet

        // 2300 ms clears the two-second delay with a margin; one more frame then draws the prompt.
        Host.sleep(2300);
        host.frames(1);
        assertTrue(host.count(Color.WHITE) > 0);
        host.tap(640, 360);
        assertEquals(GameView.STATE_MENU, GameView.currentState);
        assertEquals(1, Menu.menuState);
    }

    @Test
    public void progressSavedOnPauseIsLoadedAtTheNextStart() throws Exception {
        host = new Host(1280, 720);
        Settings.highestLevelCompleted = 7;
        Settings.currentLevelPlaying = 6;
        Settings.worldOn = 2;
        Settings.playerId = 3;
        host.pause();

        // Host resets these settings to 1, 1, 1 and 0 before starting, so the values below can
        // only come from the file saved by the pause.
        host = new Host(1280, 720);
        assertEquals(7, Settings.highestLevelCompleted);
        assertEquals(6, Settings.currentLevelPlaying);
        assertEquals(2, Settings.worldOn);
        assertEquals(3, Settings.playerId);
        host.pause();

        // A bad second line: what comes before it is read, the rest keeps the defaults.
        try (FileWriter out = new FileWriter(new File(Assets.externalStoragePath, Settings.fileName))) {
            out.write("9\nnine\n3\n4\n");
        }
        host = new Host(1280, 720);
        assertEquals(9, Settings.highestLevelCompleted);
        // These match what Host set before the start, because reading stopped at the bad line.
        assertEquals(1, Settings.currentLevelPlaying);
        assertEquals(1, Settings.worldOn);
        assertEquals(0, Settings.playerId);
    }

    @Test
    public void pauseStopsTheLoopAndSavesResumeStartsANewLoopWithMusic() throws InterruptedException {
        host = new Host(1280, 720);
        Thread loop = host.view.getMainThread();
        ShadowMediaPlayer music = Shadow.extract(host.music());
        File saved = new File(Assets.externalStoragePath, Settings.fileName);
        assertFalse(saved.exists());
        RecordingSoundPool.unloaded.clear();

        host.pause();
        assertFalse(loop.isAlive());
        assertTrue(saved.exists());
        // END is the state MediaPlayer enters once released.
        assertEquals(ShadowMediaPlayer.State.END, music.getState());
        assertTrue(RecordingSoundPool.unloaded.contains(Assets.click));
        assertTrue(RecordingSoundPool.unloaded.contains(Assets.coin));

        host.resume();
        host.frames(2);
        // Resume starts a new loop thread instead of reusing the stopped one.
        assertNotSame(loop, host.view.getMainThread());
        assertTrue(host.view.getMainThread().isAlive());
        assertEquals(ShadowMediaPlayer.State.STARTED, ((ShadowMediaPlayer) Shadow.extract(host.music())).getState());

        // Resumed again before the old loop sees the pause: the old loop still ends.
        loop = host.view.getMainThread();
        // Pause and resume both happen while the test holds the holder's monitor; the join then
        // checks that the earlier loop still finishes.
        synchronized (host.view.getHolder()) {
            host.activity.pause().resume();
        }
        host.frames(2);
        loop.join(1000);
        assertFalse(loop.isAlive());
    }

    @Test
    public void gameSoundsPlaysAtItsVolumeAndUnloads() {
        host = new Host(1280, 720);
        RecordingSoundPool.unloaded.clear();
        GameSounds coin = new GameSounds(Assets.soundPool, Assets.coin);

        coin.play(0.5f);
        List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(Shadow.extract(Assets.soundPool), "playedSounds");
        // The volume goes to both channels, with priority 0, no loop and rate 1.
        assertEquals(new ShadowSoundPool.Playback(Assets.coin, 0.5f, 0.5f, 0, 0, 1), played.get(played.size() - 1));

        coin.dispose();
        // Exactly this id is unloaded, since the list was cleared above.
        assertEquals(List.of(Assets.coin), RecordingSoundPool.unloaded);
    }
}
