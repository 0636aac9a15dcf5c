/*
 * Keeps a list of particles that touchPS fills with a burst on each touch-down, that update ages
 * and moves by the frame's delta in seconds, and that draw paints as fading dots.
 */
package quabenor.com.example.mo.quabenor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Bursts of coloured particles for the final win. A touch down sets one off at the touch point;
 * the particles fly out, fall, fade and are removed.
 */
public class ParticleSystem {

    private static final int PARTICLES_PER_BURST = 40;
    private static final float LIFE_TIME = 1.5f;        // seconds
    private static final float GRAVITY = 400;           // units per second squared
    private static final int[] COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.MAGENTA, Color.WHITE};

    private ArrayList<Particle> particles = new ArrayList<>();
    private Paint paint = new Paint();
    private Random random = new Random();

    private static class Particle {
        float x, y, dx, dy, life;
        int color;
    }

    public void touchPS(InputObject input) {
        if (input.action == MotionEvent.ACTION_DOWN) {
            // Each particle gets a random direction in [0, 2π) and a speed of 100 to 399 units per
            // second, since nextInt(300) returns 0 to 299.
            for (int i = 0; i < PARTICLES_PER_BURST; i++) {
                Particle p = new Particle();
                p.x = input.x;
                p.y = input.y;
                double angle = random.nextDouble() * 2 * Math.PI;
                float speed = 100 + random.nextInt(300);
                p.dx = (float) Math.cos(angle) * speed;
                p.dy = (float) Math.sin(angle) * speed;
                p.life = LIFE_TIME;
                p.color = COLORS[random.nextInt(COLORS.length)];
                particles.add(p);
            }
        }
    }

    public void update(float delta) {
        // The explicit iterator lets expired particles be removed during the pass.
        Iterator<Particle> it = particles.iterator();
        while (it.hasNext()) {
            Particle p = it.next();
            p.life -= delta;
            if (p.life <= 0) {
                it.remove();
                continue;
            }
            // Gravity adds to dy before the move; positive y points down on a Canvas, so particles
            // fall.
            p.dy += GRAVITY * delta;
            p.x += p.dx * delta;
            p.y += p.dy * delta;
        }
    }

    public void draw(Canvas canvas) {
        for (Particle p : particles) {
            paint.setColor(p.color);
            // Alpha falls linearly with the remaining life: 0.75 s left of 1.5 gives 127.
            paint.setAlpha((int) (255 * p.life / LIFE_TIME));
            canvas.drawCircle(p.x, p.y, 6, paint);
        }
    }
}
