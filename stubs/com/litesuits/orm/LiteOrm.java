// Stand-in for LiteOrm (com.litesuits.orm), the SQLite object store: hands out a DataBase on Android's SQLite.
package com.litesuits.orm;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.DataBaseConfig;

public final class LiteOrm {
    private LiteOrm() {
    }

    public static DataBase newInstance(DataBaseConfig config) {
        return new DataBase(config);
    }
}
