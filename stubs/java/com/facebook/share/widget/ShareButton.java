// Stand-in for the Facebook SDK, which cannot be had here: only the members the app calls.
// A plain Button that keeps the content it is to share; the stand-in shares nothing.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.share.model.SharePhotoContent;

public class ShareButton extends Button {
    private SharePhotoContent shareContent;

    public ShareButton(Context context) {
        super(context);
    }

    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SharePhotoContent getShareContent() {
        return shareContent;
    }

    public void setShareContent(SharePhotoContent shareContent) {
        this.shareContent = shareContent;
    }
}
