/*
 * Drives whole levels through Host: swipes and D-pad keys move the player, World's state is read
 * by reflection, and on-screen texts are found by counting pixels of their colour. Boss tests edit
 * GameView's static timers under the holder's monitor to skip waiting.
 */
package quabenor.com.example.mo.quabenor;

import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.*;

/**
 * Playing levels: moves, boss stages, the final win and the easter egg.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScreen.class)
public class LevelPlayTest {

    /**
     * Host.count accepts each channel within 2 of these values.
     */
    private static final int DARK_RED = 0xFF670300;           // CONGRATULATIONS, YOU LOSE and the timers
    private static final int YOU_WIN = 0xFF005F03;            // its green at alpha 235 on black
    /**
     * One letter for each D-pad press, in order, solves level 30 from its start.
     */
    private static final String LEVEL_30 = "UUDLDLLUURRDRRUUDDLLURURDDUURDD";

    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    private Point player() {
        // Copied so that later moves cannot change a point already read.
        return new Point(host.world().getPlayerPos());
    }

    /**
     * Ends the 4 s countdown of a boss stage at once.
     */
    private void skipCountdown() {
        synchronized (host.view.getHolder()) {
            GameView.myCountdownTime = 1100;
        }
        host.frames(3);
    }

    @Test
    public void movesPushesAndCompletingALevel() {
        host = new Host(1280, 720);
        host.playLevel(1);
        // A swipe is a press and a release 100 units apart; going left into the wall leaves the
        // player at (1, 1).
        host.swipe(300, 600, 200, 600);             // into the wall
        assertEquals(new Point(1, 1), player());
        host.swipe(300, 600, 500, 600);
        assertEquals(new Point(2, 1), player());
        // The push moves the box one tile ahead of the player, so the player ends at (3, 1) and
        // the box at (4, 1).
        host.key(KeyEvent.KEYCODE_DPAD_RIGHT);      // pushes the box
        assertEquals(new Point(3, 1), player());
        assertEquals(TileType.BoxTile, host.world().getTile(4, 1));
        assertEquals(0, host.count(DARK_RED));
        host.key(KeyEvent.KEYCODE_DPAD_RIGHT);      // box home
        host.key(KeyEvent.KEYCODE_DPAD_RIGHT);      // not into the wall
        assertEquals(new Point(4, 1), player());
        assertEquals(TileType.BoxHomeTile, host.world().getTile(5, 1));
        assertTrue(host.count(DARK_RED) > 0);

        // Tapping below the message moves on to level 2 and raises the saved progress.
        host.tap(640, 600);
        assertEquals(2, Settings.currentLevelPlaying);
        assertEquals(2, Settings.highestLevelCompleted);
        host.key(KeyEvent.KEYCODE_DPAD_RIGHT);      // not into a second box
        assertEquals(new Point(1, 2), player());
        assertEquals(TileType.BoxTile, host.world().getTile(3, 2));
    }

    @Test
    public void bossStageCountsDownThenLosesWhenTheTimerRunsOut() throws Exception {
        host = new Host(1280, 720);
        // Level 5 must be open before playLevel taps its marker.
        Settings.highestLevelCompleted = 5;
        host.playLevel(5);
        host.frames(2);
        assertTrue(World.isBossStageOne);
        assertEquals(ShadowMediaPlayer.State.STOPPED, ((ShadowMediaPlayer) Shadow.extract(host.music())).getState());

        skipCountdown();
        assertTrue(host.musicIs("boss1.mp3"));
        int left = GameView.bossTimer;
        host.frames(2);
        assertTrue(GameView.bossTimer < left);
        // The timer alone gives this many dark red pixels; YOU LOSE must add over 1000 more.
        int timerOnly = host.count(DARK_RED);

        synchronized (host.view.getHolder()) {
            // Edited under the holder's monitor, as skipCountdown does, to run the timer out
            // within a few frames.
            GameView.bossTimer = 1001;
        }
        host.frames(3);
        assertTrue(GameView.bossCountComplete);
        assertTrue(host.count(DARK_RED) > timerOnly + 1000);      // YOU LOSE
        host.swipe(640, 600, 640, 450);
        // After the loss, an upward swipe must leave the player at (7, 3).
        assertEquals(new Point(7, 3), player());

        // RESTART clears both countdown flags, restores the first boss time and switches back to
        // the puzzle track.
        host.tap(640, 42);                          // RESTART
        assertFalse(GameView.bossCountComplete);
        assertFalse(GameView.initialCountComplete);
        assertEquals(World.bossTimes[0], GameView.bossTimer);
        assertTrue(host.musicIs("puzzle.mp3"));
    }

    @Test
    public void solvingTheLastLevelWinsAndTouchesSetOffParticles() {
        host = new Host(1280, 720);
        Settings.highestLevelCompleted = 30;
        host.playLevel(30);
        skipCountdown();
        for (char move : LEVEL_30.toCharArray())
            host.key(KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + (move == 'U' ? "UP" : move == 'D' ? "DOWN" : move == 'L' ? "LEFT" : "RIGHT")));
        assertTrue(World.finalComplete);
        int left = GameView.bossTimer;
        host.frames(2);
        assertEquals(left, GameView.bossTimer);     // solving stops the timer
        assertTrue(host.count(YOU_WIN) > 1000);

        host.touch(MotionEvent.ACTION_DOWN, 200, 600);
        // The view's ps field holds the ParticleSystem; its particle list is reached by
        // reflection.
        List<?> particles = ReflectionHelpers.getField(ReflectionHelpers.getField(host.view, "ps"), "particles");
        assertFalse(particles.isEmpty());
        Object particle = particles.get(0);
        float y = ReflectionHelpers.getField(particle, "y");
        host.frames(2);
        // A tolerance of 0 lets any change in y pass.
        assertNotEquals(y, (float) ReflectionHelpers.getField(particle, "y"), 0);
    }

    @Test
    public void seventeenthReleaseInTheEggBoxSwitchesToEggMusic() throws Exception {
        host = new Host(1280, 720);
        host.playLevel(1);
        // Sixteen taps in the egg box leave the puzzle track playing; the 17th switches it.
        for (int i = 0; i < 16; i++)
            host.tap(250, 350);
        assertTrue(host.musicIs("puzzle.mp3"));
        host.tap(250, 350);
        assertTrue(host.musicIs("egg.mp3"));
    }
}
