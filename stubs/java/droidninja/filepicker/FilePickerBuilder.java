// Stand-in for droidninja.filepicker.FilePickerBuilder: starts FilePickerActivity, which answers with
// String paths under request code 233 ("SELECTED_PHOTOS") or 234 ("SELECTED_DOCS").
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

import droidninja.filepicker.models.sort.SortingTypes;

public class FilePickerBuilder {

    private final Intent intent = new Intent();

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        intent.putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        intent.putExtra(FilePickerActivity.EXTRA_THEME, theme);
        return this;
    }

    /** The system picker orders its own listing. */
    public FilePickerBuilder sortDocumentsBy(SortingTypes type) {
        return this;
    }

    /** Documents are what pickFile offers; the system picker needs no switch for them. */
    public FilePickerBuilder enableDocSupport(boolean enable) {
        return this;
    }

    public FilePickerBuilder enableImagePicker(boolean enable) {
        intent.putExtra(FilePickerActivity.EXTRA_IMAGES, enable);
        return this;
    }

    /** The system picker has no camera tile; the app offers the camera itself. */
    public FilePickerBuilder enableCameraSupport(boolean enable) {
        return this;
    }

    public FilePickerBuilder enableVideoPicker(boolean enable) {
        intent.putExtra(FilePickerActivity.EXTRA_VIDEOS, enable);
        return this;
    }

    public void pickPhoto(Activity context) {
        intent.setClass(context, FilePickerActivity.class);
        context.startActivityForResult(intent, FilePickerActivity.REQUEST_CODE_PHOTO);
    }

    public void pickFile(Activity context) {
        intent.putExtra(FilePickerActivity.EXTRA_DOCS, true);
        intent.setClass(context, FilePickerActivity.class);
        context.startActivityForResult(intent, FilePickerActivity.REQUEST_CODE_DOC);
    }
}
