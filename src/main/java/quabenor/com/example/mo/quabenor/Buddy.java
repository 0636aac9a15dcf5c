/*
 * Shows the character picker: one large player image inside a framed box at the screen centre.
 * nextPlayer and previousPlayer move through the 13 characters, wrapping at both ends, store the
 * choice in Settings.playerId and ask World to reload the player. Touching the box swaps in an
 * alternate image for the five characters listed in altMap, then notifies World. Changing
 * character restores those five slots to their normal images, so an alternate look does not carry
 * over to the next visit.
 */
package quabenor.com.example.mo.quabenor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.HashMap;
import java.util.Map;

public class Buddy extends GameObject {

    private Bitmap[] players,alts;

    public static final int NO_OF_CHARACTERS = 13;
    public static final int NO_OF_ALTS = 5;

    private int id;
    /**
     * Maps a character id to its index in alts; ids without an entry have no alternate.
     */
    private Map<Integer,Integer> altMap;

    private Paint hitboxPaint, bgLayerPaint;

    private World world;

    public Buddy(World world,int id){
        this.world = world;
        this.id = id;
        players = new Bitmap[NO_OF_CHARACTERS];
        alts = new Bitmap[NO_OF_ALTS];

        for(int i=0;i<players.length;i++)
            players[i] = Assets.imageMap.get("playerLarge"+i+".png");

        // The box and centring are sized from character 0, so every character is drawn at that
        // size's position.
        width = players[0].getWidth();
        height = players[0].getHeight();

        for(int i=0;i<alts.length;i++)
            alts[i] = Assets.imageMap.get("playerLargeAlt"+i+".png");

        altMap = new HashMap<>();

        altMap.put(0,0);
        altMap.put(2,1);
        altMap.put(4,2);
        altMap.put(11,3);
        altMap.put(12,4);

        x = GameView.GAME_WIDTH/2 - width/2;
        y = GameView.GAME_HEIGHT/2 - height/2;

        // The hitbox reaches 20 pixels above and below the image, giving a larger touch area and a
        // visible margin around the sprite.
        hitbox = new Rect((int)x,(int)y - 20,(int)x+width,(int)y+height+20);

        hitboxPaint = new Paint();
        hitboxPaint.setStyle(Paint.Style.STROKE);
        hitboxPaint.setARGB(255,90,0,0);
        hitboxPaint.setAntiAlias(true);
        hitboxPaint.setStrokeWidth(10);
        hitboxPaint.setStrokeCap(Paint.Cap.ROUND);
        hitboxPaint.setStrokeJoin(Paint.Join.ROUND);

        bgLayerPaint = new Paint();
        bgLayerPaint.setStyle(Paint.Style.FILL);
        bgLayerPaint.setARGB(230,30,30,30);
    }

    @Override
    void update(float delta) {

    }

    public void nextPlayer(){
        // Wraps around: from 12, id becomes 13, which is not below NO_OF_CHARACTERS, so it returns
        // to 0.
        id++;
        if(id >= NO_OF_CHARACTERS)
            id = 0;
        Settings.playerId = id;
        resetPlayerState();
        world.loadNewPlayer();
    }
    public void previousPlayer(){
        id--;
        if(id<0)
            id = NO_OF_CHARACTERS -1;
        Settings.playerId = id;
        resetPlayerState();
        world.loadNewPlayer();
    }

    private void resetPlayerState(){
        // Only these five indexes can hold an alternate image, matching the keys of altMap.
        players[0] = Assets.imageMap.get("playerLarge0.png");
        players[2] = Assets.imageMap.get("playerLarge2.png");
        players[4] = Assets.imageMap.get("playerLarge4.png");
        players[11] = Assets.imageMap.get("playerLarge11.png");
        players[12] = Assets.imageMap.get("playerLarge12.png");
    }
    public void touchBuddy(InputObject input) {
        if(hitbox.contains(input.x,input.y))
            for(Map.Entry<Integer,Integer> entry : altMap.entrySet()) {
                if (entry.getKey() == id) {
                    players[id] = alts[entry.getValue()];

                    world.loadAltPlayer();
                }
            }
    }

    @Override
    void draw(Canvas canvas) {
        // Fills the box first, then draws its outline, then the sprite, so the sprite stays on
        // top.
        canvas.drawRect(hitbox,bgLayerPaint);
        canvas.drawRect(hitbox,hitboxPaint);
        canvas.drawBitmap(players[id], x, y, null);
    }
}
