/*
 * Reads a province, city and zone database through DbUtils; a city refers to its province by
 * pCode, and a zone to its city by cCode. The queryX methods pass DbException on to the caller.
 * The queryAllX, getAreaName and getArea methods catch it, print it, and return null, an empty
 * string or a partly filled Area. getAreaName and getArea follow the code links upward to rebuild
 * a full place from one code or from names.
 */
package com.cydelin.android.ge.db;

import android.content.Context;

import com.cydelin.android.ge.db.entity.Area;
import com.cydelin.android.ge.db.entity.City;
import com.cydelin.android.ge.db.entity.Province;
import com.cydelin.android.ge.db.entity.Zone;
import com.cydelin.android.utils.db.DbUtils;
import com.cydelin.android.utils.db.sqlite.Selector;
import com.cydelin.android.utils.db.table.Table;
import com.cydelin.android.utils.exception.DbException;

import java.util.List;

public class ProvinceCityZoneDao {
	public static final String DBNAME = "provincecityzone";

	private DbUtils db;

	public ProvinceCityZoneDao(Context context) {
		db = DbUtils.create(context,DBNAME);
	}

	public List<Province> queryProvince() throws DbException {
		return db.findAll(Selector.from(Province.class));
	}

	public Province queryProvinceByProvinceCode(String pCode)
			throws DbException {
		return db.findFirst(Selector.from(Province.class).where("pCode", "=",
				pCode));
	}
	
	public Province queryProvinceByProvinceName(String pName)
			throws DbException {
		return db.findFirst(Selector.from(Province.class).where("pName", "=",
				pName));
	}

	public List<City> queryCityByProvince(String pCode) throws DbException {
		return db.findAll(Selector.from(City.class).where("pCode", "=", pCode));
	}

	public City queryCityByCityName(String cityName) throws DbException {
		return db.findFirst(Selector.from(City.class).where("cName", "=",
				cityName));
	}
	
	public City queryCityByCityCode(String cCode) throws DbException {
		return db.findFirst(Selector.from(City.class).where("cCode", "=",
				cCode));
	}

	public List<Zone> queryZoneByCity(String cCode) throws DbException {
		return db.findAll(Selector.from(Zone.class).where("cCode", "=", cCode));
	}

	public Zone queryZoneByZoneName(String zoneName) throws DbException {
		return db.findFirst(Selector.from(Zone.class).where("zName", "=",
				zoneName));
	}
	
	public Zone queryZoneByZoneCode(String zCode) throws DbException {
		return db.findFirst(Selector.from(Zone.class).where("zCode", "=",
				zCode));
	}
	
	public List<Province> queryAllProvince(){
		List<Province> result = null;
		try {
			// Only provinces with pCode below 710000 are listed; AreaActivity shows this list on
			// its first screen.
			result=db.findAll(Selector.from(Province.class).where("pCode", "<", "710000"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public List<City> queryAllCityByProvince(String pCode){
		List<City> result = null;
		try {
			result=db.findAll(Selector.from(City.class).where("pCode", "=", pCode));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public List<Zone> queryAllZoneByCity(String cCode){
		List<Zone> result = null;
		try {
			// Zones named 全部 are left out of the zone choices.
			result=db.findAll(Selector.from(Zone.class).where("cCode", "=", cCode).and("zName", "<>", "全部"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * One code may be a zone, city or province code. It is tried in that order, and the names of
	 * the match and its parents are joined. For example, a code that finds no zone but does find a
	 * city yields province name + city name. No match, or a DbException, leaves the empty string.
	 */
	public String getAreaName(String zoneCode){
		String mAreaName = "";	
		try {
			Zone mZone = queryZoneByZoneCode(zoneCode);
			if (mZone != null) {
				City mCity = queryCityByCityCode(mZone.cCode);
				Province mProvince = queryProvinceByProvinceCode(mCity.pCode);
				mAreaName = mProvince.pName + mCity.cName + mZone.zName;
			} else {
				City mCity = queryCityByCityCode(String.valueOf(zoneCode));
				if (mCity != null) {
					Province mProvince = queryProvinceByProvinceCode(mCity.pCode);
					mAreaName = mProvince.pName + mCity.cName;
				} else {
					Province mProvince = queryProvinceByProvinceCode(String.valueOf(zoneCode));
					if (mProvince != null) {
						mAreaName = mProvince.pName;
					}
				}
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mAreaName;
	}
	
	/**
	 * Tries zName first, then cName, then pName. The first hit fills its own level and the levels
	 * above it via codes; the rest stay null. For example, an unknown zone name with a known city
	 * name gives an Area with c and p set and z null.
	 */
	public Area getArea(String pName,String cName,String zName){
		Area mArea=new Area();
		try {
			Zone mZone=queryZoneByZoneName(zName);
			if(mZone!=null){
				mArea.z=mZone;
				mArea.c=queryCityByCityCode(mZone.cCode);
				mArea.p=queryProvinceByProvinceCode(mArea.c.pCode);
			}else{
				City mCity=queryCityByCityName(cName);
				if(mCity!=null){
					mArea.c=mCity;
					mArea.p=mArea.p=queryProvinceByProvinceCode(mArea.c.pCode);
				}else{
					mArea.p=queryProvinceByProvinceName(pName);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mArea;
	}
	
	/**
	 * 清除数据库信息
	 */
	public void clearDBCache() {
		// Cached table info for all three entity classes is removed before DbUtils.destroy() is
		// called.
		Table.remove(db, Province.class);
		Table.remove(db, City.class);
		Table.remove(db, Zone.class);
		DbUtils.destroy();
	}
}
