/*
 * Store picture record in table ss_storePic. It holds the owning store, file path and name, sync
 * status, processing status and header flag, plus a cached thumbnail bitmap. The class is
 * Parcelable: writeToParcel writes id, storeId, path, name and then the three ints, and the Parcel
 * constructor reads them back in that exact order, so the two must change together. Equality and
 * hash use only the inherited id.
 */
package com.cydelin.android.scanstore.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.cydelin.android.utils.db.annotation.Column;
import com.cydelin.android.utils.db.annotation.Table;
import com.cydelin.android.utils.db.annotation.Transient;

@Table(name = "ss_storePic")
public class PicEntity extends BaseEntity implements Parcelable {
	/**
	 * Values for picStatus; setPicStatus stores any int without checking it against these.
	 */
	@Transient
	public static final int PICSTATUS_NEWADD   = 0;     /** 图片状态：新增(未上传)  */
	@Transient
	public static final int PICSTATUS_UNBIND   = 1;     /** 图片状态：已在服务器上，但是数据未绑定  */
	@Transient
	public static final int PICSTATUS_OLDSYNC  = 2;     /** 图片状态：已在服务器上，数据已绑定  */
    /**
     * Values for picHeader, marking whether this is the store's header picture.
     */
    @Transient
    public static final int PICHEADER_NO = 0;    /** 是否头图：否 */
    @Transient
    public static final int PICHEADER_YES = 1;   /** 是否头图：是 */

	/**
	 * Neither written to nor read from the parcel, so after a parcel round trip it is null.
	 */
	@Transient
	private Bitmap ThumbnailBitmap;  /** 缓存图片  */
	
	@Column(column = "storeId")
	private String storeId;      /** 所属门店ID  */
	@Column(column = "picFilePath")
	private String picFilePath;  /** 图片保存路径  */
	@Column(column = "picFileName")
	private String picFileName;  /** 图片保存名  */
	@Column(column = "picSyncStatus")
	private int picSyncStatus;  /** 图片同步状态  */
	@Column(column = "picStatus")
	private int picStatus;        /** 图片处理状态  */
	@Column(column = "picHeader")
	private int picHeader;        /** 是否是头图  */

	public PicEntity() {
		super();
	}

	/**
	 * Used by CREATOR; the read order must mirror writeToParcel field by field, or values land in
	 * the wrong fields.
	 */
	PicEntity(Parcel in) {
		super();
		this.id = in.readString();
		this.storeId = in.readString();
		this.picFilePath = in.readString();
		this.picFileName = in.readString();
		this.picSyncStatus = in.readInt();
		this.picStatus = in.readInt();
		this.picHeader = in.readInt();
	}

	@Override
	public int describeContents() {
		// 0 means the parcelled content holds no file descriptors.
		return 0;
	}

	/**
	 * 对象相等条件：判断id是否相同
	 */
	@Override
	public boolean equals(Object o) {
		// Only id is compared, so two records with the same id are equal even if their paths or
		// statuses differ.
		return !(o instanceof PicEntity) ? false : this.id
				.equals(((PicEntity) o).id);
	}

	@Override
	public int hashCode() {
		// Derived only from id, matching equals.
		return this.id.hashCode() + 629;
	}

	 /**
	 * 获取PicFileName
	 */
	public String getPicFileName() {
		return picFileName;
	}
	
	/**
	 * 获取PicFilePath
	 */
	public String getPicFilePath() {
		return picFilePath;
	}
	
	/**
	 * 获取门店Id
	 */
	public String getStoreId() {
		return storeId;
	}

	/**
	 * 获取图片状态
	 */
	public int getPicStatus() {
		return picStatus;
	}

	/**
	 * 获取是否头图
	 */
	public int getPicHeader() {
		return picHeader;
	}

	/**
	 * 获取图片提交状态
	 */
	public int getPicSyncStatus() {
		return picSyncStatus;
	}
	
	/**
	 * 设置文件保存名
	 */
	public void setPicFileName(String picFileName) {
		this.picFileName = picFileName;
	}

	/**
	 * 设置文件路径
	 */
	public void setPicFilePath(String picFilePath) {
		this.picFilePath = picFilePath;
	}
	
	/**
	 * 设置门店Id
	 */
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	/**
	 * 设置图片状态
	 *
	 * @param picStatus
	 *            只能传0,1,2,其他不合法
	 */
	public void setPicStatus(int picStatus) {
		this.picStatus = picStatus;
	}

	/**
	 * 设置头图
	 */
	public void setPicHeader(int picHeader) {
		this.picHeader = picHeader;
	}

	/**
	 * 设置图片同步状态
	 */
	public void setPicSyncStatus(int Status) {
		this.picSyncStatus = Status;
	}
			
	/**
	 * 获取缓存图片
	 */
	public Bitmap getThumbnailBitmap() {
		return ThumbnailBitmap;
	}
	
    /**
	 * 设置缓存图片
	 */
	public void setThumbnailBitmap(Bitmap thumbnailBitmap) {
		ThumbnailBitmap = thumbnailBitmap;
	}

	@Override
	public String toString() {
		// picStatus and picHeader are left out of this text.
		return "PiceEntity{" +
				"id=" + getUid() + 
				", picFilePath=" + getPicFilePath() +
				", picFileName=" + getPicFileName() +
				", storeId=" + getStoreId() +
				", picSyncStatus=" + getPicSyncStatus() +
				'}';
	}

    /**
     * Android uses this to rebuild PicEntity objects, and arrays of them, from a Parcel.
     */
    public static final Creator<PicEntity> CREATOR = new Creator<PicEntity>() {
        @Override
        public PicEntity createFromParcel(Parcel in) {
            return new PicEntity(in);
        }

        @Override
        public PicEntity[] newArray(int size) {
            return new PicEntity[size];
        }
    };

	/**
	 * flags is ignored; the write order is the contract the Parcel constructor reads back.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.storeId);
		dest.writeString(this.picFilePath);
		dest.writeString(this.picFileName);
		dest.writeInt(this.picSyncStatus);
		dest.writeInt(this.picStatus);
		dest.writeInt(this.picHeader);
	}

}
