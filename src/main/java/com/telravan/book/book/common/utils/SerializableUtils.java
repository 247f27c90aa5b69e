/*
 * Converts an object graph to a Base64 string through Java object serialization and back, so that
 * it can be stored as text.
 */
package com.telravan.book.book.common.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

//序列化工具类
public class SerializableUtils {

	/**
	 * 将一个实体类装化为字符串
	 *
	 * @param object
	 * @return
	 */
	@SuppressWarnings("resource")
	public static String serialize(Object object) {
		// Returns "" when writing fails, for example when the object or anything it references is
		// not Serializable.
		String serStr = "";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(baos);
			out.writeObject(object);
			// Base64.DEFAULT is used both here and in deserializeStr, so strings produced here
			// decode there.
			serStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return serStr;
	}

	/**
	 * 从String中拆出实体类
	 *
	 * @param str
	 * @param <T>
	 * @return
	 */
	public static <T> T deserializeStr(String str, Class<T> T) {
		// Returns null when StringUtils.isEmpty(str) holds or when reading fails. The cast is
		// unchecked, so a stored object of another class surfaces as a ClassCastException where
		// the caller uses the result.
		T obj = null;
		if (!StringUtils.isEmpty(str)) {
			byte[] by = Base64.decode(str, Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(by);
			ObjectInputStream ois = null;
			try {
				ois = new ObjectInputStream(bais);
				obj = (T) ois.readObject();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (bais != null) {
						bais.close();
					}
					if (ois != null) {
						ois.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return obj;
	}

}
