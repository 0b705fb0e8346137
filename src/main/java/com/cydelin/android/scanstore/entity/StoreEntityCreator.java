/*
 * Rebuilds StoreEntity objects from a Parcel through its package-private constructor, and makes
 * typed arrays when Android unparcels several.
 */
package com.cydelin.android.scanstore.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class StoreEntityCreator implements Parcelable.Creator<StoreEntity> {

	@Override
	public StoreEntity createFromParcel(Parcel in) {
		return new StoreEntity(in);
	}

	@Override
	public StoreEntity[] newArray(int size) {
		return new StoreEntity[size];
	}
}
