/*
 * Shows the user's notifications in a RecyclerView and routes a tap on one to the matching screen.
 * Each NotificationItem's type code decides both how onBindViewHolder titles its row and what the
 * row's click handler does: play a video, open a post, show a category list, open an external
 * link, or load a discussion thread. Paid content passes one gate every time: the session's user
 * type is checked first, then isSubscriptionExpired. The network lookups, fetchPost and the
 * discussion request answered by DiscussCallback, share the adapter's single progressDialog, which
 * is shown before each request and dismissed in its callback.
 */
package app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.data.ApiRequester;
import app.data.ResponseListener;
import app.data.SessionManager;
import app.model.NotificationItem;
import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.CategorySActivity;
import math.tricks.shortcuts.activity.PostDetailActivity;
import math.tricks.shortcuts.activity.VideoPlayerActivity;
import math.tricks.shortcuts.activity.YoutubePlayerActivity;
import common.dialog.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    /**
     * Public and not filled within this class; binding and click handling both read it by adapter
     * position.
     */
    public ArrayList<NotificationItem> notifications = new ArrayList<>();
    public SessionManager session;
    /**
     * One dialog per adapter, shared by fetchPost and DiscussCallback, so overlapping requests
     * show and dismiss the same instance.
     */
    public ProgressDialog progressDialog;

    public NotificationAdapter(Context mContext) {
        context = mContext;
        inflater = LayoutInflater.from(context);
        session = new SessionManager(context);
        progressDialog = DialogUtil.createProgressDialog(context);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.custom_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        NotificationItem item = notifications.get(position);
        holder.dateView.setText(item.date);
        String type = item.type;
        // Types "5" and "7" show the item's own title and message. The early return keeps the
        // type-specific title below from overwriting it.
        if (type.equals("5") || type.equals("7")) {
            holder.messageView.setText(item.message);
            holder.messageView.setVisibility(View.VISIBLE);
            holder.titleView.setText(item.title);
            return;
        }
        // Holders are recycled, so hiding the message here stops a row reused from a type "5" or
        // "7" item from keeping its message visible.
        holder.messageView.setVisibility(View.GONE);
        if (type.equalsIgnoreCase("1")) {
            holder.titleView.setText("New Video - " + item.videoTitle);
        } else if (type.equalsIgnoreCase("2")) {
            holder.titleView.setText("New Post - " + item.postTitle);
        } else if (type.equalsIgnoreCase("3")) {
            holder.titleView.setText("New Quiz - " + item.name);
        } else if (type.equalsIgnoreCase("4")) {
            holder.titleView.setText("New Exam - " + item.name);
        } else if (type.equalsIgnoreCase("6")) {
            holder.titleView.setText("New Mock Test - " + item.name);
        }
    }

    /**
     * Free content (access type "0" or "free") is fetched at once. Otherwise a session user type
     * of "0" is refused first, then an expired or unreadable subscription, and only then is the
     * post fetched. Example: access type "1", user type "1" and an end date in the past give the
     * expiry toast and send no request.
     */
    public static void openPostIfAllowed(NotificationAdapter adapter, String type, String postId) {
        if (type.equalsIgnoreCase("0") || type.equalsIgnoreCase("free")) {
            adapter.fetchPost(postId);
            return;
        }
        if (adapter.session.getUserDetails().get("type").equals("0")) {
            Toast.makeText(adapter.context, "You are not paid user.", Toast.LENGTH_LONG).show();
            return;
        }
        if (adapter.isSubscriptionExpired()) {
            Toast.makeText(adapter.context, "Your subscription validity is expired.", Toast.LENGTH_LONG).show();
            return;
        }
        adapter.fetchPost(postId);
    }

    /**
     * Every category destination funnels through here. menu receives the type code ("3", "4" or
     * "6") of the content the category holds, and type receives the access type.
     */
    public static void openCategory(NotificationAdapter adapter, String type, String menu, String categoryId, String categoryName) {
        Intent openCategory = new Intent(adapter.context, CategorySActivity.class);
        openCategory.putExtra("type", type);
        openCategory.putExtra("menu", menu);
        openCategory.putExtra("category_id", categoryId);
        openCategory.putExtra("category_name", categoryName);
        adapter.context.startActivity(openCategory);
    }

    /**
     * Shows the dialog, then posts post_id to the single-post endpoint. As in DiscussCallback, the
     * post data arrives through onError. A response of "0" gives the unavailable toast. Any other
     * text is parsed as JSON with a "post" object, whose fields become the same PostDetailActivity
     * extras that PostAdapter sends.
     */
    public final void fetchPost(String postId) {
        progressDialog.show();
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("post_id", postId);
        new ApiRequester(context, "http://server.example/mobileapp/getSinglePost", postParams, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                Toast.makeText(context, "Something went wrong.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(String response) {
                if (response.equals("0")) {
                    Toast.makeText(context, "Post is not available.", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        JSONObject res = new JSONObject(response);
                        JSONObject post = res.getJSONObject("post");
                        Intent detailIntent = new Intent(context, PostDetailActivity.class);
                        detailIntent.putExtra("title", post.getString("post_title"));
                        detailIntent.putExtra("description1", post.getString("post_description"));
                        detailIntent.putExtra("description2", post.getString("post_description_2"));
                        detailIntent.putExtra("description3", post.getString("post_description_3"));
                        detailIntent.putExtra("pdf", post.getString("pdf"));
                        detailIntent.putExtra("url", post.getString("post_url"));
                        context.startActivity(detailIntent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                progressDialog.dismiss();
            }
        }).sendRequest();
    }

    /**
     * Parses the session's start_date and end_date as yyyy-MM-dd. Today's date is formatted and
     * re-parsed with the same pattern, which drops the time of day so the comparison is by
     * calendar day. The subscription counts as expired when today is before the start or after the
     * end. Both ends are inclusive, so a subscription ending today is still valid.
     */
    public final boolean isSubscriptionExpired() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date startDate = sdf.parse((String) session.getUserDetails().get("start_date"));
            Date currentDate = sdf.parse(sdf.format(new Date()));
            Date expiryDate = sdf.parse((String) session.getUserDetails().get("end_date"));
            return currentDate.compareTo(startDate) < 0 || currentDate.compareTo(expiryDate) > 0;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when a date fails to parse, so an unreadable date counts as expired and
        // paid content stays locked.
        return true;
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView titleView, messageView, dateView;
        public RelativeLayout container;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtTitle);
            messageView = itemView.findViewById(R.id.txtMessage);
            dateView = itemView.findViewById(R.id.txtDate);
            container = itemView.findViewById(R.id.rlNotification);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() gives the row's position at the moment of the tap, not
                    // the position it was bound at.
                    NotificationItem notification = notifications.get(getAdapterPosition());
                    String type = notification.type;
                    // subType is read only for type "5"; accessType drives every paid gate and is
                    // forwarded to category screens.
                    String linkType = notification.subType;
                    String accessType = notification.accessType;
                    // Type "1" is a video. Free videos play at once; other videos first pass the
                    // same paid-user and subscription checks as openPostIfAllowed. Any link
                    // containing "you" opens YoutubePlayerActivity, and every other link opens
                    // VideoPlayerActivity.
                    if (type.equalsIgnoreCase("1")) {
                        String link = notification.videoLink;
                        if (accessType.equalsIgnoreCase("0") || accessType.equalsIgnoreCase("free")) {
                            if (link.contains("you")) {
                                Intent videoIntent = new Intent(context, YoutubePlayerActivity.class);
                                videoIntent.putExtra("video_link", link);
                                context.startActivity(videoIntent);
                                return;
                            }
                            Intent videoIntent = new Intent(context, VideoPlayerActivity.class);
                            videoIntent.putExtra("video_link", link);
                            context.startActivity(videoIntent);
                            return;
                        }
                        if (session.getUserDetails().get("type").equals("0")) {
                            Toast.makeText(context, "You are not paid user.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (isSubscriptionExpired()) {
                            Toast.makeText(context, "Your subscription validity is expired.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (link.contains("you")) {
                            Intent videoIntent = new Intent(context, YoutubePlayerActivity.class);
                            videoIntent.putExtra("video_link", link);
                            context.startActivity(videoIntent);
                            return;
                        }
                        Intent videoIntent = new Intent(context, VideoPlayerActivity.class);
                        videoIntent.putExtra("video_link", link);
                        context.startActivity(videoIntent);
                    } else if (type.equalsIgnoreCase("2")) {
                        openPostIfAllowed(NotificationAdapter.this, accessType, notification.postId);
                    } else if (type.equalsIgnoreCase("3") || type.equalsIgnoreCase("4") || type.equalsIgnoreCase("6")) {
                        // The notification type itself is passed as menu, so the category list
                        // matches the kind of content announced.
                        openCategory(NotificationAdapter.this, accessType, type, notification.categoryId, notification.name);
                    } else if (type.equalsIgnoreCase("5")) {
                        // Type "5" dispatches on subType: "0" opens an external URL in a Custom
                        // Tab, "1" opens a post or category, and "2" to "4" open a quiz, exam or
                        // mock-test category list. Any other subtype does nothing.
                        if (linkType.equals("0")) {
                            String linkedUrl = notification.url;
                            Uri uri = Uri.parse(linkedUrl);
                            // Custom Tab with the app's toolbar colours
                            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                                    .setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary))
                                    .setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                                    .build();
                            // launchUrl starts an activity and can throw when nothing can handle
                            // the URI. The failure is only logged, so the tap has no visible
                            // effect.
                            try {
                                customTabsIntent.launchUrl(context, uri);
                            } catch (Exception e) {
                                Log.e("exception", e.toString());
                            }
                        } else if (linkType.equals("1")) {
                            String linkedPostId = notification.linkedPostId;
                            // A linked post id of "0" opens the linked category instead, with menu
                            // "2" and the fixed name "Category"; any other id goes through the
                            // paid-post gate.
                            if (linkedPostId.equals("0")) {
                                Intent openCategory = new Intent(context, CategorySActivity.class);
                                openCategory.putExtra("type", accessType);
                                openCategory.putExtra("menu", "2");
                                openCategory.putExtra("category_id", notification.linkedCategoryId);
                                openCategory.putExtra("category_name", "Category");
                                context.startActivity(openCategory);
                            } else {
                                openPostIfAllowed(NotificationAdapter.this, accessType, notification.linkedPostId);
                            }
                        } else if (linkType.equals("2")) {
                            openCategory(NotificationAdapter.this, accessType, "3", notification.quizCategoryId, "Category");
                        } else if (linkType.equals("3")) {
                            openCategory(NotificationAdapter.this, accessType, "4", notification.examCategoryId, "Category");
                        } else if (linkType.equals("4")) {
                            openCategory(NotificationAdapter.this, accessType, "6", notification.mockCategoryId, "Category");
                        }
                    } else if (type.equalsIgnoreCase("7")) {
                        String discussId = notification.discussId;
                        // Type "7" loads one discussion, sending the discussion id and the
                        // session's userid. DiscussCallback later dismisses this dialog and opens
                        // the thread.
                        progressDialog.show();
                        HashMap<String, String> postParams = new HashMap<>();
                        postParams.put("discuss_id", discussId);
                        postParams.put("userid", (String) session.getUserDetails().get("userid"));
                        new ApiRequester(context, "http://server.example/mobileapp/getSingleDiscuss", postParams, new DiscussCallback(NotificationAdapter.this)).sendRequest();
                    }
                }
            });
        }
    }
}
