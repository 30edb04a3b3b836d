/*
 * Collects the results of one network check field by field through setters; no field has a getter
 * here.
 */
package com.v2.nhe.model;

import com.iot.industry.business.fulllink.model.CLGPBaseMessage;

/**
 * Full-link event 71001: the network check (public IP, DNS, ping and the addresses of the cloud servers).
 */
public class CLGPNetworkMessage extends CLGPBaseMessage {
    /**
     * Every value is kept as a string, ping included, so whatever text a check step produced is
     * stored unchanged.
     */
    private String publicIp;
    private String dnsIP;
    private String ping;
    private String esdVersion;
    /**
     * caas, dns, esd, update and upns are the cloud server addresses the class comment refers to,
     * one field per server. esdVersion sits beside esd.
     */
    private String caas;
    private String dns;
    private String esd;
    private String update;
    private String upns;

    public void setPublicIp(String publicIp) {
        this.publicIp = publicIp;
    }

    public void setDnsIP(String dnsIP) {
        this.dnsIP = dnsIP;
    }

    public void setPing(String ping) {
        this.ping = ping;
    }

    public void setEsdVersion(String esdVersion) {
        this.esdVersion = esdVersion;
    }

    public void setCaas(String caas) {
        this.caas = caas;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public void setEsd(String esd) {
        this.esd = esd;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public void setUpns(String upns) {
        this.upns = upns;
    }
}
