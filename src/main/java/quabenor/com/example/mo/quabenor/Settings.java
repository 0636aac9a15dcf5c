/*
 * Holds game progress in static fields and persists it as a four-line text file under
 * Assets.externalStoragePath. Each line is one integer, written and read in the fixed order
 * highest level, current level, world, player id, so load and save must keep that order.
 */
package quabenor.com.example.mo.quabenor;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class Settings {

    /**
     * Name of the progress file; the full path is Assets.externalStoragePath followed by this
     * name.
     */
    public static final String fileName = "puzzleBuddy.txt";

    public static int worldOn = 1;
    public static int highestLevelCompleted = 1;
    public static int currentLevelPlaying = 1;
    public static int playerId = 0;

    public static void load() {
        Log.d("Settings", "loading game...");
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(Assets.externalStoragePath + fileName)))) {
            // A missing file leaves the defaults in place. A short or non-numeric file throws
            // NumberFormatException, and any fields read before the bad line keep their new
            // values.
            Settings.highestLevelCompleted = Integer.parseInt(br.readLine());
            Settings.currentLevelPlaying = Integer.parseInt(br.readLine());
            Settings.worldOn =  Integer.parseInt(br.readLine());
            Settings.playerId =  Integer.parseInt(br.readLine());
            Log.d("Settings", "Loaded Game.");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public static void save() {
        Log.d("Settings", "saving game...");
        // FileOutputStream replaces the file's contents, so each save writes all four values
        // afresh.
        try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Assets.externalStoragePath + fileName)))) {
            bw.write(Integer.toString(highestLevelCompleted));
            bw.newLine();

            bw.write(Integer.toString(currentLevelPlaying));
            bw.newLine();

            bw.write(Integer.toString(worldOn));
            bw.newLine();

            bw.write(Integer.toString(playerId));
            bw.newLine();

            bw.close();
            Log.d("Settings", "Game Saved.");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
