/*
 * Loads the video list for VideoListActivity. onError parses the "videos" array from the JSON body
 * into Link models (id, title, link) that replace the activity's list, and attaches the adapter
 * only when at least one video came back. onSuccess shows the response in the error view. Both
 * dismiss the progress dialog.
 */
package app.callbacks;

import android.view.View;

import app.data.ResponseListener;
import app.model.Link;

import math.tricks.shortcuts.activity.VideoListActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// This class is used for video requests
public class VideoListListener implements ResponseListener {

    private final VideoListActivity activity;

    // Constructor
    public VideoListListener(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String response) {
        JSONArray jsonArray;
        try {
            JSONObject jsonObject = new JSONObject(response);
            jsonArray = jsonObject.getJSONArray("videos");

            // Clear videos data
            activity.videos.clear();

            // Fill list data
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);

                Link videoModel = new Link(
                        jsonObject.getString("id"),
                        jsonObject.getString("title"),
                        jsonObject.getString("link")
                );
                activity.videos.add(videoModel);
            }

            // With an empty array no adapter is attached here.
            if (activity.videos.size() > 0) {
                activity.videoAdapter.videos = activity.videos;
                activity.videoList.setAdapter(activity.videoAdapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        activity.progressDialog.dismiss();
    }

    @Override
    public void onSuccess(String response) {

        activity.progressDialog.dismiss();

        activity.errorView.setVisibility(View.VISIBLE);
        activity.errorView.setText(response);
    }
}
