package com.peltavio.feedHome;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public class FeedHomeScreenFragment extends Fragment implements FeedAdapter.FeedActionsListener, FeedAdapter.FavouriteMakerOrBreaker {

    public void getFeedListDataFromServer(long lastFeedId, long feedId) {
    }

    public void scrollToTopFeed() {
    }

    public void updateWithData(Bundle bundle) {
    }

    @Override
    public void onFeedLongClick(View menuItem, FeedListResponse.FeedArrayList feed) {
    }

    @Override
    public void onLikeCountClicked(String getFeedId) {
    }

    @Override
    public void onProfileClicked(FeedListResponse.FeedArrayList feed) {
    }

    @Override
    public void onFeedDeleteClicked(FeedListResponse.FeedArrayList feed) {
    }

    @Override
    public void onFeedShareClicked(FeedListResponse.FeedArrayList feed) {
    }

    @Override
    public void onFeedFavouriteClicked(FeedListResponse.FeedArrayList feed) {
    }
}
