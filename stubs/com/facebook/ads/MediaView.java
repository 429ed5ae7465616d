// Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here: only the
// members this app calls. No ad ever loads and no callback fires on its own.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
