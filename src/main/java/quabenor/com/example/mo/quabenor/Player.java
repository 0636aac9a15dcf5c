/*
 * Turns swipes and D-pad presses into one-cell moves on the World's tile grid, pushing at most one
 * box ahead of the player. Each move checks the target cell and lets the matching moveBox method
 * push a box there if it can. It then writes the player tile and restores the cell left behind to
 * home or empty. The player position and home list are the World's own objects, shared rather than
 * copied, so moves change the World's state in place. After every successful push the World is
 * asked whether all boxes sit on homes, and the answer is stored in levelCompleted.
 */
package quabenor.com.example.mo.quabenor;

import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

public class Player{

    /**
     * Press coordinates kept from ACTION_DOWN until the matching ACTION_UP measures the swipe.
     */
    private int initialX = 0, initialY = 0;
    /**
     * Same Point object the World returns from getPlayerPos, so changing x or y here also moves
     * the World's player position.
     */
    private Point currentPosition;
    private World world;
    /**
     * Home cells recorded at level load, including cells that started with a box on them; used to
     * decide what a vacated cell becomes.
     */
    private ArrayList<Point> homeList;
    /**
     * Updated after every box push from World.completedLevel, and can also be set through
     * setLevelCompleted.
     */
    private boolean levelCompleted;

    public Player(World world) {
        this.world = world;
        // The level is loaded before position and homes are read, since loadLevel fills those
        // objects in place.
        world.loadLevel();
        currentPosition = world.getPlayerPos();
        homeList = world.getHomeList();
        levelCompleted = false;
    }

    public void touchRunning(InputObject inputObject) {

        if (inputObject.action == MotionEvent.ACTION_DOWN) {
            initialX = inputObject.x;
            initialY = inputObject.y;
        } else if (inputObject.action == MotionEvent.ACTION_UP) {
            int endX = inputObject.x;
            int endY = inputObject.y;
            // Horizontal swipes win: with deltaX 200 and deltaY 300, the move is right if 200
            // exceeds SWIPE_DISTANCE, and vertical moves are tried only when the horizontal
            // distance is within the threshold.
            int deltaX = endX - initialX;
            int deltaY = endY - initialY;
            if(deltaX > GameView.SWIPE_DISTANCE) {
                // A rightward swipe is ignored when the press was recorded at x 0, which is also
                // the field's starting value before any press.
                if(initialX == 0)
                    return;
                moveRight();
            }
            else if(deltaX < -GameView.SWIPE_DISTANCE) {
                moveLeft();
            }
            else if(deltaY > GameView.SWIPE_DISTANCE) {
                moveDown();
            }
            else if(deltaY < -GameView.SWIPE_DISTANCE) {
                moveUp();
            }
        } else if (inputObject.action == MotionEvent.ACTION_MOVE) {

        }
    }

    /**
     * Only key-down events move the player; key-up events are ignored.
     */
    public void keyRunning(InputObject inputObject) {
        if(inputObject.action == KeyEvent.ACTION_DOWN) {
            handleButtonPress(inputObject.keyCode);
        }
    }

    private void handleButtonPress(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                moveLeft();
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                moveRight();
                break;

            case KeyEvent.KEYCODE_DPAD_UP:
                moveUp();
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                moveDown();
                break;

            default:
                break;
        }

    }

    private void moveUp() {

        // Copy of the start cell, needed because currentPosition is changed before the vacated
        // cell is repainted.
        Point initPos = new Point(currentPosition.x, currentPosition.y);

        // A wall ahead means no move at all; a blocked box also stops the move, while a free cell
        // or a pushed box lets the player step in.
        if(!isWall(currentPosition.x, currentPosition.y - 1)) {
            if(moveBoxUp(currentPosition.x, currentPosition.y - 1)){
                return;
            } else {
                currentPosition.y--;
            }
            // The player tile is written first, then the old cell is restored: to a home if it was
            // one at load time, otherwise to empty. Example: a player at (3,4) over a home moves
            // up; (3,3) becomes PlayerTile and (3,4) becomes HomeTile again.
            setPlayer(currentPosition.x, currentPosition.y);
            if (steppingOffHome(initPos.x, initPos.y)) {
                setHome(initPos.x, initPos.y);
            } else {
                setEmpty(initPos.x, initPos.y);
            }

        }
    }

    /**
     * Same steps as moveUp, with x decreased by one.
     */
    private void moveLeft() {
        Point initPos = new Point(currentPosition.x, currentPosition.y);

        if(!isWall(currentPosition.x - 1, currentPosition.y)) {
            if(moveBoxLeft(currentPosition.x - 1, currentPosition.y)){
                return;
            } else {
                currentPosition.x--;
            }
            setPlayer(currentPosition.x, currentPosition.y);
            if (steppingOffHome(initPos.x, initPos.y)) {
                setHome(initPos.x, initPos.y);
            } else {
                setEmpty(initPos.x, initPos.y);
            }
        }
    }

    /**
     * Same steps as moveUp, with x increased by one.
     */
    private void moveRight() {
        Point initPos = new Point(currentPosition.x, currentPosition.y);

        if(!isWall(currentPosition.x + 1, currentPosition.y)) {
            if(moveBoxRight(currentPosition.x + 1, currentPosition.y)){
                return;
            } else {
                currentPosition.x++;
            }
            setPlayer(currentPosition.x, currentPosition.y);
            if (steppingOffHome(initPos.x, initPos.y)) {
                setHome(initPos.x, initPos.y);
            } else {
                setEmpty(initPos.x, initPos.y);
            }
        }
    }

    /**
     * Same steps as moveUp, with y increased by one.
     */
    private void moveDown() {
        Point initPos = new Point(currentPosition.x, currentPosition.y);
        if(!isWall(currentPosition.x, currentPosition.y + 1)) {
            if(moveBoxDown(currentPosition.x, currentPosition.y + 1)){
                return;
            } else {
                currentPosition.y++;
            }
            setPlayer(currentPosition.x, currentPosition.y);
            if (steppingOffHome(initPos.x, initPos.y)) {
                setHome(initPos.x, initPos.y);
            } else {
                setEmpty(initPos.x, initPos.y);
            }
        }
    }

    /**
     * Checks the load-time home list rather than the current tile, because the cell under the
     * player reads PlayerTile, not HomeTile.
     */
    private boolean steppingOffHome(int x, int y) {
        return homeList.contains(new Point(x, y));
    }

    // Returns true when a box is in the way and cannot be pushed.
    private boolean moveBoxUp(int x, int y) {
        // Only cells holding a box, on or off a home, are pushed; any other cell returns false and
        // the player simply walks in.
        if(isBox(x, y) || isBoxHome(x, y)) {
            // A wall or a second box behind the box blocks the push.
            if (isWall(x, y - 1) || isBox(x, y - 1) || isBoxHome(x, y - 1)) {
                return true;
            }
            // The box gets the home marking when it lands on a home cell; the cell it leaves is
            // then overwritten with the player tile by the calling move method.
            if (isHome(x, y - 1)) {
                setBoxHome(x, y - 1);
            } else {
                setBox(x, y - 1);
            }
            // Box id tracking must follow the tile change so that completedLevel sees the new
            // position.
            updateBoxPos(x, y, x, y - 1);
            // Completion is checked only after a push, since plain walking cannot change which
            // homes are covered.
            levelCompleted = world.completedLevel();

        } return false;
    }


    /**
     * Mirror of moveBoxUp for a push into x - 1.
     */
    private boolean moveBoxLeft(int x, int y) {
        if(isBox(x, y) || isBoxHome(x, y)) {
            if (isWall(x - 1, y) || isBox(x - 1, y) || isBoxHome(x - 1, y)) {
                return true;
            }
            if (isHome(x - 1, y)) {
                setBoxHome(x - 1, y);
            } else {
                setBox(x - 1, y);
            }
            updateBoxPos(x, y, x - 1, y);
            levelCompleted = world.completedLevel();

        } return false;
    }

    /**
     * Mirror of moveBoxUp for a push into x + 1.
     */
    private boolean moveBoxRight(int x, int y) {
        if(isBox(x, y) || isBoxHome(x, y)) {
            if (isWall(x + 1, y) || isBox(x + 1, y) || isBoxHome(x + 1, y)) {
                return true;
            }
            if (isHome(x + 1, y)) {
                setBoxHome(x + 1, y);
            } else {
                setBox(x + 1, y);
            }
            updateBoxPos(x, y, x + 1, y);
            levelCompleted = world.completedLevel();

        } return false;
    }

    /**
     * Mirror of moveBoxUp for a push into y + 1.
     */
    private boolean moveBoxDown(int x, int y) {
        if(isBox(x, y) || isBoxHome(x, y)) {
            if (isWall(x, y + 1) || isBox(x, y + 1) || isBoxHome(x, y + 1)) {
                return true;
            }
            if (isHome(x, y + 1)) {
                setBoxHome(x, y + 1);
            } else {
                setBox(x, y + 1);
            }
            updateBoxPos(x, y, x, y + 1);
            levelCompleted = world.completedLevel();

        } return false;
    }

    /**
     * Finds the box's id by its old cell and stores the new cell under that id; the id must still
     * map to xStart, yStart when this runs.
     */
    private void updateBoxPos(int xStart, int yStart, int xEnd, int yEnd) {
        Point currentPos = new Point(xStart, yStart);
        Point newPos = new Point(xEnd, yEnd);
        int id = world.getId(currentPos);
        world.setBoxPosition(id, newPos);
    }

    private void setHome(int x, int y) {
        world.setTile(x, y, TileType.HomeTile);
    }

    private void setPlayer(int x, int y) {
        world.setTile(x, y, TileType.PlayerTile);
    }

    private void setWall(int x, int y) {
        world.setTile(x, y, TileType.WallTile);
    }

    private void setEmpty(int x, int y) {
        world.setTile(x, y, TileType.EMPTY);
    }

    private void setBox(int x, int y) {
        world.setTile(x, y, TileType.BoxTile);
    }

    private void setBoxHome(int x, int y) {
        world.setTile(x, y, TileType.BoxHomeTile);
    }

    /**
     * getTile does no bounds check, so x and y must lie within the World's tile array.
     */
    public boolean isWall(int x, int y) {
        return world.getTile(x, y).equals(TileType.WallTile);
    }

    public boolean isHome(int x, int y) {
        return world.getTile(x, y).equals(TileType.HomeTile);
    }

    public boolean isEmpty(int x, int y) {
        return world.getTile(x, y).equals(TileType.EMPTY);
    }

    public boolean isBox(int x, int y) {
        return world.getTile(x, y).equals(TileType.BoxTile);
    }

    public boolean isBoxHome(int x, int y) {
        return world.getTile(x, y).equals(TileType.BoxHomeTile);
    }

    /**
     * Overrides the flag that box pushes set.
     */
    public void setLevelCompleted(boolean levelCompleted) {
        this.levelCompleted = levelCompleted;
    }
}
