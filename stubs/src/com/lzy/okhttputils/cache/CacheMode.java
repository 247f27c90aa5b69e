// Stand-in for okhttputils' com.lzy.okhttputils.cache.CacheMode: the code asks for no cache, and the stand-in
// keeps none.
package com.lzy.okhttputils.cache;

public enum CacheMode {
    NO_CACHE
}
