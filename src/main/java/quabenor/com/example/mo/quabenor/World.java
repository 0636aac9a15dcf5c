/*
 * Holds one box-pushing level as a grid of TileType values, built from a level bitmap whose pixel
 * colours map to tiles, and draws it centred on the canvas. loadLevel fills the grid and its side
 * tables: home cells, each box's id and cell, the player position, and a snapshot of every
 * non-empty start tile that resetWorld replays. Player changes tiles through setTile and moves
 * boxes by id, and completedLevel compares box cells with the home list. Choosing a level also
 * sets static boss-stage flags and the boss timer, and records progress in Settings.
 */
package quabenor.com.example.mo.quabenor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class World extends GameObject {

    public static final int NO_OF_LEVELS = 30;
    public static final int MAX_WORLD = 3, MIN_WORLD = 1;
    /**
     * The tile array is fixed at 18 by 9, so level images can be no wider or taller than this.
     */
    public static final int NO_OF_TILES_X = 18, NO_OF_TILES_Y = 9;
    /**
     * Pixel size of one tile, used for both drawing positions and centring.
     */
    public static final int TILE_WIDTH = 64, TILE_HEIGHT = 64;

    public static boolean finalComplete  = false;
    /**
     * Set per level: stage one on multiples of 5 that are not multiples of 10, stage two on
     * multiples of 10.
     */
    public static boolean isBossStageOne, isBossStageTwo;
    /**
     * Two timer values, index 0 for stage one and 1 for stage two; replaced as a whole by
     * loadBossTimes.
     */
    public static int[] bossTimes;

    /**
     * Indexed tiles[x][y], column first.
     */
    public TileType[][] tiles;

    private Point playerPos;
    private ArrayList<Point> homeList;
    /**
     * Start-of-level snapshot of every tile that is not empty, keyed by cell; resetWorld writes
     * these back over an empty board.
     */
    private Map<Point, TileType> originalPos;

    /**
     * Box ids from 1 upward mapped to current cells; completedLevel looks up ids 1 to n in order.
     */
    private Map<Integer, Point> boxPositionList;
    private int noOfBoxes = 0;

    private Bitmap blockImage, manImage, boxImage, boxHomeImage, homeImage;
    /**
     * Level image size in tiles and the pixel offsets that centre the grid; draw only visits the w
     * by h area.
     */
    private int w, h, xShift, yShift;

    Random ran = new Random();

    public World() {

        // The board must exist before resetBoard fills it with EMPTY.
        tiles = new TileType[NO_OF_TILES_X][NO_OF_TILES_Y];

        loadImages();
        resetBoard();

        playerPos = new Point();
        homeList = new ArrayList<Point>();
        originalPos = new HashMap<>();
        boxPositionList = new HashMap<Integer, Point>();
        bossTimes = new int[2];
    }

    @Override
    void update(float elapsed) {

    }

    private void loadImages() {
        blockImage = Assets.imageMap.get("tile_block.png");
        boxImage = Assets.imageMap.get("wooden_box.png");
        boxHomeImage = Assets.imageMap.get("wooden_box_home.png");
        homeImage = Assets.imageMap.get("home.png");
        manImage = Assets.imageMap.get("player" + Settings.playerId + ".png");
    }

    public void loadNewPlayer() {
        manImage = Assets.imageMap.get("player" + Settings.playerId + ".png");
    }

    /**
     * Swaps the player bitmap to the player's second image; loadNewPlayer switches back to the
     * first.
     */
    public void loadAltPlayer() {
        manImage = Assets.imageMap.get("player" + Settings.playerId + "_2.png");
    }

    public void loadBossTimes(int[] bossTimes) {
        World.bossTimes = bossTimes;
    }

    public void loadLevel() {
        loadLevel(Settings.currentLevelPlaying, false);
    }

    public void loadLevel(int level) {
        loadLevel(level, false);
    }

    public void loadLevel(boolean isRandom) {
        loadLevel(0, true);
    }

    /**
     * The level is clamped to 1..NO_OF_LEVELS, so 0 loads level 1 and 31 loads level 30.
     */
    public void loadLevel(int level, boolean isRandom) {
        int lvl = level;

        // Old homes, boxes, snapshot and player position are cleared in place, keeping the same
        // objects that Player holds.
        clearPositions();

        if (lvl < 1)
            lvl = 1;

        if (lvl > NO_OF_LEVELS)
            lvl = NO_OF_LEVELS;

        Bitmap map = Assets.levelsMap.get("level" + lvl + ".png");

        // Random mode takes the layout from one of level images 1 to 23, but lvl, and so the
        // recorded level, stays the clamped argument; loadLevel(true) passes 0, which becomes
        // level 1.
        if (isRandom) {
            int rnd = ran.nextInt(23) + 1;
            map = Assets.levelsMap.get("level" + rnd + ".png");
        }


        Settings.currentLevelPlaying = lvl;

        // Example: level 15 sets stage one and timer bossTimes[0]; level 20 sets stage two and
        // bossTimes[1]; level 7 clears both flags and leaves the timer as it was.
        if (Settings.currentLevelPlaying % 5 == 0) {
            isBossStageOne = true;
            GameView.bossTimer = bossTimes[0];
            if (Settings.currentLevelPlaying % 10 == 0) {
                isBossStageOne = false;
                isBossStageTwo = true;
                GameView.bossTimer = bossTimes[1];
            }
        } else {
            isBossStageOne = false;
            isBossStageTwo = false;
        }

        w = map.getWidth();
        h = map.getHeight();

        // Centres the level: with w 10 the grid is 640 pixels wide and starts at GAME_WIDTH / 2 -
        // 320; the vertical offset is shifted a further 32 pixels down.
        xShift = (GameView.GAME_WIDTH / 2) - (w * TILE_WIDTH / 2);
        yShift = (GameView.GAME_HEIGHT / 2) - (h * TILE_HEIGHT / 2) + 32;

        // Box ids start at 1 and follow the row-by-row scan order.
        int index = 1;

        // Each pixel colour of the level image encodes one tile type.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Only the RGB bits are compared, so alpha is ignored; a pixel that matches none
                // of the listed triples leaves its tile unchanged.
                int pixel = map.getPixel(x, y);
                int r = (pixel & 0xff0000) >>> 16;
                int g = (pixel & 0xff00) >>> 8;
                int b = (pixel & 0xff);

                if (r == 120 && g == 120 && b == 120) {
                    tiles[x][y] = TileType.WallTile;
                    originalPos.put(new Point(x, y), TileType.WallTile);
                }

                if (r == 0 && g == 0 && b == 0) {
                    tiles[x][y] = TileType.EMPTY;
                }

                if (r == 255 && g == 0 && b == 0) {
                    tiles[x][y] = TileType.HomeTile;
                    homeList.add(new Point(x, y));
                    originalPos.put(new Point(x, y), TileType.HomeTile);
                }

                if (r == 0 && g == 255 && b == 0) {
                    tiles[x][y] = TileType.BoxTile;
                    boxPositionList.put(index, new Point(x, y));
                    originalPos.put(new Point(x, y), TileType.BoxTile);
                    noOfBoxes++;
                    index++;
                }

                // A box-on-home pixel counts both as a home and as a box.
                if (r == 0 && g == 0 && b == 255) {
                    homeList.add(new Point(x, y));
                    tiles[x][y] = TileType.BoxHomeTile;
                    boxPositionList.put(index, new Point(x, y));
                    originalPos.put(new Point(x, y), TileType.BoxHomeTile);
                    noOfBoxes++;
                    index++;
                }

                if (r == 255 && g == 255 && b == 0) {
                    tiles[x][y] = TileType.PlayerTile;
                    playerPos.x = x;
                    playerPos.y = y;
                    originalPos.put(new Point(x, y), TileType.PlayerTile);
                }
            }
        }

        // Loading any level above the stored best raises it and saves the settings file at once.
        if (lvl > Settings.highestLevelCompleted) {
            Settings.highestLevelCompleted = lvl;
            Settings.save();
        }
    }

    /**
     * Replays the load-time snapshot without re-reading the image. Box ids are reassigned in map
     * iteration order, overwriting ids 1 to n, so a box can get a different id than it had at
     * load.
     */
    public void resetWorld() {
        resetBoard();

        int index = 1;

        for (Map.Entry<Point, TileType> entry : originalPos.entrySet()) {
            Point key = entry.getKey();
            TileType value = entry.getValue();
            tiles[key.x][key.y] = value;
            if (value == TileType.PlayerTile) {
                playerPos.x = key.x;
                playerPos.y = key.y;
            }
            if (value == TileType.BoxTile || value == TileType.BoxHomeTile) {
                boxPositionList.put(index, new Point(key.x, key.y));
                index++;
            }
        }
    }

    private void clearPositions() {
        noOfBoxes = 0;

        if (originalPos != null)
            originalPos.clear();

        if (homeList != null)
            homeList.clear();

        if (playerPos != null) {
            // Reset to (0,0) in place rather than replaced, since Player keeps this object.
            playerPos.x = playerPos.y = 0;
        }

        if (boxPositionList != null) {
            boxPositionList.clear();
        }
    }

    public void resetBoard() {
        for (int x = 0; x < NO_OF_TILES_X; x++) {
            for (int y = 0; y < NO_OF_TILES_Y; y++) {
                tiles[x][y] = TileType.EMPTY;
            }
        }
    }

    /**
     * Sets every cell to null; draw and the tile checks call equals on cells, so the board must be
     * refilled before either runs.
     */
    public void clearBoard() {
        for (int x = 0; x < NO_OF_TILES_X; x++) {
            for (int y = 0; y < NO_OF_TILES_Y; y++) {
                tiles[x][y] = null;
            }
        }
    }

    public Point getBoxPosition(int id) {
        return boxPositionList.get(id);
    }

    /**
     * Linear search over the boxes; returns 0 when no box occupies the position, and 0 is never a
     * loaded box id.
     */
    public int getId(Point position) {
        int key = 0;

        for (Map.Entry<Integer, Point> entry : boxPositionList.entrySet()) {
            key = entry.getKey();
            Point value = entry.getValue();

            if (value.equals(position)) {
                return key;
            }
        }

        return 0;
    }

    /**
     * Replaces the cell stored for id; an id not yet present is simply added.
     */
    public void setBoxPosition(int id, Point position) {
        boxPositionList.remove(id);
        boxPositionList.put(id, position);
    }

    /**
     * Checks boxes 1 to homeList.size() in turn and fails at the first one not on a home. Example:
     * homes at (2,2) and (5,2), box 1 at (2,2) and box 2 at (4,2) give false. An empty home list
     * returns false. When all boxes pass, finalComplete is set if the next level would exceed 30.
     */
    public boolean completedLevel() {
        boolean levelComplete = false;

        for (int x = 0; x < homeList.size(); x++) {
            if(homeList.contains(boxPositionList.get(x + 1))) {
                levelComplete = true;
                finalComplete = isFinalComplete(Settings.currentLevelPlaying + 1);
            }
            else
                return false;
        }

        return levelComplete;
    }

    /**
     * Out-of-range writes are dropped silently, unlike getTile, which indexes the array directly.
     */
    public void setTile(int x, int y, TileType tile) {
        if (x >= 0 && x < NO_OF_TILES_X && y >= 0 && y < NO_OF_TILES_Y) {
            tiles[x][y] = tile;
        }
    }

    public TileType getTile(int x, int y) {
        return tiles[x][y];
    }

    public Point getPlayerPos() {
        return playerPos;
    }

    public ArrayList<Point> getHomeList() {
        return homeList;
    }

    public int getNoOfBoxes() {
        return noOfBoxes;
    }

    public int getHighestLevelCompleted() {
        return Settings.highestLevelCompleted;
    }

    public int getCurrentLevelPlaying() {
        return Settings.currentLevelPlaying;
    }

    @Override
    void draw(Canvas g) {
        // Each cell is drawn at x * 64 + xShift, y * 64 + yShift; EMPTY cells draw nothing.
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                if (!tiles[x][y].equals(TileType.EMPTY)) {
                    if (tiles[x][y].equals(TileType.PlayerTile)) {
                        g.drawBitmap(manImage, (x * TILE_WIDTH) + xShift, (y * TILE_HEIGHT) + yShift, null);
                    } else if (tiles[x][y].equals(TileType.WallTile)) {
                        g.drawBitmap(blockImage, (x * TILE_WIDTH) + xShift, (y * TILE_HEIGHT) + yShift, null);
                    } else if (tiles[x][y].equals(TileType.BoxTile)) {
                        g.drawBitmap(boxImage, (x * TILE_WIDTH) + xShift, (y * TILE_HEIGHT) + yShift, null);
                    } else if (tiles[x][y].equals(TileType.HomeTile)) {
                        g.drawBitmap(homeImage, (x * TILE_WIDTH) + xShift, (y * TILE_HEIGHT) + yShift, null);
                    } else if (tiles[x][y].equals(TileType.BoxHomeTile)) {
                        g.drawBitmap(boxHomeImage, (x * TILE_WIDTH) + xShift, (y * TILE_HEIGHT) + yShift, null);
                    }
                }
            }
        }
    }

    /**
     * True once level passes NO_OF_LEVELS, for example 31.
     */
    public boolean isFinalComplete(int level) {
        if (level > NO_OF_LEVELS) {
            return true;
        }

        return false;
    }
}
