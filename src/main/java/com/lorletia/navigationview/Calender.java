/*
 * Computes the moment seven days ahead of now and schedules a device-waking alarm that broadcasts
 * to CMyAlarmReceiver at that moment. calculate7days formats the future date and time as strings,
 * splits them back into parts and keeps those parts in static fields. executeAfter7Days rebuilds a
 * Calendar from those fields and hands its time to AlarmManager. The two must run in that order:
 * before calculate7days the string fields are null, and Integer.parseInt throws.
 */
package com.lorletia.navigationview;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorletia.navigationview.receiver.CMyAlarmReceiver;

import java.util.Calendar;
import java.util.StringTokenizer;

public class Calender
{
    private static final String TAG = Calender.class.getSimpleName();
    private static int n_AM_PM, m_nMonth2;
    /**
     * Parts of the target moment, kept as unpadded decimal strings (minute 5 is stored as "5");
     * these statics are shared by all callers and overwritten on every calculate7days call.
     */
    private static String m_szeEndDay, m_szEndTime, m_szMonth, m_szHour, m_szMin, m_szSecond, m_szDay, m_szYear;

    public static void calculate7days()
    {
        Calendar c = Calendar.getInstance();

        // Adding to DAY_OF_YEAR lets Calendar roll over month and year ends, so the fields read
        // afterwards are already normalized.
        c.add(Calendar.DAY_OF_YEAR, 7);
        m_szeEndDay = String.valueOf(c.get(Calendar.MONTH)+1) + "/" + String.valueOf(c.get(Calendar.DAY_OF_MONTH)) + "/" + String.valueOf(c.get(Calendar.YEAR));
        Log.e(TAG, "End Day::" + m_szeEndDay);
        m_szEndTime = String.valueOf(c.get(Calendar.HOUR_OF_DAY))+":"+String.valueOf(c.get(Calendar.MINUTE))+":"+String.valueOf(c.get(Calendar.SECOND));
        Log.e(TAG, "End Time::" + m_szEndTime);
        StringTokenizer tokens = new StringTokenizer(m_szeEndDay,"/");
        m_szMonth = tokens.nextToken().trim();
        int month = Integer.parseInt(m_szMonth);
        // Calendar months are zero-based, so the 1-based month written into the string is turned
        // back for the later set call; "3" becomes 2.
        m_nMonth2 = month - 1;
        m_szDay = tokens.nextToken().trim();
        m_szYear = tokens.nextToken().trim();

        StringTokenizer tokens2 = new StringTokenizer(m_szEndTime,":");
        m_szHour = tokens2.nextToken().trim();
        m_szMin = tokens2.nextToken().trim();
        m_szSecond = tokens2.nextToken().trim();
        int AM_PM = c.get(Calendar.AM_PM);

        if (AM_PM == Calendar.AM)
        {
            n_AM_PM = Calendar.AM;
            Log.e(TAG, "AM::0");
        }
        else
        {
            Log.e(TAG, "PM::1");
            n_AM_PM = Calendar.PM;
        }
    }

    public static void executeAfter7Days(Context m_Context)
    {
        Calendar calendar = Calendar.getInstance();
        // Starts from the current instant and overwrites each field, so the millisecond field
        // keeps its current value.
        calendar.set(Calendar.MONTH, m_nMonth2);
        calendar.set(Calendar.YEAR, Integer.parseInt(m_szYear));
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(m_szDay));
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m_szHour));
        calendar.set(Calendar.MINUTE, Integer.parseInt(m_szMin));
        calendar.set(Calendar.SECOND, Integer.parseInt(m_szSecond));
        calendar.set(Calendar.AM_PM, n_AM_PM);

        Log.e(TAG, "End Day::" + m_szeEndDay);
        Log.e(TAG, "End Time::" + m_szEndTime);

        Log.e(TAG, "Month::" + m_szMonth);
        Log.e(TAG, "Day::" + m_szDay);

        Log.e(TAG, "Hour::" + m_szHour);
        Log.e(TAG, "Min::" + m_szMin);
        Log.e(TAG, "Second::" + m_szSecond);

        Intent myIntent = new Intent(m_Context, CMyAlarmReceiver.class);
        // Request code 0 with an equal intent yields the same PendingIntent each time, so a new
        // set call replaces any alarm scheduled earlier through this method.
        PendingIntent m_PendingIntent = PendingIntent.getBroadcast(m_Context, 0, myIntent, 0);
        AlarmManager alarmManager = (AlarmManager) m_Context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), m_PendingIntent);
    }
}
