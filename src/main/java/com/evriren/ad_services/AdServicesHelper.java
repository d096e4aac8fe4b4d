/*
 * Reads pipe-separated ad service settings from AMTRoot for a service type, or Tapjoy, and splits
 * them into arrays; empty settings give null, and isProvided is true only when getParams returns
 * at least one element.
 */
package com.evriren.ad_services;

import com.evriren.AMTRoot;

public class AdServicesHelper {

    public static String[] getParams(AdServiceType type){
        String csv = AMTRoot.getAdServiceParams(type.ordinal());
        String[] params = null;
        if(csv.length() > "".length()){
            params = csv.split("\\|");
        }
        return params;
    }

    public static String[] getTapjoyParams(){
        String csv = AMTRoot.getTapjoyParams();
        String[] params = null;
        if(csv.length() > "".length()){
            params = csv.split("\\|");
        }
        return params;
    }

    public static Boolean isProvided(AdServiceType type){
        Boolean provided = true;
        String[] params = getParams(type);
        // Splitting non-empty text can still give no elements, e.g. "||" splits to an empty array,
        // so both checks are needed.
        if(params != null) {
            if (params.length < 1) {
                provided = false;
            }
        }
        else{
            provided = false;
        }
        return provided;
    }
}
