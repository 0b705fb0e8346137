/*
 * Stores the phone's contacts in a SQLite database named phonecontact, inside an app-private
 * directory named by getUserId_2(), so each user id gets its own database. Saving a contact also
 * stores full and short spellings of its display name. The keyword search matches against those
 * spellings and the mobile number. The query, delete and save methods catch DbException, print it,
 * and return null or do nothing.
 */
package com.cydelin.android.ge.db;

import android.content.Context;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.db.entity.MPhoneContact;
import com.cydelin.android.utils.CharacterParser;
import com.cydelin.android.utils.db.DbUtils;
import com.cydelin.android.utils.db.sqlite.Selector;
import com.cydelin.android.utils.db.sqlite.WhereBuilder;
import com.cydelin.android.utils.db.table.Table;
import com.cydelin.android.utils.exception.DbException;

import java.io.File;
import java.util.List;

/**手机联系人表
 */
public class MPhoneContactDao {

	// 数据库名称
	private static final String DB_NAME = "phonecontact";
	// 数据库版本
	private static final int DB_VERSION = 1;

	private final DbUtils db;

	public MPhoneContactDao(Context context) {
		File dbDir = context.getDir(BaseApp.getInstance().getUserId_2(), Context.MODE_PRIVATE);
		db = DbUtils.create(context, dbDir.getAbsolutePath(), DB_NAME);
		db.configDebug(false);
	}

	public void clearDBCache() {
		// Table info for MPhoneContact is dropped while db is still usable, and only then is
		// DbUtils.destroy() called.
		Table.remove(db, MPhoneContact.class);
		DbUtils.destroy();
	}

	public List<MPhoneContact> queryMPhoneContactByKeyword(String keyword) {
		// A DbException is logged and null is returned. Callers must treat null as "no result".
		List<MPhoneContact> result = null;
		try {
			// A row matches when the keyword appears anywhere in fullSpelling, shortSpelling or
			// mobile; for example, keyword 138 matches mobile 13800000000. Results are ordered by
			// telState.
			WhereBuilder b = WhereBuilder.b("fullSpelling", "LIKE", "%" + keyword + "%").or("shortSpelling", "LIKE", "%" + keyword + "%").or("mobile", "LIKE", "%" + keyword + "%");
			result = db.findAll(Selector.from(MPhoneContact.class).where(b).orderBy("telState", false));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 查询所有手机联系人
	 */
	public List<MPhoneContact> queryAllMPhoneContact() {
		List<MPhoneContact> result = null;
		try {
			result = db.findAll(Selector.from(MPhoneContact.class).orderBy("telState", false));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Looks up by primary key and returns null when no row matches or the query fails.
	 */
	public MPhoneContact findMPhoneContact(String contactId) {
		MPhoneContact mPhoneContact = null;
		try {
			mPhoneContact = db.findById(MPhoneContact.class, contactId);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mPhoneContact;
	}

	public void deleteMPhoneContact(MPhoneContact contact) {
		try {
			db.delete(contact);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void saveMPhoneContact(MPhoneContact mPhoneContact) {
		try {
			// The spellings are recomputed on every save from the name AppUtil.getName builds from
			// nickname and mobile, so the search columns stay in step with the record.
			String mName = AppUtil.getName(null, mPhoneContact.getNickName(), mPhoneContact.getMobile());
			mPhoneContact.setFullSpelling(CharacterParser.getFullSpelling(mName));
			mPhoneContact.setShortSpelling(CharacterParser.getShortSpelling(mName));
			db.saveOrUpdate(mPhoneContact);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
