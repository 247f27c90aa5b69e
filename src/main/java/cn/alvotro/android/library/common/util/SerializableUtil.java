/*
 * Round-trips Serializable objects through standard Java object streams and Base64 text, so an
 * object can be stored where only strings fit; the two methods are inverses while the class is
 * unchanged and on the classpath.
 */
package cn.alvotro.android.library.common.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization to and from Base64 text. A failure gives null.
 */
public final class SerializableUtil {
    private SerializableUtil() {
    }

    public static String serializeToBase64(Serializable object) {
        if (object == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing before toByteArray flushes the object stream's buffered block data; reading
            // the bytes first could lose the tail.
            out.close();
            // NO_WRAP keeps the text on one line without line breaks.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    public static Object deserializeFromBase64(String text) {
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }
}
