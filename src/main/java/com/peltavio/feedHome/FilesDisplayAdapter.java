/*
 * Backs a list of attachment rows: each FilesList entry becomes a row with a type icon chosen from
 * its extension, a display name, a formatted date and a score, and a tap on the row opens the
 * file. Entries are either passed in ready-made or built from URL or path strings, where name and
 * extension are parsed out and an optional URL-to-name map overrides the parsed name. Taps route
 * by extension: images go to a zoom screen, audio plays in an in-app dialog, and everything else
 * goes through openFileFromUrl, which sends matching remote URLs to in-app viewers and local paths
 * to an external app through a FileProvider URI. Delete and view-checked taps are handed back by
 * row position to the two listener interfaces. Callers set the public assessment and student
 * fields after construction, because they are read at tap time.
 */
package com.peltavio.feedHome;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.peltavio.App;
import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.adminApproval.FeedApproval.activities.ImageFullScreenView;
import com.peltavio.documentViewer.DocumentViewer;
import com.peltavio.documentViewer.DownloadFileInteractorImplementor;
import com.peltavio.feedHome.models.FilesList;
import com.peltavio.feedPost.ImageZoomActivity;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter class to handle attachments (assessments, posts, etc.) which can open PDF, word, image, etc.
 */

public class FilesDisplayAdapter extends BaseAdapter {

    /**
     * Rows shown by the adapter; getCount, getItem and getView all index into it. The ready-list
     * constructors and refreshAdapter store the caller's list object itself, not a copy.
     */
    private List<FilesList> fileList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Views of the row most recently bound. getView reassigns them on every call, so outside
     * getView they point at whichever row was bound last.
     */
    private TextView txtFileUploadedName, txtFileSubmittedDate, txtFileDeletedStatus, txtFileScore;
    private ImageView imgCancelFileUploadSelection, imgFileUpload, imgViewCheckedFile;
    /**
     * isEditable shows the delete icon, and openable attaches the open-on-tap handler.
     * fromSubmittedAssessmentScreen reveals the checked-file icon and score; it stays false unless
     * one of the two constructors taking a ViewCheckedFileClickedListener sets it.
     */
    private boolean isEditable, fromSubmittedAssessmentScreen, openable;
    private FileClickListener fileClickListener;
    private ViewCheckedFileClickedListener viewCheckedFileClickedListener;
    private RelativeLayout rlFileLayout;
    /**
     * Set by the caller after construction. The image zoom screen and the PDF download read
     * whatever values are current at the moment of the tap.
     */
    public String assessmentName, assessmentCreatedTime, studentName, comment, rollNumber;
    public long feedId;
    /**
     * Only the eight-argument constructor sets this. While it is false, getView never changes the
     * deleted-status label.
     */
    private boolean shouldShowDeletedFiles;

    // Store mapping between fileUrl and original fileName to avoid relying on URL parsing
    private Map<String, String> fileUrlToFileNameMap;

    /**
     * Builds rows from URL or path strings with no name map, so every name comes from parsing the
     * string itself.
     */
    public FilesDisplayAdapter(List<String> fileUrlList, Context context, boolean isEditable, boolean openable, FileClickListener fileClickListener) {
        this(fileUrlList, context, isEditable, openable, fileClickListener, null);
    }

    /**
     * Parses each string into a FilesList holding a name, an extension and the string itself. When
     * a map is given, getView later also uses it to show mapped names without prefix stripping.
     */
    public FilesDisplayAdapter(List<String> fileUrlList, Context context, boolean isEditable, boolean openable, FileClickListener fileClickListener, Map<String, String> fileUrlToFileNameMap) {
        this.context = context;
        this.isEditable = isEditable;
        this.fileClickListener = fileClickListener;
        this.openable = openable;
        this.fileUrlToFileNameMap = fileUrlToFileNameMap;
        fileList = new ArrayList<>();

        // Any entry whose parsing throws is skipped silently, so the row count can be lower than
        // the number of input strings.
        for (String s : fileUrlList) {
            try {
                String fileName;
                
                // Try to get filename from map first (most reliable)
                if (fileUrlToFileNameMap != null && fileUrlToFileNameMap.containsKey(s)) {
                    fileName = fileUrlToFileNameMap.get(s);
                } else if (s.contains("/")) {
                    // Fallback to URL parsing
                    fileName = s.substring(s.lastIndexOf("/") + 1);
                    // Remove query parameters if present
                    if (fileName.contains("?")) {
                        // For docs/report.pdf?v=2 the text after the last slash is report.pdf?v=2,
                        // and cutting at the question mark leaves report.pdf.
                        fileName = fileName.substring(0, fileName.indexOf("?"));
                    }
                } else {
                    // A string without a slash is treated as a bare file name, and File.getName
                    // returns it unchanged.
                    fileName = new File(s).getName();
                }
                
                // The extension comes from the last dot of the whole string, not of the parsed
                // name. A string with no dot gets an empty extension, which matches none of the
                // icon or image and audio branches.
                String extension = "";
                if (s.contains(".")) {
                    extension = s.substring(s.lastIndexOf(".") + 1);
                    // Remove query parameters from extension if present
                    if (extension.contains("?")) {
                        // For docs/report.pdf?v=2 this turns pdf?v=2 into pdf.
                        extension = extension.substring(0, extension.indexOf("?"));
                    }
                }
                fileList.add(new FilesList(fileName, extension, s));
            } catch (Exception e) {

            }

        }
    }

    /**
     * Uses the given list as it is. No name map is kept, so every displayed name goes through the
     * prefix check in getView.
     */
    public FilesDisplayAdapter(Context context, List<FilesList> fileList, boolean isEditable, boolean openable, FileClickListener fileClickListener) {
        this.context = context;
        this.isEditable = isEditable;
        this.fileClickListener = fileClickListener;
        this.openable = openable;
        this.fileList = fileList;
    }

    /**
     * Like the list constructor, but adds the checked-file listener and submitted-screen mode.
     * shouldShowDeletedFiles stays false, so the deleted-status label is left as the layout has
     * it.
     */
    public FilesDisplayAdapter(Context context, ViewCheckedFileClickedListener viewCheckedFileClickedListener, boolean fromSubmittedAssessmentScreen, List<FilesList> fileList, boolean isEditable, boolean openable, FileClickListener fileClickListener) {
        this.context = context;
        this.isEditable = isEditable;
        this.fromSubmittedAssessmentScreen = fromSubmittedAssessmentScreen;
        this.fileClickListener = fileClickListener;
        this.viewCheckedFileClickedListener = viewCheckedFileClickedListener;
        this.openable = openable;
        this.fileList = fileList;
    }

    /**
     * The full form also enables the deleted-status label, which getView applies only when
     * fromSubmittedAssessmentScreen is also true.
     */
    public FilesDisplayAdapter(Context context, ViewCheckedFileClickedListener viewCheckedFileClickedListener, boolean fromSubmittedAssessmentScreen, List<FilesList> fileList, boolean isEditable, boolean openable, boolean shouldShowDeletedFiles, FileClickListener fileClickListener) {
        this.context = context;
        this.isEditable = isEditable;
        this.fromSubmittedAssessmentScreen = fromSubmittedAssessmentScreen;
        this.fileClickListener = fileClickListener;
        this.viewCheckedFileClickedListener = viewCheckedFileClickedListener;
        this.openable = openable;
        this.fileList = fileList;
        this.shouldShowDeletedFiles = shouldShowDeletedFiles;
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileList.get(position);
    }

    /**
     * Ids are just positions, so they change whenever the list changes and do not stay stable
     * across refreshes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The inflater is fetched from the context on the first bind and reused after that.
        if (inflater == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // inflate if view==null
        if (convertView == null) {

            // Only new rows are inflated. A recycled convertView keeps its earlier text, icon,
            // visibility and listeners until the steps below overwrite them.
            convertView = inflater.inflate(
                    R.layout.file_upload_list_item, parent, false);
        }
        txtFileUploadedName = convertView.findViewById(R.id.txtFileUploadedName);
        txtFileDeletedStatus = convertView.findViewById(R.id.txtFileDeletedStatus);
        txtFileSubmittedDate = convertView.findViewById(R.id.tvSubmittedDate);
        txtFileScore = convertView.findViewById(R.id.etFileScore);
        imgCancelFileUploadSelection = convertView.findViewById(R.id.imgCancelFileUploadSelection);
        imgFileUpload = convertView.findViewById(R.id.imgFileUpload);
        // The submitted-screen views are made visible but never hidden again. Rows still stay
        // consistent because the flag is fixed for the adapter's lifetime, so every row is in the
        // same mode.
        if (fromSubmittedAssessmentScreen) {
            imgViewCheckedFile = convertView.findViewById(R.id.imgViewCheckedFile);
            imgViewCheckedFile.setVisibility(View.VISIBLE);
            txtFileScore.setVisibility(View.VISIBLE);
            imgViewCheckedFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the row position and resolves it against its own data.
                    viewCheckedFileClickedListener.onViewCheckedFileClicked(position);
                }
            });
        }

        rlFileLayout = convertView.findViewById(R.id.rlFileLayout);

        imgCancelFileUploadSelection.setImageResource(R.drawable.cancel_files);

        // Visibility is set on every bind because rows are recycled. The delete icon shows only
        // for editable adapters.
        if (isEditable) {
            imgCancelFileUploadSelection.setVisibility(View.VISIBLE);
        } else {
            imgCancelFileUploadSelection.setVisibility(View.GONE);
        }
        // A recycled row keeps no icon of the file it showed before.
        imgFileUpload.setImageDrawable(null);
        // Extensions are compared case-insensitively. doc and docx, ppt and pptx, xls and xlsx
        // share icons, as do the three audio types and the four image types. Any other extension
        // leaves the icon cleared.
        if (AppUtils.stringNotEmpty(fileList.get(position).getFileExtension())) {
            if (fileList.get(position).getFileExtension().equalsIgnoreCase("pdf")) {
                imgFileUpload.setImageResource(R.drawable.pdf);
            } else if (fileList.get(position).getFileExtension().equalsIgnoreCase("doc")) {
                imgFileUpload.setImageResource(R.drawable.doc);
            } else if (fileList.get(position).getFileExtension().equalsIgnoreCase("docx")) {
                imgFileUpload.setImageResource(R.drawable.doc);
            } else if (fileList.get(position).getFileExtension().equalsIgnoreCase("ppt")) {
                imgFileUpload.setImageResource(R.drawable.ppt);
            } else if (fileList.get(position).getFileExtension().equalsIgnoreCase("pptx")) {
                imgFileUpload.setImageResource(R.drawable.ppt);
            } else if (fileList.get(position).getFileExtension().equalsIgnoreCase("xls")) {
                imgFileUpload.setImageResource(R.drawable.xls);
            } else if (fileList.get(position).getFileExtension().equalsIgnoreCase("xlsx")) {
                imgFileUpload.setImageResource(R.drawable.xls);
            } else if (fileList.get(position).getFileExtension().equalsIgnoreCase("csv")) {
                imgFileUpload.setImageResource(R.drawable.csv);
            } else if (fileList.get(position).getFileExtension().equalsIgnoreCase("txt")) {
                imgFileUpload.setImageResource(R.drawable.txt);
            } else if (fileList.get(position).getFileExtension().equalsIgnoreCase("mp3")) {
                imgFileUpload.setImageResource(R.drawable.audio_icon);
            } else if (fileList.get(position).getFileExtension().equalsIgnoreCase("m4a")) {
                imgFileUpload.setImageResource(R.drawable.audio_icon);
            } else if (fileList.get(position).getFileExtension().equalsIgnoreCase("aac")) {
                imgFileUpload.setImageResource(R.drawable.audio_icon);
            } else if (fileList.get(position).getFileExtension().equalsIgnoreCase("jpg")) {
                imgFileUpload.setImageResource(R.drawable.jpeg);
            } else if (fileList.get(position).getFileExtension().equalsIgnoreCase("jpeg")) {
                imgFileUpload.setImageResource(R.drawable.jpeg);
            } else if (fileList.get(position).getFileExtension().equalsIgnoreCase("png")) {
                imgFileUpload.setImageResource(R.drawable.jpeg);
            } else if (fileList.get(position).getFileExtension().equalsIgnoreCase("webp")) {
                imgFileUpload.setImageResource(R.drawable.jpeg);
            }
        }

        if (fromSubmittedAssessmentScreen) {
            if (shouldShowDeletedFiles) {
                // Any status other than active, in any letter case, shows the deleted label.
                if (fileList.get(position).getStatus().equalsIgnoreCase("active")) {
                    txtFileDeletedStatus.setVisibility(View.GONE);
                } else {
                    txtFileDeletedStatus.setVisibility(View.VISIBLE);
                }

            }
        }
        // The display name is chosen three ways: names found in the map are shown unchanged, names
        // of 27 or more characters are checked for a numeric prefix, and shorter names are shown
        // as they are, with null shown as empty text.
        try {
            String fileNameFromList = fileList.get(position).getFileName();
            // Files with an original filename stored in the map show it unchanged
            if (fileUrlToFileNameMap != null && fileUrlToFileNameMap.containsKey(fileList.get(position).getFileUrl())) {
                txtFileUploadedName.setText(fileNameFromList);
            } else if (fileNameFromList != null && fileNameFromList.length() >= 27) {
                String arr[] = fileNameFromList.split("_");
                if (arr.length > 0) {
                    try {
                        String number = arr[0];
                        // A name without an underscore splits into a single part, so reading
                        // arr[1] throws, and the catch below then shows the full name.
                        String number2 = arr[1];
                        // Strip the 27-character numeric upload prefix
                        if (TextUtils.isDigitsOnly(number) && (TextUtils.isDigitsOnly(number2))) {
                            // Example: a 13-digit group, an underscore, a 12-digit group and
                            // another underscore fill exactly 27 characters, so for such a prefix
                            // followed by report.pdf only report.pdf is shown. The cut is always
                            // at index 27, whatever the lengths of the two digit groups.
                            String uploadedFileName = fileNameFromList.substring(27, fileNameFromList.length());
                            txtFileUploadedName.setText(uploadedFileName);
                        } else {
                            txtFileUploadedName.setText(fileNameFromList);
                        }
                    } catch (Exception e) {
                        txtFileUploadedName.setText(fileNameFromList);
                        e.printStackTrace();
                    }
                }
            } else {
                txtFileUploadedName.setText(fileNameFromList == null ? "" : fileNameFromList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            txtFileUploadedName.setText(fileList.get(position).getFileName());
        }
        // A null or blank creation date gives empty text.
        txtFileSubmittedDate.setText(getDateInCorrectFormat(fileList.get(position).getFileCreated()));

        txtFileScore.setText(fileList.get(position).getScore());

        // The delete listener is attached on every row, even when the icon is hidden. It reports
        // the position so the caller can remove the entry.
        imgCancelFileUploadSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileClickListener.onDeleteFileClicked(position);
            }
        });

        // Without openable, getView attaches no tap handler to the row.
        if (openable) {
            rlFileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Image extensions open the zoom screen, and audio extensions play in a
                    // dialog. Any other extension, including an empty one, goes to
                    // openFileFromUrl.
                    if (fileList.get(position).getFileExtension().equalsIgnoreCase("jpg") || fileList.get(position).getFileExtension().equalsIgnoreCase("jpeg") ||
                            fileList.get(position).getFileExtension().equalsIgnoreCase("png") || fileList.get(position).getFileExtension().equalsIgnoreCase("webp")) {
                        Intent intent = new Intent(context, ImageZoomActivity.class);

                        if (!fileList.get(position).getFileUrl().equalsIgnoreCase("")) {

                            // URLs containing institution or cloudinary are passed whole, along
                            // with the assessment, student and feed details. URLs containing
                            // storage are passed whole and alone. Any other value is treated as
                            // relative and prefixed with the photo library base URL.
                            if (fileList.get(position).getFileUrl().contains("institution") || fileList.get(position).getFileUrl().contains("cloudinary")) {
                                String fileName = fileList.get(position).getFileName();
                                fileName = fileName.trim();
                                intent.putExtra("imageUrl", fileList.get(position).getFileUrl());
                                intent.putExtra("fileName", fileName);
                                intent.putExtra("assessmentName", assessmentName);
                                intent.putExtra("assessmentCreatedTime", assessmentCreatedTime);
                                intent.putExtra("studentName", studentName);
                                intent.putExtra("feedId", feedId);
                                intent.putExtra("position", position);
                            } else if (fileList.get(position).getFileUrl().contains("storage")) {
                                intent.putExtra("imageUrl", fileList.get(position).getFileUrl());
                            } else {
                                intent.putExtra("imageUrl", WebServiceURLS.photoLibraryUrl + fileList.get(position).getFileUrl());
                            }
                        } else {

                            // An empty URL still opens the zoom screen, with an empty imageUrl.
                            intent.putExtra("imageUrl", "");

                        }

                        intent.putExtra("showDownload", true);
                        context.startActivity(intent);


                    } else if (fileList.get(position).getFileExtension().equalsIgnoreCase("mp3") ||
                            fileList.get(position).getFileExtension().equalsIgnoreCase("m4a") ||
                            fileList.get(position).getFileExtension().equalsIgnoreCase("aac")) {

                        // Open audio player dialog
                        String audioUrl = fileList.get(position).getFileUrl();
                        // A missing audio URL shows a toast and creates no player.
                        if (audioUrl == null || audioUrl.isEmpty()) {
                            Toast.makeText(context, "Audio file not found", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The progress dialog cannot be cancelled, so it stays up until the
                        // prepared or error listener dismisses it.
                        ProgressDialog progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("Loading audio...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        MediaPlayer mediaPlayer = new MediaPlayer();
                        try {
                            mediaPlayer.setDataSource(audioUrl);
                            // prepareAsync returns at once. The prepared and error listeners set
                            // below finish the flow when loading succeeds or fails.
                            mediaPlayer.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // If setDataSource fails, the player is released and the progress
                            // dialog closed before returning, because neither listener will run.
                            mediaPlayer.release();
                            progressDialog.dismiss();
                            Toast.makeText(context, "Error loading audio", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        mediaPlayer.setOnPreparedListener(mp -> {
                            progressDialog.dismiss();
                            Dialog dialog = new Dialog(context);
                            dialog.setContentView(R.layout.dialog_audio_player);

                            ImageButton playButton = dialog.findViewById(R.id.playButton);
                            ImageButton stopButton = dialog.findViewById(R.id.stopButton);
                            ImageButton pauseButton = dialog.findViewById(R.id.pauseButton);

                            // A one-element array lets the click lambdas change the play state,
                            // since captured locals must be effectively final.
                            final boolean[] isPlaying = {false};

                            playButton.setOnClickListener(view -> {
                                // The play button toggles between start and pause and swaps its
                                // own icon to match.
                                if (!isPlaying[0]) {
                                    mediaPlayer.start();
                                    playButton.setImageResource(android.R.drawable.ic_media_pause);
                                    isPlaying[0] = true;
                                } else {
                                    mediaPlayer.pause();
                                    playButton.setImageResource(android.R.drawable.ic_media_play);
                                    isPlaying[0] = false;
                                }
                            });

                            // The pause button works as a reset: it rewinds to the start and
                            // restores the play icon, so the next play tap starts from the
                            // beginning.
                            pauseButton.setOnClickListener(view -> {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.pause();
                                    mediaPlayer.seekTo(0); // reset to the start
                                }
                                playButton.setImageResource(android.R.drawable.ic_media_play);
                                isPlaying[0] = false;
                            });

                            // Stop releases the player and then dismisses the dialog, so the
                            // dismiss listener runs on a player that is already released.
                            stopButton.setOnClickListener(view -> {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                }
                                mediaPlayer.release();
                                dialog.dismiss();
                            });

                            dialog.setOnDismissListener(d -> {
                                // Every dismissal, including a back press or an outside touch,
                                // stops and releases the player. After the stop button has already
                                // released it, stop throws, and this catch absorbs the exception.
                                try {
                                    mediaPlayer.stop();
                                    mediaPlayer.release();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });

                            // Once shown, the dialog window is stretched to full screen width and
                            // wraps its content height.
                            dialog.setOnShowListener(dialogInterface -> {
                                Window window = dialog.getWindow();
                                if (window != null) {
                                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                    layoutParams.copyFrom(window.getAttributes());
                                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                    window.setAttributes(layoutParams);
                                }
                            });

                            dialog.show();
                        });

                        // If the progress dialog is still showing, preparation never finished, so
                        // no player dialog owns the player and it is released here. Returning true
                        // marks the error as handled, so the completion listener is not called.
                        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                            if (progressDialog.isShowing()) {
                                // Preparation failed, so no player dialog will release it.
                                mp.release();
                            }
                            progressDialog.dismiss();
                            Toast.makeText(context, "Error loading audio", Toast.LENGTH_SHORT).show();
                            return true;
                        });
                    } else {
                        openFileFromUrl(fileList.get(position));
                    }
                }

            });
        }

        return convertView;
    }

    //Function to open file with Intent
    private void openFileFromUrl(FilesList filesList) {

        // URLs containing cloudinary, institution or pub open inside the app. Images go to the
        // full-screen viewer and everything else goes to the document viewer, both given the URL
        // itself.
        if (filesList.getFileUrl().contains("cloudinary") || filesList.getFileUrl().contains("institution")
                || filesList.getFileUrl().contains("pub")) {
            if (filesList.getFileExtension().equalsIgnoreCase("jpeg") || filesList.getFileExtension().equalsIgnoreCase("jpg")
                    || filesList.getFileExtension().equalsIgnoreCase("png") || filesList.getFileExtension().equalsIgnoreCase("webp")) {
                Intent intent = new Intent(context, ImageFullScreenView.class);
                intent.putExtra("fromFeedList", true);
                intent.putExtra("imageUrl", filesList.getFileUrl());
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, DocumentViewer.class);
                intent.putExtra("documentUrl", filesList.getFileUrl());
                context.startActivity(intent);
            }
        } else if (filesList.getFileUrl().contains("storage")) {
            // Any other value is treated as a local file path and handed to openFile, and both
            // remaining branches do the same.
            openFile(new File(filesList.getFileUrl()), filesList.getFileName());
        } else {
            openFile(new File(filesList.getFileUrl()), filesList.getFileName());
        }

    }

    /**
     * Wraps a local file in a content URI from this app's FileProvider and lets an external app
     * view it; getUriForFile throws IllegalArgumentException for a file outside the provider's
     * configured paths. The MIME type is chosen by substring checks on the name, so notes.docx
     * matches the first branch, and a name matching no branch keeps the URI with no type.
     */
    private void openFile(File file, String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(context,
                BuildConfig.APPLICATION_ID + ".fileprovider", file));
        // Read permission is granted so the receiving app can open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (fileName.contains(".docx") || fileName.contains(".doc")) {
            // Word document
            intent.setDataAndType(FileProvider.getUriForFile(context,
                            BuildConfig.APPLICATION_ID + ".fileprovider", file),
                    "application/msword");
        } else if (fileName.contains(".xls") || fileName.contains(".xlsx")) {
            // Excel file
            intent.setDataAndType(FileProvider.getUriForFile(context,
                            BuildConfig.APPLICATION_ID + ".fileprovider", file),
                    "application/vnd.ms-excel");
        } else if (fileName.contains(".pdf")) {
            // PDF file
            DownloadFileInteractorImplementor downloadFileInteractorImplementor = new DownloadFileInteractorImplementor();
            // The PDF branch also starts a download by file name, passing along the assessment and
            // student details set on this adapter, and then still builds the view intent.
            downloadFileInteractorImplementor.assessmentName = assessmentName;
            downloadFileInteractorImplementor.assessmentCreatedTime = assessmentCreatedTime;
            downloadFileInteractorImplementor.studentName = studentName;
            downloadFileInteractorImplementor.download(fileName, context);
            intent.setDataAndType(FileProvider.getUriForFile(context,
                    BuildConfig.APPLICATION_ID + ".fileprovider", file), "application/pdf");
        } else if (fileName.contains(".ppt") || fileName.contains(".pptx")) {
            // Powerpoint file
            intent.setDataAndType(FileProvider.getUriForFile(context,
                            BuildConfig.APPLICATION_ID + ".fileprovider", file),
                    "application/vnd.ms-powerpoint");
        } else if (fileName.contains(".txt")) {
            // Text file
            intent.setDataAndType(FileProvider.getUriForFile(context,
                            BuildConfig.APPLICATION_ID + ".fileprovider", file),
                    "text/plain");
        } else if (fileName.contains(".mp3") || fileName.contains("m4a")) {
            intent.setDataAndType(FileProvider.getUriForFile(context,
                    BuildConfig.APPLICATION_ID + ".fileprovider", file), "audio/*");
        } else if (fileName.contains(".mp4")) {
            intent.setDataAndType(FileProvider.getUriForFile(context,
                    BuildConfig.APPLICATION_ID + ".fileprovider", file), "video/*");
        }

        // When no activity can handle the intent, a toast is shown instead, because startActivity
        // would otherwise throw ActivityNotFoundException.
        if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
            // No app available to handle the intent
            Toast.makeText(context, App.getContext().getResources().
                    getString(R.string.no_app_found_for_this_type_of_file), Toast.LENGTH_SHORT).show();
        } else {
            context.startActivity(intent);
        }
    }


    static class ViewHolder {
        EditText editImageCaption;
        ImageView imgSelectedImages, imgCancelImageSelection;
        TextView txtEditImage;
    }

    /**
     * Replaces the list with the caller's object and redraws. The name map is kept, so names in
     * the new list whose URLs match map keys are still shown unchanged.
     */
    public void refreshAdapter(List<FilesList> fileList) {
        this.fileList = fileList;

        notifyDataSetChanged();
    }

    /**
     * Rebuilds rows from URL strings with the same parsing as the URL constructor and the map
     * given at construction. Here an exception while parsing one string propagates to the caller
     * instead of skipping that entry.
     */
    public void updateAdapter(List<String> fileUrlList) {
        fileList = new ArrayList<>();

        for (String s : fileUrlList) {
            // Try to get filename from map first (most reliable)
            String fileName;
            if (fileUrlToFileNameMap != null && fileUrlToFileNameMap.containsKey(s)) {
                fileName = fileUrlToFileNameMap.get(s);
            } else if (s.contains("/")) {
                // Fallback to URL parsing
                fileName = s.substring(s.lastIndexOf("/") + 1);
                // Remove query parameters if present
                if (fileName.contains("?")) {
                    fileName = fileName.substring(0, fileName.indexOf("?"));
                }
            } else {
                fileName = new File(s).getName();
            }
            
            String extension = "";
            if (s.contains(".")) {
                extension = s.substring(s.lastIndexOf(".") + 1);
                // Remove query parameters from extension if present
                if (extension.contains("?")) {
                    extension = extension.substring(0, extension.indexOf("?"));
                }
            }

            fileList.add(new FilesList(fileName, extension, s));
        }

        notifyDataSetChanged();
    }

    /**
     * Called with the row position when the checked-file icon is tapped in submitted-screen mode.
     */
    public interface ViewCheckedFileClickedListener {
        void onViewCheckedFileClicked(int position);
    }

    /**
     * Called with the row position when the delete icon is tapped.
     */
    public interface FileClickListener {
        void onDeleteFileClicked(int position);
    }

    /**
     * Null or blank input gives empty text. The date part is split on dashes and reordered from
     * year-month-day to day/month/year. Input with no time part or fewer than three date parts
     * throws inside the try and is returned unchanged.
     */
    private String getDateInCorrectFormat(String fullDate) {
        if (fullDate == null || fullDate.trim().isEmpty()) {
            return "";
        }
        
        try {
            // Parse "2025-11-03 08:23:58" to "03/11/2025 at 08:23:58"
            String[] parts = fullDate.split("\\s+"); // Split by whitespace
            String[] dateParts = parts[0].split("-"); // Split date part by "-"
            String time = parts[1]; // Get time part
            
            // Format: DD/MM/YYYY at HH:MM:SS
            return dateParts[2] + "/" + dateParts[1] + "/" + dateParts[0] + " at " + time;
        } catch (Exception e) {
            e.printStackTrace();
            return fullDate; // Return original if parsing fails
        }
    }

}
