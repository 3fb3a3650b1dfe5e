package com.norrovel.photoup12.subviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.norrovel.photoup12.datamodels.Filter;
import com.norrovel.photoup12.datamodels.Frame;
import com.norrovel.photoup12.datamodels.Sticker;
import com.norrovel.photoup12.utils.SharedInfo;

import java.util.ArrayList;

/**
 * The editor's drawing view: the photo scaled to fit the view in its own shape, then the
 * stickers, the text item from SharedInfo and the frame on top. Positions are kept in view
 * coordinates; saveImage maps them to the photo's pixel size.
 */
public class ImageEditingView extends View {

	private static final int MODE_FILTER = 3;
	/**
	 * In milliseconds, so about ten redraws a second.
	 */
	private static final long REDRAW_DELAY = 100;

	/** A placed sticker: its bitmap centred on (x, y), scaled and turned by angle degrees. */
	private static class StickerItem {
		Bitmap bitmap;
		float x, y, scale, angle;

		/**
		 * Order matters: the bitmap is centred on the origin, scaled and turned about its centre,
		 * then its centre is moved to (x, y). E.g. a 100x60 sticker at scale 0.5 covers 50x30
		 * around (x, y).
		 */
		Matrix matrix() {
			Matrix m = new Matrix();
			m.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
			m.postScale(scale, scale);
			m.postRotate(angle);
			m.postTranslate(x, y);
			return m;
		}
	}

	// Guards the stickers, frame and background: saveImage runs on a background thread.
	private final Object lock = new Object();
	private final ArrayList<StickerItem> stickers = new ArrayList<StickerItem>();
	private StickerItem focused;
	private Bitmap background;
	private Bitmap frame;
	private int mode;
	/**
	 * 11 means square; any other value means 3 wide by 4 high.
	 */
	private int ratio = 11;
	/**
	 * The height the editor's panels take, subtracted from the screen height for 3:4.
	 */
	private int spaceHRatio43;
	private int rotateCount;

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	// Touch state: what the first finger holds, and the two-finger start values.
	private static final int TOUCH_NONE = 0, TOUCH_STICKER = 1, TOUCH_TEXT = 2;
	private int touchTarget = TOUCH_NONE;
	private float lastX, lastY, downX, downY;
	private boolean moved;
	private boolean pinching;
	private float pinchDistance, pinchAngle, pinchScale, pinchRotation;

	private boolean paused;
	private boolean attached;
	// Redraws while attached and not paused: PhotoProcess changes the text fields without telling
	// the view.
	private final Runnable redraw = new Runnable() {
		@Override
		public void run() {
			invalidate();
			if (attached && !paused) {
				postDelayed(this, REDRAW_DELAY);
			}
		}
	};

	public ImageEditingView(Context context) {
		super(context);
		init();
	}

	public ImageEditingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
	}

	private float density() {
		// Uses SharedInfo's value when it is set, otherwise the display's.
		return SharedInfo.SCREEN_DENSITY > 0 ? SharedInfo.SCREEN_DENSITY : getResources().getDisplayMetrics().density;
	}

	// Both shape the next measure; forceLayout only marks it due (setRatio may come from the
	// loading task's thread), and PhotoProcess sets new layout params right after.
	public void setSpaceHRatio43(int spaceHRatio43) {
		this.spaceHRatio43 = spaceHRatio43;
		forceLayout();
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
		forceLayout();
	}

	public void setBackgroundBitmap(Bitmap bitmap) {
		synchronized (lock) {
			background = bitmap;
		}
		// postInvalidate works from any thread, unlike invalidate.
		postInvalidate();
	}

	// The filtered photo itself arrives through setBackgroundBitmap, so the view keeps no filter.
	public void setFilter(Filter filter) {
	}

	public void removeFilter() {
	}

	public void setFrame(Frame frame) {
		// Decoded outside the lock, so a slow decode does not hold up drawing. A missing or
		// unreadable file gives no frame.
		Bitmap bitmap = frame == null ? null : BitmapFactory.decodeFile(frame.getImagePath());
		synchronized (lock) {
			// The old frame is recycled under the lock, so onDraw and saveImage never draw it
			// half-swapped.
			recycle(this.frame);
			this.frame = bitmap;
		}
		postInvalidate();
	}

	public void removeFrame() {
		setFrame(null);
	}

	public void addSticker(Sticker sticker) {
		Bitmap bitmap = BitmapFactory.decodeFile(sticker.getImagePath());
		if (bitmap == null) {
			return;
		}
		StickerItem item = new StickerItem();
		item.bitmap = bitmap;
		// Before layout the view has no size, so the screen width and a square are used.
		int w = getWidth() > 0 ? getWidth() : SharedInfo.SCREEN_WIDTH;
		int h = getHeight() > 0 ? getHeight() : w;
		Rect area = area(w, h);
		w = area.width();
		h = area.height();
		item.x = w / 2f;
		item.y = h / 2f;
		// Starts at a third of the view's shorter side, never enlarged.
		float fit = Math.min(w, h) / 3f / Math.max(bitmap.getWidth(), bitmap.getHeight());
		// E.g. a 900x900 area with a 600-pixel sticker gives 300 / 600 = 0.5. A zero area gives 1.
		item.scale = fit > 0 ? Math.min(1f, fit) : 1f;
		synchronized (lock) {
			stickers.add(item);
			focused = item;
		}
		postInvalidate();
	}

	/** Removes the focused sticker, if any. */
	public void removeSticker() {
		synchronized (lock) {
			if (focused != null) {
				stickers.remove(focused);
				// The removed sticker's bitmap is recycled, so it must not be used elsewhere.
				recycle(focused.bitmap);
				focused = null;
			}
		}
		postInvalidate();
	}

	public void clearStickers() {
		synchronized (lock) {
			for (StickerItem item : stickers) {
				recycle(item.bitmap);
			}
			stickers.clear();
			focused = null;
		}
		postInvalidate();
	}

	public void clearFocusedsticker() {
		synchronized (lock) {
			focused = null;
		}
		postInvalidate();
	}

	/** 1 is the sticker tab; on the filter tab (3) stickers are locked and lose focus. */
	public void setMode(int mode) {
		this.mode = mode;
		if (mode == MODE_FILTER) {
			clearFocusedsticker();
		}
	}

	public void pauseSurface() {
		paused = true;
		removeCallbacks(redraw);
	}

	public void restartSurface() {
		paused = false;
		startLoop();
	}

	/** Stops drawing and drops the sticker and frame bitmaps. */
	public void cleanSurface() {
		// The loop stops first, so no redraw runs while the bitmaps are being dropped.
		pauseSurface();
		clearStickers();
		removeFrame();
	}

	public void rotateCountIncrement() {
		rotateCount++;
	}

	public int getRotateCount() {
		return rotateCount;
	}

	/**
	 * Returns a new bitmap of the background's size with everything shown on screen except the
	 * focus border.
	 */
	public Bitmap saveImage() {
		synchronized (lock) {
			// The canvas is scaled from the on-screen area to the photo's pixels. E.g. a 3000x4000
			// photo shown at 540x720 scales by about 5.56 both ways.
			Rect area = area(getWidth(), getHeight());
			int vw = area.width(), vh = area.height();
			int bw = background != null ? background.getWidth() : vw;
			int bh = background != null ? background.getHeight() : vh;
			// Before layout the content is drawn at the photo's own size, with scale 1.
			if (vw <= 0 || vh <= 0) {
				vw = bw;
				vh = bh;
			}
			// createBitmap rejects zero sizes; with no photo and no size the result is a blank
			// 1x1.
			Bitmap result = Bitmap.createBitmap(Math.max(1, bw), Math.max(1, bh), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			if (vw > 0 && vh > 0) {
				canvas.scale(bw / (float) vw, bh / (float) vh);
			}
			drawContent(canvas, vw, vh, false);
			return result;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		if (hMode != MeasureSpec.EXACTLY) {
			// Not fixed by the layout: square, or 3 wide by 4 high but no taller than the space
			// the editor's panels leave.
			int want = ratio == 11 ? w : w * 4 / 3;
			if (ratio != 11 && spaceHRatio43 > 0 && SharedInfo.SCREEN_HEIGHT > spaceHRatio43) {
				want = Math.min(want, SharedInfo.SCREEN_HEIGHT - spaceHRatio43);
			}
			// Under AT_MOST the parent's limit still wins. E.g. width 1080 at 3:4 wants 1440; with
			// SCREEN_HEIGHT 1920 and spaceHRatio43 600 it is capped at 1320.
			h = hMode == MeasureSpec.AT_MOST ? Math.min(want, h) : want;
		}
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first sizing has no old size to scale from.
		if (oldw <= 0 || oldh <= 0) {
			return;
		}
		// Keeps stickers and text at the same place on the photo when the view is resized.
		float sx = w / (float) oldw, sy = h / (float) oldh;
		synchronized (lock) {
			for (StickerItem item : stickers) {
				item.x *= sx;
				item.y *= sy;
				// The scale follows the width only, so a sticker keeps its shape when the height
				// changes by another ratio.
				item.scale *= sx;
			}
		}
		// The text has a position only after textLayout has placed it once.
		if (SharedInfo.statusfontbegin) {
			SharedInfo.currentfontareax *= sx;
			SharedInfo.currentfontareay *= sy;
			SharedInfo.tmpcurrentfontarearwidth *= sx;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		startLoop();
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		removeCallbacks(redraw);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		synchronized (lock) {
			Rect area = area(getWidth(), getHeight());
			// The clip keeps stickers and text from showing outside the photo.
			canvas.clipRect(area);
			drawContent(canvas, area.width(), area.height(), true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		// Under the lock because saveImage may read the stickers at the same time.
		synchronized (lock) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = x;
				downY = lastY = y;
				moved = false;
				pinching = false;
				touchTarget = TOUCH_NONE;
				Rect area = area(getWidth(), getHeight());
				StaticLayout text = textLayout(area.width(), area.height());
				// The text is tested first: a touch on it moves the text even over a sticker, and
				// in filter mode too.
				if (text != null && textBounds(text).contains(x, y)) {
					touchTarget = TOUCH_TEXT;
					focused = null;
				} else if (mode != MODE_FILTER) {
					// A touch outside the photo area picks no sticker, even one that sticks out
					// past it.
					focused = area.contains((int) x, (int) y) ? stickerAt(x, y) : null;
					if (focused != null) {
						touchTarget = TOUCH_STICKER;
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A pinch starts only when the first finger holds a sticker and exactly two
				// fingers are down.
				if (touchTarget == TOUCH_STICKER && focused != null && event.getPointerCount() == 2) {
					pinching = true;
					pinchDistance = pointerDistance(event);
					pinchAngle = pointerAngle(event);
					// The start values are kept so each move is measured from the pinch start, not
					// compounded.
					pinchScale = focused.scale;
					pinchRotation = focused.angle;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (pinching && focused != null && event.getPointerCount() >= 2) {
					// Fingers starting at one point give a distance of 0, which would divide by
					// zero.
					if (pinchDistance > 0) {
						// E.g. fingers going from 100 to 150 pixels apart take scale 0.8 to 1.2.
						// The 0.05 floor keeps the sticker from vanishing.
						focused.scale = Math.max(0.05f, pinchScale * pointerDistance(event) / pinchDistance);
					}
					focused.angle = pinchRotation + pointerAngle(event) - pinchAngle;
				} else {
					float dx = x - lastX, dy = y - lastY;
					if (touchTarget == TOUCH_STICKER && focused != null) {
						focused.x += dx;
						focused.y += dy;
					} else if (touchTarget == TOUCH_TEXT) {
						SharedInfo.currentfontareax += dx;
						SharedInfo.currentfontareay += dy;
					}
					lastX = x;
					lastY = y;
				}
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				// Pinching counts as movement, so lifting the fingers is not taken as a tap.
				if (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop || pinching) {
					moved = true;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				pinching = false;
				// Carries on dragging with the finger that stays down, without a jump.
				int stay = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(stay);
				lastY = event.getY(stay);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A tap on the text while the text panel is open asks PhotoProcess to reopen the
				// text screen.
				boolean tap = !moved && event.getActionMasked() == MotionEvent.ACTION_UP;
				if (tap && touchTarget == TOUCH_TEXT && SharedInfo.statusshowdialogfont) {
					SharedInfo.tmpstatusshowdialogfont = true;
				}
				if (tap) {
					performClick();
				}
				touchTarget = TOUCH_NONE;
				pinching = false;
				break;
			}
		}
		invalidate();
		// Returns true for every event, so the view receives the rest of the gesture.
		return true;
	}

	/**
	 * The part of a w x h view that the photo fills in its own shape, from the top left: a turned
	 * 3:4 photo is wider than the upright box PhotoProcess gives it. Drawing, touches and
	 * saveImage keep to it.
	 */
	private Rect area(int w, int h) {
		// Without a usable photo the whole view is used. E.g. a 1080x1440 box with a 4000x3000
		// photo gives fit 0.27 and an area of 1080x810.
		if (!usable(background) || w <= 0 || h <= 0) {
			return new Rect(0, 0, w, h);
		}
		float fit = Math.min(w / (float) background.getWidth(), h / (float) background.getHeight());
		return new Rect(0, 0, Math.round(background.getWidth() * fit), Math.round(background.getHeight() * fit));
	}

	/** Draws photo, stickers, text and frame into a w x h area; the border only on screen. */
	private void drawContent(Canvas canvas, int w, int h, boolean showFocus) {
		if (w <= 0 || h <= 0) {
			return;
		}
		Rect area = new Rect(0, 0, w, h);
		if (usable(background)) {
			// The photo is stretched to the area, which has the photo's own shape, so it is not
			// distorted.
			canvas.drawBitmap(background, null, area, bitmapPaint);
		}
		for (StickerItem item : stickers) {
			if (!usable(item.bitmap)) {
				continue;
			}
			canvas.save();
			canvas.concat(item.matrix());
			canvas.drawBitmap(item.bitmap, 0, 0, bitmapPaint);
			if (showFocus && item == focused) {
				// Divided by the sticker's scale so the border stays thin on screen.
				borderPaint.setStrokeWidth(Math.max(1f, density()) / item.scale);
				canvas.drawRect(0, 0, item.bitmap.getWidth(), item.bitmap.getHeight(), borderPaint);
			}
			canvas.restore();
		}
		// The text is drawn over the stickers, and the frame last, over everything.
		StaticLayout text = textLayout(w, h);
		if (text != null) {
			canvas.save();
			canvas.translate(SharedInfo.currentfontareax, SharedInfo.currentfontareay);
			text.draw(canvas);
			canvas.restore();
		}
		if (usable(frame)) {
			canvas.drawBitmap(frame, null, area, bitmapPaint);
		}
	}

	/**
	 * Lays out SharedInfo's text for a w x h view, or returns null when there is none. The first
	 * time after a reset it also sets the wrap width and centres the text.
	 */
	private StaticLayout textLayout(int w, int h) {
		String text = SharedInfo.currentfonttext;
		if (text == null || text.length() == 0 || w <= 0 || h <= 0) {
			return null;
		}
		float density = density();
		textPaint.setTypeface(SharedInfo.currentfonttypeface);
		textPaint.setTextSize(Math.max(1, SharedInfo.currentfontsize) * density);
		textPaint.setColor(SharedInfo.currentfonttextcolor);
		// A new or reset text wraps at 80% of the view, e.g. 864 for 1080.
		if (!SharedInfo.statusfontbegin) {
			SharedInfo.tmpcurrentfontarearwidth = w * 0.8f;
		}
		// The panel buttons step the width down without a floor.
		if (SharedInfo.tmpcurrentfontarearwidth < textPaint.getTextSize()) {
			SharedInfo.tmpcurrentfontarearwidth = textPaint.getTextSize();
		}
		Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
		if (SharedInfo.currentfontalign == Gravity.CENTER_HORIZONTAL) {
			align = Layout.Alignment.ALIGN_CENTER;
		} else if (SharedInfo.currentfontalign == Gravity.RIGHT) {
			align = Layout.Alignment.ALIGN_OPPOSITE;
		}
		// StaticLayout needs a positive width, and the floor above keeps it at least one text
		// size.
		StaticLayout layout = new StaticLayout(text, textPaint, (int) SharedInfo.tmpcurrentfontarearwidth, align, 1f,
				SharedInfo.currentfontlineSpacingExtra * density, false);
		if (!SharedInfo.statusfontbegin) {
			// The text is centred once; after that, dragging owns the position.
			SharedInfo.currentfontareax = (w - layout.getWidth()) / 2f;
			SharedInfo.currentfontareay = (h - layout.getHeight()) / 2f;
			SharedInfo.statusfontbegin = true;
		}
		return layout;
	}

	private RectF textBounds(StaticLayout layout) {
		return new RectF(SharedInfo.currentfontareax, SharedInfo.currentfontareay,
				SharedInfo.currentfontareax + layout.getWidth(), SharedInfo.currentfontareay + layout.getHeight());
	}

	/** The topmost sticker under (x, y), or null. */
	private StickerItem stickerAt(float x, float y) {
		// Searched from the end because later stickers are drawn on top.
		for (int i = stickers.size() - 1; i >= 0; i--) {
			StickerItem item = stickers.get(i);
			Matrix inverse = new Matrix();
			// The inverse maps the touch into the bitmap's own pixels. A matrix that cannot be
			// inverted, such as scale 0, is skipped.
			if (usable(item.bitmap) && item.matrix().invert(inverse)) {
				float[] p = { x, y };
				inverse.mapPoints(p);
				if (p[0] >= 0 && p[1] >= 0 && p[0] <= item.bitmap.getWidth() && p[1] <= item.bitmap.getHeight()) {
					return item;
				}
			}
		}
		return null;
	}

	private static float pointerDistance(MotionEvent event) {
		// Only pointers 0 and 1 are measured, so a third finger has no effect.
		float dx = event.getX(1) - event.getX(0), dy = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	private static float pointerAngle(MotionEvent event) {
		// In degrees, the unit Matrix.postRotate takes.
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}

	private void startLoop() {
		// Removing the callback first keeps a single loop running when this is called again.
		removeCallbacks(redraw);
		if (attached && !paused) {
			post(redraw);
		}
	}

	private static boolean usable(Bitmap bitmap) {
		// A recycled bitmap cannot be drawn, so it counts as absent.
		return bitmap != null && !bitmap.isRecycled();
	}

	private static void recycle(Bitmap bitmap) {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}
}
