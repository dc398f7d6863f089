// Stand-in for the AdscendMedia offer wall screen, which no registry serves: a plain screen saying no offers are available here.
package com.adscendmedia.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class OffersActivity extends Activity {

    public static final String EXTRA_PUBLISHER_ID = "publisher_id";
    public static final String EXTRA_ADWALL_ID = "adwall_id";
    public static final String EXTRA_SUB_ID_1 = "sub_id_1";

    public static Intent getIntentForOfferWall(Context context, String publisherId, String adwallId, String subId1) {
        Intent intent = new Intent(context, OffersActivity.class);
        intent.putExtra(EXTRA_PUBLISHER_ID, publisherId);
        intent.putExtra(EXTRA_ADWALL_ID, adwallId);
        intent.putExtra(EXTRA_SUB_ID_1, subId1);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three extras set by getIntentForOfferWall are never read, whereas the real offer
        // wall uses them to load its offers.
        TextView text = new TextView(this);
        text.setText("No offers are available here.");
        setContentView(text);
    }
}
