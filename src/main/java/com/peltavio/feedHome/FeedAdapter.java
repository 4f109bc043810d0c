/*
 * Binds a list of feed posts into a RecyclerView whose first row is a compose header and whose
 * other rows draw a post according to its feed type: text, photos, video, files, poll, quiz, link
 * preview, event, job or assignment. onBindViewHolder fills the counts, author, diaries and tags,
 * calls showAppropriateLayoutOnFeed to choose which containers are visible, and wires each tap to
 * an intent, a dialog or a host callback. A like updates the model and the row at once; likeFeed
 * then confirms it with the server and rolls it back on failure, and a timer asks the fragment to
 * refetch that post. Tapping an event-style row can pass through a time-window check and a hall
 * ticket dialog before canAttemptAssessment, populateResponseForAttempt and
 * fetchFeedDetailsFromServer open EventDetailActivity, which receives the post through a static
 * field. Privileges are parsed once from shared-preference JSON in the constructor, and user type
 * id 3 bypasses every privilege check.
 */
package com.peltavio.feedHome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.assessments.server.AssessmentClient;
import com.peltavio.assessments.verifyHallTicket.models.request.VerifyHallTicketInput;
import com.peltavio.assessments.verifyHallTicket.models.response.VerifyHallTicketOutput;
import com.peltavio.documentViewer.DocumentViewer;
import com.peltavio.feedHome.comments.CommentsActivity;
import com.peltavio.feedHome.events.EventDetailActivity;
import com.peltavio.feedHome.models.AssessmentAttemptRequest;
import com.peltavio.feedHome.models.FeedLikeRequest;
import com.peltavio.feedHome.models.FetchFeedDetailInput;
import com.peltavio.feedHome.models.FetchFeedDetailOutput;
import com.peltavio.feedPost.ActivityFeedPosting;
import com.peltavio.feedPost.ImagesListingScreen;
import com.peltavio.feedPost.models.response.FeedDefaultResponse;
import com.peltavio.login.models.core.UserPrivileges;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.MaterialBadgeTextView;
import com.peltavio.utils.NonScrollListView;
import com.peltavio.utils.SP;

import io.github.ponnamkarthik.richlinkpreview.MetaData;
import io.github.ponnamkarthik.richlinkpreview.ResponseListener;
import io.github.ponnamkarthik.richlinkpreview.RichLinkListener;
import io.github.ponnamkarthik.richlinkpreview.RichLinkView;
import io.github.ponnamkarthik.richlinkpreview.RichPreview;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * getItemViewType makes position 0 the header, so the list element at index 0 is never drawn as a
 * post; onBindViewHolder reads it, but the header holder ignores it. The list is held by
 * reference, so a caller that changes it must still call a refresh method or notify the adapter
 * before the rows change.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Any value other than 0 would work here, because post rows use the default view type 0
     * returned by RecyclerView.Adapter.
     */
    private final static int HEADER_VIEW = 1;
    private Context context;
    private List<FeedListResponse.FeedArrayList> feedList;
    /**
     * Holds only the adapter created for the most recently bound file post; each file row's list
     * view keeps a reference to its own adapter.
     */
    private FilesDisplayAdapter feedDisplayAdapter;
    /**
     * Receives long-press, like-count, profile and share taps; the click handlers call it without
     * a null check, so it must be supplied.
     */
    FeedActionsListener listener;
    private FeedHomeScreenFragment feedHomeScreenFragment;
    private SharedPreferences.Editor editor;
    /**
     * Parsed once at construction. Each can... check scans this list in order and stops at the
     * first entry with a matching feature id, so an empty list makes every such check return
     * false.
     */
    private List<UserPrivileges> userPrivileges;
    private Activity activity;
    private WebView webView;
    /**
     * Scratch value that every video row bind overwrites; it holds only the last thumbnail URL
     * that was computed.
     */
    private String thumbnail;
    /**
     * Replaced on each populateResponseForAttempt call and read only within that call.
     */
    private FeedDefaultResponse attemptAssessmentResponse;
    /**
     * Receives taps on the favourite icon; the adapter never changes favourite state itself, it
     * only draws is_fav when a row is bound.
     */
    private FavouriteMakerOrBreaker favouriteMakerOrBreakerListener;

    /**
     * Reads the privilege JSON before any row is bound, so a change to that preference after
     * construction takes effect only in a new adapter.
     */
    public FeedAdapter(List<FeedListResponse.FeedArrayList> feedList,
                       Context context,
                       Activity activity,
                       FeedActionsListener listener,
                       FeedHomeScreenFragment feedHomeScreenFragment,
                       FavouriteMakerOrBreaker favouriteMakerOrBreakerListener) {
        // Stored by reference, not copied; RecyclerView learns of changes to this list only
        // through refreshAdapter, refreshItem or another notify call.
        this.feedList = feedList;
        this.context = context;
        this.listener = listener;
        this.activity = activity;
        this.feedHomeScreenFragment = feedHomeScreenFragment;
        this.favouriteMakerOrBreakerListener = favouriteMakerOrBreakerListener;
        // AppUtils.sharedpreferences may still be unset here; both the editor and the privilege
        // read are guarded, so construction does not fail in that case.
        if (AppUtils.sharedpreferences != null) {
            editor = AppUtils.sharedpreferences.edit();
            editor.apply();
        }

        userPrivileges = new ArrayList<>();
        Gson gson = new Gson();
        // A missing preferences object or a missing key yields an empty string, which
        // stringNotEmpty rejects, so the empty list stays in place.
        String json = AppUtils.sharedpreferences == null ? "" : AppUtils.sharedpreferences.getString("userPrivileges", "");
        // The anonymous TypeToken subclass keeps the generic List<UserPrivileges> type at runtime,
        // so Gson builds UserPrivileges objects instead of plain maps.
        Type type = new TypeToken<List<UserPrivileges>>() {
        }.getType();
        if (AppUtils.stringNotEmpty(json)) {
            userPrivileges = gson.fromJson(json, type);
        }
    }

    /**
     * Swaps the list reference and redraws every row; use it when items are added, removed or
     * reordered.
     */
    public void refreshAdapter(List<FeedListResponse.FeedArrayList> feedListOutput) {
        feedList = feedListOutput;
        notifyDataSetChanged();
    }

    /**
     * Only the row at pos is rebound even though the whole list reference is replaced, so the new
     * list must match the old one at every other position.
     */
    public void refreshItem(List<FeedListResponse.FeedArrayList> feedList, int pos) {
        this.feedList = feedList;
        notifyItemChanged(pos);
    }

    /**
     * The view type comes from getItemViewType: 1 inflates the header layout and any other value
     * inflates the post layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        if (viewType == HEADER_VIEW) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // still passed so that the row gets its layout params from the RecyclerView.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_header_layout, parent, false);
            return new HeaderView(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item, parent, false);
            return new MyViewHolder(v);
        }
    }

    /**
     * Holders are reused, so each bind resets every view whose state depends on the post;
     * otherwise a row would keep the previous post's text, visibility and listeners. The listeners
     * capture the feed object and the bound position, so they act on the post that was shown when
     * the row was bound.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Skips positions beyond a list that was replaced without a matching notify call; such a
        // row keeps whatever it last showed.
        if (feedList.size() > position) {
            final FeedListResponse.FeedArrayList feed = feedList.get(position);
            if (holder instanceof MyViewHolder) {

                final MyViewHolder myViewHolder = ((MyViewHolder) holder);

                myViewHolder.txtFirstDiary.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_red_diary, 0, 0, 0);


                // The report icon is made visible only for user id 1851550.
                if (SP.USER_ID() == 1851550) {
                    myViewHolder.imgReportUser.setVisibility(View.VISIBLE);
                }

                // Clears any leading icon from the post text; showAppropriateLayoutOnFeed then
                // adds the announcement icon when the feed type calls for it.
                myViewHolder.tvData.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                showAppropriateLayoutOnFeed(myViewHolder, feed);

                // The counts row is hidden only when likes, comments and shares add up to zero.
                // INVISIBLE keeps its space, so empty rows keep the same height. For example, 0
                // likes, 2 comments and 0 shares still show the row.
                if ((feed.getFeedDetails().getComment_count() + feed.getFeedDetails().getLike_count() + feed.getFeedDetails().getShareCount()) > 0) {
                    myViewHolder.rrCount.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.rrCount.setVisibility(View.INVISIBLE);
                }

                // Zero likes removes the label. A count of 1 uses one string resource and any
                // other count uses the other, so 5 likes print as 5, a space and the second
                // resource.
                if (feed.getFeedDetails().getLike_count() == 0) {
                    myViewHolder.tvLikeCount.setVisibility(View.GONE);
                } else if (feed.getFeedDetails().getLike_count() == 1) {

                    myViewHolder.tvLikeCount.setVisibility(View.VISIBLE);
                    myViewHolder.tvLikeCount.setText(feed.getFeedDetails().getLike_count() + " " + App.getContext().getResources().getString(R.string.peltavio));

                } else {


                    myViewHolder.tvLikeCount.setVisibility(View.VISIBLE);
                    myViewHolder.tvLikeCount.setText(feed.getFeedDetails().getLike_count() + " " + App.getContext().getResources().getString(R.string.vawsums));


                }


                // The comment label gets a leading ". " only when a like label is shown before it,
                // so 3 likes and 2 comments read as the like label, then ". 2" and the plural
                // comment string. The comment icon also switches between its normal and active
                // drawables depending on the count.
                if (feed.getFeedDetails().getComment_count() == 0) {
                    myViewHolder.tvCommentCount.setVisibility(View.GONE);
                    myViewHolder.tvCommentOnPost.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_normal_cmnt));
                } else if (feed.getFeedDetails().getComment_count() == 1) {
                    myViewHolder.tvCommentCount.setVisibility(View.VISIBLE);
                    if (feed.getFeedDetails().getLike_count() > 0) {
                        myViewHolder.tvCommentCount.setText(". " + feed.getFeedDetails().getComment_count() + " " + App.getContext().getResources().getString(R.string.comment));
                    } else {
                        myViewHolder.tvCommentCount.setText(feed.getFeedDetails().getComment_count() + " " + App.getContext().getResources().getString(R.string.comment));
                    }
                    myViewHolder.tvCommentOnPost.setImageResource(R.drawable.ic_cmnt);
                } else {

                    myViewHolder.tvCommentCount.setVisibility(View.VISIBLE);
                    if (feed.getFeedDetails().getLike_count() > 0) {
                        myViewHolder.tvCommentCount.setText(". " + feed.getFeedDetails().getComment_count() + " " + App.getContext().getResources().getString(R.string.comments));
                    } else {
                        myViewHolder.tvCommentCount.setText(feed.getFeedDetails().getComment_count() + " " + App.getContext().getResources().getString(R.string.comments));
                    }
                    myViewHolder.tvCommentOnPost.setImageResource(R.drawable.ic_cmnt);

                }

                // The share label follows the same rule: ". " is added when a like label or a
                // comment label is already visible, and the share icon becomes active for any
                // count above zero.
                if (feed.getFeedDetails().getShareCount() == 0) {
                    myViewHolder.tvShareCount.setVisibility(View.GONE);
                    myViewHolder.tvSharePost.setImageResource(R.drawable.ic_normal_share);

                } else if (feed.getFeedDetails().getShareCount() == 1) {
                    myViewHolder.tvShareCount.setVisibility(View.VISIBLE);
                    if (feed.getFeedDetails().getLike_count() > 0 || feed.getFeedDetails().getComment_count() > 0) {
                        myViewHolder.tvShareCount.setText(". " + feed.getFeedDetails().getShareCount() + " " + App.getContext().getResources().getString(R.string.share));
                    } else {
                        myViewHolder.tvShareCount.setText(feed.getFeedDetails().getShareCount() + " " + App.getContext().getResources().getString(R.string.share));
                    }
                    myViewHolder.tvSharePost.setImageResource(R.drawable.ic_share);

                } else {

                    myViewHolder.tvShareCount.setVisibility(View.VISIBLE);
                    if (feed.getFeedDetails().getLike_count() > 0 || feed.getFeedDetails().getComment_count() > 0) {
                        myViewHolder.tvShareCount.setText(". " + feed.getFeedDetails().getShareCount() + " " + App.getContext().getResources().getString(R.string.shares));

                    } else {
                        myViewHolder.tvShareCount.setText(feed.getFeedDetails().getShareCount() + " " + App.getContext().getResources().getString(R.string.shares));
                    }
                    myViewHolder.tvSharePost.setImageResource(R.drawable.ic_share);
                }

                // The heart is set from the model on every bind so that a recycled row does not
                // keep the previous post's liked state.
                if (feed.getFeedDetails().is_liked()) {
                    myViewHolder.btnLike.setLiked(true);
                } else {
                    myViewHolder.btnLike.setLiked(false);
                }


                // A non-empty designation is shown with its first letter in upper case and the
                // rest in lower case, so TEACHER becomes Teacher; an empty designation is not
                // written.
                if (!feed.getUserDetails().getDesignation().equalsIgnoreCase("")) {
                    myViewHolder.tvUserType.setBackgroundColor(Color.parseColor("#ffffff"));
                    myViewHolder.tvUserType.setText(feed.getUserDetails().getDesignation().substring(0, 1).toUpperCase() + feed.getUserDetails().getDesignation().substring(1).toLowerCase());

                }
                // Empty message text hides the body view entirely, so posts without text take no
                // space for it.
                if (!feed.getFeedDetails().getFeed_message().equalsIgnoreCase("")) {
                    myViewHolder.tvData.setVisibility(View.VISIBLE);
                    myViewHolder.tvData.setBackgroundColor(Color.parseColor("#ffffff"));
                    myViewHolder.tvData.setText(feed.getFeedDetails().getFeed_message());


                } else {
                    myViewHolder.tvData.setBackgroundColor(Color.parseColor("#ffffff"));
                    myViewHolder.tvData.setVisibility(View.GONE);
                }
                // The time goes through getDateInCorrectFormat; an empty value clears the view so
                // a recycled row does not show another post's time.
                if (!feed.getFeedDetails().getFormattedTime().equalsIgnoreCase("")) {
                    myViewHolder.tvTime.setBackgroundColor(Color.parseColor("#ffffff"));
                    myViewHolder.tvTime.setText(getDateInCorrectFormat(feed.getFeedDetails().getFormattedTime()));
                } else {
                    myViewHolder.tvTime.setBackgroundColor(Color.parseColor("#ffffff"));
                    myViewHolder.tvTime.setText("");
                }
                FeedListResponse.UserDetails userDetails = feed.getUserDetails();

                if (userDetails != null) {
                    if (AppUtils.stringNotEmpty(userDetails.getName())) {
                        myViewHolder.tvName.setBackgroundColor(Color.WHITE);
                        myViewHolder.tvName.setText(userDetails.getName());
                    }
                    List<FeedListResponse.UserDetails.ClassTeacherDetail> classTeacherDetailList = userDetails.getClassTeacherDetail();
                    // Only the first class-teacher entry is printed. Extra entries appear as a
                    // (+N) suffix, so three entries show the first class-section followed by (+2),
                    // and tapping the text opens a dialog listing all three.
                    if (classTeacherDetailList != null && !classTeacherDetailList.isEmpty()) {
                        FeedListResponse.UserDetails.ClassTeacherDetail classTeacherDetail = classTeacherDetailList.get(0);

                        myViewHolder.tvClassSection.setVisibility(View.VISIBLE);

                        String classAndSection = "Class teacher of " + classTeacherDetail.getClassName() + "-" + classTeacherDetail.getSectionName();

                        if (classTeacherDetailList.size() > 1) {
                            myViewHolder.tvClassSection.setText(classAndSection + " " + "(+" + (classTeacherDetailList.size() - 1) + ")");
                            myViewHolder.tvClassSection.setOnClickListener(view -> showClassTeacherPopup(classTeacherDetailList));
                        } else {
                            myViewHolder.tvClassSection.setText(classAndSection);
                            // Clearing the listener and the clickable flag matters because a
                            // recycled holder may still carry the popup listener from a post that
                            // had several entries.
                            myViewHolder.tvClassSection.setOnClickListener(null);
                            myViewHolder.tvClassSection.setClickable(false);
                        }
                    } else {
                        myViewHolder.tvClassSection.setVisibility(View.GONE);
                        myViewHolder.tvClassSection.setOnClickListener(null);
                        myViewHolder.tvClassSection.setClickable(false);
                    }
                }

                // A TextView runs its marquee scrolling only while it is selected, so the selected
                // state is set on every bind.
                myViewHolder.tvName.setSelected(true);
                myViewHolder.tvUserType.setSelected(true);

                // An empty diary list shows the generic diaries text through showDiariesList,
                // while a null list leaves the diary label as it was.
                if (feed.getFeedDetails().getDiary_list() != null) {
                    showDiariesList(feed.getFeedDetails().getDiary_list(), myViewHolder);
                }
                StringBuilder tagLineString = new StringBuilder();

                // Tag names are joined without a separator, so the tags math and exam give
                // #math#exam. The text is set even when there are no tags, which clears the
                // previous post's tags.
                if (feed.getFeedDetails().getTag_list() != null && feed.getFeedDetails().getTag_list().size() > 0) {


                    for (int i = 0; i < feed.getFeedDetails().getTag_list().size(); i++) {

                        tagLineString.append("#")
                                .append(feed.getFeedDetails().getTag_list().get(i).getTag_name());
                    }

                }

                myViewHolder.tvTagData.setText(tagLineString.toString());


                // Opens a display-only dialog that lists every diary the post was sent to.
                myViewHolder.txtFirstDiary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDiaryList(feed.getFeedDetails().getDiary_list());
                    }
                });

                myViewHolder.imgReportUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming only shows a thank-you toast half a second later, through a
                        // Handler on the main thread; no report request is sent from this dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(App.getContext().getResources().getString(R.string.confirmation_message));
                        builder.setMessage("Are you sure you want to report this post?");
                        builder.setPositiveButton(App.getContext().getResources().getString(R.string.submit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Handler handler = new Handler();

                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {

                                        Toast.makeText(activity, "Thank you for notifying. We'll review and take appropriate action if required.", Toast.LENGTH_SHORT).show();
                                    }
                                };

                                handler.postDelayed(runnable, 500);
                            }
                        });
                        builder.setNegativeButton(App.getContext().getResources().getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        });
                        builder.create().show();

                    }
                });


                // Returning false leaves the long press unconsumed; the host receives the name
                // view and the post itself.
                myViewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        listener.onFeedLongClick(myViewHolder.tvName, feed);
                        return false;
                    }
                });

                // Only the first video is played. A URL containing cloudinary is rewritten by
                // AppUtils.optimizeVideoUrl first. Then, if a file named after the URL's last path
                // segment exists under PeltavioCRM/Downloads on external storage, its local path
                // is passed instead of the URL, so a clip ending in /a.mp4 plays from
                // Downloads/a.mp4 when that file is present.
                myViewHolder.linearLayoutVideoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent playVideo = new Intent(context, VideoViewActivity.class);

                        String optimizedVideoUrl = "";
                        if (feed.getFeedDetails().getVideos().get(0).getVideo_url().contains("cloudinary")) {
                            optimizedVideoUrl = AppUtils.optimizeVideoUrl(feed.getFeedDetails().getVideos().get(0).getVideo_url());
                        } else {
                            optimizedVideoUrl = feed.getFeedDetails().getVideos().get(0).getVideo_url();
                        }

                        File videoFile = new File(Environment.getExternalStorageDirectory() + "/PeltavioCRM/Downloads/" +
                                optimizedVideoUrl.substring(optimizedVideoUrl.lastIndexOf("/") + 1));

                        if (videoFile.exists()) {
                            playVideo.putExtra("videoPath", videoFile.getPath());
                        } else {
                            playVideo.putExtra("videoPath", optimizedVideoUrl);
                        }
                        context.startActivity(playVideo);

                    }
                });

                myViewHolder.tvSharePost.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onFeedShareClicked(feed);
                    }
                });
                // Photo URLs containing cloudinary or institution load as given, and any other
                // non-empty value is treated as a relative path and prefixed with
                // AppUtils.IMAGES_BASE_URL. An empty value loads the placeholder itself, so the
                // ImageView does not keep a previous author's photo.
                if (AppUtils.stringNotEmpty(feed.getUserDetails().getProfile_photo())) {
                    if (feed.getUserDetails().getProfile_photo().contains("cloudinary")) {
                        Glide.with(myViewHolder.ivProfile)
                                .load(feed.getUserDetails().getProfile_photo())
                                .placeholder(ContextCompat.getDrawable(activity, R.drawable.profile_placeholder))
                                .into(myViewHolder.ivProfile);
                    } else if (feed.getUserDetails().getProfile_photo().contains("institution")) {
                        Glide.with(myViewHolder.ivProfile)
                                .load(feed.getUserDetails().getProfile_photo())
                                .placeholder(ContextCompat.getDrawable(activity, R.drawable.profile_placeholder))
                                .into(myViewHolder.ivProfile);
                    } else {
                        Glide.with(myViewHolder.ivProfile)
                                .load(AppUtils.IMAGES_BASE_URL + feed.getUserDetails().getProfile_photo())
                                .placeholder(ContextCompat.getDrawable(activity, R.drawable.profile_placeholder))
                                .into(myViewHolder.ivProfile);
                    }
                } else {
                    Glide.with(myViewHolder.ivProfile)
                            .load(R.drawable.profile_placeholder)
                            .placeholder(ContextCompat.getDrawable(activity, R.drawable.profile_placeholder))
                            .into(myViewHolder.ivProfile);
                }


                // Tapping the like text flips the state by hand, unlike the heart, which has
                // already flipped itself before its listener runs. The model's flag and count
                // change first and the label is redrawn; then likeFeed sends the request and rolls
                // the same fields back if it fails.
                myViewHolder.tvLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // User type id 3 bypasses canLikeFeed, which requires add rights on
                        // feature 15. The network is checked before the model is touched, so an
                        // offline tap leaves the post unchanged.
                        if (SP.USER_TYPE_ID() == 3 || canLikeFeed()) {
                            if (AppUtils.isNetworkAvailable(activity)) {
                                if (feed.getFeedDetails().is_liked()) {
                                    myViewHolder.btnLike.setLiked(false);

                                    feed.getFeedDetails().setIs_liked(false);

                                    // Example: unliking a post with 4 likes gives 3, drawn with
                                    // the second label resource; unliking one with 2 likes gives
                                    // 1, drawn with the first.
                                    feed.getFeedDetails().setLike_count(feed.getFeedDetails().getLike_count() - 1);
                                    if (feed.getFeedDetails().getLike_count() == 0) {
                                        myViewHolder.tvLikeCount.setVisibility(View.INVISIBLE);
                                    }
                                    if (feed.getFeedDetails().getLike_count() == 1) {

                                        myViewHolder.tvLikeCount.setVisibility(View.VISIBLE);
                                        myViewHolder.tvLikeCount.setText(feed.getFeedDetails().getLike_count() + " " + App.getContext().getResources().getString(R.string.peltavio));

                                    } else {


                                        myViewHolder.tvLikeCount.setVisibility(View.VISIBLE);
                                        myViewHolder.tvLikeCount.setText(feed.getFeedDetails().getLike_count() + " " + App.getContext().getResources().getString(R.string.vawsums));

                                    }
                                } else {
                                    myViewHolder.btnLike.setLiked(true);
                                    feed.getFeedDetails().setIs_liked(true);

                                    feed.getFeedDetails().setLike_count(feed.getFeedDetails().getLike_count() + 1);
                                    if (feed.getFeedDetails().getLike_count() == 0) {
                                        myViewHolder.tvLikeCount.setVisibility(View.INVISIBLE);
                                    }
                                    if (feed.getFeedDetails().getLike_count() == 1) {

                                        myViewHolder.tvLikeCount.setVisibility(View.VISIBLE);
                                        myViewHolder.tvLikeCount.setText(feed.getFeedDetails().getLike_count() + " " + App.getContext().getResources().getString(R.string.peltavio));

                                    } else {


                                        myViewHolder.tvLikeCount.setVisibility(View.VISIBLE);
                                        myViewHolder.tvLikeCount.setText(feed.getFeedDetails().getLike_count() + " " + App.getContext().getResources().getString(R.string.vawsums));


                                    }

                                }
                                // likeFeed reads is_liked when the request returns to decide which
                                // way to roll back, so the flag must already hold the new value at
                                // this point.
                                likeFeed(feed, myViewHolder);
                                // Rebinds the row from the changed model, so onBindViewHolder
                                // recomputes all count labels, separators and icons.
                                notifyItemChanged(position);


                                // After 1500 ms the fragment is asked to refetch this post by id.
                                // The task runs on the Timer's own background thread, and
                                // Long.parseLong requires the id to be all digits.
                                Timer buttonTimer = new Timer();
                                buttonTimer.schedule(new TimerTask() {

                                    @Override
                                    public void run() {


                                        feedHomeScreenFragment.getFeedListDataFromServer(0L, Long.parseLong(feed.getFeedDetails().getId()));
                                    }
                                }, 1500);
                            } else {
                                // Without network the heart is reset from the model, which has not
                                // changed.
                                if (feed.getFeedDetails().is_liked()) {
                                    myViewHolder.btnLike.setLiked(true);
                                } else {
                                    myViewHolder.btnLike.setLiked(false);
                                }
                                AppUtils.showInternetError(activity);

                            }

                        } else {


                            // Without privilege the heart is likewise redrawn from the unchanged
                            // model, and only a toast is shown.
                            if (feed.getFeedDetails().is_liked()) {
                                myViewHolder.btnLike.setLiked(true);
                            } else {
                                myViewHolder.btnLike.setLiked(false);
                            }
                            Toast.makeText(context, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();


                        }


                    }
                });
                // The LikeButton has already changed its own state when liked or unLiked runs, so
                // the failure paths toggle it back instead of setting it from the model.
                myViewHolder.btnLike.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {

                        if (SP.USER_TYPE_ID() == 3 || canLikeFeed()) {
                            if (AppUtils.isNetworkAvailable(activity)) {
                                // The same optimistic update as the text tap: the flag and count
                                // change here, and likeFeed either confirms them or restores them.
                                feed.getFeedDetails().setIs_liked(true);
                                feed.getFeedDetails().setLike_count(feed.getFeedDetails().getLike_count() + 1);
                                if (feed.getFeedDetails().getLike_count() == 0) {
                                    myViewHolder.tvLikeCount.setVisibility(View.INVISIBLE);
                                }
                                if (feed.getFeedDetails().getLike_count() == 1) {

                                    myViewHolder.tvLikeCount.setVisibility(View.VISIBLE);
                                    myViewHolder.tvLikeCount.setText(feed.getFeedDetails().getLike_count() + " " + App.getContext().getResources().getString(R.string.peltavio));

                                } else {


                                    myViewHolder.tvLikeCount.setVisibility(View.VISIBLE);
                                    myViewHolder.tvLikeCount.setText(feed.getFeedDetails().getLike_count() + " " + App.getContext().getResources().getString(R.string.vawsums));
                                }
                                likeFeed(feed, myViewHolder);
                                notifyItemChanged(position);


                                Timer buttonTimer = new Timer();
                                buttonTimer.schedule(new TimerTask() {

                                    @Override
                                    public void run() {


                                        feedHomeScreenFragment.getFeedListDataFromServer(0L, Long.parseLong(feed.getFeedDetails().getId()));
                                    }
                                }, 1500);
                            } else {
                                // Toggling back undoes the flip the user just made, so the heart
                                // again matches the unchanged model.
                                if (likeButton.isLiked()) {
                                    likeButton.setLiked(false);
                                } else {
                                    likeButton.setLiked(true);
                                }
                                AppUtils.showInternetError(activity);

                            }

                        } else {
                            if (likeButton.isLiked()) {
                                likeButton.setLiked(false);
                            } else {
                                likeButton.setLiked(true);
                            }
                            Toast.makeText(context, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                        }


                    }

                    // Mirrors liked with the count decremented; here a count that reaches 0
                    // removes the label.
                    @Override
                    public void unLiked(LikeButton likeButton) {
                        if (SP.USER_TYPE_ID() == 3 || canLikeFeed()) {
                            if (AppUtils.isNetworkAvailable(activity)) {
                                feed.getFeedDetails().setIs_liked(false);

                                feed.getFeedDetails().setLike_count(feed.getFeedDetails().getLike_count() - 1);
                                if (feed.getFeedDetails().getLike_count() == 0) {
                                    myViewHolder.tvLikeCount.setVisibility(View.INVISIBLE);
                                }
                                if (feed.getFeedDetails().getLike_count() == 1) {

                                    myViewHolder.tvLikeCount.setVisibility(View.VISIBLE);
                                    myViewHolder.tvLikeCount.setText(feed.getFeedDetails().getLike_count() + " " + App.getContext().getResources().getString(R.string.peltavio));

                                } else if (feed.getFeedDetails().getLike_count() == 0) {
                                    myViewHolder.tvLikeCount.setVisibility(View.GONE);

                                } else {


                                    myViewHolder.tvLikeCount.setVisibility(View.VISIBLE);
                                    myViewHolder.tvLikeCount.setText(feed.getFeedDetails().getLike_count() + " " + App.getContext().getResources().getString(R.string.vawsums));

                                }
                                likeFeed(feed, myViewHolder);
                                notifyItemChanged(position);


                                Timer buttonTimer = new Timer();
                                buttonTimer.schedule(new TimerTask() {

                                    @Override
                                    public void run() {


                                        feedHomeScreenFragment.getFeedListDataFromServer(0L, Long.parseLong(feed.getFeedDetails().getId()));
                                    }
                                }, 1500);
                            } else {
                                if (likeButton.isLiked()) {
                                    likeButton.setLiked(false);

                                } else {
                                    likeButton.setLiked(true);
                                }
                                AppUtils.showInternetError(activity);

                            }

                        } else {
                            if (likeButton.isLiked()) {
                                likeButton.setLiked(false);
                            } else {
                                likeButton.setLiked(true);
                            }
                            Toast.makeText(context, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                // One button serves both poll and quiz posts, and the type string chooses the
                // detail screen. Starting the screen through the fragment with request codes 15
                // and 33 delivers the result to the fragment's onActivityResult, not the
                // activity's.
                myViewHolder.btnStartPoll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stores the post's index in the app-wide AppUtils field before leaving
                        // the screen. indexOf compares with equals and gives -1 if the post is no
                        // longer in the list.
                        AppUtils.feedPositionOnwindow = feedList.indexOf(feed);
                        if (feed.getFeedDetails().getFeed_type().equals("poll")) {
                            Intent polListScreen = new Intent(context, PollDetailScreen.class);
                            // The replied-by list is cast to Serializable because Intent extras
                            // accept only Serializable or Parcelable values; the cast throws at
                            // runtime if the list's class is neither.
                            polListScreen.putExtra("replied_by", ((Serializable) feed.getFeedDetails().getRepliedBy()));
                            polListScreen.putExtra("pollDetails", feed.getFeedDetails().getPoll());
                            polListScreen.putExtra("FEED_ID", feed.getFeedDetails().getId());
                            polListScreen.putExtra("isPollReplied", feed.getFeedDetails().isPoll_replied());
                            polListScreen.putExtra("userDetails", feed.getUserDetails());
                            feedHomeScreenFragment.startActivityForResult(polListScreen, 15);
                        }

                        if (feed.getFeedDetails().getFeed_type().equals("quiz")) {
                            Intent quizDetailScreenActivity = new Intent(context, QuizDetailScreenActivity.class);
                            quizDetailScreenActivity.putExtra("replied_by", ((Serializable) feed.getFeedDetails().getRepliedBy()));
                            quizDetailScreenActivity.putExtra("QUIZ_DETAILS", feed.getFeedDetails().getQuiz());
                            quizDetailScreenActivity.putExtra("QUIZ_REPLIED", feed.getFeedDetails().isQuiz_replied());
                            quizDetailScreenActivity.putExtra("FEED_ID", feed.getFeedDetails().getId());
                            quizDetailScreenActivity.putExtra("userDetails", feed.getUserDetails());
                            quizDetailScreenActivity.putExtra("feed", feed);
                            feedHomeScreenFragment.startActivityForResult(quizDetailScreenActivity, 33);

                        }
                    }
                });

                // Opens the full photo list of the post; the up to three visible thumbnails come
                // from showImages.
                myViewHolder.linearLayoutShowAllImages.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        AppUtils.feedPositionOnwindow = feedList.indexOf(feed);
                        Intent imageListingScreen = new Intent(context, ImagesListingScreen.class);
                        imageListingScreen.putExtra("mFilePathList", feed.getFeedDetails().getPhotos());
                        imageListingScreen.putExtra("fromFeedList", true);
                        context.startActivity(imageListingScreen);

                    }
                });
                // The event container is visible for event, job and assignment posts, so this
                // handler serves all three. Apart from the not-yet-started toast, every path ends
                // in the hall ticket dialog, enterTheAssessment or canAttemptAssessment.
                myViewHolder.linearLayoutFeedEvent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.feedPositionOnwindow = feedList.indexOf(feed);

                        // Read without the null guard used in the constructor, so
                        // AppUtils.sharedpreferences must be set by the time a row is tapped.
                        boolean tempShowHallTicketPrompt = AppUtils.sharedpreferences.getBoolean("tempShowHallTicketPrompt", false);
                        // The assessment time window is only checked for non-event feeds and user types other than 3, 4 and 7
                        if (SP.USER_TYPE_ID() != 3 && SP.USER_TYPE_ID() != 4 && SP.USER_TYPE_ID() != 7 && !feed.getFeedDetails().getFeed_type().equalsIgnoreCase("event")) {
                            // getEvent() must be non-null for these posts; the same event object
                            // also supplies the row's title and dates.
                            String eventStartDateFinalForShowingToast = feed.getFeedDetails().getEvent().getFormattedStartDate();
                            String eventStartTimeFinalForShowingToast = feed.getFeedDetails().getEvent().getFormattedStartTime();

                            String eventEndDateFinalForShowingToast = feed.getFeedDetails().getEvent().getFormattedEndDate();
                            String eventEndTimeFinalForShowingToast = feed.getFeedDetails().getEvent().getFormattedEndTime();

                            // Both strings must match the pattern below: a two-digit day, a
                            // three-letter month and a four-digit year, then 24-hour time with
                            // seconds.
                            String startDateTime = feed.getFeedDetails().getEvent().getFormattedStartDate() + " " + feed.getFeedDetails().getEvent().getFormattedStartTime();
                            String endDateTime = feed.getFeedDetails().getEvent().getFormattedEndDate() + " " + feed.getFeedDetails().getEvent().getFormattedEndTime();
                            String assessmentNotStartedMessage = "Stay Tuned! The assessment will start on " + eventStartDateFinalForShowingToast + " at " + eventStartTimeFinalForShowingToast + ".";
                            String assessmentEndedMessage = "Sorry! The assessment ended on " + eventEndDateFinalForShowingToast + " at " + eventEndTimeFinalForShowingToast + ".";
                            Date eventStartDate, eventEndDate, currentTime;
                            // No Locale is given, so month abbreviations are parsed in the
                            // device's default language; a mismatch throws ParseException, which
                            // the catch below handles.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
                            try {
                                eventStartDate = sdf.parse(startDateTime);
                                eventEndDate = sdf.parse(endDateTime);
                                currentTime = new Date();
                                // Before the start time the user only sees a toast naming the
                                // start date and time, and nothing opens.
                                if (currentTime.before(eventStartDate)) {

                                    Toast.makeText(context, assessmentNotStartedMessage, Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // Past the end time, and with late submission not allowed in
                                // preferences, the server attempt check is skipped. The post opens
                                // through enterTheAssessment, preceded by the hall ticket dialog
                                // when the prompt flag is on, the school id is 1238745 or 694785,
                                // and the user type is 5 or 6.
                                if (currentTime.after(eventEndDate) &&
                                        !AppUtils.sharedpreferences.getBoolean("isLateSubmissionAllowed", false)) {
                                    if (!feed.getFeedDetails().getFeed_type().equals("event") && tempShowHallTicketPrompt &&
                                            (SP.SCHOOL_ID() == 1238745 || SP.SCHOOL_ID() == 694785) &&
                                            (SP.USER_TYPE_ID() == 5 || SP.USER_TYPE_ID() == 6)) {
                                        showHallTicketDialog(feed, true, true);
                                    } else {
                                        enterTheAssessment(feed);
                                    }
                                    return;
                                }
                            } catch (Exception ex) {
                                AppUtils.sendExceptionToServer(ex, "Feed Id: " + feed.getFeedDetails().getId() + "; User Id: " + SP.USER_ID());
                            }
                        }
                        // Inside the window, after a late-submission allowance, or for the exempt
                        // user types: the listed schools' user types 5 and 6 must first pass the
                        // hall ticket dialog when the prompt flag is on, and everyone else goes
                        // straight to the server check with isFromClick true, so its errors are
                        // shown in a toast.
                        if (!feed.getFeedDetails().getFeed_type().equals("event") && tempShowHallTicketPrompt &&
                                (SP.SCHOOL_ID() == 1238745 || SP.SCHOOL_ID() == 694785) &&
                                (SP.USER_TYPE_ID() == 5 || SP.USER_TYPE_ID() == 6)) {
                            showHallTicketDialog(feed, true, false);
                        } else {
                            canAttemptAssessment(feed, true);
                        }
                    }
                });
                // The list position i indexes getFiles() directly, which holds because the files
                // adapter is built from that same list.
                myViewHolder.listviewFilesUploaded.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        AppUtils.feedPositionOnwindow = feedList.indexOf(feed);
                        Intent documentView = new Intent(activity, DocumentViewer.class);
                        documentView.putExtra("documentUrl", feed.getFeedDetails().getFiles().get(i).getFileUrl());
                        activity.startActivity(documentView);
                    }
                });


                // Disabled comments stop everyone here. Otherwise the user needs user type 3 or
                // view rights on feature 14, and the whole post goes to CommentsActivity as Gson
                // JSON together with the like count.
                myViewHolder.tvCommentOnPost.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.feedPositionOnwindow = feedList.indexOf(feed);
                        if (!feed.getFeedDetails().is_comments_enabled()) {
                            Toast.makeText(context, App.getContext().getResources().getString(R.string.comments_disabled), Toast.LENGTH_SHORT).show();
                        }

                        else {
                            if (SP.USER_TYPE_ID() == 3 || canCommentOnPost()) {

                                // The JSON string is a snapshot, so changes made in the comments
                                // screen do not reach this feed object.
                                String json = new Gson().toJson(feed);


                                Intent commentsActivity = new Intent(context, CommentsActivity.class);
                                commentsActivity.putExtra("feedJson", json);
                                commentsActivity.putExtra("likeCount", feed.getFeedDetails().getLike_count());
                                feedHomeScreenFragment.startActivity(commentsActivity);

                            } else {

                                Toast.makeText(context, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
                });
                // Passes only the feed id; the host decides how to show who liked the post.
                myViewHolder.tvLikeCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onLikeCountClicked(feed.getFeedDetails().getId());
                    }
                });
                // User id 1851550 sees an Under Construction toast instead of the profile
                // callback; the name tap below applies the same rule.
                myViewHolder.ivProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (String.valueOf(SP.USER_ID()).equals("1851550")) {
                            Toast.makeText(context, "Under Construction", Toast.LENGTH_SHORT).show();
                        } else {
                            listener.onProfileClicked(feed);
                        }
                    }
                });

                myViewHolder.tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (String.valueOf(SP.USER_ID()).equals("1851550")) {
                            Toast.makeText(context, "Under Construction", Toast.LENGTH_SHORT).show();
                        } else {
                            listener.onProfileClicked(feed);
                        }
                    }
                });

                // The icon reflects only the model's is_fav flag, so it changes after the host
                // updates that flag and the row is rebound.
                if (feed.getFeedDetails().is_fav()) {
                    Picasso.get().load(R.drawable.ic_favourite_selected).placeholder(AppCompatResources.getDrawable(context, R.drawable.ic_favourite_selected)).into(myViewHolder.imgIsFavourite);

                } else {
                    Picasso.get().load(R.drawable.ic_favourite_unselected).placeholder(AppCompatResources.getDrawable(context, R.drawable.ic_favourite_unselected)).into(myViewHolder.imgIsFavourite);

                }

                myViewHolder.rlFavouriteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        favouriteMakerOrBreakerListener.onFeedFavouriteClicked(feed);
                    }
                });
            } else
            {
                // Header rows need no per-position data; their photo and click handler were set up
                // when the holder was created.
                HeaderView headerView = (HeaderView) holder;
            }
        }
    }


    /**
     * Passes the post through the static EventDetailActivity.feed field instead of the intent, so
     * that field must be set before the activity starts. isAssignmentTimeOver is always true from
     * this method, and request code 150 returns the result to the fragment.
     */
    private void enterTheAssessment(FeedListResponse.FeedArrayList feed) {
        EventDetailActivity.feed = feed;

        Intent eventDetailActivity = new Intent(context, EventDetailActivity.class);
        eventDetailActivity.putExtra("feedType", feed.getFeedDetails().getFeed_type());
        eventDetailActivity.putExtra("isAssignmentTimeOver", true);
        feedHomeScreenFragment.startActivityForResult(eventDetailActivity, 150);
    }

    /**
     * Maps each digit to a letter, 1 to a through 9 to i, and 0 to j, and drops any other
     * character, so 1230 becomes abcj and -45 becomes de. split("") gives one element per
     * character; an empty leading element, if present, matches no digit and adds nothing.
     */
    private String getJumbledStringFromInteger(String input) {
        String[] inputArray = input.split("");
        String jumbledString = "";
        for (int i = 0; i < inputArray.length; i++) {
            if (inputArray[i].equalsIgnoreCase("1")) {
                jumbledString += "a";
            } else if (inputArray[i].equalsIgnoreCase("2")) {
                jumbledString += "b";
            } else if (inputArray[i].equalsIgnoreCase("3")) {
                jumbledString += "c";
            } else if (inputArray[i].equalsIgnoreCase("4")) {
                jumbledString += "d";
            } else if (inputArray[i].equalsIgnoreCase("5")) {
                jumbledString += "e";
            } else if (inputArray[i].equalsIgnoreCase("6")) {
                jumbledString += "f";
            } else if (inputArray[i].equalsIgnoreCase("7")) {
                jumbledString += "g";
            } else if (inputArray[i].equalsIgnoreCase("8")) {
                jumbledString += "h";
            } else if (inputArray[i].equalsIgnoreCase("9")) {
                jumbledString += "i";
            } else if (inputArray[i].equalsIgnoreCase("0")) {
                jumbledString += "j";
            }
        }
        return jumbledString;
    }

    /**
     * Shows a code-entry dialog and decides locally whether the entered code matches. It matches
     * when it equals the user id or the student id, ignoring case; for school id 1238745 both ids
     * first go through getJumbledStringFromInteger, so user id 1230 expects abcj. On a match,
     * endFlag true opens the post through enterTheAssessment and false continues to
     * canAttemptAssessment.
     */
    private void showHallTicketDialog(FeedListResponse.FeedArrayList feed, boolean isFromClick, boolean endFlag) {
        final androidx.appcompat.app.AlertDialog dialog;
        LinearLayout layout = new LinearLayout(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        inflater.inflate(R.layout.enter_hall_ticket_code, layout);
        EditText etHallTicket = layout.findViewById(R.id.etHallTicket);
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setPositiveButton(App.getContext().getResources().getString(R.string.submit), null)
                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), null)
                .setView(layout);
        // The buttons exist only after show(). Replacing the positive button's click listener
        // stops AlertDialog's automatic dismissal, so an empty entry keeps the dialog open.
        dialog = dialogBuilder.create();
        dialog.show();
        Button mAlertPositiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        mAlertPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emptiness test trims the text, but the comparison below uses the text as
                // typed.
                if (etHallTicket.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.hall_ticket_field_empty), Toast.LENGTH_LONG).show();
                } else {
                    String hallTicket = etHallTicket.getText().toString();
                    String uniqueHashToBeSent, compareStudentIdToBeSent;
                    if (SP.SCHOOL_ID() == 1238745) {
                        uniqueHashToBeSent = getJumbledStringFromInteger("" + SP.USER_ID());
                        compareStudentIdToBeSent = getJumbledStringFromInteger("" + SP.STUDENT_ID());
                    } else {
                        uniqueHashToBeSent = "" + SP.USER_ID();
                        compareStudentIdToBeSent = "" + SP.STUDENT_ID();
                    }
                    if (hallTicket.equalsIgnoreCase(uniqueHashToBeSent) || hallTicket.equalsIgnoreCase(compareStudentIdToBeSent)) {
                        if (endFlag) {
                            enterTheAssessment(feed);
                        } else {
                            canAttemptAssessment(feed, isFromClick);
                        }
                    } else {
                        Toast.makeText(activity, App.getContext().getResources().getString(R.string.please_enter_a_valid_hall_ticket), Toast.LENGTH_LONG).show();
                    }
                    // The typed code is sent for verification whatever the outcome of the local
                    // comparison. Both callbacks are empty, so the server's answer does not change
                    // what happens here.
                    VerifyHallTicketInput verifyHallTicketInput = new VerifyHallTicketInput();
                    verifyHallTicketInput.setSchoolId(SP.SCHOOL_ID());
                    verifyHallTicketInput.setType("feed");
                    verifyHallTicketInput.setTypeId(Long.parseLong(feed.getFeedDetails().getId()));
                    verifyHallTicketInput.setUserId(SP.USER_ID());
                    verifyHallTicketInput.setHallTicket(hallTicket);

                    AssessmentClient.getInstance().getAssessmentService().verifyHallTicket(verifyHallTicketInput)
                            .enqueue(new Callback<VerifyHallTicketOutput>() {
                                @Override
                                public void onResponse(Call<VerifyHallTicketOutput> call, Response<VerifyHallTicketOutput> response) {

                                }

                                @Override
                                public void onFailure(Call<VerifyHallTicketOutput> call, Throwable t) {

                                }
                            });
                    // Any non-empty submission closes the dialog, including a mismatch, which
                    // leaves only the toast behind.
                    dialog.dismiss();
                }
            }
        });

        // The cancel listener is replaced in the same way as the positive one; it only dismisses
        // the dialog.
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks the server whether this user may attempt the post, sending the feed id, user, school,
     * academic year and the app's version name. Long.parseLong requires a numeric feed id.
     */
    private void canAttemptAssessment(FeedListResponse.FeedArrayList feed, boolean isFromClick) {
        AssessmentAttemptRequest assessmentAttemptRequest = new AssessmentAttemptRequest(
                Long.parseLong(feed.getFeedDetails().getId()),
                SP.USER_ID(),
                SP.SCHOOL_ID(),
                SP.ACADEMIC_YEAR_ID(),
                BuildConfig.VERSION_NAME
        );
        PeltavioRestClient.getInstance().getApiService().attemptAssessment(assessmentAttemptRequest)
                .enqueue(new Callback<FeedDefaultResponse>() {
                    @Override
                    public void onResponse(Call<FeedDefaultResponse> call, Response<FeedDefaultResponse> response) {
                        // For event posts the body may be null when the status is an error. A
                        // non-event post that gets an error status stops here without any message.
                        if (response.isSuccessful() || feed.getFeedDetails().getFeed_type().equalsIgnoreCase("event")) {
                            populateResponseForAttempt(feed, response.body(), isFromClick);
                        }
                    }

                    @Override
                    public void onFailure(Call<FeedDefaultResponse> call, Throwable t) {
                        // Network failures are shown in a toast only when the check came from a
                        // tap.
                        if (isFromClick) {
                            Toast.makeText(context, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Requests the full post by id for the current school, academic year, user and user type. On
     * success the server copy replaces EventDetailActivity.feed and EventDetailActivity opens with
     * request code 150, without the isAssignmentTimeOver extra; failures and error statuses open
     * nothing.
     */
    private FeedListResponse.FeedArrayList fetchFeedDetailsFromServer(String feedId) {
        FeedListResponse.FeedArrayList feed = null;
        FetchFeedDetailInput fetchFeedDetailInput = new FetchFeedDetailInput();
        fetchFeedDetailInput.setSchoolId(SP.SCHOOL_ID());
        fetchFeedDetailInput.setAcademicYearId(SP.ACADEMIC_YEAR_ID());
        fetchFeedDetailInput.setFeedId(Long.parseLong(feedId));
        fetchFeedDetailInput.setUserId(SP.USER_ID());
        fetchFeedDetailInput.setUserTypeId(SP.USER_TYPE_ID());
        PeltavioRestClient.getInstance().getApiService().fetchFeedDetail(fetchFeedDetailInput)
                .enqueue(new Callback<FetchFeedDetailOutput>() {
                    @Override
                    public void onResponse(Call<FetchFeedDetailOutput> call, Response<FetchFeedDetailOutput> response) {
                        if (response.isSuccessful()) {
                            EventDetailActivity.feed = response.body().getResponseObject();
                            FeedListResponse.FeedArrayList feed = EventDetailActivity.feed;
                            Intent eventDetailActivity = new Intent(context, EventDetailActivity.class);
                            eventDetailActivity.putExtra("feedType", feed.getFeedDetails().getFeed_type());
                            feedHomeScreenFragment.startActivityForResult(eventDetailActivity, 150);
                        }
                    }

                    @Override
                    public void onFailure(Call<FetchFeedDetailOutput> call, Throwable t) {

                    }
                });
        return feed;
    }

    /**
     * When the attempt is refused, a message containing "You can only view this assessment", in
     * any letter case, still opens the post through enterTheAssessment. A tap also shows the
     * server's message as a toast, or fixed fallback text when the message is blank.
     */
    private void populateResponseForAttempt(FeedListResponse.FeedArrayList feed, FeedDefaultResponse defaultResponse, boolean isFromClick) {
        attemptAssessmentResponse = defaultResponse;
        // An event opens whatever the attempt answer is, even an error status without a body.
        if (feed.getFeedDetails().getFeed_type().equalsIgnoreCase("event") || attemptAssessmentResponse.isOk()) {
            fetchFeedDetailsFromServer(feed.getFeedDetails().getId());
        } else {
            // This branch and the toast below can both run for the same response, so the user may
            // see the message while the post opens.
            if (attemptAssessmentResponse.getMessage().toLowerCase().contains("You can only view this assessment".toLowerCase())) {
                enterTheAssessment(feed);
            }
            if (isFromClick) {
                Toast.makeText(context,
                        attemptAssessmentResponse.getMessage().trim().length() == 0 ?
                                "Not permitted outside time boundary!" : attemptAssessmentResponse.getMessage(),
                        Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * A null list gives zero rows, so no row is bound while the list is null.
     */
    @Override
    public int getItemCount() {
        return feedList == null ? 0 : feedList.size();
    }

    /**
     * Only position 0 is the header; every other position uses the default type 0 and the post
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER_VIEW;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Hides the YouTube thumbnail and play icon when a row is recycled, because only the link
     * branch of showAppropriateLayoutOnFeed ever shows them.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.ivYoutubeVideoThumb.setVisibility(View.GONE);
            myViewHolder.ivYoutubeVideoPlayIcon.setVisibility(View.GONE);
        }
        super.onViewRecycled(holder);
    }

    /**
     * Branches on the feed type, ignoring case. Every branch sets the visibility of the same eight
     * containers, so switching a recycled holder to another type hides the previous type's views;
     * a type that matches no branch leaves all of them as they were. The link branch also manages
     * the rich preview and the YouTube views.
     */
    private void showAppropriateLayoutOnFeed(final MyViewHolder viewHolder, final FeedListResponse.FeedArrayList feed) {
        if (feed.getFeedDetails().getFeed_type().equalsIgnoreCase("announcement")
                || feed.getFeedDetails().getFeed_type().equalsIgnoreCase("post")) {
            viewHolder.linearLayoutFeedEvent.setVisibility(View.GONE);
            viewHolder.linearLayoutQuizPoll.setVisibility(View.GONE);
            viewHolder.cardViewPreview.setVisibility(View.GONE);
            viewHolder.linearLayoutShowAllImages.setVisibility(View.GONE);
            viewHolder.linearlayoutActionsOnFeed.setVisibility(View.VISIBLE);
            viewHolder.linearLayoutVideoView.setVisibility(View.GONE);
            viewHolder.linearLayoutFilesUpload.setVisibility(View.GONE);
            viewHolder.linearLayoutBirthdayImage.setVisibility(View.GONE);

            // Announcements get a leading icon on the body text; plain posts have it cleared.
            if (feed.getFeedDetails().getFeed_type().equalsIgnoreCase("announcement")) {
                viewHolder.tvData.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_announce_icon, 0, 0, 0);
            } else {
                viewHolder.tvData.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }

        } else if (feed.getFeedDetails().getFeed_type().equalsIgnoreCase("birthday")) {
            viewHolder.linearLayoutFeedEvent.setVisibility(View.GONE);
            viewHolder.linearLayoutQuizPoll.setVisibility(View.GONE);
            viewHolder.cardViewPreview.setVisibility(View.GONE);
            viewHolder.linearLayoutShowAllImages.setVisibility(View.GONE);
            viewHolder.linearlayoutActionsOnFeed.setVisibility(View.VISIBLE);
            viewHolder.linearLayoutVideoView.setVisibility(View.GONE);
            viewHolder.linearLayoutFilesUpload.setVisibility(View.GONE);
            viewHolder.linearLayoutBirthdayImage.setVisibility(View.VISIBLE);
        } else if (feed.getFeedDetails().getFeed_type().equalsIgnoreCase("event")) {
            viewHolder.linearLayoutFeedEvent.setVisibility(View.VISIBLE);
            viewHolder.linearLayoutQuizPoll.setVisibility(View.GONE);
            viewHolder.cardViewPreview.setVisibility(View.GONE);
            viewHolder.linearLayoutShowAllImages.setVisibility(View.GONE);
            viewHolder.linearlayoutActionsOnFeed.setVisibility(View.VISIBLE);
            viewHolder.linearLayoutVideoView.setVisibility(View.GONE);
            viewHolder.linearLayoutFilesUpload.setVisibility(View.GONE);
            viewHolder.linearLayoutBirthdayImage.setVisibility(View.GONE);
            // An empty title shows the not-available text. A non-empty raw start date shows the
            // formatted start date next to the start time in 12-hour form; otherwise the calendar
            // slot shows the n/a text.
            if (!feed.getFeedDetails().getEvent().getEvent_title().equalsIgnoreCase("")) {
                viewHolder.txtEventName.setText(feed.getFeedDetails().getEvent().getEvent_title());
            } else {
                viewHolder.txtEventName.setText(App.getContext().getResources().getString(R.string.not_available));
            }
            if (!feed.getFeedDetails().getEvent().getLocation().equalsIgnoreCase("")) {
                viewHolder.txtEventLocation.setText(feed.getFeedDetails().getEvent().getLocation());
            } else {
                viewHolder.txtEventLocation.setText("");
            }
            viewHolder.txtEventLocation.setSelected(true);

            if (!feed.getFeedDetails().getEvent().getEvent_start_date().equalsIgnoreCase("")) {
                viewHolder.txtEventDate.setText(feed.getFeedDetails().getEvent().getFormattedStartDate());
                viewHolder.txtCalendarDate.setText(formatTimeFrom24HourTo12Hour(feed.getFeedDetails().getEvent().getEvent_start_time()
                ));
            } else {
                viewHolder.txtCalendarDate.setText(App.getContext().getResources().getString(R.string.na));
                viewHolder.txtEventDate.setText("");
            }

            // An event without photos, or whose first photo URL is empty, uses the bundled event
            // drawable.
            if (feed.getFeedDetails().getPhotos().size() == 0) {
                Picasso.get().load(R.drawable.event).placeholder(AppCompatResources.getDrawable(context, R.drawable.event)).into(viewHolder.imgEventFeedType);
            } else {
                if (!AppUtils.stringNotEmpty(feed.getFeedDetails().getPhotos().get(0).getPhotoUrl())) {
                    Picasso.get().load(R.drawable.event).placeholder(AppCompatResources.getDrawable(context, R.drawable.event)).into(viewHolder.imgEventFeedType);
                } else {
                    // Picasso's resize with height 0 scales the image to 500 dp wide and keeps its
                    // aspect ratio.
                    Picasso.get().load(feed.getFeedDetails().getPhotos().get(0).getPhotoUrl()).resize(AppUtils.dpToPx(context, 500), 0).placeholder(AppCompatResources.getDrawable(context, R.drawable.event)).into(viewHolder.imgEventFeedType);
                }
            }

        } else if (feed.getFeedDetails().getFeed_type().equalsIgnoreCase("job")) {
            // Job posts reuse the event container, but prefix the location with the at string,
            // split the date into month and day, and use the placement drawable as the image.
            viewHolder.linearLayoutFeedEvent.setVisibility(View.VISIBLE);
            viewHolder.linearLayoutQuizPoll.setVisibility(View.GONE);
            viewHolder.cardViewPreview.setVisibility(View.GONE);
            viewHolder.linearLayoutShowAllImages.setVisibility(View.GONE);
            viewHolder.linearlayoutActionsOnFeed.setVisibility(View.VISIBLE);
            viewHolder.linearLayoutVideoView.setVisibility(View.GONE);
            viewHolder.linearLayoutFilesUpload.setVisibility(View.GONE);
            viewHolder.linearLayoutBirthdayImage.setVisibility(View.GONE);
            if (!feed.getFeedDetails().getEvent().getEvent_title().equalsIgnoreCase("")) {
                viewHolder.txtEventName.setText(feed.getFeedDetails().getEvent().getEvent_title());
            } else {
                viewHolder.txtEventName.setText(App.getContext().getResources().getString(R.string.not_available));
            }

            if (!feed.getFeedDetails().getEvent().getLocation().equalsIgnoreCase("")) {
                viewHolder.txtEventLocation.setText(App.getContext().getResources().getString(R.string.at) + " " + feed.getFeedDetails().getEvent().getLocation());
            } else {
                viewHolder.txtEventLocation.setText("");
            }

            if (!feed.getFeedDetails().getEvent().getEvent_start_date().equalsIgnoreCase("")) {
                // formatDate turns a weekday, day, month and year string into the month name
                // followed by the day, so splitting on spaces puts the month name in txtEventDate
                // and the day number in txtCalendarDate. If parsing fails, formatDate returns its
                // input and the first two space-separated words of the raw text are shown instead.
                String[] dateAndMonth = formatDate(feed.getFeedDetails().getEvent().getEvent_start_date()).split(" ");
                viewHolder.txtEventDate.setText(dateAndMonth[0]);
                viewHolder.txtCalendarDate.setText(dateAndMonth[1]);
            } else {
                viewHolder.txtCalendarDate.setText(App.getContext().getResources().getString(R.string.na));
                viewHolder.txtEventDate.setText("");
            }
            Picasso.get().load(R.drawable.placement).placeholder(AppCompatResources.getDrawable(context, R.drawable.placement)).into(viewHolder.imgEventFeedType);


        } else if (feed.getFeedDetails().getFeed_type().equalsIgnoreCase("assignment")) {
            // Assignment posts show the same date and time pair as events, prefix the location
            // like jobs, and use a fixed homework image.
            viewHolder.linearLayoutFeedEvent.setVisibility(View.VISIBLE);
            viewHolder.linearLayoutQuizPoll.setVisibility(View.GONE);
            viewHolder.cardViewPreview.setVisibility(View.GONE);
            viewHolder.linearLayoutShowAllImages.setVisibility(View.GONE);
            viewHolder.linearlayoutActionsOnFeed.setVisibility(View.VISIBLE);
            viewHolder.linearLayoutVideoView.setVisibility(View.GONE);
            viewHolder.linearLayoutFilesUpload.setVisibility(View.GONE);
            viewHolder.linearLayoutBirthdayImage.setVisibility(View.GONE);
            if (!feed.getFeedDetails().getEvent().getEvent_title().equalsIgnoreCase("")) {
                viewHolder.txtEventName.setText(feed.getFeedDetails().getEvent().getEvent_title());
            } else {
                viewHolder.txtEventName.setText(App.getContext().getResources().getString(R.string.not_available));
            }

            if (!feed.getFeedDetails().getEvent().getLocation().equalsIgnoreCase("")) {
                viewHolder.txtEventLocation.setText(App.getContext().getResources().getString(R.string.at) + " " + feed.getFeedDetails().getEvent().getLocation());
            } else {
                viewHolder.txtEventLocation.setText("");
            }
            if (!feed.getFeedDetails().getEvent().getEvent_start_date().equalsIgnoreCase("")) {
                viewHolder.txtEventDate.setText(feed.getFeedDetails().getEvent().getFormattedStartDate());

                viewHolder.txtCalendarDate.setText(formatTimeFrom24HourTo12Hour(feed.getFeedDetails().getEvent()
                        .getEvent_start_time()));
            } else {
                viewHolder.txtCalendarDate.setText(App.getContext().getResources().getString(R.string.na));
                viewHolder.txtEventDate.setText("");
            }
            viewHolder.imgEventFeedType.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.homework));

        } else if (feed.getFeedDetails().getFeed_type().equalsIgnoreCase("video")) {
            viewHolder.linearLayoutFeedEvent.setVisibility(View.GONE);
            viewHolder.linearLayoutQuizPoll.setVisibility(View.GONE);
            viewHolder.cardViewPreview.setVisibility(View.GONE);
            viewHolder.linearLayoutShowAllImages.setVisibility(View.GONE);
            viewHolder.linearlayoutActionsOnFeed.setVisibility(View.VISIBLE);
            viewHolder.linearLayoutVideoView.setVisibility(View.VISIBLE);
            viewHolder.linearLayoutFilesUpload.setVisibility(View.GONE);
            viewHolder.linearLayoutBirthdayImage.setVisibility(View.GONE);
            // Only the first video is used. Every occurrence of mp4 in its URL becomes png, so a
            // clip at .../lesson.mp4 gets its thumbnail from .../lesson.png, scaled to 500 dp
            // wide.
            thumbnail = feed.getFeedDetails().getVideos().get(0).getVideo_url();
            thumbnail = thumbnail.replace("mp4", "png");
            if (!thumbnail.isEmpty()) {
                Picasso.get().load(thumbnail).resize(AppUtils.dpToPx(context, 500), 0).into(viewHolder.videoViewDisplay);
            }
        } else if (feed.getFeedDetails().getFeed_type().equalsIgnoreCase("photo")) {
            viewHolder.linearLayoutFeedEvent.setVisibility(View.GONE);
            viewHolder.linearLayoutQuizPoll.setVisibility(View.GONE);
            viewHolder.cardViewPreview.setVisibility(View.GONE);
            viewHolder.linearLayoutShowAllImages.setVisibility(View.VISIBLE);
            viewHolder.linearlayoutActionsOnFeed.setVisibility(View.VISIBLE);
            viewHolder.linearLayoutVideoView.setVisibility(View.GONE);
            viewHolder.linearLayoutFilesUpload.setVisibility(View.GONE);
            viewHolder.linearLayoutBirthdayImage.setVisibility(View.GONE);

            if (feed.getFeedDetails().getFeed_type().equalsIgnoreCase("announcement")) {
                viewHolder.tvData.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

                viewHolder.tvData.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_announce_icon, 0, 0, 0);

            } else {
                viewHolder.tvData.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }

            // An empty photo list hides every image container; otherwise showImages picks the
            // layout from the number of photos.
            if (feed.getFeedDetails().getPhotos().isEmpty()) {
                viewHolder.linearLayoutSingleImage.setVisibility(View.GONE);
                viewHolder.linearLayoutDoubleImage.setVisibility(View.GONE);
                viewHolder.linearLayoutShowAllImages.setVisibility(View.GONE);
            } else {

                showImages(feed.getFeedDetails().getPhotos(), viewHolder);
            }

        } else if (feed.getFeedDetails().getFeed_type().equalsIgnoreCase("file")) {
            viewHolder.linearLayoutFeedEvent.setVisibility(View.GONE);
            viewHolder.linearLayoutQuizPoll.setVisibility(View.GONE);
            viewHolder.cardViewPreview.setVisibility(View.GONE);
            viewHolder.linearLayoutShowAllImages.setVisibility(View.GONE);
            viewHolder.linearlayoutActionsOnFeed.setVisibility(View.VISIBLE);
            viewHolder.linearLayoutVideoView.setVisibility(View.GONE);
            viewHolder.linearLayoutFilesUpload.setVisibility(View.VISIBLE);
            viewHolder.linearLayoutBirthdayImage.setVisibility(View.GONE);
            // A new files adapter is created on each bind because the list view must show only
            // this post's files.
            feedDisplayAdapter = new FilesDisplayAdapter(context, feed.getFeedDetails().getFiles(), false, true, null);
            viewHolder.listviewFilesUploaded.setAdapter(feedDisplayAdapter);
        } else if (feed.getFeedDetails().getFeed_type().equalsIgnoreCase("poll")) {

            viewHolder.linearLayoutFeedEvent.setVisibility(View.GONE);
            viewHolder.linearLayoutQuizPoll.setVisibility(View.VISIBLE);
            viewHolder.cardViewPreview.setVisibility(View.GONE);
            viewHolder.linearLayoutShowAllImages.setVisibility(View.GONE);
            viewHolder.linearLayoutVideoView.setVisibility(View.GONE);
            viewHolder.linearlayoutActionsOnFeed.setVisibility(View.VISIBLE);
            viewHolder.linearLayoutFilesUpload.setVisibility(View.GONE);
            viewHolder.linearLayoutBirthdayImage.setVisibility(View.GONE);
            // The label is view_response when the user has already replied, or when the poster's
            // name equals the profile name ignoring case; otherwise it is start_poll. Without poll
            // data the label is not set here.
            viewHolder.btnStartPoll.setVisibility(View.VISIBLE);
            if (feed.getFeedDetails().getPoll() != null && feed.getFeedDetails().getPoll().size() > 0) {
                Log.e("isPoll_replied", String.valueOf(feed.getFeedDetails().isPoll_replied()));
                if (feed.getFeedDetails().isPoll_replied()) {
                    viewHolder.btnStartPoll.setText(App.getContext().getResources().getString(R.string.view_response));
                } else {
                    if (feed.getUserDetails().getName().equalsIgnoreCase(SP.PROFILE_NAME())) {
                        viewHolder.btnStartPoll.setText(App.getContext().getResources().getString(R.string.view_response));
                    } else {
                        viewHolder.btnStartPoll.setText(App.getContext().getResources().getString(R.string.start_poll));
                    }

                }
            }
            // The question and options appear at 20% opacity and are disabled, as a preview only;
            // answering happens in PollDetailScreen, opened from the button.
            viewHolder.listviewQuizOptions.setAlpha(.2f);
            viewHolder.txtQuizQuestion.setAlpha(.2f);
            viewHolder.listviewQuizOptions.setEnabled(false);
            viewHolder.txtQuizQuestion.setClickable(false);
            viewHolder.listviewQuizOptions.setClickable(false);
            viewHolder.txtQuizQuestion.setEnabled(false);
            // Only the first poll entry is previewed.
            if (feed.getFeedDetails().getPoll() != null && feed.getFeedDetails().getPoll().size() > 0) {
                viewHolder.txtQuizQuestion.setText(feed.getFeedDetails().getPoll().get(0).getPoll_question());


                if (feed.getFeedDetails().getPoll().get(0).getPoll_options() != null) {
                    PollListAdapter pollListAdapter = new PollListAdapter(feed.getFeedDetails().getPoll().get(0).getPoll_options(), context);
                    viewHolder.listviewQuizOptions.setAdapter(pollListAdapter);

                }
            }

        } else if (feed.getFeedDetails().getFeed_type().equalsIgnoreCase("quiz")) {
            viewHolder.linearLayoutFeedEvent.setVisibility(View.GONE);
            viewHolder.linearLayoutQuizPoll.setVisibility(View.VISIBLE);
            viewHolder.cardViewPreview.setVisibility(View.GONE);
            viewHolder.linearLayoutShowAllImages.setVisibility(View.GONE);
            viewHolder.linearLayoutVideoView.setVisibility(View.GONE);
            viewHolder.linearlayoutActionsOnFeed.setVisibility(View.VISIBLE);
            viewHolder.linearLayoutFilesUpload.setVisibility(View.GONE);
            viewHolder.linearLayoutBirthdayImage.setVisibility(View.GONE);
            // With a non-empty quiz list, start_quiz appears only for an unanswered quiz and a
            // user type other than 3, 4 and 7; everyone else sees view_result. With an empty quiz
            // list the label changes only when the poll-replied flag is set.
            if (feed.getFeedDetails().getQuiz().size() > 0) {
                if (!feed.getFeedDetails().isQuiz_replied() && SP.USER_TYPE_ID() != 3 &&
                        SP.USER_TYPE_ID() != 4 &&
                        SP.USER_TYPE_ID() != 7) {

                    viewHolder.btnStartPoll.setText(App.getContext().getResources().getString(R.string.start_quiz));
                } else {
                    viewHolder.btnStartPoll.setText(App.getContext().getResources().getString(R.string.view_result));
                }

                viewHolder.btnStartPoll.setVisibility(View.VISIBLE);
                viewHolder.listviewQuizOptions.setAlpha(.2f);
                viewHolder.txtQuizQuestion.setAlpha(.2f);
                viewHolder.listviewQuizOptions.setEnabled(false);
                viewHolder.txtQuizQuestion.setClickable(false);
                viewHolder.listviewQuizOptions.setClickable(false);
                viewHolder.txtQuizQuestion.setEnabled(false);


            } else {
                if (feed.getFeedDetails().isPoll_replied()) {
                    viewHolder.btnStartPoll.setText(App.getContext().getResources().getString(R.string.view_result));
                }

                viewHolder.btnStartPoll.setVisibility(View.VISIBLE);
                viewHolder.listviewQuizOptions.setAlpha(.2f);
                viewHolder.txtQuizQuestion.setAlpha(.2f);
                viewHolder.listviewQuizOptions.setEnabled(false);
                viewHolder.txtQuizQuestion.setClickable(false);
                viewHolder.listviewQuizOptions.setClickable(false);
                viewHolder.txtQuizQuestion.setEnabled(false);


            }
            // Only the first quiz entry is previewed, with its options shown through a
            // QuizListAdapter.
            if (feed.getFeedDetails().getQuiz() != null && feed.getFeedDetails().getQuiz().size() > 0) {
                viewHolder.txtQuizQuestion.setText(feed.getFeedDetails().getQuiz().get(0).getQuiz_question());
            }

            if (feed.getFeedDetails().getQuiz() != null && feed.getFeedDetails().getQuiz().size() > 0 && feed.getFeedDetails().getQuiz().get(0).getPoll_options() != null) {
                QuizListAdapter quizListAdapter = new QuizListAdapter(feed.getFeedDetails().getQuiz().get(0).getPoll_options(), context);
                viewHolder.listviewQuizOptions.setAdapter(quizListAdapter);
            }


        } else if (feed.getFeedDetails().getFeed_type().equalsIgnoreCase("link")) {
            // Every preview view starts hidden. The YouTube views, or the rich preview once its
            // metadata arrives, are shown below.
            viewHolder.ivYoutubeVideoThumb.setVisibility(View.GONE);
            viewHolder.ivYoutubeVideoPlayIcon.setVisibility(View.GONE);
            viewHolder.linkPreview.setVisibility(View.GONE);
            viewHolder.linearLayoutFeedEvent.setVisibility(View.GONE);
            viewHolder.linearLayoutQuizPoll.setVisibility(View.GONE);
            viewHolder.cardViewPreview.setVisibility(View.VISIBLE);
            viewHolder.linearLayoutShowAllImages.setVisibility(View.GONE);
            viewHolder.linearlayoutActionsOnFeed.setVisibility(View.VISIBLE);
            viewHolder.linearLayoutVideoView.setVisibility(View.GONE);
            viewHolder.linearLayoutFilesUpload.setVisibility(View.GONE);
            viewHolder.linearLayoutBirthdayImage.setVisibility(View.GONE);
            String startsWith = "http://";
            String startsWithhttps = "https://";
            String url = feed.getFeedDetails().getLink().getLink_url();
            if (AppUtils.stringNotEmpty(url)) {
                if (!url.startsWith(startsWith) && !url.startsWith(startsWithhttps)) {
                    url = startsWith + url;
                }
                // finalLink is an effectively final copy; it is needed because url was reassigned
                // above and the anonymous listener below must capture the value.
                String finalLink = url;
                if (AppUtils.isYoutubeLink(url)) {
                    viewHolder.ivYoutubeVideoThumb.setVisibility(View.VISIBLE);
                    viewHolder.ivYoutubeVideoPlayIcon.setVisibility(View.VISIBLE);
                    // The URL is stored in the thumbnail's tag and read back on click, so the
                    // handler uses the link of the post last bound to this view.
                    viewHolder.ivYoutubeVideoThumb.setTag(url);

                    // The thumbnail address is built from the video id that
                    // AppUtils.getYoutubeVideoIdFromUrl extracts, scaled to 200 dp wide.
                    Picasso.get()
                            .load("http://img.youtube.com/vi/" + AppUtils.getYoutubeVideoIdFromUrl(url) + "/0.jpg")
                            .resize(AppUtils.dpToPx(context, 200), 0)
                            .into(viewHolder.ivYoutubeVideoThumb);
                    viewHolder.ivYoutubeVideoThumb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String url = (String) viewHolder.ivYoutubeVideoThumb.getTag();
                            // The player receives only the video id, not the full URL.
                            Intent openYouTubePlayerActivity = new Intent(activity, YouTubeNewPlayerActivity.class);
                            openYouTubePlayerActivity.putExtra("videoId", AppUtils.getYoutubeVideoIdFromUrl(url));

                            activity.startActivity(openYouTubePlayerActivity);
                        }
                    });
                } else {


                    try {
                        // Only a URL with a non-empty host containing no ".." is fetched for a
                        // preview; a malformed URL is logged and gets no preview.
                        String host = new URL(url).getHost();
                        if (host != null && !host.isEmpty() && !host.contains("..")) {

                            // The preview is fetched asynchronously and becomes visible only in
                            // onData; on error it stays hidden.
                            RichPreview previewLink = new RichPreview(new ResponseListener() {
                                @Override
                                public void onData(MetaData metaData) {
                                    viewHolder.linkPreview.setVisibility(View.VISIBLE);
                                    viewHolder.linkPreview.setLinkFromMeta(metaData);
                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                            previewLink.getPreview(url);
                            // The library's own click handling is turned off, so taps go through
                            // AppUtils.openLink with the normalised URL instead.
                            viewHolder.linkPreview.setDefaultClickListener(false);

                            viewHolder.linkPreview.setClickListener(new RichLinkListener() {
                                @Override
                                public void onClicked(View view, MetaData metaData) {
                                    AppUtils.openLink(finalLink);
                                }
                            });
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Fills the thumbnail grid according to the photo count: one photo uses the single layout, two
     * use only the double layout, three or more use both, and four or more also show a +N badge.
     * Relative URLs, meaning those containing none of cloudinary, institution or pub, are prefixed
     * with WebServiceURLS.photoLibraryUrl and written back into the photo object, so the feed
     * model itself changes.
     */
    private void showImages(List<FeedListResponse.PhotosUploaded> list, MyViewHolder viewHolder) {
        int listSize = list.size();
        switch (listSize) {
            case 0:
                viewHolder.linearLayoutSingleImage.setVisibility(View.VISIBLE);
                viewHolder.imgFirstImage.setImageResource(R.drawable.noimage);

                break;

            // The badge and the double layout are hidden because a recycled holder may have shown
            // them for a post with more photos.
            case 1:
                viewHolder.linearLayoutSingleImage.setVisibility(View.VISIBLE);
                viewHolder.linearLayoutDoubleImage.setVisibility(View.GONE);
                viewHolder.txtImageCount.setVisibility(View.GONE);
                if (AppUtils.stringNotEmpty(list.get(0).getPhotoUrl())) {
                    if (list.get(0).getPhotoUrl() != null) {

                        if (!list.get(0).getPhotoUrl().contains("cloudinary") && !list.get(0).getPhotoUrl().contains("institution") && !list.get(0).getPhotoUrl().contains("pub")) {
                            list.get(0).setPhotoUrl(WebServiceURLS.photoLibraryUrl + list.get(0).getPhotoUrl());
                        }
                        // Scaled to 500 dp wide with the aspect ratio kept; the noimage drawable
                        // shows until loading ends.
                        Picasso.get().load(list.get(0).getPhotoUrl()).resize(AppUtils.dpToPx(context, 500), 0).placeholder(AppCompatResources.getDrawable(context, R.drawable.noimage)).into(viewHolder.imgFirstImage);
                    }

                } else {
                    viewHolder.imgFirstImage.setImageResource(R.drawable.noimage);
                }
                break;

            // With two photos the first goes into imgSecondImage and the second into
            // imgThirdImage; imgFirstImage stays inside the hidden single layout.
            case 2:
                viewHolder.linearLayoutSingleImage.setVisibility(View.GONE);
                viewHolder.linearLayoutDoubleImage.setVisibility(View.VISIBLE);
                viewHolder.txtImageCount.setVisibility(View.GONE);

                if (AppUtils.stringNotEmpty(list.get(0).getPhotoUrl())) {

                    if (!list.get(0).getPhotoUrl().contains("cloudinary") && !list.get(0).getPhotoUrl().contains("institution") && !list.get(0).getPhotoUrl().contains("pub")) {
                        list.get(0).setPhotoUrl(WebServiceURLS.photoLibraryUrl + list.get(0).getPhotoUrl());
                    }
                    Picasso.get().load(list.get(0).getPhotoUrl()).resize(AppUtils.dpToPx(context, 500), 0).placeholder(AppCompatResources.getDrawable(context, R.drawable.noimage)).into(viewHolder.imgSecondImage);

                } else {
                    viewHolder.imgSecondImage.setImageResource(R.drawable.noimage);
                }

                if (AppUtils.stringNotEmpty(list.get(1).getPhotoUrl())) {
                    if (!list.get(1).getPhotoUrl().contains("cloudinary") && !list.get(1).getPhotoUrl().contains("institution") && !list.get(1).getPhotoUrl().contains("pub")) {
                        list.get(1).setPhotoUrl(WebServiceURLS.photoLibraryUrl + list.get(1).getPhotoUrl());
                    }


                    Picasso.get().load(list.get(1).getPhotoUrl()).resize(AppUtils.dpToPx(context, 500), 0).placeholder(AppCompatResources.getDrawable(context, R.drawable.noimage)).into(viewHolder.imgThirdImage);
                } else {
                    viewHolder.imgThirdImage.setImageResource(R.drawable.noimage);
                }
                break;

            // With three photos, index 0 fills imgFirstImage in the single layout, and indexes 1
            // and 2 fill imgThirdImage and imgSecondImage in the double layout.
            case 3:
                viewHolder.linearLayoutSingleImage.setVisibility(View.VISIBLE);
                viewHolder.linearLayoutDoubleImage.setVisibility(View.VISIBLE);
                viewHolder.txtImageCount.setVisibility(View.GONE);

                if (AppUtils.stringNotEmpty(list.get(2).getPhotoUrl())) {

                    if (!list.get(2).getPhotoUrl().contains("cloudinary") && !list.get(2).getPhotoUrl().contains("institution") && !list.get(2).getPhotoUrl().contains("pub")) {
                        list.get(2).setPhotoUrl(WebServiceURLS.photoLibraryUrl + list.get(2).getPhotoUrl());
                    }
                    Picasso.get().load(list.get(2).getPhotoUrl()).resize(AppUtils.dpToPx(context, 500), 0).placeholder(AppCompatResources.getDrawable(context, R.drawable.noimage)).into(viewHolder.imgSecondImage);
                } else {
                    viewHolder.imgSecondImage.setImageResource(R.drawable.noimage);
                }

                if (AppUtils.stringNotEmpty(list.get(1).getPhotoUrl())) {
                    if (!list.get(1).getPhotoUrl().contains("cloudinary") && !list.get(1).getPhotoUrl().contains("institution") && !list.get(1).getPhotoUrl().contains("pub")) {
                        list.get(1).setPhotoUrl(WebServiceURLS.photoLibraryUrl + list.get(1).getPhotoUrl());
                    }
                    Picasso.get().load(list.get(1).getPhotoUrl()).resize(AppUtils.dpToPx(context, 500), 0).placeholder(AppCompatResources.getDrawable(context, R.drawable.noimage)).into(viewHolder.imgThirdImage);
                } else {
                    viewHolder.imgThirdImage.setImageResource(R.drawable.noimage);
                }

                if (AppUtils.stringNotEmpty(list.get(0).getPhotoUrl())) {
                    if (!list.get(0).getPhotoUrl().contains("cloudinary") && !list.get(0).getPhotoUrl().contains("institution") && !list.get(0).getPhotoUrl().contains("pub")) {
                        list.get(0).setPhotoUrl(WebServiceURLS.photoLibraryUrl + list.get(0).getPhotoUrl());
                    }
                    Picasso.get().load(list.get(0).getPhotoUrl()).resize(AppUtils.dpToPx(context, 500), 0).placeholder(AppCompatResources.getDrawable(context, R.drawable.noimage)).into(viewHolder.imgFirstImage);
                } else {
                    viewHolder.imgFirstImage.setImageResource(R.drawable.noimage);
                }
                break;

            // Four or more photos fill the same three slots as three photos and show the rest as a
            // count, so 7 photos give +4.
            default:
                viewHolder.linearLayoutSingleImage.setVisibility(View.VISIBLE);
                viewHolder.linearLayoutDoubleImage.setVisibility(View.VISIBLE);
                if (AppUtils.stringNotEmpty(list.get(2).getPhotoUrl())) {

                    if (!list.get(2).getPhotoUrl().contains("cloudinary") && !list.get(2).getPhotoUrl().contains("institution") && !list.get(2).getPhotoUrl().contains("pub")) {
                        list.get(2).setPhotoUrl(WebServiceURLS.photoLibraryUrl + list.get(2).getPhotoUrl());
                    }
                    Picasso.get().load(list.get(2).getPhotoUrl()).resize(AppUtils.dpToPx(context, 500), 0).placeholder(AppCompatResources.getDrawable(context, R.drawable.noimage)).into(viewHolder.imgSecondImage);
                } else {
                    viewHolder.imgSecondImage.setImageResource(R.drawable.noimage);
                }
                if (AppUtils.stringNotEmpty(list.get(1).getPhotoUrl())) {
                    if (!list.get(1).getPhotoUrl().contains("cloudinary") && !list.get(1).getPhotoUrl().contains("institution") && !list.get(1).getPhotoUrl().contains("pub")) {
                        list.get(1).setPhotoUrl(WebServiceURLS.photoLibraryUrl + list.get(1).getPhotoUrl());
                    }
                    Picasso.get().load(list.get(1).getPhotoUrl()).resize(AppUtils.dpToPx(context, 500), 0).placeholder(AppCompatResources.getDrawable(context, R.drawable.noimage)).into(viewHolder.imgThirdImage);
                } else {
                    viewHolder.imgThirdImage.setImageResource(R.drawable.noimage);
                }
                if (AppUtils.stringNotEmpty(list.get(0).getPhotoUrl())) {
                    if (!list.get(0).getPhotoUrl().contains("cloudinary") && !list.get(0).getPhotoUrl().contains("institution") && !list.get(0).getPhotoUrl().contains("pub")) {
                        list.get(0).setPhotoUrl(WebServiceURLS.photoLibraryUrl + list.get(0).getPhotoUrl());
                    }
                    Picasso.get().load(list.get(0).getPhotoUrl()).resize(AppUtils.dpToPx(context, 500), 0).placeholder(AppCompatResources.getDrawable(context, R.drawable.noimage)).into(viewHolder.imgFirstImage);
                } else {
                    viewHolder.imgFirstImage.setImageResource(R.drawable.noimage);
                }

                viewHolder.txtImageCount.setVisibility(View.VISIBLE);
                viewHolder.txtImageCount.setText("+" + (list.size() - 3));
                break;
        }
    }

    /**
     * Picks the diary label from the list size. None gives the generic diaries text, one gives
     * that diary's name, and more give the first name plus the count of the rest: four diaries
     * read as the first name, + 3 and the plural other-diaries string, while two diaries use the
     * singular string.
     */
    private void showDiariesList(List<FeedListResponse.DiaryList> diaryList, MyViewHolder viewHolder) {

        if (diaryList.size() == 0) {
            viewHolder.txtFirstDiary.setText(App.getContext().getResources().getString(R.string.Diaries_plus));
            viewHolder.txtFirstDiary.setVisibility(View.VISIBLE);

        } else if (diaryList.size() == 1) {
            viewHolder.txtFirstDiary.setText(diaryList.get(0).getDiary_name());
            viewHolder.txtFirstDiary.setVisibility(View.VISIBLE);

        } else if (diaryList.size() > 1) {
            if ((diaryList.size() - 1) == 1) {
                viewHolder.txtFirstDiary.setText(diaryList.get(0).getDiary_name() + " + " + (diaryList.size() - 1) + " " + App.getContext().getResources().getString(R.string.other_diary));
            } else {
                viewHolder.txtFirstDiary.setText(diaryList.get(0).getDiary_name() + " + " + (diaryList.size() - 1) + " " + App.getContext().getResources().getString(R.string.other_diaries));

            }

            viewHolder.txtFirstDiary.setVisibility(View.VISIBLE);


        }

    }

    /**
     * Lists every class-section pair; tapping an entry or OK only closes the dialog.
     */
    private void showClassTeacherPopup(List<FeedListResponse.UserDetails.ClassTeacherDetail> list) {

        String[] element = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            FeedListResponse.UserDetails.ClassTeacherDetail classTeacherDetail = list.get(i);

            element[i] = classTeacherDetail.getClassName() + "-" + classTeacherDetail.getSectionName();

        }


        new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle("Class teacher of")
                .setItems(element, (dialog, position) -> {

                    dialog.dismiss();
                })
                .setPositiveButton(App.getContext().getResources().getString(R.string.ok), (dialog, which) -> {

                    dialog.dismiss();
                })
                .show();


    }

    /**
     * Reuses a shared dialog layout with its select-all row hidden, so the list is display-only;
     * the OK button does nothing beyond the dialog's own dismissal.
     */
    private void showDiaryList(List<FeedListResponse.DiaryList> diaryList) {


        View view = View.inflate(context, R.layout.dialog, null);
        ListView temporaryListview = view.findViewById(R.id.listviewDiaryList);
        LinearLayout llSelectAll = view.findViewById(R.id.llSelectAll);
        TextView cbSelectAll = view.findViewById(R.id.cbSelectAll);
        cbSelectAll.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.custom_check_box, 0);
        llSelectAll.setVisibility(View.GONE);


        // Each row uses the profile diary item layout and writes the diary's name into
        // txtDiaryName.
        ArrayAdapter<String> temporayDiaryArrayAdapter = new ArrayAdapter(context, R.layout.profile_show_diaries_list_item, R.id.txtDiaryName, getDiaryNames(diaryList));
        temporaryListview.setAdapter(temporayDiaryArrayAdapter);


        new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(App.getContext().getResources().getString(R.string.diaries_selected))
                .setView(view)
                .setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                })

                .create()
                .show();

    }

    /**
     * A null or empty list gives an empty list of names, so the dialog opens empty instead of
     * failing.
     */
    private List<String> getDiaryNames(List<FeedListResponse.DiaryList> diaryList) {
        List<String> diaryNames = new ArrayList<>();

        if (diaryList != null && diaryList.size() > 0) {
            for (int i = 0; i < diaryList.size(); i++) {
                diaryNames.add(diaryList.get(i).getDiary_name());
            }
        }

        return diaryNames;
    }

    /**
     * Looks up every view of a post row once, when the row is inflated; onBindViewHolder only
     * reads these fields afterwards.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvClassSection;
        private TextView tvData;
        private TextView tvTagData;
        private TextView tvTime;
        private TextView tvUserType;
        private ImageView ivProfile;
        private TextView tvLike;
        private ImageView tvCommentOnPost;
        private ImageView tvSharePost;
        private TextView tvLikeCount;
        private TextView tvCommentCount;
        private TextView tvShareCount;
        private LinearLayout linearLayoutFeedEvent;
        private RelativeLayout linearLayoutQuizPoll;
        private CardView cardViewPreview;
        private RichLinkView linkPreview;
        private ImageView ivYoutubeVideoPlayIcon;
        private ImageView ivYoutubeVideoThumb;

        private TextView txtQuizQuestion;
        private ListView listviewQuizOptions;
        private MaterialBadgeTextView btnStartPoll;

        private LinearLayout linearLayoutShowAllImages;
        private LinearLayout linearLayoutSingleImage;
        private LinearLayout linearLayoutDoubleImage;
        private LinearLayout linearlayoutActionsOnFeed;
        private LinearLayout linearLayoutVideoView;
        private LinearLayout linearLayoutFilesUpload;
        private NonScrollListView listviewFilesUploaded;
        private LinearLayout rootView;
        private LinearLayout linearLayoutBirthdayImage;

        private ImageView imgFirstImage;
        private ImageView imgSecondImage;
        private ImageView imgThirdImage;
        private TextView txtImageCount;

        private ImageView imgEventFeedType;
        private TextView txtEventName;
        private TextView txtEventLocation;
        private ImageView videoViewDisplay;
        private RelativeLayout rrCount;

        private TextView txtFirstDiary;
        private ImageView imgReportUser;
        private TextView txtEventDate;
        private ImageView imgIsFavourite;
        private TextView txtCalendarDate;
        private LikeButton btnLike;
        private RelativeLayout rlFavouriteLayout;


        MyViewHolder(View itemView) {
            super(itemView);
            txtImageCount = itemView.findViewById(R.id.txtImageCount);
            tvName = itemView.findViewById(R.id.tvName);
            tvClassSection = itemView.findViewById(R.id.tvClassSection);
            tvData = itemView.findViewById(R.id.tvPostData);
            tvTagData = itemView.findViewById(R.id.tvTagData);
            tvTime = itemView.findViewById(R.id.tvPostTime);
            tvUserType = itemView.findViewById(R.id.tvUserType);
            ivProfile = itemView.findViewById(R.id.ivProfilePic);
            tvLike = itemView.findViewById(R.id.tvLikePost);
            tvCommentOnPost = itemView.findViewById(R.id.tvCommentOnPost);
            tvSharePost = itemView.findViewById(R.id.tvSharePost);
            tvLikeCount = itemView.findViewById(R.id.tvLikeCount);
            tvCommentCount = itemView.findViewById(R.id.tvCommentCount);
            tvShareCount = itemView.findViewById(R.id.tvShareCount);
            linearLayoutFeedEvent = itemView.findViewById(R.id.linearLayoutFeedEvent);
            linearLayoutQuizPoll = itemView.findViewById(R.id.linearLayoutQuizPoll);
            cardViewPreview = itemView.findViewById(R.id.cardViewPreview);
            linkPreview = itemView.findViewById(R.id.linkPreview);
            ivYoutubeVideoPlayIcon = itemView.findViewById(R.id.ivYoutubeVideoPlayIcon);
            ivYoutubeVideoThumb = itemView.findViewById(R.id.ivYoutubeVideoThumb);

            txtQuizQuestion = itemView.findViewById(R.id.txtQuizQuestion);
            listviewQuizOptions = itemView.findViewById(R.id.listviewQuizOptions);
            btnStartPoll = itemView.findViewById(R.id.btnStartPoll);
            linearLayoutShowAllImages = itemView.findViewById(R.id.linearLayoutShowAllImages);
            linearLayoutSingleImage = itemView.findViewById(R.id.linearLayoutSingleImage);
            linearLayoutDoubleImage = itemView.findViewById(R.id.linearLayoutDoubleImage);
            linearlayoutActionsOnFeed = itemView.findViewById(R.id.linearlayoutActionsOnFeed);
            linearLayoutVideoView = itemView.findViewById(R.id.linearLayoutVideoView);
            linearLayoutFilesUpload = itemView.findViewById(R.id.linearLayoutFilesUpload);
            listviewFilesUploaded = itemView.findViewById(R.id.listviewFilesUploaded);
            rootView = itemView.findViewById(R.id.rootView);
            linearLayoutBirthdayImage = itemView.findViewById(R.id.linearLayoutBirthdayImage);

            imgFirstImage = itemView.findViewById(R.id.imgFirstImage);
            imgSecondImage = itemView.findViewById(R.id.imgSecondImage);
            imgThirdImage = itemView.findViewById(R.id.imgThirdImage);
            imgEventFeedType = itemView.findViewById(R.id.imgEventFeedType);
            txtEventName = itemView.findViewById(R.id.txtEventName);
            txtEventLocation = itemView.findViewById(R.id.txtEventLocation);
            videoViewDisplay = itemView.findViewById(R.id.videoViewDisplay);
            rrCount = itemView.findViewById(R.id.rrCount);
            txtFirstDiary = itemView.findViewById(R.id.txtFirstDiary);
            imgReportUser = itemView.findViewById(R.id.imgReportUser);
            txtEventDate = itemView.findViewById(R.id.txtEventDate);
            imgIsFavourite = itemView.findViewById(R.id.imgIsFavourite);
            txtCalendarDate = itemView.findViewById(R.id.txtCalendarDate);
            btnLike = itemView.findViewById(R.id.btnLike);
            rlFavouriteLayout = itemView.findViewById(R.id.rlFavouriteLayout);


            // The placeholder shows from creation, so a new row has a profile image before Glide
            // finishes loading.
            ivProfile.setImageResource(R.drawable.profile_placeholder);

        }


    }

    /**
     * An inner class, so it reads the adapter's context and activity. The photo and the click
     * handler are set once, when the holder is created rather than on bind, so a changed
     * userProfilePhoto preference appears only in a newly created header.
     */
    private class HeaderView extends RecyclerView.ViewHolder {

        ImageView ivProfile;

        HeaderView(View itemView) {
            super(itemView);
            ivProfile = itemView.findViewById(R.id.ivProfile);


            // The literal text null is treated as a missing photo. Cloudinary and institution URLs
            // load as given, and any other value is prefixed with AppUtils.IMAGES_BASE_URL.
            if (AppUtils.stringNotEmpty(AppUtils.sharedpreferences.getString("userProfilePhoto", ""))) {
                if (AppUtils.sharedpreferences.getString("userProfilePhoto", "").equalsIgnoreCase("null")) {
                    Picasso.get().load(R.drawable.profile_placeholder).
                            resize(AppUtils.dpToPx(context, 500), 0)
                            .placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder))
                            .into(ivProfile);
                } else if (AppUtils.sharedpreferences.getString("userProfilePhoto", "").contains("cloudinary")) {
                    Picasso.get().load(AppUtils.sharedpreferences.getString("userProfilePhoto", "")).resize(AppUtils.dpToPx(context, 500), 0).placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder)).into(ivProfile);
                } else if (AppUtils.sharedpreferences.getString("userProfilePhoto", "").contains("institution")) {
                    Picasso.get().load(AppUtils.sharedpreferences.getString("userProfilePhoto", "")).resize(AppUtils.dpToPx(context, 500), 0).placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder)).into(ivProfile);
                } else {
                    Picasso.get().load(AppUtils.IMAGES_BASE_URL + AppUtils.sharedpreferences.getString("userProfilePhoto", "")).placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder)).into(ivProfile);
                }
            } else {
                Picasso.get().load(R.drawable.profile_placeholder).placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder)).into(ivProfile);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opening the post composer requires user type id 3 or add rights on feature
                    // 13.
                    if (SP.USER_TYPE_ID() == 3 || canCreateDiaryEntry()) {
                        Intent activityFeedPosting = new Intent(context, ActivityFeedPosting.class);
                        activityFeedPosting.putExtra("fromFeeds", true);
                        context.startActivity(activityFeedPosting);
                    } else {
                        Toast.makeText(activity, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();

                    }


                }
            });

        }
    }

    /**
     * Callbacks that the host implements for actions the adapter does not handle itself; the
     * adapter never checks them for null before calling.
     */
    public interface FeedActionsListener {
        void onFeedLongClick(View menuItem, FeedListResponse.FeedArrayList feed);

        void onLikeCountClicked(String feedId);

        void onProfileClicked(FeedListResponse.FeedArrayList feed);

        void onFeedDeleteClicked(FeedListResponse.FeedArrayList feed);

        void onFeedShareClicked(FeedListResponse.FeedArrayList feed);

    }

    /**
     * Kept separate from FeedActionsListener, so the host can change the favourite state and then
     * rebind the row.
     */
    public interface FavouriteMakerOrBreaker {
        void onFeedFavouriteClicked(FeedListResponse.FeedArrayList feed);
    }

    /**
     * Parses a weekday, a two-digit day, a full month name and a four-digit year, separated by
     * comma and space, and rewrites the value as the full month name followed by the day without a
     * leading zero, so day 05 becomes 5. Both formats use the default locale, so the weekday and
     * month names must be in the device's language. A parse failure returns the input unchanged.
     */
    private String formatDate(String inputDate) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("EEEE, dd MMMM, yyyy", Locale.getDefault());
        Date date;
        String formattedDate = null;

        try {
            date = inputFormat.parse(inputDate);
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM d", Locale.getDefault());
            formattedDate = outputFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            formattedDate = inputDate;
        }
        return formattedDate;
    }

    /**
     * The request carries only the user, school, user type, academic year and feed id, with no
     * liked flag. On success the updated post is saved to the local database on a new thread,
     * which keeps disk work off the main thread. On any failure, is_liked as already set by the
     * caller decides the rollback: a liked post means the like failed and is undone, otherwise the
     * failed unlike is undone, each with its own toast.
     */
    private void likeFeed(FeedListResponse.FeedArrayList feed, MyViewHolder myViewHolder) {
        FeedLikeRequest request = new FeedLikeRequest(SP.USER_ID(), SP.SCHOOL_ID(),
                SP.USER_TYPE_ID(), SP.ACADEMIC_YEAR_ID(), Long.parseLong(feed.getFeedDetails().getId()));
        PeltavioRestClient.getInstance().getApiService().feedLike(request).enqueue(new Callback<RegisterUserDeviceResponse>() {
            @Override
            public void onResponse(Call<RegisterUserDeviceResponse> call, Response<RegisterUserDeviceResponse> response) {
                // Success requires a 2xx status, a body, and an ok flag in that body; anything
                // else counts as a failure and is rolled back.
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    Thread addFeedThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Collections.singletonList wraps the one post because addFeed takes a
                            // list; the wrapper is immutable, so addFeed must not add to it.
                            AppUtils.databaseHandler.addFeed(SP.USER_ID(), SP.ACADEMIC_YEAR_ID(), Collections.singletonList(feed));
                        }
                    });
                    addFeedThread.start();
                } else if (feed.getFeedDetails().is_liked()) {
                    Toast.makeText(context, App.getContext().getResources().getString(R.string.like_error), Toast.LENGTH_SHORT).show();
                    // The row views are changed directly in the callback, which Retrofit delivers
                    // on the main thread on Android.
                    myViewHolder.btnLike.setLiked(false);

                    feed.getFeedDetails().setLike_count(feed.getFeedDetails().getLike_count() - 1);
                    feed.getFeedDetails().setIs_liked(false);
                    if (feed.getFeedDetails().getLike_count() == 0) {
                        myViewHolder.tvLikeCount.setVisibility(View.INVISIBLE);
                    }
                    if (feed.getFeedDetails().getLike_count() == 1) {

                        myViewHolder.tvLikeCount.setVisibility(View.VISIBLE);
                        myViewHolder.tvLikeCount.setText(feed.getFeedDetails().getLike_count() + " " + App.getContext().getResources().getString(R.string.peltavio));

                    } else {


                        myViewHolder.tvLikeCount.setVisibility(View.VISIBLE);
                        myViewHolder.tvLikeCount.setText(feed.getFeedDetails().getLike_count() + " " + App.getContext().getResources().getString(R.string.vawsums));

                    }

                } else {
                    Toast.makeText(context, App.getContext().getResources().getString(R.string.unlike_error), Toast.LENGTH_SHORT).show();
                    myViewHolder.btnLike.setLiked(true);
                    feed.getFeedDetails().setLike_count(feed.getFeedDetails().getLike_count() + 1);

                    feed.getFeedDetails().setIs_liked(true);
                    if (feed.getFeedDetails().getLike_count() == 0) {
                        myViewHolder.tvLikeCount.setVisibility(View.INVISIBLE);
                    }
                    if (feed.getFeedDetails().getLike_count() == 1) {

                        myViewHolder.tvLikeCount.setVisibility(View.VISIBLE);
                        myViewHolder.tvLikeCount.setText(feed.getFeedDetails().getLike_count() + " " + App.getContext().getResources().getString(R.string.peltavio));

                    } else {


                        myViewHolder.tvLikeCount.setVisibility(View.VISIBLE);
                        myViewHolder.tvLikeCount.setText(feed.getFeedDetails().getLike_count() + " " + App.getContext().getResources().getString(R.string.vawsums));

                    }


                }
            }

            // A network failure rolls back in the same way as a rejected response.
            @Override
            public void onFailure(Call<RegisterUserDeviceResponse> call, Throwable t) {
                if (feed.getFeedDetails().is_liked()) {
                    Toast.makeText(context, App.getContext().getResources().getString(R.string.like_error), Toast.LENGTH_SHORT).show();
                    myViewHolder.btnLike.setLiked(false);

                    feed.getFeedDetails().setLike_count(feed.getFeedDetails().getLike_count() - 1);

                    feed.getFeedDetails().setIs_liked(false);
                    if (feed.getFeedDetails().getLike_count() == 0) {
                        myViewHolder.tvLikeCount.setVisibility(View.INVISIBLE);
                    }
                    if (feed.getFeedDetails().getLike_count() == 1) {

                        myViewHolder.tvLikeCount.setVisibility(View.VISIBLE);
                        myViewHolder.tvLikeCount.setText(feed.getFeedDetails().getLike_count() + " " + App.getContext().getResources().getString(R.string.peltavio));

                    } else {


                        myViewHolder.tvLikeCount.setVisibility(View.VISIBLE);
                        myViewHolder.tvLikeCount.setText(feed.getFeedDetails().getLike_count() + " " + App.getContext().getResources().getString(R.string.vawsums));

                    }

                } else {
                    Toast.makeText(context, App.getContext().getResources().getString(R.string.unlike_error), Toast.LENGTH_SHORT).show();
                    myViewHolder.btnLike.setLiked(true);
                    feed.getFeedDetails().setLike_count(feed.getFeedDetails().getLike_count() + 1);
                    feed.getFeedDetails().setIs_liked(true);
                    if (feed.getFeedDetails().getLike_count() == 0) {
                        myViewHolder.tvLikeCount.setVisibility(View.INVISIBLE);
                    }
                    if (feed.getFeedDetails().getLike_count() == 1) {

                        myViewHolder.tvLikeCount.setVisibility(View.VISIBLE);
                        myViewHolder.tvLikeCount.setText(feed.getFeedDetails().getLike_count() + " " + App.getContext().getResources().getString(R.string.peltavio));

                    } else {


                        myViewHolder.tvLikeCount.setVisibility(View.VISIBLE);
                        myViewHolder.tvLikeCount.setText(feed.getFeedDetails().getLike_count() + " " + App.getContext().getResources().getString(R.string.vawsums));

                    }
                }
            }
        });

    }

    /**
     * Turns a whitespace-separated day, month and time string into the day with a suffix, the
     * month, the word at, hours:minutes, and the last two characters of the third time part. Day
     * 21 becomes 21st, 11 becomes 11th, 22 becomes 22nd and 13 becomes 13th. If there are fewer
     * than three tokens or fewer than three time parts, the exception path returns the input
     * unchanged.
     */
    private String getDateInCorrectFormat(String date) {
        String dateStr = null;
        try {
            String[] dateAndTime = date.split("\\s+");


            if (dateAndTime[0].endsWith("1") && !dateAndTime[0].endsWith("11"))
                dateAndTime[0] = dateAndTime[0] + "st";
            else if (dateAndTime[0].endsWith("2") && !dateAndTime[0].endsWith("12"))
                dateAndTime[0] = dateAndTime[0] + "nd";
            else if (dateAndTime[0].endsWith("3") && !dateAndTime[0].endsWith("13"))
                dateAndTime[0] = dateAndTime[0] + "rd";
            else
                dateAndTime[0] = dateAndTime[0] + "th";

            String[] time = dateAndTime[2].split(":");
            // substring with max(length - 2, 0) keeps the last two characters, or the whole part
            // if it is shorter, so the time token 09:45:30PM yields 09:45PM.
            dateStr = dateAndTime[0] + " " + dateAndTime[1] + " at " + time[0] + ":" + time[1] + time[2].substring(Math.max(time[2].length() - 2, 0));
            return dateStr;

        } catch (Exception e) {
            e.printStackTrace();
            dateStr = date;
        }
        return dateStr;
    }


    /**
     * Each privilege check returns at the first entry with its feature id, ignoring later
     * duplicates, and returns false when no entry matches. This one needs feature 13 with add
     * rights set to Y, in either letter case.
     */
    private boolean canCreateDiaryEntry() {
        for (int i = 0; i < userPrivileges.size(); i++) {
            UserPrivileges userPrivilege = userPrivileges.get(i);
            if (userPrivilege.getFeatures().getFeatureId() == 13) {
                return userPrivilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Needs feature 14 with view rights set to Y, in either letter case.
     */
    private boolean canCommentOnPost() {
        for (int i = 0; i < userPrivileges.size(); i++) {
            UserPrivileges userPrivilege = userPrivileges.get(i);
            if (userPrivilege.getFeatures().getFeatureId() == 14) {
                return userPrivilege.getFeatures().isView().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Needs feature 15 with add rights set to Y, in either letter case.
     */
    private boolean canLikeFeed() {
        for (int i = 0; i < userPrivileges.size(); i++) {
            UserPrivileges userPrivilege = userPrivileges.get(i);
            if (userPrivilege.getFeatures().getFeatureId() == 15) {
                return userPrivilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Despite the name, the input must be 12-hour time with seconds and an AM/PM marker, such as
     * 9:05:00 PM, which becomes 09:05 PM. Both formats use the default locale, so the marker must
     * match the device's language, and unparseable input gives an empty string.
     */
    private String formatTimeFrom24HourTo12Hour(String eventTimeInput) {
        String eventTime = "";
        SimpleDateFormat fmt24 = new SimpleDateFormat("h:mm:ss a");
        SimpleDateFormat fmt12 = new SimpleDateFormat("hh:mm a");

        try {
            Date date = fmt24.parse(eventTimeInput);
            eventTime = fmt12.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return eventTime;
    }
}
