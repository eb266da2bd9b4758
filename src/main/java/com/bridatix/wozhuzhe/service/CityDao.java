/*
 * Singleton for city lookups: findCityById reads the local database (null id gives null),
 * findCityByName queries the server, and fetchAndSaveCity converts the first server match to a
 * _City, saves it locally and returns it, or returns null when nothing matches.
 */
package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.avobject.City;
import com.bridatix.wozhuzhe.entity._City;

import java.util.List;

public class CityDao {
	private static CityDao instance=null;

	private CityDao() {
	}

	public synchronized static CityDao getInstance(){
		if(instance == null)
			instance = new CityDao();
		return instance;
	}

	public _City findCityById(String id){
		if (id==null){
			return null;
		}
		return WZZApp.getInstance().getDatabase().queryById(id, _City.class);
	}

	/**
	 * query city by name online
	 */

	public City findCityByName(String name) throws AVException{
		City city;
		AVQuery<City> query=Block.getQuery(City.class);
		// Matches any name containing the text and keeps only the first result.
		query.whereContains("name", name);
		List<City> citys = query.find();
		if (null!=citys&&citys.size()>0){
			city=citys.get(0);
		}else{
			city=null;
		}
		return city;
	}

	public _City fetchAndSaveCity(String location) throws AVException{
		City city=findCityByName(location);
		_City nCity = null;
		if (null!=city){
			nCity=city.toEntity();
			WZZApp.getInstance().getDatabase().save(nCity);
		}
		return nCity;
	}
}
