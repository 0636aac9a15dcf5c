/*
 * A SurfaceView that runs the game on its own loop thread at about 30 frames per second. Touch and
 * key events arrive on the UI thread, are copied into pooled InputObjects and queued to the loop.
 * Each frame the loop drains that queue, then updates and draws according to the static
 * currentState (title, pause, running or menu). All drawing uses a 1280x720 game space scaled to
 * the real surface. setState, onPause, onResume and the loop's frame body all lock the surface
 * holder, and the static countdown fields are shared with Hud, which also resets them.
 */
package quabenor.com.example.mo.quabenor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.ArrayBlockingQueue;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {

    private Context myContext;
    private World world;
    private Player player;
    private Menu menu;
    private Hud hud;
    private ParticleSystem ps;
    /**
     * Ratio of surface size to game resolution, rounded to two decimals in surfaceChanged; draw
     * scales the canvas by these so game code can use 1280x720 coordinates.
     */
    public static float scaleX = 1.0F, scaleY = 1.0F;
    private Bitmap sky, puzzleBuddyText;
    /**
     * Title sky position; skyY moves up 50 units per second until the whole bitmap height is above
     * the top edge.
     */
    private volatile float skyX, skyY;
    private volatile boolean running = false;       // Indicates whether the game is running
    private MainThread mainThread = null;
    private SurfaceHolder mySurfaceHolder;
    private double averageFPS;
    private static final int FPS = 30;
    /**
     * Milliseconds spent on the title screen, capped at 3000; touchTitle ignores touches until it
     * reaches 2000.
     */
    private int timeToTouch;
    /**
     * Reusable input objects; take() blocks the UI thread when all 20 are queued, until
     * processInput hands one back with returnToPool.
     */
    private ArrayBlockingQueue<InputObject> inputObjectPool;
    private static final int NO_OF_TOUCHES = 20;
    /**
     * Static so Hud can switch to the menu directly; read by the loop thread every frame.
     */
    public static int currentState;
    public static final int STATE_TITLE = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_RUNNING = 3;
    public static final int STATE_MENU = 4;
    private Paint tapToContinuePaint;
    private float tapToContinueWidth;
    private String tapToContinue;
    private float tapToContinueX, tapToContinueY;
    private Assets assets;
    private Clouds clouds;
    private Rect eggBox;
    private boolean easterActivated;
    /**
     * Taps counted inside eggBox; the 17th tap turns on the egg music, since activation needs the
     * count to already be above 15.
     */
    private int eggCount;
    private String youWin;
    private String youLose;
    private String congratulations;
    private float congratulationsX, congratulationsY, youWinX, youWinY;
    /**
     * Set to 70 scaled by scaleY and truncated to int, e.g. 105 on a 1080-pixel-high surface
     * (scale 1.5).
     */
    public static int SWIPE_DISTANCE;           // Ensures a swipe is a minimum distance
    private Paint youWinPaint, congratsPaint, fpsPaint, countdownPaint;
    private float youWinWidth, congratsWidth, youLoseWidth;
    public static final int GAME_WIDTH = 1280;
    public static final int GAME_HEIGHT = 720;
    public static final int COUNTDOWN_TIME = 4000;      // 4 seconds initial countdown
    public static int BOSS_COUNTDOWN_TIME;
    /**
     * Counts down in milliseconds while a boss stage starts; drawn as whole seconds, so the player
     * sees 3, 2, 1 before it stops at 1000.
     */
    public static int myCountdownTime = COUNTDOWN_TIME;        // 4 seconds initial countdown
    public static boolean initialCountComplete;         // Determines whether the initial count is complete or not
    /**
     * Remaining boss time in milliseconds; resetCountDown and Hud overwrite it from
     * World.bossTimes for the current boss stage.
     */
    public static int bossTimer = BOSS_COUNTDOWN_TIME;        // Boss timer
    public static boolean bossCountComplete;            // Determines whether the boss countdown has finished or not

    /**
     * Registering the callback and building the pool here means both are ready before the first
     * surface or touch event; focus is needed for key events to arrive.
     */
    public GameView(Context context) {
        super(context);
        myContext = context;

        mySurfaceHolder = getHolder();
        mySurfaceHolder.addCallback(this);              // add callbacks to the View using SurfaceHolder
        createInputObjectPool();
        setFocusable(true);
    }

    private void createInputObjectPool(){
        inputObjectPool = new ArrayBlockingQueue<InputObject>(NO_OF_TOUCHES);

        // The pool is filled to capacity; the loop queue has the same capacity, so it can never
        // hold more objects than exist.
        for(int i = 0; i < NO_OF_TOUCHES; i++){
            inputObjectPool.add(new InputObject(inputObjectPool));
        }
    }

    public void setRunning(boolean run) {
        this.running = run;
    }

    public MainThread getMainThread() {
        return mainThread;
    }

    /**
     * Game states: STATE_TITLE, STATE_PAUSE, STATE_RUNNING, STATE_MENU
     * @param gameState New state of the game
     */
    public void setState(int gameState) {
        // Taking the holder lock makes the change wait until the loop finishes its current input,
        // update and draw pass, so no frame sees the state change halfway.
        synchronized (mySurfaceHolder) {        // lock the surface
            this.currentState = gameState;
        }
    }

    public void onPause() {
        synchronized (mySurfaceHolder) {
            // Clearing the flag ends the loop after its current frame; sounds are released and
            // settings saved before the activity pauses.
            setRunning(false);
            releaseMusicObject();
            Settings.save();
        }
    }

    public void onResume() {
        synchronized (mySurfaceHolder) {
            setRunning(true);
            // A fresh loop thread is made on every resume, and its constructor rebuilds all game
            // objects. The new loop cannot enter its locked frame section until this block ends,
            // so the countdown reset and music start happen before its first update.
            mainThread = new MainThread(myContext);
            mainThread.start();                     // create a new game loop
            mainThread.resetCountDown();
            Assets.gameMusic.setLooping(true);
            Assets.gameMusic.play();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // scale screen to the game resolution
        scaleX = (float) width / GAME_WIDTH;
        scaleY = (float) height / GAME_HEIGHT;
        // Rounding is half-up on the hundredths, e.g. an 800x480 surface gives 0.625, which
        // becomes 0.63.
        scaleX = (float) Math.round(scaleX * 100.0)/100;          // accurate to 2 decimal places
        scaleY = (float) Math.round(scaleY * 100.0)/100;          // accurate to 2 decimal places
        resetScaleSwipe();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    // Scale the swipe threshold (up, down, left, right) according to device resolution
    private void resetScaleSwipe() {
        // Starting from 70 each time keeps repeated surface changes from compounding the scale;
        // the compound multiply truncates, e.g. 70 * 0.63 = 44.1 becomes 44.
        SWIPE_DISTANCE = 70;
        SWIPE_DISTANCE *= scaleY;
    }

    public void releaseMusicObject() {
        if (Assets.soundPool != null) {
            Assets.soundPool.unload(Assets.click);
            Assets.soundPool.unload(Assets.coin);
        }
        if (Assets.gameMusic != null) {
            Assets.gameMusic.dispose();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Batched historical samples are queued first and the current sample last, so the loop
            // sees motion in time order. Any exception is swallowed, and the event is always
            // reported as handled.
            int historySize = event.getHistorySize();
            if (historySize > 0) {
                for (int count = 0; count < historySize; count++) {
                    InputObject objHist = inputObjectPool.take();
                    objHist.useEventHistory(event, count);
                    mainThread.feedInput(objHist);
                }
            }

            InputObject input = inputObjectPool.take();
            input.useEvent(event);
            mainThread.feedInput(input);
        } catch (Exception e) {
        }

        try {
            Thread.sleep(17);
        } catch (Exception e){
        }
        return true;
    }

    /**
     * Runs on the loop thread from processInput; a state other than the four constants is ignored.
     */
    private void processMotionEvent(InputObject input) {
        switch (currentState) {
            case STATE_TITLE:
                touchTitle(input);
                break;
            case STATE_PAUSE:
                touchPause(input);
                break;
            case STATE_RUNNING:
                touchRunning(input);
                break;
            case STATE_MENU:
                touchMenu(input);
                break;
        }
    }

    private void touchTitle(InputObject input) {
        if (timeToTouch < 2000)
            return;
        if (input.action == MotionEvent.ACTION_DOWN) {
            setState(STATE_MENU);                                           // go to menu screen
            Assets.soundPool.play(Assets.click, 1, 1, 0, 0, 1);
            // Both bitmaps are used only by drawTitle, so they are recycled once the title screen
            // is left.
            sky.recycle();
            puzzleBuddyText.recycle();
        }
    }

    private void touchRunning(InputObject input) {
        // Player moves stop once the boss timer has run out or the final level is done; the HUD
        // buttons always stay active.
        if (!bossCountComplete && !World.finalComplete) {
            player.touchRunning(input);
        }
        hud.touchRunning(input);
        handleRunningTouches(input);
        if (World.finalComplete) {
            ps.touchPS(input);
        }
    }

    private void handleRunningTouches(InputObject input) {
        if (input.action == MotionEvent.ACTION_DOWN) {
            if (world.completedLevel()) {
                int nextLevel = world.getCurrentLevelPlaying() + 1;
                // The boss flags are checked before loadLevel, so they describe the level just
                // finished; leaving a boss stage resets the countdowns and returns to the puzzle
                // music.
                if (!world.isFinalComplete(nextLevel)) {
                    if (World.isBossStageOne || World.isBossStageTwo) {
                        mainThread.resetCountDown();
                        assets.changeGameMusic("puzzle.mp3");
                    }
                    world.resetBoard();
                    world.loadLevel(nextLevel);
                }
            }
        }

        else if (input.action == MotionEvent.ACTION_UP) {
            // handle easter egg stuff here
            if (eggBox.contains(input.x, input.y)) {
                Assets.soundPool.play(Assets.click, 1, 1, 0, 0, 1);
                if (!easterActivated) {
                    if (eggCount > 15) {
                        easterActivated = true;
                        assets.changeGameMusic("egg.mp3");
                    }
                    ++eggCount;
                    // Caps the tap count; after activation no more taps are counted.
                    if (eggCount > 20) eggCount = 20;
                }
            }
        }

        else if (input.action == MotionEvent.ACTION_MOVE) {

        }
    }


    private void touchPause(InputObject input) {
        if (input.action == MotionEvent.ACTION_DOWN) {

        }

        else if (input.action == MotionEvent.ACTION_UP) {

        }

        else if (input.action == MotionEvent.ACTION_MOVE) {

        }
    }

    private void touchMenu(InputObject input) {
        menu.touchMenu(input);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Just add keyboard input to input object pool for now

        try {
            // Key events share the touch pool and queue, so they are handled on the loop thread in
            // arrival order with touches.
            InputObject input = inputObjectPool.take();
            input.useEvent(event);
            mainThread.feedInput(input);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            Thread.sleep(17);
        } catch (Exception e){
        }

        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        try {
            InputObject input = inputObjectPool.take();
            input.useEvent(event);
            mainThread.feedInput(input);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            Thread.sleep(17);
        } catch (Exception e){

        }
        return true;
    }

    private void processKeyEvent(InputObject input) {
        // Every key event goes to the player, whatever the current state.
        player.keyRunning(input);
    }

    // Resides in GameView but is ran as separate thread
    class MainThread extends Thread {

        /**
         * Holds input handed over by the UI thread; its capacity matches the pool size.
         */
        private ArrayBlockingQueue<InputObject> inputQueue = new ArrayBlockingQueue<InputObject>(NO_OF_TOUCHES);
        private Object inputQueueMutex = new Object();

        /**
         * Runs on the UI thread inside onResume and fills the outer view's fields. Texts are
         * measured once so they can be centred, e.g. tapToContinueX = 640 - width/2 and
         * tapToContinueY = 360 + 30 + 20 = 410. eggBox is a 100x100 square at (200, 300) in game
         * coordinates.
         */
        public MainThread(Context context) {
            myContext = context;
            assets = new Assets(myContext);
            clouds = new Clouds();
            world = new World();
            menu = new Menu(assets, world);
            player = new Player(world);
            hud = new Hud(world, assets, menu);
            ps = new ParticleSystem();
            sky = Assets.imageMap.get("skybg.png");
            puzzleBuddyText = Assets.imageMap.get("puzzlebuddy.png");
            GameView.SWIPE_DISTANCE = 70;
            tapToContinue = "(tap to continue)";
            tapToContinuePaint = new Paint();
            tapToContinuePaint.setColor(Color.argb(255, 255, 255, 255));
            tapToContinuePaint.setTextSize(30);
            tapToContinuePaint.setTypeface(Typeface.SANS_SERIF);
            tapToContinueWidth = tapToContinuePaint.measureText(tapToContinue);
            tapToContinueX = GAME_WIDTH/2 - tapToContinueWidth/2;
            tapToContinueY = GAME_HEIGHT/2 + tapToContinuePaint.getTextSize() + 20;
            congratsPaint = new Paint();
            congratsPaint.setColor(Color.argb(255, 103, 3, 0));
            congratsPaint.setTextSize(72);
            congratsPaint.setTypeface(Assets.typeface[Assets.PRESS_START]);
            congratulations = "CONGRATULATIONS";
            congratsWidth = congratsPaint.measureText(congratulations);
            congratulationsX = GAME_WIDTH/2 - congratsWidth/2;
            congratulationsY = GAME_HEIGHT/2;
            youLose = "YOU LOSE!";
            youLoseWidth = congratsPaint.measureText(youLose);
            youWinPaint = new Paint();
            youWinPaint.setColor(Color.argb(235, 0, 103, 3));
            youWinPaint.setTextSize(72);
            youWinPaint.setTypeface(Assets.typeface[Assets.PRESS_START]);
            youWin = "YOU WIN!!";
            youWinWidth = youWinPaint.measureText(youWin);
            youWinX = GAME_WIDTH/2 - youWinWidth/2;
            youWinY = GAME_HEIGHT/2;
            fpsPaint = new Paint();
            fpsPaint.setColor(Color.WHITE);
            fpsPaint.setTextSize(30);
            countdownPaint = new Paint();
            countdownPaint.setColor(Color.argb(255, 103, 3, 0));
            countdownPaint.setTextSize(50);
            countdownPaint.setTypeface(Assets.typeface[Assets.PRESS_START]);
            eggBox = new Rect(200, 300, 300, 400);
            easterActivated = false;
        }

        @Override
        public void run() {
            Canvas canvas;
            long startTime = System.nanoTime();
            long time;
            long inputStartTime;            // Used in tests
            long inputTime;
            long updateStartTime;
            long updateTime;
            long drawStartTime;
            long drawTime;
            long frameStartTime;
            long frameTime;

            // A resume that comes before this loop sees the pause starts a new loop, so this one ends.
            while (running && mainThread == this) {
                // Seconds since the previous iteration began, e.g. 0.033 after a 33 ms frame; all
                // update methods scale their movement by it.
                float deltaTime = (System.nanoTime() - startTime)/1000000000.0f;          // 10^9
                startTime = System.nanoTime();
                canvas = null;
                // A canvas is locked only while the surface is valid.
                if (mySurfaceHolder.getSurface().isValid()) {

                    try {
                        canvas = mySurfaceHolder.lockCanvas();
                        // Holding the holder lock for input, update and draw makes setState,
                        // onPause and onResume wait for the whole frame.
                        synchronized(mySurfaceHolder) {
                            //Testing
                            inputStartTime = System.nanoTime();                       // TESTING

                            processInput();

                            // Testing
                            inputTime = (System.nanoTime() - inputStartTime) / 1000000;
                            updateStartTime = System.nanoTime();
                            update(deltaTime);
                            // Testing
                            updateTime = (System.nanoTime() - updateStartTime) / 1000000;
                            drawStartTime = System.nanoTime();
                            draw(canvas);
                            // Testing
                            drawTime = (System.nanoTime() - drawStartTime) / 1000000;

                        }
                    } catch (Exception e) {
                    } finally {
                        // Posting in finally unlocks the canvas even when update or draw threw.
                        if (canvas != null) {
                            try {
                                mySurfaceHolder.unlockCanvasAndPost(canvas);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    frameStartTime = System.nanoTime();
                    time = (frameStartTime - startTime) / 1000000;
                    try {
                        // Targets 33 ms per frame (1000/30). When the frame took longer, the
                        // negative sleep throws IllegalArgumentException, which is caught, so the
                        // next frame starts at once.
                        sleep((1000/FPS) - time);
                    } catch (Exception e){
                    }
                    frameTime = System.nanoTime() - frameStartTime;
                }
            }
        }

        public void feedInput(InputObject input) {
            // put cannot block in practice, because every queued object comes from the 20-object
            // pool.
            synchronized (inputQueueMutex) {
                try {
                    inputQueue.put(input);
                } catch (Exception e){
                }
            }
        }

        private void processInput() {
            synchronized (inputQueueMutex) {
                // Holding the same mutex as feedInput means the UI thread waits while a frame
                // drains its input.
                while(!inputQueue.isEmpty()) {
                    InputObject input;
                    try {
                        input = inputQueue.take();
                        if (input.eventType == 1) {                 // touch event
                            processMotionEvent(input);
                        }
                        else if(input.eventType == 0) {             // key event
                            processKeyEvent(input);
                        }
                        // Returning the object frees it for the UI thread's next event.
                        input.returnToPool();
                    } catch (Exception e){
                    }
                }
            }
        }

        public void update(float deltaTime) {
            switch (currentState) {
                case STATE_TITLE:
                    updateTitle(deltaTime);
                    break;
                case STATE_PAUSE:
                    updatePause(deltaTime);
                    break;
                case STATE_RUNNING:
                    updateRunning(deltaTime);
                    break;
                case STATE_MENU:
                    updateMenu(deltaTime);
                    break;
            }
        }

        private void updateTitle(float deltaTime) {
            // The compound add truncates to int, e.g. 0.033 seconds adds 33.
            timeToTouch += 1000 * deltaTime;
            if (timeToTouch > 3000)
                timeToTouch = 3000;
            skyY -= 50 * deltaTime;
            // drawTitle shows the prompt once skyY is within 300 units of this clamp, i.e. 6
            // seconds before the sky stops at 50 units per second.
            if (skyY < -sky.getHeight())
                skyY = -sky.getHeight();
        }

        private void updateRunning(float deltaTime) {
            clouds.update(deltaTime);
            // Outside boss stages only the clouds move. On a boss stage the music stops for the
            // start countdown, then the boss timer runs, and particles animate after the final
            // level.
            if (World.isBossStageOne || World.isBossStageTwo) {
                if (initialCountComplete == false) {
                    if (Assets.gameMusic.isStopped() == false) {
                        Assets.gameMusic.stop();
                    }
                    initialCountComplete = startCountdown(deltaTime);
                }
                else {
                    if (bossCountComplete == false) {
                        bossCountComplete = startBossCountdown(deltaTime);
                    }
                    if (World.finalComplete) {
                        ps.update(deltaTime);
                    }
                }
            }
        }

        private void updatePause(float deltaTime) {

        }

        private void updateMenu(float deltaTime) {
            clouds.update(deltaTime);
            menu.update(deltaTime);
        }

        public void draw(Canvas canvas) { // Draw the canvas and its elements
            canvas.drawColor(Color.BLACK);
            // The save/restore pair undoes the scale at the end, so it is applied exactly once per
            // frame.
            canvas.save();
            canvas.scale(scaleX, scaleY);
            switch (currentState) {
                case STATE_TITLE:
                    drawTitle(canvas);
                    break;
                case STATE_PAUSE:
                    drawPause(canvas);
                    break;
                case STATE_RUNNING:
                    drawRunning(canvas);
                    break;
                case STATE_MENU:
                    drawMenu(canvas);
                    break;
            }

            canvas.restore();
        }

        private void drawTitle(Canvas canvas) {
            canvas.drawBitmap(sky, skyX, skyY, null);
            canvas.drawBitmap(puzzleBuddyText, 0, 0, null);
            if (skyY < -sky.getHeight() + 300)
                canvas.drawText(tapToContinue, tapToContinueX, tapToContinueY, tapToContinuePaint);
        }

        private void drawRunning(Canvas canvas) {
            clouds.draw(canvas);
            drawBoss(canvas);
            hud.draw(canvas);
            // Draw congratulations text
            if (world.completedLevel()) {
                // Before the final level the player is asked to tap for the next level; after it,
                // particles and the win text are shown instead.
                if (!world.finalComplete) {
                    canvas.drawText(congratulations, congratulationsX, congratulationsY, congratsPaint);
                    canvas.drawText(tapToContinue, tapToContinueX, tapToContinueY, tapToContinuePaint);
                }
                else {
                    ps.draw(canvas);
                    canvas.drawText(youWin, youWinX, youWinY, youWinPaint);
                }
            }
        }

        private void drawBoss(Canvas canvas) {
            if (World.isBossStageOne == false && World.isBossStageTwo == false) {
                world.draw(canvas);
            }
            else if (initialCountComplete == false) {
                canvas.drawText(String.valueOf(myCountdownTime/1000), GAME_WIDTH/2, GAME_HEIGHT/2, countdownPaint);
            }
            else {
                world.draw(canvas);
                if (bossCountComplete) {
                    canvas.drawText(youLose, GAME_WIDTH/2 - youLoseWidth/2, GAME_HEIGHT/2, congratsPaint);
                }
                // Remaining boss seconds are drawn in the top-right corner, below the top edge by
                // the text height plus 10.
                canvas.drawText(String.valueOf(bossTimer/1000), GAME_WIDTH - 100, 10 + countdownPaint.getTextSize(), countdownPaint);
            }
        }

        private void drawPause(Canvas canvas) {
            canvas.drawText("PAUSED", GAME_WIDTH/2 - 200, GAME_HEIGHT/2, countdownPaint);
        }

        private void drawMenu(Canvas canvas) {
            clouds.draw(canvas);
            menu.draw(canvas);
        }

        private boolean startCountdown(float deltaTime) {
            myCountdownTime -= 1000 * deltaTime;
            // The count ends at 1000, not 0, so "1" is the last digit shown; boss music then
            // replaces the stopped music.
            if (myCountdownTime <= 1000) {
                initialCountComplete = true;
                if (World.isBossStageOne) {
                    assets.changeGameMusic("boss1.mp3");
                }
                else if (World.isBossStageTwo) {
                    assets.changeGameMusic("boss2.mp3");
                }
            }
            return initialCountComplete;
        }

        private boolean startBossCountdown(float deltaTime) {
            // The timer freezes once the level is solved; if it reaches 1000 first, the music
            // stops and drawBoss shows the lose text.
            if (world.completedLevel() == false) {
                bossTimer -= 1000 * deltaTime;
                if (bossTimer <= 1000) {
                    bossCountComplete = true;
                    Assets.gameMusic.stop();
                }
            }
            return bossCountComplete;
        }

        public void resetCountDown() {
            myCountdownTime = COUNTDOWN_TIME;
            initialCountComplete = false;
            // On a non-boss level bossTimer keeps its previous value.
            if (World.isBossStageOne) {
                bossTimer = World.bossTimes[0];
            }
            else if (World.isBossStageTwo) {
                bossTimer = World.bossTimes[1];
            }
            bossCountComplete = false;
        }
    }
}
