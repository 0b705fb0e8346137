/*
 * Lets the user edit the remark of the contact passed in the intent. It trims the input as it is
 * typed to a weight of 10, and it can attach a picture taken with the camera or picked from the
 * gallery. Each text change goes through onTextChanged to setRemark, which gets the rounded weight
 * from length and the cut index that length leaves in tempCount. MyCameraPopupWindow starts the
 * camera under request code 0 and the gallery under request code 1, and onActivityResult turns the
 * result into picPath and a thumbnail; imageFileUri survives recreation so the camera result can
 * still be found. The right title button saves the remark through MDao and opens the friend info
 * screen, while back and the left button return to SetFriendInfoActivity.
 */
package com.cydelin.android.ge.friend.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.io.StringUtils;
import com.cydelin.android.utils.ImageUtil;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.widget.BasePopupWindow;

import java.io.File;
import java.util.ArrayList;

/**
 * @ClassName: ModifyRemarkActivity
 * @Description: 修改备注名称 Activity界面
 */
public class ModifyRemarkActivity extends BaseActivity implements
	android.view.View.OnClickListener, TextWatcher
{

	/**
	 * Passed in under the "contact" extra and may be null; initData and saveRemarkMsg check for
	 * that. The back paths use it as it is.
	 */
	private MContact mcontact;

	/**
	 * Shows the chosen picture's thumbnail; it becomes visible and the label is hidden only after
	 * a picture result arrives in onActivityResult.
	 */
	private ImageView addImage;

	private EditText editRemark;

	/**
	 * Tapping it toggles the camera/gallery popup.
	 */
	private TextView addImageLabel;

	private MDao mDao;
	
	/**
	 * Created on the first tap of the label and reused afterwards.
	 */
	private MyCameraPopupWindow menuWindow;
	
	/**
	 * Content URI the camera is told to write to; it is set before the capture intent starts and
	 * read back in onActivityResult for request code 0.
	 */
	private Uri imageFileUri;

	// 记录已经添加备注图片的地址
	private String picPath;
	
	/**
	 * Cut index written by length and read by setRemark: the number of leading characters to keep
	 * so the remark weighs at most MAX_LENGTH.
	 */
	private int tempCount;

	/**
	 * Maximum remark weight in the units of length: 1 per full-width character and 0.5 per other
	 * character, so 10 Chinese or 20 Latin characters fit.
	 */
	private static final int MAX_LENGTH = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.act_modify_remark);
		mDao = new MDao(BaseApp.getInstance());
		// The activity may be destroyed while the camera app runs; restoring the URI lets the
		// request code 0 result still find the photo.
		if (savedInstanceState != null)
		{
			imageFileUri = savedInstanceState.getParcelable("imageFileUri");
		}
		// Order matters: initData reads mcontact from handlerIntent, and its setText goes through
		// the watcher that initView adds, so a stored remark over the limit is trimmed when shown.
		handlerIntent();
		initView();
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageFileUri", imageFileUri);
	}

	private void handlerIntent()
	{
		mcontact = (MContact) getIntent().getSerializableExtra("contact");
	}

	private void initView()
	{
		editRemark = (EditText) findViewById(R.id.edit_remark_name);
		editRemark.addTextChangedListener(this);

		addImageLabel = (TextView) findViewById(R.id.add_remark_img_label);
		addImageLabel.setOnClickListener(this);

		addImage = (ImageView) findViewById(R.id.add_remark_img);
		addImage.setOnClickListener(this);

	}

	private void initData()
	{
		if (mcontact != null)
		{
			editRemark.setText(mcontact.getRemarks());
		}
	}
	
    /**
    * @context: 验证备注信息输入是否合法 
    * @return void
    */
	private void saveRemarkMsg()
	{
		String mRemarks = editRemark.getText().toString();
		// Without a contact there is nothing to save, so the screen just closes.
		if (mcontact == null)
		{
			finish();
			return;
		}

		// This check counts raw characters up to 50, while setRemark already holds typing to a
		// weight of 10; an empty remark is saved too and clears the old one.
		if (StrUtil.isEmpty(mRemarks) || mRemarks.length() <= 50)
		{
			mcontact.setRemarks(mRemarks);
			mDao.saveMContact(mcontact);
			// The updated contact is passed on so the friend info screen shows the new remark.
			BaseApp.getInstance().startFriendInfoAct(this, mcontact);
			finish();
		}else{
			showLongToast("备注信息最大长度为50字符");
		}

	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.add_remark_img_label)
		{
			if (menuWindow == null)
				menuWindow = new MyCameraPopupWindow(ModifyRemarkActivity.this);
			// A second tap on the label while the popup is open closes it.
			if (menuWindow.isShowing())
				menuWindow.dismiss();
			else
				menuWindow.showAtLocation((View) findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		else if (v.getId() == R.id.add_remark_img)
		{
			// The viewer gets a one-element list holding picPath and starts at index 0.
			ArrayList<String> picPaths = new ArrayList<String>();
			picPaths.add(picPath);
			BaseApp.getInstance().showPic(this, 0, picPaths, false);
		}

	}

	@Override
	public void onBackPressed()
	{
		// Leaving this way discards the edit, because mcontact is only changed in saveRemarkMsg.
		BaseApp.getInstance().startSetFriendInfoAct(this, mcontact);
		finish();
	}

	@Override
	public void initTitleBar()
	{
		setTitle("修改备注");
		setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light),null,null,null);
        setRightTextColor(res.getColor(R.color.color_blue));
		setRightText("完成");
	}

	@Override
	public void onLeftClick()
	{
		BaseApp.getInstance().startSetFriendInfoAct(this, mcontact);
		finish();
	}

	@Override
	public void onRightClick()
	{
		saveRemarkMsg();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick leaves picPath and the image views as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 本地相册获取
                case 1:
                    // Gallery pick, request code 1: the returned content URI is resolved to a file
                    // path, which is used for the thumbnail and later for the viewer.
                    picPath = ImageUtil.getFilePathFromContentUri(this, intent.getData());
                    addImageLabel.setVisibility(View.GONE);
                    addImage.setVisibility(View.VISIBLE);
            		addImage.setImageBitmap(ImageUtil.loadImgThumbnail(this, picPath, 1));
                    break;
                // 拍照
                case 0:
            		// Camera, request code 0: the result intent is not read, because the photo is
            		// at imageFileUri, which the capture intent named as EXTRA_OUTPUT.
            		picPath = ImageUtil.getFilePathFromContentUri(ModifyRemarkActivity.this, imageFileUri);
                    // The media scan broadcast makes the new photo show up in the device's media
                    // store.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(imageFileUri);
                    this.sendBroadcast(mediaScanIntent);  
            		addImageLabel.setVisibility(View.GONE);
            		addImage.setVisibility(View.VISIBLE);
            		addImage.setImageBitmap(ImageUtil.loadImgThumbnail(ModifyRemarkActivity.this, picPath, 1));
                    break;
            }
        }
    }
    
    /**
     * Weighs checkString at 1 per character matching the range below and 0.5 per other character,
     * and returns the weight rounded up; blank input returns 0. It also sets tempCount to where
     * the text must be cut. Example: with 21 Latin letters, the weight before index 20 is exactly
     * 10, so tempCount becomes 20, the total is 10.5 and the method returns 11.
     */
    public int length(String checkString) {
        double valueLength = 0;
        tempCount = 0;
        if(StringUtils.isNotBlank(checkString)) {
            String chinese = "[\u0391-\uFFE5]";
            //获取字段值的长度，如果含中文字符，则每个中文字符长度为1，否则为0.5
            for (int i = 0; i < checkString.length(); i++) {
                //获取一个字符
                String temp = checkString.substring(i, i + 1);
                
                //全角输入时，如果当前长度大于设定的最大长度时，设置为上一次输入内容
                if (valueLength == MAX_LENGTH) {
                    // The weight before character i is exactly 10, so the first i characters are
                    // the longest prefix that fits.
                    tempCount = i;
                }

                //半角输入时，如果当前长度大于设定的最大长度时，设置为上一次输入内容
                if ((valueLength - 0.5 == MAX_LENGTH)) {
                    // The weight before character i is already 10.5, so the cut moves one
                    // character earlier, to i - 1, which leaves 9.5 or 10.
                    tempCount = (i -1);
                }
                // 判断是否为中文字符
                if (temp.matches(chinese)) {
                    // 中文字符长度为1
                    valueLength += 1;
                } else {
                    // 其他字符长度为0.5
                    valueLength += 0.5;
                }
            }
            // A full-width last character can lift the weight from 9.5 to 10.5 unseen by the checks above.
            if (valueLength - 0.5 == MAX_LENGTH) {
                tempCount = checkString.length() - 1;
            }
        }
        //进位取整  
        return (int) Math.ceil(valueLength);
    }
    
    /**
     * Runs on every text change. When the rounded weight exceeds 10, it keeps only the first
     * tempCount characters and puts the cursor back where it was, clamped to the new end. The
     * setText call re-enters onTextChanged, but the trimmed text then weighs at most 10, so the
     * nested pass changes nothing.
     */
    private void setRemark(){
        Editable editable = editRemark.getText();
        int len = length(editable.toString());
        if( len > 10) {
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            //截取新字符串  
            String newStr = str.substring(0, tempCount);
            editRemark.setText(newStr);
            // setText replaces the Editable, so the new one is fetched before the selection is
            // placed.
            editable = editRemark.getText();

            //新字符串的长度  
            int newLen = editable.length();
            //旧光标位置超过字符串长度  
            if (selEndIndex > newLen) 
            {  
                selEndIndex = editable.length();  
            }  
            //设置新光标所在的位置  
            Selection.setSelection(editable, selEndIndex);
        }
        
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		setRemark();
		
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}
	
	/**
	 * Bottom popup with a camera button, a gallery button and cancel; each button first dismisses
	 * the popup, then starts an activity whose result comes back to onActivityResult under request
	 * code 0 or 1.
	 */
	public class MyCameraPopupWindow extends BasePopupWindow
	{
		public MyCameraPopupWindow(Activity context)
		{
			super(context);
			addTopBtn("拍照", -1, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dismiss();
					// The photo is written to external storage, so capture starts only when the SD
					// card check passes; otherwise a toast is shown.
					if(AppUtil.sdCardIsAvailable())
					{
						String img_path = 
								Environment.getExternalStorageDirectory() 
								+ res.getString(R.string.pic_root_path);
						File file = new File(img_path);
						// Creates the picture directory, with its parents, the first time it is
						// missing.
						if (!file.exists())
						{
							file.mkdirs();
						}
						// Each capture gets a new temp file name, turned into a content URI, so
						// every photo lands in its own file.
						imageFileUri = ImageUtil.getImageContentUri(ModifyRemarkActivity.this,new File(file.getAbsoluteFile()
								+ File.separator + ImageUtil.getTempFileName()
								+ ".jpg"));
						

						Intent i = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
						startActivityForResult(i, 0);
					}
					else
					{
						showShortToast(R.string.noSdcard);
					}
				}
			});
			addBottonBtn("从手机相册选择", -1, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dismiss();
					Intent choosePictureIntent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(choosePictureIntent, 1);
				}
			});
			addCancel();
		}
	};
}
