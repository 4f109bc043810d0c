package com.peltavio.marksModule.documentViewer;

import android.content.Context;

/** Downloads a marksheet file from its URL and offers to open it. */
public interface MarksheetDownloadFileInteractor {
    void download(String uri, Context context);
}
