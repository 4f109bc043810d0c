// Stand-in for droidninja.filepicker.FilePickerActivity: opens the system picker (ACTION_GET_CONTENT for
// photos, ACTION_OPEN_DOCUMENT for documents), copies each chosen item into the cache dir and returns
// their paths as "SELECTED_PHOTOS" or "SELECTED_DOCS".
package droidninja.filepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FilePickerActivity extends Activity {

    static final int REQUEST_CODE_PHOTO = 233;
    static final int REQUEST_CODE_DOC = 234;
    static final String EXTRA_MAX_COUNT = "filepicker.maxCount";
    static final String EXTRA_THEME = "filepicker.theme";
    static final String EXTRA_IMAGES = "filepicker.images";
    static final String EXTRA_VIDEOS = "filepicker.videos";
    static final String EXTRA_DOCS = "filepicker.docs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent in = getIntent();
        if (in.hasExtra(EXTRA_THEME)) {
            setTheme(in.getIntExtra(EXTRA_THEME, 0));
        }
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent pick;
        if (in.getBooleanExtra(EXTRA_DOCS, false)) {
            pick = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            // Any file type can be chosen here, whereas the library's document tab lists only the
            // document types it supports.
            pick.setType("*/*");
        } else {
            pick = new Intent(Intent.ACTION_GET_CONTENT);
            boolean images = in.getBooleanExtra(EXTRA_IMAGES, true);
            boolean videos = in.getBooleanExtra(EXTRA_VIDEOS, false);
            pick.setType(images && videos ? "*/*" : videos ? "video/*" : "image/*");
            if (images && videos) {
                pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            }
        }
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, in.getIntExtra(EXTRA_MAX_COUNT, 9) > 1);
        try {
            startActivityForResult(pick, 1);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int max = getIntent().getIntExtra(EXTRA_MAX_COUNT, 9);
        File dir = new File(getCacheDir(), "picker/" + System.currentTimeMillis());
        dir.mkdirs();
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            // Items past the max count are dropped silently after the picker closes, whereas the
            // library stops selection in its own grid once the count is reached.
            if (paths.size() < max) {
                try {
                    paths.add(copy(uri, dir));
                } catch (Exception e) {
                    // an unreadable item is left out
                }
            }
        }
        Intent result = new Intent();
        result.putStringArrayListExtra(getIntent().getBooleanExtra(EXTRA_DOCS, false) ? "SELECTED_DOCS" : "SELECTED_PHOTOS", paths);
        setResult(paths.isEmpty() ? RESULT_CANCELED : RESULT_OK, result);
        finish();
    }

    private String copy(Uri uri, File dir) throws Exception {
        String name = uri.getLastPathSegment();
        Cursor c = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (c != null) {
            if (c.moveToFirst() && c.getString(0) != null) {
                name = c.getString(0);
            }
            c.close();
        }
        name = new File(name == null ? "file" : name).getName();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        if (name.indexOf('.') < 0 && ext != null) {
            name = name + "." + ext;
        }
        File file = new File(dir, name);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        return file.getPath();
    }
}
