/*
 * Describes one app entry by name, url, image resource id, description, an appFlag identifying the
 * entry, and an auth state. APP_FLAG_* values identify entries and APP_CODE_* values form a
 * separate set of codes. AUTH_FLAG_* values are used for isAuth. equals and hashCode rest on
 * appFlag alone, so two entries with different names but the same flag are the same entry to a
 * Set.
 */
package com.cydelin.android.yg.entity;

/**
 * 
 * app实体
 *
 */
public class AppEntity {
	//APP 扫一扫
	public static final int APP_FLAG_SCAN = 0x0000;
	//APP 聪明购
	public static final int APP_FLAG_SMART_SHOP = 0x0001;
	//APP 面对面建群
	public static final int APP_FLAG_MEET = 0x0002;
	//APP 虚拟约会
	public static final int APP_FLAG_DATE = 0x0003;
	//APP 更多
	public static final int APP_FLAG_MORE = 0x0064;

	public static final int APP_CODE_SHOP_REPORT    = 0x0064;
	public static final int APP_CODE_SHOP_SCAN      = 0x0065;
	public static final int APP_CODE_CAMERA         = 0x0066;
	public static final int APP_CODE_SHOP_HELPER    = 0x0067;
	public static final int APP_CODE_BRAND_ADVISE   = 0x0068;

	//尚未认证
	public static final int AUTH_FLAG_NULL = 0x0000;
	//认证失败
	public static final int AUTH_FLAG_FAILED = 0x0001;
	//已经认证
	public static final int AUTH_FLAG_YES = 0x0002;
	//未认证
	public static final int AUTH_FLAG_NO = 0x0003;

	private String name;
	private String url;
	private int imgID;
	private String des;
	private int appFlag;
	/**
	 * New entries start as AUTH_FLAG_NULL (not yet authenticated) until setIsAuth changes it.
	 */
	private int isAuth = AUTH_FLAG_NULL;

	@Override
	public boolean equals(Object object){
		if(object instanceof AppEntity){
			AppEntity other = (AppEntity) object;
			// Comparing the decimal strings of the two ints gives the same result as comparing the
			// ints directly; for example, flags 2 and 2 both become "2".
			return String.valueOf(appFlag).equals(String.valueOf(other.getAppFlag()));
		}
		return false;
	}

	public int getAppFlag() {
		return appFlag;
	}

	public String getName() {
		return name;
	}

	public String getDes() {
		return des;
	}
	public int getImgID() {
		return imgID;
	}
	public int getIsAuth() {
		return isAuth;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public int hashCode(){
		int hash = 17;
		// Matches equals by hashing appFlag only: APP_FLAG_MEET (2) gives 37 * 17 + 2 = 631.
		hash = 37 * hash + appFlag;
		return hash;
	}

	public void setAppFlag(int appFlag) {
		this.appFlag = appFlag;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDes(String des) {
		this.des = des;
	}
	public void setImgID(int imgID) {
		this.imgID = imgID;
	}
	public void setIsAuth(int isAuth) {
		this.isAuth = isAuth;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
