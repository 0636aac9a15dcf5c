/*
 * Loads the game's shared media once and exposes it through static fields for other classes to
 * read. The constructor fills the image and level maps, music, the sound pool with its two
 * effects, and the fonts, after calling Settings.load(). Other classes look up bitmaps by asset
 * file name in imageMap, so this constructor must run before any of them are built. Load failures
 * are only printed, so whatever was loaded before the failure stays in place.
 */
package quabenor.com.example.mo.quabenor;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.SoundPool;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class Assets {

    public static SoundPool soundPool;
    /**
     * Sample IDs returned by soundPool.load, used later to play the click and coin effects.
     */
    public static int click;
    public static int coin;

    public static GameMusic gameMusic;

    /**
     * Keyed by the bare file name inside the asset folder, such as "cloud1.png", without the
     * folder prefix.
     */
    public static Map<String,Bitmap> imageMap;
    public static Map<String,Bitmap> levelsMap;

    public static String externalStoragePath;

    private AssetManager assetManager;
    /**
     * Scratch list reused by loadImages and then loadLevels, so it holds the level file names once
     * construction ends.
     */
    private String assetsList[];

    public static Typeface[] typeface;
    /**
     * Indexes into typeface; NO_OF_FONTS sizes the array, so a new font needs a new index and a
     * larger count.
     */
    public static final int PRESS_START = 0;
    public static final int FTL = 1;
    public static final int NO_OF_FONTS = 2;

    public Assets(Context context){
        assetManager = context.getAssets();
        imageMap = new HashMap<>();
        levelsMap = new HashMap<>();

        // Ends with a separator so callers can append a file name directly.
        externalStoragePath = context.getExternalFilesDir(null).getAbsolutePath()+ File.separator;

        Settings.load();
        loadMusic();
        loadImages();
        loadLevels();
        loadSfx();
        loadFonts(context);
    }

    private void loadFonts(Context context) {
        typeface = new Typeface[NO_OF_FONTS];
        typeface[PRESS_START] = Typeface.createFromAsset(context.getAssets(),"fonts/press_start_regular.ttf");
        typeface[FTL] = Typeface.createFromAsset(context.getAssets(),"fonts/ftl.ttf");
    }

    private void loadMusic() {
        try {
            AssetFileDescriptor fd = assetManager.openFd("music"+File.separator+"puzzle.mp3");
            gameMusic = new GameMusic(fd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadImages() {
        try {
            assetsList = assetManager.list("bitmap");

            // An IOException on one file ends the loop, so files after it are not loaded but
            // earlier entries remain in the map.
            for(int i=0;i<assetsList.length;i++) {
                InputStream is = assetManager.open("bitmap"+ File.separator +assetsList[i]);
                imageMap.put(assetsList[i],BitmapFactory.decodeStream(is));
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadLevels(){
        try {
            assetsList = assetManager.list("levels");

            for(int i=0;i<assetsList.length;i++) {
                InputStream is = assetManager.open("levels"+ File.separator +assetsList[i]);
                levelsMap.put(assetsList[i],BitmapFactory.decodeStream(is));
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadSfx(){
        // SoundPool.Builder exists only from Lollipop, so older devices use the deprecated
        // constructor instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            newSoundPool();
        } else {
            oldSoundPool();
        }
        try {

            AssetFileDescriptor descriptor = assetManager.openFd("sounds"+ File.separator+"click.wav");
            // The second argument is the load priority; the descriptor can be closed once load has
            // returned.
            click = soundPool.load(descriptor,0);
            descriptor.close();

            descriptor = assetManager.openFd("sounds"+ File.separator+"coin.wav");
            coin = soundPool.load(descriptor,0);
            descriptor.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @SuppressWarnings("deprecation")
    private void oldSoundPool(){

        // Allows up to five sounds at once on the music stream; the last argument is the
        // sample-rate converter quality.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC,0);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void newSoundPool(){

        // USAGE_GAME tags the output as game audio for the system's routing and volume handling.
        AudioAttributes attr = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();

        soundPool = new SoundPool.Builder()
                .setAudioAttributes(attr)
                .setMaxStreams(5)
                .build();
    }
    public void getValidSampleRates() {
        for (int rate : new int[]{8000, 11025, 16000, 22050, 44100, 48000}) {  // add the rates you wish to check against

            AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_CONFIGURATION_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);

        }
    }
    /**
     * Releases the current track before opening the new one, then starts the new one looping; name
     * is a file name inside the music asset folder.
     */
    public void changeGameMusic(String name){
        try {
            gameMusic.dispose();
            AssetFileDescriptor fd = assetManager.openFd("music"+File.separator+name);
            gameMusic = new GameMusic(fd);
            gameMusic.setLooping(true);
            gameMusic.play();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
