package com.bridatix.wozhuzhe.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVObject;
import com.bridatix.wozhuzhe.entity._Block;

import java.io.Serializable;

@AVClassName("Block")
public class Block extends AVObject implements Serializable
{
	
	
	/**
	 * 将AVObject包装成entity
	 */
	public _Block toEntity()
	{
		// Returns null unless isComplete() holds, so a pointer-only Block made from an id converts
		// to null and callers must handle that.
		_Block bb=null;
		if(isComplete())
		{
			bb=new _Block();
			bb.setObjectId(this.getObjectId());
			bb.setCreatedAt(this.getCreatedAt());
			bb.setUpdatedAt(this.getUpdatedAt());
			bb.setName(this.getName());
			// The city is optional; the city entity and cityId are both set only when a city
			// pointer is present.
			if(this.getCity()!=null)
			{
				bb.setCity(this.getCity().toEntity());
				bb.setCityId(this.getCity().getObjectId());
			}
			bb.setLevel(this.getLevel());
			bb.setTopiccount(this.getTopicCount());
			bb.setUsercount(this.getUserCount());
			if(this.getDefaultImage()!=null)
			{
				bb.setDefaultImage(this.getDefaultImage().getUrl());
			}
			if(this.getAVGeoPoint("location")!=null)
			{
				bb.setLatitude(this.getAVGeoPoint("location").getLatitude());
				bb.setLongitude(this.getAVGeoPoint("location").getLongitude());
			}
			
		}
		return bb;
	}
	/**
	 * 仅仅用做其他object的属性，作为指针，查询的时候仅仅一个objectId
	 * @param blockId
	 */
	public Block(String blockId)
	{
		this.setObjectId(blockId);
	}
	public Block()
	{
		
	}
	/**
	 * A block counts as complete only with an objectId, a location and a name. A Block built from
	 * an id alone fails this check.
	 */
	public boolean isComplete()
	{
		return  ( getObjectId()!=null && getLocation()!=null && getName()!=null );
	}
	
	public String getName()
	{
		String res= this.getString("name");
		return res;
	}
	public void setName(String name)
	{
		this.put("name", name);
	}
	
	public AVGeoPoint getLocation()
	{
		 AVGeoPoint point= this.getAVGeoPoint("location");
		 return point;
	}
	public void setLocation(double latitude,double longitude)
	{
		this.put("location", new AVGeoPoint(latitude, longitude));
	}
	
	public City getCity()
	{
		City city = null;
		try
		{
			// Any error while reading the city is printed and swallowed, and the getter then
			// returns null.
			city=(City)this.getAVObject("city", City.class);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return city;
	}
	public void setCity(City city)
	{
		this.put("city", city);
	}
	
	public AVFile getDefaultImage()
	{
		return this.getAVFile("defaultImage");
	}
	
	public int getTopicCount()
	{
		// The key is spelled "topicount" with one c; the getter, the setter and
		// incrementTopicCount must all use that spelling.
		return this.getInt("topicount");
	}
	public void setTopicCount(int count)
	{
		this.put("topicount", count);
	}
	public void incrementTopicCount() throws AVException
	{
		// The increment is applied on the server when saved. fetchWhenSave makes the blocking
		// save() bring the new count back into this object; failures surface as AVException.
		this.increment("topicount");
		setFetchWhenSave(true);
		this.save();
	}
	
	public int getUserCount()
	{
		return this.getInt("usercount");
	}
	public void setUserCount(int count)
	{
		this.put("usercount", count);
	}
	
	public String getLevel()
	{
		return this.getString("level");
	}
	public void setLevel(String level)
	{
		this.put("level", level);
	}
}
