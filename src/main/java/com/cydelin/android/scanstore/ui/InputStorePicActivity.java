/*
 * Lets the user gather a store's photos and one collect-form image, then saves them with the store
 * through StoreDao and queues the store for upload. onCreate reads the store and the mode from the
 * intent. initViews builds the grid list, whose last entry is always an add tile, fills it through
 * loadPics from either the server copy of the store or the local database, and sizes the
 * thumbnails. A tap on the add tile or the form tile records the target in pickSource and opens
 * the picture dialog; the dialog choice starts the camera or gallery with a request code that
 * onActivityResult maps back to a store picture or the form. queuePic and setHeaderPic are public
 * entry points that change pending picture states and the header, and saveStore writes everything
 * in one pass before closing.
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
import android.widget.ImageView;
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
import com.cydelin.android.touchgallery.GalleryFileActivity;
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

/**
 * Listens to its own views, the grid items and the picture dialog's choices; the two onClick
 * overloads are told apart by their parameter types.
 */
public class InputStorePicActivity extends BaseActivity implements DialogInterface.OnClickListener, View.OnClickListener,
        AdapterView.OnItemClickListener {
    private TextView formText;
    private LinearLayout formLayout;
    private RelativeLayout imageLayout;
    private ImageView collectFormImage;
    private ImageView addPicView;
    private ImageView deleteView;
    private Button saveButton;
    private GridViewEx picGridView;
    /**
     * Grid data shared with PicGridAdapter: real pictures come first and the add tile is kept
     * last, so loops and index checks use size() - 1 to skip it.
     */
    private ArrayList<PicEntity> picList;
    private PicGridAdapter picAdapter;
    private StoreEntity store;
    /**
     * "modify" switches the title to the update text; any other value, null included, gives the
     * input title.
     */
    private String modifySign;
    private StoreDao storeDb;
    /**
     * Path of the collect-form image; an empty string after the form is removed, and written to
     * the store as it stands by saveStore.
     */
    private String collectFormPicPath;
    /**
     * Header picture to write; loaded from the database for local stores, set by setHeaderPic or
     * picked in saveStore, which writes it only when non-null.
     */
    private PicEntity headerPic;
    /**
     * 0 when the dialog was opened from the add tile for a store picture, 1 when opened for the
     * collect form; the dialog handler uses it to pick the request code.
     */
    private int pickSource;
    private float thumbWidth, thumbHeight;
    /**
     * Server pictures passed to queuePic, with status changed to 1; saveStore writes them after
     * the grid pictures.
     */
    private ArrayList<PicEntity> newPicList = new ArrayList<PicEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAContentView(R.layout.ss_act_inputstorepic);

        Intent intent = getIntent();
        store = intent.getParcelableExtra("storeEntity");
        modifySign = intent.getStringExtra("modify_sign");
        storeDb = new StoreDao(this);
        if (savedInstanceState != null) {
            // Restores the camera output URI, so a photo result that arrives after the activity
            // was recreated still finds its file.
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }
        initViews();
    }

    /**
     * Appends the store's pictures to the given list, either converting the server copy on first
     * open or reading the database; any exception is printed and leaves the list holding what was
     * added so far.
     */
    private void loadPics(ArrayList<PicEntity> picList) {
        try {
            if (StrUtil.isEmpty(store.getUid())
                    && (!StrUtil.isEmpty(store.getStoreId()))) {// 服务器商铺首次载入：生成本地uid并转换图片路径

                // A store with a server id but no local uid gets a fresh uid here, so the pictures
                // and header below are tied to it; once saved, later opens take the database
                // branch.
                store.setUid(AppUtil.getUid());

                for (int i = 0; i < store.getSyncStorePicList().size(); i++) {
                    PicEntity pic = (PicEntity) store.getSyncStorePicList().get(i);

                    String originalFileName = pic.getPicFilePath();
                    String newFileName = FileUtil.getFileName(originalFileName);

                    pic.setUid(AppUtil.getUid());
                    pic.setPicFileName(newFileName);
                    // The local path is the external storage root, then the images folder, then
                    // the name Md5FileNameGenerator produces for the original path.
                    pic.setPicFilePath(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + getString(R.string.images_root_path)
                            + new Md5FileNameGenerator().generate(originalFileName));
                    // Status 2 is what queuePic checks to keep a server picture and mark it
                    // instead of deleting its row.
                    pic.setPicStatus(2);
                    pic.setStoreId(store.getUid());
                    picList.add(pic);
                }

                if (!StrUtil.isEmpty(store.getStoreId())
                        && !StrUtil.isEmpty(store.getStoreHeaderPicFilePath())) {

                    // The header path is rewritten the same way, so saveStore later compares
                    // headerPic against this local form.
                    String headerFileName = Environment
                            .getExternalStorageDirectory().getAbsolutePath()
                            + getString(R.string.images_root_path)
                            + new Md5FileNameGenerator()
                            .generate(store.getStoreHeaderPicFilePath());
                    store.setStoreHeaderPicFilePath(headerFileName);
                }
            } else {// 普通流程

                // Local stores read their pictures by uid; an empty or null result adds nothing.
                List<PicEntity> picListFromDb = storeDb.findPics(store
                        .getUid());

                if (picListFromDb != null && picListFromDb.size() > 0) {


                    for (int i = 0; i < picListFromDb.size(); i++) {
                        picList.add(picListFromDb.get(i));
                    }

                }

                try {

                    // A failure here leaves headerPic null without losing the pictures already
                    // added.
                    headerPic = storeDb.getHeaderPic(store.getUid());

                } catch (DbException e) {

                    e.printStackTrace();

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initViews() {
        if ("modify".equals(modifySign)) {
            setTitle(getString(R.string.update_storepic));
        } else {
            setTitle(getString(R.string.input_storepic));
        }
        picGridView = (GridViewEx) findViewById(R.id.act_inputstorepic_gridview);
        picGridView.setHaveScrollbar(false);
        formText = (TextView) findViewById(R.id.act_inputstorepic_form_text);
        formLayout = (LinearLayout) findViewById(R.id.act_inputstorepic_form_layout);
        imageLayout = (RelativeLayout) findViewById(R.id.act_inputstorepic_imageView_layout);
        collectFormImage = (ImageView) findViewById(R.id.act_inputstorepic_imageView);
        addPicView = (ImageView) findViewById(R.id.act_inputstorepic_imageViewCLick);
        deleteView = (ImageView) findViewById(R.id.act_inputstorepic_imageView_delete);
        collectFormImage.setOnClickListener(this);
        addPicView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.act_inputstorepic_save_btn);
        saveButton.setOnClickListener(this);

        // The add tile is a placeholder whose path is the drawable id as text and whose thumbnail
        // is the drawable itself; it goes in first so its bitmap can size the thumbnails, and
        // moves to the end after loading.
        picList = new ArrayList<PicEntity>();
        PicEntity entity = new PicEntity();
        entity.setPicFilePath("" + R.drawable.ss_add_pic);
        entity.setThumbnailBitmap(ImageUtil.drawableToBitmap(res.getDrawable(R.drawable.ss_add_pic)));

        picList.add(entity);

        // Two columns with three paddings: for a 1080 px screen and 20 px padding, (1080 - 60) / 2
        // = 510.
        thumbWidth = (res.getDisplayMetrics().widthPixels - 3
                * res.getDimension(R.dimen.paddingCustom)) / 2;

        // Height keeps the add bitmap's aspect ratio: a 200 x 150 bitmap gives 510 * 150 / 200 =
        // 382.5, cut to 382 by the int casts below.
        thumbHeight = thumbWidth
                * entity.getThumbnailBitmap().getHeight()
                / entity.getThumbnailBitmap().getWidth();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) thumbWidth, (int) thumbHeight);
        addPicView.setLayoutParams(lp);
        addPicView.setImageBitmap(entity.getThumbnailBitmap());

        // The form image gets the same size as a grid thumbnail, with 5 px on every side.
        RelativeLayout.LayoutParams reLp = new RelativeLayout.LayoutParams((int) thumbWidth, (int) thumbHeight);
        reLp.topMargin = 5;
        reLp.bottomMargin = 5;
        reLp.leftMargin = 5;
        reLp.rightMargin = 5;
        collectFormImage.setLayoutParams(reLp);


        loadPics(picList);
        // Loaded pictures follow the placeholder, so removing index 0 and appending it moves the
        // add tile to the end, where onItemClick, showGallery and saveStore expect it.
        picList.add(picList.remove(0));

        picAdapter = new PicGridAdapter(this, picList, store);
        picGridView.setAdapter(picAdapter);
        picGridView.setOnItemClickListener(this);

        try {
            // Both branches hide the form text and layout and start from the store's saved form
            // path; only stores without a server id show the saved form's thumbnail.
            if (StrUtil.isEmpty(store.getStoreId())) {
                formText.setVisibility(View.GONE);
                formLayout.setVisibility(View.GONE);
                collectFormPicPath = store.getStoreCollectFormPicFilePath();

                if (!StrUtil.isEmpty(collectFormPicPath)) {
                    imageLayout.setVisibility(View.VISIBLE);
                    collectFormImage.setImageBitmap(ImageUtil.loadImgThumbnail(this, store.getStoreCollectFormPicFilePath(), 1));
                }

            } else {
                formText.setVisibility(View.GONE);
                formLayout.setVisibility(View.GONE);
                collectFormPicPath = store.getStoreCollectFormPicFilePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initTitleBar() {
        setTitle(res.getString(R.string.input_storepic));
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null,
                null);
        setRightTextVisible(View.GONE);
    }

    @Override
    public void onLeftClick() {
        // Removes this screen from the application's activity list before finishing.
        GGApplication.getInstance().removeActivity(this);
        finish();
    }

    @Override
    public void onRightClick() {
    }

    /**
     * pickSource must be set before this, since onClick(DialogInterface, int) reads it to choose
     * the request code.
     */
    private void showPictureDialog() {
        SelectPictureDialog dialog = new SelectPictureDialog();
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Content URI handed to the camera as its output; kept in a field and in the saved state
     * because result codes 0 and 4 read the photo from it, not from the result intent.
     */
    private Uri cameraUri = null;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results act; codes 0 and 1 are store pictures from camera and gallery,
        // and 4 and 5 are the collect form from camera and gallery, matching the codes started in
        // the dialog handler.
        if (resultCode == RESULT_OK) {
            String pickSourceFilePath = "";
            PicEntity entity;
            switch (requestCode) {
                case 0:
                    // New pictures get a fresh uid and status 0, so queuePic deletes their row
                    // rather than marking them.
                    entity = new PicEntity();
                    entity.setUid(AppUtil.getUid());
                    entity.setStoreId(store.getUid());
                    entity.setPicStatus(0);
                    pickSourceFilePath = ImageUtil.getFilePathFromContentUri(this,
                            cameraUri);
                    entity.setPicFilePath(pickSourceFilePath);
                    entity.setPicFileName(FileUtil
                            .getFileName(pickSourceFilePath));

                    // Inserted just before the add tile, keeping it last.
                    picList.add(picList.size() - 1, entity);
                    picAdapter.notifyDataSetChanged();

                    // Asks the media scanner to index the new photo file.
                    Intent intent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE );
                    intent.setData( cameraUri );

                    sendBroadcast(intent);
                    break;
                case 1:
                    entity = new PicEntity();
                    entity.setUid(AppUtil.getUid());
                    entity.setStoreId(store.getUid());
                    entity.setPicStatus(0);
                    pickSourceFilePath = ImageUtil.getFilePathFromContentUri(this,
                            data.getData());
                    entity.setPicFilePath(pickSourceFilePath);
                    entity.setPicFileName(FileUtil
                            .getFileName(pickSourceFilePath));
                    // A gallery picture equal, by PicEntity.equals, to one already listed is not
                    // added twice.
                    if (!picList.contains(entity)) {
                        picList.add(picList.size() - 1, entity);
                    }


                    picAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    boolean deleted = data.getBooleanExtra("deleted", false);

                    if (deleted) {
                    }
                    break;
                case 4:// 拍照采集表单

                    // Replaces any earlier form image; only the path and a thumbnail are kept
                    // here.
                    collectFormPicPath = ImageUtil.getFilePathFromContentUri(
                            this, cameraUri);
                    collectFormImage.setImageBitmap(ImageUtil.loadImgThumbnail(
                            this, collectFormPicPath, 1));
                    imageLayout.setVisibility(View.VISIBLE);
                    break;
                case 5:// 从图库选择采集表单

                    collectFormPicPath = ImageUtil.getFilePathFromContentUri(
                            this, data.getData());
                    collectFormImage.setImageBitmap(ImageUtil.loadImgThumbnail(
                            this, collectFormPicPath, 1));
                    imageLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Rows of local stores, and of pictures not loaded from the server copy, are deleted at once;
     * server pictures (status 2) of a server store get status 1 and wait in newPicList for
     * saveStore. A DbException is printed and ignored.
     */
    public void queuePic(PicEntity entity) {
        if (StrUtil.isEmpty(store.getStoreId())
                || (entity.getPicStatus() != 2)) {
            try {
                storeDb.deletePic(entity);
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            entity.setPicStatus(1);
            newPicList.add(entity);
        }
    }

    public void setHeaderPic(PicEntity entity) {
        // The header entity is created once with its own uid and picHeader 1, so a later choice
        // reuses that uid and replaces only the file name and path; nothing is written until
        // saveStore.
        if (headerPic == null) {
            headerPic = new PicEntity();
            headerPic.setUid(AppUtil.getUid());
            headerPic.setStoreId(entity.getStoreId());
            headerPic.setPicHeader(1);
        }

        headerPic.setPicFileName(entity.getPicFileName());
        headerPic.setPicFilePath(entity.getPicFilePath());
        showShortToast("商铺头像设置成功");
    }

    /**
     * Saves pictures, header, and store, then queues the store for upload and closes. A
     * DbException is reported with a toast and leaves the screen open.
     */
    private void saveStore() {
        try {
            // For a server store, the stored copy with the same server id is deleted and a task
            // built from it removed from the upload manager before the current state is written.
            if (!StrUtil.isEmpty(store.getStoreId())) {
                StoreEntity entity = storeDb.getStoreByStoreId(store
                        .getStoreId());

                if (entity != null) {
                    storeDb.deleteStore(entity);
                    UploadTask task = new UploadTask(entity);
                    GGApplication.getInstance().getUploadManager()
                            .removeTask(task);
                }
            }

            // Stops before the add tile; every real picture has its header flag cleared, so only
            // headerPic carries picHeader 1.
            for (int i = 0; i < picList.size() - 1; i++) {
                picList.get(i).setPicHeader(0);
                storeDb.saveOrUpdatePic(picList.get(i));
            }

            for (int i = 0; i < newPicList.size(); i++) {
                newPicList.get(i).setPicHeader(0);
                storeDb.saveOrUpdatePic(newPicList.get(i));
            }

            if (!StrUtil.isEmpty(store.getStoreId())) {

                // For a server store, a header still equal to the store's current header path is
                // dropped and not written again.
                if (headerPic != null && headerPic.getPicFilePath().equals(store.getStoreHeaderPicFilePath())) {
                    headerPic = null;
                }
            } else {

                // For a local store with no header, the first grid picture becomes the header;
                // size() > 1 means at least one real picture besides the add tile.
                if (headerPic == null && picList.size() > 1) {
                    headerPic = new PicEntity();
                    headerPic.setUid(AppUtil.getUid());
                    headerPic.setStoreId(picList.get(0).getStoreId());
                    headerPic.setPicHeader(1);
                    headerPic.setPicFileName(picList.get(0).getPicFileName());
                    headerPic.setPicFilePath(picList.get(0).getPicFilePath());
                }
            }

            if (headerPic != null) {
                storeDb.saveOrUpdatePic(headerPic);
                store.setStoreHeaderPicFilePath(headerPic.getPicFilePath());
            }

            // An empty path left by deleting the form is stored as it is.
            store.setStoreCollectFormPicFilePath(collectFormPicPath);
            storeDb.saveOrUpdateStore(store);

            List<StoreEntity> stores = new ArrayList<StoreEntity>();
            stores.add(store);

            // Queues the saved store for upload, opens the unsynced list and closes; only a
            // DbException keeps the screen open.
            GGApplication.getInstance().getUploadManager()
                    .addStores(stores);
            GGApplication.getInstance().showUnsyncStoreList(this, false);
            finish();
        } catch (DbException e) {
            e.printStackTrace();
            showShortToast("保存失败");
        }
    }

    @Override
    protected void onDestroy() {
        // Evicts each listed path from the shared bitmap cache, the add tile's resource-id text
        // included.
        for (int i = 0; i < picList.size(); i++) {
            String picPath = picList.get(i).getPicFilePath();
            if (!StrUtil.isEmpty(picPath)) {
                GGApplication.getInstance().getBitmapCache().remove(picPath);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which 0 takes a photo into a temporary JPEG under the pictures folder, 1 picks from the
        // image gallery; pickSource chooses code 0 or 1 for store pictures and 4 or 5 for the
        // form.
        switch (which) {
            case 0:
                if (AppUtil.sdCardIsAvailable()) {

                    String picFolderStr = Environment.getExternalStorageDirectory() + res.getString(R.string.pic_root_path);

                    File mPictureFolder = new File(picFolderStr);
                    // The folder is created when missing, so the camera has a place to write the
                    // file.
                    if (!mPictureFolder.exists()) {
                        mPictureFolder.mkdirs();
                    }
                    cameraUri = ImageUtil.getImageContentUri(this, new File(mPictureFolder.getAbsoluteFile()
                            + File.separator + ImageUtil.getTempFileName() + ".jpg"));
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            cameraUri);

                    if (pickSource == 0) {
                        startActivityForResult(intent, 0);
                    } else if (pickSource == 1) {
                        startActivityForResult(intent, 4);
                    }
                } else {
                    // Without an SD card no photo is started and a toast says so.
                    Toast.makeText(this, res.getString(R.string.noSdcard),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                Intent pickIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                if (pickSource == 0) {// 商铺图片
                    startActivityForResult(pickIntent, 1);
                } else if (pickSource == 1) {// 采集表单
                    startActivityForResult(pickIntent, 5);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_inputstorepic_save_btn:
                saveStore();
                break;
            case R.id.act_inputstorepic_imageView:// 查看采集表单

                showCollectForm();
                break;
            case R.id.act_inputstorepic_imageView_delete:// 删除采集表单

                // Hides the form tile and clears its path; the empty path reaches the database
                // only when the user saves.
                imageLayout.setVisibility(View.GONE);
                collectFormImage.setImageBitmap(null);
                collectFormPicPath = "";
                break;
            case R.id.act_inputstorepic_imageViewCLick:// 采集采集表单

                // Marks the dialog result as a collect-form image, for both camera and gallery.
                pickSource = 1;// 从拍照采集表单

                showPictureDialog();
                break;
        }
    }

    private void showGallery(int currentIndex) {
        Intent intent = new Intent(this, GalleryFileActivity.class);
        ArrayList<String> picPaths = new ArrayList<String>();
        // Skips the last adapter item, the add tile, so list indexes match grid positions and
        // currentIndex passes through unchanged.
        for (int i = 0; i < picAdapter.getCount() - 1; i++) {
            picPaths.add(((PicEntity) picAdapter.getItem(i))
                    .getPicFilePath());
        }
        intent.putExtra("picPaths", picPaths);
        intent.putExtra("currentIndex", currentIndex);
        startActivity(intent);
    }

    private void showCollectForm() {
        Intent intent = new Intent(this, GalleryFileActivity.class);
        ArrayList<String> picPaths = new ArrayList<String>();
        picPaths.add(collectFormPicPath);
        intent.putExtra("picPaths", picPaths);
        intent.putExtra("currentIndex", 0);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The last position is the add tile; any other position opens the gallery at that picture.
        if (position == picList.size() - 1) {// 添加新图片

            pickSource = 0;
            showPictureDialog();
        } else {// 查看大图

            showGallery(position);
        }
    }

}
