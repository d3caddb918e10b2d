/*
 * Opens the content a notification points to, based on a JSON reply for NotificationActivity. When
 * result is "1", onError branches on status: "video" starts a YouTube or generic player, "post"
 * opens the post detail, and "postlist" or "quizexammock" pass type, menu and category to
 * CategorySActivity. Paid content is gated the same way in the video and post branches: an unpaid
 * session or an expired subscription is refused with a toast. The progress dialog passed in is
 * dismissed at the end of every path.
 */
package app.callbacks;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import math.tricks.shortcuts.activity.CategorySActivity;
import math.tricks.shortcuts.activity.NotificationActivity;
import math.tricks.shortcuts.activity.PostDetailActivity;
import math.tricks.shortcuts.activity.VideoPlayerActivity;
import math.tricks.shortcuts.activity.YoutubePlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.ResponseListener;

public class NotificationResponseHandler implements ResponseListener {

    public final NotificationActivity activity;
    /**
     * The dialog is supplied by the caller rather than taken from the activity, and it is the one
     * this handler closes.
     */
    public final ProgressDialog dialog;

    public NotificationResponseHandler(NotificationActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String message) {
        // onSuccess only gets a message: it closes the dialog and shows that message through
        // showError.
        this.dialog.dismiss();
        NotificationActivity.showError(this.activity, message);
    }

    @Override
    public void onError(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            // Any result other than "1" shows the generic error. A missing result key throws, and
            // only the stack trace is printed.
            if (jsonObject.getString("result").equals("1")) {

                if (jsonObject.getString("status").equals("video")) {

                    // A type of "0" or "free", in any case, skips the session and subscription
                    // checks.
                    if (jsonObject.getString("type").equalsIgnoreCase("0") || jsonObject.getString("type").equalsIgnoreCase("free")) {
                        Intent intent;
                        // The link is matched on the substring "you". A youtube.com or youtu.be
                        // address goes to the YouTube player, and any link without those letters
                        // goes to the generic player.
                        if (jsonObject.getString("video_link").contains("you")) {
                            intent = new Intent(this.activity.context, YoutubePlayerActivity.class);
                        } else {
                            intent = new Intent(this.activity.context, VideoPlayerActivity.class);
                        }
                        intent.putExtra("video_link", jsonObject.getString("video_link"));
                        // finish comes before startActivity, so Back from the player does not
                        // return to this screen.
                        this.activity.finish();
                        this.activity.context.startActivity(intent);
                    } else {
                        // A session type of "0" means an unpaid user: the toast is shown and the
                        // activity stays open.
                        if (this.activity.session.getUserDetails().get("type").equals("0")) {
                            Toast.makeText(this.activity.context, "You are not paid user.", Toast.LENGTH_LONG).show();
                        } else {
                            // This check is only reached for paid users, and an expired
                            // subscription blocks them just like an unpaid account.
                            if (NotificationActivity.isSubscriptionExpired(this.activity)) {
                                Toast.makeText(this.activity.context, "Your subscription validity is expired.", Toast.LENGTH_LONG).show();
                            } else {
                                Intent intent;
                                if (jsonObject.getString("video_link").contains("you")) {
                                    intent = new Intent(this.activity.context, YoutubePlayerActivity.class);
                                } else {
                                    intent = new Intent(this.activity.context, VideoPlayerActivity.class);
                                }
                                intent.putExtra("video_link", jsonObject.getString("video_link"));
                                this.activity.finish();
                                this.activity.context.startActivity(intent);
                            }
                        }
                    }

                } else if (jsonObject.getString("status").equals("post")) {

                    if(jsonObject.getString("type").equalsIgnoreCase("0") || jsonObject.getString("type").equalsIgnoreCase("free")) {
                        // The post object is read only inside the branch that opens it, so a
                        // blocked user never reaches a missing-post exception.
                        JSONObject object = jsonObject.getJSONObject("post");
                        Intent intent = new Intent(this.activity.context, PostDetailActivity.class);
                        intent.putExtra("title", object.getString("post_title"));
                        // The three description parts are passed as separate extras, description1
                        // to description3.
                        intent.putExtra("description1", object.getString("post_description"));
                        intent.putExtra("description2", object.getString("post_description_2"));
                        intent.putExtra("description3", object.getString("post_description_3"));
                        intent.putExtra("pdf", object.getString("pdf"));
                        intent.putExtra("url", object.getString("post_url"));
                        this.activity.finish();
                        this.activity.context.startActivity(intent);
                    } else {
                        if(this.activity.session.getUserDetails().get("type").equals("0")) {
                            Toast.makeText(this.activity.context, "You are not paid user.", Toast.LENGTH_LONG).show();
                        } else {
                            if(NotificationActivity.isSubscriptionExpired(this.activity)) {
                                Toast.makeText(this.activity.context, "Your subscription validity is expired.", Toast.LENGTH_LONG).show();
                            } else {
                                JSONObject object = jsonObject.getJSONObject("post");
                                Intent intent = new Intent(this.activity.context, PostDetailActivity.class);
                                intent.putExtra("title", object.getString("post_title"));
                                intent.putExtra("description1", object.getString("post_description"));
                                intent.putExtra("description2", object.getString("post_description_2"));
                                intent.putExtra("description3", object.getString("post_description_3"));
                                intent.putExtra("pdf", object.getString("pdf"));
                                intent.putExtra("url", object.getString("post_url"));
                                this.activity.finish();
                                this.activity.context.startActivity(intent);
                            }
                        }
                    }

                } else if (jsonObject.getString("status").equals("postlist")) {

                    // There is no paid check here. CategorySActivity applies its own free or paid
                    // rules once it reaches leaf content.
                    Intent intent = new Intent(this.activity.context, CategorySActivity.class);
                    intent.putExtra("type", jsonObject.getString("type"));
                    intent.putExtra("menu", jsonObject.getString("menu"));
                    intent.putExtra("category_id", jsonObject.getString("category_id"));
                    intent.putExtra("category_name", jsonObject.getString("category_name"));
                    this.activity.finish();
                    this.activity.context.startActivity(intent);

                } else if (jsonObject.getString("status").equals("quizexammock")) {

                    // This is identical to the postlist branch. The menu value carried in the
                    // reply decides which screen CategorySActivity finally opens.
                    Intent intent = new Intent(this.activity.context, CategorySActivity.class);
                    intent.putExtra("type", jsonObject.getString("type"));
                    intent.putExtra("menu", jsonObject.getString("menu"));
                    intent.putExtra("category_id", jsonObject.getString("category_id"));
                    intent.putExtra("category_name", jsonObject.getString("category_name"));
                    this.activity.finish();
                    this.activity.context.startActivity(intent);

                }
            } else {
                NotificationActivity.showError(this.activity, "Something went wrong.");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs after the catch too, so a malformed reply or an unknown status only dismisses
        // the dialog and leaves the screen open.
        this.dialog.dismiss();
    }
}
