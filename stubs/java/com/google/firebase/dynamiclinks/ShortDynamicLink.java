// Stand-in for Firebase Dynamic Links' ShortDynamicLink (see DynamicLink.Builder: the "short" link is the long link).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();

    Uri getPreviewLink();
}
