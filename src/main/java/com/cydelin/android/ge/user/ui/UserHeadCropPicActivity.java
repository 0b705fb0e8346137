package com.cydelin.android.gg.ui;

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
import com.cydelin.android.gg.entity.MContact;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.utils.FileUtil;
import com.cydelin.android.utils.ImageUtil;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.io.File;

/**
 * Shows the picked image under a fixed square crop area centred on the screen. On "使用" it crops
 * that square, saves it to the cache directory and uploads it as the head icon.
 */
public class CropPicActivity extends BaseActivity {
	private Context context;
	ContactDao contactDao;
	MContact contact;
	ImageView imageView;
	private LinearLayout cropLayout;
	private View cropOverlay;
	private int imageAreaWidth;
	private int imageAreaHeight;
	static int screenWidth;
	static int screenHeight;
	static int cropSize;
	static float cropX;
	static float cropY;
	String imagePath;
	Matrix imageMatrix = new Matrix();
	float scale = 1f;

	/**
	 * 多点触摸时两指间的距离
	 */
	@SuppressWarnings("deprecation")
	private static float spacing(MotionEvent event) {
		// Needs at least two pointers in the event, because it reads pointer index 1.
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return FloatMath.sqrt(x * x + y * y);
	}

	@SuppressWarnings("deprecation")
	private static PointF midPoint(MotionEvent event) {
		PointF point = new PointF();
		point.set(screenWidth / 2, screenHeight / 2);
		return point;
	}

	/**
	 * 上传图片
	 */
	private void uploadImage(String picPath) {
		// The progress indicator is dismissed here only on the no-network branch. On the upload
		// branch it stays up.
		showProgress();
		if (!AppUtil.isNetworkAvailable(this)) {
			dismissProgress();
			showToast(R.string.toast_failed);
		} else {
			HttpApi.uploadHeadIcon(picPath, new UploadCallback(this, picPath));
		}
	}

	/**
	 * Reads the "contact" and "path" extras. An empty path finishes the activity without loading
	 * anything.
	 */
	private void loadImage() {
		contact = (MContact) getIntent().getSerializableExtra("contact");
		imagePath = getIntent().getStringExtra("path");
		if (StrUtil.isEmpty(imagePath)) {
			finish();
		} else {
			Bitmap bitmap = ImageUtil.getBitmapByPath(imagePath);
			int height = bitmap.getHeight();
			int width = bitmap.getWidth();

			imageAreaWidth = ResUtil.getDisplayMetrics().widthPixels;
			imageAreaHeight = ResUtil.getDisplayMetrics().heightPixels - AppUtil.dip2px(46.0F);

			float scaleHeight = (float) imageAreaHeight / height;
			float scaleWidth = (float) imageAreaWidth / width;

			// Downscales only when the bitmap is larger than the area in both directions. The
			// larger ratio is used, so one side fits and the other may overflow. Example: area
			// 1080x1700 and bitmap 2160x2000 give scaleWidth 0.5 and scaleHeight 0.85, so the
			// result is 1836x1700.
			if (scaleHeight < 1f && scaleWidth < 1f) {
				Matrix matrix = new Matrix();
				matrix.setScale(scaleHeight > scaleWidth ? scaleHeight : scaleWidth, scaleHeight > scaleWidth ? scaleHeight : scaleWidth);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			}
			imageView.setImageBitmap(bitmap);

			int imgWidth = bitmap.getWidth();
			int imgHeight = bitmap.getHeight();
			// Centres the bitmap in the area. A 1836-wide bitmap in a 1080-wide area gives dx =
			// 540 - 918 = -378.
			float dx = imageAreaWidth / 2.0f - imgWidth / 2.0f;
			float dy = imageAreaHeight / 2.0f - imgHeight / 2.0f;
			imageMatrix.postTranslate(dx, dy);
			imageView.setImageMatrix(imageMatrix);
		}
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		imageView = (ImageView) findViewById(R.id.act_croppic_image);
		imageView.setOnTouchListener(new CropTouchListener(this));
		cropLayout = (LinearLayout) findViewById(R.id.act_croppic_cropLayout);
		cropOverlay = new CropOverlayView(this, this);
		cropLayout.addView(cropOverlay);
	}

	@Override
	public void setupTitleBar() {
		setTitleText("设定图片");
		setLeftDrawables(ResUtil.getDrawable(R.drawable.back_holo_light), null, null, null);
		setRightText("使用");
		setRightTextColor(ResUtil.getColor(R.color.color_blue));
	}

	@Override
	public void onTitleRightClick() {
		imageView.setDrawingCacheEnabled(false);
		float[] values = new float[9];
		imageMatrix.getValues(values);

		// Maps the crop square's top-left corner from screen space into bitmap space. It undoes
		// the matrix translation (values[2] and values[5]) and divides by scale. Example: tx -378,
		// screenWidth 1080, cropSize 600 and scale 1 give cropX = 378 + 240 = 618.
		cropX = -values[2] / scale + (screenWidth - cropSize) / 2.0F / scale;
		cropY = -values[5] / scale + (screenHeight - cropSize) / 2.0F / scale;
		
        // createBitmap throws IllegalArgumentException when the crop rectangle reaches outside the
        // bitmap. That case is reported as toast_crop_fail.
        try {
			Drawable d = imageView.getDrawable();
			if (d != null) {
				// 获取基本图片bmp
				Bitmap bitmap = ImageUtil.drawableToBitmap(d);
				// 根据原始图片、缩放倍数、位移量得到新的图片
				Bitmap bmp = Bitmap.createBitmap(bitmap, (int) cropX, (int) cropY, (int)(cropSize/scale), (int)(cropSize/scale), imageMatrix, true);
				// The cached file keeps the source image's format suffix. The temp name keeps
				// repeated crops from sharing one file.
				String filePath = GGApplication.getInstance().getCachePath() + File.separator + "headIcon" + ImageUtil.getTempFileName()
						+ FileUtil.getImageFormat(imagePath);
				ImageUtil.saveBitmap2file(bmp, filePath);
				uploadImage(filePath);
			} else {
				showToast("no bitmap");
			}
		} catch (IllegalArgumentException e) {
			showToast(R.string.toast_crop_fail);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.act_croppic);
		context = this;
		contactDao = new ContactDao(GGApplication.getInstance());
		initViews();
		// initViews must run first, because loadImage writes into imageView.
		loadImage();
	}

}
