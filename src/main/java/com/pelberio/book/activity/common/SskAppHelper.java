/*
 * Checks whether a URL's host belongs to one of the listed group domains and, on top of that,
 * whether the URL text contains the app's code path markers.
 */
package com.pelberio.book.activity.common;

import cn.alvotro.android.library.common.util.StringUtils;

import java.net.URI;

public class SskAppHelper {
    public static final String[] domains = new String[]{
            "group-one.example",
            "group-two.example",
            "group-three.example",
            "group-four.example",
            "group-five.example",
            "group-six.example",
            "group-seven.example"};

    /**
     * 是否集团域名
     *
     * @param url 待验证URL地址
     * @return 是否集团域名
     */
    public static boolean isSskGroupDomain(String url) {
        try {
            // The host is cut to its last two labels, so "a.group-one.example" becomes
            // "group-one.example" and matches case-insensitively; a two-label host is compared as
            // it is. A null or malformed URL throws inside the try and yields false.
            String domain = URI.create(url).getHost();
            if (StringUtils.isNotEmpty(domain)) {
                String[] domainArray = domain.split("\\.");
                if (domainArray.length >= 3) {
                    domain = domainArray[domainArray.length - 2] + "." + domainArray[domainArray.length - 1];
                }
                for (String d : domains) {
                    if (d.equalsIgnoreCase(domain)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 是否应用识别码
     *
     * @param url 待验证URL地址
     * @return 是否应用识别码
     */
    public static boolean isSskAppCode(String url) {
        // The domain check runs first, so a null url never reaches indexOf; indexOf > 0 also means
        // a marker at position 0 does not count.
        return isSskGroupDomain(url) && url.indexOf("/t/d.htm?") > 0;
    }

    public static boolean isSskAppGoodsCode(String url) {
        // Narrower form of isSskAppCode in which the query must begin with c=; the book variant
        // below requires b= instead.
        return isSskGroupDomain(url) && url.indexOf("/t/d.htm?c=") > 0;
    }

    public static boolean isSskAppBookCode(String url) {
        return isSskGroupDomain(url) && url.indexOf("/t/d.htm?b=") > 0;
    }
}
