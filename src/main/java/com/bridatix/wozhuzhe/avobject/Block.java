/*
 * Maps a stored "Block" record to a plain _Block entity and wraps its keys in typed getters and
 * setters. toEntity builds the entity only when isComplete holds, meaning the objectId, location
 * and name are all set; otherwise it returns null. The nested city is read through getCity and
 * converted with City.toEntity. The id-only constructor gives a bare pointer for other records to
 * reference, and incrementTopicCount changes the counter on the server and saves at once.
 */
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
		// Stays null for incomplete blocks: a pointer made with Block(id) has no name or location,
		// so toEntity on it returns null, and callers must allow for that.
		_Block _block=null;
		if(isComplete())
		{
			_block=new _Block();
			_block.setObjectId(this.getObjectId());
			_block.setCreatedAt(this.getCreatedAt());
			_block.setUpdatedAt(this.getUpdatedAt());
			_block.setName(this.getName());
			// getCity prints and swallows lookup errors and returns null, so cityId and city are
			// then left unset on the entity.
			if(this.getCity()!=null)
			{
				_block.setCity(this.getCity().toEntity());
				_block.setCityId(this.getCity().getObjectId());
			}
			_block.setLevel(this.getLevel());
			_block.setTopiccount(this.getTopicCount());
			_block.setUsercount(this.getUserCount());
			if(this.getDefaultImage()!=null)
			{
				// Only the file's URL is copied, not the file itself.
				_block.setDefaultImage(this.getDefaultImage().getUrl());
			}
			if(this.getAVGeoPoint("location")!=null)
			{
				_block.setLatitude(this.getAVGeoPoint("location").getLatitude());
				_block.setLongitude(this.getAVGeoPoint("location").getLongitude());
			}
			
		}
		return _block;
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
	public boolean isComplete()
	{
		return  ( getObjectId()!=null && getLocation()!=null && getName()!=null );
	}
	
	public String getName()
	{
		return this.getString("name");
	}
	public void setName(String name)
	{
		this.put("name", name);
	}
	
	public AVGeoPoint getLocation()
	{
		return this.getAVGeoPoint("location");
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
			// A failing typed lookup is logged here, not thrown, so callers see a failure the same
			// way as a missing city.
			city=this.getAVObject("city", City.class);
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
		return this.getInt("topicount");
	}
	public void setTopicCount(int count)
	{
		this.put("topicount", count);
	}
	public void incrementTopicCount() throws AVException
	{
		// Increment is recorded before saving, and fetch-when-save is turned on so the save brings
		// back the server's counter value; save() blocks the calling thread and throws AVException
		// on failure.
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
