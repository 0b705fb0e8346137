/*
 * As an AsyncTask, doInBackground runs off the main thread: it reads the phone's contacts,
 * reconciles them with the stored table keyed by mobile number and builds one upload entry for
 * each. onPostExecute runs on the main thread, sends that list, and the server callback writes
 * user id and state back into the matching stored rows. The constructor's context is used only to
 * read the phone contacts, while the table is always opened with the application instance.
 * getContactsCount is a separate static helper that counts phone-number rows.
 */
package com.cydelin.android.ge;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.db.MPhoneContactDao;
import com.cydelin.android.ge.db.entity.MPhoneContact;
import com.cydelin.android.ge.friend.utils.MPhoneContactManager;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.ge.http.bean.ContactRequestPojo;
import com.cydelin.android.io.http.ClientCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Phone contact sync: stores the phone's contacts in MPhoneContactDao, removes those no longer on
 * the phone, and uploads the list (removed ones with del 1). The server answers with the numbers
 * that belong to its users, which get their user id and state (add friend, added, blacklist).
 */
public class SyncContactTask extends AsyncTask<Void, Void, ArrayList<ContactRequestPojo>> {

	private final Context context;

	public SyncContactTask(Context context) {
		this.context = context;
	}

	/**
	 * Number of phone numbers in the contacts; 0 when they can't be read (no permission).
	 */
	public static int getContactsCount(Context context) {
		// Any exception, such as a missing contacts permission, yields 0 instead of failing.
		try {
			Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			if (cursor == null) {
				return 0;
			}
			// Counts phone-number rows, so a contact with two numbers counts as 2.
			int count = cursor.getCount();
			cursor.close();
			return count;
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	protected ArrayList<ContactRequestPojo> doInBackground(Void... params) {
		ArrayList<ContactRequestPojo> pojos = new ArrayList<ContactRequestPojo>();
		ArrayList<MPhoneContact> phoneContacts;
		try {
			// If the contacts can't be read, the empty list is returned, and onPostExecute then
			// skips the upload.
			phoneContacts = MPhoneContactManager.getPhoneContacts(context);
		} catch (Exception e) {
			return pojos;
		}
		MPhoneContactDao dao = new MPhoneContactDao(BaseApp.getInstance());
		// Stored rows are indexed by mobile number. If two stored rows share a number, the later
		// one replaces the earlier in the map.
		Map<String, MPhoneContact> stored = new HashMap<String, MPhoneContact>();
		List<MPhoneContact> old = dao.queryAllMPhoneContact();
		if (old != null) {
			for (MPhoneContact contact : old) {
				stored.put(contact.getMobile(), contact);
			}
		}
		for (MPhoneContact phoneContact : phoneContacts) {
			ContactRequestPojo pojo = new ContactRequestPojo();
			pojo.name = phoneContact.getNickName();
			pojo.tel = phoneContact.getMobile();
			pojos.add(pojo);
			// Removing the match from the map marks that number as still on the phone. For
			// example, with A and B stored and A and C on the phone, A is updated, C is created,
			// and B stays in the map.
			MPhoneContact contact = stored.remove(pojo.tel);
			if (contact == null) {
				contact = pojo.toMPhoneContact();
			} else {
				contact.setNickName(pojo.name);
			}
			// The head icon is always taken from the phone, for both new and existing rows.
			contact.setHeadIcon(phoneContact.getHeadIcon());
			dao.saveMPhoneContact(contact);
		}
		// Whatever is left in the map is no longer on the phone. In the example above that is B,
		// which is sent with del 1 and deleted locally.
		for (MPhoneContact removed : stored.values()) {
			ContactRequestPojo pojo = new ContactRequestPojo();
			pojo.name = removed.getNickName();
			pojo.tel = removed.getMobile();
			pojo.del = 1;
			pojos.add(pojo);
			dao.deleteMPhoneContact(removed);
		}
		return pojos;
	}

	@Override
	protected void onPostExecute(ArrayList<ContactRequestPojo> pojos) {
		// An empty list or no network means nothing is sent. The local table has already been
		// updated at this point.
		if (pojos.isEmpty() || !AppUtil.isNetworkAvailable(BaseApp.getInstance())) {
			return;
		}
		TXApi.uploadContacts(pojos, new ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				// The answer is used as a list of contacts carrying mobile, uid and telState.
				List<MPhoneContact> users = (List<MPhoneContact>) data;
				if (users == null) {
					return;
				}
				MPhoneContactDao dao = new MPhoneContactDao(BaseApp.getInstance());
				for (MPhoneContact user : users) {
					// Each answer is matched by mobile number. Numbers with no stored row,
					// including rows deleted above, are skipped.
					MPhoneContact contact = dao.findMPhoneContact(user.getMobile());
					if (contact != null) {
						contact.setUid(user.getUid());
						contact.setTelState(user.getTelState());
						dao.saveMPhoneContact(contact);
					}
				}
			}

			// Progress, failure and error are all ignored, so stored rows keep their previous uid
			// and telState.
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onFailure(String error, Exception exception) {
			}

			@Override
			public void onError(String error, Exception exception) {
			}
		});
	}
}
