/*
 * Inflates a fresh page for each position in instantiateItem, adds it to the container and returns
 * the view itself as the page key. For that reason isViewFromObject compares identity and
 * destroyItem removes that same view. Views are never reused between pages.
 */
package com.peltavio.feedHome.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.viewpager.widget.PagerAdapter;

import com.peltavio.R;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The photos of a feed, one page each: the photo (Picasso) and its caption. Events show the event
 * picture while a photo loads, other types the no-image picture.
 */
public class CustomPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<FeedListResponse.PhotosUploaded> photos;
    private final String feedType;

    public CustomPagerAdapter(Context context, List<FeedListResponse.PhotosUploaded> photos, String feedType) {
        this.context = context;
        this.photos = photos;
        this.feedType = feedType;
    }

    @Override
    public int getCount() {
        // A null photo list reports zero pages instead of failing.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pager_photo, container, false);
        FeedListResponse.PhotosUploaded photo = photos.get(position);
        ImageView ivPhoto = view.findViewById(R.id.ivPhoto);
        // Calling equals on "event" keeps a null feedType from throwing: null or "poll" picks
        // noimage, and "event" picks the event picture.
        int placeholder = "event".equals(feedType) ? R.drawable.event : R.drawable.noimage;
        // With a usable URL, Picasso shows the placeholder while loading. Otherwise the
        // placeholder is set directly, so the page is never blank.
        if (AppUtils.stringNotEmpty(photo.getPhotoUrl()))
            Picasso.get().load(photo.getPhotoUrl()).placeholder(AppCompatResources.getDrawable(context, placeholder)).into(ivPhoto);
        else
            ivPhoto.setImageResource(placeholder);
        TextView tvCaption = view.findViewById(R.id.tvCaption);
        // Made visible only for a non-empty caption; otherwise the caption keeps the visibility
        // the layout inflates it with.
        if (AppUtils.stringNotEmpty(photo.getPhotoCaption())) {
            tvCaption.setVisibility(View.VISIBLE);
            tvCaption.setText(photo.getPhotoCaption());
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view that instantiateItem returned, so the cast holds.
        container.removeView((View) object);
    }
}
