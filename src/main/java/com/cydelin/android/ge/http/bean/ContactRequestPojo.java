/*
 * Contact entry for HTTP requests whose equality and hash depend only on tel; it converts to an
 * MPhoneContact with telState set to 1.
 */
package com.cydelin.android.ge.http.bean;

import com.cydelin.android.ge.db.entity.MPhoneContact;

public class ContactRequestPojo {
    public String name;
    public String tel;
    public int    del;
    @Override
    public boolean equals(Object o) {
        if( !  (o instanceof ContactRequestPojo) ){
            return false;
        }
        ContactRequestPojo o2=(ContactRequestPojo)o;
        // this.tel must be non-null here; name and del play no part in equality.
        return this.tel.equals(o2.tel);
    }

    @Override
    public int hashCode() {
        return tel == null ? 0 : tel.hashCode();
    }

    public MPhoneContact toMPhoneContact(){
        MPhoneContact mPhoneContact=new MPhoneContact();
        mPhoneContact.setNickName(name);
        mPhoneContact.setMobile(tel);
        mPhoneContact.setTelState(1);
        return mPhoneContact;
    }
}
