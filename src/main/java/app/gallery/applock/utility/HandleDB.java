/*
 * Keeps one SQLite store of apps with a lock status, one row per app holding its name, package and
 * an integer status. getInstance builds the single shared instance, which opens or creates the
 * private database and creates the applocked table when a probe query on it fails. Callers add
 * rows with injectApp, change a row's status by id, package or name, and read it back; the is_
 * checks treat a status of exactly 1 as locked and any other value as unlocked. Every method works
 * on the one SQLiteDatabase handle, which close releases.
 */
package app.gallery.applock.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.gallery.applock.DTO.AppList;

import java.util.ArrayList;

public class HandleDB {
	Context ctx;

	String dbase_Name = "UltimateLockDb"; 
	String dbaseapp_NameKey="_appname";
	String dbasepkg_NameKey="_pakagename";
	String dbase_StatusKey="_status";
	String dbase_idKey="_appid";
	private final String lockedapp_tablename="applocked"; 
	/**
	 * Column order here fixes the indices read in get_AllApps: 1 is the name, 2 the package, 3
	 * the status.
	 */
	private final String queryLockedAppTable = "create table "+lockedapp_tablename+"(" +
			""+dbase_idKey+" integer primary key autoincrement,"+dbaseapp_NameKey+" text,"+dbasepkg_NameKey+" text,"+dbase_StatusKey+" integer);";
	/**
	 * Created on the first getInstance call and reused afterwards, so any context passed to later
	 * calls is ignored.
	 */
	public static HandleDB dbHandler=null;

	SQLiteDatabase dbase;

private  HandleDB(Context context) {
		this.dbase =context.openOrCreateDatabase(dbase_Name,Context.MODE_PRIVATE,null);		
		// The table is probed by querying it; on a new database the query throws, so isTableExists
		// returns false and the create statement runs once.
		if (!isTableExists(lockedapp_tablename)) {		
		dbase.execSQL(queryLockedAppTable);
	}
}
	
public static HandleDB getInstance(Context context){
	if(dbHandler==null){
		dbHandler=new HandleDB(context);
	}
	return dbHandler;
}

/**
 * Returns true when a select on the table succeeds; any exception, such as an unknown table, is
 * reported as the table being absent.
 */
public boolean isTableExists(String tableName) {
	Cursor cur=null;	
	try {
		cur = dbase.query(tableName, null, null, null, null, null, null);		
		if (cur == null)
			return false;		
		cur.close();
		return true;
		
	} catch (Exception e) {
	
		if(cur!=null)
			cur.close();
		return false;
	}
}

/**
 * Sets the status of the row whose autoincrement id equals _id; if no row has that id, nothing
 * changes.
 */
public void startAppLocked(int _id,int _status){
	ContentValues contentValues = new ContentValues();
	contentValues.put(dbase_StatusKey, _status);
	dbase.update(lockedapp_tablename, contentValues, dbase_idKey+"="+_id, null);
}

/**
 * Updates every row with this package, so duplicate rows all receive the same status.
 */
public void startAppLocked(String pkgName,int _status){
	ContentValues contentValues = new ContentValues();
	contentValues.put(dbase_StatusKey, _status);
	dbase.update(lockedapp_tablename, contentValues, dbasepkg_NameKey+"=?", new String[] { String.valueOf(pkgName) });
}
/**
 * Same update, but matched on the app name column.
 */
public void startGalleryLocked(String appName, int status){
	ContentValues contentValues = new ContentValues();
	contentValues.put(dbase_StatusKey, status);
	dbase.update(lockedapp_tablename, contentValues, dbaseapp_NameKey+"=?", new String[] { String.valueOf(appName) });

}
/**
 * Reads only the first row with this name; for example, status 1 gives true, while status 0,
 * status 2 or no matching row gives false.
 */
public boolean is_GalleryLocked(String appName){
	
	Cursor c =dbase.query(lockedapp_tablename, new String[] { dbase_StatusKey }, dbaseapp_NameKey + " = ?", new String[] { String.valueOf(appName) }, null, null, null);
    boolean _flag=false;
	if(c!=null&&c.moveToFirst()){
    	 
         if(c.getInt(0)==1)
         {		
        	 _flag=true;
         }
         else
      	  _flag=false;
    }
	if(c!=null)
		c.close();
	return _flag;
}

/**
 * True once the table holds at least one row of any status.
 */
public boolean is_AppsSaved(){
    boolean flag=false;
	Cursor curc=dbase.query(lockedapp_tablename, null, null, null, null, null, null);	
    if(curc!=null &&curc.getCount()>0)
	 { 
    	
		 flag=true;
    }		
	if(curc!=null)
		curc.close();
	return flag;
}
	public boolean is_AppExists(String packageName) {
		boolean flag=false;
		Cursor cursor=dbase.query(lockedapp_tablename, null, dbasepkg_NameKey + " = ?", new String[] { String.valueOf(packageName) }, null, null, null);
		if (cursor!=null&& cursor.getCount()>0) {
		flag=true;
		}
		if(cursor!=null)
			cursor.close();
		return  flag;


	}public boolean is_AppLocked(String packageName) {
		boolean f=false;
	// Only the first matching row's status is checked, and it must equal 1 for the result to be
	// true.
	Cursor c =dbase.query(lockedapp_tablename, new String[] { dbase_StatusKey }, dbasepkg_NameKey + " = ?", new String[] { String.valueOf(packageName) }, null, null, null); 
	     if(c!=null&&c.moveToFirst()){
	         if(c.getInt(0)==1)
	         {		
	        	 f=true;
	         }
	         else
	        	 f=false;
	    }
		if(c!=null)
			c.close();
		return f;	
	}


/**
 * The guard is is_AppLocked, not is_AppExists: a package stored with status 1 is skipped, but one
 * stored with any other status, or not stored at all, is inserted as a new row.
 */
public void injectApp(String appName,String pkgName,int _status){	
	if(!is_AppLocked(pkgName)){
		ContentValues contentValues = new ContentValues();
	contentValues.put(dbaseapp_NameKey, appName);
	contentValues.put(dbasepkg_NameKey,pkgName );
	contentValues.put(dbase_StatusKey, _status);	
	
	dbase.insert(lockedapp_tablename, null, contentValues);
	}
}

/**
 * Builds one AppList per row from the name, package and status columns; an empty table gives an
 * empty list, never null.
 */
public ArrayList<AppList> get_AllApps(){
	      ArrayList<AppList> _apps =new ArrayList<AppList>();	
	 Cursor cur =dbase.query(lockedapp_tablename, null, null, null, null, null, null);
	 if(cur!=null){
	 while (cur.moveToNext()) {
		
		
		 AppList app1=new AppList(
					cur.getString(1),
					cur.getString(2),
					cur.getInt(3)					
					);
			_apps.add(app1);					
	 }
	 cur.close();
	 } 
	return _apps;	
}

/**
 * Removes the row with this id; an unknown id deletes nothing.
 */
public void delete(int _Id) {
	dbase.delete(lockedapp_tablename, dbase_idKey + "=" + _Id, null);
}

public void close() {
	dbase.close();
}

}
