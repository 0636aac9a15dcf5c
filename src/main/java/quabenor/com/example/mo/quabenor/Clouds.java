/*
 * Scrolls two copies of one cloud image leftward across the screen at random speeds. Each copy
 * moves by its speed times delta per update and reappears at the right edge at a new random height
 * and speed once it has fully left the screen. The first copy starts at the right edge and the
 * second at a random x, so one cloud can be visible straight away.
 */
package quabenor.com.example.mo.quabenor;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Random;

public class Clouds extends GameObject {

    private final int CLOUD_SPEED = 180;

    private Bitmap cloud;
    private int dx,dx2,dy;
    private float x2,y2;

    private Random random;

    /**
     * The image must be shorter than GAME_HEIGHT, since nextInt throws on a bound of zero or less.
     */
    public Clouds(Bitmap cloud){
        this.cloud = cloud;

        random = new Random();

        width = this.cloud.getWidth();
        height = this.cloud.getHeight();

        // Starting speeds: 1 to 80 for the first cloud and 2 to 181 for the second, in pixels per
        // unit of delta.
        dx = random.nextInt(80)+1;
        dy = 1;

        x = GameView.GAME_WIDTH;
        y = random.nextInt(GameView.GAME_HEIGHT - height);

        x2 = random.nextInt(GameView.GAME_WIDTH);
        y2 = random.nextInt(GameView.GAME_HEIGHT - height);

        dx2 = random.nextInt(CLOUD_SPEED)+2;
    }
    public Clouds(){
        cloud = Assets.imageMap.get("cloud1.png");

        random = new Random();

        width = cloud.getWidth();
        height = cloud.getHeight();

        dx = random.nextInt(80)+1;
        dy = 1;

        x = GameView.GAME_WIDTH;
        y = random.nextInt(GameView.GAME_HEIGHT - height);

        x2 = random.nextInt(GameView.GAME_WIDTH);
        y2 = random.nextInt(GameView.GAME_HEIGHT - height);

        dx2 = random.nextInt(CLOUD_SPEED)+2;
    }

    @Override
    void update(float delta) {
        // Respawns only after the whole image has passed the left edge, that is when x drops below
        // minus its width.
        if(x < -width){
            // Up to 200 extra pixels off screen staggers when the first cloud reappears.
            x = GameView.GAME_WIDTH + random.nextInt(200);
            y = random.nextInt(GameView.GAME_HEIGHT - height);
            dx = random.nextInt(80)+1;
        }
        if(x2 < -width){
            x2 = GameView.GAME_WIDTH;
            y2 = random.nextInt(GameView.GAME_HEIGHT - height);
            // After a respawn the second cloud's speed ranges from 1 to 180, one lower than at
            // creation.
            dx2 = random.nextInt(CLOUD_SPEED)+1;
        }

        x -= (dx * delta);
        x2 -= (dx2 * delta);

    }

    @Override
    void draw(Canvas canvas) {
        canvas.drawBitmap(cloud,x,y,null);
        canvas.drawBitmap(cloud,x2,y2,null);
    }
}
