// Stand-in for io.github.ponnamkarthik.richlinkpreview.RichPreview: fetches the page with OkHttp on a
// background thread, reads og:title/og:description/og:image (else <title> and meta description) and
// answers on the main thread.
package io.github.ponnamkarthik.richlinkpreview;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RichPreview {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Pattern META = Pattern.compile("<meta\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTR = Pattern.compile("([\\w:-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final ResponseListener responseListener;

    public RichPreview(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public void getPreview(final String url) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final MetaData meta = read(url);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            responseListener.onData(meta);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            responseListener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static MetaData read(String url) throws Exception {
        HttpUrl base;
        String html;
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new Exception("HTTP " + response.code() + " for " + url);
            }
            base = response.request().url();
            html = response.body().string();
        }
        Map<String, String> tags = new HashMap<>();
        Matcher m = META.matcher(html);
        while (m.find()) {
            String key = null;
            String content = null;
            Matcher a = ATTR.matcher(m.group());
            while (a.find()) {
                String value = a.group(2) != null ? a.group(2) : a.group(3) != null ? a.group(3) : a.group(4);
                String name = a.group(1).toLowerCase();
                if (name.equals("property") || name.equals("name")) {
                    key = value.toLowerCase();
                } else if (name.equals("content")) {
                    content = value;
                }
            }
            if (key != null && content != null && !tags.containsKey(key)) {
                tags.put(key, decode(content));
            }
        }
        MetaData meta = new MetaData();
        meta.setUrl(url);
        String title = tags.get("og:title");
        Matcher t = TITLE.matcher(html);
        if (title == null && t.find()) {
            title = decode(t.group(1));
        }
        meta.setTitle(title == null ? "" : title);
        String description = tags.containsKey("og:description") ? tags.get("og:description") : tags.get("description");
        meta.setDescription(description == null ? "" : description);
        // Without an og:image the image URL stays empty, whereas the library falls back to other
        // image links on the page, such as image_src or icon links.
        HttpUrl image = tags.containsKey("og:image") ? base.resolve(tags.get("og:image")) : null;
        meta.setImageurl(image == null ? "" : image.toString());
        return meta;
    }

    @SuppressWarnings("deprecation")
    private static String decode(String s) {
        return Html.fromHtml(s).toString().trim();
    }
}
