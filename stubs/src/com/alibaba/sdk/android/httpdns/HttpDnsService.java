// Stand-in for Alibaba HttpDNS's com.alibaba.sdk.android.httpdns.HttpDnsService: answers an address that an
// earlier call has resolved, and resolves the host in the background with the system resolver otherwise.
package com.alibaba.sdk.android.httpdns;

public interface HttpDnsService {
    /** The host's address if one is known already; else null, and the host is resolved for a later call. */
    String getIpByHostAsync(String host);
}
