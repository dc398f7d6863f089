/*
 * Wraps queries, inserts, updates and deletes on the system SMS content provider and keeps the
 * app's own category tables in step with them. The read helpers return open cursors that the
 * caller must close. The delete and send helpers look up a number's category record through
 * CSMSDatabaseManager, change the provider, then rewrite that record's message count and its
 * category's total. Both counts are stored as strings and parsed with Integer.parseInt at each
 * step, so a category total only stays right while every change to its records goes through these
 * methods. updateSendSMSDefaultTable inserts a sent message and then calls updateSMSAppTables,
 * which recounts the thread and files it under its category or under Inbox.
 */
package com.lorletia.navigationview;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * TargetApi only silences lint for the KITKAT-level Telephony.Sms constants used below; it adds no
 * runtime version check.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class CSMSProviderManager {
    private static final String m_kTAG = CSMSProviderManager.class.getSimpleName();
    /**
     * Column names are aliased from Telephony.Sms so every query, selection and ContentValues key
     * below uses the provider's own spelling.
     */
    public static final String m_s_szkSMS_ID = Telephony.Sms._ID;
    public static final String m_s_szkSMS_THREADID = Telephony.Sms.THREAD_ID;
    public static final String m_s_szkSMS_DATE = Telephony.Sms.DATE;
    public static final String m_s_szkSMS_BODY = Telephony.Sms.BODY;
    public static final String m_s_szkSMS_ADDRESS = Telephony.Sms.ADDRESS;
    public static final String m_s_szkSMS_READ = Telephony.Sms.READ;
    public static final String m_s_szkSMS_TYPE = Telephony.Sms.TYPE;
    public static final String m_s_szkSMS_SDATE = Telephony.Sms.DATE_SENT;
    public static final String m_s_szkSMS_SEEN = Telephony.Sms.SEEN;
    public static final String m_s_szkSMS_STATUS = Telephony.Sms.STATUS;
    /**
     * Taken as a literal string rather than from Telephony.Sms.
     */
    public static final String m_s_szkSMS_DELIVERY = "delivery_status";
    public static final Uri m_s_okSMS_URI = Telephony.Sms.CONTENT_URI;

    public String name_category;

    /*SMS BEING USED FOR CATEGORY/INBOX/SENT*/

    public static Cursor getInbox(Context oContext) {
        // Gives one row per conversation: Count(address), aliased as Count, is how many addressed
        // messages the thread holds, next to the address, body and date SQLite picks from that
        // group.
        String[] szProjection = new String[]{m_s_szkSMS_ADDRESS, m_s_szkSMS_THREADID, m_s_szkSMS_BODY, m_s_szkSMS_DATE, "Count(address) as Count"};
        // The provider wraps the selection in parentheses, so this string closes the first pair
        // and opens another, giving WHERE (address not null) GROUP BY (thread_id); rows without an
        // address are dropped before grouping.
        String szSelection = m_s_szkSMS_ADDRESS + " not null) GROUP BY ("+m_s_szkSMS_THREADID;
        return oContext.getContentResolver().query(m_s_okSMS_URI, szProjection, szSelection, null, null, null);
    }

    /*Phone number to thread ID*/
    public static String getThreadID(Context oContext, String szPhoneNum) {
        // Stays null when no message has this address, so every caller must accept a null thread
        // ID.
        String thread_id = null;
        // The number is bound as a selection argument and must match the stored address exactly;
        // no sort order is given, so the first row is whichever the provider returns first.
        Cursor thread_cursor = oContext.getContentResolver().query(CSMSProviderManager.m_s_okSMS_URI,
                null, CSMSProviderManager.m_s_szkSMS_ADDRESS + " = ?", new String[]{szPhoneNum}, null);
        if (thread_cursor != null && thread_cursor.getCount() != 0) {
            if (thread_cursor.moveToFirst()) {
                thread_id = thread_cursor.getString(thread_cursor.getColumnIndex(m_s_szkSMS_THREADID));

                if (thread_id == null) {
                    Log.d(m_kTAG, "SMS_MANAGER :" + "VALUE RETURN THREAD IS NULL " + thread_id);
                }
            }
        }
        // The cursor is closed on every path here, so callers receive only the string.
        if (thread_cursor != null) {
            thread_cursor.close();
        }
        Log.d(m_kTAG, "SMS_MANAGER : THREAD_ID == " + thread_id);
        return thread_id;
    }

    /*Thread ID to messages*/
    public static Cursor getThreadIDMessages(Context oContext, String thread_id) {
        String[] szProjection = new String[]{m_s_szkSMS_BODY, m_s_szkSMS_TYPE, m_s_szkSMS_SEEN, m_s_szkSMS_DATE, m_s_szkSMS_THREADID, m_s_szkSMS_ID};
        String szSelection = m_s_szkSMS_THREADID + " =? ";
        // SQL "= ?" never matches NULL, so a null thread ID needs its own IS NULL selection to
        // reach messages that have no thread.
        String szSelectionNull = m_s_szkSMS_THREADID + " IS NULL";
        if (thread_id == null) {
            // This branch passes no sort order, so its rows come in the provider's default order.
            return oContext.getContentResolver().query(m_s_okSMS_URI, null, szSelectionNull, null, null, null);
        } else {
            // Ordered by date ascending, oldest first; updateSMSAppTables reads only the row count
            // of this cursor.
            return oContext.getContentResolver().query(m_s_okSMS_URI, null, szSelection, new String[]{thread_id}, m_s_szkSMS_DATE, null);
        }
    }

    /*Phone NUmber to messages*/
    public static Cursor getMessage(Context oContext, String szPhoneNum) {
        String[] szProjection = new String[]{m_s_szkSMS_BODY, m_s_szkSMS_READ, m_s_szkSMS_TYPE, m_s_szkSMS_SEEN, m_s_szkSMS_DATE, m_s_szkSMS_THREADID, m_s_szkSMS_ID};
        String szSelection = m_s_szkSMS_ADDRESS + " =? ";
        // Every message whose address equals the number, oldest first; DeleteConversation reads
        // only the first row's thread_id.
        return oContext.getContentResolver().query(m_s_okSMS_URI, szProjection, szSelection, new String[]{szPhoneNum}, m_s_szkSMS_DATE, null);
    }

    /*RETURNING SEEN VALUES 1 FROM DEFAULT TABLE*/
    public static Cursor getSeenMessage(Context oContext) {
        // The argument "1" keeps only messages the provider marks as seen; no order is given.
        return oContext.getContentResolver().query(m_s_okSMS_URI,
                new String[]{m_s_szkSMS_BODY, m_s_szkSMS_ADDRESS, m_s_szkSMS_TYPE, m_s_szkSMS_SEEN}, m_s_szkSMS_SEEN + " =?", new String[]{String.valueOf(1)}, null, null);
    }

    /*RETURNING MESSAGES OF THE GIVEN TYPE FROM DEFAULT TABLE*/
    public static Cursor getMessageType(Context oContext, int nType) {
        // nType is bound as a string, e.g. Telephony.Sms.MESSAGE_TYPE_SENT (2) returns sent
        // messages only.
        return oContext.getContentResolver().query(m_s_okSMS_URI,
                new String[]{m_s_szkSMS_BODY, m_s_szkSMS_ADDRESS, m_s_szkSMS_TYPE, m_s_szkSMS_THREADID}, m_s_szkSMS_TYPE + "=?", new String[]{String.valueOf(nType)}, null, null);
    }

    /*Return Default BODY,ADDRESS,TYPE,READ CONTEND FROM DEFAULT TABLE FOR THE THREAD_ID AND DATE USED FOR DELETING A CHAT*/
    public static Cursor getInboxValue(Context oContext, String szThreadID, long nDate) {
        // Matches one thread and one exact millisecond date, both bound as strings, e.g. nDate
        // 1000 becomes "1000"; DeleteChatMessage acts on the first matching row.
        return oContext.getContentResolver().query(m_s_okSMS_URI,
                new String[]{m_s_szkSMS_BODY, m_s_szkSMS_ADDRESS, m_s_szkSMS_TYPE, m_s_szkSMS_READ, m_s_szkSMS_THREADID, m_s_szkSMS_ID, m_s_szkSMS_DATE, m_s_szkSMS_SDATE},
                m_s_szkSMS_THREADID + " =? " + " AND " + m_s_szkSMS_DATE + " =? ", new String[]{szThreadID, String.valueOf(nDate)}, null, null);
    }

    /*UPDATE CATEGORY COUNT TABLE WHEN A THREAD_ID IS DELETED FROM DEFAULT TABLE*/
    public static int DeleteConversation(Context oContext, String szPhoneNumber) {

        // These defaults stand when the number has no category record; the thread ID is later
        // replaced by the one read from the provider.
        String szThread_id = "";
        String szCatName = "";
        String szRecCount = "";
        int nRecID = 0;

        // Number of provider rows removed and the return value, so 0 means no message was found or
        // the method stopped before deleting.
        int nConfirm_del = 0;
        int nBuiltin = 0;

        //GET CORRESONDING TO RECORDS FOR THE CATEGORY RECORD TABLE
        Cursor oCurRecord = CSMSDatabaseManager.getInstance(oContext).getAllRecord(szPhoneNumber);
        // If the number has several category records, only the first is used.
        if (oCurRecord != null && oCurRecord.getCount() > 0) {
            oCurRecord.moveToFirst();
            szCatName = oCurRecord.getString(oCurRecord.getColumnIndex("NAME"));
            szRecCount = oCurRecord.getString(oCurRecord.getColumnIndex("COUNT"));
            szThread_id = oCurRecord.getString(oCurRecord.getColumnIndex("THREAD_ID"));
            nRecID = oCurRecord.getInt(oCurRecord.getColumnIndex("ID_COLUMN"));
            nBuiltin = oCurRecord.getInt(oCurRecord.getColumnIndex("IN_BUILT"));
        }
        oCurRecord.close();

        //FETCH THE NUMBER OF RECORDS IN THE CATEGORY TABLE
        CCategoryList oCatList = CSMSDatabaseManager.getInstance(oContext).findCategoryBy(szCatName, 1);
        // Any exception in this block, such as a null category or a non-numeric count, ends the
        // bookkeeping quietly, and the delete count gathered so far is still returned.
        try {
            String szCatCount = oCatList.getItemCount();
            // No message is deleted unless the category reports a count.
            if (szCatCount != null) {

                Cursor oDelCurRec = getMessage(oContext, szPhoneNumber);
                if (oDelCurRec != null && oDelCurRec.getCount() > 0) {
                    oDelCurRec.moveToFirst();
                    // The thread comes from the first message with this address, and every message
                    // in that thread is deleted, not only those matching the address.
                    szThread_id = oDelCurRec.getString(oDelCurRec.getColumnIndex(CSMSProviderManager.m_s_szkSMS_THREADID));
                    nConfirm_del = oContext.getContentResolver().delete(m_s_okSMS_URI, m_s_szkSMS_THREADID + " =? ", new String[]{String.valueOf(szThread_id)});
                }
                if (oDelCurRec != null) {
                    oDelCurRec.close();
                }

                CCategoryRecord oCatRecord = new CCategoryRecord(nRecID, szPhoneNumber, szRecCount, szThread_id);
                CSMSDatabaseManager.getInstance(oContext).DeleteRecord(oCatRecord);

                // The category total drops by the record's message count, e.g. a category count of
                // "10" and a record count of "3" leave 7.
                int nCount_final = Integer.parseInt(szCatCount) - Integer.parseInt(szRecCount);

                // The category is rewritten by name with its built-in flag carried over unchanged.
                CCategoryList oCatList1 = new CCategoryList(szCatName, String.valueOf(nCount_final), nBuiltin);
                CSMSDatabaseManager.getInstance(oContext).UpdateTable(oCatList1, szCatName);
            }
        } catch (Exception e) {
        }
        return nConfirm_del;
    }

    /**
     * Deletes one message matched by thread and date, then lowers the number's category record and
     * its category by one. Returns the provider's delete count, which is 0 when nothing matched.
     */
    public static int DeleteChatMessage(Context oContext, String szThreadID, String szPhoneNumber, String szBody, long lnDate) {

        int nSuccess = 0;
        Cursor oDelChatCur = getInboxValue(oContext, szThreadID, lnDate);

        if (oDelChatCur != null && oDelChatCur.getCount() > 0) {
            oDelChatCur.moveToFirst();
            // The delete goes by _ID rather than by thread and date, so only the first matching
            // row is removed even if several share that date.
            int nCID = oDelChatCur.getInt(oDelChatCur.getColumnIndex(CSMSProviderManager.m_s_szkSMS_ID));
            Log.d(m_kTAG, "SMS_MANAGER : " + nCID);
            nSuccess = oContext.getContentResolver().delete(m_s_okSMS_URI, m_s_szkSMS_ID + " =? ", new String[]{String.valueOf(nCID)});
            Log.d(m_kTAG, "SMS_MANAGER : 111111Sucess number " + nSuccess);

            // The category tables change only when exactly one row was removed, so a delete that
            // removed nothing leaves the counts alone.
            if (nSuccess == 1) {
                //GET CORRESONDING TO RECORDS FOR THE CATEGORY RECORD TABLE
                Cursor oCurRecord = CSMSDatabaseManager.getInstance(oContext).getAllRecord(szPhoneNumber);
                if (oCurRecord != null && oCurRecord.getCount() > 0) {
                    oCurRecord.moveToFirst();

                    String szCatName = oCurRecord.getString(oCurRecord.getColumnIndex("NAME"));
                    int nCatId = oCurRecord.getInt(oCurRecord.getColumnIndex("ID_COLUMN"));
                    String szRecCount = oCurRecord.getString(oCurRecord.getColumnIndex("COUNT"));
                    int nBuilt_in = oCurRecord.getInt(oCurRecord.getColumnIndex("IN_BUILT"));

                    //FETCH THE NUMBER OF RECORDS IN THE CATEGORY TABLE
                    CCategoryList oList = CSMSDatabaseManager.getInstance(oContext).findCategoryBy(szCatName, 1);
                    String szCatCount = oList.getItemCount();

                    // Both branches lower the category total by one, e.g. "10" becomes 9.
                    int nFListCount = Integer.parseInt(szCatCount) - 1;

                    // A record count above 1 is decremented, e.g. "3" becomes 2; at 1 or below the
                    // record is deleted instead.
                    if (Integer.parseInt(szRecCount) > 1) {
                        int nRecCount = Integer.parseInt(szRecCount) - 1;
                        // The thread ID is read again after the delete and is null if no message
                        // with this number remains.
                        String thread_id = CSMSProviderManager.getThreadID(oContext, szPhoneNumber);
                        CCategoryRecord oCatRecord = new CCategoryRecord(nCatId, szPhoneNumber, String.valueOf(nRecCount), thread_id);
                        CSMSDatabaseManager.getInstance(oContext).UpdateTable(oCatRecord, szPhoneNumber, thread_id);

                        CCategoryList oCatList = new CCategoryList(szCatName, String.valueOf(nFListCount), nBuilt_in);
                        CSMSDatabaseManager.getInstance(oContext).UpdateTable(oCatList, szCatName);

                    } else {
                        String thread_id = CSMSProviderManager.getThreadID(oContext, szPhoneNumber);

                        CCategoryRecord oCatRecord = new CCategoryRecord(nCatId, szPhoneNumber, szRecCount, thread_id);
                        // The record is deleted rather than set to zero, so the number drops out
                        // of the category.
                        CSMSDatabaseManager.getInstance(oContext).DeleteRecord(oCatRecord);

                        CCategoryList oCatList = new CCategoryList(szCatName, String.valueOf(nFListCount), nBuilt_in);
                        CSMSDatabaseManager.getInstance(oContext).UpdateTable(oCatList, szCatName);
                    }
                }
                oCurRecord.close();
            }
        }
        if (oDelChatCur != null) {
            oDelChatCur.close();
        }
        return nSuccess;
    }


    /**
     * Walks every message and, for each whose date column equals the given string, marks all
     * messages with that date as sent and stores status in the seen column. date must be the
     * provider's millisecond value as text, e.g. "1000", since it is compared as a string and
     * joined into the update's selection.
     */
    public static void updateSMSTableDelivery(Context oContext, String date, int status) {
        Log.d(m_kTAG, "SMS_MANAGER :" + "UPDATE DEFAULT TABLE FXN Called 1 :    ");

        // No selection or projection is passed: the whole table is read and filtered here in Java.
        Cursor cursor = oContext.getContentResolver().query(m_s_okSMS_URI, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                if ((cursor.getString(cursor.getColumnIndex(CSMSProviderManager.m_s_szkSMS_DATE))).equals(date)) {
                    String mess_address = cursor.getString(cursor.getColumnIndex(CSMSProviderManager.m_s_szkSMS_ADDRESS));
                    String mess_body = cursor.getString(cursor.getColumnIndex(CSMSProviderManager.m_s_szkSMS_BODY));

                    ContentValues values = new ContentValues();
                    // The type is set to sent whatever it held before.
                    values.put(CSMSProviderManager.m_s_szkSMS_TYPE, Telephony.Sms.MESSAGE_TYPE_SENT);
                    values.put(CSMSProviderManager.m_s_szkSMS_SEEN, status);
                    oContext.getContentResolver().update(
                            m_s_okSMS_URI,
                            values,
                            "date=" + date,
                            null);

                    Log.d(m_kTAG, "SMS_MANAGER :" + "UPDATE DEFAULT TABLE 2 : " + mess_address + mess_body + "  " + date);
                }
            }
            cursor.close();
        } catch (Exception e) {
            // Errors, including a null cursor, are only logged, and the scan stops at the first
            // one.
            Log.e("Mark Read", "Error in Read: " + e.toString());
        }
    }

    /**
     * Stores a sent, already-read message for the number at the current time, then recounts the
     * app's tables for that number.
     */
    public static void updateSendSMSDefaultTable(Context oContext, String m_szPhoneNumber, String szMessage) {

        Date date = null;
        // Formatting and then reparsing the current time cuts it to whole seconds, e.g. a time
        // ending in .789 seconds is stored ending in .000.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());
        try {
            date = sdf.parse(currentDateandTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        ContentValues values = new ContentValues();
        values.put(CSMSProviderManager.m_s_szkSMS_READ, 1);
        values.put(CSMSProviderManager.m_s_szkSMS_TYPE, Telephony.Sms.MESSAGE_TYPE_SENT);
        values.put(CSMSProviderManager.m_s_szkSMS_ADDRESS, m_szPhoneNumber);
        values.put(CSMSProviderManager.m_s_szkSMS_BODY, szMessage);
        // Stored as epoch milliseconds, the same unit the date column and getInboxValue use.
        values.put(CSMSProviderManager.m_s_szkSMS_DATE, date.getTime());
        oContext.getContentResolver().insert(
                m_s_okSMS_URI,
                values);

        // Runs after the insert so the new message is included in the thread count.
        updateSMSAppTables(oContext, m_szPhoneNumber);
    }

    /**
     * Sets the number's category record to the thread's current message count and shifts its
     * category total by the difference; a thread with no record is filed under the Inbox category.
     */
    public static void updateSMSAppTables(Context oContext, String m_szPhoneNumber) {
        /*Fetch the thread_id*/
        String thread_id = getThreadID(oContext, m_szPhoneNumber);

        /*getting messages corresponding to thread_id*/
        Cursor oCur = getThreadIDMessages(oContext, thread_id);
        // nCount is every message in the thread, including one just inserted.
        int nCount = oCur.getCount();

        if (oCur != null && oCur.getCount() > 0) {
            oCur.moveToFirst();
            do {
                String szBody = oCur.getString(oCur.getColumnIndex(CSMSProviderManager.m_s_szkSMS_BODY));
            }
            while (oCur.moveToNext());
        }
        oCur.close();

        // Here category records are found by thread ID, not by phone number as in the delete
        // methods.
        Cursor oCurAllRec = CSMSDatabaseManager.getInstance(oContext).getAllRecordThread(thread_id);

        if (oCurAllRec != null && oCurAllRec.getCount() > 0) {
            //Get the category name correspond to thread_id
            oCurAllRec.moveToFirst();

            String szCatName = oCurAllRec.getString(oCurAllRec.getColumnIndex("NAME"));
            int nBuiltIn = oCurAllRec.getInt(oCurAllRec.getColumnIndex("IN_BUILT"));

            //Get the count of the corresponding thread_id
            String szRecCount = oCurAllRec.getString(oCurAllRec.getColumnIndex("COUNT"));

            //Get the Id of the corresponding record in the record table
            int nRec_id = oCurAllRec.getInt(oCurAllRec.getColumnIndex("ID_COLUMN"));

            //Get the count of corresponding category name
            CCategoryList cCategoryList = CSMSDatabaseManager.getInstance(oContext).findCategoryBy(szCatName, 1);
            String szCatCount = cCategoryList.getItemCount();

            //Update the corresponding datbase table for record
            CCategoryRecord oCatRecord = new CCategoryRecord(nRec_id, m_szPhoneNumber, String.valueOf(nCount), thread_id);
            CSMSDatabaseManager.getInstance(oContext).UpdateTable(oCatRecord, m_szPhoneNumber, thread_id);

            //Update the corresponding category count
            int nFinalCount = Integer.parseInt(szCatCount) - Integer.parseInt(szRecCount) + nCount;

            //Update the new category count
            CCategoryList oCatList = new CCategoryList(szCatName, String.valueOf(nFinalCount), nBuiltIn);
            CSMSDatabaseManager.getInstance(oContext).UpdateTable(oCatList, szCatName);
        }
        /*If category not present add it to the inbox category*/
        else {
            // A category named exactly "Inbox" must exist, since its ID, built-in flag and count
            // are read without a check.
            CCategoryList oCatList = CSMSDatabaseManager.getInstance(oContext).findCategoryBy("Inbox", 1);
            int nId = oCatList.getID();
            int nBuilt = oCatList.getBuiltIn();
            String szCount = oCatList.getItemCount();

            // The new record takes the Inbox category's ID as its own ID.
            CCategoryRecord oCatRecord = new CCategoryRecord(nId, m_szPhoneNumber, String.valueOf(nCount), thread_id);
            CSMSDatabaseManager.getInstance(oContext).addCategoryRecord(oCatRecord);

            // Inbox grows by the whole thread count, e.g. "5" plus 4 gives 9.
            CCategoryList oCatList1 = new CCategoryList("Inbox", String.valueOf(Integer.parseInt(szCount) + nCount), nBuilt);
            CSMSDatabaseManager.getInstance(oContext).UpdateTable(oCatList1, "Inbox");
        }
        //Close the Category record cursor, with data or empty
        oCurAllRec.close();
    }
}
