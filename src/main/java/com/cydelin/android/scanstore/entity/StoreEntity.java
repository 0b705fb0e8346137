/*
 * Holds one store record, which the annotation-driven db layer maps to table ss_storeInfo with one
 * column per annotated field, and which moves between Android components as a Parcelable. Text
 * fields cover identity, address and coordinates, contacts, business profile, service times and
 * picture file paths; two int fields hold join type and sync status. The picture list travels in
 * parcels but is marked transient, so it is not a column. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order, and StoreEntityCreator links them. Equality and
 * hashing go by the inherited id only.
 */
package com.cydelin.android.scanstore.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydelin.android.utils.db.annotation.Column;
import com.cydelin.android.utils.db.annotation.Table;
import com.cydelin.android.utils.db.annotation.Transient;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店实体
 * 
 */
@Table(name = "ss_storeInfo")
public class StoreEntity extends BaseEntity implements Parcelable {

	/**
	 * 门店编码
	 */
	@Column(column = "storeId")
	private String storeId;
	/**
	 * 门店名称
	 */
	@Column(column = "storeName")
	private String storeName;
	/**
	 * 门店地址
	 */
	@Column(column = "storeAddr")
	private String storeAddr;
	/**
	 *纬度
	 */
	@Column(column = "latitude")
	private String latitude;
	/**
	 *经度
	 */
	@Column(column = "longitude")
	private String longitude;
	/**
	 * 门店管理员
	 */
	@Column(column = "storeManagerName")
	private String storeManagerName;
	/**
	 * 门店手机
	 */
	@Column(column = "storePhoneNum")
	private String storePhoneNum;
	/**
	 * 门店电话
	 */
	@Column(column = "storeFixNum")
	private String storeFixNum;
	/**
	 * 门店类型
	 */
	@Column(column = "storeCategory")
	private String storeCategory;
	/**
	 * 门店介绍
	 */
	@Column(column = "storeIntroduction")
	private String storeIntroduction;
	/**
	 * 门店成立时间
	 */
	@Column(column = "storeCreateTime")
	private String storeCreateTime;
	/**
	 * 门店环境
	 */
	@Column(column = "storeEnvironment")
	private String storeEnvironment;
	/**
	 * 经营模式
	 */
	@Column(column = "storeType")
	private String storeType;
	/**
	 * 业务品种
	 */
	@Column(column = "storeSaleModel")
	private String storeSaleModel;
	/**
	 * 门店鸡蛋月均销售量
	 */
	@Column(column = "storeNumber")
	private String storeNumber;
	/**
	 * 门店大小
	 */
	@Column(column = "storeSize")
	private String storeSize;
	/**
	 * 门店销售人员数量
	 */
	@Column(column = "storeSalePeopleNumber")
	private String storeSalePeopleNumber;
	/**
	 * 门店加盟的品牌
	 */
	@Column(column = "storeBrand")
	private String storeBrand;
	/**
	 * 门店销售渠道
	 */
	@Column(column = "storeJoinType")
	private int storeJoinType;
	/**
	 * 门店同步状态
	 */
	@Column(column = "storeSyncStatus")
	private int storeSyncStatus;
	/**
	 * 业务账号
	 */
	@Column(column = "accountId")
	private String accountId;
	/**
	 * 门店服务人员起始时间
	 */
	@Column(column = "storeServiceStartTime")
	private String storeServiceStartTime;
	/**
	 * 门店服务人员终止时间
	 */
	@Column(column = "storeServiceStopTime")
	private String storeServiceStopTime;
    /**
     * 门店合适的服务时段
     */
    @Column(column = "storeServiceTime")
    private String storeServiceTime;

	/**
	 * 门店提交时间
	 */
	@Column(column = "storeInputTime")
	private String storeInputTime;

	/**
	 * Transient, so the db layer does not map it to a column, yet it is still written to and read
	 * from parcels, last of all. It is created here so that the Parcel constructor has a non-null
	 * list to read into.
	 */
	@Transient
	private List<PicEntity> syncStorePicList = new ArrayList<PicEntity>();
	
	/**
	 * Persisted as a column, unlike the picture list, and also carried in parcels just before that
	 * list.
	 */
	@Column(column = "storeHeaderPicFilePath")
	private String storeHeaderPicFilePath;
	
	@Column(column = "storeCollectFormPicFilePath")
	private String storeCollectFormPicFilePath;

	/**
	 * Status codes 0 to 4, kept as static constants that the transient annotation keeps out of the
	 * column mapping; a new entity's storeSyncStatus starts at 0, the same value as UNUPLOAD.
	 */
	@Transient
	public static final int UNUPLOAD = 0;
	@Transient
	public static final int APPROVING = 1;
	@Transient
	public static final int APPROVED = 2;
	@Transient
	public static final int UNAPPROV = 3;
	@Transient
	public static final int CANNOTAPPROV = 4;

	/**
	 * Fields start null or 0 here, and the picture list starts empty.
	 */
	public StoreEntity() {}
	
	/**
	 * Package-private and reached through StoreEntityCreator. It reads values in exactly the order
	 * writeToParcel writes them: id first, then text fields, the two ints after storeBrand, more
	 * text, the two picture paths and the picture list last. A change on one side must be made on
	 * the other, or every later field is read from the wrong slot.
	 */
	StoreEntity(Parcel in) {
		id = in.readString();
		storeId = in.readString();
		storeName = in.readString();
		storeAddr = in.readString();
		latitude = in.readString();
		longitude = in.readString();
		storeManagerName = in.readString();
		storePhoneNum = in.readString();
		storeFixNum = in.readString();
		storeCategory = in.readString();
		storeIntroduction = in.readString();
		storeCreateTime = in.readString();
		storeEnvironment = in.readString();
		storeType = in.readString();
		storeSaleModel = in.readString();
		storeNumber = in.readString();
		storeSize = in.readString();
		storeSalePeopleNumber = in.readString();
		storeBrand = in.readString();
		// These two slots are ints; reading them with readString would shift every field after
		// them.
		storeJoinType = in.readInt();
		storeSyncStatus = in.readInt();
		accountId = in.readString();
		storeServiceStartTime = in.readString();
		storeServiceStopTime = in.readString();
		storeServiceTime = in.readString();
		storeInputTime = in.readString();
		storeHeaderPicFilePath = in.readString();
		storeCollectFormPicFilePath = in.readString();
		// readList appends into the list the field initializer already made, using PicEntity's
		// class loader to rebuild each element.
		in.readList(syncStorePicList, PicEntity.class.getClassLoader());
	}

	public String getAccountId() {
		return accountId;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getStoreAddr() {
		return storeAddr;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getStoreManagerName() {
		return storeManagerName;
	}

	public String getStorePhoneNum() {
		return storePhoneNum;
	}

	public String getStoreFixNum() {
		return storeFixNum;
	}

	public String getStoreCategory() {
		return storeCategory;
	}

	public String getStoreIntroduction() {
		return storeIntroduction;
	}

	public String getStoreCreateTime() {
		return storeCreateTime;
	}

	public String getStoreType() {
		return storeType;
	}

	public String getStoreEnvironment() {
		return storeEnvironment;
	}

	public String getStoreSaleModel() {
		return storeSaleModel;
	}

	public String getStoreNumber() {
		return storeNumber;
	}

	public String getStoreSize() {
		return storeSize;
	}

	public String getStoreSalePeopleNumber() {
		return storeSalePeopleNumber;
	}
	public String getStoreBrand() {
		return storeBrand;
	}
	
	public int getStoreJoinType() {
		return storeJoinType;
	}

	public int getStoreSyncStatus() {
		return storeSyncStatus;
	}

	public String getStoreServiceStartTime() {
		return storeServiceStartTime;
	}

	public String getStoreServiceStopTime() {
		return storeServiceStopTime;
	}

    public String getStoreServiceTime() {
        return storeServiceTime;
    }

	public String getStoreInputTime() {
		return storeInputTime;
	}

	/**
	 * Returns the held list itself, so changes made through it change this entity and what
	 * writeToParcel later sends.
	 */
	public List<PicEntity> getSyncStorePicList() {
		return syncStorePicList;
	}
	
	public String getStoreHeaderPicFilePath() {
		return storeHeaderPicFilePath;
	}

	public String getStoreCollectFormPicFilePath() {
		return storeCollectFormPicFilePath;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setStoreAddr(String storeAddr) {
		this.storeAddr = storeAddr;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setStoreManagerName(String storeManagerName) {
		this.storeManagerName = storeManagerName;
	}

	public void setStorePhoneNum(String storePhoneNum) {
		this.storePhoneNum = storePhoneNum;
	}

	public void setStoreFixNum(String storeFixNum) {
		this.storeFixNum = storeFixNum;
	}

	public void setStoreCategory(String storeCategory) {
		this.storeCategory = storeCategory;
	}

	public void setStoreIntroduction(String storeIntroduction) {
		this.storeIntroduction = storeIntroduction;
	}

	public void setStoreCreateTime(String storeCreateTime) {
		this.storeCreateTime = storeCreateTime;
	}

	public void setStoreEnvironment(String storeEnvironment) {
		this.storeEnvironment = storeEnvironment;
	}

	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}

	public void setStoreSaleModel(String storeSaleModel) {
		this.storeSaleModel = storeSaleModel;
	}

	public void setStoreNumber(String storeNumber) {
		this.storeNumber = storeNumber;
	}

	public void setStoreSize(String storeSize) {
		this.storeSize = storeSize;
	}
	
	public void setStoreSalePeopleNumber(String storeSalePeopleNumber) {
		this.storeSalePeopleNumber = storeSalePeopleNumber;
	}
	public void setStoreBrand(String storeBrand) {
		this.storeBrand = storeBrand;
	}
	
	public void setStoreJoinType(int storeJoinType) {
		this.storeJoinType =storeJoinType;
	}

	public void setStoreSyncStatus(int storeSyncStatus) {
		this.storeSyncStatus =storeSyncStatus;
	}

	public void setStoreServiceStartTime(String storeServiceStartTime) {
		this.storeServiceStartTime = storeServiceStartTime;
	}

	public void setStoreServiceStopTime(String storeServiceStopTime) {
		this.storeServiceStopTime = storeServiceStopTime;
	}

    public void setStoreServiceTime(String storeServiceTime) {
        this.storeServiceTime = storeServiceTime;
    }

	public void setStoreInputTime(String storeInputTime) {
		this.storeInputTime = storeInputTime;
	}

	/**
	 * Replaces the list reference outright; writeToParcel writes whatever list is set here.
	 */
	public void setSyncStorePicList(List<PicEntity> syncStorePicList) {
		this.syncStorePicList = syncStorePicList;
	}
	
	public void setStoreHeaderPicFilePath(String frontFile) {
		this.storeHeaderPicFilePath = frontFile;
	}
	
	public void setStoreCollectFormPicFilePath(String rightFile) {
		this.storeCollectFormPicFilePath = rightFile;
	}
	@Override
	public boolean equals(Object o) {
		// Anything that is not a StoreEntity, null included, is unequal, since instanceof is false
		// for null.
		if(!(o instanceof StoreEntity))
			return false;
		StoreEntity de = (StoreEntity)o;
		// Only id is compared, so two records with the same id but different store data count as
		// equal; id must be non-null, because equals is called on it directly.
		return id.equals(de.id);
	}
	
	@Override
	public int hashCode() {
		// Matches equals by hashing id alone; the 629 offset is added with int wraparound, so an
		// id hash of 1 gives 630, and this too needs a non-null id.
		return id.hashCode() + 629;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Prints the id through getUid() and most fields; latitude, longitude, accountId, the two
		// picture paths and the picture list are not printed.
		builder.append("StoreEntity{")
		.append("id=").append(getUid()).append(", ")
		.append("storeId=").append(getStoreId()).append(", ")
		.append("storeId=").append(getStoreId()).append(", ")
		.append("storeName=").append(getStoreName()).append(", ")
		.append("storeAddr=").append(getStoreAddr()).append(", ")
		.append("storeServiceTime=").append(getStoreServiceTime()).append(", ")
		.append("storeManagerName=").append(getStoreManagerName()).append(", ") 
		.append("storePhoneNum=").append(getStorePhoneNum()).append(", ") 
		.append("storeFixNum=").append(getStoreFixNum()).append(", ") 
		.append("storeCategory=").append(getStoreCategory()).append(", ") 
		.append("storeCreateTime=").append(getStoreCreateTime()).append(", ")
		.append("storeEnvironment=").append(getStoreEnvironment()).append(", ") 
		.append("storeType=").append(getStoreType()).append(", ") 
		.append("storeSaleModel=").append(getStoreSaleModel()).append(", ") 
		.append("storeNumber=").append(getStoreNumber()).append(", ")
		.append("storeSize=").append(getStoreSize()).append(", ") 
		.append("storeSalePeopleNumber=").append(getStoreSalePeopleNumber()).append(", ")
		.append("storeBrand=").append(getStoreBrand()).append(", ") 
		.append("storeIntroduction=").append(getStoreIntroduction()).append(", ")
		.append("storeJoinType=").append(getStoreJoinType()).append(", ") 
		.append("storeSyncStatus=").append(getStoreSyncStatus()).append(", ")
		.append("storeServiceStartTime=").append(getStoreServiceStartTime()).append(", ") 
		.append("storeServiceStopTime=").append(getStoreServiceStopTime()).append(", ")
		.append("storeInputTime=").append(getStoreInputTime()).append("}");
		return builder.toString();
	}

	@Override
	public int describeContents() {
		// 0 means no special contents such as file descriptors are flagged for this parcel.
		return 0;
	}

	/**
	 * Android looks up this public static CREATOR field by name to unparcel StoreEntity objects.
	 */
	public static final Creator<StoreEntity> CREATOR = new StoreEntityCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the parcel layout and must stay the mirror of the Parcel
		// constructor.
		dest.writeString(id);
		dest.writeString(storeId);
		dest.writeString(storeName);
		dest.writeString(storeAddr);
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeString(storeManagerName);
		dest.writeString(storePhoneNum);
		dest.writeString(storeFixNum);
		dest.writeString(storeCategory);
		dest.writeString(storeIntroduction);
		dest.writeString(storeCreateTime);
		dest.writeString(storeEnvironment);
		dest.writeString(storeType);
		dest.writeString(storeSaleModel);
		dest.writeString(storeNumber);
		dest.writeString(storeSize);
		dest.writeString(storeSalePeopleNumber);
		dest.writeString(storeBrand);
		// The two ints sit between storeBrand and accountId; moving them or writing them as
		// strings would break the reader.
		dest.writeInt(storeJoinType);
		dest.writeInt(storeSyncStatus);
		dest.writeString(accountId);
		dest.writeString(storeServiceStartTime);
		dest.writeString(storeServiceStopTime);
		dest.writeString(storeServiceTime);
		dest.writeString(storeInputTime);
		dest.writeString(this.storeHeaderPicFilePath);
		dest.writeString(this.storeCollectFormPicFilePath);
		// writeList writes each PicEntity as a parcel value, so the reader needs a class loader
		// for it, which the constructor supplies.
		dest.writeList(this.syncStorePicList);
	}
}
