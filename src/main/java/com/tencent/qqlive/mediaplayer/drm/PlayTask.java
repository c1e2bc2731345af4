package com.tencent.qqlive.mediaplayer.drm;

/**
 * The answer to one PlayRequest: the play URL and its backups, the video's state, duration, size,
 * definition and preview time, or the server's error code and message.
 */
public class PlayTask {
    String vid = "";
    String contentId = "";
    int errorCode;
    String errorMessage = "";
    String url = "";
    String[] backupUrls = new String[0];
    int status;
    long duration;
    int width;
    int height;
    long bitrate;
    int format;
    String definition = "";
    String sign = "";
    String fileName = "";
    int prePlayTime;
    long vinfoCost;

    public String getVid() {
        return vid;
    }

    public String getContentId() {
        return contentId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getUrl() {
        return url;
    }

    public String[] getBackupUrls() {
        return backupUrls;
    }

    /** The video's state; 8 is a preview of a pay video. */
    public int getStatus() {
        return status;
    }

    /** Milliseconds. */
    public long getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getBitrate() {
        return bitrate;
    }

    public int getFormat() {
        return format;
    }

    public String getDefinition() {
        return definition;
    }

    public String getSign() {
        return sign;
    }

    public String getFileName() {
        return fileName;
    }

    /** Free seconds of a preview. */
    public int getPrePlayTime() {
        return prePlayTime;
    }

    /** Milliseconds the video info request took. */
    public long getVinfoCost() {
        return vinfoCost;
    }
}
