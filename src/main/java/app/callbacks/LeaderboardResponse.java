/*
 * Turns the JSON leaderboard array into LeaderboardEntry rows and appends them to
 * activity.entries. For the row whose userid equals the activity's user id, it fills the header
 * views with rank, name, avatar, time spent and score. After the loop, a new adapter is given the
 * entries list and set on the RecyclerView.
 */
package app.callbacks;

import android.net.Uri;

import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.LeaderboardActivity;

import app.adapter.LeaderboardAdapter;
import app.data.ResponseListener;
import app.model.LeaderboardEntry;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaderboardResponse implements ResponseListener {

    public final LeaderboardActivity activity;

    public LeaderboardResponse(LeaderboardActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSuccess(String result) {
        // Shows the given text in a snackbar and does not parse it.
        activity.progressDialog.dismiss();
        activity.helper.showSnackbar(activity.rootLayout, result);
    }

    @Override
    public void onError(String result) {
        try {
            JSONObject response_data = new JSONObject(result);
            // A reply without a leaderboard array throws here, so no adapter is set and the list
            // stays unchanged.
            JSONArray leaderboardArray = response_data.getJSONArray("leaderboard");
            for (int i = 0; i < leaderboardArray.length(); i++) {
                JSONObject leaderboard_item = leaderboardArray.getJSONObject(i);
                LeaderboardEntry entry;
                entry = new LeaderboardEntry(
                        leaderboard_item.getString("name"),
                        leaderboard_item.getString("user_avatar"),
                        leaderboard_item.getString("rank"),
                        leaderboard_item.getString("total_time"),
                        leaderboard_item.getString("remain_time"),
                        leaderboard_item.getString("total_correct_ques")
                );
                // Appends to the activity's existing list; this method does not clear it first.
                activity.entries.add(entry);
                // Fill in the current user's own row
                if (leaderboard_item.getString("userid").equals(activity.userId)) {
                    activity.rankView.setText(leaderboard_item.getString("rank"));
                    activity.nameView.setText(leaderboard_item.getString("name"));
                    // An empty avatar falls back to the bundled user icon; any other value is
                    // appended to the server base URL as a path.
                    if (!leaderboard_item.getString("user_avatar").equals(""))
                        activity.photoView.setImageURI(Uri.parse("http://quiz-server.example/" + leaderboard_item.getString("user_avatar")));
                    else
                        activity.photoView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_user));
                    // Time spent is total minus remaining; for example, total "600" and remain
                    // "150" pass 450 to formatTime. A non-numeric value throws
                    // NumberFormatException, which the catch below handles, so the loop stops and
                    // no adapter is set.
                    int totalTime = Integer.parseInt(leaderboard_item.getString("total_time"));
                    int remainTime = Integer.parseInt(leaderboard_item.getString("remain_time"));
                    int spendTime = totalTime - remainTime;
                    activity.timeView.setText(activity.formatTime(spendTime));
                    activity.pointView.setText(leaderboard_item.getString("total_correct_ques"));
                }
            }
            LeaderboardAdapter adapter = new LeaderboardAdapter(activity.context);
            // The adapter gets the same list object the activity holds, not a copy of it.
            adapter.entries = activity.entries;
            activity.recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after both a successful build and a caught exception.
        activity.progressDialog.dismiss();
    }
}
