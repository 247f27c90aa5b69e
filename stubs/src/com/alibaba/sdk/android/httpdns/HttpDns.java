// Stand-in for Alibaba HttpDNS's com.alibaba.sdk.android.httpdns.HttpDns: one HttpDnsService per account that
// resolves with the system resolver (java.net.InetAddress) on a background thread and keeps the answers.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class HttpDns {

    private static final Map<String, HttpDnsService> SERVICES = new ConcurrentHashMap<>();

    private HttpDns() {
    }

    /**
     * The context goes unused in this stub; only the account id picks the service.
     */
    public static HttpDnsService getService(Context context, String accountId) {
        HttpDnsService service = SERVICES.get(accountId);
        if (service == null) {
            service = new SystemResolver();
            SERVICES.put(accountId, service);
        }
        return service;
    }

    private static class SystemResolver implements HttpDnsService {
        private final Map<String, String> answers = new ConcurrentHashMap<>();
        private final Map<String, Boolean> pending = new ConcurrentHashMap<>();
        private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "httpdns");
                thread.setDaemon(true);
                return thread;
            }
        });

        @Override
        public String getIpByHostAsync(final String host) {
            String ip = answers.get(host);
            if (ip == null && pending.put(host, Boolean.TRUE) == null) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Answers are kept here with no expiry, whereas Alibaba HttpDNS drops
                            // a cached answer once its TTL runs out.
                            answers.put(host, InetAddress.getByName(host).getHostAddress());
                        } catch (UnknownHostException e) {
                            // no answer: the caller keeps using the system resolver itself
                        } finally {
                            pending.remove(host);
                        }
                    }
                });
            }
            return ip;
        }
    }
}
