/*
 * Persists a signed-in third-party account in a single-table SQLite database and mirrors it into
 * CommonShellAPI state and the LoginExpireCheck timer. Callers get the process-wide helper from
 * getInstance, then use saveAccountInfo, getAccountInfoByDB, setExpired or deleteAccount, each
 * synchronized on the helper. Each of those methods opens a database through the overridden
 * getters, which return null instead of throwing, and closes it before returning. On a version
 * bump, onUpgrade parses CREATE_TABLE against the live table's columns and adds any missing ones
 * with ALTER TABLE.
 */
package com.tencent.ktsdk.vipcharge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tencent.ktsdk.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.sdk_interface.VipchargeInterface;

import java.util.ArrayList;
import java.util.List;

public class AccountDBHelper extends SQLiteOpenHelper {
	private static final String TAG = "AccountDBHelper";
    
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * helper.
     */
    private static volatile AccountDBHelper s_DbHelper = null;

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which is the only path that adds new
	 * columns to an existing table.
	 */
	private static final int VERSION = 1;
	private static final String DB_NAME = "tencentaccount.db";
	public static final String TABLE_NAME = "account";

    public static final String KEY_ID = "_id";
    public static final String KEY_IS_EXPIRED = "is_expired";//:0有效 其他无效
    public static final String KEY_OPENID = "open_id";//第三方账号id openid
    public static final String KEY_ACCESS_TOKEN = "access_token";
    //登录验证时间
    public static final String KEY_TencentVipLogIN_TIMESTAMP ="TencentVipLogin_timestamp";
    //登录用户尊称
    public static final String KEY_NICK = "nick";
    //账号头像
    public static final String KEY_TencentVipLogO = "TencentVipLogo";
    //绑定第三方账号
    public static final String KEY_THIRD_ACCOUNT_ID = "third_account_id";
    //绑定第三方账号的名字
    public static final String KEY_THIRD_ACCOUNT_NAME = "third_account_name";
    public static final String KEY_MD5 = "md5";
    //是否异地登录
    public static final String KEY_IS_LOST = "is_lost";
    //是否vip
    public static final String KEY_IS_VIP = "is_vip";
    // vip 开始时间
    public static final String KEY_VIP_STARTTIME = "vip_starttime";
    // vip 结束时间
    public static final String KEY_VIP_ENDTIME = "vip_endtime";
    // 点播券数量
    public static final String KEY_VIP_TICKET_NUM = "vip_ticket_num";

    /**
     * compareResult also parses this string, so its layout matters: one column per comma, column
     * name first, "(" before the first column and ")" after the last.
     */
    private static final String CREATE_TABLE =
        "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
        KEY_ID + " INTEGER PRIMARY KEY," +
        KEY_IS_EXPIRED + " INTEGER," +
        KEY_OPENID + " TEXT NOT NULL," +    
        KEY_ACCESS_TOKEN + " TEXT NOT NULL," +  
        KEY_TencentVipLogIN_TIMESTAMP + " INTEGER," +    
        KEY_NICK + " TEXT," +
        KEY_TencentVipLogO  + " TEXT," +
        KEY_THIRD_ACCOUNT_ID + " TEXT,"+
        KEY_THIRD_ACCOUNT_NAME+ " TEXT,"+
        KEY_MD5 + " TEXT," +
        KEY_IS_LOST + " INTEGER,"+
        KEY_IS_VIP + " INTEGER,"+
        KEY_VIP_STARTTIME + " TEXT,"+
        KEY_VIP_ENDTIME + " TEXT,"+
        KEY_VIP_TICKET_NUM + " INTEGER"+
    ");";

	/**
	 * The Context from the first call is kept; later calls return the same instance and ignore
	 * their argument.
	 */
	public static AccountDBHelper getInstance(Context context) {
		if (null == s_DbHelper) {
			synchronized (AccountDBHelper.class) {
				if (null == s_DbHelper) {
					s_DbHelper = new AccountDBHelper(context);
				}
			}
		}
		return s_DbHelper;
	}
	
	/**
	 * Used to delete the database file when opening fails and passed to updateDatabase during
	 * upgrades.
	 */
	private Context mContext;
	
    /**
     * Returns null rather than throwing when the database cannot be opened, so every caller
     * null-checks before use.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
    	
        SQLiteDatabase db = null;
        try {
            db = super.getWritableDatabase();
            if (db == null) {
                TVCommonLog.e(TAG, "getWritableDatabase failed, refresh it: " + DB_NAME);
                // If the first open returns null, the file is deleted and opened again, which
                // drops any stored account data.
                mContext.deleteDatabase(DB_NAME);
                db = super.getWritableDatabase();
            }
        } catch (Exception e) {
        	// Any exception, including one from the retry, is logged and swallowed, leaving db
        	// null.
        	TVCommonLog.e(TAG, "failed to open database: " + DB_NAME);
        }
        return db;
    }
    
    /**
     * Like getWritableDatabase this returns null on any exception, but there is no
     * delete-and-retry step.
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
    	SQLiteDatabase db = null;
        try {
            db = super.getReadableDatabase();
        } catch (Exception e) {
        	TVCommonLog.e(TAG, "getReadableDatabase, failed to open database: " + DB_NAME);
        }
        return db;
    }
	
	public AccountDBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		TVCommonLog.e(TAG, "onCreate");
		db.execSQL(CREATE_TABLE);
	}

	/**
	 * The create statement uses IF NOT EXISTS, so it only restores a missing table; existing
	 * tables get their missing columns from updateDatabase.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		TVCommonLog.d(TAG, "onUpgrade: " + oldVersion + " to " + newVersion);
		
        db.execSQL(CREATE_TABLE);
        // The target version passed on is VERSION, not the newVersion argument.
        updateDatabase(mContext, db, oldVersion, VERSION);
	}
    
    /**
     * Loads the first stored row, pushes its credentials into CommonShellAPI, and may start the
     * expiry check; returns null when the table is empty or the read fails.
     */
    public synchronized VipchargeInterface.AccountBaseInfo getAccountInfoByDB() {
    	
    	SQLiteDatabase db = getReadableDatabase();
        VipchargeInterface.AccountBaseInfo info = null;
    	if(db == null){
    		TVCommonLog.e(TAG,"getAccountInfoByDB: db is NULL");
    	}else {
	        Cursor cursor = null;
	        try {
	        	// No selection or ordering, so with several rows only whichever row the cursor
	        	// yields first is read.
	        	cursor = db.query(TABLE_NAME, null, null, 
	        			null, null, null, null);
	            if (cursor != null) {
	                if (cursor.moveToFirst()) {
	                	info = new VipchargeInterface.AccountBaseInfo();
	                	// The INTEGER column is read as text, so a stored 0 becomes "0", which is
	                	// the value compared below.
	                	info.isExpired = cursor.getString(cursor.getColumnIndex(KEY_IS_EXPIRED));
	                	info.openId = cursor.getString(cursor.getColumnIndex(KEY_OPENID));
	                	info.accessToken = cursor.getString(cursor.getColumnIndex(KEY_ACCESS_TOKEN));
	                	info.nick = cursor.getString(cursor.getColumnIndex(KEY_NICK));
	                	info.face = cursor.getString(cursor.getColumnIndex(KEY_TencentVipLogO));
	                	info.thirdAccountId = cursor.getString(cursor.getColumnIndex(KEY_THIRD_ACCOUNT_ID));
	                	info.thirdAccountName = cursor.getString(cursor.getColumnIndex(KEY_THIRD_ACCOUNT_NAME));
	                	info.timestamp = cursor.getLong(cursor.getColumnIndex(KEY_TencentVipLogIN_TIMESTAMP));
	                }
	            }
	        } catch (Exception e) {
	        	TVCommonLog.e(TAG,"getAccountInfoByDB.Excption:" + e.toString());
	        } finally {
	            if (cursor != null) {
	            	cursor.close();
	            }
	            // The database is closed even after a failed query; the next getter call opens it
	            // again.
	            db.close();
	        }
    	}
        TVCommonLog.i(TAG,"getAccountInfoByDB: info == null ? " + (info == null));
        // Shell state is touched only when a row was found; an empty table leaves any earlier
        // values in CommonShellAPI as they are.
        if(info!=null){
        	//发送非平台账号通知
        	CommonShellAPI.getmInstance().setOpenIdAccessToken(info.openId, info.accessToken);
        	CommonShellAPI.getmInstance().setThirdAccountId(info.thirdAccountId);
        	
        	CommonShellAPI.setStringForKey("openid", info.openId != null ? info.openId : "");
    		CommonShellAPI.setStringForKey("accessToken", info.accessToken != null ? info.accessToken : "");
    		//如果登陆账户没有过期，开启登陆过期检测
   			if("0".equalsIgnoreCase(info.isExpired)
   				&& !TextUtils.isEmpty(info.openId) && !TextUtils.isEmpty(info.accessToken)){
   				// Runs only for a row marked "0" that has both an openId and an accessToken.
   				LoginExpireCheck.StartLoginExpireCheck();	
   			}
        }    
        return info;
    }
    
	/**
	 * 将登陆失效标志置为1
	 */
	public synchronized void setExpired(String openId){
		
		// An empty or null openId returns at once without opening the database.
		if(TextUtils.isEmpty(openId)){
			TVCommonLog.e(TAG,"setExpired: openId is EMPTY");
			return;
		}
		
		// The read pass checks that a row for this openId exists before the write pass updates it;
		// with no row nothing is written.
		boolean hasData = false;
		String strWhere = "open_id=?";
		String strArgs[] = new String[]{openId};
		
		SQLiteDatabase rDB = getReadableDatabase();
		if(rDB == null){
			TVCommonLog.e(TAG,"saveAccount: rDB is NULL");
		}else {
			Cursor rCursor = rDB.query(TABLE_NAME , null, strWhere, strArgs, null, null, null);
			if (rCursor != null) {
				if (rCursor.moveToFirst()) {
					if (rCursor.getCount() > 0) {
						hasData = true;
					}
				}
				rCursor.close();
			}
			rDB.close();
		}
		
		if(hasData){
			SQLiteDatabase db = getWritableDatabase();
			if (db == null){
				TVCommonLog.e(TAG,"setExpired: db is NULL");
				return;
			}
			ContentValues values = new ContentValues();
			// Any value other than 0 means expired; only this column changes, so the credentials
			// stay stored.
			values.put(KEY_IS_EXPIRED, 1);
			db.update(TABLE_NAME, values, strWhere, strArgs);
			TVCommonLog.i(TAG,"setExpired  success ");
			db.close();
		}else{			
			TVCommonLog.e(TAG,"setExpired  success ");
		}
	}
	
	/**
	 * Removes every row, then clears the shell values and stops the expiry check even when the
	 * database could not be opened.
	 */
	public synchronized void deleteAccount(){
		SQLiteDatabase db = getWritableDatabase();
		if (db == null){
			TVCommonLog.e(TAG,"deleteAccount: db is NULL");
		} else {
			int count = db.delete(TABLE_NAME, null, null);
            TVCommonLog.i(TAG,"deleteAccount , count = " + count);
			
			db.close();
		}
		//发送非平台账号通知
		CommonShellAPI.getmInstance().setOpenIdAccessToken("", "");
		CommonShellAPI.getmInstance().setThirdAccountId("");
		
		CommonShellAPI.setStringForKey("openid", "");
		CommonShellAPI.setStringForKey("accessToken", "");
		LoginExpireCheck.StopLoginExpireCheck();
	}
	
	/**
	 * 保存第三方账号信息
	 */
	public synchronized Boolean saveAccountInfo(VipchargeInterface.AccountBaseInfo info) {
		
		// Rejects null info, an empty openId or accessToken, and a timestamp of zero or less; for
		// example, timestamp 0 returns false without touching the database.
		Boolean bSuccess = false;
		if(info==null 
				|| TextUtils.isEmpty(info.openId) || TextUtils.isEmpty(info.accessToken) 
				|| info.timestamp <= 0){
			TVCommonLog.e(TAG,"saveAccount: userinfo error");
			return bSuccess;
		}
		
		//先看是否有数据，如果有就是修改，否则就是添加
		String strWhere = null;
		// Both the selection and its arguments are null, so the existence query below matches all
		// rows, and hasData is true whenever the table holds any row.
		String strArgs[] = null;
		boolean hasData = false;
		
        SQLiteDatabase rDB = getReadableDatabase();
        if(rDB == null){
        	TVCommonLog.e(TAG,"saveAccount: rDB is NULL");
		}else{
			// A null cursor or a failed rDB open leaves hasData false, so the method then tries an
			// insert.
			Cursor rCursor = rDB.query(TABLE_NAME , null, strWhere, strArgs, null, null, null);
	        if (rCursor != null) {
	        	if (rCursor.moveToFirst()) {
		            if (rCursor.getCount() > 0) {
		            	hasData = true;
		            }
	        	}
	            rCursor.close();
	        }
	        rDB.close();
		}
        
		SQLiteDatabase db = getWritableDatabase();
		if (db == null){
			TVCommonLog.e(TAG,"saveAccount: db is NULL");
		} else {
			ContentValues values = new ContentValues();
			// isExpired is stored as given; "0" marks a valid login.
			values.put(KEY_IS_EXPIRED, info.isExpired); // 0：有效 其他：失效
			values.put(KEY_OPENID, info.openId);
			values.put(KEY_ACCESS_TOKEN, info.accessToken);
			values.put(KEY_NICK, info.nick);
			values.put(KEY_TencentVipLogO, info.face);
			values.put(KEY_THIRD_ACCOUNT_ID, info.thirdAccountId);
			values.put(KEY_THIRD_ACCOUNT_NAME, info.thirdAccountName);
			values.put(KEY_TencentVipLogIN_TIMESTAMP, info.timestamp);
			if (hasData) {
				// With a null where clause the update overwrites every row, so repeated saves keep
				// rewriting the same record instead of adding rows.
				db.update(TABLE_NAME, values, strWhere, strArgs); // 不判断返回值
	            TVCommonLog.i(TAG,"saveAccount.update");
	            bSuccess = true;
			} else {
				// insert returns -1 on failure, which is the only write path that reports false
				// here.
				long uid = db.insert(TABLE_NAME, null, values);
				if (uid == -1) {
	                TVCommonLog.e(TAG,"saveAccount.insert failed");
				} else {
	                TVCommonLog.i(TAG,"saveAccount.insert OK");
					bSuccess = true;
				}
			}
			db.close();
		}
		
		// The shell and the expiry check are updated only after a successful write, so a failed
		// save leaves the previous login state in place.
		if(bSuccess){
			if(info!=null)
			{
				//发送非平台账号通知
				CommonShellAPI.getmInstance().setOpenIdAccessToken(info.openId, info.accessToken);
				CommonShellAPI.getmInstance().setThirdAccountId(info.thirdAccountId);
				
				CommonShellAPI.setStringForKey("openid", info.openId != null ? info.openId : "");
				CommonShellAPI.setStringForKey("accessToken", info.accessToken != null ? info.accessToken : "");
		        //如果登陆账户没有过期，开启登陆过期检测
		        if("0".equalsIgnoreCase(info.isExpired) && !TextUtils.isEmpty(info.openId)
		        		&& !TextUtils.isEmpty(info.accessToken)){
		        	LoginExpireCheck.StartLoginExpireCheck();
		        }else{
		        	// A save of an expired or incomplete account also stops any running expiry
		        	// check.
		        	LoginExpireCheck.StopLoginExpireCheck();
		        }
			}
		}
		
		return bSuccess;
	}
	
	private static void updateDatabase(Context context, SQLiteDatabase createdb, int oldVersion, int newVersion){
		TVCommonLog.e(TAG,"updateDatabase: fromVersion = "+oldVersion+", toVersion = "+newVersion);
		// A downgrade is logged and ignored, so no columns are added.
		if (newVersion < oldVersion) {
			TVCommonLog.e(TAG,"Illegal update request. Got " + oldVersion + ", expected " + newVersion);
			return;
		}
		
		// compareResult may return null after rebuilding the table; alterTable treats null as
		// nothing to add.
		List<String> lstColumns = compareResult(createdb,TABLE_NAME,CREATE_TABLE);
		alterTable(createdb, TABLE_NAME, lstColumns);
		
	}

	/**
	 * Returns the column definitions in strSqlCreateDesc whose names the live table lacks; returns
	 * null when inputs are empty, the database is closed, or the table was dropped and recreated.
	 */
	private static List<String> compareResult(SQLiteDatabase sqliteDatabase, String tableName, String strSqlCreateDesc)
	{
		List<String> lstReturn = null;
		if(TextUtils.isEmpty(tableName) || TextUtils.isEmpty(strSqlCreateDesc))
		{
			return lstReturn;
		}
		if(sqliteDatabase == null || !sqliteDatabase.isOpen())
		{
			return lstReturn;
		}

		// Only the cursor's column names are used, so an empty table still reports its full column
		// list.
		String strSQL = "select * from " + tableName;
		boolean bHasErrorInSql = false;
		Cursor c = null;
		try
		{
			c = sqliteDatabase.rawQuery(strSQL, null);
		}
		catch(SQLiteException e)
		{
			bHasErrorInSql = true;
			TVCommonLog.e(TAG, "SQLiteException: " + e);
		}
		finally
		{
			if(bHasErrorInSql)
			{
				if(c != null)
				{
					c.close();
					c = null;
				}
			}
		}
		if(c != null)
		{
			// 存储数据库中已存在列表
			String[] strColumnNames = c.getColumnNames();

			// 获取创建表(新)的字符
			String[] strNewColumnNames = strSqlCreateDesc.split(",");
			// Splitting CREATE_TABLE on commas makes the first piece "CREATE TABLE IF NOT EXISTS
			// account (_id INTEGER PRIMARY KEY"; cutting after "(" leaves "_id INTEGER PRIMARY
			// KEY".
			String strFirstLine = strNewColumnNames[0];
			if(!TextUtils.isEmpty(strFirstLine))
			{
				int nBeginIndex = strFirstLine.indexOf("(");
				if(nBeginIndex != -1 && (nBeginIndex + 1) < strFirstLine.length())
				{
					strNewColumnNames[0] = strFirstLine.substring(nBeginIndex + 1);
				}
			}
			// The last piece is "vip_ticket_num INTEGER);", and cutting before ")" leaves
			// "vip_ticket_num INTEGER".
			String strLastLine = strNewColumnNames[strNewColumnNames.length - 1];
			if(!TextUtils.isEmpty(strLastLine))
			{
				int nEndIndex = strLastLine.indexOf(")");
				if(nEndIndex != -1)
				{
					strNewColumnNames[strNewColumnNames.length - 1] = strLastLine.substring(0, nEndIndex);
				}
			}

			// 用新数据库文件字符与数据库中已存在列表进行对比
			lstReturn = new ArrayList<String>();
			for(String strTemp : strNewColumnNames)
			{
				String strTempNewColumnName = strTemp.trim();
				// Pieces from a CONSTRAINT clause onward are not column definitions, so scanning
				// stops there.
				if(strTemp.contains("CONSTRAINT ")) //如果有 CONSTRAINT，则不再继续判断
				{
					break;
				}
				// The text before the first space is the column name, e.g. "nick" from "nick
				// TEXT", and is matched exactly against the existing names.
				int nFirstSpace = strTempNewColumnName.indexOf(' ');
				if(nFirstSpace != -1)
				{
					strTempNewColumnName = strTempNewColumnName.substring(0, nFirstSpace);
				}
				boolean bEqual = false;
				for(String strOldTemp : strColumnNames)
				{
					strOldTemp = strOldTemp.trim();
					if(strTempNewColumnName.equals(strOldTemp))
					{
						bEqual = true;
						break;
					}
				}
				if(!bEqual)
				{
					// The whole definition is kept, not just the name, so alterTable can add the
					// column with its declared type.
					lstReturn.add(strTemp);
				}
			}
			c.close();
		}
		else
		{
			TVCommonLog.e(TAG, "compareResult: cursor is null, recreate table");
			
			// The select failed, which typically means the table is missing or unreadable, so it
			// is rebuilt from CREATE_TABLE and no columns are returned.
			sqliteDatabase.execSQL("DROP TABLE "+TABLE_NAME);
			sqliteDatabase.execSQL(CREATE_TABLE);
			return null;
		}
		return lstReturn;
	}

	/**
	 * Adds each returned definition as a new column; a null database, empty table name, or null or
	 * empty list does nothing.
	 */
	private static void alterTable(SQLiteDatabase sqlitedatabase, String tableName, List<String> lstNewColumnNames)
	{
		TVCommonLog.e(TAG,"alterTable: lstColumns size = "+(lstNewColumnNames!=null?lstNewColumnNames.size():0));
		if(sqlitedatabase == null)
		{
			return;
		}
		if(TextUtils.isEmpty(tableName))
		{
			return;
		}
		if(lstNewColumnNames == null || lstNewColumnNames.size() <= 0)
		{
			return;
		}
		for(String strNewTemp : lstNewColumnNames)
		{
			// For example, a missing vip_ticket_num produces "ALTER TABLE account ADD
			// vip_ticket_num INTEGER"; existing rows get NULL in the new column.
			sqlitedatabase.execSQL("ALTER TABLE " + tableName + " ADD " + strNewTemp);
		}
	}
	
}
