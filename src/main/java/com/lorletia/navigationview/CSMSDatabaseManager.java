/*
 * Stores SMS categories, and which phone conversations belong to each one, in a local SQLite
 * database reached through one shared instance. getInstance creates that instance with the first
 * context it receives. openDBConnection must run before any query method, because it opens the
 * writable database and seeds the built-in Inbox and Blacklist categories. CategoryList holds one
 * row per category with a count kept as text, and CategoryRecord ties an address and thread id to
 * a category ID with its own count. The rename, delete and reassign operations read rows, adjust
 * counts with Integer.parseInt and write them back through the two UpdateTable overloads.
 */
package com.lorletia.navigationview;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.sql.SQLException;
import java.util.concurrent.locks.Lock;

public class CSMSDatabaseManager
{

	private static final String	m_kTAG					= CSMSDatabaseManager.class.getSimpleName();
	/**
	 * Lock for getInstance; it is the class object itself, the same monitor a static synchronized
	 * method of this class would use.
	 */
	private static Object		m_oInstanceMonitor		= CSMSDatabaseManager.class;

	private static final String	m_s_szkLogTag			= "CSMSDatabaseManger";

	public static final String	m_s_szkCATEGORY_NAME	= "NAME";
	public static final String	m_s_szkCATEGORY_COUNT	= "COUNT";
	public static final String	m_s_szkCATEGORY_BUILTIN	= "IN_BUILT";
	public static final String	m_s_szkCATEGORY_ID		= "ID";

	public static final String	m_s_szkRECORD_ID		= "ID";
	public static final String	m_s_szkRECORD_COLUMN_ID	= "ID_COLUMN";
	public static final String	m_s_szkRECORD_PHONE_NUMBER	= "ADDRESS";
	public static final String	m_s_szkRECORD_COUNT		= "COUNT";
	public static final String  m_s_szkRECORD_THREAD_ID    = "THREAD_ID";

	/**
	 * Column positions in the returned cursors, matching the projections and CREATE order, so
	 * reordering either breaks the getInt/getString reads. ColumnId, PhoneNum, CountR and ThreadID
	 * index CategoryRecord (ID 0, ID_COLUMN 1, ADDRESS 2, COUNT 3, THREAD_ID 4). IdR, Name,
	 * ListCount and BuiltIn index CategoryList (ID 0, NAME 1, COUNT 2, IN_BUILT 3).
	 */
	public static final int		m_s_nkCOL_IDXId			= 0;
	public static final int		m_s_nkCOL_IDXColumnId	= 1;
	public static final int		m_s_nkCOL_IDXPhoneNum	= 2;
	public static final int		m_s_nkCOL_IDXCountR		= 3;
	public static final int		m_s_nkCOL_IDXIdR		= 0;
	public static final int		m_s_nkCOL_IDXName		= 1;
	public static final int		m_s_nkCOL_IDXListCount	= 2;
	public static final int		m_s_nkCOL_IDXBuiltIn	= 3;
	public static final int     m_s_nkCOL_IDXThreadID   = 4;

	private static final String	m_s_szkTABLE_CATEGORY	= "CategoryList";
	private static final String	m_s_szkTABLE_RECORD		= "CategoryRecord";

	private static final byte	m_s_bkCOLUMN_ONE		= 0x01;
	private static final byte	m_s_bkCOLUMN_TWO		= 0x02;
	private static final byte	m_s_bkCOLUMN_THREE		= 0x04;
	private static final byte	m_s_bkCOLUMN_FOUR		= 0x08;
	private static final byte	m_s_bkCOLUMN_FIVE		= 0x10;

	/**
	 * IN_BUILT value that marks Inbox and Blacklist; getCategoryNameUpdate and DeleteCategory
	 * refuse any category carrying it, so user categories need a different value.
	 */
	private static final int	m_s_nkBUILT_IN			= 0x00;

	private static final String	m_s_szkINBOX			= "Inbox";
	private static final String	m_s_szkINBOX_COUNT		= "0";
	private static final String	m_s_szkSPAM				= "Blacklist";
	private static final String	m_s_szkSPAM_COUNT		= "0";

	public static final String	m_s_szkDATABASE_NAME	= "CategoryLinker.db";
	private static final int	m_s_nkDATABASE_VERSION	= 1;


	/**
	 * COUNT is text, so callers parse it before any arithmetic; NAME is unique, so inserting a
	 * name that already exists fails and insert returns -1.
	 */
	private static final String	m_s_szkTABLE_CATEGORYLIST_CREATE				= "CREATE TABLE IF NOT EXISTS " + m_s_szkTABLE_CATEGORY + "("
																						+ m_s_szkCATEGORY_ID + " integer primary key"
																						+ " autoincrement, " + m_s_szkCATEGORY_NAME + " text"
																						+ " unique not null" + "," + m_s_szkCATEGORY_COUNT
																						+ " text not null" + "," + m_s_szkCATEGORY_BUILTIN
																						+ " integer not null )";

	/**
	 * Each row puts one address and thread id into the category whose ID is in ID_COLUMN; SQLite
	 * enforces the FOREIGN KEY only when foreign-key support is enabled on the connection.
	 */
	private static final String	m_s_szkTABLE_CATEGORYRECORD_CREATE				= "CREATE TABLE IF NOT EXISTS " + m_s_szkTABLE_RECORD + "("
																						+ m_s_szkRECORD_ID + " integer primary key"
																						+ " autoincrement, " + m_s_szkRECORD_COLUMN_ID
																						+ " integer not null" + " , " + m_s_szkRECORD_PHONE_NUMBER
																						+ " text not null" + "," + m_s_szkRECORD_COUNT
																						+ " text not null" + ", " + m_s_szkRECORD_THREAD_ID
																						+ " text not null" + ", " + "FOREIGN KEY("
																						+ m_s_szkRECORD_COLUMN_ID + " ) REFERENCES "
																						+ m_s_szkTABLE_CATEGORY + " (" + m_s_szkCATEGORY_ID
																						+ ") )";

	private static CSMSDatabaseManager m_s_oInstance;
	private static Lock				m_s_oLock;

	/**
	 * Null until openDBConnection and again after closeDBConnection; the query and update methods
	 * use it directly, so the connection must be open first.
	 */
	SQLiteDatabase					m_oDatabase;

	Context							m_oContext;

	CDBHelper						m_oHelper;

	private CSMSDatabaseManager() {

	}

	private CSMSDatabaseManager(Context oContext) {
		m_oContext = oContext;
	}

	/**
	 * Only the first call's context is kept; later calls return the existing instance and ignore
	 * their argument, including the getInstance(oContext) calls further down.
	 */
	public static CSMSDatabaseManager getInstance(Context oContext) {
		synchronized (m_oInstanceMonitor) {
			if (m_s_oInstance == null) {
				m_s_oInstance = new CSMSDatabaseManager(oContext);
			}
		}
		return m_s_oInstance;
	}

	/**
	 * Drops the shared reference so the next getInstance builds a new instance; the result is
	 * always null. The helper held by the dropped instance is not closed here.
	 */
	public static CSMSDatabaseManager releaseInstance() {
		if (m_s_oInstance != null) {
			m_s_oInstance = null;
		}
		return m_s_oInstance;
	}

	/**
	 * Guarded by m_oHelper, so a second call while open does nothing. After closeDBConnection it
	 * reopens and runs initializer again, where the unique NAME column makes the repeated Inbox
	 * and Blacklist inserts return -1 instead of adding duplicates.
	 */
	public void openDBConnection() throws SQLException
	{
		if (m_oHelper == null) {
			m_oHelper = new CDBHelper(m_oContext);
			m_oDatabase = m_oHelper.getWritableDatabase();
			initializer();
		}
	}

	public void closeDBConnection() throws SQLException
	{
		if (m_oHelper != null) {
			m_oHelper.close();
			m_oDatabase = null;
			m_oHelper = null;
		}
	}

	public void initializer() throws SQLException
	{
		CCategoryList oCategoryListInbox = new CCategoryList(m_s_szkINBOX, m_s_szkINBOX_COUNT, m_s_nkBUILT_IN);
		addCategory(oCategoryListInbox);
		CCategoryList oCategoryListSpam = new CCategoryList(m_s_szkSPAM, m_s_szkSPAM_COUNT, m_s_nkBUILT_IN);
		addCategory(oCategoryListSpam);

	}

	/**
	 * Returns the new row ID, or -1 when the insert fails, such as for an existing name.
	 */
	public long addCategory(CCategoryList oCategory) throws SQLException
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(m_s_szkCATEGORY_NAME, oCategory.getCategoryName());
		contentValues.put(m_s_szkCATEGORY_COUNT, oCategory.getItemCount());
		contentValues.put(m_s_szkCATEGORY_BUILTIN, oCategory.getBuiltIn());
		return m_oDatabase.insert(m_s_szkTABLE_CATEGORY, null, contentValues);

	}

	/**
	 * Returns the new row ID or -1; the category ID from getColumnID is stored as given.
	 */
	public long addCategoryRecord(CCategoryRecord oCategoryRecord)
	{

		ContentValues mAddRecord = new ContentValues();
		mAddRecord.put(m_s_szkRECORD_COLUMN_ID, oCategoryRecord.getColumnID());
		mAddRecord.put(m_s_szkRECORD_PHONE_NUMBER, oCategoryRecord.getPhoneNumber());
		mAddRecord.put(m_s_szkRECORD_COUNT, oCategoryRecord.getItemCount());
		mAddRecord.put(m_s_szkRECORD_THREAD_ID, oCategoryRecord.getThreadID());
		return m_oDatabase.insert(m_s_szkTABLE_RECORD, null, mAddRecord);

	}

	/**
	 * nKey picks the match column: 0 ID, 1 NAME, 2 COUNT, 3 IN_BUILT. Only the first matching row
	 * is returned, or null when none match; for example, findCategoryBy("Inbox", 1) queries NAME=?
	 * with "Inbox" bound as the argument.
	 */
	public CCategoryList findCategoryBy(String szTargetVal, int nKey)
	{
		String szWhereClause = null;
		CCategoryList oCategoryList;
		switch (nKey) {

			case 0:
				szWhereClause = m_s_szkCATEGORY_ID;
				break;
			case 1:
				szWhereClause = m_s_szkCATEGORY_NAME;
				break;
			case 2:
				szWhereClause = m_s_szkCATEGORY_COUNT;
				break;
			case 3:
				szWhereClause = m_s_szkCATEGORY_BUILTIN;
				break;
		}
		szWhereClause += "=?";
		Cursor oCurCategory = m_oDatabase.query(m_s_szkTABLE_CATEGORY, new String[]{ m_s_szkCATEGORY_ID, m_s_szkCATEGORY_NAME, m_s_szkCATEGORY_COUNT,
				m_s_szkCATEGORY_BUILTIN }, szWhereClause, new String[]{ szTargetVal }, null, null, null);

		int nCatId;
		String szCatName;
		String szCatCount;
		int nCatBuiltIt;
		if (oCurCategory != null && oCurCategory.getCount() > 0) {
			oCurCategory.moveToFirst();
			nCatId = oCurCategory.getInt(m_s_nkCOL_IDXIdR);
			szCatName = oCurCategory.getString(m_s_nkCOL_IDXName);
			szCatCount = oCurCategory.getString(m_s_nkCOL_IDXListCount);
			nCatBuiltIt = oCurCategory.getInt(m_s_nkCOL_IDXBuiltIn);
			oCategoryList = new CCategoryList(nCatId, szCatName, szCatCount, nCatBuiltIt);
		}
		else
			oCategoryList = null;
		oCurCategory.close();
		return oCategoryList;
	}

	/**
	 * The same lookup for CategoryRecord, told apart from the other overload only by argument
	 * order: nKey 0 ID, 1 ID_COLUMN, 2 ADDRESS, 3 COUNT, 4 THREAD_ID. Returns the first match or
	 * null.
	 */
	public CCategoryRecord findCategoryBy(int nKey, String szTargetVal)
	{
		String szWhereClause = null;
		CCategoryRecord oCategoryRecord;
		switch (nKey) {

			case 0:
				szWhereClause = m_s_szkRECORD_ID;
				break;
			case 1:
				szWhereClause = m_s_szkRECORD_COLUMN_ID;
				break;
			case 2:
				szWhereClause = m_s_szkRECORD_PHONE_NUMBER;
				break;
			case 3:
				szWhereClause = m_s_szkRECORD_COUNT;
				break;
			case 4:
				szWhereClause = m_s_szkRECORD_THREAD_ID;
				break;
		}
		szWhereClause += "=?";
		Cursor oCurRecord = m_oDatabase.query(m_s_szkTABLE_RECORD, new String[]{ m_s_szkRECORD_ID, m_s_szkRECORD_COLUMN_ID,
				m_s_szkRECORD_PHONE_NUMBER, m_s_szkRECORD_COUNT, m_s_szkRECORD_THREAD_ID }, szWhereClause, new String[]{ szTargetVal }, null, null, null);

		int nRecID;
		int nRecColID;
		String szPhoneNumber;
		String oRecCount;
		String oThreadID;
		if (oCurRecord != null && oCurRecord.getCount() > 0) {
			oCurRecord.moveToFirst();
			nRecID = oCurRecord.getInt(m_s_nkCOL_IDXIdR);
			nRecColID = oCurRecord.getInt(m_s_nkCOL_IDXColumnId);
			szPhoneNumber = oCurRecord.getString(m_s_nkCOL_IDXPhoneNum);
			oRecCount = oCurRecord.getString(m_s_nkCOL_IDXCountR);
			oThreadID = oCurRecord.getString(m_s_nkCOL_IDXThreadID);
			oCategoryRecord = new CCategoryRecord(nRecID, nRecColID, szPhoneNumber, oRecCount, oThreadID);
		}
		else
			oCategoryRecord = null;
		oCurRecord.close();
		return oCategoryRecord;
	}

	/**
	 * Overwrites NAME, COUNT and IN_BUILT of the row named szCatName and returns the number of
	 * rows changed, at most 1 since names are unique; NAME comes from oCategoryList, so the same
	 * call can rename.
	 */
	public int UpdateTable(CCategoryList oCategoryList, String szCatName)
	{
		ContentValues oContentValues = new ContentValues();
		oContentValues.put(m_s_szkCATEGORY_NAME, oCategoryList.getCategoryName());
		oContentValues.put(m_s_szkCATEGORY_COUNT, oCategoryList.getItemCount());
		oContentValues.put(m_s_szkCATEGORY_BUILTIN, oCategoryList.getBuiltIn());
		return m_oDatabase.update(m_s_szkTABLE_CATEGORY, oContentValues, m_s_szkCATEGORY_NAME + " =?", new String[]{ String.valueOf(szCatName) });

	}

	/**
	 * Rows are matched on THREAD_ID only, and szPhoneNumber takes no part; every record with that
	 * thread id gets the same category, address, thread id and count.
	 */
	public int UpdateTable(CCategoryRecord oCategoryRecord, String szPhoneNumber, String szthreadID)
	{
		ContentValues oContentValues = new ContentValues();
		oContentValues.put(m_s_szkRECORD_COLUMN_ID, oCategoryRecord.getColumnID());
		oContentValues.put(m_s_szkRECORD_PHONE_NUMBER, oCategoryRecord.getPhoneNumber());
		oContentValues.put(m_s_szkRECORD_THREAD_ID, oCategoryRecord.getThreadID());
		oContentValues.put(m_s_szkRECORD_COUNT, oCategoryRecord.getItemCount());
		return m_oDatabase.update(m_s_szkTABLE_RECORD, oContentValues, m_s_szkRECORD_THREAD_ID + "=?",
				new String[]{ String.valueOf(szthreadID) });

	}

	/**
	 * Removes every record with that ADDRESS, whatever its category, and returns how many were
	 * removed.
	 */
	public int DeleteRecord(CCategoryRecord oCategoryRecord)
	{
		String szPhoneNum = oCategoryRecord.getPhoneNumber();
		return m_oDatabase.delete(m_s_szkTABLE_RECORD, m_s_szkRECORD_PHONE_NUMBER + " =? ", new String[]{ String.valueOf(szPhoneNum) });

	}

	/**
	 * Deletes the category row by ID only; its CategoryRecord rows stay and still hold that ID.
	 */
	public int DeleteRecord(CCategoryList oCategoryList)
	{
		int nId = oCategoryList.getID();
		return m_oDatabase.delete(m_s_szkTABLE_CATEGORY, m_s_szkCATEGORY_ID + " =? ", new String[]{ String.valueOf(nId) });

	}

	/**
	 * Removes from the message provider every conversation whose address is filed under Blacklist,
	 * through CSMSProviderManager.DeleteConversation; the CategoryRecord rows themselves are kept.
	 */
	public void DeleteBlacklistMessage()
	{
		Cursor oCurInbox;
		String szPhone_num;
		String szCount;
		int nDelRec;

		CCategoryList oCategoryList = findCategoryBy(m_s_szkSPAM, 1);

		int nId = oCategoryList.getID();

		oCurInbox = getRecordDetail(nId);

		if (oCurInbox != null && oCurInbox.getCount() > 0) {
			oCurInbox.moveToFirst();
			do {
				szPhone_num = oCurInbox.getString(oCurInbox.getColumnIndex("ADDRESS"));
				szCount = oCurInbox.getString(oCurInbox.getColumnIndex("COUNT"));

				Log.d(m_kTAG, "SMS_MANAGER : DETAILS OF BLACKLIST : " + szPhone_num + "  " + szCount);

				// Only a return of 1 is logged; any other result just moves on to the next
				// address.
				nDelRec = CSMSProviderManager.DeleteConversation(m_oContext, szPhone_num);
				if (nDelRec == 1)
					Log.d(m_kTAG, "SMS_MANAGER : BLACKLIST Conversation Deleted");

			} while (oCurInbox.moveToNext());
		}
		oCurInbox.close();

	}

	public void findList()
	{
		Cursor oCatList = m_oDatabase.query(m_s_szkTABLE_CATEGORY, null, null, null, null, null, null);

		try {
			if (oCatList != null && oCatList.getCount() > 0) {
				oCatList.moveToFirst();
				do {
					int nCatId = oCatList.getInt(m_s_nkCOL_IDXId);
					String szCatName = oCatList.getString(m_s_nkCOL_IDXName);
					String szCatCount = oCatList.getString(m_s_nkCOL_IDXListCount);
					int nCatBuiltIt = oCatList.getInt(m_s_nkCOL_IDXBuiltIn);
				} while (oCatList.moveToNext());
			}
			oCatList.close();
		}
		catch (NullPointerException E) {
			E.printStackTrace();

		}

		// for record
		Cursor oCatRecord = m_oDatabase.query(m_s_szkTABLE_RECORD, null, null, null, null, null, null);
		if (oCatRecord != null && oCatRecord.getCount() > 0) {
			int szLength = oCatRecord.getCount();
			oCatRecord.moveToFirst();
			do {
				int nRecID = oCatRecord.getInt(m_s_nkCOL_IDXIdR);
				int nRecColID = oCatRecord.getInt(m_s_nkCOL_IDXColumnId);
				String szPhoneNumber = oCatRecord.getString(m_s_nkCOL_IDXPhoneNum);
				szPhoneNumber = szPhoneNumber.replaceAll("\\s", "");
				String oRecCount = oCatRecord.getString(m_s_nkCOL_IDXCountR);
			} while (oCatRecord.moveToNext());
		}
		oCatRecord.close();

	}

	/**
	 * Records of category nId, newest first by ID; the caller must close the cursor.
	 */
	public Cursor getRecordDetail(int nId)
	{

		return m_oDatabase.query(m_s_szkTABLE_RECORD, new String[]{ m_s_szkRECORD_ID, m_s_szkRECORD_COLUMN_ID, m_s_szkRECORD_PHONE_NUMBER,
				m_s_szkRECORD_COUNT, m_s_szkRECORD_THREAD_ID }, m_s_szkRECORD_COLUMN_ID + " =? ", new String[]{ String.valueOf(nId) }, null, null, m_s_szkRECORD_ID
				+ " DESC");
	}

	/**
	 * Joins each matching record to its category, so a row holds both tables' ID and COUNT columns
	 * alongside NAME, ID_COLUMN, ADDRESS and THREAD_ID; the caller must close it.
	 */
	public Cursor getAllRecord(String szPhoneNum)
	{
		return m_oDatabase.rawQuery("Select * from " + m_s_szkTABLE_CATEGORY + "," + m_s_szkTABLE_RECORD + " where " + m_s_szkTABLE_CATEGORY + "."
				+ m_s_szkCATEGORY_ID + " = " + m_s_szkTABLE_RECORD + "." + m_s_szkRECORD_COLUMN_ID + " AND " + m_s_szkTABLE_RECORD + "."
				+ m_s_szkRECORD_PHONE_NUMBER + "=?", new String[]{ String.valueOf(szPhoneNum) });
	}

	public Cursor getAllRecordThread(String thread_id)
	{
		return m_oDatabase.rawQuery("Select * from " + m_s_szkTABLE_CATEGORY + "," + m_s_szkTABLE_RECORD + " where " + m_s_szkTABLE_CATEGORY + "."
				+ m_s_szkCATEGORY_ID + " = " + m_s_szkTABLE_RECORD + "." + m_s_szkRECORD_COLUMN_ID + " AND " + m_s_szkTABLE_RECORD + "."
				+ m_s_szkRECORD_THREAD_ID + "=?", new String[]{ String.valueOf(thread_id) });
	}

	/**
	 * All categories as ID, NAME, COUNT, IN_BUILT, matching the category index constants.
	 */
	public Cursor getCategoryList()
	{
		return m_oDatabase.query(m_s_szkTABLE_CATEGORY, new String[]{ m_s_szkCATEGORY_ID, m_s_szkCATEGORY_NAME, m_s_szkCATEGORY_COUNT,
				m_s_szkCATEGORY_BUILTIN }, null, null, null, null, null);

	}

	/**
	 * Returns 1 when the rename is written and 0 when it is refused; each refusal also shows a
	 * Toast through m_oContext. The count and built-in flag carry over unchanged.
	 */
	public int getCategoryNameUpdate(String szOldName, String szNewName)
	{

		CCategoryList oCategoryList = findCategoryBy(szOldName, 1);
		CCategoryList oCategoryList1;

		int nUpdate;

		String szCount = oCategoryList.getItemCount();
		int nId = oCategoryList.getID();
		int nBuiltIn = oCategoryList.getBuiltIn();

		if (nBuiltIn == m_s_nkBUILT_IN) {

			Toast.makeText(m_oContext, "Sorry Can't Change", Toast.LENGTH_SHORT).show();
			nUpdate = 0;

		}

		else {

			String szCatByOldname = oCategoryList.getCategoryName();
			// Also refused when another category has szNewName: NAME is unique, so the update would
			// throw.
			if (szCatByOldname.equals(szNewName) || findCategoryBy(szNewName, 1) != null) {
				Toast.makeText(m_oContext, "Sorry! Category Already Exist", Toast.LENGTH_SHORT).show();
				nUpdate = 0;

			}
			else {

				// The row is still found by szOldName, while the new object supplies the new name,
				// so one update performs the rename.
				oCategoryList1 = new CCategoryList(szNewName, szCount, nBuiltIn);
				nUpdate = UpdateTable(oCategoryList1, szOldName);

			}

		}
		return nUpdate;

	}

	/**
	 * Returns 1 when the category row is deleted and 0 for a built-in category. After the delete,
	 * the category's records are rewritten and its count is added to Inbox.
	 */
	public int DeleteCategory(Context oContext, String szCatName)
	{

		CCategoryList oCategoryList;
		Cursor oCatRecord;
		int nRcount, nDeleteCount = 0;

		oCategoryList = getInstance(oContext).findCategoryBy(szCatName, 1);

		int nId = oCategoryList.getID();
		int nBuilt_in = oCategoryList.getBuiltIn();
		String szCatCount = oCategoryList.getItemCount();

		Log.d(m_kTAG, "SMS_MANAGER :delete category count1111== " + szCatCount);

		if (nBuilt_in == m_s_nkBUILT_IN) {
			Toast.makeText(oContext, "Default Category, Can't Delete", Toast.LENGTH_SHORT).show();

		}

		else {

			// The category row goes first; its records are still found afterwards because
			// getRecordDetail selects by ID_COLUMN, which this delete leaves alone.
			nDeleteCount = getInstance(oContext).DeleteRecord(oCategoryList);

			oCatRecord = getInstance(oContext).getRecordDetail(nId);

			if (oCatRecord != null && oCatRecord.getCount() > 0) {

				oCatRecord.moveToFirst();
				String szAddress, szCount, thread_id;
				do {

					szAddress = oCatRecord.getString(oCatRecord.getColumnIndex("ADDRESS"));
					szCount = oCatRecord.getString(oCatRecord.getColumnIndex("COUNT"));
					thread_id = oCatRecord.getString(oCatRecord.getColumnIndex("THREAD_ID"));

					Log.d(m_kTAG, "SMS_MANAGER :delete category count " + szCount);
					// Each record is rebuilt from its own address, count and thread id plus the
					// fixed value 1, then written back by thread id; on a fresh database
					// initializer inserts Inbox first, so Inbox gets ID 1.
					CCategoryRecord oCategoryRecord = new CCategoryRecord(1, szAddress, szCount, thread_id);

					getInstance(oContext).UpdateTable(oCategoryRecord, szAddress, thread_id);

				} while (oCatRecord.moveToNext());

				CCategoryList oCatList = getInstance(oContext).findCategoryBy(m_s_szkINBOX, 1);
				int nId1 = oCatList.getID();
				String szLcount = oCatList.getItemCount();
				Log.d(m_kTAG, "SMS_MANAGER :delete category fxn 2--getinbox value " + szLcount);
				// Inbox gains the deleted category's stored count: Inbox "5" plus category "3"
				// gives "8". This runs only when the category had at least one record, and a
				// non-numeric count throws NumberFormatException.
				nRcount = Integer.parseInt(szLcount) + Integer.parseInt(szCatCount);

				Log.d(m_kTAG, "SMS_MANAGER :delete category fxn 2--" + "Message nCount of (Inbox)=  " + szLcount + "message nCount(moved to inbox) = "
						+ szCatCount + " Total count of Inbox (NEW) = " + nRcount);
				CCategoryList oCatList1 = new CCategoryList(m_s_szkINBOX, String.valueOf(nRcount), m_s_nkBUILT_IN);
				getInstance(oContext).UpdateTable(oCatList1, m_s_szkINBOX);

			}
			oCatRecord.close();
		}

		return nDeleteCount;

	}

	/**
	 * Moves the conversation for szPhone from the category that holds it into szCatName, shifting
	 * the record's count between the two category totals. Returns 1 after a move, or 0 with
	 * nothing changed when szPhone has no record.
	 */
	public int AddInCategory(Context oContext, String szCatName, String szPhone)
	{
		int nTotcount, nSuccess = 0;
		String szCount;
		Cursor oCurRecord;
		CCategoryList oCategoryList;
		String szCatname, szRecCount, szCLid;
		String thread_id;
		int nCatid;

		oCategoryList = getInstance(oContext).findCategoryBy(szCatName, 1);

		nCatid = oCategoryList.getID();
		int nIinBult = oCategoryList.getBuiltIn();
		szCount = oCategoryList.getItemCount();

		oCurRecord = getInstance(oContext).getAllRecord(szPhone);

		if (oCurRecord != null && oCurRecord.getCount() > 0) {
			oCurRecord.moveToFirst();

			// Only the first joined row is used, giving the current category's name and ID and the
			// record's count.
			szCatname = oCurRecord.getString(oCurRecord.getColumnIndex("NAME"));
			szCLid = oCurRecord.getString(oCurRecord.getColumnIndex("ID_COLUMN"));
			szRecCount = oCurRecord.getString(oCurRecord.getColumnIndex("COUNT"));

			// Example: a target count of "2" and a record count of "3" make the target "5".
			nTotcount = Integer.parseInt(szCount) + Integer.parseInt(szRecCount);
			CCategoryList oCategoryList1 = new CCategoryList(szCatName, String.valueOf(nTotcount), nIinBult);

			getInstance(oContext).UpdateTable(oCategoryList1, szCatName);

			// The thread id comes from the message provider rather than the stored record, and it
			// also selects which rows UpdateTable rewrites.
			thread_id = CSMSProviderManager.getThreadID(oContext, szPhone);
			CCategoryRecord oCategoryRecord = new CCategoryRecord(nCatid, szPhone, szRecCount, thread_id);

			getInstance(oContext).UpdateTable(oCategoryRecord, szPhone, thread_id);

			// The old category is read back only after the target was saved, so when szPhone
			// already sits in szCatName the +3 and -3 cancel and "2" goes to "5" and back to "2";
			// otherwise an old count of "10" drops to "7".
			CCategoryList oCatList = getInstance(oContext).findCategoryBy(szCatname, 1);
			int nCatId1 = oCatList.getID();
			String szCatCount = oCatList.getItemCount();
			int nCatcount = Integer.parseInt(szCatCount) - Integer.parseInt(szRecCount);
			int nCatbuilt = oCatList.getBuiltIn();

			CCategoryList oCatList1 = new CCategoryList(szCatname, String.valueOf(nCatcount), nCatbuilt);

			getInstance(oContext).UpdateTable(oCatList1, szCatname);

			nSuccess = 1;

		}
		oCurRecord.close();
		return nSuccess;

	}

	/**
	 * Creates the schema on the first open of CategoryLinker.db, running CategoryList first, the
	 * table CategoryRecord's foreign key names.
	 */
	private static class CDBHelper extends SQLiteOpenHelper
	{
		public CDBHelper(Context oContext) {
			super(oContext, m_s_szkDATABASE_NAME, null, m_s_nkDATABASE_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase oDb)
		{
			oDb.execSQL(m_s_szkTABLE_CATEGORYLIST_CREATE);
			oDb.execSQL(m_s_szkTABLE_CATEGORYRECORD_CREATE);

		}

		/**
		 * Re-runs the IF NOT EXISTS statements, so an upgrade keeps existing tables and rows and
		 * only creates a table that does not yet exist.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase oDb, int nOldVersion, int nNewVersion)
		{
			onCreate(oDb);

		}

	} /* CDBHelper */
}
