/*
 * The test side's stand-in for a device's screen surface, the host's part. Robolectric's own
 * SurfaceView never gets a surface; this one, as a device does, creates it once the view is laid
 * out (surfaceCreated, surfaceChanged), hands out a real Canvas on a Bitmap of the view's size
 * while it lives, and destroys it when the view leaves the window (surfaceDestroyed).
 */
package com.garbetro.HighCardLowCard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

@Implements(SurfaceView.class)
public class ShadowScreenSurface extends ShadowSurfaceView {
	private final Screen screen = new Screen();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return screen;
	}

	@Implementation
	@Override
	protected void onAttachedToWindow() {
		realView.getViewTreeObserver().addOnGlobalLayoutListener(screen);
		realView.addOnAttachStateChangeListener(screen);
	}

	/** What the surface shows, or null while there is no surface. */
	public Bitmap getFrame() {
		return screen.bitmap;
	}

	private class Screen implements SurfaceHolder, ViewTreeObserver.OnGlobalLayoutListener,
			View.OnAttachStateChangeListener {
		private final Set<Callback> callbacks = new LinkedHashSet<Callback>();
		private Bitmap bitmap;

		@Override
		public void onGlobalLayout() {
			int width = realView.getWidth(), height = realView.getHeight();
			if (bitmap != null || width == 0 || height == 0) return;
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			for (Callback callback : new ArrayList<Callback>(callbacks)) callback.surfaceCreated(this);
			for (Callback callback : new ArrayList<Callback>(callbacks)) {
				callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
			}
		}

		@Override
		public void onViewAttachedToWindow(View view) {}

		@Override
		public void onViewDetachedFromWindow(View view) {
			realView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			realView.removeOnAttachStateChangeListener(this);
			if (bitmap == null) return;
			bitmap = null;
			for (Callback callback : new ArrayList<Callback>(callbacks)) callback.surfaceDestroyed(this);
		}

		@Override
		public void addCallback(Callback callback) {
			callbacks.add(callback);
		}

		@Override
		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		@Override
		public Canvas lockCanvas() {
			return bitmap == null ? null : new Canvas(bitmap);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {}

		@Override
		public Rect getSurfaceFrame() {
			return bitmap == null ? null : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public Surface getSurface() {
			return null;
		}

		@Override
		public void setType(int type) {}

		@Override
		public void setFixedSize(int width, int height) {}

		@Override
		public void setSizeFromLayout() {}

		@Override
		public void setFormat(int format) {}

		@Override
		public void setKeepScreenOn(boolean screenOn) {}
	}
}
