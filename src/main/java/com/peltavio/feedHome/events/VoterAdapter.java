/*
 * Feeds a RecyclerView from a list of Voter objects. onCreateViewHolder inflates an item_voter
 * row, the ViewHolder looks up its two text views once, and onBindViewHolder fills in the name.
 * The score is shown only when the adapter was built with showScore true and that voter has a
 * total score.
 */
package com.peltavio.feedHome.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.feedHome.models.Voter;

import java.util.List;

/** Who replied to a feed: one name a row, and the score too when showScore is set. */
public class VoterAdapter extends RecyclerView.Adapter<VoterAdapter.ViewHolder> {

    private final Context context;
    private final List<Voter> voterList;
    private final boolean showScore;

    public VoterAdapter(Context context, List<Voter> voterList, boolean showScore) {
        this.context = context;
        this.voterList = voterList;
        this.showScore = showScore;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_voter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Voter voter = voterList.get(position);
        holder.tvVoterName.setText(voter.getName());
        // The else branch matters because rows are recycled: without it, a row reused for a voter
        // with no score could still show an earlier voter's score. GONE also removes the view's
        // space.
        if (showScore && voter.getTotalScore() != null) {
            holder.tvVoterScore.setVisibility(View.VISIBLE);
            holder.tvVoterScore.setText(voter.getTotalScore());
        } else {
            holder.tvVoterScore.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return voterList == null ? 0 : voterList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvVoterName;
        final TextView tvVoterScore;

        ViewHolder(View itemView) {
            super(itemView);
            tvVoterName = itemView.findViewById(R.id.tvVoterName);
            tvVoterScore = itemView.findViewById(R.id.tvVoterScore);
        }
    }
}
