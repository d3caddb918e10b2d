/*
 * Lists leaderboard rows with rank, name, photo, elapsed time and points, with backgrounds striped
 * by position. Elapsed time is worked out on each bind from the entry's start and end strings. It
 * is formatted as minutes and seconds, with an hours part added once it reaches sixty minutes. The
 * owner fills the public entries list directly.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import app.model.LeaderboardEntry;
import math.tricks.shortcuts.R;
import common.util.RequestParams;

public class LeaderboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder > {

    public LayoutInflater inflater;
    public ArrayList<LeaderboardEntry> entries = new ArrayList<>();
    public Context context;

    public class LeaderboardViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView rankView, nameView, timeView, pointsView;
        public SimpleDraweeView photoView;
        public LinearLayout userDataLayout;

        public LeaderboardViewHolder(View v) {
            super(v);
            rankView = (AppCompatTextView) v.findViewById(R.id.txtRank);
            nameView = (AppCompatTextView) v.findViewById(R.id.txtName);
            photoView = (SimpleDraweeView) v.findViewById(R.id.imgPhoto);
            timeView = (AppCompatTextView) v.findViewById(R.id.txtTime);
            pointsView = (AppCompatTextView) v.findViewById(R.id.txtPoint);
            userDataLayout = (LinearLayout) v.findViewById(R.id.llUserData);
        }
    }

    public LeaderboardAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int
            viewType) {
        View v = inflater.inflate(R.layout.custom_leaderboard, parent, false);
        return new LeaderboardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final LeaderboardViewHolder viewHolder = (LeaderboardViewHolder) holder;
        LeaderboardEntry entry = entries.get(position);

        // Even positions are white and odd ones grey. The colour is set on every bind, so a row
        // never carries over another position's stripe.
        if (position % 2 == 0)
            viewHolder.userDataLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        else
            viewHolder.userDataLayout.setBackgroundColor(context.getResources().getColor(R.color.grey));

        viewHolder.rankView.setText(entry.rank);
        viewHolder.nameView.setText(entry.name);
        // An empty photo path falls back to the local user icon instead of requesting an image
        // from the base address.
        if (!entry.photo.equals("")) {
            viewHolder.photoView.setImageURI(Uri.parse(RequestParams.builder("http://quiz-host.example/").append(entry.photo).toString()));
        } else {
            viewHolder.photoView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_user));
        }

        // elapsed seconds shown as h:mm:ss, or m:ss below one hour
        int time = Integer.parseInt(entry.endTime) - Integer.parseInt(entry.startTime);
        // Both times are parsed as whole seconds, so a non-numeric value throws
        // NumberFormatException. Example: start 100 and end 3825 give 3725 seconds, which is sec 5
        // and min 62, then hr 1 and min 2, shown as 1:02:05. An elapsed time of 125 gives 2:05.
        int sec = time % 60;
        time /= 60;

        int min = time;
        String sMin = String.valueOf(min);
        String sSec;
        // Minutes get a zero-padding branch only when an hours part exists. Below one hour they
        // print as the plain number.
        if (min >= 60) {
            int hr = min / 60;
            min = min % 60;
            String sMinR = (min < 10) ? RequestParams.concat("0", min) : (min + "");
            sMin = hr + ":" + sMinR;
        }
        if (sec < 10) {
            sSec = "0" + sec;
        } else {
            sSec = sec + "";
        }
        viewHolder.timeView.setText(sMin + ":" + sSec);
        viewHolder.pointsView.setText(entry.points);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Returning the position gives every row its own view type, so a holder bound at one position
     * is never recycled for another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
