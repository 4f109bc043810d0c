/*
 * Lists the signed-in user's received messages. onCreateView binds the list and the empty notice,
 * then posts the user, school, user type and academic year ids read from
 * AppUtils.sharedpreferences to the inbox call. A successful answer with isOk set goes to
 * showMessages, which fills the list with sender name and subject and makes each row open
 * InboxDetails with that message. Any other outcome shows a generic toast. Both callbacks do
 * nothing once the fragment is detached.
 */
package com.peltavio.messages;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Inbox tab: the received messages (sender and subject); a tap opens InboxDetails with the
 * message.
 */
public class InboxFragment extends Fragment {

    private ListView lvInbox;
    private TextView tvNoMessages;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inbox, container, false);
        lvInbox = view.findViewById(R.id.lvInbox);
        tvNoMessages = view.findViewById(R.id.tvNoMessages);
        // The call runs asynchronously, and its callback relies on lvInbox and tvNoMessages being
        // assigned just above.
        fetchInboxMessages();
        return view;
    }

    private void fetchInboxMessages() {
        JsonObject request = new JsonObject();
        // A missing preference falls back to an empty string, so the request is still sent, with
        // blank ids.
        request.addProperty("userId", AppUtils.sharedpreferences.getString("userId", ""));
        request.addProperty("schoolId", AppUtils.sharedpreferences.getString("schoolId", ""));
        request.addProperty("userTypeId", AppUtils.sharedpreferences.getString("userTypeId", ""));
        request.addProperty("academicYearId", AppUtils.sharedpreferences.getString("academicYearId", ""));
        PeltavioRestClient.getInstance().getApiService().fetchInboxMessages(request).enqueue(new Callback<InboxResponse>() {
            @Override
            public void onResponse(Call<InboxResponse> call, Response<InboxResponse> response) {
                // Answers can arrive after the fragment is detached, and showMessages calls
                // requireContext, which throws in that state.
                if (!isAdded()) {
                    return;
                }
                // Both the HTTP status and the body's isOk flag must pass; a 2xx answer with isOk
                // false still ends in the toast.
                if (response.isSuccessful() && response.body().isOk()) {
                    showMessages(response.body().getResponseObject());
                } else {
                    Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<InboxResponse> call, Throwable t) {
                if (isAdded()) {
                    Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showMessages(final List<InboxResponse.Response> messages) {
        // An empty list shows the notice and still installs an adapter with no rows.
        tvNoMessages.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        lvInbox.setAdapter(new ArrayAdapter<InboxResponse.Response>(requireContext(), android.R.layout.simple_list_item_2, android.R.id.text1, messages) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // super.getView inflates or reuses the two-line row and fills text1 with the
                // item's toString, which the next two lines overwrite.
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(messages.get(position).getUser().getName());
                ((TextView) row.findViewById(android.R.id.text2)).setText(messages.get(position).getMessage().getSubject());
                return row;
            }
        });
        lvInbox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), InboxDetails.class);
                // Response is Serializable, as are its Message and User, so the whole entry fits
                // in the Intent extra.
                intent.putExtra("messageDetails", messages.get(position));
                startActivity(intent);
            }
        });
    }
}
