package com.velvorix.eshow.view.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView showing a bitmap fitted in the view with a crop window on it. Dragging inside the
 * window moves it, dragging near an edge or corner resizes it; getCroppedImage gives the part of
 * the bitmap inside the window.
 */
public class CropImageView extends ImageView {

	private Bitmap bitmap;
	private RectF imageRect = new RectF();
	private RectF cropRect = new RectF();
	private int aspectRatioX = 1, aspectRatioY = 1;
	private boolean fixedAspectRatio;
	private float touchRadius, minSize;
	private boolean moveLeft, moveTop, moveRight, moveBottom;
	private float lastX, lastY;
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint dimPaint = new Paint();

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		float density = getResources().getDisplayMetrics().density;
		touchRadius = 24 * density;
		minSize = 40 * density;
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * density);
		dimPaint.setColor(0x99000000);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		super.setImageBitmap(bm);
		cropRect.setEmpty();
		invalidate();
	}

	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		this.aspectRatioX = aspectRatioX;
		this.aspectRatioY = aspectRatioY;
		cropRect.setEmpty();
		invalidate();
	}

	public void setFixedAspectRatio(boolean fixedAspectRatio) {
		this.fixedAspectRatio = fixedAspectRatio;
		cropRect.setEmpty();
		invalidate();
	}

	/** The part of the bitmap under the crop window, at the bitmap's own resolution. */
	public Bitmap getCroppedImage() {
		updateImageRect();
		if (bitmap == null || imageRect.isEmpty()) {
			return bitmap;
		}
		float scale = bitmap.getWidth() / imageRect.width();
		int x = Math.max(0, Math.round((cropRect.left - imageRect.left) * scale));
		int y = Math.max(0, Math.round((cropRect.top - imageRect.top) * scale));
		int w = Math.min(bitmap.getWidth() - x, Math.round(cropRect.width() * scale));
		int h = Math.min(bitmap.getHeight() - y, Math.round(cropRect.height() * scale));
		return Bitmap.createBitmap(bitmap, x, y, Math.max(1, w), Math.max(1, h));
	}

	private void updateImageRect() {
		if (getDrawable() == null) {
			imageRect.setEmpty();
			return;
		}
		imageRect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		Matrix matrix = getImageMatrix();
		matrix.mapRect(imageRect);
		imageRect.offset(getPaddingLeft(), getPaddingTop());
		if (cropRect.isEmpty() && !imageRect.isEmpty()) {
			float width = imageRect.width() * 0.8f, height = imageRect.height() * 0.8f;
			if (fixedAspectRatio) {
				if (width * aspectRatioY > height * aspectRatioX) {
					width = height * aspectRatioX / aspectRatioY;
				} else {
					height = width * aspectRatioY / aspectRatioX;
				}
			}
			cropRect.set(imageRect.centerX() - width / 2, imageRect.centerY() - height / 2,
					imageRect.centerX() + width / 2, imageRect.centerY() + height / 2);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		updateImageRect();
		if (cropRect.isEmpty()) {
			return;
		}
		canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, dimPaint);
		canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, dimPaint);
		canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
		canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, dimPaint);
		canvas.drawRect(cropRect, borderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (cropRect.isEmpty()) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			boolean inY = y > cropRect.top - touchRadius && y < cropRect.bottom + touchRadius;
			boolean inX = x > cropRect.left - touchRadius && x < cropRect.right + touchRadius;
			moveLeft = inY && Math.abs(x - cropRect.left) < touchRadius;
			moveRight = inY && Math.abs(x - cropRect.right) < touchRadius;
			moveTop = inX && Math.abs(y - cropRect.top) < touchRadius;
			moveBottom = inX && Math.abs(y - cropRect.bottom) < touchRadius;
			if (!moveLeft && !moveRight && !moveTop && !moveBottom && !cropRect.contains(x, y)) {
				return false;
			}
			getParent().requestDisallowInterceptTouchEvent(true);
			lastX = x;
			lastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = x - lastX, dy = y - lastY;
			lastX = x;
			lastY = y;
			if (!moveLeft && !moveRight && !moveTop && !moveBottom) {
				dx = Math.max(imageRect.left - cropRect.left, Math.min(dx, imageRect.right - cropRect.right));
				dy = Math.max(imageRect.top - cropRect.top, Math.min(dy, imageRect.bottom - cropRect.bottom));
				cropRect.offset(dx, dy);
			} else {
				resize(dx, dy);
			}
			invalidate();
			return true;
		}
		return true;
	}

	private void resize(float dx, float dy) {
		if (moveLeft) {
			cropRect.left = Math.max(imageRect.left, Math.min(cropRect.left + dx, cropRect.right - minSize));
		}
		if (moveRight) {
			cropRect.right = Math.min(imageRect.right, Math.max(cropRect.right + dx, cropRect.left + minSize));
		}
		if (moveTop) {
			cropRect.top = Math.max(imageRect.top, Math.min(cropRect.top + dy, cropRect.bottom - minSize));
		}
		if (moveBottom) {
			cropRect.bottom = Math.min(imageRect.bottom, Math.max(cropRect.bottom + dy, cropRect.top + minSize));
		}
		if (fixedAspectRatio) {
			if (!moveLeft && !moveRight) {
				cropRect.right = Math.min(imageRect.right, cropRect.left + cropRect.height() * aspectRatioX / aspectRatioY);
			}
			float height = cropRect.width() * aspectRatioY / aspectRatioX;
			if (moveTop) {
				cropRect.top = Math.max(imageRect.top, cropRect.bottom - height);
			} else {
				cropRect.bottom = Math.min(imageRect.bottom, cropRect.top + height);
			}
			float width = cropRect.height() * aspectRatioX / aspectRatioY;
			if (moveLeft) {
				cropRect.left = cropRect.right - width;
			} else {
				cropRect.right = cropRect.left + width;
			}
		}
	}
}
