package quabenor.com.example.mo.quabenor;

import android.app.Activity;
import android.os.Bundle;

/**
 * The start: shows GameView on the title screen and hands the Activity's pause and resume to it.
 * No title bar, fullscreen and landscape come from the manifest.
 */
public class MainActivity extends Activity {

    private GameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameView = new GameView(this);
        setContentView(gameView);
        gameView.setState(GameView.STATE_TITLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        gameView.onPause();
    }
}
