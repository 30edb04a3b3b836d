/*
 * Has no setters and no constructor arguments, so its fields are filled by other means.
 * ServerConfigWrapper.setDomains skips entries whose name or domain is empty.
 */
package com.v2.nhe.model;

/**
 * One entry of the global domain answer: the address (scheme://host[:port]) of one cloud service.
 * name is the service: cloud, purchase, soul, pay, lecam, dns, cas, update, upns, im, lookup,
 * stun or turn.
 */
public class DnsDomain {
    private String name;
    private String domain;

    public String getName() {
        return name;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        // A missing field prints as "null", for example "null=null".
        return name + "=" + domain;
    }
}
