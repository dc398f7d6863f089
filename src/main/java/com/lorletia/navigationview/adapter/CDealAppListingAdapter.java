/*
 * Adapter that shows deal records in a list. It reuses rows through a `ViewHolder` kept in each
 * view's tag. Each row gets a header, details, a logo and a "GET n POINTS" button. Tapping the
 * button checks the network at that moment: if connected, it opens `CDealAppListingDetails` with
 * the deal's sub-header as "DealCode" and its header as "headerText"; otherwise it shows an error
 * snackbar.
 */
package com.lorletia.navigationview.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorletia.navigationview.CDealAppListingDetails;
import com.lorletia.navigationview.datastorage.CDealAppDatastorage;
import com.lorletia.navigationview.networkutil.NetworkUtil;
import com.lorletia.navigationview.snackbar.CSnackBar;
import com.pridazo.applnhr.R;

import java.util.ArrayList;

public class CDealAppListingAdapter extends BaseAdapter{

    private final Context m_Context;
    /**
     * Holds the caller's list directly; the row count and contents come from it on every call.
     */
    private final ArrayList<CDealAppDatastorage> s_oDataset;
    public CDealAppListingAdapter(Context mContext, ArrayList<CDealAppDatastorage> mDataList) {
        m_Context = mContext;
        s_oDataset = mDataList;


    }


    @Override
    public int getCount() {
        return s_oDataset.size();
    }

    @Override
    public Object getItem(int position) {
        return s_oDataset.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable when the list changes.
        return position;
    }

    @SuppressLint({"SetTextI18n", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row is inflated only when the list has none to recycle; otherwise the cached
        // holder comes from the tag.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.deallisting_card_view, null);


            viewHolder.m_Header = (TextView) convertView.findViewById(R.id.headingText);
            viewHolder.m_DetailText = (TextView) convertView.findViewById(R.id.subHeadingText);
            viewHolder.m_logoImage = (ImageView) convertView.findViewById(R.id.appImage);
            viewHolder.m_getBtn = (Button) convertView.findViewById(R.id.getDealBtn);
            convertView.setTag(viewHolder);

        }

        else {
            viewHolder = (ViewHolder) convertView.getTag();

         }
        // The listener is replaced on every bind, so a recycled row's button uses the current
        // position and not the one it was first built for.
        viewHolder.m_getBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (NetworkUtil.isConnected(m_Context))
                {
                    Intent i = new Intent(v.getContext(), CDealAppListingDetails.class);
                    // "DealCode" is filled from the sub-header text, not from a separate code
                    // field.
                    i.putExtra("DealCode", s_oDataset.get(position).getM_szsubHeaderText());
                    i.putExtra("headerText", s_oDataset.get(position).getM_szHeaderText());
                    v.getContext().startActivity(i);
                }
                else
                {
                    CSnackBar.showSnackBarError(v,"No Internet Connection Available",v.getContext());

                }

            }
        });

        CDealAppDatastorage oDeal = s_oDataset.get(position);
        viewHolder.m_Header.setText(oDeal.getM_szHeaderText());
        viewHolder.m_DetailText.setText(oDeal.getM_szDetails());
        // A deal value of "50" gives the label "GET 50 POINTS".
        viewHolder.m_getBtn.setText("GET " + oDeal.getM_szDealValue() + " POINTS");
        // The stored image value is used as a drawable resource id.
        viewHolder.m_logoImage.setImageResource(oDeal.getM_n_Image());

        return convertView;
    }


    private class ViewHolder {

        public TextView m_Header;
        public TextView m_DetailText;
        public ImageView m_logoImage;
        public TextView m_Subheader;
        public Button m_getBtn;

    }
}
