/*
 * Binds each delivery address in the adapter's list to a recycled list row showing receiver, full
 * address, phone and a default tag. A row view is inflated only when none is offered for reuse,
 * and its child views are cached in a holder kept as the view's tag.
 */
package com.cydelin.android.ge.address.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.entity.DeliveryAddress;

import java.util.ArrayList;

/**
 * 收货地址适配器
 * 
 */
public class AddressAdapter extends SBaseAdapter<DeliveryAddress> {

	public AddressAdapter(Activity context, ArrayList<DeliveryAddress> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {

		ViewHodler v = null;
		// With no view to recycle, inflate the row and cache its children in a holder on the tag,
		// so findViewById runs once per row view instead of on every bind.
		if (convertView == null) {
			v = new ViewHodler();
			convertView = mInflater.inflate(R.layout.act_address_listitem, null);
			v.name = (TextView) convertView.findViewById(R.id.name);
			v.address = (TextView) convertView.findViewById(R.id.address);
			v.phone = (TextView) convertView.findViewById(R.id.phone);
			v.isDefault = (TextView) convertView.findViewById(R.id.defaultTag);
			v.arrow = (ImageView) convertView.findViewById(R.id.arraw);
			convertView.setTag(v);
		} else {
			v = (ViewHodler) convertView.getTag();
		}

		DeliveryAddress address = list.get(position);
		v.name.setText(address.deliveryUser);
		// The shown address is the region prefix from getAddressPrefix followed by the street
		// text.
		v.address.setText(address.getAddressPrefix() + address.address);
		v.phone.setText(address.mobile);
		// Both branches set visibility so a recycled row never keeps the previous row's default
		// tag.
		if (address.isDefault) {
			v.isDefault.setVisibility(View.VISIBLE);
		} else {
			v.isDefault.setVisibility(View.GONE);
		}
		// The arrow is hidden for every row.
		v.arrow.setVisibility(View.GONE);
		return convertView;
	}

	class ViewHodler {
		TextView name;
		TextView address;
		TextView phone;
		TextView isDefault;
		ImageView arrow;
	}

}
