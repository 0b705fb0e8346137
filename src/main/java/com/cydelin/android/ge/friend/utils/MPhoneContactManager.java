package com.cydelin.android.ge.friend.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.cydelin.android.ge.db.entity.MPhoneContact;
import com.cydelin.android.utils.ImageUtil;
import com.cydelin.android.utils.StrUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MPhoneContactManager {

	// 需要读取的联系人的字段
	private static final String[] PHONES_PROJECTION = new String[] {
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Photo.PHOTO_ID,
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID };

	// 联系人显示名称
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;

	// 电话号码
	private static final int PHONES_NUMBER_INDEX = 1;

	// 头像ID
	private static final int PHONES_PHOTO_ID_INDEX = 2;

	// 联系人的ID
	private static final int PHONES_CONTACT_ID_INDEX = 3;

	/**
	 * 得到手机通讯录联系人信息
	 **/
	public static ArrayList<MPhoneContact> getPhoneContacts(Context cxt) {
		// Keyed by cleaned number; insertion order keeps the cursor's first-seen order, which
		// becomes the list order and so decides the uid buckets.
		LinkedHashMap<String,MPhoneContact> contactMap=new LinkedHashMap<>();
		ArrayList<MPhoneContact>list=new ArrayList<MPhoneContact>();

		// 获取手机联系人
		ContentResolver resolver = cxt.getContentResolver();
		Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				MPhoneContactManager.PHONES_PROJECTION, null, null,null);

		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {

				// 得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;

				// 得到联系人名称
				String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

				// 得到联系人ID
				Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);

				// 得到联系人头像ID
				Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

				// 联系人头像路径，没有头像时为空
				String picPath="";

				// photoid 大于0 表示联系人有头像
				if (photoid > 0) {
					// The URI is built from the contact id, not the photo id; the cast below needs
					// cxt to be an Activity whenever any contact has a photo.
					Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
					picPath = ImageUtil.getFilePathFromContentUri((Activity) cxt, uri);
				}

				// Strips all whitespace, then "+86", then hyphens, so "+86 138-0000-0000" becomes
				// "+86138-0000-0000", then "138-0000-0000", then "13800000000".
				phoneNumber=phoneNumber.replaceAll("\\s*","").replace("+86","").replace("-","");
				if(StrUtil.isMobileNo(phoneNumber)) {
					MPhoneContact ct=contactMap.get(phoneNumber);
					if(ct==null){
						ct=new MPhoneContact();
					    ct.setHeadIcon(picPath);
						ct.setNickName(contactName);
						ct.setMobile(phoneNumber);
					}else{
						// A later row with the same number keeps the first row's head icon and
						// appends its name after " 或 ", so "A" then "B" gives "A 或 B".
						ct.setNickName(ct.getNickName() + " 或 " + contactName);
					}

					contactMap.put(phoneNumber,ct);
				}
			}
			phoneCursor.close();
		}

		// The uid comes from the list size before the add: the first 10 contacts get "1", the next
		// 10 get "2" and all later ones get "3".
		Iterator<Map.Entry<String, MPhoneContact>> ite = contactMap.entrySet().iterator();
		while (ite.hasNext()) {
			Map.Entry<String, MPhoneContact> entry = ite.next();
			MPhoneContact mPhoneContact = entry.getValue();
            if(list!=null && list.size() < 10){
                mPhoneContact.setUid("1");
            }else if(list!=null && list.size() >= 10 && list.size() < 20){
                mPhoneContact.setUid("2");
            }else{
                mPhoneContact.setUid("3");
            }
			list.add(entry.getValue());
		}
		return list;
	}

	/**
	 * Appends to the caller's list; SIM numbers are stored as read, with no cleaning, mobile check
	 * or merging, and each head icon is set to "1".
	 */
	public static void getSIMContacts(Context cxt,ArrayList<MPhoneContact> list) {
		if(list==null){
			list=new ArrayList<MPhoneContact>();
		}

		// 获取SIM卡联系人
		ContentResolver resolver = cxt.getContentResolver();
		Uri contactUri=Uri.parse("content://icc/adn");

		Cursor phoneCursor = resolver.query(contactUri, PHONES_PROJECTION, null, null,null);

		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {

				// 得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;

				// 得到联系人名称
				String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

                MPhoneContact ct=new MPhoneContact();
			    ct.setHeadIcon("1");
				ct.setNickName(contactName);
				ct.setMobile(phoneNumber);
				list.add(ct);
			}
			phoneCursor.close();
		}
	}
}
