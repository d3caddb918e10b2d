/*
 * Lets the user pick an avatar from a list supplied by the server and save it to their profile.
 * onCreate shows a progress dialog and requests the avatar list, and SelectAvatarCallback receives
 * the response. The adapter renders each Setting's label as an image URL and its active flag as a
 * green or white card. Tapping an image records it as selectedAvatar and moves the active flag to
 * it. The save button sends that choice together with the session's user id, and
 * AvatarChangeCallback handles the reply.
 */
package math.tricks.shortcuts.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import common.dialog.DialogUtil;

import app.callbacks.AvatarChangeCallback;
import app.callbacks.SelectAvatarCallback;
import app.data.ApiRequester;
import app.data.Notifier;
import app.data.SessionManager;
import app.model.Setting;

import java.util.ArrayList;
import java.util.HashMap;

import math.tricks.shortcuts.R;
import math.tricks.shortcuts.utils.WrapContentDraweeView;

public class SelectAvatarActivity extends AppCompatActivity {
    /**
     * The click handler indexes this list by adapter position, while the adapter draws from its
     * own items list. Both lists must hold the same entries in the same order for a tap to select
     * the avatar that was drawn.
     */
    public ArrayList<Setting> avatars;
    /**
     * The position that was selected before the latest tap, or -1 when there was none; it is used
     * to clear that avatar's active flag.
     */
    public int previousPosition = -1;
    /**
     * Position of the chosen avatar, -1 until the first tap.
     */
    public int selectedPosition = -1;
    public Context context;
    public SessionManager session;
    public RelativeLayout rootLayout;
    public Notifier helper;
    public RecyclerView avatarList;
    public AvatarAdapter avatarAdapter;
    /**
     * Label of the chosen avatar; an empty value means nothing has been picked and blocks saving.
     */
    public String selectedAvatar = "";
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_avatar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Select Your Avatar");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.context = this;
        progressDialog = DialogUtil.createProgressDialog(this);
        helper = new Notifier();
        rootLayout = findViewById(R.id.rlRoot);
        session = new SessionManager(context);
        avatarList = findViewById(R.id.rvAvatars);
        avatarList.setNestedScrollingEnabled(false);
        avatars = new ArrayList<>();
        avatarAdapter = new AvatarAdapter(context);
        // Shown before the list request is sent, so the screen is covered while the request runs.
        progressDialog.show();
        new ApiRequester(context, "https://quizsite.example/mobileapp/getUserAvatars", null, new SelectAvatarCallback(this)).sendRequest();
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving only goes ahead once an avatar is selected; otherwise a toast prompts the
                // user to pick one.
                if (!selectedAvatar.equals("")) {
                    progressDialog.show();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("status", "avatar");
                    params.put("user_avatar", selectedAvatar);
                    // The user id is read from the stored session details by its key.
                    params.put("userid", session.getUserDetails().get("userid"));
                    new ApiRequester(context, "https://quizsite.example/mobileapp/editProfile", params, new AvatarChangeCallback(SelectAvatarActivity.this)).sendRequest();
                } else {
                    Toast.makeText(context, "Select avatar", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public class AvatarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public LayoutInflater inflater;
        public Context context;
        public ArrayList<Setting> items = new ArrayList<>();

        public AvatarAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.custom_avatars, parent, false);
            return new AvatarViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AvatarViewHolder hol = (AvatarViewHolder) holder;
            Setting avatar = items.get(position);
            // The image URL is a fixed host plus the avatar's label, the same label that is sent
            // as user_avatar on save.
            hol.avatarImage.setImageURI("http://quizsite.example/" + avatar.label);
            if (avatar.active)
                hol.avatarCard.setCardBackgroundColor(context.getResources().getColor(R.color.light_green));
            else
                hol.avatarCard.setCardBackgroundColor(context.getResources().getColor(R.color.white));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives each row its own view type, so RecyclerView never
            // reuses a holder that was bound to another position.
            return position;
        }

        public class AvatarViewHolder extends RecyclerView.ViewHolder {
            public WrapContentDraweeView avatarImage;
            public CardView avatarCard;

            public AvatarViewHolder(View itemView) {
                super(itemView);
                avatarImage = itemView.findViewById(R.id.imgAvatar);
                avatarCard = itemView.findViewById(R.id.cvAvatar);
                avatarImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is the row's current position; it indexes avatars,
                        // not the adapter's items.
                        int position = getAdapterPosition();
                        // Tapping the avatar that is already selected does nothing.
                        if (selectedPosition != position) {
                            previousPosition = selectedPosition;
                            selectedPosition = position;
                            selectedAvatar = avatars.get(position).label;
                            // The flag moves from the old selection to the new one, so at most one
                            // avatar is active. For example, a first tap at position 2 sets
                            // previous to -1 and selected to 2, and only avatar 2 becomes active.
                            if (previousPosition != -1)
                                avatars.get(previousPosition).active = false;
                            if (selectedPosition != -1)
                                avatars.get(selectedPosition).active = true;
                            // A full refresh redraws both the old card and the new card in their
                            // new colours.
                            avatarAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }
}
