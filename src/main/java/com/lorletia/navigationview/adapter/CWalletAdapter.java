/*
 * Adapter that builds wallet menu rows from three parallel arrays: thumbnail drawables, titles and
 * arrow drawables. The row count comes from the titles given to `ArrayAdapter`. `getView` reuses
 * rows through a `ViewHolder` kept in each view's tag and binds the entries at the same index.
 */
package com.lorletia.navigationview.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridazo.applnhr.R;

public class CWalletAdapter extends ArrayAdapter<String>{

    private final Activity context;
    private final String[] itemname;
    /**
     * Drawable resource ids by position; the array must have at least as many entries as
     * `itemname`, or `getView` throws.
     */
    private final Integer[] thumbnail;
    /**
     * Arrow drawable ids by position, with the same length rule as `thumbnail`.
     */
    private final Integer[] arrowImg;


    public CWalletAdapter(Activity context, Integer[] thumbnail, String[] itemname, Integer[] arrowImg) {
        super(context, R.layout.wallet_item, itemname);
        this.context=context;
        this.thumbnail = thumbnail;
        this.itemname = itemname;
        this.arrowImg = arrowImg;
    }

    @Override
    @NonNull
    public View getView(int position,View convertView,@NonNull ViewGroup parent) {
        final ViewHolder viewHolder; // this prevents flood of GC if we inflate all the objects each time, we now only
        // inflate new if there is none.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = View.inflate(context,R.layout.wallet_item,null);
            viewHolder.m_Title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.m_Thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            viewHolder.mHeaderImage =  (ImageView) convertView.findViewById(R.id.headerImage);
            viewHolder.m_ArrowImage = (ImageView) convertView.findViewById(R.id.arrow_Image);

            convertView.setTag(viewHolder);

        }

        else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        // All three arrays are read at the same index. For position 2, that is `thumbnail[2]`,
        // `itemname[2]` and `arrowImg[2]`.
        viewHolder.m_Thumbnail.setImageResource(thumbnail[position]);
        viewHolder.m_Title.setText(itemname[position]);
        viewHolder.m_ArrowImage.setImageResource(arrowImg[position]);

        return convertView;
    }

    public class ViewHolder {
        ImageView mHeaderImage ;
         ImageView m_Thumbnail;
         ImageView m_ArrowImage;
         TextView m_Title;

    }
}
