/*
 * Turns touch-downs into menu navigation and draws the screen that the static menuState selects,
 * both in 1280x720 game coordinates. Settings.worldOn picks which ten level markers the level
 * select screen shows, checks and updates, and updateLevelScreenStatus colours them from
 * Settings.highestLevelCompleted. Choosing an open marker or RANDOM resets GameView's countdown
 * flags, reloads the shared World and switches GameView to running.
 */
package quabenor.com.example.mo.quabenor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * The menu screens, in game coordinates: main menu (menuState 1), character select (2), world
 * select (3) and level select (4).
 */
public class Menu {

    /**
     * Static and public, so it outlives any one Menu; touchMenu, update and draw all branch on it.
     */
    public static int menuState = 1;
    /**
     * Worlds slice the flat levels array: world w covers indexes (w - 1) * 10 up to, but not
     * including, w * 10.
     */
    public static final int LEVELS_PER_WORLD = 10;

    private World world;
    private Buddy buddy;
    private Level[] levels;
    private Rect playButton, buddyButton, randomButton, backButton, previousButton, nextButton, worldButton;
    private Paint buttonPaint, textPaint;

    public Menu(Assets assets, World world) {
        this.world = world;
        world.loadBossTimes(new int[]{45000, 60000});
        buddy = new Buddy(world, Settings.playerId);

        // These rects are in game coordinates, matching InputObject's x and y, which are already
        // divided by the screen scale.
        playButton = new Rect(490, 200, 790, 290);
        buddyButton = new Rect(490, 320, 790, 410);
        randomButton = new Rect(490, 440, 790, 530);
        backButton = new Rect(10, 10, 250, 90);
        previousButton = new Rect(150, 310, 250, 410);
        nextButton = new Rect(1030, 310, 1130, 410);
        worldButton = new Rect(390, 260, 890, 460);

        // Five markers a row, two rows a world; every 5th level is a boss, every 10th the second one.
        levels = new Level[World.NO_OF_LEVELS];
        // Example: i = 12 (level 13) gives x = 60 + 2 * 240 = 540 and y = 140 + (2 % 2) * 280 =
        // 140, the same spot level 3 takes, since only one world's markers are drawn at a time.
        for (int i = 0; i < levels.length; i++) {
            int n = i + 1;
            int x = 60 + (i % 5) * 240;
            int y = 140 + ((i / 5) % 2) * 280;
            Bitmap map = Assets.levelsMap.get("level" + n + ".png");
            // The test for 10 comes first because every multiple of 10 is also a multiple of 5.
            if (n % 10 == 0)
                levels[i] = new BossLevel(map, n, x, y, 200, 150, BossLevel.BOSS_TWO);
            else if (n % 5 == 0)
                levels[i] = new BossLevel(map, n, x, y, 200, 150, BossLevel.BOSS_ONE);
            else
                levels[i] = new Level(map, n, x, y, 200, 150);
        }

        buttonPaint = new Paint();
        buttonPaint.setARGB(230, 30, 30, 30);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(30);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Assets.typeface[Assets.PRESS_START]);
    }

    public void touchMenu(InputObject input) {
        // Only the press acts, so a tap's release or a drag cannot trigger a second button.
        if (input.action != MotionEvent.ACTION_DOWN)
            return;
        switch (menuState) {
            case 1:
                if (playButton.contains(input.x, input.y)) {
                    menuState = 3;
                    Assets.soundPool.play(Assets.click, 1, 1, 0, 0, 1);
                } else if (buddyButton.contains(input.x, input.y)) {
                    menuState = 2;
                    Assets.soundPool.play(Assets.click, 1, 1, 0, 0, 1);
                } else if (randomButton.contains(input.x, input.y)) {
                    Assets.soundPool.play(Assets.click, 1, 1, 0, 0, 1);
                    startLevel(0, true);
                }
                break;
            case 2:
                if (previousButton.contains(input.x, input.y)) {
                    buddy.previousPlayer();
                    Assets.soundPool.play(Assets.click, 1, 1, 0, 0, 1);
                } else if (nextButton.contains(input.x, input.y)) {
                    buddy.nextPlayer();
                    Assets.soundPool.play(Assets.click, 1, 1, 0, 0, 1);
                } else if (backButton.contains(input.x, input.y)) {
                    menuState = 1;
                    Assets.soundPool.play(Assets.click, 1, 1, 0, 0, 1);
                } else {
                    // A touch off the buttons is passed to buddy, which MenuTest uses to switch to
                    // an alternate sprite.
                    buddy.touchBuddy(input);
                }
                break;
            case 3:
                // An arrow at the first or last world does nothing; draw also hides it there.
                if (previousButton.contains(input.x, input.y) && Settings.worldOn > World.MIN_WORLD) {
                    Settings.worldOn--;
                    Assets.soundPool.play(Assets.click, 1, 1, 0, 0, 1);
                } else if (nextButton.contains(input.x, input.y) && Settings.worldOn < World.MAX_WORLD) {
                    Settings.worldOn++;
                    Assets.soundPool.play(Assets.click, 1, 1, 0, 0, 1);
                } else if (worldButton.contains(input.x, input.y)) {
                    menuState = 4;
                    // Markers are recoloured on every entry, since progress may have changed while
                    // playing.
                    updateLevelScreenStatus();
                    Assets.soundPool.play(Assets.click, 1, 1, 0, 0, 1);
                } else if (backButton.contains(input.x, input.y)) {
                    menuState = 1;
                    Assets.soundPool.play(Assets.click, 1, 1, 0, 0, 1);
                }
                break;
            case 4:
                // Only the current world's markers are checked; they do not overlap, so at most
                // one starts a level.
                for (int i = firstLevel(); i < lastLevel(); i++) {
                    // INCOMPLETE markers are locked.
                    if (levels[i].hitbox.contains(input.x, input.y) && levels[i].status.getCurrentState() != Status.INCOMPLETE) {
                        Assets.soundPool.play(Assets.click, 1, 1, 0, 0, 1);
                        startLevel(levels[i].imageId, false);
                    }
                }
                // BACK lies above the marker rows, so it never shares a press with a marker.
                if (backButton.contains(input.x, input.y)) {
                    menuState = 3;
                    Assets.soundPool.play(Assets.click, 1, 1, 0, 0, 1);
                }
                break;
        }
    }

    /**
     * Starts a level the way Hud.restartBossStage and GameView.handleRunningTouches do.
     */
    private void startLevel(int level, boolean isRandom) {
        // The win flag and both countdown flags are cleared and the countdown restarted before the
        // board is reset and the level loaded; the state switches to running last, once the board
        // is ready.
        World.finalComplete = false;
        GameView.initialCountComplete = false;
        GameView.myCountdownTime = GameView.COUNTDOWN_TIME;
        GameView.bossCountComplete = false;
        world.resetBoard();
        world.loadLevel(level, isRandom);
        GameView.currentState = GameView.STATE_RUNNING;
    }

    /**
     * Levels below the highest reached are complete, the highest is the one on, the rest are locked.
     */
    public void updateLevelScreenStatus() {
        // Example with highestLevelCompleted = 3: levels 1 and 2 become COMPLETE, 3 becomes
        // LEVEL_ON, and 4 onward become INCOMPLETE, which touchMenu treats as locked.
        for (Level level : levels) {
            if (level.imageId < Settings.highestLevelCompleted)
                level.status.setCurrentState(Status.COMPLETE);
            else if (level.imageId == Settings.highestLevelCompleted)
                level.status.setCurrentState(Status.LEVEL_ON);
            else
                level.status.setCurrentState(Status.INCOMPLETE);
        }
    }

    private int firstLevel() {
        // World 2 starts at index 10.
        return (Settings.worldOn - 1) * LEVELS_PER_WORLD;
    }

    private int lastLevel() {
        // Exclusive end, capped so that a partial last world stays within the array.
        return Math.min(Settings.worldOn * LEVELS_PER_WORLD, World.NO_OF_LEVELS);
    }

    public void update(float delta) {
        // Only the visible screen's objects are updated.
        if (menuState == 2)
            buddy.update(delta);
        else if (menuState == 4)
            for (int i = firstLevel(); i < lastLevel(); i++)
                levels[i].update(delta);
    }

    public void draw(Canvas canvas) {
        switch (menuState) {
            case 1:
                drawButton(canvas, playButton, "PLAY");
                drawButton(canvas, buddyButton, "BUDDY");
                drawButton(canvas, randomButton, "RANDOM");
                break;
            case 2:
                buddy.draw(canvas);
                drawButton(canvas, previousButton, "<");
                drawButton(canvas, nextButton, ">");
                drawButton(canvas, backButton, "BACK");
                break;
            case 3:
                drawButton(canvas, worldButton, "WORLD " + Settings.worldOn);
                if (Settings.worldOn > World.MIN_WORLD)
                    drawButton(canvas, previousButton, "<");
                if (Settings.worldOn < World.MAX_WORLD)
                    drawButton(canvas, nextButton, ">");
                drawButton(canvas, backButton, "BACK");
                break;
            case 4:
                for (int i = firstLevel(); i < lastLevel(); i++)
                    levels[i].draw(canvas);
                drawButton(canvas, backButton, "BACK");
                break;
        }
    }

    private void drawButton(Canvas canvas, Rect button, String text) {
        canvas.drawRect(button, buttonPaint);
        // The baseline sits half the text size below the centre to roughly centre the text: PLAY's
        // centre y of 245 gives a baseline of 260.
        canvas.drawText(text, button.centerX(), button.centerY() + textPaint.getTextSize()/2, textPaint);
    }
}
