/*
 * Base for objects that hold a position, size and hitbox and are advanced by a time step through
 * update, then painted through draw.
 */
package quabenor.com.example.mo.quabenor;

import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class GameObject {

    protected float x,y;
    protected Rect hitbox;

    protected int width,height;

    abstract void update(float delta);
    abstract void draw(Canvas canvas);
}
