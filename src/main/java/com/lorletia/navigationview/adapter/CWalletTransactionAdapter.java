/*
 * Adapter that lists wallet transactions, showing type, id and amount text for each stored record.
 * The row count, items and bound text all come from the caller's list. Rows are reused through a
 * `ViewHolder` stored in each view's tag, so the three text views are looked up only once per
 * inflated row.
 */
package com.lorletia.navigationview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorletia.navigationview.datastorage.CWalletTransactionStorage;
import com.pridazo.applnhr.R;

import java.util.ArrayList;

public class CWalletTransactionAdapter extends BaseAdapter {

    private final Context m_Context;
    /**
     * The caller's list itself, read on every call; after changing it, the list view must be told
     * so it can show the change.
     */
    private final ArrayList<CWalletTransactionStorage> m_oDataset;

    public CWalletTransactionAdapter(Context mContext, ArrayList<CWalletTransactionStorage> mDataList) {
        m_Context = mContext;
        m_oDataset = mDataList;
    }

    @Override
    public int getCount() {
        return m_oDataset.size();
    }

    @Override
    public Object getItem(int position) {
        return m_oDataset.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids equal positions, so they shift when records are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // Inflation and view lookups happen only for a new row; a recycled row gets its holder
        // from the tag.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            // With no parent root, the view is inflated unattached; the list view adds it.
            convertView = View.inflate(m_Context, R.layout.wallet_transaction_list, null);

            viewHolder.m_TransactionType = (TextView) convertView.findViewById(R.id.transactionTypeText);
            viewHolder.m_TransactionId = (TextView) convertView.findViewById(R.id.transactionIdText);
            viewHolder.m_TransactionAmt = (TextView) convertView.findViewById(R.id.transactionAmountText);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        // The record is read at bind time, so a recycled row always shows the data for its current
        // position.
        CWalletTransactionStorage oTransaction = m_oDataset.get(position);
        viewHolder.m_TransactionType.setText(oTransaction.getS_szTransactionType());
        viewHolder.m_TransactionId.setText(oTransaction.getS_szTransactionId());
        viewHolder.m_TransactionAmt.setText(oTransaction.getS_szTransactionAmt());

        return convertView;
    }




    /**
     * Caches the three text views of one row between binds.
     */
    public class ViewHolder {
        TextView m_TransactionType;
        TextView m_TransactionId;
        TextView m_TransactionAmt;


    }


}
