/*
 * Keeps decoded bitmaps in memory under a total byte budget, for the image loader's MemoryCache
 * interface. An access-ordered LinkedHashMap keeps the least recently read or written entry first,
 * and size holds the sum of getByteCount over all stored values. put, remove and trimToSize each
 * keep that sum in step with the map, and after every put the eldest entries are evicted until the
 * sum fits maxSize.
 */
package cn.alvotro.android.library.image.loader;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Memory cache of decoded images limited by their total byte size: past the limit the least
 * recently used are dropped.
 */
public class FLruMemoryCache implements MemoryCache {
    private final int maxSize;
    /**
     * The third argument true orders iteration by access, so get also moves an entry to the end
     * and the first entry is the least recently used one.
     */
    private final LinkedHashMap<String, Bitmap> map = new LinkedHashMap<>(0, 0.75f, true);
    private int size;

    public FLruMemoryCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
    }

    @Override
    public synchronized boolean put(String key, Bitmap value) {
        if (key == null || value == null) {
            return false;
        }
        // The new bytes are added before the map replaces anything, so a replaced entry's bytes,
        // subtracted next, cancel out; e.g. replacing a 4000-byte bitmap with a 6000-byte one
        // raises size by 2000.
        size += value.getByteCount();
        Bitmap previous = map.put(key, value);
        if (previous != null) {
            size -= previous.getByteCount();
        }
        trimToSize(maxSize);
        return true;
    }

    @Override
    public synchronized Bitmap get(String key) {
        return key == null ? null : map.get(key);
    }

    @Override
    public synchronized Bitmap remove(String key) {
        Bitmap previous = key == null ? null : map.remove(key);
        if (previous != null) {
            size -= previous.getByteCount();
        }
        return previous;
    }

    @Override
    public synchronized Collection<String> keys() {
        return new ArrayList<>(map.keySet());
    }

    @Override
    public void clear() {
        // A limit of -1 is below any size, 0 included, so the loop runs until the map is empty.
        trimToSize(-1);
    }

    private synchronized void trimToSize(int limit) {
        while (size > limit && !map.isEmpty()) {
            Map.Entry<String, Bitmap> eldest = map.entrySet().iterator().next();
            map.remove(eldest.getKey());
            size -= eldest.getValue().getByteCount();
        }
    }
}
