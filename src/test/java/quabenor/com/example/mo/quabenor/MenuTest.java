/*
 * Works the menus and the in-level HUD by tapping at screen coordinates, then checks menuState,
 * Settings, the world's sprite and pixel colours of the last frame. Markers are told apart by
 * colours sampled at fixed points, so these tests depend on Menu's layout.
 */
package quabenor.com.example.mo.quabenor;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;

/**
 * The menu screens and the HUD, by touches as a player would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScreen.class)
public class MenuTest {

    /**
     * Expected fills of complete, current and locked markers.
     */
    private static final int COMPLETE = 0xFFB5E61D, LEVEL_ON = 0xFF99D9EA, LOCKED = 0xFFC3C3C3;

    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    /**
     * The colour of level n's marker on the level select screen.
     */
    private int marker(int n) {
        // Samples a point inside the marker box, above its map and to the right of its number:
        // level 3 (i = 2, box from x 540, y 140) is read at (690, 145).
        int i = (n - 1) % 10;
        return ShadowScreen.lastFrame.getPixel(210 + i % 5 * 240, 145 + i / 5 * 280);
    }

    private Bitmap playerSprite() {
        // World's manImage field holds the sprite chosen in character select.
        return ReflectionHelpers.getField(host.world(), "manImage");
    }

    @Test
    public void mainMenuButtonsLeadWhereTheySay() {
        host = new Host(1920, 1080);        // touches reach the game scaled by 1.5
        host.toMenu();
        // At scale 1.5, (960, 547) becomes game point (640, 364), inside the BUDDY rect from 320
        // to 410.
        host.tap(960, 547);                 // BUDDY
        assertEquals(2, Menu.menuState);
        host.tap(150, 75);                  // BACK
        host.tap(960, 367);                 // PLAY
        assertEquals(3, Menu.menuState);
        host.tap(150, 75);
        assertEquals(1, Menu.menuState);
        host.tap(960, 727);                 // RANDOM
        assertEquals(GameView.STATE_RUNNING, GameView.currentState);
        // A non-empty home list shows that a random level was loaded.
        assertFalse(host.world().getHomeList().isEmpty());
    }

    @Test
    public void characterSelectWrapsAndShowsTheAlternate() {
        host = new Host(1280, 720);
        host.toMenu();
        host.tap(640, 365);
        // Previous from character 0 wraps round to 12.
        host.tap(200, 360);                 // previous
        assertEquals(12, Settings.playerId);
        assertSame(Assets.imageMap.get("player12.png"), playerSprite());
        host.tap(1080, 360);                // next
        assertEquals(0, Settings.playerId);
        // Before the Buddy tap this pixel lacks the highlight colour; after it, the pixel has it.
        assertNotEquals(0xFFFFD700, ShadowScreen.lastFrame.getPixel(530, 470));

        host.tap(530, 470);                 // on Buddy: character 0 has an alternate
        assertSame(Assets.imageMap.get("player0_2.png"), playerSprite());
        assertEquals(0xFFFFD700, ShadowScreen.lastFrame.getPixel(530, 470));
        host.tap(100, 50);
        assertEquals(1, Menu.menuState);
    }

    @Test
    public void worldArrowsStopAtTheFirstAndLastWorld() {
        host = new Host(1280, 720);
        host.toMenu();
        host.tap(640, 245);
        // Previous does nothing at the first world.
        host.tap(200, 360);
        assertEquals(World.MIN_WORLD, Settings.worldOn);
        // Three taps on next end at MAX_WORLD, which the arrow does not pass.
        for (int i = 0; i < 3; i++)
            host.tap(1080, 360);
        assertEquals(World.MAX_WORLD, Settings.worldOn);
        host.tap(640, 360);
        assertEquals(4, Menu.menuState);
        host.tap(100, 50);
        assertEquals(3, Menu.menuState);
    }

    @Test
    public void levelMarkersFollowProgressAndOnlyOpenOnesPlay() {
        host = new Host(1280, 720);
        Settings.highestLevelCompleted = 3;
        host.toMenu();
        host.tap(640, 245);
        host.tap(640, 360);
        assertEquals(COMPLETE, marker(2));
        assertEquals(LEVEL_ON, marker(3));
        assertEquals(LOCKED, marker(4));

        // Level 4's marker spans x 780 to 980 and y 140 to 290; it is locked, so the tap leaves
        // the menu on level select.
        host.tap(780 + 100, 215);           // level 4, locked
        assertEquals(GameView.STATE_MENU, GameView.currentState);
        assertEquals(4, Menu.menuState);
        host.tap(540 + 100, 215);           // level 3
        assertEquals(GameView.STATE_RUNNING, GameView.currentState);
        assertEquals(3, Settings.currentLevelPlaying);
    }

    @Test
    public void hudRestartRestoresTheLevelAndBackShowsUpdatedMarkers() {
        host = new Host(1280, 720);
        host.playLevel(1);
        host.swipe(300, 600, 500, 600);
        host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(TileType.BoxTile, host.world().getTile(4, 1));
        // RESTART puts the player and the box back on their starting tiles.
        host.tap(640, 42);                  // RESTART
        assertEquals(new Point(1, 1), host.world().getPlayerPos());
        assertEquals(TileType.BoxTile, host.world().getTile(3, 1));
        assertEquals(TileType.EMPTY, host.world().getTile(4, 1));

        // From (1, 1), three presses right walk, push and set the box home, which solves level 1.
        for (int i = 0; i < 3; i++)
            host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        host.tap(640, 600);                 // on to level 2
        // BACK from the HUD returns to level select with the markers already recoloured for the
        // new progress.
        host.tap(50, 40);                   // BACK
        assertEquals(GameView.STATE_MENU, GameView.currentState);
        assertEquals(4, Menu.menuState);
        assertEquals(COMPLETE, marker(1));
        assertEquals(LEVEL_ON, marker(2));
    }
}
