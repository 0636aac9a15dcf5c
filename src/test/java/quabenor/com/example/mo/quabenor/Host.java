package quabenor.com.example.mo.quabenor;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: starts MainActivity on the screen stand-in as a fresh process would, gives the
 * screen its size, resumes it so that the real game loop runs, and hands it touches and keys in
 * screen coordinates.
 */
class Host {

    final ActivityController<MainActivity> activity;
    final GameView view;

    Host(int width, int height) {
        Menu.menuState = 1;
        Settings.worldOn = Settings.highestLevelCompleted = Settings.currentLevelPlaying = 1;
        Settings.playerId = 0;
        World.finalComplete = false;
        // A music track is known by its offset in the apk; Robolectric needs to be told it plays.
        DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity = Robolectric.buildActivity(MainActivity.class).create().start();
        view = (GameView) ((ViewGroup) activity.get().findViewById(android.R.id.content)).getChildAt(0);
        screen(width, height);
        activity.resume().visible();
    }

    void screen(int width, int height) {
        ((ShadowScreen.Holder) view.getHolder()).emitSurfaceChanged(0, width, height);
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    void swipe(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        frames(2);
    }

    void key(int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frames(2);
    }

    /**
     * Waits for the loop to post n more frames, or a second at most when it is stopped.
     */
    void frames(int n) {
        int target = ShadowScreen.framesPosted.get() + n;
        long end = System.currentTimeMillis() + 1000;
        while (ShadowScreen.framesPosted.get() < target && System.currentTimeMillis() < end)
            sleep(5);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    void pause() {
        activity.pause();
        join();
    }

    void resume() {
        activity.resume();
    }

    /**
     * Ends the game loop.
     */
    void stop() {
        view.setRunning(false);
        join();
    }

    private void join() {
        try {
            view.getMainThread().join(2000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Waits out the title's two seconds and taps into the main menu.
     */
    void toMenu() {
        sleep(2300);
        tap(640, 360);
    }

    /**
     * Opens level n through PLAY, its world and its marker; the level must be open.
     */
    void playLevel(int n) {
        toMenu();
        tap(640, 245);
        Settings.worldOn = (n - 1) / 10 + 1;
        tap(640, 360);
        int i = (n - 1) % 10;
        tap(160 + i % 5 * 240, 215 + i / 5 * 280);
    }

    /**
     * How many pixels of the last frame have this colour, give or take 2 in each channel.
     */
    int count(int color) {
        Bitmap frame = ShadowScreen.lastFrame;
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        int n = 0;
        for (int pixel : pixels)
            if (Math.abs(Color.red(pixel) - Color.red(color)) <= 2 && Math.abs(Color.green(pixel) - Color.green(color)) <= 2
                    && Math.abs(Color.blue(pixel) - Color.blue(color)) <= 2)
                n++;
        return n;
    }

    World world() {
        return ReflectionHelpers.getField(view, "world");
    }

    MediaPlayer music() {
        return ReflectionHelpers.getField(Assets.gameMusic, "mediaPlayer");
    }

    /**
     * Whether the music player's source is the named file under music/.
     */
    boolean musicIs(String name) throws Exception {
        try (AssetFileDescriptor fd = activity.get().getAssets().openFd("music/" + name)) {
            ShadowMediaPlayer player = Shadow.extract(music());
            return player.getDataSource().equals(DataSource.toDataSource(String.valueOf(fd.getStartOffset())));
        }
    }
}
