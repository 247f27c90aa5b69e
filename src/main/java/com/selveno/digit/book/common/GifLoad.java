/*
 * Process-wide registry of in-progress GIF downloads keyed by URL, built as a lazily created
 * holder singleton. Callers put a DownloadElement for each URL and check containsKey. They either
 * remove one entry, which flags cancelUpdate, or clean all entries, which calls cancel on each.
 */
package com.selveno.digit.book.common;

import com.telravan.book.book.common.DownloadElement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @name GifLoad
 */
public class GifLoad {


    private HashMap<String, DownloadElement> hashMap = new HashMap<>();

    private static class LoadHolder {
        private static GifLoad load = new GifLoad();
    }

    public static GifLoad getInstance() {
        return LoadHolder.load;
    }

    public boolean containsKey(String url) {
        return hashMap.containsKey(url);
    }

    public void clean() {
        Iterator<Map.Entry<String, DownloadElement>> iter = hashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DownloadElement> entry = iter.next();
            DownloadElement val = entry.getValue();
            val.cancel();
            // Removing through the iterator avoids ConcurrentModificationException while the map
            // is cleared.
            iter.remove();
        }
    }

    public void put(String url, DownloadElement downloadElement) {
        hashMap.put(url, downloadElement);
    }

    public void remove(String url) {
    	// The URL must be present, or get returns null and this line throws.
    	hashMap.get(url).cancelUpdate = true;
        hashMap.remove(url);
    }
}
