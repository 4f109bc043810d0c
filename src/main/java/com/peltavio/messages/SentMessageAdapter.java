/*
 * Feeds a ListView with SentMessage entries. getView reuses or inflates item_sent_message, fills
 * subject and body, and runs created through formatTime. It shows an attachment link only when the
 * file list has entries. Tapping the link hands the row position to the SentMessageAdapterListener
 * given to the constructor.
 */
package com.peltavio.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.messages.models.sentItems.SentItemResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Sent messages: subject, body, time and, when files are attached, a link that asks the listener
 * to open them.
 */
public class SentMessageAdapter extends BaseAdapter {

    private final Context context;
    private final List<SentItemResponse.SentMessage> sentMessageList;
    private final SentMessageAdapterListener listener;

    public SentMessageAdapter(Context context, List<SentItemResponse.SentMessage> sentMessageList, SentMessageAdapterListener listener) {
        this.context = context;
        this.sentMessageList = sentMessageList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is read directly.
        return sentMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return sentMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sent_message, parent, false);
        SentItemResponse.SentMessage sentMessage = sentMessageList.get(position);
        ((TextView) convertView.findViewById(R.id.tvSubject)).setText(sentMessage.getSubject());
        ((TextView) convertView.findViewById(R.id.tvMessageBody)).setText(sentMessage.getMessageBody());
        ((TextView) convertView.findViewById(R.id.tvMessageTime)).setText(formatTime(sentMessage.getCreated()));
        TextView tvAttachment = convertView.findViewById(R.id.tvAttachment);
        // Example: a list of two names shows Attachment (2); a null or empty list hides the link.
        if (sentMessage.getFileList() != null && !sentMessage.getFileList().isEmpty()) {
            tvAttachment.setVisibility(View.VISIBLE);
            tvAttachment.setText("Attachment (" + sentMessage.getFileList().size() + ")");
            // The listener is replaced on every bind, so a recycled row reports its current
            // position, not the one it first showed.
            tvAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFileClicked(position);
                }
            });
        } else {
            tvAttachment.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * "2024-06-05 14:30:00" becomes "05 Jun 2024 02:30 PM"; anything else is shown as it is.
     */
    private String formatTime(String created) {
        // A null time shows as an empty label.
        if (created == null)
            return "";
        try {
            // Parses the server pattern, then formats with the 12-hour hh and the a marker, so
            // hour 14 becomes 02 PM. Month names and the AM/PM marker follow the device's default
            // locale. Parsing stops after the seconds and ignores any extra trailing text.
            return new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.getDefault()).format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(created));
        } catch (ParseException e) {
            // Anything the pattern cannot read is returned exactly as received.
            return created;
        }
    }

    /**
     * onFileClicked receives an index into the adapter's sentMessageList, so the implementer must
     * look up the message itself.
     */
    public interface SentMessageAdapterListener {
        void onFileClicked(int position);
    }
}
