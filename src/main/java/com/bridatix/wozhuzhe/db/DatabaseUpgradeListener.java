/*
 * Brings old local tables up to the current columns during a database upgrade. When `_Topic` lacks
 * isAVOSVaild, it adds that column and isLocalVaild together, then marks every existing topic row
 * with both set to true. When `_Comment` lacks toUserId, it adds that column. Each step is guarded
 * by a column check, so running the listener on an already upgraded database changes nothing.
 */
package com.bridatix.wozhuzhe.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.impl.SQLiteHelper;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.entity._Topic;

public class DatabaseUpgradeListener implements SQLiteHelper.OnUpdateListener {

	@Override
	public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
		//在topic表中添加isAVOSVaild字段
		if (!WZZApp.getInstance().hasColumn(db, "_Topic", "isAVOSVaild")) {
			System.out.println("OnUpdateListener ============= alter table add isAVOSVaild boolean ");
			String ALTER_SQL = "ALTER TABLE '_Topic' ADD COLUMN 'isAVOSVaild' boolean ";
			db.execSQL(ALTER_SQL);
			
			
			String ALTER_SQL_LOCALl = "ALTER TABLE '_Topic' ADD COLUMN 'isLocalVaild' boolean ";
			db.execSQL(ALTER_SQL_LOCALl);
			
			QueryBuilder builder = new QueryBuilder(_Topic.class);
			builder.appendColumns(new String[]{"objectId, isAVOSVaild, isLocalVaild"});
			builder.orderBy("updatedAt");
			builder.limit("1000");

			//--查询全部数据
			Cursor cursor = db.query("_Topic", new String[]{"objectId, isAVOSVaild, isLocalVaild"}, null, null, null, null, "updatedAt DESC");
			if (cursor != null){
				if (cursor.moveToFirst()){
					do{
						String objectId = cursor.getString(cursor.getColumnIndex("objectId"));
						ContentValues values = new ContentValues();
						values.put("objectId", objectId);
						values.put("isAVOSVaild", "true");
						values.put("isLocalVaild", "true");
						db.update("_Topic", values, "objectId = ? ", new String[]{ objectId });
					}while (cursor.moveToNext());
				}
				cursor.close();
			}
			cursor.close();
		}
		
		if (!WZZApp.getInstance().hasColumn(db, "_Comment", "toUserId")) {
			String ALTER_SQL = "ALTER TABLE '_Comment' ADD COLUMN 'toUserId' ";
			db.execSQL(ALTER_SQL);
		}
	}
	
	
	
}
