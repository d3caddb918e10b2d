/*
 * Handles the category reply for CategorySActivity: it either lists the subcategories or, when
 * there are none, leaves for the screen chosen from the launching intent. onError parses the raw
 * JSON and reads the intent extras "menu", "type", "category_id" and "category_name" to pick the
 * target. onSuccess receives a message and shows it in place of the list. Every path dismisses the
 * activity's progress dialog, and a JSON failure shows a generic error instead.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import math.tricks.shortcuts.activity.CategorySActivity;
import math.tricks.shortcuts.activity.ExamInstructionActivity;
import math.tricks.shortcuts.activity.MockInstructionActivity;
import math.tricks.shortcuts.activity.PostActivity;
import math.tricks.shortcuts.activity.QuizInstructionActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.data.ResponseListener;
import app.model.Category2;

public class CategoryResponseHandler implements ResponseListener {

    public final CategorySActivity activity;

    public CategoryResponseHandler(CategorySActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String message) {
        this.activity.errorTextView.setText(message);
        this.activity.errorTextView.setVisibility(View.VISIBLE);
        this.activity.recyclerView.setVisibility(View.GONE);
        this.activity.progressDialog.dismiss();
    }

    @Override
    public void onError(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("category");
            // A non-empty array means the category has children to list. An empty one means it is
            // a leaf, so the user is sent straight to its content.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // Every key must be present or JSONException jumps to the catch, which hides
                    // the list and shows the generic message. Items added before the failure stay
                    // in categories.
                    Category2 category = new Category2(
                            object.getString("c_id"),
                            object.getString("category"),
                            object.getString("image"),
                            object.getString("parent"),
                            object.getString("menu"),
                            object.getString("link"),
                            null);
                    // Items are appended without clearing, so categories keeps whatever it already
                    // held.
                    this.activity.categories.add(category);
                }
                this.activity.subCategoryAdapter.items = this.activity.categories;
                this.activity.recyclerView.setAdapter(this.activity.subCategoryAdapter);
            } else {
                Intent intent;
                // menu "2" opens the post list for this category no matter what the type extra
                // says or whether the user has paid.
                if (this.activity.getIntent().getStringExtra("menu").equals("2")) {
                    intent = new Intent(this.activity.context, PostActivity.class);
                    intent.putExtra("category", this.activity.getIntent().getStringExtra("category_id"));
                    intent.putExtra("category_name", this.activity.getIntent().getStringExtra("category_name"));
                    intent.putExtra("type", this.activity.getIntent().getStringExtra("type"));
                    // finish is called before startActivity, so Back from the target skips this
                    // chooser screen.
                    this.activity.finish();
                    this.activity.context.startActivity(intent);
                } else {
                    // A type of "0" or "free", in any letter case, marks free content, which opens
                    // without checking the session.
                    if(this.activity.getIntent().getStringExtra("type").equalsIgnoreCase("0") || this.activity.getIntent().getStringExtra("type").equalsIgnoreCase("free")) {
                        // menu "3" opens the quiz instructions and "4" the exam instructions. Any
                        // other value falls through to the mock instructions. category_type is set
                        // to the matching "3", "4" or "5".
                        if (this.activity.getIntent().getStringExtra("menu").equals("3")) {
                            intent = new Intent(this.activity.context, QuizInstructionActivity.class);
                            intent.putExtra("category_type", "3");
                        } else if (this.activity.getIntent().getStringExtra("menu").equals("4")) {
                            intent = new Intent(this.activity.context, ExamInstructionActivity.class);
                            intent.putExtra("category_type", "4");
                        } else {
                            intent = new Intent(this.activity.context, MockInstructionActivity.class);
                            intent.putExtra("category_type", "5");
                        }
                        intent.putExtra("category", this.activity.getIntent().getStringExtra("category_id"));
                        intent.putExtra("category_name", this.activity.getIntent().getStringExtra("category_name"));
                        intent.putExtra("type", this.activity.getIntent().getStringExtra("type"));
                        this.activity.finish();
                        this.activity.context.startActivity(intent);
                    } else {
                        // For paid content, a session type of "0" is refused with a toast. The
                        // screen stays open with an empty list and its dialog is dismissed below.
                        if (this.activity.sessionManager.getUserDetails().get("type").equals("0")) {
                            Toast.makeText(this.activity.context, "You are not paid user.", Toast.LENGTH_LONG).show();
                        } else {
                            // A paid user gets through only when isOutsideDateRange returns false.
                            // Otherwise only a toast is shown and the screen stays.
                            if(CategorySActivity.isOutsideDateRange(this.activity)) {
                                Toast.makeText(this.activity.context, "Your subscription validity is expired.", Toast.LENGTH_LONG).show();
                            } else {
                                // This uses the same menu-to-screen mapping as the free branch
                                // above.
                                if (this.activity.getIntent().getStringExtra("menu").equals("3")) {
                                    intent = new Intent(this.activity.context, QuizInstructionActivity.class);
                                    intent.putExtra("category_type", "3");
                                } else if (this.activity.getIntent().getStringExtra("menu").equals("4")) {
                                    intent = new Intent(this.activity.context, ExamInstructionActivity.class);
                                    intent.putExtra("category_type", "4");
                                } else {
                                    intent = new Intent(this.activity.context, MockInstructionActivity.class);
                                    intent.putExtra("category_type", "5");
                                }
                                intent.putExtra("category", this.activity.getIntent().getStringExtra("category_id"));
                                intent.putExtra("category_name", this.activity.getIntent().getStringExtra("category_name"));
                                intent.putExtra("type", this.activity.getIntent().getStringExtra("type"));
                                this.activity.finish();
                                this.activity.context.startActivity(intent);
                            }
                        }
                    }
                }
            }
            // This is reached after every branch, including the ones that already called finish.
            this.activity.progressDialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
            // A non-JSON reply, or one missing a key, lands here and replaces the list with a
            // generic message.
            this.activity.errorTextView.setText("Something went wrong.");
            this.activity.errorTextView.setVisibility(View.VISIBLE);
            this.activity.recyclerView.setVisibility(View.GONE);
            this.activity.progressDialog.dismiss();
        }
    }
}
