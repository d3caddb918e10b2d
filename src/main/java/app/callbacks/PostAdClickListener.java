package app.callbacks;

import math.tricks.shortcuts.activity.PostDetailActivity;

// Empty video callbacks for the post ad
public class PostAdClickListener extends d.e.b.c.a.t.a_2 {

    public PostAdClickListener(PostDetailActivity activity) {
        // Constructor
    }

    @Override
    public void a() {
        // Nothing to do here
    }
}
