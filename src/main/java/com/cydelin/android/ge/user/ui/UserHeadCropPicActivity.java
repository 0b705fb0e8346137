/*
 * Lets the user pan and pinch-zoom a picture behind a fixed square frame, cut out the framed part,
 * save it and upload it as the head icon. loadImage scales the picture down to the screen and
 * centres it in imageMatrix. CropTouchListener then edits imageMatrix and scale, while
 * CropOverlayView writes the static screen and crop sizes when it is laid out. onRightClick
 * combines those shared values to find the framed region in bitmap pixels, saves that region under
 * the avatar directory and passes its path to uploadImage. On success, UploadCallback stores the
 * path on the contact and on the login info, then closes the activity.
 */
package com.cydelin.android.ge.user.ui;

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

import com.alibaba.fastjson.JSON;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.FileUtil;
import com.cydelin.android.utils.ImageUtil;
import com.cydelin.android.utils.StrUtil;

import java.io.File;

public class UserHeadCropPicActivity extends BaseActivity {
	private Context context;
	MDao contactDao;
	MContact contact;
	ImageView imageView;
	private LinearLayout cropLayout;
	private View cropOverlay;
	private int imageAreaWidth;
	private int imageAreaHeight;
	/**
	 * screenWidth, screenHeight and cropSize are written by CropOverlayView.onSizeChanged and read
	 * by midPoint, onDraw and onRightClick; until the overlay is first laid out they stay zero.
	 */
	static int screenWidth;
	static int screenHeight;
	static int cropSize;
	/**
	 * cropX and cropY are computed only in onRightClick, as the frame's top-left corner in bitmap
	 * pixels.
	 */
	static float cropX;
	static float cropY;
	String imagePath;
	/**
	 * Shared with CropTouchListener: holds the picture's current translation and zoom, and the
	 * listener always rebuilds it from a saved copy rather than adding onto it.
	 */
	Matrix imageMatrix = new Matrix();
	/**
	 * Cumulative zoom on top of loadImage's down-scaling, kept in step with imageMatrix by the
	 * pinch handler; onRightClick divides by it to map screen lengths back to bitmap pixels.
	 */
	float scale = 1f;

	/**
	 * 多点触摸时两指间的距离
	 */
	@SuppressWarnings("deprecation")
	private static float spacing(MotionEvent event) {
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(x * x + y * y);
	}

	@SuppressWarnings("deprecation")
	private static PointF midPoint(MotionEvent event) {
		PointF point = new PointF();
		// The event is not read: zoom always pivots on the centre of the overlay's measured area,
		// which is also the centre of the crop frame, so the framed point stays under the frame
		// while zooming.
		point.set(screenWidth / 2, screenHeight / 2);
		return point;
	}

	/**
	 * 上传图片
	 */
	private void uploadImage(String picPath) {
		// The dialog is shown before the network check so both branches can close it; on the
		// upload path each UploadCallback outcome closes it.
		showProgressDialog();
		if (!AppUtil.isNetworkAvailable(this)) {
			closeProgressDialog();
			showShortToast(R.string.toast_failed);
		} else {
			TXApi.modifyUserPhoto(picPath, new UploadCallback(this, picPath));
		}
	}

	private void loadImage() {
		contact = (MContact) getIntent().getSerializableExtra("contact");
		imagePath = getIntent().getStringExtra("path");
		// Without a path there is nothing to crop, so the activity closes at once.
		if (StrUtil.isEmpty(imagePath)) {
			finish();
		} else {
			Bitmap bitmap = ImageUtil.getBitmapByPath(imagePath);
			int height = bitmap.getHeight();
			int width = bitmap.getWidth();

			imageAreaWidth = getResources().getDisplayMetrics().widthPixels;
			// The picture area is the full display minus 46 dp, taken from display metrics rather
			// than from the view's measured size.
			imageAreaHeight = getResources().getDisplayMetrics().heightPixels - AppUtil.dip2px(46.0F);

			float scaleHeight = (float) imageAreaHeight / height;
			float scaleWidth = (float) imageAreaWidth / width;

			// Shrinks only when the picture is larger than the area in both directions, using the
			// larger ratio so one side fits exactly and the other overflows. Example: area
			// 1080x1874 and a 4000x3000 picture give 0.27 and about 0.625, so the bitmap becomes
			// about 2499x1874.
			if (scaleHeight < 1f && scaleWidth < 1f) {
				Matrix matrix = new Matrix();
				matrix.setScale(scaleHeight > scaleWidth ? scaleHeight : scaleWidth, scaleHeight > scaleWidth ? scaleHeight : scaleWidth);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			}
			imageView.setImageBitmap(bitmap);

			int imgWidth = bitmap.getWidth();
			int imgHeight = bitmap.getHeight();
			// Centres the bitmap in the area; for the 2499x1874 example dx is 540 - 1249.5 =
			// -709.5 and dy is 0.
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
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(new CropTouchListener(this));
		cropLayout = (LinearLayout) findViewById(R.id.act_croppic_cropLayout);
		cropOverlay = new CropOverlayView(this, this);
		cropLayout.addView(cropOverlay);
	}

	@Override
	public void initTitleBar() {
		setTitle("设定图片");
		setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
		setRightText("使用");
		setRightTextColor(res.getColor(R.color.color_blue));
	}

	@Override
	public void onRightClick() {
		imageView.setDrawingCacheEnabled(false);
		float[] values = new float[9];
		imageMatrix.getValues(values);

		// Maps the frame's left and top edges from view pixels to bitmap pixels by undoing the
		// matrix translation and zoom, which assumes the matrix holds only a uniform scale and a
		// translation. Example: translation -100, scale 2, screenWidth 1080 and cropSize 864 give
		// cropX = 50 + 54 = 104.
		cropX = -values[2] / scale + (screenWidth - cropSize) / 2.0F / scale;
		cropY = -values[5] / scale + (screenHeight - cropSize) / 2.0F / scale;
		
        // Bitmap.createBitmap throws IllegalArgumentException when the region reaches outside the
        // source bitmap or has zero size, for example when the picture is dragged so the frame's
        // left edge lies left of it (negative cropX); that case only shows the crop-failure toast.
        try {
			Drawable d = imageView.getDrawable();
			if (d != null) {
				// 获取基本图片bmp
				Bitmap bitmap = ImageUtil.drawableToBitmap(d);
				// 根据原始图片、缩放倍数、位移量得到新的图片
				Bitmap bmp = Bitmap.createBitmap(bitmap, (int) cropX, (int) cropY, (int)(cropSize/scale), (int)(cropSize/scale), imageMatrix, true);
				// The file name is built from ImageUtil.getTempFileName and keeps the source
				// picture's image format.
				String filePath = BaseApp.getInstance().getAvatarDir().getAbsolutePath() + File.separator + "headIcon" + ImageUtil.getTempFileName()
						+ FileUtil.getImageFormat(imagePath);
				// The saved path is what uploadImage sends, so saving has to come before the
				// upload.
				ImageUtil.saveImageToSD(UserHeadCropPicActivity.this, filePath, bmp, 100);
				uploadImage(filePath);
			} else {
				showShortToast("no bitmap");
			}
		} catch (IllegalArgumentException e) {
			showShortToast(R.string.toast_crop_fail);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.act_croppic);
		context = this;
		contactDao = new MDao(BaseApp.getInstance());
		// initViews must run before loadImage, which puts the bitmap and matrix on the imageView
		// that initViews looks up.
		initViews();
		loadImage();
	}


	/**
	 * Drag moves the picture, a two-finger pinch zooms it about the screen centre.
	 */
	static class CropTouchListener implements View.OnTouchListener {
		private static final int NONE = 0, DRAG = 1, ZOOM = 2;
		private final UserHeadCropPicActivity activity;
		/**
		 * Copy of imageMatrix taken when a gesture starts; each move resets to it, so offsets and
		 * factors are measured from the gesture's start and never compound.
		 */
		private final Matrix savedMatrix = new Matrix();
		private final PointF start = new PointF();
		private int mode = NONE;
		private float startSpacing;
		private float startScale;

		CropTouchListener(UserHeadCropPicActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Drag offsets are measured from this first touch point.
				savedMatrix.set(activity.imageMatrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				startSpacing = spacing(event);
				// Zoom starts only if the fingers are more than 10 px apart, which keeps the later
				// division by startSpacing away from near-zero values; otherwise the previous mode
				// stays.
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
					// Factor relative to the spacing at pinch start. Example: start spacing 200 px
					// and current spacing 300 px give 1.5, and with startScale 1 the scale becomes
					// 1.5.
					float factor = spacing(event) / startSpacing;
					PointF mid = midPoint(event);
					activity.imageMatrix.set(savedMatrix);
					activity.imageMatrix.postScale(factor, factor, mid.x, mid.y);
					activity.scale = startScale * factor;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends the gesture; moves are then ignored until the next
				// ACTION_DOWN.
				mode = NONE;
				break;
			}
			// Returning true consumes the gesture, so the view keeps receiving the move and up
			// events.
			activity.imageView.setImageMatrix(activity.imageMatrix);
			return true;
		}
	}

	/**
	 * Dims the screen around the centred crop square and sets the screen and crop sizes that
	 * onRightClick crops with.
	 */
	static class CropOverlayView extends View {
		private final Paint dimPaint = new Paint();
		private final Paint borderPaint = new Paint();

		CropOverlayView(Context context, UserHeadCropPicActivity activity) {
			super(context);
			dimPaint.setColor(Color.argb(0x99, 0, 0, 0));
			borderPaint.setColor(Color.WHITE);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(2f);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			screenWidth = w;
			screenHeight = h;
			// The frame is four fifths of the shorter side, e.g. 864 px for a 1080x1874 view;
			// integer division truncates.
			cropSize = Math.min(w, h) * 4 / 5;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float left = (screenWidth - cropSize) / 2f;
			float top = (screenHeight - cropSize) / 2f;
			float right = left + cropSize;
			float bottom = top + cropSize;
			// Four rectangles dim the areas above, below, left and right of the frame, and the
			// last call outlines the frame in white.
			canvas.drawRect(0, 0, screenWidth, top, dimPaint);
			canvas.drawRect(0, bottom, screenWidth, screenHeight, dimPaint);
			canvas.drawRect(0, top, left, bottom, dimPaint);
			canvas.drawRect(right, top, screenWidth, bottom, dimPaint);
			canvas.drawRect(left, top, right, bottom, borderPaint);
		}
	}

	/**
	 * On success the cropped file becomes the head icon of the contact and of the login info;
	 * PersonalInfoActivity shows it again from MDao.
	 */
	static class UploadCallback implements ClientCallback {
		private final UserHeadCropPicActivity activity;
		private final String picPath;

		UploadCallback(UserHeadCropPicActivity activity, String picPath) {
			this.activity = activity;
			this.picPath = picPath;
		}

		@Override
		public void onSuccess(Object data) {
			activity.closeProgressDialog();
			// contact is null when the intent had no "contact" extra; then only the login info is
			// updated.
			if (activity.contact != null) {
				activity.contact.setHeadIcon(picPath);
				activity.contactDao.saveMContact(activity.contact);
			}
			UserInfo u = BaseApp.getInstance().getLoginUserInfo();
			if (u != null) {
				u.setUserPhoto(picPath);
				// The updated user info is stored as a JSON string through BaseApp.
				BaseApp.getInstance().saveLoginUserInfo(JSON.toJSONString(u));
			}
			// The activity closes only on success; on failure or error it stays open so the user
			// can try again.
			activity.finish();
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
		}

		@Override
		public void onFailure(String failureMsg, Exception error) {
			activity.closeProgressDialog();
			activity.showShortToast(failureMsg);
		}

		@Override
		public void onError(String errorMsg, Exception error) {
			activity.closeProgressDialog();
			activity.showShortToast(errorMsg);
		}
	}
}
