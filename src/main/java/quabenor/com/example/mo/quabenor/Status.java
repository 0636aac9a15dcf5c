/*
 * Tracks one of three states and a Paint coloured for it. The constructor's paint is returned
 * until setCurrentState first runs. Each call then builds a new Paint, and an unlisted state gets
 * a default Paint.
 */
package quabenor.com.example.mo.quabenor;

import android.graphics.Paint;

public class Status {

    private int currentState = 0;
    public static final int INCOMPLETE = 0, COMPLETE = 1, LEVEL_ON = 2;
    private Paint paint;

    public Status(Paint paint) {
        this.paint = paint;
    }

    public void setCurrentState(int state) {
        this.currentState = state;
        paint = new Paint();
        switch (state) {
            case INCOMPLETE:
                paint.setARGB(255, 195, 195, 195);
                break;
            case COMPLETE:
                paint.setARGB(255, 181, 230, 29);
                break;
            case LEVEL_ON:
                paint.setARGB(255, 153, 217, 234);
                break;
        }
    }

    public Paint getColor() {
        return paint;
    }

    public int getCurrentState() {
        return currentState;
    }
}
