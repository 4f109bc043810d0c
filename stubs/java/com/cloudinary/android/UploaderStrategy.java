// Stand-in for cloudinary-android's com.cloudinary.android.UploaderStrategy, which cloudinary-core tries
// first: sends the upload as multipart/form-data through HttpURLConnection. (cloudinary-http44's Apache
// client cannot start under Robolectric: android-all's own org.apache.http classes shadow it.)
package com.cloudinary.android;

import com.cloudinary.ProgressCallback;
import com.cloudinary.Util;
import com.cloudinary.strategies.AbstractUploaderStrategy;
import com.cloudinary.utils.ObjectUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

public class UploaderStrategy extends AbstractUploaderStrategy {

    /**
     * The progressCallback argument is ignored here, whereas cloudinary-android's strategy reports
     * upload progress through it.
     */
    @Override
    public Map callApi(String action, Map<String, Object> params, Map options, Object file, ProgressCallback progressCallback) throws IOException {
        if (options == null) {
            options = ObjectUtils.emptyMap();
        }
        boolean returnError = ObjectUtils.asBoolean(options.get("return_error"), false);
        if (requiresSigning(action, options)) {
            uploader.signRequestParams(params, options);
        } else {
            Util.clearEmpty(params);
        }
        String boundary = "cld" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL(buildUploadUrl(action, options)).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() instanceof Collection) {
                    for (Object item : (Collection) e.getValue()) {
                        part(out, boundary, e.getKey() + "[]", null, bytes(item));
                    }
                } else {
                    part(out, boundary, e.getKey(), null, bytes(e.getValue()));
                }
            }
            if (file instanceof String && !((String) file).matches("(?s)(https?|s3|gs|data):.*")) {
                file = new File((String) file);
            }
            if (file instanceof File) {
                part(out, boundary, "file", ((File) file).getName(), read(new FileInputStream((File) file)));
            } else if (file instanceof byte[]) {
                part(out, boundary, "file", "file", (byte[]) file);
            } else if (file != null) {
                part(out, boundary, "file", null, bytes(file));
            }
            out.write(bytes("--" + boundary + "--\r\n"));
        }
        int code = c.getResponseCode();
        return processResponse(returnError, code, new String(read(code < 400 ? c.getInputStream() : c.getErrorStream()), StandardCharsets.UTF_8));
    }

    private static void part(OutputStream out, String boundary, String name, String fileName, byte[] data) throws IOException {
        out.write(bytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
                + (fileName == null ? "" : "; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream") + "\r\n\r\n"));
        out.write(data);
        out.write(bytes("\r\n"));
    }

    private static byte[] bytes(Object value) {
        return String.valueOf(value).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = stream.read(buf)) > 0) {
                all.write(buf, 0, n);
            }
            return all.toByteArray();
        }
    }
}
