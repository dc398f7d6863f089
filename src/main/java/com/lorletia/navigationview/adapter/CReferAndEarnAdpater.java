package com.lorletia.navigationview.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridazo.applnhr.R;

/**
 * Icon, title and arrow rows (refer and earn, offer wall). The count is the length of itemname, so imgid and imgArrow
 * need at least as many entries.
 */
public class CReferAndEarnAdpater extends ArrayAdapter<String>{

    private final Activity context;
    private final String[] itemname;
    private final Integer[] imgid;
    private final Integer[] imgArrow;


    public CReferAndEarnAdpater(Activity context, String[] itemname, Integer[] imgid, Integer[] imgArrow) {
        super(context, R.layout.wallet_item, itemname);
        this.context=context;
        this.itemname = itemname;
        this.imgid = imgid;
        this.imgArrow = imgArrow;
    }

    @Override
    @NonNull
    public View getView(int position,View convertView,@NonNull ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = View.inflate(context,R.layout.wallet_item,null);
            viewHolder.m_Title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.m_Thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            viewHolder.m_ArrowImage = (ImageView) convertView.findViewById(R.id.arrow_Image);

            convertView.setTag(viewHolder);

        }

        else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        viewHolder.m_Thumbnail.setImageResource(imgid[position]);
        viewHolder.m_Title.setText(itemname[position]);
        viewHolder.m_ArrowImage.setImageResource(imgArrow[position]);

        return convertView;
    }

    /**
     * Child views looked up once per inflated row.
     */
    public class ViewHolder {
         ImageView m_Thumbnail;
         ImageView m_ArrowImage;
         TextView m_Title;

    }
}
