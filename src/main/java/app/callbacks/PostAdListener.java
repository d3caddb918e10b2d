package app.callbacks;

import math.tricks.shortcuts.activity.PostDetailActivity;

// This class is used for general ads
public class PostAdListener extends d.e.b.c.a.c_2 {

    public PostAdListener(PostDetailActivity activity) {
        // Constructor
    }

    @Override
    public void v(int errorCode) {
        // Nothing to do here
    }
}
