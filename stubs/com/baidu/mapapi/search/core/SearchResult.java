// Stand-in for Baidu's search result base (geocoder stand-in): whether the search found something.
package com.baidu.mapapi.search.core;

public class SearchResult {
    /**
     * Only two codes exist here; Baidu's ERRORNO has more, such as NETWORK_ERROR.
     */
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
