/*
 * Runs the game under Robolectric from a script file named by the script system property, one
 * command a line, against a Host that starts at 1280 by 720. After each line it prints the game
 * state and the player's tile. The shot command saves the last frame that ShadowScreen posted as a
 * PNG.
 */
package quabenor.com.example.mo.quabenor;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start of the game for a person: mvn -q test -Dtest=Play -Dscript=FILE runs MainActivity
 * and follows the script, one command a line, in screen coordinates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScreen.class)
public class Play {

    /**
     * Indexed directly by GameView.currentState, so state 1 prints STATE_TITLE; a state outside 0
     * to 4 throws.
     */
    private static final String[] STATES = {"", "STATE_TITLE", "STATE_PAUSE", "STATE_RUNNING", "STATE_MENU"};

    @Test
    public void play() throws Exception {
        Host host = new Host(1280, 720);
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
                // A blank line trims to an empty string and splits into one empty word, which the
                // default case skips.
                String[] w = line.trim().split("\\s+");
                switch (w[0]) {
                    case "screen": host.screen(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
                    case "wait": Host.sleep(Long.parseLong(w[1])); break;
                    case "tap": host.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
                    case "swipe": host.swipe(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
                    // The script names only the direction, so "key LEFT" sends KEYCODE_DPAD_LEFT.
                    case "key": host.key(KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + w[1])); break;
                    case "shot": shot(w[1]); break;
                    case "pause": host.pause(); break;
                    case "resume": host.resume(); break;
                    default: if (!w[0].isEmpty()) throw new IllegalArgumentException("unknown command: " + line);
                }
                // Runs after every line, blank ones included.
                Point tile = host.world().getPlayerPos();
                System.out.println(line + "  ->  " + STATES[GameView.currentState] + ", menuState " + Menu.menuState
                        + ", level " + Settings.currentLevelPlaying + ", highest " + Settings.highestLevelCompleted
                        + ", player tile " + tile.x + "," + tile.y);
            }
        } finally {
            // Stops the host even when a command throws.
            host.stop();
        }
    }

    private static void shot(String name) throws Exception {
        File file = new File("target/play/" + name + ".png");
        // Creates target/play on the first shot, because the output stream cannot open a file in a
        // missing folder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            ShadowScreen.lastFrame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
