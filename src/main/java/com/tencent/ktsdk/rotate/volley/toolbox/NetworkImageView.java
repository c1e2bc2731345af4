package com.tencent.ktsdk.rotate.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.ktsdk.rotate.volley.VolleyError;

/**
 * An ImageView that shows the image of a URL, loaded through an ImageLoader.
 */
public class NetworkImageView extends ImageView {
    private String mUrl;
    private ImageLoader.ImageContainer mImageContainer;

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the image of this URL; a request for another URL still running is cancelled. Must be
     * called on the main thread.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        if (mImageContainer != null) {
            if (TextUtils.equals(mImageContainer.getRequestUrl(), url)) {
                return;
            }
            mImageContainer.cancelRequest();
            mImageContainer = null;
        }
        mUrl = url;
        setImageBitmap(null);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mImageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null && TextUtils.equals(response.getRequestUrl(), mUrl)) {
                    setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
