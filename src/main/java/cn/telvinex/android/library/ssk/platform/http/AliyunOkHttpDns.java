/*
 * Resolves host names for OkHttp through an HttpDNS service, returning the address it already
 * holds for a host and otherwise deferring to the system resolver. One shared instance is built on
 * first use from the SDK's application and account id, so the SDK must already have a non-empty
 * account id when getInstance is first called.
 */
package cn.telvinex.android.library.ssk.platform.http;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.common.util.StringUtils;
import cn.telvinex.android.library.ssk.platform.SskSdk;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class AliyunOkHttpDns implements Dns {
    private static final Dns SYSTEM = Dns.SYSTEM;
    HttpDnsService httpdns;
    private static AliyunOkHttpDns instance;

    private AliyunOkHttpDns(){
        // Without an account id the service cannot be created, so construction fails with
        // IllegalArgumentException.
        if(StringUtils.isEmpty(SskSdk.getHttpDNSAccountId()))
            throw new IllegalArgumentException("http dns account id cannot be empty.");
        httpdns = HttpDns.getService(SskSdk.getApplication(), SskSdk.getHttpDNSAccountId());
    }

    public static AliyunOkHttpDns getInstance(){
        if(instance==null)
            instance = new AliyunOkHttpDns();
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // The async call does not wait for the network; null means no address is available for
        // this host yet.
        String ip=httpdns.getIpByHostAsync(hostname);
        if(ip!=null){
            // The result is an IP literal, so getAllByName only parses it and returns a
            // one-element list.
            List inetAddresses = Arrays.asList(InetAddress.getAllByName(ip));
            Logger.e("OkHttpDns", "inetAddresses:" + inetAddresses);
            return inetAddresses;
        }
        // No HttpDNS result yet: fall back to the system resolver
        return SYSTEM.lookup(hostname);
    }
}
