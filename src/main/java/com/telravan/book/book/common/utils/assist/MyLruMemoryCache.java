package com.telravan.book.book.common.utils.assist;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

/**
 * The image loader's memory cache: least recently used bitmaps go first once maxSize bytes are held.
 */
public class MyLruMemoryCache extends LruMemoryCache {

	public MyLruMemoryCache(int maxSize) {
		super(maxSize);
	}
}
