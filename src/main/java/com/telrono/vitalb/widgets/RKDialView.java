/*
 * Draws a dial on a transparent surface above the window: a background bitmap, a pointer bitmap
 * rotated about the background's center, and a dot at that center. rotateBy raises the target
 * angle, capped at 244 degrees, and queues run on a thread pool. run steps the current angle
 * toward the target by half a degree per frame while the surface exists, and reset jumps both
 * angles back to the 4-degree start. Surface callbacks switch the running flag that run checks,
 * and release shuts the pool down.
 */
package com.telrono.vitalb.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telrono.vitalb.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RKDialView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	private SurfaceHolder holder;
	private boolean running;
	private float startAngle = 4.0f;
	private float currentAngle;
	private float targetAngle;
	private Paint paint;
	private Bitmap backgroundBitmap;
	private Bitmap pointerBitmap;
	private Bitmap dotBitmap;
	private float pointerX;
	private float pointerY;
	private float dotX;
	private float dotY;
	private float centerX;
	private float centerY;
	private ExecutorService executor;

	public RKDialView(Context context) {
		super(context);
		init();
	}

	public RKDialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSPARENT);
		setZOrderOnTop(true);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		paint.setColor(Color.argb(255, 207, 60, 11));
		setFocusable(true);
		setFocusableInTouchMode(true);

		backgroundBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.dialview_bg);
		pointerBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.dialview_pointer);
		dotBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.dialview_dot);
		// Integer division is used throughout: a background 301 pixels wide gives centerX 150.
		centerX = backgroundBitmap.getWidth() / 2;
		centerY = backgroundBitmap.getHeight() / 2;
		// Places the pointer so the point at three quarters of its width and a quarter of its
		// height lies on the dial center, which is the pivot used in drawFrame.
		pointerX = centerX - pointerBitmap.getWidth() / 4 * 3;
		pointerY = centerY - pointerBitmap.getHeight() / 4;
		dotX = centerX - dotBitmap.getWidth() / 2;
		dotY = centerY - dotBitmap.getHeight() / 2;
		// Sizes the surface buffer to the background bitmap, so the bitmap is drawn pixel for
		// pixel.
		holder.setFixedSize(backgroundBitmap.getWidth(),
				backgroundBitmap.getHeight());
		currentAngle = startAngle;
		targetAngle = startAngle;

		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}
	}

	public final void reset() {
		// The lock keeps the animation's step in run from writing back an angle read before this.
		synchronized (holder) {
			currentAngle = startAngle;
			targetAngle = startAngle;
		}
		drawFrame(currentAngle);
	}

	public final void rotateBy(float deltaAngle) {
		targetAngle += deltaAngle;
		// Example: from 4 degrees, rotateBy(10) sets the target to 14, and run draws 21 frames
		// from 4 to 14 in half-degree steps, about 630 ms at 30 ms each.
		if (targetAngle > 244.0f) {
			targetAngle = 244.0f;
		}
		executor.execute(this);
	}

	public final void release() {
		if (executor != null) {
			executor.shutdown();
			Log.e("rk", "Thread Poll is shutdown");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Before the surface exists, running is false, so queued tasks end at once and only the
		// target angle grows.
		running = true;
		drawFrame(currentAngle);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		running = false;
	}

	@Override
	public void run() {
		// Only one task animates at a time; tasks queued by later rotateBy calls wait here and
		// continue from the angle the previous task left.
		synchronized (this) {
			while (running) {
				if (currentAngle <= targetAngle) {
					long s = System.currentTimeMillis();
					drawFrame(currentAngle);
					long e = System.currentTimeMillis();
					synchronized (holder) {
						currentAngle += 0.5;
					}

					// keep roughly 30 ms per frame
					if (e - s < 30) {
						try {
							Thread.sleep(30 - (e - s));
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				} else {
					break;
				}
			}
		}

	}

	private void drawFrame(float angle) {
		try {
			Canvas c = holder.lockCanvas();
			// No surface yet, or no longer: there is nothing to draw on.
			if (c == null)
				return;
			c.drawBitmap(backgroundBitmap, 0, 0, paint);

			c.save();
			c.rotate(angle, centerX, centerY);
			c.drawBitmap(pointerBitmap, pointerX, pointerY, paint);
			c.restore();
			c.drawBitmap(dotBitmap, dotX, dotY, paint);

			holder.unlockCanvasAndPost(c);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
