package cn.telvinex.android.library.ssk.platform.util;

import cn.alvotro.android.library.common.util.SerializableUtil;
import cn.alvotro.android.library.common.util.SharedPreferencesUtils;
import cn.telvinex.android.library.ssk.platform.SskSdk;

import java.io.Serializable;

/**
 * SharedPreferences 工具类
 */
public final class SskSharedPreferencesUtils {

    /**
     * 保存int值
     *
     * @param key   键
     * @param value int值
     */
    public static boolean save(String key, int value) {
        // All methods here share one preference file, named by SskSdk.getSpName().
        return SharedPreferencesUtils.save(SskSdk.getApplication(), SskSdk.getSpName(), key, value);
    }

    /**
     * 保存long 值
     *
     * @param key   键
     * @param value long值
     */
    public static boolean save(String key, long value) {
        return SharedPreferencesUtils.save(SskSdk.getApplication(), SskSdk.getSpName(), key, value);
    }


    /**
     * 保存String类型
     *
     * @param key   键
     * @param value String值
     */
    public static boolean save(String key, String value) {
        return SharedPreferencesUtils.save(SskSdk.getApplication(), SskSdk.getSpName(), key, value);
    }

    /**
     * 保存boolean 类型
     *
     * @param key   键
     * @param value boolean值
     */
    public static boolean save(String key, boolean value) {
        return SharedPreferencesUtils.save(SskSdk.getApplication(), SskSdk.getSpName(), key, value);
    }

    /**
     * 保存Serializable类型
     *
     * @param key   键
     * @param value Serializable实例
     */
    public static <T extends Serializable> boolean save(String key, T value) {
        // Stores the object as Base64 text under key. A String argument picks save(String, String)
        // and is stored raw. A boxed Integer, Long or Boolean picks this overload and is
        // serialized, so it must be read back with the generic get.
        return save(key, SerializableUtil.serializeToBase64(value));
    }

    /**
     * 获取int类型数据
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return int值
     */
    public static int get(String key, int defaultValue) {
        return SharedPreferencesUtils.get(SskSdk.getApplication(), SskSdk.getSpName(), key, defaultValue);
    }

    /**
     * 获取long类型数据
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return long值
     */
    public static long get(String key, long defaultValue) {
        return SharedPreferencesUtils.get(SskSdk.getApplication(), SskSdk.getSpName(), key, defaultValue);
    }

    /**
     * 获取String类型数据
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return String值
     */
    public static String get(String key, String defaultValue) {
        return SharedPreferencesUtils.get(SskSdk.getApplication(), SskSdk.getSpName(), key, defaultValue);
    }

    /**
     * 获取boolean类型数据
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return boolean值
     */
    public static boolean get(String key, boolean defaultValue) {
        return SharedPreferencesUtils.get(SskSdk.getApplication(), SskSdk.getSpName(), key, defaultValue);
    }


    /**
     * 获取Serializable类型数据
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 对象
     */
    public static <T> T get(String key, T defaultValue) {
        // The null default resolves to get(String, String), so a missing key gives null and then
        // defaultValue.
        String value = get(key, null);
        // Unchecked cast: if the stored object is not the caller's T, ClassCastException is thrown
        // where the result is used.
        return value == null ? defaultValue
                : (T) SerializableUtil.deserializeFromBase64(value);
    }


    /**
     * 清空SharedPreferences文件
     * */
    public static boolean clearDB(){
        return SharedPreferencesUtils.clearDB(SskSdk.getApplication(), SskSdk.getSpName());
    }
}
