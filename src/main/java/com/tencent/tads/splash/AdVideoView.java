/*
 * Wraps video playback in a FrameLayout that can force the rendered size and forwards prepared,
 * completion and error events to listeners set by the caller. The constructor picks one of two
 * paths. In the first, a SurfaceView is driven by a MediaPlayer this class owns, which starts
 * preparing when the surface is created and is released when the surface is destroyed. In the
 * second, a plain VideoView plays the URI given to setVideoPath. In both paths this class listens
 * to the player, starts playback in onPrepared and then notifies the caller.
 */
package com.tencent.tads.splash;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * 
 * 将VideoView包装一层，能够支持播放自适应宽和高的video 同时能够支持OnCompletionListener及
 * OnPreparedListener接口
 * 
 */
public class AdVideoView extends FrameLayout implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener 
{

    private VideoView mVideoView;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;

    /**
     * Set by setVideoSize; once true, both inner views measure to mVideoWidth by mVideoHeight
     * instead of following the parent's specs.
     */
    private boolean isSet;
    private int mVideoWidth;
    private int mVideoHeight;
    // 默认使用surfaceView
    boolean isSurfaceVideoView = true;
    private SurfaceView mSurfaceView;

    /**
     * Used only in the surface path; it is replaced on each playVideo and released and nulled when
     * the surface is destroyed.
     */
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private String dataSource;

    private class SurfaceCallback implements SurfaceHolder.Callback 
    {
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                int height) 
        {

        }

        public void surfaceCreated(SurfaceHolder holder) 
        {
            // In the surface path, playback is started by surface creation rather than by the
            // caller, and each new surface builds a fresh player.
            playVideo();
        }

        public void surfaceDestroyed(SurfaceHolder holder) 
        {
            if (mediaPlayer != null) 
            {
                // Releasing here keeps the player from outliving its display surface; the null
                // tells playVideo and onPrepared that no player exists.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    public AdVideoView(Context context, boolean isSurfaceView) 
    {
        super(context);

        this.isSurfaceVideoView = isSurfaceView;
        FrameLayout.LayoutParams flp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (isSurfaceVideoView)
        {
            mSurfaceView = new SurfaceView(context) 
            {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
                {
                    // Ignores the parent's measure specs once a size is set; for example,
                    // setVideoSize(720, 1280) makes the view measure exactly 720 by 1280 pixels.
                    if (isSet)
                    {
                        setMeasuredDimension(mVideoWidth, mVideoHeight);
                    } else
                    {
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    }
                }
            };

            surfaceHolder = mSurfaceView.getHolder();
            // Required on older Android versions for a MediaPlayer to draw into the surface; newer
            // versions ignore it.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.addCallback(new SurfaceCallback());
            addView(mSurfaceView, flp);
        } else 
        {
            mVideoView = new VideoView(context) 
            {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
                {
                    if (isSet) 
                    {
                        setMeasuredDimension(mVideoWidth, mVideoHeight);
                    } else
                    {
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    }
                }
            };
            // The inner VideoView reports to this class, which relays each event to the caller's
            // listeners.
            mVideoView.setOnPreparedListener(this);
            mVideoView.setOnCompletionListener(this);
            mVideoView.setOnErrorListener(this);
            addView(mVideoView, flp);
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l)
    {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) 
    {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) 
    {
        mOnErrorListener = l;
    }

    /**
     * dataSource has to be set before this call. With an empty path nothing is prepared and no
     * callback fires. A path the player cannot open is reported to the error listener.
     */
    public void playVideo() 
    {
        // Releases any earlier player first, so only one player exists at a time.
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            if (!TextUtils.isEmpty(dataSource)) {
                mediaPlayer.setDataSource(dataSource);
                mediaPlayer.prepareAsync();
            }
        }catch(Exception e)
        {
            // Failures while setting the source are routed through onError like player errors,
            // with what set to MEDIA_ERROR_UNKNOWN and extra set to 0.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void setVideoSize(int width, int height) 
    {
        // Only affects the next measure pass; this method does not request a layout itself.
        isSet = true;
        mVideoWidth = width;
        mVideoHeight = height;
    }

    public void setVideoPath(String dataSource) 
    {
        // In the VideoView path the URI is handed over at once; in the surface path the path is
        // only stored until playVideo runs.
        if (mVideoView != null) 
        {
            mVideoView.setVideoURI(Uri.parse(dataSource));
        }
        this.dataSource = dataSource;
    }

    public void onPrepared(MediaPlayer mp) 
    {
        if (isSurfaceVideoView)
        {
            if (mediaPlayer != null && surfaceHolder != null)
            {
                mediaPlayer.start();
                mediaPlayer.setDisplay(surfaceHolder);
                // The screen is kept awake through both the player and the holder while the video
                // plays.
                mediaPlayer.setScreenOnWhilePlaying(true);
                surfaceHolder.setKeepScreenOn(true);
            }
        }
        else
        {
            mVideoView.start();
        }
        if (mOnPreparedListener != null) 
        {
            mOnPreparedListener.onPrepared(mp);
        }
    }

    public void onCompletion(MediaPlayer mp) 
    {
        if (mOnCompletionListener != null) 
        {
            mOnCompletionListener.onCompletion(mp);
        }
    }

    public boolean onError(MediaPlayer mp, int what, int extra) 
    {
        // Returns the caller's verdict. Without a listener it returns false, which MediaPlayer
        // treats as an unhandled error and follows with the completion callback.
        if (mOnErrorListener != null) 
        {
            return mOnErrorListener.onError(mp, what, extra);
        }
        return false;
    }
}
