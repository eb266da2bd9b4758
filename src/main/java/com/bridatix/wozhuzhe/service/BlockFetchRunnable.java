package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.AVException;

/**
 * 小区信息同步任务
 */
class BlockFetchRunnable implements Runnable {

    private final String blockId;
    final BlockService service;

    BlockFetchRunnable(BlockService service, String blockId){
        this.service = service;
        this.blockId = blockId;
    }

    @Override
    public void run() {
        try {
            // keeps the AVException handler reachable
            if (false) {
                throw (AVException) null;
            }
            // Any return value is discarded, and an AVException is printed rather than rethrown,
            // so the starting thread never sees it.
            service.fetchBlockFromServer(blockId);
        } catch (AVException e) {
            e.printStackTrace();
        }
    }

}
