package quabenor.com.example.mo.quabenor;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * One pooled touch or key event. Touch coordinates are stored in the 1280x720 game space, where
 * the hitboxes are.
 */
public class InputObject {

    private ArrayBlockingQueue<InputObject> pool;
    public int eventType;           // 1 is a touch, 0 is a key
    public int action;
    public int keyCode;
    public int x, y;

    public InputObject(ArrayBlockingQueue<InputObject> pool) {
        this.pool = pool;
    }

    public void useEvent(KeyEvent event) {
        eventType = 0;
        action = event.getAction();
        keyCode = event.getKeyCode();
    }

    public void useEvent(MotionEvent event) {
        eventType = 1;
        action = event.getAction();
        x = (int) (event.getX() / GameView.scaleX);
        y = (int) (event.getY() / GameView.scaleY);
    }

    /**
     * A batched sample of a move event.
     */
    public void useEventHistory(MotionEvent event, int pos) {
        eventType = 1;
        action = MotionEvent.ACTION_MOVE;
        x = (int) (event.getHistoricalX(pos) / GameView.scaleX);
        y = (int) (event.getHistoricalY(pos) / GameView.scaleY);
    }

    public void returnToPool() {
        pool.add(this);
    }
}
