/*
 * Collects request parameters from a map in a fixed order and writes them out as an encoded query
 * string.
 */
package cn.alvotro.android.library.common.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters kept in insertion order.
 */
public class RequestParams {
    /**
     * LinkedHashMap keeps the order the source map gave, so the query string lists keys in that
     * order.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public RequestParams(Map<String, String> source) {
        if (source != null) {
            params.putAll(source);
        }
    }

    /** key=value pairs, UTF-8 URL-encoded and joined with '&'; a null value is sent as "". */
    public String getQueryString() {
        // For example, {"q": "a b", "n": null} gives "q=a+b&n=". URLEncoder writes a space as '+'.
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
