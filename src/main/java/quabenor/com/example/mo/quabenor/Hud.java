/*
 * Draws the back and restart buttons at the top of the running screen and acts on taps there. It
 * changes GameView's static state and countdowns directly: back returns to level selection, and
 * restart resets the world. Either button also resets the boss countdowns when a boss stage is
 * active.
 */
package quabenor.com.example.mo.quabenor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

public class Hud extends GameObject {

    private Bitmap back, restart;
    private int backX, backY, restartX, restartY;
    private World world;
    private Assets assets;
    private Menu menu;
    private Rect restartBox;
    private Rect backHitbox;

    public Hud(World world, Assets assets, Menu menu) {
        this.assets = assets;
        this.world = world;
        this.menu = menu;
        loadImages();
        initButtons();
    }

    private void loadImages() {
        back = Assets.imageMap.get("back.png");
        restart = Assets.imageMap.get("restart.png");
    }

    private void initButtons() {
        // Restart is centred horizontally and 10 units from the top; back sits at (10, 10).
        restartX = GameView.GAME_WIDTH/2 - restart.getWidth()/2;
        restartY = 10;
        backX = 10;
        backY = 10;
        restartBox = new Rect(restartX, restartY, restartX + restart.getWidth(), restartY + restart.getHeight());
        // The back hit area extends 50 units past the bitmap to the right and below, so it is
        // easier to hit than it looks.
        backHitbox = new Rect(backX, backY, backX + back.getWidth() + 50, backY + back.getHeight() + 50);
    }

    public void touchRunning(InputObject input) {
        if (input.action == MotionEvent.ACTION_DOWN) {
            // Go to back to level state
            if (backHitbox.contains(input.x, input.y)) {
                Menu.menuState = 4;                 // back to level selection
                GameView.currentState = GameView.STATE_MENU;
                // The level screen status is refreshed before leaving the stage; on a non-boss
                // level the world is left as it is.
                menu.updateLevelScreenStatus();
                restartBossStage();
                World.finalComplete = false;
                Assets.soundPool.play(Assets.click, 1, 1, 0, 0, 1);
            }
            // Restart current level
            if (restartBox.contains(input.x, input.y)) {
                world.resetWorld();
                restartBossStage();
                World.finalComplete = false;
                Assets.soundPool.play(Assets.click, 1, 1, 0, 0, 1);
            }
        }

        else if (input.action == MotionEvent.ACTION_UP) {

        }

        else if (input.action == MotionEvent.ACTION_MOVE) {

        }
    }

    private void restartBossStage() {
        // Same reset as GameView's resetCountDown, plus a world reset and puzzle music; on
        // non-boss levels it does nothing.
        if (World.isBossStageOne || World.isBossStageTwo) {
            GameView.initialCountComplete = false;
            GameView.myCountdownTime = GameView.COUNTDOWN_TIME;
            if (World.isBossStageOne) {
                GameView.bossTimer = World.bossTimes[0];
            }
            else if (World.isBossStageTwo) {
                GameView.bossTimer = World.bossTimes[1];
            }
            GameView.bossCountComplete = false;
            world.resetWorld();
            assets.changeGameMusic("puzzle.mp3");
        }
    }

    @Override
    void draw(Canvas canvas) {
        canvas.drawBitmap(back, backX, backY, null);                // Draw back when exiting a level
        canvas.drawBitmap(restart, restartX, restartY, null);       // Draw restart button
    }

    @Override
    void update(float deltaTime) {

    }
}
