/*
 * Finds _Block entities in three places: a static in-memory cache, then the local database, then a
 * server query that includes the city. Server results are saved to the database and to the cache.
 * getCachedBlock never waits on the network: on a full miss it returns null and fetches in a
 * background thread. loadBlock fetches on the calling thread. The class also handles nearby and
 * name search, and moves a user between blocks by adjusting usercount on the server.
 */
package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.entity._Block;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockService
{
  private static BlockService instance = null;
  /**
   * Shared by every caller and the fetch threads; the synchronized map keeps single gets and puts
   * consistent, and nothing in this class removes entries.
   */
  private static Map<String, _Block> blockCache = Collections.synchronizedMap(new HashMap());

  private BlockService() {
  }

  public static synchronized BlockService getInstance() {
    if (instance == null) {
      instance = new BlockService();
    }
    return instance;
  }

  public _Block getCachedBlock(String blockId) {
    _Block block = getFromCache(blockId);

    // A block found in the database gets its city attached but is not put in the memory cache, so
    // the next call reads the database again.
    if (block == null) {
      block = WZZApp.getInstance().getDatabase().queryById(blockId, _Block.class);

      if (block != null) {
        attachCity(block);
      } else {
        // Returns null now; the background fetch saves to the database and cache, so a later call
        // can find the block.
        fetchBlockAsync(blockId);
      }
    }
    return block;
  }

  /**
   * Can do network I/O on the calling thread when both the cache and the database miss.
   */
  public _Block loadBlock(String blockId) {
    _Block block = getFromCache(blockId);
    if (block == null) {
      block = WZZApp.getInstance().getDatabase().queryById(blockId, _Block.class);
      if (block == null) {
        block = fetchBlockFromServer(blockId);
      }
      if (block != null) attachCity(block);
    }
    return block;
  }

  public void cacheBlock(_Block block) {
    // Null blocks are ignored; entries are keyed by objectId, so a second block with the same id
    // replaces the first.
    if (block != null)
      putCache(block.getObjectId(), block);
  }

  public List<Block> findNearbyBlocks(AVGeoPoint point, int skip, int limit)
    throws AVException
  {
    AVQuery query = AVObject.getQuery(Block.class);
    // Results are ordered by distance from point; for example, skip 20 and limit 10 give the 21st
    // to 30th nearest blocks.
    query.whereNear("location", point);
    if (skip > 0) {
      query.setSkip(skip);
    }
    query.setLimit(limit);
    return query.find();
  }

  /**
   * If oldBlock is null, only the new block is incremented. An AVException while reading or saving
   * the old block stops the method before the new block changes.
   */
  public Block changeBlock(_Block oldBlock, Block newBlock) throws AVException {
    if (oldBlock != null) {
      Block remoteOldBlock = getBlockById(oldBlock.getObjectId());
      if (remoteOldBlock != null) {
        remoteOldBlock.increment("usercount", Integer.valueOf(-1));
        remoteOldBlock.save();
      }
    }

    newBlock.increment("usercount");
    newBlock.save();

    // Reloads the block after saving, so the entity saved locally carries the server's updated
    // usercount.
    newBlock.fetch();

    _Block block = newBlock.toEntity();
    if (block != null) {
      WZZApp.getInstance().getDatabase().save(block);
      cacheBlock(block);
    }
    return newBlock;
  }

  public Block getBlockById(String id)
    throws AVException
  {
    Block block;
    // A null id gives null without any query.
    if (id == null)
      block = null;
    else {
      AVQuery query = Block.getQuery(Block.class);
      query.include("city");

      block = (Block)query.get(id);
    }
    return block;
  }

  /**
   * Query failures are caught and give null. On success the block and its city, if it has one, are
   * written to the local database but not to the memory cache.
   */
  public Block fetchBlockWithCity(String blockId) {
    Block block = null;

    if (blockId != null) {
      AVQuery query = Block.getQuery(Block.class);
      query.include("city");
      try {
        block = (Block)query.get(blockId);
      } catch (Exception e) {
        e.printStackTrace();
        block = null;
      }

      if (block != null) {
        WZZApp.getInstance().getDatabase().save(block.toEntity());
        if (block.getCity() != null) {
          WZZApp.getInstance().getDatabase().save(block.getCity().toEntity());
        }
      }
    }
    return block;
  }

  /**
   * Any query failure is printed and gives null. On success the entity and its city are saved to
   * the database, and the entity is cached.
   */
  final _Block fetchBlockFromServer(String blockId)
  {
    _Block block = null;
    Block remoteBlock = null;
    Exception findException = null;

    if (blockId != null) {
      AVQuery avQuery = Block.getQuery(Block.class);
      avQuery.include("city");
      try {
        remoteBlock = (Block)avQuery.get(blockId);
      } catch (Exception e) {
        System.out.println("查找小区失败====id = " + blockId);
        findException = e;
        e.printStackTrace();
      }

      if (findException == null) {
        if (remoteBlock != null) {
          block = remoteBlock.toEntity();

          if (block != null) {
            WZZApp.getInstance().getDatabase().save(block);
            if (block.getCity() != null) {
              WZZApp.getInstance().getDatabase().save(block.getCity());
            }
            cacheBlock(block);
          }

        }

      }

    }

    return block;
  }

  private void fetchBlockAsync(String blockId) {
    // Each call starts its own thread, so repeated misses for one id can fetch it more than once.
    new Thread(new BlockFetchRunnable(this, blockId)).start();
  }

  private _Block getFromCache(String blockId) {
    return blockCache.get(blockId);
  }

  private void putCache(String blockId, _Block block) {
    blockCache.put(blockId, block);
  }

  private void attachCity(_Block block)
  {
    // The city comes from CityDao by cityId and may be null if it is not found.
    block.setCity(CityDao.getInstance().findCityById(block.getCityId()));
  }

  public List<Block> searchBlocks(String cityName, String blockName) throws AVException {
    AVQuery query = Block.getQuery(Block.class);
    // Matches blocks whose name contains blockName, limited to the city that CityDao finds by
    // cityName.
    query.whereContains("name", blockName);
    query.whereEqualTo("city", CityDao.getInstance().findCityByName(cityName));

    return query.find();
  }
}
