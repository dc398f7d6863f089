/*
 * Checks whether a newly installed app is the one named by the stored deal URL. On a package-added
 * broadcast, the URL stored under "dealactionUrl" is split into query parameters, and its "id"
 * value is compared with the package name carried by the intent. On a match, the
 * "dealDownloadedcount" integer preference is reset to 0 and CDealIntentService is started. Other
 * actions are ignored, and any exception during the check is caught and printed.
 */
package com.lorletia.navigationview.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorletia.navigationview.PreferenceHelper;
import com.lorletia.navigationview.helper.CDealBuySharedPreference;
import com.lorletia.navigationview.service.CDealIntentService;

import java.util.HashMap;
import java.util.Map;

public class CAppDownloadReceiver extends BroadcastReceiver {
    private final String TAG = CAppDownloadReceiver.class.getSimpleName();
    
    // URL parameter
    private static Map<String, String> getQueryMap(String query)  
    {  
        Map<String, String> map = new HashMap<String, String>();
        String[] queryString = query.split("\\?");
        if(queryString.length>1)
        {
        String[] params = queryString[1].split("&");  
        for (String param : params)  
        {  
            String name = param.split("=")[0];  
            String value = param.split("=")[1];  
            map.put(name, value);  
        }
        }
        
        return map;  
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        CDealBuySharedPreference m_oSharedPreference = new CDealBuySharedPreference(
                context);
        // The deal details are read fresh on every broadcast, so the receiver compares against
        // whatever deal URL is currently stored.
        HashMap<String, String> dealDetails = m_oSharedPreference.getDealUrlDetails();
        PreferenceHelper m_oPreferenceHelper = new PreferenceHelper(context);
        
        // When new package added
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            try {
                // check stored app url details
                String url = dealDetails.get("dealactionUrl");
                // get url parameter from URL to compare the stored app detail
                Map<String, String> map = getQueryMap(url);
                String packageName = map.get("id");
                
                if (packageName != null) {
                    // Package broadcasts carry a "package:" URI, so its scheme-specific part is
                    // the bare package name.
                    String installAppPackgeName = intent.getData()
                            .getSchemeSpecificPart();
                    Log.e(TAG,
                            "Previuos package stored:" + packageName);
                    Log.e(TAG, "new Package added:-" + installAppPackgeName);
                    System.out.println("Previous package stored :" + packageName);
                    System.out.println("new Package added"+installAppPackgeName);
                    
                    if (installAppPackgeName.equals(packageName)){              
                    	// The counter is reset before the service is started.
                    	m_oPreferenceHelper.saveIntegerValue( "dealDownloadedcount",0);
                        Intent startService = new Intent(context,
                                CDealIntentService.class);
                        context.startService(startService);
                    } else
                    	System.out.println("does not match");
                }
                else
                {
                	System.out.println("Not compare");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
