/*
 * Serves the info_notice table through a ContentProvider. URIs ending in "notice" address the
 * whole table and "notice/<id>" one row. onCreate takes the process-wide helper from
 * DBBCEHOMEUtil. Query, update and delete open a database from it and, for single-row URIs, join
 * the row id with the caller's selection.
 */
package xhc.phone.ehome.main.dbs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class PropertyNotifyProvider extends ContentProvider {

	public static final int ONE = 1;
	public static final int MANY = 2;
	/**
	 * A URI matching neither pattern gives NO_MATCH, which no switch handles: delete and update
	 * then return 0 and query returns null.
	 */
	public static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	public BCHOMEDB bcDB;
	static{
	    matcher.addURI("xhc.phone.ehome.community.notice","notice", MANY);
		matcher.addURI("xhc.phone.ehome.community.notice","notice/#", ONE);
	}
	
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int deletedCount=0;
        SQLiteDatabase db = bcDB.getWritableDatabase();
		try {
			switch (matcher.match(uri)) {
			case ONE :
				long id = ContentUris.parseId(uri);
			    // For ".../notice/7" with selection "statu=0" the clause becomes " _id=7 and
			    // statu=0". selectionArgs bind only "?" placeholders inside the caller's part.
			    String where = " _id="+id;
				if(selection!=null&&!"".equals(selection)){
			        where = where + " and "+selection;
				}
			   deletedCount=db.delete("info_notice", where, selectionArgs);
				break;

			case MANY:
				 deletedCount=db.delete("info_notice", selection, selectionArgs);
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw (RuntimeException) e;
		}
		return deletedCount;
	}

	@Override
	public String getType(Uri uri) {
		// Returns the same string for every URI, whether it matches or not.
		return "xhc.phone.ehome.community.notice";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db=bcDB.getWritableDatabase();
		try {
			// Inserts into info_notice whatever URI is passed, without matching it. On success
			// ".../notice" becomes ".../notice/12" for row 12. If an exception is caught, the
			// incoming URI is returned unchanged.
			long rowid=db.insert("info_notice", null, values);
			// db.insert returns -1 on failure, in which case null is returned.
			if (rowid == -1) {
				return null;
			}
			uri=ContentUris.withAppendedId(uri, rowid);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return uri;
	}

	@Override
	public boolean onCreate() {
		bcDB=DBBCEHOMEUtil.getDB(this.getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cur = null;
        SQLiteDatabase db=bcDB.getReadableDatabase();
		switch (matcher.match(uri)) {
		case MANY:
			cur = db.query("info_notice", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
        case ONE:  
			
			long id=ContentUris.parseId(uri);
			// Same id-plus-selection joining as in delete, here without the leading space.
			String where="_id="+id;
			if(selection!=null&&!"".equals(selection)){
				where=where+" and "+selection;
			}
			cur = db.query("info_notice", projection, where,
					selectionArgs, null, null, sortOrder);
            break;
		}

		return cur;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

          int updateCount=0;
        SQLiteDatabase db = bcDB.getWritableDatabase();
		try {
			switch (matcher.match(uri)) {
			case ONE :
				long id = ContentUris.parseId(uri);
			      String where = " _id="+id;
				if(selection!=null&&!"".equals(selection)){
			        where = where + " and "+selection;
				}
			   // For a single-row URI the count is 0 or 1, since _id is the primary key.
			   updateCount=db.update("info_notice", values, where, selectionArgs);
				break;

			case MANY:
				updateCount=db.update("info_notice", values, selection, selectionArgs);
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw (RuntimeException) e;
		}
		return updateCount;
		
	}

}
