// Stand-in for the Baidu location SDK, which no registry serves: one position fix.
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;
	private final String district;
	private final String street;

	/** A fix without an address passes null for the four address parts. */
	public BDLocation(double latitude, double longitude, String province, String city,
			String district, String street) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.district = district;
		this.street = street;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public boolean hasAddr() {
		return province != null;
	}

	/** The address parts joined, or null when the fix has no address. */
	public String getAddrStr() {
		if (!hasAddr()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { province, city, district, street }) {
			if (part != null) {
				sb.append(part);
			}
		}
		return sb.toString();
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}
}
