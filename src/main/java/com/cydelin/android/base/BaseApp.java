/*
 * Serves as the application object and as a shared service hub for the rest of the program.
 * onCreate stores the instance in a static field and resolves the HTTP base path. It then opens
 * the databases, initialises the map, crash and image-loading libraries, and starts a background
 * copy of a bundled database. Other code reaches it through getInstance to build storage folders,
 * turn relative image paths into full URLs, read and write login data and settings through
 * SettingHelper, and start screens with the extras each screen expects. Settings are kept either
 * app-wide or in a preference file named after the logged-in user's reference id, so per-user
 * values depend on the stored login info being current.
 */
package com.cydelin.android.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.cydelin.android.crash.CrashManager;
import com.cydelin.android.crash.CrashManagerConstants;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.InterfaceBridge;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.address.ui.AddressActivity;
import com.cydelin.android.ge.address.ui.AddressInfoActivity;
import com.cydelin.android.ge.address.ui.AreaActivity;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.MPhoneContactDao;
import com.cydelin.android.ge.db.entity.Area;
import com.cydelin.android.ge.db.entity.CollectMessage;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.MPhoneContact;
import com.cydelin.android.ge.entity.DeliveryAddress;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.ge.favorite.ui.CollectMessageDetailActivity;
import com.cydelin.android.ge.friend.ui.FriendInfoActivity;
import com.cydelin.android.ge.friend.ui.ModifyRemarkActivity;
import com.cydelin.android.ge.friend.ui.SetFriendInfoActivity;
import com.cydelin.android.ge.message.ui.ChatDetailActivity;
import com.cydelin.android.ge.message.ui.LocationSelectActivity;
import com.cydelin.android.ge.message.ui.MapActivity;
import com.cydelin.android.ge.message.ui.MsgActivity;
import com.cydelin.android.ge.message.ui.MsgDateListActivity;
import com.cydelin.android.ge.message.ui.MsgLstShopActivity;
import com.cydelin.android.ge.message.ui.MsgMeetListActivity;
import com.cydelin.android.ge.message.ui.SearchMsgLstLevelTwoActivity;
import com.cydelin.android.ge.message.ui.SystemMsgActivity;
import com.cydelin.android.ge.service.UpdateService;
import com.cydelin.android.ge.user.ui.PersonalInfoActivity;
import com.cydelin.android.ge.wshop.ui.SearchProductListActivity;
import com.cydelin.android.ge.wshop.ui.WShopHomeActivity;
import com.cydelin.android.ge.wshop.ui.WShopProductDetailActivity;
import com.cydelin.android.ge.wshop.ui.WShopProductFilterActivity;
import com.cydelin.android.im.GHXSDKHelper;
import com.cydelin.android.im.UploadListener;
import com.cydelin.android.im.entity.MessageType;
import com.cydelin.android.touchgallery.GalleryFileActivity;
import com.cydelin.android.utils.CommonLog;
import com.cydelin.android.utils.LogFactory;
import com.cydelin.android.utils.MD5;
import com.cydelin.android.utils.SettingHelper;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.webview.WebViewActivity;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.UUID;

public class BaseApp extends Application {

	/**
	 * Image size levels run from the lowest screen density band (1) to the highest (4).
	 * getPicSize(Activity) picks one from the display, and getPicSize() falls back to
	 * PIC_SIZE_THREE when none has been saved.
	 */
	private static final int PIC_SIZE_FOUR = 4;

	private static final int PIC_SIZE_THREE = 3;

	private static final int PIC_SIZE_TWO = 2;

	private static final int PIC_SIZE_ONE = 1;

	public static final CommonLog logger = LogFactory.createLog("ge");

	/**
	 * Set in onCreate before any other initialisation, so getInstance returns null until the
	 * platform has created the application.
	 */
	protected static BaseApp app;

	public ArrayList<UploadListener> uploadListeners = new ArrayList<UploadListener>();

	public InterfaceBridge interfaceBridge;//连接http和aidl的中间桥

	/**
	 * Filled by initServerIp from manifest meta-data, with a string resource as the fallback.
	 * getImageUrl and getFullUrl prepend it to relative paths, so those helpers need onCreate to
	 * have run.
	 */
	public String GG_BASE_HTTP_API;//http接口路径

	public GHXSDKHelper hxSDKHelper = new GHXSDKHelper();//环信

	/**
	 * Preference file and key that hold the id computed by getDeviceUuid. Renaming either makes
	 * existing installs compute and store a new id.
	 */
	private final String PREFS_FILE = "device_id.xml";

	private final String PREFS_DEVICE_ID = "device_id";

	/**
	 * Built in createImageCache during onCreate and handed out by getOptions, so it is null before
	 * onCreate.
	 */
	private DisplayImageOptions options;//universal-image-loader配置

	/**
	 * Created lazily by getBitmapCache and passed into the image loader configuration, so the
	 * loader and outside callers share one cache instance.
	 */
	private LruMemoryCache appBitmapCache = null;

	public static BaseApp getInstance() {
		return app;
	}

	/**
	 * 是否是粤光APP
	 * @return
	 */
	public boolean isYGApp() {
		// Compares a string resource with the running package name, so the result depends on which
		// package id the app was installed under, not on any runtime setting.
		return getInstance().getResources().getString(R.string.yueguang).equals(getInstance().getPackageName());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that getInstance already returns this object while the later
		// initialisers run, including the database copy thread, which reads this static field.
		app = this;
		hxSDKHelper.onInit(this);
		// Must run before anything builds image URLs, because GG_BASE_HTTP_API stays null until
		// this call.
		initServerIp();
		new MDao(this);//初始化数据库
		new MPhoneContactDao(this);
		SDKInitializer.initialize(this);
		// Constants are loaded from the context before the handler is registered, so the handler
		// has them from the moment it is installed.
		CrashManagerConstants.loadFromContext(this);
		CrashManager.registerHandler();
		CommonLog.isDebug = false;
		// Looking up the image cache folder may create it on disk; this step also stores the
		// display options that getOptions returns later.
		createImageCache();
		// Runs on its own thread, so onCreate returns before the bundled area database is in
		// place.
		copyInnerDB();
	}

	/**
	 * 初始化universal-image-loader图片加载框架
	 */
	private void createImageCache() {
		// The disk cache has no size limit and names files by an MD5 hash of the image key. Tasks
		// are taken in first-in, first-out order, and the memory cache is the same one
		// getBitmapCache returns.
		File cacheDir = getImgCacheDir();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPriority(3)
				.memoryCache(getBitmapCache())
				.diskCache(new UnlimitedDiscCache(cacheDir, null, new Md5FileNameGenerator()))
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.build();
		// Every image shown with these options uses the same placeholder drawable while loading,
		// for an empty URI and on failure. Each image is cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ss_nopic)
				.showImageForEmptyUri(R.drawable.ss_nopic)
				.showImageOnFail(R.drawable.ss_nopic)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		// ImageLoader is a process-wide singleton, so this init must happen before any display
		// call that relies on this configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 构造存储图片的缓存
	 */
	private void buildMemCache() {
		// Cache size is one eighth of the heap limit in bytes; with a 256 MB heap it is 32 MB.
		int memClass = (int) (Runtime.getRuntime().maxMemory() / 8);
		appBitmapCache = new LruMemoryCache(memClass);
	}

	/**
	 * Synchronized so that two first-time callers cannot each build a separate cache.
	 */
	public synchronized LruMemoryCache getBitmapCache() {
		if (appBitmapCache == null) {
			buildMemCache();
		}
		return appBitmapCache;
	}

	/**
	 * 创建文件夹, 不能在UI线程中调用
	 * @param path
	 * @param nomedia
	 * @return
	 */
	protected File createFloder(String path, boolean nomedia) {
		File result = null;
		File rootFile = null;
		// When external storage is not mounted, the folder goes under the app's private data
		// directory, which is the parent of getFilesDir. Otherwise it goes under the external
		// storage root.
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			rootFile = getFilesDir().getParentFile();
			result = new File(rootFile, path);
		}
		else {
			rootFile = Environment.getExternalStorageDirectory();
			String sdCardPath = rootFile.getAbsolutePath();
			// Here the path is appended as plain text, so resource paths need a leading separator.
			// In the other branch, File(rootFile, path) inserts the separator itself.
			result = new File(sdCardPath + path);
		}
		if (!result.exists()) {
			result.mkdirs();
		}
		// A .nomedia file keeps media scanners from indexing the folder. If it cannot be created,
		// the failure is only logged and the folder is still returned.
		if (nomedia) {
			try {
				File noMedia = new File(result, ".nomedia");
				if (!noMedia.exists()) {
					noMedia.createNewFile();
				}
			} catch (IOException e) {
				// file not accessible
				Log.i("app", "Can't create \".nomedia\" file in application directory");
			}
		}
		return result;
	}

	/**
	 * 获取图片缓存文件夹路径
	 * @return
	 */
	public File getImgCacheDir() {
		// Marked with .nomedia so cached downloads stay out of media listings. getPicDir is the
		// only folder getter here that is created without this marker.
		return createFloder(getString(R.string.images_root_path), true);
	}

	/**
	 * 获取图片文件夹路径
	 * @return
	 */
	public File getPicDir() {
		// Created without a .nomedia marker, so pictures saved here stay visible to media
		// scanners.
		return createFloder(getString(R.string.pic_root_path), false);
	}

	/**
	 * 获取暂时保存文件的文件夹路径
	 * @return
	 */
	public File getTempDir() {
		// Each of these getters calls createFloder on every call and may touch the disk each time.
		// A caller on the UI thread should keep the returned File rather than calling again.
		return createFloder(getString(R.string.temp_path), true);
	}

	/**
	 * 获取头像文件夹路径
	 * @return
	 */
	public File getAvatarDir() {
		return createFloder(getString(R.string.avatar_path), true);
	}

	/**
	 * 获取APP文件夹路径
	 * @return
	 */
	public File getApkDir() {
		return createFloder(getString(R.string.apk_path), true);
	}

	/**
	 * 获取音频文件夹的路径
	 * @return
	 */
	public File getAudioDir() {
		return createFloder(getString(R.string.audio_path), true);
	}

	/**
	 * 获取日志文件夹的路径
	 * @return
	 */
	public File getLogDir() {
		return createFloder(getString(R.string.log_path), true);
	}

	@SuppressLint("DefaultLocale")
	public String getDeviceUuid() {
		synchronized (this) {
			final SharedPreferences prefs = getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
			String id = prefs.getString(PREFS_DEVICE_ID, null);
			if (id == null) {
				String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				UUID uuid = null;
				try {
					// When ANDROID_ID is missing or equals this one fixed value it is not hashed. The
					// telephony device id is used instead, or a random UUID when that is null.
					if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
						// nameUUIDFromBytes yields a name-based UUID, so the same ANDROID_ID
						// always maps to the same id.
						uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
					}
					else {
						final String deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
						uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"))
								: UUID.randomUUID();
					}
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a charset every Java runtime must support, so this branch only
					// falls back to a random id if the encoding lookup itself fails.
					uuid = UUID.randomUUID();
				}
				// Produces 32 uppercase hex digits: dashes are removed and letters uppercased, so
				// 123e4567-e89b-... becomes 123E4567E89B....
				id = uuid.toString().replaceAll("-", "").toUpperCase();
				// commit writes synchronously, so the id is stored before it is returned.
				prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
			}
			return id;
		}
	}

	public DisplayImageOptions getOptions() {
		return options;
	}

	public void setOptions(DisplayImageOptions options) {
		this.options = options;
	}

	/**
	 * http图片相对路径完整化 传进的是这样的格式："/fdsfsf/fdsfsdf/ddd.jpg" 或者不带"/"的相对路径
	 * @param localOrWeb 本地的绝对路径或者网络的绝对路径或相对路径
	 * @return 完整的http地址
	 */
	public String getImageUrl(String localOrWeb) {
		// A value is returned unchanged when it is empty, already starts with http, or is already
		// a path under external storage; anything else is treated as relative to GG_BASE_HTTP_API.
		// With base B, "pics/a.jpg" and "/pics/a.jpg" both become B + "/pics/a.jpg".
		String localPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (!StrUtil.isEmpty(localOrWeb) && !localOrWeb.startsWith("http")//如果是从网络抓下来的，url会是带http的。
				&& !localOrWeb.startsWith(localPath)) {//如果是自己上传上去的，则返回是全路径
			if (!localOrWeb.startsWith(File.separator)) {//是否有分隔符
				localOrWeb = File.separator + localOrWeb;
			}
			localOrWeb = GG_BASE_HTTP_API + localOrWeb;//添加主机路径
		}
		return localOrWeb;
	}

	/**
	 * http图片相对路径完整化(不是用BaseApp调用的)
	 * @param domainName http请求的主机名
	 * @param localOrWeb 相对或绝对路径
	 * @return 完整路径
	 */
	public String getImageUrl(String domainName, String localOrWeb) {
		// Applies the same rules as the single-argument form, but prepends the caller's domainName
		// instead of GG_BASE_HTTP_API.
		String localPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (!StrUtil.isEmpty(localOrWeb) && !localOrWeb.startsWith("http")//此图片不是从网络上抓下来的
				&& !localOrWeb.startsWith(localPath)) {//此图片不是自己拍照上传的
			if (!localOrWeb.startsWith(File.separator)) {
				localOrWeb = File.separator + localOrWeb;
			}
			localOrWeb = domainName + localOrWeb;
		}
		return localOrWeb;
	}

	/**
	 * 获取完整路径地址
	 * @param localOrWeb
	 * @return
	 */
	public String getFullUrl(String localOrWeb) {
		// Unlike getImageUrl, this method does not check for external-storage paths. Only values
		// beginning with "http:" pass through; every other non-empty value gets the base prefixed.
		if (!StrUtil.isEmpty(localOrWeb) && !localOrWeb.startsWith("http:")) {
			if (!localOrWeb.startsWith(File.separator)) {//是否有分隔符
				localOrWeb = File.separator + localOrWeb;
			}
			localOrWeb = GG_BASE_HTTP_API + localOrWeb;//添加主机路径
		}
		return localOrWeb;
	}

	/**
	 * 保存用户的信息
	 * @param userAccount 用户账号，可能是手机号也可能是邮箱
	 * @param userPassword 用户密码
	 * @param loginUserInfo 用户信息
	 */
	public void saveUserInfo(String userAccount, String userPassword, String loginUserInfo) {
		// The account is stored as given, the password only as the result of MD5.encode, and the
		// profile JSON under a separate key. isLogin later requires both the account and the
		// stored hash.
		SettingHelper.setEditor(getApplicationContext(), "login_account", userAccount);
		//保存MD5加密后的密码
		SettingHelper.setEditor(getApplicationContext(), "user_password_key", MD5.encode(userPassword));
		saveLoginUserInfo(loginUserInfo);
	}

	/**
	 * 保存登录的会员信息
	 * @param loginUserInfo
	 */
	public void saveLoginUserInfo(String loginUserInfo) {
		SettingHelper.setEditor(getApplicationContext(), "preference_login_userinfo", loginUserInfo);
	}

	/**
	 * 获取登录时保存的用户信息
	 * @return
	 */
	public UserInfo getLoginUserInfo() {
		UserInfo userInfo = null;
		// Parses the JSON saved by saveLoginUserInfo on every call and returns null when nothing
		// is stored. The getters below turn that null into empty strings.
		String userInfoJson = SettingHelper.getSharedPreferences(this, "preference_login_userinfo", "");
		if (!StrUtil.isEmpty(userInfoJson)) {
			userInfo = JSON.parseObject(userInfoJson, UserInfo.class);
		}
		return userInfo;
	}

	/**
	 * 获取用户标识
	 * @return
	 */
	public String getUserId_2() {
		// Returns an empty string when no profile is stored; otherwise it returns the profile's
		// reference id exactly as parsed.
		UserInfo loginUserInfo = getLoginUserInfo();
		String userId_2 = "";
		if (null != loginUserInfo) {
			userId_2 = loginUserInfo.getRefrenceId();
		}
		return userId_2;
	}

	/**
	 * 获取用户账号
	 * @return
	 */
	public String getUserCode() {
		UserInfo loginUserInfo = getLoginUserInfo();
		String userCode = "";
		if (null != loginUserInfo) {
			userCode = loginUserInfo.getUserCode();
		}
		return userCode;
	}

	/**
	 * 获取用于登陆的手机号码
	 * @return
	 */
	public String getUserPhoneNum() {
		UserInfo loginUserInfo = getLoginUserInfo();
		String userPhoneNum = "";
		if (null != loginUserInfo) {
			userPhoneNum = loginUserInfo.getUserAccount();
		}
		return userPhoneNum;
	}

	/**
	 * 获取用户拥有的微尚商铺的ID
	 * @return
	 */
	public String getWShopId() {
		UserInfo loginUserInfo = getLoginUserInfo();
		String userWShopId = "";
		if (null != loginUserInfo) {
			userWShopId = loginUserInfo.getWshopId();
		}
		return userWShopId;
	}

	/**
	 * 保存登录名
	 * @param account
	 */
	public void saveLoginAccount(String account) {
		SettingHelper.setEditor(getApplicationContext(), "login_account", account);
	}

	/**
	 * 获取登录名
	 * @return
	 */
	public String getLoginAccount() {
		// Reads the same key that saveUserInfo and saveLoginAccount write.
		return SettingHelper.getSharedPreferences(this, "login_account", "");
	}

	/**
	 * 获取用户MD5加密的密码
	 * @return
	 */
	public String getUserPassword() {
		return SettingHelper.getSharedPreferences(this, "user_password_key", "");
	}

	/**
	 * 清空用户的密码
	 */
	public void clearUserPassword() {
		// Emptying the stored hash is enough to make isLogin return false, while the saved account
		// name is kept.
		SettingHelper.setEditor(getApplicationContext(), "user_password_key", "");
	}

	/**
	 * 是否用户登录了
	 * @return
	 */
	public boolean isLogin() {
		// Login state comes only from these two stored values, not from the profile JSON. A saved
		// profile with a cleared password therefore still counts as logged out.
		String user_account = getLoginAccount();
		String user_password = getUserPassword();
		return !StrUtil.isEmpty(user_account) && !StrUtil.isEmpty(user_password);
	}

	/**
	 * 保存图片大小参数
	 * @param picSize
	 */
	public void savePicSize(int picSize) {
		SettingHelper.setEditor(getApplicationContext(), "picSize", picSize);
	}

	/**
	 * 获取图片大小参数
	 * @return
	 */
	public int getPicSize() {
		// Returns PIC_SIZE_THREE until savePicSize has stored a value, such as one computed by
		// getPicSize(Activity).
		int picSize = SettingHelper.getSharedPreferences(this, "picSize", PIC_SIZE_THREE);
		return picSize;
	}

	/**
	 * 保存获取的商品分类的json字符串
	 * @param json
	 */
	public void saveCategoryJson(String json) {
		SettingHelper.setEditor(getApplicationContext(), "wshop_category", json);
	}

	/**
	 * 获取保存的商品分类的json字符串
	 * @return
	 */
	public String getCategoryJson() {
		String categoryJson = "";
		categoryJson = SettingHelper.getSharedPreferences(this, "wshop_category", "");
		return categoryJson;
	}

	/**
	 * 设置偏好设置的名称，该名称是userid.xml
	 * @return
	 */
	public String getSharedPreferencesFileName() {
		// Per-user settings live in a file named after the reference id, so switching users
		// switches settings. With no login the name is just ".xml"; if the parsed id is null,
		// string concatenation gives "null.xml".
		String sharedPreferencesFileName = getUserId_2() + ".xml";
		return sharedPreferencesFileName;
	}

	/**
	 * 保存视频的分辨率
	 * @param strDID 设备id，代表是那个设备的分辨率
	 * @param currentResolution 分辨率
	 */
	public void saveCamaraResolution(String strDID, int currentResolution) {
		// Stored in the per-user file with the device id as the key, so each device keeps its own
		// resolution for each user.
		SettingHelper.setEditor(this, getSharedPreferencesFileName(), strDID, currentResolution);
	}

	/**
	 * 获取视频的分辨率
	 * @param strDID
	 */
	public int getCamaraResolution(String strDID) {
		//默认为流畅5
		return SettingHelper.getSharedPreferences(this, getSharedPreferencesFileName(), strDID, 5);
	}

	/**
	 * 保存当前应用第一次打开
	 * @param firstOpenApp
	 */
	public void saveFirstOpenApp(boolean firstOpenApp) {
		// Stored for the app, not per user: it is saved before anyone logs in. It reads as true
		// until it is saved.
		SettingHelper.setEditor(getApplicationContext(), "first_open", firstOpenApp);
	}

	/**
	 * 获取当前应用是否为第一次打开回话，如果其不存在，则为true
	 * @return
	 */
	public boolean getFirstOpenApp() {
		boolean isFirstOpen = SettingHelper.getSharedPreferences(this, "first_open", true);
		return isFirstOpen;
	}

	/**
	 * 保存设置中，消息是否接收
	 * @param isReceiveMsg
	 */
	public void saveSetttingReceiveMsg(boolean isReceiveMsg) {
		// These message settings are written to the per-user file. A user who has never saved them
		// gets the defaults in the readers below: receive on, detail off, sound on, vibrate on.
		SettingHelper.setEditor(this, getSharedPreferencesFileName(), "setting_receivemsg", isReceiveMsg);
	}

	/**
	 * 返回消息是否接收，如果不存在，那么默认都接收
	 * @return
	 */
	public boolean isSettingReceiveMsg() {
		boolean isReceiveMsg = SettingHelper.getSharedPreferences(this, getSharedPreferencesFileName(), "setting_receivemsg", true);
		return isReceiveMsg;
	}

	/**
	 * 保存设置中，是否显示消息详情
	 * @param isShowMsgDetal
	 */
	public void saveSetttingShowMsgDetal(boolean isShowMsgDetal) {
		SettingHelper.setEditor(this, getSharedPreferencesFileName(), "setting_showmsgDetail", isShowMsgDetal);
	}

	/**
	 * 返回设置中，是否显示消息详情，默认是不显示
	 * @return
	 */
	public boolean isSettingShowMsgDetal() {
		boolean isShowMsgDetal = SettingHelper.getSharedPreferences(this, getSharedPreferencesFileName(), "setting_showmsgDetail", false);
		return isShowMsgDetal;
	}

	/**
	 * 保存收到消息时是否有声音
	 * @param isVoice
	 */
	public void saveSetttingVoice(boolean isVoice) {
		SettingHelper.setEditor(this, getSharedPreferencesFileName(), "setting_voice", isVoice);
	}

	/**
	 * 返回收到消息时是否有声音，默认为有声音
	 * @return
	 */
	public boolean isSettingVoice() {
		boolean isVoice = SettingHelper.getSharedPreferences(this, getSharedPreferencesFileName(), "setting_voice", true);
		return isVoice;
	}

	/**
	 * 保存收到消息时是否震动
	 * @param isVibrate
	 */
	public void saveSetttingVibrate(boolean isVibrate) {
		SettingHelper.setEditor(this, getSharedPreferencesFileName(), "setting_vibrate", isVibrate);
	}

	/**
	 * 返回收到消息时是否震动，默认为震动
	 * @return
	 */
	public boolean isSettingVibrate() {
		boolean isVibrate = SettingHelper.getSharedPreferences(this, getSharedPreferencesFileName(), "setting_vibrate", true);
		return isVibrate;
	}

	/**
	 * 启动更新版本的服务
	 * @param activity
	 */
	public void startUpdateService(Activity activity) {
		// The service is started through the caller's activity with an intent that carries no
		// extras.
		Intent intentUpload = new Intent();
		intentUpload.setClass(activity, UpdateService.class);
		activity.startService(intentUpload);
	}

	/**
	 * 获取应用的http接口路径
	 */
	private void initServerIp() {
		try {
			// The key comes from a string resource, and the value is read from this app's manifest
			// meta-data.
			ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			this.GG_BASE_HTTP_API = applicationInfo.metaData.getString(getString(R.string.server_key));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} finally {
			// The finally block runs whether or not the lookup succeeded, so a failed lookup or a
			// missing key falls back to the server_value resource.
			this.GG_BASE_HTTP_API = (this.GG_BASE_HTTP_API == null) ? getString(R.string.server_value) : this.GG_BASE_HTTP_API;
		}
	}

	/**
	 * 初始化copy数据库
	 */
	private void copyInnerDB() {
		new Thread() {
			@Override
			public void run() {
				// Relies on the static app field, which onCreate sets before starting this thread.
				// The raw resource is imported under the database name provincecityzone.
				AppUtil.importDatabase(app, "provincecityzone", R.raw.provincecityzone);
			}
		}.start();
	}

	/**
	 * 获取图片的大小参数
	 * @param context 当前Activity
	 * @return 图片的大小参数
	 */
	public int getPicSize(Activity context) {
		int size = 0;
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int densityDpi = metric.densityDpi;
		// The bands follow the platform density constants: 160 medium, 240 high, 320 extra-high. A
		// 213 dpi screen falls in [160,240) and gets 2; a 480 dpi screen gets 4.
		if (densityDpi < DisplayMetrics.DENSITY_MEDIUM) {//(0,160)
			size = PIC_SIZE_ONE;
		}
		else if (densityDpi >= DisplayMetrics.DENSITY_MEDIUM && densityDpi < DisplayMetrics.DENSITY_HIGH) {//[160,240)
			size = PIC_SIZE_TWO;
		}
		else if (densityDpi >= DisplayMetrics.DENSITY_HIGH && densityDpi < DisplayMetrics.DENSITY_XHIGH) {//[240,320)
			size = PIC_SIZE_THREE;
		}
		else {//[320,+∞)
			size = PIC_SIZE_FOUR;
		}
		return size;
	}

	/**
	 * 查看图片
	 * @param mContext
	 * @param currentIndex 当前index的索引
	 * @param isShowNum 是否显示页码
	 * @param picPaths 图片路径列表
	 */
	public void showPic(Context mContext, int currentIndex, ArrayList<String> picPaths, boolean isShowNum) {
		Intent intent = new Intent(mContext, GalleryFileActivity.class);
		// The extra names here must match what the gallery screen reads, and currentIndex is meant
		// to point into picPaths.
		intent.putExtra("picPaths", picPaths);
		intent.putExtra("currentIndex", currentIndex);
		intent.putExtra("isShowNum", isShowNum);
		mContext.startActivity(intent);
	}

	/**
	 * 进入WebViewActivity
	 * @param context 原界面
	 * @param urlLink 网络界面的网址
	 * @param isVisible 是否加载中条可见
	 * @param keyWord 网页标题
	 */
	public void previewWebView(Context context, String urlLink, boolean isVisible, String keyWord) {
		Intent intent = new Intent();
		// startWebViewForResult uses the same three keys, obj, keyword and url_link; obj carries
		// the loading-bar visibility flag, not a URL.
		intent.putExtra("obj", isVisible);
		intent.putExtra("keyword", keyWord);
		intent.putExtra("url_link", urlLink);
		intent.setClass(context, WebViewActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入WebViewActivity
	 * @param activity 原界面
	 * @param urlLink 网络界面的网址
	 * @param isVisible 是否加载中条可见
	 * @param keyWord 网页标题
	 */
	public void startWebViewForResult(Activity activity, String urlLink, boolean isVisible, String keyWord) {
		Intent intent = new Intent();
		intent.putExtra("obj", isVisible);
		intent.putExtra("keyword", keyWord);
		intent.putExtra("url_link", urlLink);
		intent.setClass(activity, WebViewActivity.class);
		// Request code 6 comes back in the caller's onActivityResult, where it identifies this web
		// view result.
		activity.startActivityForResult(intent, 6);
	}

	/**
	 * 进入地图界面(显示地址)
	 * @param context
	 * @param address
	 */
	public void startMapAct(Context context, String address) {
		Intent intent = new Intent();
		intent.putExtra("obj", address);
		intent.setClass(context, MapActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入地图界面(显示标注点)
	 * @param context
	 * @param isShow 地址
	 * @param latitude 纬度
	 * @param longitude 经度
	 */
	public void startMapAct(Context context, String isShow, String latitude, String longitude) {
		Intent intent = new Intent();
		intent.putExtra("obj", isShow);
		if (!TextUtils.isEmpty(latitude)) {
			// Double.valueOf throws NumberFormatException on non-numeric text, so only empty
			// strings are skipped. An empty coordinate just leaves that extra out.
			intent.putExtra("latitude", Double.valueOf(latitude));
		}
		if (!TextUtils.isEmpty(longitude)) {
			intent.putExtra("longitude", Double.valueOf(longitude));
		}
		intent.setClass(context, MapActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入位置选择界面
	 * @param activity
	 */
	public void startLocationSelectActForResult(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, LocationSelectActivity.class);
		// The request code is fixed at 100, so the caller's onActivityResult must check for 100.
		activity.startActivityForResult(intent, 100);
	}

	/**
	 * 进入收货地址列表界面
	 * @param context
	 * @param obj 来自哪里
	 * @param requestCode 请求码
	 */
	public void startAddressActForResult(Activity context, int obj, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("obj", obj);
		intent.setClass(context, AddressActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * 进入收货地址列表界面
	 * @param context
	 */
	public void startAddressAct(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, AddressActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入添加地址界面
	 * @param obj 收货地址
	 */
	public void startAddressInfoAct(Context context, DeliveryAddress obj) {
		Intent intent = new Intent();
		intent.putExtra("obj", obj);
		intent.setClass(context, AddressInfoActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入添加地址界面
	 * @param obj 来自哪里
	 */
	public void startAddressInfoActForResult(Activity context, int obj, int requestCode) {
		Intent intent = new Intent();
		// This variant puts its int under "extra", while the other startAddressInfoAct overloads
		// put an address or area under "obj".
		intent.putExtra("extra", obj);
		intent.setClass(context, AddressInfoActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * 进入添加地址界面
	 * @param context
	 * @param obj
	 */
	public void startAddressInfoAct(Context context, Area obj) {
		Intent intent = new Intent();
		intent.putExtra("obj", obj);
		intent.setClass(context, AddressInfoActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if AddressInfoActivity is already in the task, the screens
		// above it are closed and it receives this intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * 进入地址界面
	 * @param context
	 * @param obj 地区
	 */
	public void startAreaAct(Context context, Area obj) {
		Intent intent = new Intent();
		intent.putExtra("obj", obj);
		intent.setClass(context, AreaActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入地址界面
	 * @param context
	 * @param area 地区
	 * @param obj 联系人
	 * @param msg 来自哪里
	 */
	public void startAreaAct(Context context, Area area, MContact obj, int msg) {
		Intent intent = new Intent();
		intent.putExtra("obj", area);
		// The cast selects the Serializable form of putExtra, so the receiving screen has to read
		// contact as a Serializable.
		intent.putExtra("contact", (Serializable) obj);
		intent.putExtra("msg", msg);
		intent.setClass(context, AreaActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入添加好友界面
	 * @param context 原界面
	 * @param obj 用户信息
	 */
	public void startFriendInfoAct(Context context, Object obj) {
		Intent intent = new Intent();
		// Only the two contact types are attached; any other object, including null, starts the
		// screen without a contact extra.
		if (obj instanceof MContact) {
			intent.putExtra("contact", (Serializable) obj);
		}
		else if (obj instanceof MPhoneContact) {
			intent.putExtra("contact", (MPhoneContact) obj);
		}
		intent.setClass(context, FriendInfoActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入热聊号主详情
	 * @param context
	 * @param contact
	 */
	public void startSetFriendInfoAct(Context context, MContact contact) {
		Intent intent = new Intent();
		intent.putExtra("contact", (Serializable) contact);
		// setClass only needs a context to resolve the package, so the application context works
		// here, while the caller's context starts the activity.
		intent.setClass(this, SetFriendInfoActivity.class);
		context.startActivity(intent);

	}

	/**
	 * 进入热聊编辑界面
	 * @param context 当前环境
	 */
	public void startModifyRemarkAct(Context context, MContact contact) {
		Intent intent = new Intent();
		intent.setClass(this, ModifyRemarkActivity.class);
		intent.putExtra("contact", (Serializable) contact);
		context.startActivity(intent);

	}

	/**
	 * 进入微尚消息界面
	 * @param context
	 */
	public void startMsgLstShopAct(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MsgLstShopActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入约见消息界面
	 * @param context
	 */
	public void startMsgMeetListAct(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MsgMeetListActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入约会消息界面
	 * @param context
	 */
	public void startMsgDateListAct(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MsgDateListActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入系统消息界面
	 * @param context
	 */
	public void startSystemMsgAct(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, SystemMsgActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入二级搜索的热聊界面
	 * @param context 原环境
	 * @param sessionid 会话Id
	 * @param obj 搜索的内容
	 */
	public void startMsgLstSearchLevelTwoAct(Context context, String sessionid, String obj) {
		Intent intent = new Intent();
		intent.putExtra("keyword", obj);
		intent.putExtra("sessionId", sessionid);
		intent.setClass(context, SearchMsgLstLevelTwoActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入热聊界面
	 * @param context 当前环境
	 * @param sessionId 会话Id
	 * @param isNeedBack 是否需要回退键
	 */
	public void startMsgAct(Context context, String sessionId, boolean isNeedBack) {
		Intent intent = new Intent();
		intent.putExtra("sessionId", sessionId);
		intent.putExtra("isNeedBack", isNeedBack);
		intent.setClass(context, MsgActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入热聊界面并处理消息
	 * @param context 当前环境
	 * @param sessionId 会话Id
	 * @param msgType 消息类型
	 * @param obj 处理消息需要的内容
	 */
	public void startMsgAct(Context context, String sessionId, MessageType msgType, Object obj) {
		Intent intent = new Intent();
		intent.putExtra("sessionId", sessionId);
		intent.putExtra("msgType", msgType);
		// obj must be Serializable or null; anything else makes the cast throw ClassCastException
		// before the screen starts.
		intent.putExtra("obj", (Serializable) obj);
		intent.putExtra("isNeedBack", true);
		intent.setClass(context, MsgActivity.class);
		// CLEAR_TOP closes any screens above an existing MsgActivity in the task, so the message
		// is handled from that place in the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * 进入热聊界面并定位到指定时间
	 * @param context 当前环境
	 * @param sessionId 会话Id
	 * @param time 时间
	 */
	public void startMsgAct(Context context, String sessionId, long time) {
		Intent intent = new Intent();
		intent.putExtra("sessionId", sessionId);
		// time is stored as a long, so the receiver has to read it with getLongExtra.
		intent.putExtra("time", time);
		intent.putExtra("isNeedBack", true);
		intent.setClass(context, MsgActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入热聊详情界面
	 * @param context 当前环境
	 * @param sessionId 会话Id
	 */
	public void startChatDetailAct(Context context, String sessionId) {
		Intent intent = new Intent();
		intent.setClass(this, ChatDetailActivity.class);
		intent.putExtra("sessionId", sessionId);
		context.startActivity(intent);
	}

	/**
	 * 进入收藏消息界面
	 * @param context
	 * @param collectMessage 收藏消息
	 */
	public void startCollectMessageDetailAct(Context context, CollectMessage collectMessage) {
		Intent intent = new Intent();
		intent.putExtra("obj", collectMessage);
		intent.setClass(context, CollectMessageDetailActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入微尚的首页
	 * @param context 原环境
	 * @param shopId 店铺Id
	 */
	public void startWShopHomeAct(Context context, String shopId) {
		Intent intent = new Intent();
		// The shop id goes under "obj". startWShopProductDetailAct instead puts the product id
		// under "obj" and the shop id under "extra".
		intent.putExtra("obj", shopId);
		intent.setClass(context, WShopHomeActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 微商筛选
	 * @param context 原环境
	 * @param requestCode 请求码
	 */
	public void startWShopHomeProductFilterAct(Activity context, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(context, WShopProductFilterActivity.class);
		// The request code is the caller's own and is returned to its onActivityResult when the
		// filter screen finishes.
		context.startActivityForResult(intent, requestCode);
	}

	public void startSearchProductListAct(Context context, String shopId) {
		Intent intent = new Intent();
		// As in startWShopHomeAct, the shop id travels under the obj key.
		intent.setClass(this, SearchProductListActivity.class);
		intent.putExtra("obj", shopId);
		context.startActivity(intent);
	}

	/**
	 * 进入商品详情
	 * @param context 原环境
	 * @param productId 商品Id
	 */
	public void startWShopProductDetailAct(Context context, String productId, String shopId) {
		Intent intent = new Intent();
		intent.putExtra("obj", productId);
		intent.putExtra("extra", shopId);
		intent.setClass(context, WShopProductDetailActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入用户信息详情
	 * @param context
	 */
	public void startPersonalInfoAct(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, PersonalInfoActivity.class);
		context.startActivity(intent);
	}
}
