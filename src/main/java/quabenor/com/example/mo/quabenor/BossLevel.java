/*
 * Draws a level entry with a boss picture centred horizontally below it. Both the level and the
 * boss image come from the bitmaps Assets has already loaded, so Assets must be built first.
 */
package quabenor.com.example.mo.quabenor;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BossLevel extends Level {

    private Bitmap boss;
    private int bossX,bossY;
    public static final int BOSS_ONE = 0;
    public static final int BOSS_TWO = 1;


    public BossLevel(Bitmap image, int imageId, int x, int y, int width, int height, int id) {
        super(image, imageId, x, y, width, height);

        loadImage(id);

        // Centres the boss on the level: with x=100, width=200 and a 50-pixel boss, bossX = 100 +
        // 100 - 25 = 175; bossY puts it one boss height plus 20 pixels below y.
        bossX = x+width/2 - boss.getWidth()/2;
        bossY = y + boss.getHeight() +20;
    }

    private void loadImage(int id){
        if(id == BOSS_ONE)
            boss = Assets.imageMap.get("skull.png");
        else if(id == BOSS_TWO)
            boss = Assets.imageMap.get("skull2.png");
        else
            boss = Assets.imageMap.get("skull.png");
    }
    @Override
    void update(float delta) {
        super.update(delta);
    }

    @Override
    void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawBitmap(boss,bossX,bossY,null);
    }
}
