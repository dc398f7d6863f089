/*
 * Array adapter that shows each settings string as one text row, with the row count taken from the
 * array passed to `super`.
 */
package com.lorletia.navigationview.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridazo.applnhr.R;

public class CSettingAdapter extends ArrayAdapter<String>{

    private final Activity context;
    private final String[] itemname;

    public CSettingAdapter(Activity context, String[] itemname) {
        super(context, R.layout.wallet_item, itemname);
        this.context=context;

        this.itemname = itemname;
    }

    @Override
    @NonNull
    public View getView(int position,View view,@NonNull ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        // A new row is inflated on every call; the `view` argument passed in is not reused.
        View rowView=inflater.inflate(R.layout.setting_items, null,true);
        TextView m_item = (TextView) rowView.findViewById(R.id.titleText);

        // The position indexes the same array that sets the count, so it always stays in range.
        m_item.setText(itemname[position]);

        return rowView;
    }
}
