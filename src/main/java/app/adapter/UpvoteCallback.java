/*
 * Applies the server's answer to an upvote toggle to one discussion row. The answer arrives
 * through onError: "1" raises the pre-tap count by one and highlights the icon, "-1" lowers it and
 * restores the plain icon, and "0" only logs. Each change goes to both the row's views and the
 * DiscussItem at the stored position, which keeps the next bind consistent, and the adapter's
 * progressDialog is dismissed in every case.
 */
package app.adapter;

import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import math.tricks.shortcuts.R;

import app.data.ResponseListener;

public class UpvoteCallback implements ResponseListener {
    public final AppCompatTextView countView;
    public final DiscussAdapter adapter;
    public final AppCompatImageView iconView;
    /**
     * The count as it was when tapped; for example, "5" becomes "6" on "1" and "4" on "-1".
     */
    public final String count;
    public final int position;


    @Override
    public void onSuccess(String message) {
        // A message on this path is only logged, and no view changes.
        Log.e("errorUpvotes", message);
        adapter.progressDialog.dismiss();
    }

    @Override
    public void onError(String errorMessage) {
        int labelCount;
        if (errorMessage.equals("1")) {
            labelCount = Integer.parseInt(count) + 1;
            countView.setText(String.valueOf(labelCount));
            iconView.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.ic_upvote_me));
            countView.setTextColor(adapter.context.getResources().getColor(R.color.blue));
            adapter.discussions.get(position).upvoteCount = String.valueOf(labelCount);
            adapter.discussions.get(position).userUpvote = "1";
        } else if (errorMessage.equals("-1")) {
            labelCount = Integer.parseInt(count) - 1;
            countView.setText(String.valueOf(labelCount));
            iconView.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.ic_upvote));
            countView.setTextColor(adapter.context.getResources().getColor(R.color.dark_grey));
            adapter.discussions.get(position).upvoteCount = String.valueOf(labelCount);
            // The string "null" is what DiscussAdapter reads as not upvoted.
            adapter.discussions.get(position).userUpvote = "null";
        } else if (errorMessage.equals("0")) {
            Log.e("errorUpvotes", "Error come. Please try again.");
        }
        adapter.progressDialog.dismiss();
    }

    public UpvoteCallback(DiscussAdapter adapter, String count, AppCompatTextView countView, AppCompatImageView iconView, int position) {
        this.adapter = adapter;
        this.count = count;
        this.countView = countView;
        this.iconView = iconView;
        this.position = position;
    }
}
