/*
 * Collects a network diagnostic snapshot: the device's public IP and DNS address, the version
 * reported by the purchase server, and the resolved IP of five service hosts. The same values are
 * reported once as analytics event 71001 and returned to the caller as a JSON string.
 */
package com.v2.nhe;

import android.text.TextUtils;

import com.bradevio.network.CLNetworkManager;
import com.v2.nhe.dns.CLDNS;
import com.v2.nhe.elk.CLGPManager;
import com.v2.nhe.elk.ProtoLogManager;
import com.v2.nhe.model.CLGPNetworkMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkCheck {

    private static final String TAG = NetworkCheck.class.getSimpleName();

    /**
     * Every lookup runs one after another on the calling thread before anything is reported, so a
     * call lasts as long as all those network calls together.
     */
    public static String checkNetwork() throws JSONException {
        String publicNetIp = CLNetworkManager.getInstance().getPublicNetIp();
        String dnsAddress = CLNetworkManager.getInstance().getDNSAddress();
        String versionUrl = CLDNS.getLecamPurchaseServer() + "/lecam/version";
        String version = CLNetworkManager.getInstance().getVersion(versionUrl);
        String caas = CLNetworkManager.getInstance().parseHostGetIPAddress(CLDNS.getCasServer());
        String dns = CLNetworkManager.getInstance().parseHostGetIPAddress(CLDNS.getDnsServer());
        String esd = CLNetworkManager.getInstance().parseHostGetIPAddress(CLDNS.getLecamPurchaseServer());
        String update = CLNetworkManager.getInstance().parseHostGetIPAddress(CLDNS.getUpdateServer());
        String upns = CLNetworkManager.getInstance().parseHostGetIPAddress(CLDNS.getUpnsDomain());
        String ping = "";
        // A ping is only attempted when the DNS host resolved; otherwise the field stays empty.
        if(!TextUtils.isEmpty(dns)){
            ping = CLNetworkManager.getInstance().isAvailableByPing(dns);
        }

        // The cast requires newEventMsg to build a CLGPNetworkMessage for id 71001, and each
        // report gets a fresh request id.
        CLGPNetworkMessage msg = (CLGPNetworkMessage) CLGPManager.getInstance().newEventMsg("71001");
        msg.setPublicIp(publicNetIp);
        msg.setDnsIP(dnsAddress);
        msg.setPing(ping);
        msg.setEsdVersion(version);
        msg.setCaas(caas);
        msg.setDns(dns);
        msg.setEsd(esd);
        msg.setUpdate(update);
        msg.setUpns(upns);
        CLGPManager.getInstance().onEvent(
                "71001", msg, ProtoLogManager.generateRequestId());

        // The returned JSON carries the same values under its own key names; the resolved DNS host
        // goes only into the event.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("publicIp", publicNetIp);
        jsonObject.put("dnsAddress", dnsAddress);
        jsonObject.put("version", version);
        jsonObject.put("caas", caas);
        jsonObject.put("esd", esd);
        jsonObject.put("update", update);
        jsonObject.put("upns", upns);
        jsonObject.put("ping", ping);
        return jsonObject.toString();
    }

}
