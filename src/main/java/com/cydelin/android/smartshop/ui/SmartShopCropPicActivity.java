/*
 * Lets the user pan and pinch a picture under a fixed centred frame and saves the framed part as a
 * new image file. loadImage shrinks and centres the bitmap, CropImageTouchListener edits
 * imageMatrix and scale, and CropFrameView draws the frame and sets the static view and frame
 * sizes. onRightClick combines all of these to map the frame back onto the bitmap, cut that part
 * out, save it in the image cache directory and return its path under "path".
 */
package com.cydelin.android.smartshop.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.utils.FileUtil;
import com.cydelin.android.utils.ImageUtil;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.io.File;

public class SmartShopCropPicActivity extends BaseActivity {
	private LinearLayout cropLayout;
	private View cropView;
	private Context context;
	private int screenWidth;
	private int screenHeight;

	private MDao cropHelper;

	ImageView imageView;

	/**
	 * Set by CropFrameView.onSizeChanged and read by onDraw, midPoint and onRightClick; being
	 * static, they hold the sizes of the last frame view laid out.
	 */
	static int viewWidth;
	static int viewHeight;
	static int cropSize; // 裁剪大小
	static float cropX;
	static float cropY;
	
	private String imagePath;

	Matrix imageMatrix = new Matrix();
	/**
	 * Zoom factor from pinching only, starting at 1; the shrink in loadImage uses a local factor,
	 * so the crop maths treats the shrunk bitmap as scale 1.
	 */
	float scale = 1.0f;

	int cropMode = 0;// 裁剪模式0,1,2。
						// 0:正方形，1:长方形，2:原图，不裁剪

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setAContentView(R.layout.act_croppic);
		context = this;
		cropHelper = new MDao(GGApplication.getInstance());

		// initCropView must run first because loadImage sets the bitmap and matrix on imageView.
		initCropView();

		loadImage();
	}

	@Override
	public void initTitleBar() {
		setTitle("设定图片");

		setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null,
				null, null);

		setRightText("使用");
		setRightTextColor(res.getColor(R.color.color_blue));
	}

	static float access$2300(MotionEvent event) {
		return spacing(event);
	}

	static PointF access$2800(MotionEvent event) {
		return midPoint(event);
	}

	/*
	 * 找寻中心点
	 */
	private static PointF midPoint(MotionEvent event) {
		// The pinch always scales about the centre of the crop view, where the frame sits,
		// whatever the finger positions.
		return new PointF(viewWidth / 2, viewHeight / 2);
	}

	/*
	 * 计算两指之间的距离
	 */
	private static float spacing(MotionEvent event) {
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void loadImage() {
		cropMode = getIntent().getIntExtra("obj", 2);
		imagePath = getIntent().getStringExtra("url_link");

		// Mode 2 means no cropping, so the screen closes without setting a result, as it does for
		// an empty path.
		if(cropMode == 2 || StrUtil.isEmpty(imagePath)) {
            finish();
            return;
        }
        Bitmap sourceBitmap = ImageUtil.getBitmapByPath(imagePath);

		int bitmapHeight = sourceBitmap.getHeight();
		int bitmapWidth = sourceBitmap.getWidth();

		screenWidth = res.getDisplayMetrics().widthPixels;
		screenHeight = res.getDisplayMetrics().heightPixels;
		screenHeight = screenHeight - AppUtil.dip2px(46f);

		// 宽高都超出屏幕时，按较大的比例缩小图片。
		float scaleHeight = screenHeight * 1.0f / bitmapHeight;
		float scaleWidth = screenWidth * 1.0f / bitmapWidth;
		// Shrinks only when both sides are too big, and by the larger of the two factors, so one
		// side fits and the other still overflows: a 2000×3000 picture on a 1080×1800 area gives
		// 0.54 and 0.6, and 0.6 makes it 1200×1800.
		if (scaleHeight < 1 && scaleWidth < 1) {
			Matrix matrix = new Matrix();
			float scale = (scaleHeight > scaleWidth) ? scaleHeight : scaleWidth;
			matrix.setScale(scale, scale);
			sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, bitmapWidth,
					bitmapHeight, matrix, true);
		}

		imageView.setImageBitmap(sourceBitmap);

		// 缩放后的图片大小
		bitmapWidth = sourceBitmap.getWidth();
		bitmapHeight = sourceBitmap.getHeight();

		// 平移使居中
		float translateX = screenWidth / 2.0f - bitmapWidth / 2.0f;
		float translateY = screenHeight / 2.0f - bitmapHeight / 2.0f;

		// Centring moves the picture by half the size difference; in the 1200×1800 example on
		// 1080×1800 that is (−60, 0).
		imageMatrix.postTranslate(translateX, translateY);
		imageView.setImageMatrix(imageMatrix);
	}

	private void initCropView() {
		imageView = (ImageView) findViewById(R.id.act_croppic_image);
		imageView.setOnTouchListener(new CropImageTouchListener(this));

		cropLayout = (LinearLayout) findViewById(R.id.act_croppic_cropLayout);
		cropView = new CropFrameView(this, SmartShopCropPicActivity.this);
		cropLayout.addView(cropView);
	}

	/**
	 * 确定裁剪，返回完成按钮事件
	 */
	@Override
	public void onRightClick() {

		imageView.setDrawingCacheEnabled(false);
		float[] values = new float[9];
		imageMatrix.getValues(values);

		if (cropMode == 0) {
			// The frame's top-left corner in view pixels, minus the matrix translation (values[2],
			// values[5]) and divided by scale, gives the corner in bitmap pixels. Example: a
			// 1000×1600 view gives cropSize 800; with translation (100, 300) and scale 1, the
			// corner is (0, 100).
			cropX = -values[2] / scale + (viewWidth - cropSize) / 2.0f / scale;
			cropY = -values[5] / scale + (viewHeight - cropSize) / 2.0f / scale;
		} else {
			cropX = -values[2] / scale + (viewWidth - cropSize) / 2.0f / scale;
			// Outside mode 0 the frame is cropSize/2 high, so its top sits a quarter of cropSize
			// lower, matching CropFrameView.onDraw.
			cropY = -values[5] / scale
					+ (viewHeight - cropSize / 2) / 2.0f / scale;
		}

		try {
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				Bitmap sourceBitmap = ImageUtil.drawableToBitmap(drawable);

				Bitmap targetBitmap = null;
				if (cropMode == 0) {
					// The cut is cropSize/scale wide, and as high in mode 0 or half that
					// otherwise, so zooming in takes a smaller part of the bitmap.
					targetBitmap = Bitmap.createBitmap(sourceBitmap,
							(int) cropX, (int) cropY, (int) (cropSize / scale),
							(int) (cropSize / scale), imageMatrix, true);
				} else {
					targetBitmap = Bitmap.createBitmap(sourceBitmap,
							(int) cropX, (int) cropY, (int) (cropSize / scale),
							(int) (cropSize / 2 / scale), imageMatrix, true);
				}

				// The file name joins the image cache directory, "cropImg", a temporary name from
				// ImageUtil and the source picture's format; the image is written at quality 100.
				String filePath = GGApplication.getInstance().getImgCacheDir()
						+ File.separator + "cropImg"
						+ ImageUtil.getTempFileName()
						+ FileUtil.getImageFormat(imagePath);
				ImageUtil.saveImageToSD(this, filePath, targetBitmap, 100);
				// The path goes back in the same intent that started this screen, under "path".
				setResult(RESULT_OK, getIntent().putExtra("path", filePath));
				finish();
			} else {
				showShortToast("no bitmap");
			}
		} catch (java.lang.IllegalArgumentException e) {
			// Bitmap.createBitmap throws IllegalArgumentException when the region runs past the
			// bitmap, as when the frame covers space beside the picture; the user gets a toast and
			// the screen stays open.
			showShortToast(R.string.toast_crop_fail);
		}
	}


	/**
	 * Drag moves the picture under the frame, a two-finger pinch zooms it about the frame's centre.
	 */
	static class CropImageTouchListener implements View.OnTouchListener {
		private static final int NONE = 0, DRAG = 1, ZOOM = 2;
		private final SmartShopCropPicActivity activity;
		private final Matrix savedMatrix = new Matrix();
		private final PointF start = new PointF();
		private int mode = NONE;
		private float startSpacing;
		private float startScale;

		CropImageTouchListener(SmartShopCropPicActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Each gesture works from the matrix saved at its start, so each move replaces the
				// offset rather than adding to it.
				savedMatrix.set(activity.imageMatrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				startSpacing = access$2300(event);
				// Zoom starts only when the fingers are more than 10 px apart, which also keeps
				// the division by startSpacing below away from zero.
				if (startSpacing > 10f) {
					savedMatrix.set(activity.imageMatrix);
					startScale = activity.scale;
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					activity.imageMatrix.set(savedMatrix);
					activity.imageMatrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				} else if (mode == ZOOM && event.getPointerCount() > 1) {
					// The factor is relative to the spacing when zoom began: 200 px growing to 300
					// px gives 1.5, and a scale of 1.2 at that time becomes 1.8.
					float factor = access$2300(event) / startSpacing;
					PointF mid = access$2800(event);
					activity.imageMatrix.set(savedMatrix);
					activity.imageMatrix.postScale(factor, factor, mid.x, mid.y);
					activity.scale = startScale * factor;
				}
				break;
			default:
				// Up, pointer-up and cancel end the gesture; after one finger lifts, the other
				// finger does nothing until a new down.
				mode = NONE;
				break;
			}
			activity.imageView.setImageMatrix(activity.imageMatrix);
			return true;
		}
	}

	/**
	 * Dims the screen around the centred frame, a square in mode 0 and a 2:1 strip otherwise, and
	 * sets the view and frame sizes that the crop uses.
	 */
	static class CropFrameView extends View {
		private final SmartShopCropPicActivity activity;
		private final Paint dimPaint = new Paint();
		private final Paint borderPaint = new Paint();

		CropFrameView(Context context, SmartShopCropPicActivity activity) {
			super(context);
			this.activity = activity;
			dimPaint.setColor(Color.argb(0x99, 0, 0, 0));
			borderPaint.setColor(Color.WHITE);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(2f);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			viewWidth = w;
			viewHeight = h;
			// The frame is 4/5 of the shorter side, e.g. 1080×1600 gives 864.
			cropSize = Math.min(w, h) * 4 / 5;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int frameHeight = activity.cropMode == 0 ? cropSize : cropSize / 2;
			float left = (viewWidth - cropSize) / 2f;
			float top = (viewHeight - frameHeight) / 2f;
			float right = left + cropSize;
			float bottom = top + frameHeight;
			// Four rectangles dim the areas above, below, left and right of the frame, then the
			// white border outlines it.
			canvas.drawRect(0, 0, viewWidth, top, dimPaint);
			canvas.drawRect(0, bottom, viewWidth, viewHeight, dimPaint);
			canvas.drawRect(0, top, left, bottom, dimPaint);
			canvas.drawRect(right, top, viewWidth, bottom, dimPaint);
			canvas.drawRect(left, top, right, bottom, borderPaint);
		}
	}
}
