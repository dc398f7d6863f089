package com.lorletia.navigationview.adapter;

import android.app.Activity;

/**
 * Offer wall rows: the same icon, title and arrow rows as refer and earn.
 */
public class COfferAdapter extends CReferAndEarnAdpater{

    public COfferAdapter(Activity context, String[] itemname, Integer[] imgid, Integer[] imgArrow) {
        super(context, itemname, imgid, imgArrow);
    }
}
