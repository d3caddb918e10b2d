/*
 * Shows avatar images from Setting items and lets the user pick one inside SignupActivity. Each
 * card loads its image from a fixed media base plus the item's label, and is tinted light green
 * when the item is active or white otherwise. A tap writes the choice back into the hosting
 * SignupActivity's fields and flips the active flags on that activity's avatars list. It then asks
 * the activity's avatarAdapter to redraw, so the next bind shows the new selection. The adapter's
 * context must be that SignupActivity for the cast in the click handler to succeed.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.model.Setting;
import common.util.RequestParams;
import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.SignupActivity;
import math.tricks.shortcuts.utils.WrapContentDraweeView;

public class AvatarAdapter extends RecyclerView.Adapter {
    /**
     * Rows to draw. The click handler reads and updates activity.avatars instead, so a tap only
     * changes the card colors when this list holds the same Setting objects.
     */
    public ArrayList<Setting> items = new ArrayList<>();
    public Context context;
    public LayoutInflater inflater;

    public class AvatarHolder extends RecyclerView.ViewHolder {
        public WrapContentDraweeView avatarImage;
        public CardView cardView;

        class AvatarClickListener implements View.OnClickListener {
            AvatarClickListener() {
            }

            @Override
            public void onClick(View v) {
                // The context given to the constructor is cast here, so the adapter only works
                // when it is created with a SignupActivity.
                SignupActivity activity = (SignupActivity) AvatarHolder.this.outerAdapter().context;
                int position = AvatarHolder.this.getAdapterPosition();
                // Tapping the avatar that is already selected does nothing. Otherwise
                // selectedAvatarId takes the previous position and selectedAvatarPosition the new
                // one. For example, going from 2 to 5 clears active on item 2 and sets it on item
                // 5.
                if (activity.selectedAvatarPosition != position) {
                    activity.selectedAvatarId = activity.selectedAvatarPosition;
                    activity.selectedAvatarPosition = position;
                    activity.selectedAvatar = ((Setting) activity.avatars.get(position)).label;
                    // -1 means nothing was selected before, so on the first pick there is no
                    // previous item to clear.
                    if (activity.selectedAvatarId != -1) {
                        ((Setting) activity.avatars.get(activity.selectedAvatarId)).active = false;
                    }
                    if (activity.selectedAvatarPosition != -1) {
                        ((Setting) activity.avatars.get(activity.selectedAvatarPosition)).active = true;
                    }
                    // A full refresh rebinds every card, so both the old card and the new card
                    // change color.
                    activity.avatarAdapter.notifyDataSetChanged();
                }
            }
        }

        public AvatarHolder(View itemView) {
            super(itemView);
            this.avatarImage = (WrapContentDraweeView) itemView.findViewById(R.id.imgAvatar);
            this.cardView = (CardView) itemView.findViewById(R.id.cvAvatar);
            this.avatarImage.setOnClickListener(new AvatarClickListener());
        }

        /**
         * Gives the nested listener a way to reach the enclosing adapter instance.
         */
        final AvatarAdapter outerAdapter() {
            return AvatarAdapter.this;
        }
    }

    public AvatarAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for a row whose position
        // equals the type it was created for.
        return position;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AvatarHolder(this.inflater.inflate(R.layout.custom_avatars, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AvatarHolder myHolder = (AvatarHolder) holder;
        Setting item = (Setting) this.items.get(position);
        // The image address is the fixed media base with the item's label appended.
        myHolder.avatarImage.setImageURI(RequestParams.builder("http://media.example/").append(item.label).toString());
        CardView cardView = myHolder.cardView;
        Resources resources;
        int color;
        if (item.active) {
            resources = this.context.getResources();
            color = R.color.light_green;
        } else {
            resources = this.context.getResources();
            color = R.color.white;
        }
        cardView.setCardBackgroundColor(resources.getColor(color));
    }
}
