/*
 * City record holding a name and a geo location, converted by toEntity into a _City; latitude and
 * longitude are copied only when a location is stored and are otherwise left at the entity's
 * defaults. Block.toEntity nests this conversion.
 */
package com.bridatix.wozhuzhe.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVObject;
import com.bridatix.wozhuzhe.entity._City;

@AVClassName("City")
public class City extends AVObject
{
	public String getName()
	{
		
		return this.getString("name");
	}
	
	public void setName(String name)
	{
		this.put("name", name);
	}
	
	public void setLocation(double latitude,double longitude)
	{
		this.put("location", new AVGeoPoint(latitude, longitude));
	}
	
	/**
	 * Always returns a new entity, even for a pointer with only an id set.
	 */
	public _City toEntity()
	{
		_City c=new _City();
		c.setObjectId(this.getObjectId());
		c.setCreatedAt(this.getCreatedAt());
		c.setUpdatedAt(this.getUpdatedAt());
		c.setName(this.getName());
		if(this.getAVGeoPoint("location")!=null)
		{
			c.setLatitude(this.getAVGeoPoint("location").getLatitude());
			c.setLongitude(this.getAVGeoPoint("location").getLongitude());
		}
		return c;
	}
}
