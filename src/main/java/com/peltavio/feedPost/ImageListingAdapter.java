/*
 * Shows a list of attached photos, one row each with an image, a caption field, a remove button
 * and an edit link, and switches behaviour on the read-only flag. In editable mode each photo path
 * is loaded as a local file; rows can be removed, or passed to the hosting activity for editing
 * through ImageClickListener. In read-only mode the text of the path decides whether it is loaded
 * as a full URL, as a local file, or appended to the photo library base URL. Captions are written
 * back into the shared list when a caption field loses focus, with the row found through the view
 * id.
 */
package com.peltavio.feedPost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;
import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;

import java.io.File;
import java.util.List;
import java.util.Objects;

/**
 * Binds FeedListResponse.PhotosUploaded entries to rows and edits their captions and membership in
 * place.
 */
class ImageListingAdapter extends BaseAdapter {

    private Activity activity;
    private List<FeedListResponse.PhotosUploaded> imagesList ;
    private LayoutInflater inflater;
    private boolean isCaptionReadOnly;
    private ImageClickListener listener;
    private Bitmap bmImg;
    private File imageFile;


    public ImageListingAdapter(Activity act, List<FeedListResponse.PhotosUploaded> imagesList, boolean isCaptionReadOnly) {
        this.activity = act;
        // The cast throws ClassCastException unless the activity implements ImageClickListener, so
        // only such activities can host this adapter.
        this.listener = (ImageClickListener) act;
        // The reference is stored as given, so removals and caption edits made here change the
        // caller's list too.
        this.imagesList = imagesList;
        this.isCaptionReadOnly = isCaptionReadOnly;
    }

    @Override
    public int getCount() {
        return imagesList.size();
    }

    @Override
    public Object getItem(int position) {
        return imagesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so after a removal every later row's id shifts down by one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on the first bind and reused afterwards.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        // A new row inflates the layout and caches its child views in the tag, while a recycled
        // row reuses them. Because of this, every branch below resets enablement, visibility,
        // hint, text and image, or a recycled row would keep the previous row's state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.images_listing_item, parent, false);
            holder = new ViewHolder();

            holder.imgSelectedImages = convertView.findViewById(R.id.imgSelectedImages);
            holder.imgCancelImageSelection = convertView.findViewById(R.id.imgCancelImageSelection);
            holder.editImageCaption = convertView.findViewById(R.id.editImageCaption);
            holder.txtEditImage = convertView.findViewById(R.id.txtEditImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isCaptionReadOnly) {
            holder.editImageCaption.setEnabled(false);
            holder.editImageCaption.setClickable(false);
        } else {
            holder.editImageCaption.setEnabled(true);
            holder.editImageCaption.setClickable(true);
        }

        if (!isCaptionReadOnly) {
            imageFile = new File(imagesList.get(position).getPhotoUrl());
            try {
                // resize with onlyScaleDown shrinks images larger than 2048x1600 to fit those
                // bounds and leaves smaller ones as they are. If the placeholder drawable is null,
                // requireNonNull throws, and the catch below prints the stack trace instead of
                // loading.
                Picasso.get().load(imageFile).resize(2048, 1600).onlyScaleDown().placeholder(Objects.requireNonNull(AppCompatResources.getDrawable(
                        activity, R.drawable.noimage))).into(holder.imgSelectedImages);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            holder.imgCancelImageSelection.setVisibility(View.VISIBLE);
            holder.txtEditImage.setVisibility(View.VISIBLE);
            holder.editImageCaption.setHint("Enter caption");
        } else {


            holder.txtEditImage.setVisibility(View.GONE);
            holder.imgCancelImageSelection.setVisibility(View.GONE);

            if (AppUtils.stringNotEmpty(imagesList.get(position).getPhotoUrl())) {
                try {
                    // Checks run in order, so a path holding both "pub" and "storage" is treated
                    // as a URL. For example, a path containing "cloudinary" loads as given, one
                    // containing "storage" loads as a local file, and a bare name is appended to
                    // photoLibraryUrl.
                    if (imagesList.get(position).getPhotoUrl().contains("institution") ||
                            imagesList.get(position).getPhotoUrl().contains("cloudinary") ||
                            imagesList.get(position).getPhotoUrl().contains("pub")) {
                        Picasso.get().load(imagesList.get(position).getPhotoUrl()).resize(2048,1600).onlyScaleDown().placeholder(Objects.requireNonNull(ContextCompat.getDrawable(
                                activity, R.drawable.noimage))).into(holder.imgSelectedImages);
                    } else if (imagesList.get(position).getPhotoUrl().contains("storage")) {
                        File f = new File(imagesList.get(position).getPhotoUrl());
                        Picasso.get().load(f).resize(2048,1600).onlyScaleDown().placeholder(Objects.requireNonNull(ContextCompat.getDrawable(
                                activity, R.drawable.noimage))).into(holder.imgSelectedImages);
                    } else {
                        Picasso.get().load(WebServiceURLS.photoLibraryUrl + imagesList.get(position).getPhotoUrl()).resize(2048,1600).onlyScaleDown().placeholder(Objects.requireNonNull(ContextCompat.getDrawable(
                                activity, R.drawable.noimage))).into(holder.imgSelectedImages);
                    }
                } catch (Exception ex){
                }
            } else {
                // An empty path sets the placeholder directly, so a recycled row does not keep
                // showing an older image.
                holder.imgSelectedImages.setImageResource(R.drawable.noimage);
            }

            holder.editImageCaption.setHint("");
        }

        if (AppUtils.stringNotEmpty(imagesList.get(position).getPhotoCaption())) {
            holder.editImageCaption.setText(imagesList.get(position).getPhotoCaption());
        } else {
            holder.editImageCaption.setText("");
        }

        // The view id carries the row position for the focus listener below
        holder.editImageCaption.setId(position);


        // The click handler uses the position from this bind. notifyDataSetChanged then rebinds
        // the rows, which gives the remaining ones fresh positions.
        holder.imgCancelImageSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagesList.remove(position);
                notifyDataSetChanged();
            }
        });

        holder.imgSelectedImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ImageZoomActivity.class);
                // This uses the same URL-or-file rules as loading, but also passes paths
                // containing "cache" through unchanged.
                if (!imagesList.get(position).getPhotoUrl().equalsIgnoreCase("")) {
                    if (imagesList.get(position).getPhotoUrl().contains("institution") ||
                            imagesList.get(position).getPhotoUrl().contains("cloudinary") ||
                            imagesList.get(position).getPhotoUrl().contains("pub")) {
                        intent.putExtra("imageUrl", imagesList.get(position).getPhotoUrl());
                    } else if (imagesList.get(position).getPhotoUrl().contains("storage") || imagesList.get(position).getPhotoUrl().contains("cache")) {
                        intent.putExtra("imageUrl", imagesList.get(position).getPhotoUrl());
                    } else {
                        intent.putExtra("imageUrl", WebServiceURLS.photoLibraryUrl + imagesList.get(position).getPhotoUrl());
                    }
                } else {
                    intent.putExtra("imageUrl", "");
                }
                // The zoom screen gets showDownload as true only in read-only mode.
                intent.putExtra("showDownload", isCaptionReadOnly);
                activity.startActivity(intent);
            }
        });

        holder.editImageCaption.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    // The row comes from the view id, not the captured position, because the field
                    // may have been rebound to another row. The size check drops the save when
                    // that row no longer exists. For example, with three photos, removing the last
                    // leaves size 2, so a focus loss that reports id 2 is ignored.
                    final int rowPosition = view.getId();
                    final EditText captionView = (EditText) view;

                    if (imagesList.size() > rowPosition) {
                        imagesList.get(rowPosition).setPhotoCaption(captionView.getText().toString().trim());
                    }

                }
            }
        });

        holder.txtEditImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In editable mode the photo URL is a file path. FileProvider needs a provider
                // declared with the authority application id plus ".fileprovider", or
                // getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(activity, BuildConfig.APPLICATION_ID + ".fileprovider", new File(imagesList.get(position).getPhotoUrl()));
                listener.onEditImageClicked(position, uri);

            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views, so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        ImageView imgSelectedImages;
        ImageView imgCancelImageSelection;
        EditText editImageCaption;
        TextView txtEditImage;
    }

    /**
     * Swaps in a new list reference and redraws. Later removals and caption edits then go to that
     * list.
     */
    void refreshAdapter(List<FeedListResponse.PhotosUploaded> imagesList) {
        this.imagesList = imagesList;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the hosting activity, which receives the row position and a content URI for
     * the image to edit.
     */
    public interface ImageClickListener {
        public void onEditImageClicked(int imagePosition, Uri imageUri);
    }
}
