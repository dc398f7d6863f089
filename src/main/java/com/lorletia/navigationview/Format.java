/*
 * Turns a byte count into a readable size in bytes, KB, MB or GB, using 1024-based steps and at
 * most two fraction digits, with the unit text taken from string resources.
 */
package com.lorletia.navigationview;

import android.content.Context;

import com.pridazo.applnhr.R;

import java.text.NumberFormat;

class Format
{
    private static final int m_nKB = 1024;

    public static String formatByte(double n, Context m_o_context)
    {
        NumberFormat m_o_numFormat = NumberFormat.getInstance();
        m_o_numFormat.setMaximumFractionDigits(2);

        // For example, 1536 falls in the second range and gives 1.5 with the KB unit. Negative
        // values land here, and NaN fails every comparison and reaches the null return.
        if (n < m_nKB)
            return m_o_numFormat.format(n) + " " + m_o_context.getString(R.string.byteS);

        else if (n >= m_nKB && n < (m_nKB * m_nKB))
            return m_o_numFormat.format((float) n / m_nKB) + " " + m_o_context.getString(R.string.kb);

        else if (n >= (m_nKB * m_nKB) && n < (m_nKB * m_nKB * m_nKB))
            return m_o_numFormat.format((float) n / (m_nKB * m_nKB)) + " " + m_o_context.getString(R.string.mb);

        else if (n >= (m_nKB * m_nKB * m_nKB))
            return m_o_numFormat.format((float) n / (m_nKB * m_nKB * m_nKB)) + " " + m_o_context.getString(R.string.gb);

        else
            return null;
    }
}
