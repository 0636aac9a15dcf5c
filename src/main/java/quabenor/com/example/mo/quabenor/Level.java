package quabenor.com.example.mo.quabenor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A marker on the level select screen: a box in its status colour with the level's map scaled
 * into it and the level number (imageId) over it.
 */
public class Level extends GameObject {

    private Bitmap image;
    protected int imageId;
    protected Status status;
    private Rect imageBox;
    private Paint numberPaint;

    public Level(Bitmap image, int imageId, int x, int y, int width, int height) {
        this.image = image;
        this.imageId = imageId;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        hitbox = new Rect(x, y, x + width, y + height);
        // The map keeps its 2:1 shape of 18x9 tiles, 10 units in from the sides of the box.
        imageBox = new Rect(x + 10, y + height - 10 - (width - 20)/2, x + width - 10, y + height - 10);
        status = new Status(new Paint());
        status.setCurrentState(Status.INCOMPLETE);
        numberPaint = new Paint();
        numberPaint.setColor(Color.BLACK);
        numberPaint.setTextSize(30);
        numberPaint.setTypeface(Assets.typeface[Assets.PRESS_START]);
    }

    @Override
    void update(float delta) {

    }

    @Override
    void draw(Canvas canvas) {
        canvas.drawRect(hitbox, status.getColor());
        canvas.drawBitmap(image, null, imageBox, null);
        canvas.drawText(String.valueOf(imageId), x + 10, y + 40, numberPaint);
    }
}
