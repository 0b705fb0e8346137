/*
 * Builds fixed sample data for the app's screens and storage, and offers two UTF-8 text-file
 * helpers. The sample lists are product items, shop news items, contacts and message-list rows.
 * Every method is static and stands alone, with four exceptions. getTextJson calls GGApplication's
 * initData and then reads a fixed file through readTxt. The three-contact testContactList derives
 * each contact's sortLetters through getSortLetters. testUnReadMsg takes MsgLst rows such as those
 * from testMsgList and saves one Msg per one-to-one session through DatabaseUtil.
 */
package com.cydelin.android.gg.entity;

import android.app.Activity;
import android.content.Context;

import com.cydelin.android.gg.util.PinyinConverter;
import com.cydelin.android.gg.db.DatabaseUtil;
import com.cydelin.android.utils.db.table.DbModel;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.CommonUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MTest {
    /**
     * Builds four MProductItem entries that share one photo URL and the price "31.5" and differ
     * only in title and link. They are added in the order the list will hold them, then wrapped in
     * a new MProducts.
     */
    public static MProducts getAudioBugLst() {
        MProducts mProducts = new MProducts();
        List<MProductItem> bannerAdLst = new ArrayList<MProductItem>();

        MProductItem vo = new MProductItem();
        vo.setTitle("ONLY天一店 开业大酬宾 全场5折起");
        vo.setPhoto("http://172.16.1.7:80/upload/image/2014/20140822/DC182BECAB564E4E95E99DEE82B71338.png");
        vo.setPrice("31.5");
        vo.setUrl("http://m.soufun.com/news/nb/4_13064896.html?src=client");
        bannerAdLst.add(vo);
        MProductItem vo1 = new MProductItem();
        vo1.setTitle("天一店 开业大酬宾 Txu 3折");
        vo1.setPhoto("http://172.16.1.7:80/upload/image/2014/20140822/DC182BECAB564E4E95E99DEE82B71338.png");
        vo1.setPrice("31.5");
        vo1.setUrl("http://www.baidu.com");
        bannerAdLst.add(vo1);
        MProductItem vo2 = new MProductItem();
        vo2.setTitle("海曙店 开业大酬宾 裙装 8折");
        vo2.setPhoto("http://172.16.1.7:80/upload/image/2014/20140822/DC182BECAB564E4E95E99DEE82B71338.png");
        vo2.setPrice("31.5");
        vo2.setUrl("http://www.baidu.com");
        bannerAdLst.add(vo2);
        MProductItem vo3 = new MProductItem();
        vo3.setTitle("天一店 开业大酬宾 牛仔 6折");
        vo3.setPhoto("http://172.16.1.7:80/upload/image/2014/20140822/DC182BECAB564E4E95E99DEE82B71338.png");
        vo3.setPrice("31.5");
        vo3.setUrl("http://www.baidu.com");
        bannerAdLst.add(vo3);
        // The list is attached only after all four items are added; since it is the same
        // reference, later additions would also appear in mProducts.
        mProducts.setProductList(bannerAdLst);
        return mProducts;
    }

    /**
     * 功能描述：get商家热闻list
     * 
     * @return
     */
    public static MShopDynamic getMShopDynamicLst() {
        // Uses the same four titles, image and first link as getAudioBugLst, but builds
        // MShopDynamicItem objects that hold only a title, image and link, with no price.
        MShopDynamic mShopDynamic = new MShopDynamic();
        List<MShopDynamicItem> bannerAdLst = new ArrayList<MShopDynamicItem>();

        MShopDynamicItem vo = new MShopDynamicItem();
        vo.setTitle("ONLY天一店 开业大酬宾 全场5折起");
        vo.setNewsImg("http://172.16.1.7:80/upload/image/2014/20140822/DC182BECAB564E4E95E99DEE82B71338.png");
        vo.setLinkUrl("http://m.soufun.com/news/nb/4_13064896.html?src=client");
        bannerAdLst.add(vo);
        MShopDynamicItem vo1 = new MShopDynamicItem();
        vo1.setTitle("天一店 开业大酬宾 Txu 3折");
        vo1.setNewsImg("http://172.16.1.7:80/upload/image/2014/20140822/DC182BECAB564E4E95E99DEE82B71338.png");
        vo1.setLinkUrl("http://www.baidu.com");
        bannerAdLst.add(vo1);
        MShopDynamicItem vo2 = new MShopDynamicItem();
        vo2.setTitle("海曙店 开业大酬宾 裙装 8折");
        vo2.setNewsImg("http://172.16.1.7:80/upload/image/2014/20140822/DC182BECAB564E4E95E99DEE82B71338.png");
        vo2.setLinkUrl("http://www.baidu.com");
        bannerAdLst.add(vo2);
        MShopDynamicItem vo3 = new MShopDynamicItem();
        vo3.setTitle("天一店 开业大酬宾 牛仔 6折");
        vo3.setNewsImg("http://172.16.1.7:80/upload/image/2014/20140822/DC182BECAB564E4E95E99DEE82B71338.png");
        vo3.setLinkUrl("http://www.baidu.com");
        bannerAdLst.add(vo3);
        mShopDynamic.setNewsList(bannerAdLst);
        return mShopDynamic;
    }

    /**
     * 功能描述：为MContact对象的sortLetters字段赋值
     * 
     * @param str
     * @param pinyin
     * @return
     */
    private static String getSortLetters(String str, PinyinConverter pinyin) {
        // Takes the first character of the pinyin form of str and upper-cases it. If
        // PinyinConverter returned "xiaoming", tmp would be "X" and be returned; a digit or symbol
        // falls through to "#". The pinyin result must be non-empty, since substring(0, 1) on an
        // empty string throws StringIndexOutOfBoundsException.
        String tmp = PinyinConverter.toPinyin(str).substring(0, 1).toUpperCase();
        if (tmp.matches("[A-Z]")) {
            return tmp.toUpperCase(); // 转大写
        } else {
            return "#"; // 其他统一用#排序
        }
    }

    public static String getTextJson() {
        // initData runs before the read, so application state is set up first; the fixed path is
        // printed and the file's text is returned as is.
        GGApplication.getInstance().initData();
        System.out.println("/mnt/sdcard/hello.txt");
        return readTxt("/mnt/sdcard/hello.txt");
    }

    public static String readTxt(String filePath) {
        BufferedReader bufReader = null;
        // Lines are appended without their line breaks, so a file holding "a\nb" comes back as
        // "ab".
        StringBuffer fileContent = new StringBuffer("");
        try {

            bufReader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(filePath),
                            "UTF-8"));

            String line;
            while ((line = bufReader.readLine()) != null) {
                fileContent.append(line);
            }

        } catch (FileNotFoundException e1) {
            // A missing file is only logged; the method then returns the empty buffer rather than
            // throwing.
            e1.printStackTrace();

        } catch (IOException e2) {
            e2.printStackTrace();

        } finally {
            // The reader is null if the FileInputStream constructor failed, hence the check before
            // close; a close failure is also only logged.
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns whatever was read before any error: the whole text, a partial text or an empty
        // string.
        return fileContent.toString();
    }

    public static List<MContact> requestContactInfo(
            List<MPhoneContact> phoneContactLst) {
        // A null input yields a null result, while an empty input yields an empty list.
        List<MContact> lstMContact = null;
        if (null != phoneContactLst) {
            lstMContact = new ArrayList<MContact>();
            MContact mContact = null;

            for (int i = 0; i < phoneContactLst.size(); i++) {
                MPhoneContact mposit = phoneContactLst.get(i);
                // The index decides what each row becomes: 0-5 give the first sample contact,
                // carrying the input row's mobile number; 6-9 give null; 10 and up give a second
                // fixed sample. For 12 inputs the result has 6 filled, 4 null and 2 fixed entries,
                // the same length as the input.
                if (i <= 5) {
                    mContact = new MContact();
                    // Each contact gets its own uid from CommonUtil.generateId, even when all
                    // other fields repeat.
                    mContact.setUid(CommonUtil.generateId());
                    mContact.setUserName("12300000002");
                    mContact.setNickName("王明");
                    mContact.setHeadIcon("");
                    mContact.setGender(1);
                    mContact.setSignature("梦想中的终结者...");
                    mContact.setMobile(mposit.getMobile());
                    mContact.setAddress("湖北 襄阳");
                    mContact.setRemarks("小明");
                    mContact.setReceiveFlag(1);
                    mContact.setStarFlag(0);
                    mContact.setFriendFlag(0);
                } else if (i > 5 && i < 10) {
                    // The null is still added below, so callers of this method must expect null
                    // elements at positions 6-9.
                    mContact = null;

                } else {
                    mContact = new MContact();
                    mContact.setUid(CommonUtil.generateId());
                    mContact.setUserName("12300000003");
                    mContact.setNickName("小朱");
                    mContact.setHeadIcon("1");
                    mContact.setGender(2);
                    mContact.setSignature("终结者2...");
                    mContact.setMobile("12300000004");
                    mContact.setAddress("湖北 咸阳");
                    mContact.setReceiveFlag(0);
                    mContact.setStarFlag(1);
                    mContact.setFriendFlag(1);
                }
                // The add runs once per index, so the output keeps the input's order and size.
                lstMContact.add(mContact);
            }
        }

        return lstMContact;
    }

    // ==========数据实现

    public static List<MContact> testContactList() {
        // Two minimal contacts with only userName and nickName set; every other MContact field
        // keeps its default value.
        List<MContact> contactLst = new ArrayList<MContact>();
        MContact mContact = new MContact();
        mContact.setUserName("12300000313");
        mContact.setNickName("小张");
        contactLst.add(mContact);
        mContact = new MContact();
        mContact.setUserName("12300000515");
        mContact.setNickName("小刘");
        contactLst.add(mContact);
        return contactLst;
    }

    /**
     * 功能描述：测试好友数据
     * 
     * @param context
     * @return
     */
    public static List<MContact> testContactList(Activity context, PinyinConverter pinyin) {
        // Builds three friend contacts (friendFlag 1) with fixed profile fields, a fresh uid each,
        // and sortLetters computed right after the fields they depend on are set.
        List<MContact> contactLst = new ArrayList<MContact>();
        MContact mContact = new MContact();
        mContact.setUid(CommonUtil.generateId());
        mContact.setUserName("12300000002");
        mContact.setNickName("王明");
        mContact.setHeadIcon("");
        mContact.setGender(1);
        mContact.setSignature("梦想中的终结者...");
        mContact.setMobile("12300000093");
        mContact.setAddress("湖北 襄阳");
        mContact.setRemarks("小明");
        mContact.setReceiveFlag(1);
        mContact.setStarFlag(0);
        mContact.setFriendFlag(1);
        // The first contact's sort letter comes straight from its remarks, "小明", so its remarks
        // must be set before this line.
        mContact.setSortLetters(getSortLetters(mContact.getRemarks(), pinyin));
        contactLst.add(mContact);
        MContact mContact1 = new MContact();
        mContact1.setUid(CommonUtil.generateId());
        mContact1.setUserName("12300000003");
        mContact1.setNickName("小朱");
        mContact1.setHeadIcon("1");
        mContact1.setGender(2);
        mContact1.setSignature("终结者2...");
        mContact1.setMobile("12300000094");
        mContact1.setAddress("湖北 咸阳");
        mContact1.setReceiveFlag(0);
        mContact1.setStarFlag(1);
        mContact1.setFriendFlag(1);
        // remarks is never set for mContact1, so getDisplayName receives that unset value together
        // with the nickName and userName.
        mContact1.setSortLetters(getSortLetters(
                CommonUtil.getDisplayName(mContact1.getRemarks(),
                        mContact1.getNickName(), mContact1.getUserName()), pinyin));
        contactLst.add(mContact1);
        MContact mContact2 = new MContact();
        mContact2.setUid(CommonUtil.generateId());
        mContact2.setUserName("12300000004");
        mContact2.setNickName("李华");
        mContact2.setHeadIcon("1");
        mContact2.setGender(2);
        mContact2.setSignature("简单生活...");
        mContact2.setMobile("12300000095");
        mContact2.setAddress("湖北 咸阳");
        mContact2.setRemarks("终结者");
        mContact2.setReceiveFlag(0);
        mContact2.setStarFlag(1);
        mContact2.setFriendFlag(1);
        // mContact2 has remarks "终结者", and that value is passed to getDisplayName along with the
        // nickName and userName.
        mContact2.setSortLetters(getSortLetters(
                CommonUtil.getDisplayName(mContact2.getRemarks(),
                        mContact2.getNickName(), mContact2.getUserName()), pinyin));
        contactLst.add(mContact2);
        return contactLst;
    }

    /**
     * 功能描述：测试商家管理数据
     * 
     * @param context
     * @return
     */
    public static List<MShop> testShopList(Activity context, PinyinConverter pinyin) {
        // Returns a new, empty list on every call.
        List<MShop> shopInfo = new ArrayList<MShop>();

        return shopInfo;
    }

    /**
     * 测试数据
     *
     */

    public static List<MsgLst> testMsgList() {
        // Five rows are built in separate blocks that reuse the msginfo, dm, twoPersonLst and
        // sessionId variables; each block creates a new MsgLst, so the rows are distinct objects.
        // The final order is system, text, sessionType 4, image, voice.
        List<MsgLst> msgLst = new ArrayList<MsgLst>();
        MsgLst msginfo;
        List<DbModel> twoPersonLst;

        List<DbModel> lstGroupMenber = new ArrayList<DbModel>();
        DbModel dm = new DbModel();
        String sessionId;
        {
            // 测试系统消息
            sessionId = "8637";// 系统消息组ID
            // The system-message row uses session "8637" with sessionType 1, fromType 1 and one
            // unread message, and it gets no member list.
            msginfo = new MsgLst();
            msginfo.setSessionId(sessionId);// 联系人会话ID或群会话ID
            msginfo.setSessionType(1);
            msginfo.setFromId("1");// 发送者ID
            msginfo.setFromType(1);
            msginfo.setMsgId("001");
            // Each row takes the current time in milliseconds when its block runs, so all five
            // rows carry nearly equal times.
            msginfo.setTime(new Date().getTime());// 消息产生时间
            msginfo.setIsSend(0);
            msginfo.setUnReadNum(1);
            msginfo.setContent("约逛系统消息，这个是文本信息测试,如果文本太长则以'...'显示");// 内容放文本信息
            msgLst.add(msginfo);
        }
        {
            // 测试单聊信息
            msginfo = new MsgLst();
            // Each one-to-one row (sessionType 0) gets a fresh one-element member list whose
            // DbModel carries only the "remarks" and "headIcon" keys.
            twoPersonLst = new ArrayList<DbModel>();
            dm = new DbModel();
            dm.add("remarks", "小猪");
            dm.add("headIcon", "1");
            twoPersonLst.add(dm);
            sessionId = "2";// 联系人或群会话ID
            msginfo.setSessionId(sessionId);// 联系人或群会话ID
            msginfo.setSessionType(0);
            msginfo.setFromId("12");// 发送者ID
            msginfo.setFromType(0);
            msginfo.setMsgId("002");
            msginfo.setTime(new Date().getTime());
            msginfo.setIsSend(0);
            msginfo.setUnReadNum(0);
            msginfo.setContent("普通信息。这个是文本信息测试");// 内容放文本信息
            msginfo.setMenberList(twoPersonLst);
            msgLst.add(msginfo);
        }
        {
            // 微商折叠消息
            msginfo = new MsgLst();
            // The sessionType 4 row, session "shop_fold", gets a member list holding one DbModel
            // with no keys added.
            lstGroupMenber = new ArrayList<DbModel>();
            dm = new DbModel();
            sessionId = "shop_fold";// 联系人或群会话ID
            msginfo.setSessionId(sessionId);// 联系人或群会话ID
            msginfo.setSessionType(4);
            msginfo.setFromId("12");// 发送者ID
            msginfo.setFromType(0);
            msginfo.setMsgId("003");
            msginfo.setTime(new Date().getTime());
            msginfo.setIsSend(0);
            msginfo.setUnReadNum(0);
            msginfo.setContent("普通信息。这个是文本信息测试");// 内容放文本信息
            lstGroupMenber.add(dm);
            msginfo.setMenberList(lstGroupMenber);
            msgLst.add(msginfo);
        }
        {
            // 测试图片信息
            msginfo = new MsgLst();
            twoPersonLst = new ArrayList<DbModel>();
            dm = new DbModel();
            dm.add("remarks", "小张");
            dm.add("headIcon", "1");
            twoPersonLst.add(dm);
            // The image row uses session "3"; its content is the placeholder text "[图片]" rather
            // than image data.
            sessionId = "3";// 联系人或群会话ID
            msginfo.setSessionId(sessionId);// 联系人或群会话ID
            msginfo.setSessionType(0);
            msginfo.setFromId("12");// 发送者ID
            msginfo.setFromType(0);
            msginfo.setMsgId("004");
            msginfo.setTime(new Date().getTime());// 消息产生时间
            msginfo.setIsSend(0);
            msginfo.setUnReadNum(0);
            msginfo.setContent("[图片]");// 内容放文本信息
            msginfo.setMenberList(twoPersonLst);
            msgLst.add(msginfo);
        }
        {
            // 测试语音信息
            msginfo = new MsgLst();
            twoPersonLst = new ArrayList<DbModel>();
            dm = new DbModel();
            dm.add("remarks", "小刘");
            dm.add("headIcon", "1");
            twoPersonLst.add(dm);
            // The voice row uses session "4"; its content is the placeholder text "[音频]".
            sessionId = "4";// 联系人或群会话ID
            msginfo.setSessionId(sessionId);// 联系人或群会话ID
            msginfo.setSessionType(0);
            msginfo.setFromId("12");// 发送者ID
            msginfo.setFromType(0);
            msginfo.setMsgId("005");
            msginfo.setTime(new Date().getTime());// 消息产生时间
            msginfo.setIsSend(0);
            msginfo.setUnReadNum(0);
            msginfo.setContent("[音频]");// 内容放文本信息
            msginfo.setMenberList(twoPersonLst);
            msgLst.add(msginfo);
        }
        return msgLst;
    }

    /**
     * 功能描述：测试消息发送数据
     * 
     * @param context
     * @param mdatabaseUtil
     */
    public static void testUnReadMsg(Context context,
            DatabaseUtil mdatabaseUtil,
            ArrayList<MsgLst> msgInfoLst) {
        // Only rows with sessionType 0 produce a message. With testMsgList's output that means
        // sessions "2", "3" and "4", so three messages are saved.
        for (int i = 0; i < msgInfoLst.size(); i++) {
            MsgLst mMsgInfo = msgInfoLst.get(i);
            if (mMsgInfo.getSessionType() == 0) {
                Msg mMsg = new Msg();
                mMsg.setMsgId(CommonUtil.generateId());
                mMsg.setSessionId(mMsgInfo.getSessionId());
                // The sender id is set to the row's session id, not the row's own fromId. Each Msg
                // also gets a new id, direct 1, msgType 0, the current time and the text "测试".
                mMsg.setFromId(mMsgInfo.getSessionId());
                mMsg.setSessionType(0);
                mMsg.setFromType(0);
                mMsg.setIsSend(0);
                mMsg.setDirect(1);
                mMsg.setTime(new Date().getTime());// 消息产生时间
                mMsg.setMsgType(0);
                mMsg.setContent("测试");
                mdatabaseUtil.saveMsg(mMsg, false);
            }
        }
    }

    /**
     * Writes content as UTF-8 to fileStr. Any exception is printed rather than thrown, so the
     * caller cannot tell whether the write succeeded.
     */
    public static void writerTxt(String fileStr, String content) {
        BufferedWriter bw = null;
        try {
            File file = new File(fileStr);
            // FileOutputStream's append flag is false, so an existing file is truncated and
            // replaced, and a new file is created if the path's directory exists.
            bw = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file, false), "UTF-8"));
            bw.write(content);
            bw.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // bw stays null if opening the file failed, so close is only attempted on a writer
                // that was created.
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
