package com.cydelin.android.smartshop.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.ui.BaseActivity;
import com.cydelin.android.utils.FileUtil;
import com.cydelin.android.utils.ImageUtil;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.io.File;

/**
 * Centres the image, lets the user position it under the crop frame, and returns the saved crop's
 * file path as the "path" extra.
 */
public class SmartShopCropPicActivity extends BaseActivity {
	private LinearLayout cropLayout;
	private View cropView;
	private Context context;
	private int screenWidth;
	private int screenHeight;

	private ContactDao cropHelper;

	ImageView imageView;

	/**
	 * These fields are static, so the crop geometry is shared by all instances of this activity.
	 */
	static int viewWidth;
	static int viewHeight;
	static int cropSize; // 裁剪大小
	static float cropX;
	static float cropY;
	
	private String imagePath;

	Matrix imageMatrix = new Matrix();
	float scale = 1.0f;

	int cropMode = 0;// 裁剪模式0,1,2。
						// 0:正方形，1:长方形，2:原图，不裁剪

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.act_croppic);
		context = this;
		cropHelper = new ContactDao(GGApplication.getInstance());

		initCropView();

		loadImage();
	}

	@Override
	public void setupTitleBar() {
		setTitleText("设定图片");

		setLeftButtonDrawables(ResUtil.getDrawable(R.drawable.back_holo_light), null,
				null, null);

		setRightButtonText("使用");
		setRightButtonTextColor(ResUtil.getColor(R.color.color_blue));
	}

	/**
	 * Forwards to the private spacing helper so other classes in the package can call it.
	 */
	static float access$2300(MotionEvent event) {
		return spacing(event);
	}

	/**
	 * Forwards to the private midPoint helper so other classes in the package can call it.
	 */
	static PointF access$2800(MotionEvent event) {
		return midPoint(event);
	}

	/*
	 * 找寻中心点
	 */
	private static PointF midPoint(MotionEvent event) {
		return new PointF(viewWidth / 2, viewHeight / 2);
	}

	/*
	 * 计算两指之间的距离
	 */
	private static float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so the event must carry at least two pointers.
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void loadImage() {
		// The default mode is 2 (no crop). Mode 2, like a missing path, closes the screen at once.
		cropMode = getIntent().getIntExtra("obj", 2);
		imagePath = getIntent().getStringExtra("url_link");

		if(cropMode == 2 || StrUtil.isEmpty(imagePath)) {
            finish();
            return;
        }
        Bitmap sourceBitmap = ImageUtil.getBitmapByPath(imagePath);

		int bitmapHeight = sourceBitmap.getHeight();
		int bitmapWidth = sourceBitmap.getWidth();

		screenWidth = ResUtil.getDisplayMetrics().widthPixels;
		screenHeight = ResUtil.getDisplayMetrics().heightPixels;
		// The height available for the image is the screen height less 46dp.
		screenHeight = screenHeight - AppUtil.dip2px(46f);

		// 宽高都超出屏幕时，按较大的比例缩小图片。
		float scaleHeight = screenHeight * 1.0f / bitmapHeight;
		float scaleWidth = screenWidth * 1.0f / bitmapWidth;
		// Shrinks only when both sides overflow, using the larger ratio. E.g. a 2000×3000 bitmap
		// in a 1080×1874 area scales by about 0.625 to about 1249×1874, so the width still
		// overflows.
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
	public void onRightButtonClick() {

		imageView.setDrawingCacheEnabled(false);
		float[] values = new float[9];
		imageMatrix.getValues(values);

		if (cropMode == 0) {
			// values[2] and values[5] are the matrix translation. Dividing by scale maps the
			// top-left of the centred frame into bitmap coordinates.
			cropX = -values[2] / scale + (viewWidth - cropSize) / 2.0f / scale;
			cropY = -values[5] / scale + (viewHeight - cropSize) / 2.0f / scale;
		} else {
			cropX = -values[2] / scale + (viewWidth - cropSize) / 2.0f / scale;
			// In rectangle mode the frame is cropSize/2 tall, so the vertical centring uses that
			// height.
			cropY = -values[5] / scale
					+ (viewHeight - cropSize / 2) / 2.0f / scale;
		}

		try {
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				Bitmap sourceBitmap = ImageUtil.drawableToBitmap(drawable);

				Bitmap targetBitmap = null;
				// Square mode cuts cropSize × cropSize. Other modes cut a 2:1 strip whose height
				// uses integer cropSize/2. Both are in bitmap units after dividing by scale.
				if (cropMode == 0) {
					targetBitmap = Bitmap.createBitmap(sourceBitmap,
							(int) cropX, (int) cropY, (int) (cropSize / scale),
							(int) (cropSize / scale), imageMatrix, true);
				} else {
					targetBitmap = Bitmap.createBitmap(sourceBitmap,
							(int) cropX, (int) cropY, (int) (cropSize / scale),
							(int) (cropSize / 2 / scale), imageMatrix, true);
				}

				// The path joins the cache directory, "cropImg", a temporary name and the source
				// image's format.
				String filePath = GGApplication.getInstance().getImageCacheDir()
						+ File.separator + "cropImg"
						+ ImageUtil.getTempFileName()
						+ FileUtil.getImageFormat(imagePath);
				ImageUtil.saveBitmap2file(targetBitmap, filePath);
				setResult(RESULT_OK, getIntent().putExtra("path", filePath));
				finish();
			} else {
				showToast("no bitmap");
			}
		} catch (java.lang.IllegalArgumentException e) {
			showToastRes(R.string.toast_crop_fail);
		}
	}

}
