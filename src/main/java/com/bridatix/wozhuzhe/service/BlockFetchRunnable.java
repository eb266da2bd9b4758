/*
 * Lets fetchBlockFromServer run for one block on whatever thread runs this runnable; the service
 * and the block id are fixed when it is built.
 */
package com.bridatix.wozhuzhe.service;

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
        // Any return value is discarded; fetchBlockFromServer prints its own failures, so the
        // starting thread never sees them.
        service.fetchBlockFromServer(blockId);
    }

}
