/*
 * The local database supplies the first list, and getFeedListDataFromServer then asks the server
 * for the newest page, for older pages as the user reaches the bottom, or for one feed to reload
 * in place. Every accepted server answer is written to the database before the list changes.
 * isLoading and isLastPage gate the scroll listener, so it starts no page while one loads and none
 * after a short page. The FeedAdapter card callbacks delete, favourite, share, open profiles and
 * list likers; delete and favourite also update the database and the adapter.
 */
package com.peltavio.feedHome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peltavio.R;
import com.peltavio.feedHome.filter.Option;
import com.peltavio.feedHome.models.FeedLikeRequest;
import com.peltavio.feedHome.models.FeedLikesResponse;
import com.peltavio.feedPost.models.response.FeedDefaultResponse;
import com.peltavio.profile.UserNewProfile;
import com.peltavio.profile.model.Profile;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The feed tab: shows the feeds kept in the local database (row 0 is the create-post header),
 * then the server's, page by page; a FILTER_MAP bundle narrows the list.
 */
public class FeedHomeScreenFragment extends Fragment implements FeedAdapter.FeedActionsListener, FeedAdapter.FavouriteMakerOrBreaker {
    /**
     * Sent as limit; a page with fewer rows marks the end, e.g. 20 rows returned means more may
     * follow and 13 means the last page.
     */
    private static final int PAGE_SIZE = 20;
    private RecyclerView rvFeeds;
    private FeedAdapter feedAdapter;
    /**
     * Row 0 is the header (null when built from a filtered answer), so real feeds start at index
     * 1; the adapter holds this list, so it must be handed the list again whenever the field is
     * replaced.
     */
    private List<FeedListResponse.FeedArrayList> feedList;
    /**
     * Maps each filter key to its options; only selected options are sent, and null means the
     * unfiltered feed.
     */
    private HashMap<String, List<Option>> filterMap;
    /**
     * isLoading is set only for page requests (feedId 0), so a single-feed reload never blocks
     * paging.
     */
    private boolean isLoading, isLastPage;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing FILTER_MAP argument leaves filterMap null, which selects the unfiltered
            // path.
            filterMap = (HashMap<String, List<Option>>) getArguments().getSerializable("FILTER_MAP");
        }
        // The home screen's first load also fills the master data the other screens read.
        ApiOptimizationManager.getInstance(requireContext()).initializeAllData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feed_home_fragment, container, false);
        rvFeeds = view.findViewById(R.id.rvFeeds);
        rvFeeds.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The cached list is shown at once, before any server answer arrives.
        feedList = AppUtils.databaseHandler.fetchFeedListFromDb(SP.USER_ID(), SP.ACADEMIC_YEAR_ID(), 0);
        feedAdapter = new FeedAdapter(feedList, getActivity(), getActivity(), this, this, this);
        rvFeeds.setAdapter(feedAdapter);
        rvFeeds.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires only on a downward scroll once the list cannot scroll further; size() > 1
                // makes sure a feed sits past the header to take the last id from.
                if (dy > 0 && !isLoading && !isLastPage && feedList.size() > 1 && !recyclerView.canScrollVertically(1)) {
                    getFeedListDataFromServer(Long.parseLong(feedList.get(feedList.size() - 1).getFeedDetails().getId()), 0L);
                }
            }
        });
        getFeedListDataFromServer(0L, 0L);
        return view;
    }

    /**
     * lastFeedId 0 loads the newest page, otherwise the page older than that feed; a feedId other
     * than 0 reloads that one feed in place. May be called from any thread.
     */
    public void getFeedListDataFromServer(final long lastFeedId, final long feedId) {
        JsonObject request = new JsonObject();
        request.addProperty("userId", SP.USER_ID());
        request.addProperty("schoolId", SP.SCHOOL_ID());
        request.addProperty("userTypeId", SP.USER_TYPE_ID());
        request.addProperty("academicYearId", SP.ACADEMIC_YEAR_ID());
        request.addProperty("lastFeedId", lastFeedId);
        request.addProperty("feedId", feedId);
        request.addProperty("limit", PAGE_SIZE);
        if (filterMap != null) {
            // Each key becomes a lower-cased request field holding the names of its selected
            // options, e.g. key "Tags" with "Sports" and "Art" selected adds "tags": ["Sports",
            // "Art"]; keys with nothing selected, or a null option list, add nothing.
            for (Map.Entry<String, List<Option>> entry : filterMap.entrySet()) {
                JsonArray names = new JsonArray();
                if (entry.getValue() != null) {
                    for (Option option : entry.getValue()) {
                        if (option.isSelected()) {
                            names.add(option.getName());
                        }
                    }
                }
                if (names.size() > 0) {
                    request.add(entry.getKey().toLowerCase(), names);
                }
            }
        }
        if (feedId == 0) {
            isLoading = true;
        }
        PeltavioRestClient.getInstance().getApiService().fetchFeedList(request).enqueue(new Callback<FeedListResponse>() {
            @Override
            public void onResponse(Call<FeedListResponse> call, Response<FeedListResponse> response) {
                // Cleared before any early return, so a failed or rejected answer does not block
                // later pages.
                if (feedId == 0) {
                    isLoading = false;
                }
                // A null getView() means the fragment's view is gone, so the list and adapter are
                // left alone.
                if (getView() == null || !response.isSuccessful() || response.body() == null || !response.body().isOk()
                        || response.body().getResponseObject() == null) {
                    return;
                }
                List<FeedListResponse.FeedArrayList> feeds = response.body().getResponseObject();
                AppUtils.databaseHandler.addFeed(SP.USER_ID(), SP.ACADEMIC_YEAR_ID(), feeds);
                if (feedId != 0) {
                    // Starts at 1 to skip the header; the first returned feed replaces every row
                    // whose id matches, and an empty answer changes nothing.
                    for (int i = 1; i < feedList.size() && !feeds.isEmpty(); i++) {
                        if (feedList.get(i).getFeedDetails().getId().equals(String.valueOf(feedId))) {
                            feedList.set(i, feeds.get(0));
                            feedAdapter.refreshItem(feedList, i);
                        }
                    }
                    // A single-feed reload leaves isLastPage and the rest of the list as they
                    // were.
                    return;
                }
                if (lastFeedId != 0) {
                    feedList.addAll(feeds);
                } else if (filterMap == null) {
                    // Unfiltered newest page: the list is reread from the database just written
                    // to, rather than taken from the answer.
                    feedList = AppUtils.databaseHandler.fetchFeedListFromDb(SP.USER_ID(), SP.ACADEMIC_YEAR_ID(), 0);
                } else {
                    // Filtered newest page: a fresh list of a null header and only the server
                    // rows, so cached feeds outside the filter drop out of view.
                    feedList = new ArrayList<>();
                    feedList.add(null);
                    feedList.addAll(feeds);
                }
                isLastPage = feeds.size() < PAGE_SIZE;
                feedAdapter.refreshAdapter(feedList);
            }

            @Override
            public void onFailure(Call<FeedListResponse> call, Throwable t) {
                if (feedId == 0) {
                    isLoading = false;
                }
            }
        });
    }

    /**
     * Does nothing until onCreateView has set rvFeeds.
     */
    public void scrollToTopFeed() {
        if (rvFeeds != null) {
            rvFeeds.smoothScrollToPosition(0);
        }
    }

    @SuppressWarnings("unchecked")
    public void updateWithData(Bundle bundle) {
        // A bundle without FILTER_MAP clears the filter, so the reload takes the unfiltered
        // database path.
        filterMap = (HashMap<String, List<Option>>) bundle.getSerializable("FILTER_MAP");
        getFeedListDataFromServer(0L, 0L);
        scrollToTopFeed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EventDetailActivity hands back the feed it showed, so that one card is reloaded.
        if (requestCode == 150 && resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("singleFeedId") != null) {
            getFeedListDataFromServer(0L, Long.parseLong(data.getStringExtra("singleFeedId")));
        }
    }

    @Override
    public void onFeedLongClick(View menuItem, FeedListResponse.FeedArrayList feed) {
        // Only the author, or a user the school lets edit other teachers' posts, may delete a post.
        if (!feed.getUserDetails().getId().equals(String.valueOf(SP.USER_ID()))
                && !AppUtils.sharedpreferences.getBoolean("canEditOtherTeachersPost", false)) {
            return;
        }
        // The menu holds only Delete, so a click deletes at once with no confirmation step.
        PopupMenu popupMenu = new PopupMenu(requireContext(), menuItem);
        popupMenu.getMenu().add(R.string.delete);
        popupMenu.setOnMenuItemClickListener(item -> {
            onFeedDeleteClicked(feed);
            return true;
        });
        popupMenu.show();
    }

    @Override
    public void onLikeCountClicked(String getFeedId) {
        PeltavioRestClient.getInstance().getApiService().fetchFeedLikes(feedRequest(getFeedId)).enqueue(new Callback<FeedLikesResponse>() {
            @Override
            public void onResponse(Call<FeedLikesResponse> call, Response<FeedLikesResponse> response) {
                // A gone activity or a rejected answer shows nothing, and network failures are
                // ignored as well.
                if (getActivity() == null || response.body() == null || !response.body().isOk()) {
                    return;
                }
                List<String> names = new ArrayList<>();
                for (FeedListResponse.UserDetails user : response.body().getResponseObject()) {
                    names.add(user.getName());
                }
                // Names appear in server order; the null listener means tapping a name triggers no
                // action.
                new AlertDialog.Builder(getActivity()).setTitle(R.string.vawsums).setItems(names.toArray(new String[0]), null).show();
            }

            @Override
            public void onFailure(Call<FeedLikesResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Shared request body for likes, delete and favourite: the session ids plus the feed id parsed
     * from its string form, which throws NumberFormatException when it is not a number.
     */
    private FeedLikeRequest feedRequest(String feedId) {
        return new FeedLikeRequest(SP.USER_ID(), SP.SCHOOL_ID(), SP.USER_TYPE_ID(), SP.ACADEMIC_YEAR_ID(), Long.parseLong(feedId));
    }

    @Override
    public void onProfileClicked(FeedListResponse.FeedArrayList feed) {
        // The profile comes from the local database by the author's id, not from the server.
        Profile profile = AppUtils.databaseHandler.getSingleSearchUser(feed.getUserDetails().getId(), "");
        Intent intent = new Intent(getActivity(), UserNewProfile.class);
        intent.putExtra("userDetails", profile);
        startActivity(intent);
    }

    @Override
    public void onFeedDeleteClicked(FeedListResponse.FeedArrayList feed) {
        PeltavioRestClient.getInstance().getApiService().deleteFeed(feedRequest(feed.getFeedDetails().getId())).enqueue(new Callback<FeedDefaultResponse>() {
            @Override
            public void onResponse(Call<FeedDefaultResponse> call, Response<FeedDefaultResponse> response) {
                if (getView() == null) {
                    return;
                }
                // A failed delete changes nothing locally; only a confirmed one removes the feed.
                if (response.body() == null || !response.body().isOk()) {
                    Toast.makeText(getActivity(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Removed from the database first, so a later reread of the cached list does not
                // bring it back.
                AppUtils.databaseHandler.deleteFeed(Long.parseLong(feed.getFeedDetails().getId()));
                feedList.remove(feed);
                feedAdapter.refreshAdapter(feedList);
            }

            @Override
            public void onFailure(Call<FeedDefaultResponse> call, Throwable t) {
                if (getView() != null) {
                    Toast.makeText(getActivity(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onFeedShareClicked(FeedListResponse.FeedArrayList feed) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // Only the feed message is shared, as plain text.
        share.putExtra(Intent.EXTRA_TEXT, feed.getFeedDetails().getFeed_message());
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }

    @Override
    public void onFeedFavouriteClicked(FeedListResponse.FeedArrayList feed) {
        // Toggled and saved locally before the server call, so the card updates at once; the
        // server's answer is not read, so the local state stays toggled whatever the call returns.
        feed.getFeedDetails().setIs_fav(!feed.getFeedDetails().is_fav());
        AppUtils.databaseHandler.addFeed(SP.USER_ID(), SP.ACADEMIC_YEAR_ID(), Collections.singletonList(feed));
        feedAdapter.refreshItem(feedList, feedList.indexOf(feed));
        PeltavioRestClient.getInstance().getApiService().feedFavourite(feedRequest(feed.getFeedDetails().getId())).enqueue(new Callback<RegisterUserDeviceResponse>() {
            @Override
            public void onResponse(Call<RegisterUserDeviceResponse> call, Response<RegisterUserDeviceResponse> response) {
            }

            @Override
            public void onFailure(Call<RegisterUserDeviceResponse> call, Throwable t) {
            }
        });
    }
}
