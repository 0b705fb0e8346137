/*
 * Stores a user's chat data in a per-user SQLite store through the DbUtils ORM: messages,
 * conversation summary rows (MsgLst), contacts, shops, faces, collected messages and delivery
 * addresses. Messages and summaries are kept in step: saveMsg stores a Msg, then saveMsgLst merges
 * it into that session's MsgLst row. For SHOP, MEET and DATE sessions it also merges it into a
 * shared group row whose session id is the group type's id. Deleting a group row removes its child
 * rows and their messages, and deleting the last child removes the group row. Read methods attach
 * contact or shop profile columns to MsgLst rows as DbModel lists, and most methods catch
 * DbException and return whatever value they held when it was thrown, often null.
 */
package com.cydelin.android.ge.db;

import android.content.Context;
import android.database.Cursor;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.db.entity.CollectMessage;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.MFace;
import com.cydelin.android.ge.db.entity.MPhoneContact;
import com.cydelin.android.ge.db.entity.MShop;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.db.entity.MsgLst;
import com.cydelin.android.ge.entity.DeliveryAddress;
import com.cydelin.android.im.CommonUtils;
import com.cydelin.android.im.entity.MessageType;
import com.cydelin.android.im.entity.SessionType;
import com.cydelin.android.utils.CharacterParser;
import com.cydelin.android.utils.db.DbUtils;
import com.cydelin.android.utils.db.sqlite.DbModelSelector;
import com.cydelin.android.utils.db.sqlite.Selector;
import com.cydelin.android.utils.db.sqlite.WhereBuilder;
import com.cydelin.android.utils.db.table.DbModel;
import com.cydelin.android.utils.db.table.Table;
import com.cydelin.android.utils.exception.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The database directory is chosen once, at construction, from the user id returned at that
 * moment, so every query on an instance goes to that user's store.
 */
public class MDao {

    /**
     * Passed to DbUtils.create; the upgrade listener given in the constructor has an empty body,
     * so raising this number brings no schema change from this class.
     */
    private final static int DB_VERSION = 1;
    private final static String DB_NAME = "store";
    /**
     * Page size for message paging in queryMsgEachPage and queryMsgByTime, and also the cap on the
     * number of faces queryLatestFace returns.
     */
    public static final int MSG_PAGE_NUM = 20;
    public static final int FAVORITE_PAGE_NUM = 10;
    private  final Context context;
    private  final DbUtils db;

    public MDao(Context context) {
        this.context = context;
        // Context.getDir opens, creating it if needed, an app-private directory named after the
        // current user id, which keeps each user's store in a separate place.
        File dir = context.getDir(BaseApp.getInstance().getUserId_2(), Context.MODE_PRIVATE);
        db = DbUtils.create(context, dir.getAbsolutePath(), DB_NAME, DB_VERSION, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
            }
        });
        db.configDebug(false);
        // Lets the DbUtils handle run its operations inside transactions.
        db.configAllowTransaction(true);
    }

    /**
     * Calls Table.remove for six entity classes and then DbUtils.destroy; CollectMessage and
     * DeliveryAddress are not among the classes passed here.
     */
    public void clearDBCache() {
        Table.remove(db, MContact.class);
        Table.remove(db, MPhoneContact.class);
        Table.remove(db, MsgLst.class);
        Table.remove(db, Msg.class);
        Table.remove(db, MShop.class);
        Table.remove(db, MFace.class);
        DbUtils.destroy();
    }

    //*************************************************MFace***************************************************//
    public List<MFace> queryLatestFace() {
        List<MFace> mFaceList = null;
        try {
            // Returns at most MSG_PAGE_NUM faces, sorted by time with the descending flag,
            // starting from the first row; null if the query throws.
            mFaceList = db.findAll(Selector.from(MFace.class).orderBy("time", true).limit(MDao.MSG_PAGE_NUM).offset(0));
        } catch (DbException e) {
        }
        return mFaceList;

    }

    public void saveMFace(MFace mFace) {
        try {
            db.saveOrUpdate(mFace);
        } catch (DbException e) {
        }
    }

    //*************************************************Msg***************************************************//
    public long getLatelyMsgTime(String sessionId) {
        // Returns 0 both when the session has no messages and when the query fails, so callers
        // can't tell those cases apart.
        long msgTime = 0;
        try {
            // findFirst on a descending time sort yields the session's newest message.
            Msg msg = db.findFirst(Selector.from(Msg.class).where("sessionId", "=", sessionId).orderBy("time", true));
            if (msg != null)
                msgTime = msg.getTime();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return msgTime;
    }

    public Msg getLatelyMsg(String sessionId) {
        Msg msg = null;
        try {
            // Same query as getLatelyMsgTime, but returns the whole row, or null when the session
            // is empty or the query fails.
            msg = db.findFirst(Selector.from(Msg.class).where("sessionId", "=", sessionId).orderBy("time", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return msg;
    }

    public long getMsgNum(String sessionId) {
        long Num = 0;
        try {
            // Counts every message stored under this session id; 0 on failure.
            Num = db.count(Selector.from(Msg.class).where("sessionId", "=", sessionId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return Num;
    }

    public long getMsgByTimeNum(String sessionId, long time) {
        long Num = 0;
        try {
            // Counts the session's messages at or after time; the orderBy does not change a count.
            Num = db.count(Selector.from(Msg.class).where("time", ">=", time).and("sessionId", "=", sessionId).orderBy("time", true));
        } catch (DbException e) {
        }
        return Num;
    }

    public List<Msg> queryMsgEachPage(String sessionId, int position) {
        List<Msg> msgList = null;
        try {
            // position is a row offset, not a page index: position 40 returns rows 41 to 60 of the
            // session, newest first.
            WhereBuilder wb = WhereBuilder.b("sessionId", "=", sessionId);
            msgList = db.findAll(Selector.from(Msg.class).where(wb).orderBy("time", true).limit(MDao.MSG_PAGE_NUM).offset(position));
        } catch (DbException e) {
        }
        return msgList;
    }

    public List<Msg> queryAllSendingMsg() {
        List<Msg> msgList = null;
        try {
            // Selects rows whose isSend is 2 across all sessions, with no ordering.
            msgList = db.findAll(Selector.from(Msg.class).where("isSend", "=", 2));
        } catch (DbException e) {
        }
        return msgList;
    }

    public List<MsgLst> queryMsgByKeyWord(String keyword) {
        List<MsgLst> list = null;
        try {
           // 转义单引号，避免关键字破坏SQL语句
           String safeKeyword = keyword == null ? null : keyword.replace("'", "''");
           // Raw SQL is used so matches can be counted per session with GROUP BY; the keyword is
           // spliced in after the quote doubling above, while % and _ inside it still act as LIKE
           // wildcards.
           String sql = "SELECT sessionId,content,count(sessionId) as num,sessionType,time FROM msg  where msgType = '" + MessageType.TXT.getType() + "' and content like '%" + safeKeyword + "%' GROUP BY sessionId order by time desc";
           Cursor cursor =  db.execQuery(sql);
            // The list stays null when the query fails or returns no cursor, and is empty when the
            // cursor has no rows.
            if (cursor != null) {
                list = new ArrayList<MsgLst>();
                while (cursor.moveToNext()) {
                    MsgLst msglst = new MsgLst();
                    msglst.setSessionId(cursor.getString(cursor.getColumnIndex("sessionId")));
                    int count = cursor.getInt(cursor.getColumnIndex("num"));
                    // A session with several hits shows a summary instead of one message: 3
                    // matches give the text 3条相关聊天记录, while searchCount keeps the raw number.
                    if (count>1){
                        msglst.setContent(count+"条相关聊天记录");
                    }else {
                        msglst.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    }
                    msglst.setSearchCount(count);
                    msglst.setSessionTypeEnum(SessionType.newInstance(cursor.getInt(cursor.getColumnIndex("sessionType"))));
                    msglst.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    String sessionId = msglst.getSessionId();
                    List<DbModel> testProfileList = new ArrayList<DbModel>();
                    // Profile columns come from MContact for NORMAL sessions and MShop for SHOP
                    // sessions, both matched on code equal to the session id; other session types
                    // keep the empty list made above.
                    switch (msglst.getSessionTypeEnum()) {
                        case NORMAL:
                            testProfileList = db.findDbModelAll(DbModelSelector.from(MContact.class).select("nickName", "headIcon", "remarks").where("code", "=", sessionId));
                            break;
                        case SHOP:
                            testProfileList = db.findDbModelAll(DbModelSelector.from(MShop.class).select("shopName", "shopLogo").where("code", "=", sessionId));
                            break;

                    }
                    msglst.setMenberList(testProfileList);
                    list.add(msglst);
                }
                cursor.close();
            }
        } catch (DbException e) {
        }
        return list;
    }

    /**
     * Returns one MsgLst per matching text message in the given session, newest first, rather than
     * one per session as in the other overload.
     */
    public List<MsgLst> queryMsgByKeyWord(String sessionId, String keyword) {
        List<MsgLst> msgList = new ArrayList<MsgLst>();
        List<Msg> arrayMsg = new ArrayList<Msg>();
        try {
            arrayMsg = db.findAll(Selector.from(Msg.class)
                    .where("sessionId", "=", sessionId)
                    .and("msgType", "=", MessageType.TXT.getType())
                    .and("content", "LIKE", "%" + keyword + "%")
                    .orderBy("time", true));
            if (arrayMsg != null) {
                msgList = new ArrayList<MsgLst>();
                for (int i = 0; i < arrayMsg.size(); i++) {
                    MsgLst ml = null;
                    // ml is null, so msg2MsgLst builds a fresh MsgLst for each hit, and isRead
                    // true skips the unread increment, leaving unReadNum at its default.
                    ml = msg2MsgLst(arrayMsg.get(i), ml, true);
                    msgList.add(ml);
                }
            }


            if (msgList != null) {
                for (int i = 0; i < msgList.size(); i++) {
                    List<DbModel> testProfileList = new ArrayList<DbModel>();
                    MsgLst msgLst = msgList.get(i);
                    // Unlike the all-sessions search, the profile is looked up by the sender's
                    // fromId, so each hit carries the details of whoever wrote it.
                    switch (msgLst.getSessionTypeEnum()) {
                        case NORMAL:
                            testProfileList = db.findDbModelAll(DbModelSelector.from(MContact.class).select("nickName", "headIcon", "remarks").where("code", "=", msgList.get(i).getFromId()));
                            break;
                        case SHOP:
                            testProfileList = db.findDbModelAll(DbModelSelector.from(MShop.class).select("shopName", "shopLogo").where("code", "=", msgList.get(i).getFromId()));
                            break;

                    }
                    msgList.get(i).setMenberList(testProfileList);
                }
            }

        } catch (DbException e) {

        }
        return msgList;
    }

    public List<Msg> queryMsgByTime(String sessionId, long timeInMillis, long msgNum) {
        List<Msg> msgList = new ArrayList<Msg>();
        try {
            // With fewer than MSG_PAGE_NUM messages, msgNum 5 say, the newest 20 rows hold the
            // whole session and timeInMillis is ignored; from 20 on, msgNum 35 say, every message
            // at or after timeInMillis is loaded with no limit.
            if (msgNum < MDao.MSG_PAGE_NUM) {
                msgList = db.findAll(Selector.from(Msg.class).where("sessionId", "=", sessionId).orderBy("time", true).limit(MDao.MSG_PAGE_NUM));
            } else {
                msgList = db.findAll(Selector.from(Msg.class).where("time", ">=", timeInMillis).and("sessionId", "=", sessionId).orderBy("time", true));
            }
        } catch (DbException e) {
        }
        return msgList;
    }

    public List<Msg> queryMsgByUnReadNum(String sessionId, int unReadNum) {
        List<Msg> msgList = new ArrayList<Msg>();
        try {
            // Loads the newest unReadNum messages of the session, so the count of unread items
            // decides how many rows come back.
            msgList = db.findAll(Selector.from(Msg.class).where("sessionId", "=", sessionId).orderBy("time", true).limit(unReadNum));
        } catch (DbException e) {
        }
        return msgList;
    }

    public Msg findMsgMeetByUid(String uid) {
        Msg msg = null;
        try {
            // Looks for a MEET_HI_S message in the session whose id equals uid.
            msg = db.findFirst(Selector.from(Msg.class)
                    .where("msgType", "=", MessageType.MEET_HI_S.getType())
                    .and("sessionId", "=", uid));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return msg;
    }

    public Msg findMsg(String msgId) {
        Msg msg = null;
        try {
            msg = db.findFirst(Selector.from(Msg.class)
                    .where("msgId", "=", msgId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return msg;
    }

    public List<Msg> queryMsgMeet() {
        List<Msg> msgList = new ArrayList<Msg>();
        try {
            // Every MEET_HI_S message across all sessions, newest first.
            msgList = db.findAll(Selector.from(Msg.class)
                    .where("msgType", "=", MessageType.MEET_HI_S.getType())
                    .orderBy("time", true));
        } catch (DbException e) {
        }
        return msgList;
    }

    public List<Msg> queryMsgDate() {
        List<Msg> msgList = new ArrayList<Msg>();
        try {
            // Filters on sessionType rather than sessionId, so it collects messages from every
            // DATE session.
            msgList = db.findAll(Selector.from(Msg.class)
                    .where("sessionType", "=", SessionType.DATE.getType())
                    .orderBy("time", true));
        } catch (DbException e) {
        }
        return msgList;
    }

    /**
     * Removes only Msg rows; the session's MsgLst row stays, and deleteMsgLst is the path that
     * removes both.
     */
    public void deleteSessionMsg(String sessionId) {
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("sessionId", "=", sessionId);
            db.delete(Msg.class, whereBuilder);
        } catch (DbException e) {
        }
    }

    /**
     * Deletes the messages of every session of the given type at once; deleteMsgLst uses this when
     * a group row is removed.
     */
    public void deleteSessionTypeMsg(int sessionType) {
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("sessionType", "=", sessionType);
            db.delete(Msg.class, whereBuilder);
        } catch (DbException e) {
        }
    }

    public void deleteMsg(Msg msg) {
        try {
            db.delete(msg);
        } catch (DbException e) {

        }
    }

    /**
     * The false flag sorts oldest first, the reverse of the other message queries.
     */
    public List<Msg> queryOrderMsg(String sessionId) {
        List<Msg> msgList = null;
        try {
            msgList = db.findAll(Selector.from(Msg.class).where("sessionId", "=", sessionId).orderBy("time", false));
        } catch (DbException e) {
        }
        return msgList;
    }

    /**
     * Stores the message and then folds it into the session summary; if the first save throws, the
     * summary update is skipped.
     */
    public void saveMsg(Msg msg, boolean isRead) {
        try {
            db.saveOrUpdate(msg);
            saveMsgLst(msg, isRead);
        } catch (DbException e) {
        }
    }

    //*************************************************MsgLst***************************************************//
    public List<MsgLst> queryMsgLst() {
        List<MsgLst> msgLstList = null;
        try {
            // Only these six session types appear in the main list; individual SHOP, MEET and DATE
            // sessions are left out and show up through their group rows, which saveMsgLst keeps
            // current.
            WhereBuilder wb = WhereBuilder.b("sessionType", "=", SessionType.NORMAL.getType())
                    .or("sessionType", "=", SessionType.GROUP.getType())
                    .or("sessionType", "=", SessionType.SHOP_GROUP.getType())
                    .or("sessionType", "=", SessionType.DATE_GROUP.getType())
                    .or("sessionType", "=", SessionType.MEET_GROUP.getType())
                    .or("sessionType", "=", SessionType.YUEGUANG.getType());
            // Pinned rows come first by topFlag, then newest time within each group.
            msgLstList = db.findAll(Selector.from(MsgLst.class).where(wb).orderBy("topFlag", true).orderBy("time", true));
            if (msgLstList != null) {
                for (int i = 0; i < msgLstList.size(); i++) {
                    String sessionId = msgLstList.get(i).getSessionId();

                    // Profiles come from MContact by code for every row, including group rows,
                    // whose session ids do not match any contact code.
                    List<DbModel> testProfileList = db.findDbModelAll(DbModelSelector.from(MContact.class).select("nickName", "headIcon", "remarks", "receiveFlag", "userName").where("code", "=", sessionId));
                    msgLstList.get(i).setMenberList(testProfileList);
                }
            }

        } catch (DbException e) {
        }
        return msgLstList;
    }

    public List<MsgLst> queryMsgLstByKeyword(String keyword) {
        List<MsgLst> searchList = new ArrayList<MsgLst>();
        try {
            // Reads every summary row of every session type, unlike queryMsgLst.
            List<MsgLst> msgLstList = db.findAll(Selector.from(MsgLst.class).orderBy("time", true));
            for (int i = 0; i < msgLstList.size(); i++) {
                MsgLst msglst = msgLstList.get(i);
                String sessionId = msglst.getSessionId();

                List<DbModel> testProfileList = db.findDbModelAll(DbModelSelector.from(MContact.class).select("nickName", "headIcon", "remarks").where("code", "=", sessionId));
                msglst.setMenberList(testProfileList);
                DbModel dbModel = testProfileList.isEmpty() ? null : testProfileList.get(0);
                if (dbModel != null) {
                    String remarks = dbModel.getString("remarks");
                    String nickName = dbModel.getString("nickName");
                    // Matching is a case-sensitive substring test on remarks or nickName, not on
                    // the pinyin columns; sessions without a contact row never match, and each
                    // match keeps its profile list attached.
                    if ((remarks != null && remarks.contains(keyword)) || (nickName != null && nickName.contains(keyword))) {
                        searchList.add(msgLstList.get(i));
                    }
                }
            }
        } catch (DbException e) {
        }
        return searchList;
    }

    /**
     * Sets unread to 0 on every MEET row and the MEET_GROUP row, saving each one, and returns the
     * updated rows.
     */
    public List<MsgLst> setMsgLstMeetAllRead() {
        List<MsgLst> msgLstList = null;
        try {
            msgLstList = db.findAll(Selector.from(MsgLst.class).where("sessionType", "=", SessionType.MEET.getType()).
                    or("sessionType", "=", SessionType.MEET_GROUP.getType()));
            for (int i = 0; i < msgLstList.size(); i++) {
                MsgLst msgLst = msgLstList.get(i);
                msgLst.setUnReadNum(0);
                saveMsgLst(msgLst);
            }
        } catch (DbException e) {
        }
        return msgLstList;
    }

    /**
     * Same as setMsgLstMeetAllRead, for DATE rows and the DATE_GROUP row.
     */
    public List<MsgLst> setMsgLstDateAllRead() {
        List<MsgLst> msgLstList = null;
        try {
            msgLstList = db.findAll(Selector.from(MsgLst.class).where("sessionType", "=", SessionType.DATE.getType()).
                    or("sessionType", "=", SessionType.DATE_GROUP.getType()));
            for (int i = 0; i < msgLstList.size(); i++) {
                MsgLst msgLst = msgLstList.get(i);
                msgLst.setUnReadNum(0);
                saveMsgLst(msgLst);
            }
        } catch (DbException e) {
        }
        return msgLstList;
    }

    public List<MsgLst> queryMsgLstShop() {
        List<MsgLst> msgLstList = null;
        try {
            // Shop session rows, newest first.
            msgLstList = db.findAll(Selector.from(MsgLst.class).orderBy("time", true).
                    where("sessionType", "=", SessionType.SHOP.getType()));
            for (int i = 0; i < msgLstList.size(); i++) {
                String sessionId = msgLstList.get(i).getSessionId();
                // Shop profiles are matched on dealerRefrenceId, the value deleteMShop uses as a
                // shop's session id, rather than on code as in queryMsgByKeyWord.
                List<DbModel> testProfileList = db.findDbModelAll(DbModelSelector.from(MShop.class).select("shopName", "shopLogo").where("dealerRefrenceId", "=", sessionId));
                msgLstList.get(i).setMenberList(testProfileList);
            }
        } catch (DbException e) {
        }
        return msgLstList;
    }

    public MsgLst findMsgLstBySessionId(String sessionId) {
        MsgLst msgLst = null;
        try {
            // Returns the summary row with MContact profile columns attached, or null when no row
            // exists or the query fails.
            msgLst = db.findFirst(Selector.from(MsgLst.class).where("sessionId", "=", sessionId));
            if (msgLst != null) {
                List<DbModel> testProfileList = db.findDbModelAll(DbModelSelector.from(MContact.class).select("nickName", "headIcon", "remarks").where("code", "=", sessionId));
                msgLst.setMenberList(testProfileList);
            }
        } catch (DbException e) {
        }
        return msgLst;
    }

    /**
     * Subtracts the child session's unread count from the group row found by sessionId and clamps
     * at zero: group 7 with child 3 gives 4, and group 2 with child 5 gives 0. The child must
     * still carry its old count when this runs.
     */
    public void changeMsgLstGroupUnReadNum(MsgLst msgLst, String sessionId) {
        try {
            MsgLst msgLstGroup = db.findFirst(Selector.from(MsgLst.class).
                    where("sessionId", "=", sessionId));
            if (msgLstGroup != null) {
                int unReadNum = msgLstGroup.getUnReadNum();
                unReadNum = unReadNum - msgLst.getUnReadNum();
                if (unReadNum > 0) {
                    msgLstGroup.setUnReadNum(unReadNum);
                } else {
                    msgLstGroup.setUnReadNum(0);
                }
                // Nothing is written when no group row exists.
                db.saveOrUpdate(msgLstGroup);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteMsgLstBySessionId(String sessionId) {
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("sessionId", "=", sessionId);
            db.delete(MsgLst.class, whereBuilder);
        } catch (DbException e) {
        }
    }

    public void deleteMsgLstBySessionType(int sessionType) {
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("sessionType", "=", sessionType);
            db.delete(MsgLst.class, whereBuilder);
        } catch (DbException e) {
        }
    }

    /**
     * Deleting this summary row first matters for the child cases below: their findFirst checks
     * then see only the remaining rows of that type.
     */
    public void deleteMsgLst(MsgLst msgLstParam) {
        try {
            String sessionId = msgLstParam.getSessionId();
            deleteMsgLstBySessionId(sessionId);
            switch (msgLstParam.getSessionTypeEnum()) {
                // A group row takes all its child summary rows and all their messages with it.
                case SHOP_GROUP:
                    deleteMsgLstBySessionType(SessionType.SHOP.getType());
                    deleteSessionTypeMsg(SessionType.SHOP.getType());
                    break;
                case SHOP:
                    // When the deleted shop session was the last SHOP row, the group row is
                    // removed too; the orderBy does not affect this existence check.
                    MsgLst msgLstSys = db.findFirst(Selector.from(MsgLst.class).orderBy("time", true).
                            where("sessionType", "=", SessionType.SHOP.getType()));
                    if (msgLstSys == null) {
                        deleteMsgLstBySessionId(SessionType.SHOP_GROUP.getId());
                    }
                    deleteSessionMsg(sessionId);
                    break;
                case MEET_GROUP:
                    deleteMsgLstBySessionType(SessionType.MEET.getType());
                    deleteSessionTypeMsg(SessionType.MEET.getType());
                    break;
                // Same pattern as SHOP: the MEET_GROUP row goes once no MEET row is left.
                case MEET:
                    MsgLst msgLstMeet = db.findFirst(Selector.from(MsgLst.class).orderBy("time", true).
                            where("sessionType", "=", SessionType.MEET.getType()));
                    if (msgLstMeet == null) {
                        deleteMsgLstBySessionId(SessionType.MEET_GROUP.getId());
                    }
                    deleteSessionMsg(sessionId);
                    break;
                case DATE_GROUP:
                    deleteMsgLstBySessionType(SessionType.DATE.getType());
                    deleteSessionTypeMsg(SessionType.DATE.getType());
                    break;
                case DATE:
                    MsgLst msgLstDate = db.findFirst(Selector.from(MsgLst.class).orderBy("time", true).
                            where("sessionType", "=", SessionType.DATE.getType()));
                    if (msgLstDate == null) {
                        deleteMsgLstBySessionId(SessionType.DATE_GROUP.getId());
                    }
                    deleteSessionMsg(sessionId);
                    break;
                // Other types, such as NORMAL, have no group row and only lose their own messages.
                default:
                    deleteSessionMsg(sessionId);
                    break;
            }
        } catch (DbException e) {
        }
    }

    public void saveMsgLst(Msg msg, boolean isRead) {
        try {
            // Reads the session's existing row so the unread count and flags it holds carry
            // through the merge in msg2MsgLst; a new row is built when there is none.
            MsgLst msgLstparam = db.findFirst(Selector.from(MsgLst.class).where("sessionId", "=", msg.getSessionId()));
            MsgLst msgLst = msg2MsgLst(msg, msgLstparam, isRead);
            // The child row is saved before the group update, so the unread sum in
            // msgLst2MsgLstGroup already counts this message.
            db.saveOrUpdate(msgLst);
            // Each of SHOP, MEET and DATE mirrors into one shared group row, created on first use
            // with the group type's id as its session id; other types have no group row.
            switch (msgLst.getSessionTypeEnum()) {
                case SHOP:
                    MsgLst msgLstSys = db.findFirst(Selector.from(MsgLst.class).where("sessionId", "=", SessionType.SHOP_GROUP.getId()));
                    if (msgLstSys == null) {
                        msgLstSys = new MsgLst();
                        msgLstSys.setSessionId(SessionType.SHOP_GROUP.getId());
                        msgLstSys.setSessionTypeEnum(SessionType.SHOP_GROUP);
                    }
                    db.saveOrUpdate(msgLst2MsgLstGroup(msgLst, msgLstSys, isRead));
                    break;
                case MEET:
                    MsgLst msgLstMeet = db.findFirst(Selector.from(MsgLst.class).where("sessionId", "=", SessionType.MEET_GROUP.getId()));
                    if (msgLstMeet == null) {
                        msgLstMeet = new MsgLst();
                        msgLstMeet.setSessionId(SessionType.MEET_GROUP.getId());
                        msgLstMeet.setSessionTypeEnum(SessionType.MEET_GROUP);
                    }
                    db.saveOrUpdate(msgLst2MsgLstGroup(msgLst, msgLstMeet, isRead));
                    break;
                case DATE:
                    MsgLst msgLstDate = db.findFirst(Selector.from(MsgLst.class).where("sessionId", "=", SessionType.DATE_GROUP.getId()));
                    if (msgLstDate == null) {
                        msgLstDate = new MsgLst();
                        msgLstDate.setSessionId(SessionType.DATE_GROUP.getId());
                        msgLstDate.setSessionTypeEnum(SessionType.DATE_GROUP);
                    }
                    db.saveOrUpdate(msgLst2MsgLstGroup(msgLst, msgLstDate, isRead));
                    break;
                default:
                    break;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * When msgLst is a stored row, fields not set here, such as topFlag and notifyFlag, keep their
     * stored values; each unread message adds one, so 2 becomes 3.
     */
    public MsgLst msg2MsgLst(Msg msg, MsgLst msgLst, boolean isRead) {
        if (msgLst == null) {
            msgLst = new MsgLst();
        }
        msgLst.setMsgId(msg.getMsgId());
        msgLst.setSessionId(msg.getSessionId());
        msgLst.setFromId(msg.getFromId());
        msgLst.setSessionTypeEnum(msg.getSessionTypeEnum());
        msgLst.setTime(msg.getTime());
        msgLst.setFromType(msg.getFromType());
        msgLst.setIsSend(msg.getIsSend());
        if (!isRead) {
            msgLst.setUnReadNum(msgLst.getUnReadNum() + 1);
        }
        // The list preview text is whatever digest CommonUtils.getMessageDigest builds from the
        // message.
        msgLst.setContent(CommonUtils.getMessageDigest(msg));
        return msgLst;
    }

    /**
     * Copies the latest message fields onto the group row, including the child's topFlag and
     * notifyFlag, so the group takes on the last-written child's flags.
     */
    public MsgLst msgLst2MsgLstGroup(MsgLst msgLst, MsgLst msgLstGroup, boolean isRead) {
        msgLstGroup.setMsgId(msgLst.getMsgId());
        msgLstGroup.setFromId(msgLst.getFromId());
        msgLstGroup.setTime(msgLst.getTime());
        msgLstGroup.setFromType(msgLst.getFromType());
        msgLstGroup.setIsSend(msgLst.getIsSend());
        msgLstGroup.setNotifyFlag(msgLst.getNotifyFlag());
        msgLstGroup.setTopFlag(msgLst.getTopFlag());
        msgLstGroup.setContent(msgLst.getContent());
        if (!isRead) {
            // A group at zero just takes the child's count, 1 for a first unread message.
            // Otherwise the count is rebuilt as the sum over every row of the child's session type
            // with unread above zero: children at 2 and 3 give 5. Group rows carry their group
            // type, so they stay out of that sum.
            if (msgLstGroup.getUnReadNum() == 0) {
                msgLstGroup.setUnReadNum(msgLst.getUnReadNum());
            } else {
                try {
                    List<MsgLst> list = db.findAll(Selector.from(MsgLst.class).where("sessionType", "=", msgLst.getSessionTypeEnum().getType()).and("unReadNum", ">", 0));
                    int unReadNum = 0;
                    for (int i = 0; i < list.size(); i++) {
                        unReadNum += list.get(i).getUnReadNum();
                    }
                    msgLstGroup.setUnReadNum(unReadNum);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

        }
        return msgLstGroup;
    }

    /**
     * Saves the row as is, without touching any group row; callers that change unread counts call
     * this once per row.
     */
    public void saveMsgLst(MsgLst msgLst) {
        try {
            db.saveOrUpdate(msgLst);
        } catch (DbException e) {
        }
    }

    //*************************************************MContact***************************************************//
    public List<MContact> queryAllAddedMContact() {
        List<MContact> msgList = null;
        try {
            // Contacts with friendFlag 1 and receiveFlag 0, minus the current user, sorted by
            // starFlag with the descending flag.
            msgList = db.findAll(Selector.from(MContact.class).where("uid", "!=", BaseApp.getInstance().getUserId_2()).and("friendFlag", "=", 1).and("receiveFlag", "=", 0).orderBy("starFlag", true));
        } catch (DbException e) {
        }
        return msgList;
    }

    public List<MContact> queryAllAddedMContactExceptMe() {
        List<MContact> msgList = null;
        try {
            // Same rows as queryAllAddedMContact; != and <> compare the same way in SQLite.
            msgList = db.findAll(Selector.from(MContact.class).where("friendFlag", "=", 1).and("receiveFlag", "=", 0).and("uid", "<>", BaseApp.getInstance().getUserId_2()).orderBy("starFlag", true));
        } catch (DbException e) {
        }
        return msgList;
    }

    /**
     * 查询所有粉丝和好友
     */
    public List<MContact> queryAllFriendsAndFans() {
        List<MContact> msgList = null;
        try {
            // Fans or friends, with receiveFlag 0 and the current user left out.
            WhereBuilder wb = WhereBuilder.b("fans", "=", 1).or("friendFlag", "=", 1);
            msgList = db.findAll(Selector.from(MContact.class).where(wb).and("receiveFlag", "=", 0).and("uid", "<>", BaseApp.getInstance().getUserId_2()));
        } catch (DbException e) {

        }
        return msgList;
    }

    /**
     * 查询所有粉丝
     */
    public List<MContact> queryAllFans() {
        List<MContact> msgList = null;
        try {
            msgList = db.findAll(Selector.from(MContact.class).where("fans", "=", 1).
                    and("receiveFlag", "=", 0).and("uid", "<>", BaseApp.getInstance().getUserId_2()));
        } catch (DbException e) {
        }
        return msgList;
    }

    /**
     * 查询所有黑名单联系人
     */
    public List<MContact> queryAllMContactBlackList() {
        List<MContact> msgList = null;
        try {
            // receiveFlag 1 is what separates these rows from the added-contact lists, which all
            // require 0.
            msgList = db.findAll(Selector.from(MContact.class).
                    where("friendFlag", "=", 1).
                    and("receiveFlag", "=", 1).
                    orderBy("starFlag", true));
        } catch (DbException e) {

        }
        return msgList;
    }

    public List<MContact> queryAddedMContactByKeyword(String keyword) {
        List<MContact> newAddMContactList = null;
        try {
            // Matches the pinyin columns that saveMContact fills, so the keyword is compared with
            // spellings of the display name, not the name itself; % or _ in the keyword act as
            // LIKE wildcards.
            WhereBuilder wb = WhereBuilder.b("fullSpelling", "LIKE", "%" + keyword + "%");
            wb.or("shortSpelling", "LIKE", "%" + keyword + "%");
            newAddMContactList = db.findAll(Selector.from(MContact.class).where("friendFlag", "=", 1).and("receiveFlag", "=", 0).and(wb).orderBy("starFlag", true));
        } catch (DbException e) {

        }
        return newAddMContactList;
    }

    /**
     * 根据拼音进行模糊筛选查询
     */
    public List<MContact> queryAddedMContactAndFansByKeyword(final String keyword) {
        List<MContact> mContactbookList = null;
        try {
            WhereBuilder wb = WhereBuilder.b("fullSpelling", "LIKE", "%" + keyword + "%");
            wb.or("shortSpelling", "LIKE", "%" + keyword + "%");
            WhereBuilder wb1 = WhereBuilder.b("friendFlag", "=", 1).or("fans", "=", 1);// 添加好友以及粉丝都全部查询出来
            // receiveFlag 0 keeps out the rows queryAllMContactBlackList returns.
            mContactbookList = db.findAll(Selector.from(MContact.class).where("receiveFlag", "=", 0).and(wb1).and(wb).orderBy("starFlag", true));
        } catch (DbException e) {
        }
        return mContactbookList;
    }

    public MContact findMContactByAccount(String mobile) {
        MContact mContact = null;
        try {
            // Looks the contact up by userName rather than by code or id.
            mContact = db.findFirst(Selector.from(MContact.class).where("userName", "=", mobile));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return mContact;
    }

    public MContact findMContactByCode(String code) {
        MContact mContact = null;
        try {
            // Removes the MEET and DATE session id prefixes wherever they occur, so a session id
            // built as prefix plus code, as in deleteMContact, maps back to the plain code; a
            // plain code passes through unchanged.
            mContact = db.findFirst(Selector.from(MContact.class).where("code", "=", code.replace(SessionType.MEET.getId(), "").replace(SessionType.DATE.getId(), "")));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return mContact;
    }

    public MContact findMContactByUid(String uid) {
        MContact mContact = null;
        try {
            // Primary-key lookup through findById, unlike findMContactByCode, which matches the
            // code column.
            mContact = db.findById(MContact.class, uid);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return mContact;
    }

    public MContact findMe() {
        MContact mContact = null;
        try {
            // The current user's own contact row, keyed by the same id that names the database
            // directory.
            mContact = db.findById(MContact.class, BaseApp.getInstance().getUserId_2());
        } catch (DbException e) {
            e.printStackTrace();
        }
        return mContact;
    }

    /**
     * 删除联系人及其相关会话和消息
     */
    public void deleteMContact(MContact mContact) {
        try {
            // After the contact row goes, up to three sessions are looked up: the plain code and
            // the code with the MEET or DATE prefix. Each one found goes through deleteMsgLst,
            // which also removes an emptied group row.
            db.delete(mContact);
            MsgLst msgLst = findMsgLstBySessionId(mContact.getCode());
            if (msgLst != null)
                deleteMsgLst(msgLst);
            msgLst = findMsgLstBySessionId(SessionType.MEET.getId() + mContact.getCode());
            if (msgLst != null)
                deleteMsgLst(msgLst);
            msgLst = findMsgLstBySessionId(SessionType.DATE.getId() + mContact.getCode());
            if (msgLst != null)
                deleteMsgLst(msgLst);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveMContact(MContact mContact) {
        try {
            // The spellings are derived from the name AppUtil.getName picks from remarks, nickName
            // and userName, so a changed remark changes what keyword searches match only after the
            // next save.
            String name = AppUtil.getName(mContact.getRemarks(), mContact.getNickName(), mContact.getUserName());
            mContact.setFullSpelling(CharacterParser.getFullSpelling(name));
            mContact.setShortSpelling(CharacterParser.getShortSpelling(name));
            db.saveOrUpdate(mContact);
        } catch (DbException e) {
        }
    }

    //*************************************************MShop***************************************************//
    public List<MShop> queryAllMShop() {
        List<MShop> msgList = null;
        try {
            // Shops whose userCode differs from the current user's, sorted by dealerRefrenceId.
            msgList = db.findAll(Selector.from(MShop.class).where("userCode", "!=", BaseApp.getInstance().getUserCode()).orderBy("dealerRefrenceId"));
        } catch (DbException e) {

        }return msgList;
    }



    public List<MShop> queryMShopByKeyword(String keyword) {
        List<MShop> newAddMShopList = null;
        try {
            WhereBuilder wb = WhereBuilder.b("fullSpelling", "LIKE", "%" + keyword + "%");
            wb.or("shortSpelling", "LIKE", "%" + keyword + "%");
            // Pinyin match with no other filter, so the current user's own shops are included.
            newAddMShopList = db.findAll(Selector.from(MShop.class).where(wb));
        } catch (DbException e) {

        }
        return newAddMShopList;
    }

    public MShop findMShop(String uid) {
        MShop mShop = null;
        try {
            mShop = db.findById(MShop.class, uid);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // attention is set to 1 only on the returned object; nothing is written back to the table.
        if (mShop != null) {
            mShop.setAttention(1);
        }
        return mShop;
    }

    /**
     * 根据wshopId查找该对象
     */
    public MShop findMShopByWShopId(String wshopId) {
        MShop mShop = null;
        try {
            // Matches on the dealerRefrenceId column, not the primary key used by findMShop.
            mShop = db.findFirst(Selector.from(MShop.class).where("dealerRefrenceId", "=", wshopId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (mShop != null) {
            mShop.setAttention(1);
        }
        return mShop;
    }

    public void deleteMShop(MShop mShop) {
        try {
            db.delete(mShop);
            // A shop's conversation is stored under its dealerRefrenceId, so that is the session
            // id removed here.
            MsgLst msgLst = findMsgLstBySessionId(mShop.getDealerRefrenceId());
            if (msgLst != null) {
                deleteMsgLst(msgLst);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveMShop(MShop mShop) {
        try {
            // Remarks are passed as null, so the display name comes from shopName or userCode.
            String name = AppUtil.getName(null, mShop.getShopName(), mShop.getUserCode());
            mShop.setFullSpelling(CharacterParser.getFullSpelling(name));
            mShop.setShortSpelling(CharacterParser.getShortSpelling(name));
            db.saveOrUpdate(mShop);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找系统消息中是否有该用户
     *
     * @param uid
     */
    public Msg findSystemMsgByUid(String uid) {
        Msg msg = null;
        try {
            // Matches on sessionId equal to uid, not on the system session id that
            // queryAllSystemMsg reads.
            msg = db.findFirst(Selector.from(Msg.class)
                    .where("msgType", "=", MessageType.FRIENDS_REQUEST.getType())
                    .and("sessionId", "=", uid));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return msg;
    }

    public List<Msg> queryAllSystemMsg() {
        List<Msg> msgList = new ArrayList<Msg>();
        try {
            // System messages oldest first.
            msgList = db.findAll(Selector.from(Msg.class).where("sessionId", "=", SessionType.SYSTEM.getId()).orderBy("time", false));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return msgList;
    }

    public void deleteSystemMsg(Msg msg) {
        // Same as deleteMsg: the system summary row and its unread count are not adjusted.
        deleteMsg(msg);
    }

    public void updateSystemMsgRead() {
        // Zeroes the system session's unread count; does nothing when that row doesn't exist.
        MsgLst msgLst = findMsgLstBySessionId(SessionType.SYSTEM.getId());
        if (msgLst != null) {
            msgLst.setUnReadNum(0);
            saveMsgLst(msgLst);
        }
    }

    public void updateSystemMsg(Msg msg) {
        try {
            // Saves only the message, without the summary update that saveMsg performs.
            db.saveOrUpdate(msg);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public int getSysmtemUnReadNum() {
        int unReadNum = 0;
        // 0 when no system summary row exists or its lookup fails.
        MsgLst msgLst = findMsgLstBySessionId(SessionType.SYSTEM.getId());
        if (msgLst != null)
            unReadNum = msgLst.getUnReadNum();
        return unReadNum;
    }

    public Msg findlatelySysMsg() {
        Msg msg = null;
        try {
            // Newest system message, or null.
            msg = db.findFirst(Selector.from(Msg.class).where("sessionId", "=", SessionType.SYSTEM.getId()).orderBy("time", true));
        } catch (DbException e) {
        }
        return msg;
    }

    public void deleteCollectMessage(String refrenceId) {
        try {
            // Deletes every collected message with this refrenceId, not just one.
            WhereBuilder whereBuilder = WhereBuilder.b("refrenceId", "=", refrenceId);
            db.delete(CollectMessage.class, whereBuilder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveCollectMessage(CollectMessage collectMessage) {
        try {
            db.saveOrUpdate(collectMessage);
        } catch (DbException e) {
        }
    }

    public CollectMessage findCollectMessage(String msgId) {
        CollectMessage collectMessage = null;
        try {
            collectMessage = db.findFirst(Selector.from(CollectMessage.class).where("msgId", "=", msgId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return collectMessage;
    }

    public List<DeliveryAddress> queryAllDeliveryAddress() {
        List<DeliveryAddress> deliveryAddressList = new ArrayList<DeliveryAddress>();
        try {
            // Default address first, then by updateTime with the descending flag.
            deliveryAddressList = db.findAll(Selector.from(DeliveryAddress.class).orderBy("isDefault", true).orderBy("updateTime", true));
        } catch (DbException e) {
        }
        return deliveryAddressList;
    }


    public DeliveryAddress findDefaultDeliveryAddress() {
        DeliveryAddress deliveryAddress = null;
        try {
            // With several rows flagged default, SQL leaves unspecified which one findFirst
            // returns.
            deliveryAddress = db.findFirst(Selector.from(DeliveryAddress.class).where("isDefault", "=", true));
        } catch (DbException e) {
        }
        return deliveryAddress;
    }

    public DeliveryAddress findRecentDeliveryAddress() {
        DeliveryAddress deliveryAddress = null;
        try {
            // The address with the latest updateTime under the descending flag.
            deliveryAddress = db.findFirst(Selector.from(DeliveryAddress.class).orderBy("updateTime", true));
        } catch (DbException e) {
        }
        return deliveryAddress;
    }

    public void deleteDeliveryAddress(DeliveryAddress deliveryAddress) {
        try {
            db.delete(deliveryAddress);
        } catch (DbException e1) {
        }
    }

    public void saveDeliveryAddress(DeliveryAddress deliveryAddress) {
        try {
            // Clearing every stored default first leaves the saved address as the only default
            // when it is flagged; a failure while clearing is caught inside updateDefaultAddress
            // and the save still runs.
            if (deliveryAddress.isDefault) {
                updateDefaultAddress();
            }
            db.saveOrUpdate(deliveryAddress);
        } catch (DbException e) {
        }
    }

    /**
     * Saves each item without touching other rows' default flags; a DbException stops the loop,
     * leaving earlier items saved and later ones not.
     */
    public void saveDeliveryAddress(ArrayList<DeliveryAddress> deliveryAddressList) {
        try {
            for (DeliveryAddress deliveryAddress : deliveryAddressList) {
                db.saveOrUpdate(deliveryAddress);
            }
        } catch (DbException e) {
        }
    }

    public void updateDefaultAddress() {
        try {
            // Rewrites every stored address with isDefault false, one save per row.
            List<DeliveryAddress> deliveryAddressList = queryAllDeliveryAddress();
            if (deliveryAddressList != null && deliveryAddressList.size() > 0) {
                for (DeliveryAddress da : deliveryAddressList) {
                    da.isDefault = false;
                    db.saveOrUpdate(da);
                }
            }
        } catch (DbException e) {
        }
    }

    public long getDeliveryAddressNum() {
        long Num = 0;
        try {
            // Counts every stored address; 0 on failure.
            Num = db.count(Selector.from(DeliveryAddress.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return Num;
    }


}
