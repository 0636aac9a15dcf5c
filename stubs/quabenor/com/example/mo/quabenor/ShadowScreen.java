package quabenor.com.example.mo.quabenor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the device's screen, which Robolectric lacks: a shadow of SurfaceView whose holder
 * has a Surface that reports valid and lends a Canvas on a bitmap of the screen's size, so that
 * the real game loop runs. The last frame posted is kept, and the frames are counted.
 */
@Implements(SurfaceView.class)
public class ShadowScreen extends ShadowSurfaceView {

    public static volatile Bitmap lastFrame;
    public static final AtomicInteger framesPosted = new AtomicInteger();

    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public static class Holder extends FakeSurfaceHolder {

        private final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                return true;
            }
        };
        private volatile Bitmap screen = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);

        /**
         * A screen of the given size, announced to the holder's callbacks.
         */
        @Override
        public void emitSurfaceChanged(int format, int width, int height) {
            screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            super.emitSurfaceChanged(format, width, height);
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Canvas lockCanvas() {
            return new Canvas(screen);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            lastFrame = screen.copy(Bitmap.Config.ARGB_8888, false);
            framesPosted.incrementAndGet();
        }
    }
}
