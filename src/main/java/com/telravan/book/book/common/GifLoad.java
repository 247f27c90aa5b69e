/*
 * Keeps one process-wide map from a string key to a DownloadElement, so downloads can be
 * registered, looked up and cancelled together.
 */
package com.telravan.book.book.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 单例模式 (图片管理)
 *
 * @Title: GifLoad.java
 */
public class GifLoad {

    public static GifLoad getInstance() {
        return LoadHolder.load;

    }

    ;

    /**
     * Holder-class idiom: the instance is created the first time getInstance touches this class,
     * and JVM class initialization makes that happen once.
     */
    private static class LoadHolder {
        private static GifLoad load = new GifLoad();

    }

    private HashMap<String, DownloadElement> hashMap = new HashMap<String, DownloadElement>();

    public boolean containsKey(String key) {
        return hashMap.containsKey(key);
    }

    ;

    public void clean() {
        // Each element is cancelled first, then removed through the iterator, which allows removal
        // while iterating.
        Iterator<Map.Entry<String, DownloadElement>> iter = hashMap.entrySet()
                .iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DownloadElement> entry = iter.next();
            DownloadElement val = entry.getValue();
            val.cancel();
            iter.remove();
        }
    }

    public void put(String key, DownloadElement downloadElement) {
        hashMap.put(key, downloadElement);
    }

    public void remove(String key) {
        // The key must be present; otherwise get returns null and this line throws
        // NullPointerException.
        hashMap.get(key).cancelUpdate = true;
        hashMap.remove(key);
    }

}
