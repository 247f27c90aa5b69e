// Stand-in for okhttputils' com.lzy.okhttputils.model.HttpParams: the form values and files of a request, sent
// by com.lzy.okhttputils.request.BaseRequest through okhttp3.
package com.lzy.okhttputils.model;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

public class HttpParams {

    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, List<FileWrapper>> fileParamsMap = new LinkedHashMap<>();

    /** Sets the key to this one value, replacing what it held. */
    public void put(String key, String value) {
        List<String> values = new ArrayList<>();
        values.add(value);
        urlParamsMap.put(key, values);
    }

    public void put(String key, File file) {
        List<FileWrapper> files = fileParamsMap.get(key);
        if (files == null) {
            files = new ArrayList<>();
            fileParamsMap.put(key, files);
        }
        files.add(new FileWrapper(file));
    }

    public void removeUrl(String key) {
        urlParamsMap.remove(key);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : urlParamsMap.entrySet()) {
            if (result.length() > 0) {
                result.append('&');
            }
            result.append(entry.getKey()).append('=').append(entry.getValue());
        }
        for (Map.Entry<String, List<FileWrapper>> entry : fileParamsMap.entrySet()) {
            if (result.length() > 0) {
                result.append('&');
            }
            result.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return result.toString();
    }

    /** A file to upload, with the name and content type it is sent under. */
    public static class FileWrapper {
        public final File file;
        public final String fileName;
        public final MediaType contentType;

        public FileWrapper(File file) {
            this.file = file;
            this.fileName = file.getName();
            FileNameMap names = URLConnection.getFileNameMap();
            String type = names.getContentTypeFor(fileName);
            this.contentType = MediaType.parse(type != null ? type : "application/octet-stream");
        }

        @Override
        public String toString() {
            return fileName;
        }
    }
}
