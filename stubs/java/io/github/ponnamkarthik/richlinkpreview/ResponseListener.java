// Stand-in for io.github.ponnamkarthik.richlinkpreview.ResponseListener.
package io.github.ponnamkarthik.richlinkpreview;

public interface ResponseListener {
    void onData(MetaData metaData);

    void onError(Exception e);
}
