/*
 * Describes one collected chat message: its id, a JSON content string, a numeric content type, the
 * collect time and the sender's photo, name and id. getMsgType turns the numeric content type into
 * a MessageType. getAttachObj parses the JSON content into an MFavorite and builds a plain string,
 * an MAudio or an MImage from it, keyed by the same content type. A content type outside the three
 * COLLECT_TYPE_MESSAGE_ codes falls back to text in getMsgType and to null in getAttachObj.
 */
package com.cydelin.android.ge.db.entity;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.entity.MAudio;
import com.cydelin.android.ge.entity.MFavorite;
import com.cydelin.android.ge.entity.MImage;
import com.cydelin.android.im.entity.MessageType;
import com.cydelin.android.utils.db.annotation.Column;
import com.cydelin.android.utils.db.annotation.Id;

import java.io.File;
import java.io.Serializable;

/**
 * 我的收藏消息实体
 */
public class CollectMessage implements Serializable {

    /**
     * Codes for the kind of thing collected. They reuse the numbers 1 to 3 that the content-type
     * codes below also use, so a bare value does not say which set it belongs to.
     */
    public static final int COLLECT_TYPE_PRODUCT = 1;
    public static final int COLLECT_TYPE_SHOP = 2;
    public static final int COLLECT_TYPE_MESSAGE = 3;
    //收藏消息的类型：文本、图片、语音
    public static final int COLLECT_TYPE_MESSAGE_TEXT = 1;
    public static final int COLLECT_TYPE_MESSAGE_IMG = 2;
    public static final int COLLECT_TYPE_MESSAGE_AUDIO =3;

    private static final long serialVersionUID = -1243838805042885445L;

    @Column(column = "msgId")
    @Id
    private String msgId;
    @Column(column = "refrenceId")
    private String refrenceId;
    /**
     * Holds JSON that getAttachObj parses as an MFavorite, so it must carry the fields that each
     * branch reads.
     */
    @Column(column = "context")
    private String context;
    /**
     * Selects the branch in both getMsgType and getAttachObj; the meaningful values are 1 for
     * text, 2 for image and 3 for audio.
     */
    @Column(column = "contextType")
    private int contextType;
    @Column(column = "collectTime")
    private long collectTime;
    @Column(column = "userPhoto")
    private String userPhoto;
    @Column(column = "userName")
    private String userName;
    @Column(column = "friendId")
    private String friendId;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getRefrenceId() {
        return refrenceId;
    }

    public void setRefrenceId(String refrenceId) {
        this.refrenceId = refrenceId;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public int getContextType() {
        return contextType;
    }


    public void setContextType(int contextType) {
        this.contextType = contextType;
    }

    public long getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    /**
     * Starts from TXT, so any contextType that no case matches, including the int default of 0, is
     * reported as text.
     */
    public MessageType getMsgType() {
        MessageType type = MessageType.TXT;
        switch (contextType) {
            case COLLECT_TYPE_MESSAGE_AUDIO:
                type = MessageType.AUDIO;
                break;
            case COLLECT_TYPE_MESSAGE_TEXT:
                type = MessageType.TXT;
                break;
            case COLLECT_TYPE_MESSAGE_IMG:
                type = MessageType.IMAGE;
                break;
        }
        return type;
    }

    /**
     * Parses context again on every call and builds a new object each time, so callers that need
     * the same instance must keep it themselves.
     */
    public Object getAttachObj(){
        Object attachObj = null;
        // Parsed before the switch, so the JSON in context is read even when no case matches and
        // the method returns null.
        MFavorite favorite = JSON.parseObject(context, MFavorite.class);
        switch (contextType) {
            case COLLECT_TYPE_MESSAGE_AUDIO:
                MAudio audio =new MAudio();
                audio.filePath = favorite.filePath;
                // Takes the length from the favorite's audioLen field, while the url below goes
                // through BaseApp's image-url resolver like image urls do.
                audio.length = favorite.audioLen;
                audio.url = BaseApp.getInstance().getImageUrl(favorite.url);
                attachObj = audio;
                break;
            case COLLECT_TYPE_MESSAGE_TEXT:
                // The text case returns the content String itself rather than a wrapper object.
                attachObj = favorite.content;
                break;
            case COLLECT_TYPE_MESSAGE_IMG:
                MImage image = new MImage();
                image.url = BaseApp.getInstance().getImageUrl(favorite.url);
                // Builds the local path from the app's image cache directory and an MD5-based file
                // name generated from the resolved url rather than the raw favorite url. The same
                // url therefore maps to the same file name, and the file's existence is not
                // checked here.
                image.filePath = BaseApp.getInstance().getImgCacheDir().getAbsolutePath() + File.separator
                        + new Md5FileNameGenerator().generate(image.url);
                attachObj = image;
                break;
        }
        return attachObj;
    }


}
