/*
 * Feeds a ListView with a list of Reply entries. Each getView call inflates item_message_reply
 * only when no row can be reused. It then sets the author name, reply text and created label, and
 * loads the author photo with Picasso, falling back to the placeholder drawable when no photo is
 * given.
 */
package com.peltavio.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.peltavio.R;
import com.peltavio.messages.models.MessageDetailResponse;
import com.peltavio.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Replies to a message: the author's photo and name, the reply and its time label. A photo path
 * without "cloudinary" or "institution" is relative to AppUtils.IMAGES_BASE_URL.
 */
public class MessageReplyAdapter extends BaseAdapter {

    private final Context context;
    private final List<MessageDetailResponse.Reply> replyList;

    public MessageReplyAdapter(Context context, List<MessageDetailResponse.Reply> replyList) {
        this.context = context;
        this.replyList = replyList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list simply shows nothing.
        return replyList == null ? 0 : replyList.size();
    }

    @Override
    public Object getItem(int position) {
        return replyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, not stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_reply, parent, false);
        MessageDetailResponse.Reply reply = replyList.get(position);
        // A null author gives an empty name and the placeholder photo below.
        MessageDetailResponse.UserReplyDetail user = reply.getUserReplyDetail();
        ((TextView) convertView.findViewById(R.id.tvReplierName)).setText(user != null ? user.getName() : "");
        ((TextView) convertView.findViewById(R.id.tvReplyText)).setText(reply.getReply());
        ((TextView) convertView.findViewById(R.id.tvReplyTime)).setText(reply.getCreated());
        ImageView ivReplierPhoto = convertView.findViewById(R.id.ivReplierPhoto);
        String photo = user != null ? user.getProfilePhoto() : null;
        if (AppUtils.stringNotEmpty(photo)) {
            // For example, a photo value like uploads/a.jpg gets AppUtils.IMAGES_BASE_URL put in
            // front, while any value containing either marker is used unchanged.
            if (!photo.contains("cloudinary") && !photo.contains("institution"))
                photo = AppUtils.IMAGES_BASE_URL + photo;
            Picasso.get().load(photo).placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder)).into(ivReplierPhoto);
        } else {
            // Set in this branch too, so a recycled row never keeps the previous author's photo.
            ivReplierPhoto.setImageResource(R.drawable.profile_placeholder);
        }
        return convertView;
    }
}
