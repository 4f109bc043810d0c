// Stand-in for io.github.ponnamkarthik.richlinkpreview.RichLinkListener.
package io.github.ponnamkarthik.richlinkpreview;

import android.view.View;

public interface RichLinkListener {
    void onClicked(View view, MetaData meta);
}
