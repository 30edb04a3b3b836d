/*
 * Holds two lists of DNS domains, abroad and china, with plain accessors and a comma-joined text
 * form.
 */
package com.v2.nhe.model;

import java.util.List;

public class DnsDomainInfos {
	private List<DnsDomain>	abroad;
	private List<DnsDomain>	china;

	public List<DnsDomain> getAbroad() {
		return abroad;
	}

	public List<DnsDomain> getChina() {
		return china;
	}

	public void setAbroad(List<DnsDomain> abroad) {
		this.abroad = abroad;
	}

	public void setChina(List<DnsDomain> china) {
		this.china = china;
	}

	@Override
	public String toString() {
		// Joins the toString of each non-null domain, abroad first and then china, each followed
		// by a comma. Two domains a and b give "a,b,", and null or empty lists give an empty
		// string.
		StringBuilder value = new StringBuilder();
		if (abroad != null && abroad.size() > 0) {
			DnsDomain[] domains = new DnsDomain[abroad.size()];
			abroad.toArray(domains);
			for (DnsDomain domain : domains) {
				if (domain != null) {
					value.append(domain.toString());
					value.append(",");
				}
			}
		}
		if (china != null && china.size() > 0) {
			DnsDomain[] domains = new DnsDomain[china.size()];
			china.toArray(domains);
			for (DnsDomain domain : domains) {
				if (domain != null) {
					value.append(domain.toString());
					value.append(",");
				}
			}
		}
		return value.toString();
	}

}
