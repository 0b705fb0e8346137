/*
 * Lets the user view and add pictures for the store passed in the "storeEntity" extra, then save
 * them with the store and queue it for upload. The grid is backed by the list pics, whose last
 * entry is always a placeholder that acts as the add button; every new or loaded picture is
 * inserted just before it. Tapping the placeholder opens a picture source dialog, while tapping a
 * picture opens a preview. Camera and gallery results come back through onActivityResult as new
 * entries. Saving replaces any local store with the same storeId, writes the pictures and the
 * store through StoreDao, and hands the store to the upload manager.
 */
package com.cydelin.android.scanstore.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.scanstore.db.StoreDao;
import com.cydelin.android.scanstore.entity.PicEntity;
import com.cydelin.android.scanstore.entity.StoreEntity;
import com.cydelin.android.scanstore.ui.adapter.PicGridAdapter;
import com.cydelin.android.scanstore.upload.UploadTask;
import com.cydelin.android.inspectshop.util.GridViewEx;
import com.cydelin.android.utils.FileUtil;
import com.cydelin.android.utils.ImageUtil;
import com.cydelin.android.utils.SelectPictureDialog;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.exception.DbException;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InputApprovedStorePicActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener, DialogInterface.OnClickListener {

    private StoreEntity store;
    private StoreDao storeDao;
    private PicGridAdapter picAdapter;
    private ArrayList<PicEntity> pics;
    private GridViewEx gridView;
    private TextView formText;
    private LinearLayout formLayout;
    private RelativeLayout imageLayout;
    /**
     * Set just before the camera is launched and saved in the instance state, so it survives a
     * recreation of this activity while the camera is open; request code 0 reads it back.
     */
    private Uri photoUri = null;
    private Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        setAContentView(R.layout.ss_act_inputstorepic);
        // Used unguarded by loadStorePics, onActivityResult and saveStore, so the extra must be
        // present.
        store = getIntent().getParcelableExtra("storeEntity");
        storeDao = new StoreDao(this);

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    protected void onDestroy() {
        // Drops every picture path from the shared bitmap cache; the placeholder is included,
        // because its path holds the drawable id as text and is never empty.
        for (int i = 0; i < pics.size(); i++) {
            String picFilePath = pics.get(i).getPicFilePath();
            if (!StrUtil.isEmpty(picFilePath)) {
                // 清除缓存
                GGApplication.getInstance().getBitmapCache().remove(picFilePath);
            }
        }
        super.onDestroy();
    }

    @Override
    public void initTitleBar() {
        setTitle(res.getString(R.string.look_storepic));
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
        setRightTextVisible(View.GONE);
    }

    @Override
    public void onLeftClick() {
        // Removes this screen from the application's own activity tracking before finishing it.
        GGApplication.getInstance().removeActivity(this);
        finish();
    }

    @Override
    public void onRightClick() {
    }

    protected void initViews() {
        setTitle(getString(R.string.update_storepic));
        gridView = (GridViewEx) findViewById(R.id.act_inputstorepic_gridview);
        gridView.setHaveScrollbar(false);
        formText = (TextView) findViewById(R.id.act_inputstorepic_form_text);
        formLayout = (LinearLayout) findViewById(R.id.act_inputstorepic_form_layout);
        imageLayout = (RelativeLayout) findViewById(R.id.act_inputstorepic_imageView_layout);
        saveButton = (Button) findViewById(R.id.act_inputstorepic_save_btn);
        saveButton.setOnClickListener(this);
        pics = new ArrayList<PicEntity>();
        // 最后一项为“添加图片”按钮
        PicEntity addPic = new PicEntity();
        // The path field holds the drawable resource id as text, so the placeholder has a
        // non-empty path, and its thumbnail is made here instead of being loaded from a file.
        addPic.setPicFilePath(String.valueOf(R.drawable.ss_add_pic));
        addPic.setThumbnailBitmap(ImageUtil.drawableToBitmap(res
                .getDrawable(R.drawable.ss_add_pic)));
        pics.add(addPic);
        // Must run after the placeholder is added, because it inserts at size() - 1; on an empty
        // list that index would be -1 and the insert would throw.
        loadStorePics(pics);
        // The adapter gets the same list object, so later inserts into pics show up after
        // notifyDataSetChanged.
        picAdapter = new PicGridAdapter(this, pics, store);
        gridView.setAdapter(picAdapter);
        gridView.setOnItemClickListener(this);
        formText.setVisibility(View.GONE);
        formLayout.setVisibility(View.GONE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results add nothing; each new entry gets a fresh uid, is linked to
        // the store's uid, and starts with status 0.
        if (resultCode == RESULT_OK) {
            PicEntity newPic = new PicEntity();
            newPic.setUid(AppUtil.getUid());
            newPic.setStoreId(store.getUid());
            newPic.setPicStatus(0);
            switch (requestCode) {
                case 0:
                    // The camera wrote to photoUri, so the path is resolved from it and data is
                    // not read; photoUri must have been set or restored before this point.
                    String filePath = ImageUtil.getFilePathFromContentUri(this,
                            photoUri);
                    newPic.setPicFilePath(filePath);
                    newPic.setPicFileName(FileUtil.getFileName(filePath));
                    pics.add(pics.size() - 1, newPic);
                    picAdapter.notifyDataSetChanged();
                    // Asks the media scanner to index the new photo.
                    Intent intent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(photoUri);
                    sendBroadcast(intent);
                    break;
                case 1:
                    String path = ImageUtil.getFilePathFromContentUri(this,
                            data.getData());
                    newPic.setPicFilePath(path);
                    newPic.setPicFileName(FileUtil.getFileName(path));
                    // A gallery picture is skipped if the list already holds an entry that
                    // PicEntity.equals matches; camera photos get no such check.
                    if (!pics.contains(newPic)) {
                        pics.add(pics.size() - 1, newPic);
                    }
                    picAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * A store that has a storeId but no uid gets a new uid, and its header picture path, if any,
     * is replaced with a path under the images root named by the Md5FileNameGenerator hash of the
     * old path. Any other store, including one with both ids empty, has its saved pictures loaded
     * by uid and inserted in order before the placeholder. Any exception is printed and dropped,
     * so the grid keeps whatever was added before the failure.
     */
    private void loadStorePics(ArrayList<PicEntity> pics) {
        try {
            if (StrUtil.isEmpty(store.getUid())
                    && !StrUtil.isEmpty(store.getStoreId())) {
                store.setUid(AppUtil.getUid());
                if (!StrUtil.isEmpty(store.getStoreId())
                        && !StrUtil.isEmpty(store.getStoreHeaderPicFilePath())) {
                    String newPath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath()
                            + getString(R.string.images_root_path)
                            + new Md5FileNameGenerator().generate(store
                            .getStoreHeaderPicFilePath());
                    store.setStoreHeaderPicFilePath(newPath);
                }
            } else {
                List<PicEntity> list = storeDao.findPics(store.getUid());
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        pics.add(pics.size() - 1, list.get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveStore() {
        try {

            // When a local record with the same storeId exists, it is deleted and a task built
            // from it is passed to removeTask before the new data is written.
            if (!StrUtil.isEmpty(store.getStoreId())) {
                StoreEntity oldStore = storeDao.getStoreByStoreId(store.getStoreId());
                if (oldStore != null) {
                    storeDao.deleteStore(oldStore);
                    UploadTask uploadTask = new UploadTask(oldStore);
                    GGApplication.getInstance().getUploadManager()
                            .removeTask(uploadTask);
                }
            }

            // Stops at size() - 1 so the placeholder is never saved; every real picture is written
            // with header flag 0.
            for (int i = 0; i < pics.size() - 1; i++) {
                pics.get(i).setPicHeader(0);
                storeDao.saveOrUpdatePic(pics.get(i));
            }
            storeDao.saveOrUpdateStore(store);

            List<StoreEntity> storeList = new ArrayList<StoreEntity>();
            storeList.add(store);

            // The store is queued for upload only after it and its pictures have been saved.
            GGApplication.getInstance().getUploadManager()
                    .addStores(storeList);

            GGApplication.getInstance().returnToMain(this, false);
            finish();

        } catch (DbException e) {
            e.printStackTrace();
            showShortToast("保存失败");
        }
    }

    private void showPhotoSourceDialog() {
        new SelectPictureDialog().show(getSupportFragmentManager(),"");
    }

    @Override
    public void onItemClick(AdapterView<?> adp, View view, int position,
                            long rowid) {
        // The last position is always the placeholder.
        if (position == pics.size() - 1) {
            showPhotoSourceDialog();
        } else {
            openPicPreview(position);
        }
    }

    private void openPicPreview(int position) {
        ArrayList<String> imgList = new ArrayList<String>();
        // Collects every path except the placeholder's. Positions line up because the placeholder
        // is last, e.g. three photos give a count of 4, three paths, and a tap at position 1 shows
        // the second path.
        for (int i = 0; i < picAdapter.getCount() - 1; i++) {
            imgList.add(((PicEntity) picAdapter.getItem(i)).getPicFilePath());
        }
        GGApplication.getInstance().showPic(InputApprovedStorePicActivity.this, position, imgList, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_inputstorepic_save_btn:
                saveStore();
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 0 takes a photo and 1 picks from the gallery; any other value does nothing.
        switch (which) {
            case 0: // 拍照
                // The target folder is created if missing, and photoUri is set before launching so
                // the result for request code 0 can find the file.
                if (AppUtil.sdCardIsAvailable()) {
                    String pathString = Environment.getExternalStorageDirectory()
                            + res.getString(R.string.pic_root_path);
                    File outFile = new File(pathString);
                    if (!outFile.exists()) {
                        outFile.mkdirs();
                    }

                    File file = new File(outFile.getAbsoluteFile()
                            + File.separator + ImageUtil.getTempFileName()
                            + ".jpg");
                    photoUri = ImageUtil.getImageContentUri(this, file);
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, 0);
                } else {
                    Toast.makeText(InputApprovedStorePicActivity.this,
                            res.getString(R.string.noSdcard),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:// 从媒体库选取
                Intent intent1 = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 makes onActivityResult read the chosen picture from
                // data.getData().
                startActivityForResult(intent1, 1);
                break;
        }
    }
}
