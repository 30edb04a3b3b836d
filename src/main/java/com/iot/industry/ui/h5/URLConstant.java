/*
 * Holds the web page URLs the app opens, each made by adding a path to a host chosen from the
 * staging flag and the IPC build setting, unless a cloud URL system property overrides that host.
 * The URL fields are computed when an instance is constructed, so getIns and reset set DOMAIN
 * first. reset builds a new instance so that a changed host reaches callers who fetch the instance
 * afterwards.
 */
package com.iot.industry.ui.h5;

import android.text.TextUtils;

import com.privivel.delegate.constant.AppSetting;
import com.iot.common.ap.EncryptPreference;
import com.iot.industry.IPCamApplication;
import com.v2.nhe.dns.CLDNS;

/**
 *
 * Url utilities.
 */
public class URLConstant {

    private static URLConstant mIns = null;

    private static String DOMAIN;
    private static final EncryptPreference preferences = EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo");
    /**
     * Read once when the class loads, defaulting to production; reset recomputes the host but does
     * not read this preference again.
     */
    private static boolean isStg = preferences.getBoolean("Environment", false);

    // Stg
    private static String web_host_stg = "https://pro.stg.webhost.example";
    // Pro
    private static String web_host_pro = "https://pro.webhost.example";
    // Stg Overseas
    private static String web_host_stg_oversea = "http://client.stg.overseas.example";
    // Pro Overseas
    private static String web_host_pro_oversea = "https://client.overseas.example";

    /**
     * DOMAIN is read at construction, so these values reflect the host set just before the
     * instance was built.
     */
    public String URL_FEEDBACK = DOMAIN + "/rn/feedback/questions";
    public String URL_USER_AGREEMENT = DOMAIN + "/rn/disclaimer/userAgreement";
    public String URL_DISCLAIMER = DOMAIN + "/rn/disclaimer/disclaimer";

    public String URL_ADD_DOOR_BELL = DOMAIN + "/doorbell/doorbellAdd";

    public String URL_ADD = DOMAIN + "/rn/deviceAddV3/deviceTypeList";
    public String URL_ADD_DOORBELL = DOMAIN + "/rn/deviceAddV3/addModeList";
    public String URL_ADD_ZIYING = DOMAIN + "/rn/deviceAddSelf/deviceList";
    public String URL_CHANGE_WIFI = DOMAIN + "/rn/deviceAddV3/addModeList";
    public String URL_UNBIND = DOMAIN + "/rn/deviceAddV3/unBundling";

    public String URL_PURCHASE = DOMAIN + "/purchase/app_purchaseApp?themeconf=3";

    /**
     * Uses its own fixed partner host, which the system property still replaces just like the
     * other hosts here.
     */
    public String URL_PRIVACY_POLICY = webHost("https://video.partner.example") + "/privacyManager.html";

    public String URL_SETTING = DOMAIN + "/rn/deviceSetting/parameters";
    public String URL_SHARE = DOMAIN + "/rn/deviceSetting/familyInvite";


    /**
     * Calls getWebHost directly instead of reading DOMAIN, and so gets the same host that was
     * computed at construction.
     */
    public String URL_PASSENGER_FLOW_SERVICE_DES = getWebHost() + "/app/v1/serviceDescription";
    public String URL_PASSENGER_FLOW_STATISTICS = getWebHost() + "/app/v1/manFlowStat";

    public static URLConstant getIns(){
        if(mIns == null){
            DOMAIN = getWebHost();
            mIns = new URLConstant();
        }

        return mIns;
    }

    public static void reset(){
        DOMAIN = getWebHost();
        mIns = new URLConstant();
    }

    /**
     * IPC builds choose between the domestic staging and production hosts, other builds between
     * the overseas pair; isStg picks which of the two is used.
     */
    private static String getWebHost(){
        if(AppSetting.SUPPORT_IPC){
            return webHost(isStg ? web_host_stg : web_host_pro);
        }else{
            return webHost(isStg ? web_host_stg_oversea : web_host_pro_oversea);
        }
    }

    /**
     * The web host the run sets (the system property iot.cloud.url, which the SDK reads too), else
     * the given one.
     */
    private static String webHost(String host) {
        String set = System.getProperty(CLDNS.CLOUD_URL_PROPERTY);
        return TextUtils.isEmpty(set) ? host : set;
    }

}
