/*
 * Describes a message saved to favourites: its ids, the sender's name and photo, the collect time
 * and a body. context holds a JSON string that getAttachObj parses with fastjson into an
 * MFavorite. contextType then decides whether that becomes plain text, an MImage or an MAudio.
 * getMsgType maps the same contextType values onto MessageType, and annotations map the fields to
 * columns, with msgId as @Id.
 */
package com.cydelin.android.gg.entity;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.cydelin.android.im.entity.MessageType;
import com.cydelin.android.utils.db.annotation.Column;
import com.cydelin.android.utils.db.annotation.Id;
import com.cydelin.android.wg.GGApplication;

import java.io.File;
import java.io.Serializable;

/**
 * 收藏消息实体。
 */
public class CollectMessage implements Serializable{

	private static final long serialVersionUID = -1243838805042885445L;
	@Id
	@Column(column = "msgId")
	private String msgId;
	@Column(column = "friendId")
	private String friendId;
	@Column(column = "refrenceId")
	private String refrenceId;
	@Column(column = "contextType")
	private int contextType;// 消息类型，1：文字，2：图片，3：语音
	@Column(column = "context")
	private String context;

	@Column(column = "collectTime")
	private long collectTime;
	
	@Column(column = "userName")
	private String userName;
	
	@Column(column = "userPhoto")
	private String userPhoto;
	
	/**
	 * Parses context again on every call, so each call builds new objects. A contextType other
	 * than 1, 2 or 3 leaves obj null, and null is returned.
	 */
	public Object getAttachObj() {
		MFavorite favorite = JSON.parseObject(context, MFavorite.class);
		Object obj = null;
		switch (contextType) {
			case 1:
				obj = favorite.content;
				break;
			case 2:
				// The image url is resolved through GGApplication. filePath is the
				// Md5FileNameGenerator name of that resolved url, placed under the app's image
				// cache dir, so the local path is derived from the url rather than stored in the
				// favourite.
				obj = new MImage();
				((MImage) obj).url = GGApplication.getInstance().resolveUrl(favorite.url);
				((MImage) obj).filePath = GGApplication.getInstance().getImageCacheDir().getAbsolutePath() + File.separator + new Md5FileNameGenerator().generate(((MImage) obj).url);
				break;
			case 3:
				// Audio keeps the local filePath and the length stored in the favourite, while its
				// url is resolved the same way as for images.
				obj = new MAudio();
				((MAudio) obj).filePath = favorite.filePath;
				((MAudio) obj).length = favorite.audioLen;
				((MAudio) obj).url = GGApplication.getInstance().resolveUrl(favorite.url);
				break;
		}
		return obj;
	}
	
	public long getCollectTime() {
		return collectTime;
	}

	public String getContext() {
		return context;
	}
	
	public int getContextType() {
		return contextType;
	}

	public String getFriendId() {
		return friendId;
	}

	public String getMsgId() {
		return msgId;
	}

	public MessageType getMsgType() {
		MessageType msgType;
		// Any value outside 1 to 3, including 0 when the type was never set, falls back to TXT.
		switch (contextType) {
			case 1:
				msgType = MessageType.TXT;
				break;
			case 2:
				msgType = MessageType.IMAGE;
				break;
			case 3:
				msgType = MessageType.AUDIO;
				break;
			default:
				msgType = MessageType.TXT;
		}
		return msgType;
	}

	
	public String getRefrenceId() {
		return refrenceId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setCollectTime(long collectTime) {
		this.collectTime = collectTime;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setContextType(int contextType) {
		this.contextType = contextType;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setRefrenceId(String refrenceId) {
		this.refrenceId = refrenceId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}
}
