// Stand-in for io.github.ponnamkarthik.richlinkpreview.RichLinkView: a card with the page's image, title,
// description and host; a tap opens the link, or goes to the RichLinkListener when default clicks are off.
package io.github.ponnamkarthik.richlinkpreview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class RichLinkView extends LinearLayout {

    private final ImageView image;
    private final TextView title;
    private final TextView description;
    private final TextView host;
    private MetaData meta;
    private boolean defaultClick = true;
    private RichLinkListener listener;

    public RichLinkView(Context context) {
        this(context, null);
    }

    public RichLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        image = new ImageView(context);
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        title = new TextView(context);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        addView(title);
        description = new TextView(context);
        description.setMaxLines(3);
        addView(description);
        host = new TextView(context);
        addView(host);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (meta == null) {
                    return;
                }
                if (!defaultClick && listener != null) {
                    listener.onClicked(view, meta);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(meta.getUrl()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    public void setLinkFromMeta(MetaData metaData) {
        meta = metaData;
        title.setText(metaData.getTitle());
        description.setText(metaData.getDescription());
        description.setVisibility(metaData.getDescription().isEmpty() ? GONE : VISIBLE);
        host.setText(Uri.parse(metaData.getUrl()).getHost());
        if (metaData.getImageurl().isEmpty()) {
            image.setVisibility(GONE);
        } else {
            image.setVisibility(VISIBLE);
            Picasso.get().load(metaData.getImageurl()).into(image);
        }
    }

    public void setDefaultClickListener(boolean isDefault) {
        defaultClick = isDefault;
    }

    public void setClickListener(RichLinkListener richLinkListener) {
        listener = richLinkListener;
    }
}
