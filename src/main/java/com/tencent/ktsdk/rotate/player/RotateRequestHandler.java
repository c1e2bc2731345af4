/*
 * Base for GET requests on the bundled volley classes whose response body is JSON text. The
 * constructor fixes a retry policy, and every request runs at IMMEDIATE priority with the CGI
 * cache type. On a response, parseNetworkResponse decodes the bytes by the header charset, strips
 * a QZOutputJson= prefix, records returncode and returnmsg into protected fields, and hands the
 * text to the subclass's parse; a non-null result goes through handleParseResult and is delivered
 * to the success listener. Subclasses supply makeRequestUrl, getRequstName and parse, and may read
 * mReturnCode afterwards.
 */
package com.tencent.ktsdk.rotate.player;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.ktsdk.rotate.util.APPCacheType;
import com.tencent.ktsdk.rotate.volley.DefaultRetryPolicy;
import com.tencent.ktsdk.rotate.volley.NetworkResponse;
import com.tencent.ktsdk.rotate.volley.ParseError;
import com.tencent.ktsdk.rotate.volley.Request;
import com.tencent.ktsdk.rotate.volley.Response;
import com.tencent.ktsdk.rotate.volley.VolleyError;
import com.tencent.ktsdk.rotate.volley.VolleyLog;
import com.tencent.ktsdk.rotate.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base request whose JSON response text is parsed by subclasses.
 *
 * @param <T> type of the parsed data
 */
public abstract class RotateRequestHandler<T> extends Request<T> {
    private static final int REQUEST_TIMEOUT_MS = 5 * 1000;
    private static final int REQUEST_MAX_RETRIES = 6;
    private static final float REQUEST_BACKOFF_MULT = 1;

    private Response.Listener<T> mListener;
    /**
     * Defaults to 10; subclasses change it through setPlatform.
     */
    private int mPlatform = 10;
    private int mCgiId;

    /**
     * Starts at 0 and is overwritten only by a returncode key in the body or by a failure code
     * (65537 for encoding or JSON errors, 65538 for an out-of-memory error); a body without that
     * key leaves the earlier value.
     */
    protected int mReturnCode = 0;
    protected String mReturnMsg = "";

    /**
     * Chooses the IS_AUTO value in getQAS: 0 gives 1, any other value gives 2.
     */
    protected int mOptype = 0;

    public RotateRequestHandler(Response.Listener<T> successLisener, Response.ErrorListener errorLisener) {
        // The method is GET and the URL passed up is null; the success listener is kept here
        // because deliverResponse calls it directly.
        super(Request.Method.GET, null, Request.LoadMode.NORMAL, errorLisener);
        mListener = successLisener;
        // A 5-second timeout, up to 6 retries and a backoff multiplier of 1.
        setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, REQUEST_MAX_RETRIES,
                REQUEST_BACKOFF_MULT));
    }

    public RotateRequestHandler() {
        // Leaves both listeners null, so setListener must be called before a response is
        // delivered.
        this(null, null);
    }

    public void setListener(Response.Listener<T> listener) {
        mListener = listener;
    }

    @Override
    public void setErrorListener(Response.ErrorListener listener) {
        super.setErrorListener(listener);
    }


    @Override
    public Priority getPriority() {
        return Priority.IMMEDIATE;
    }

    protected void setPlatform(int platform) {
        mPlatform = platform;
    }

    protected int getPlatform() {
        return mPlatform;
    }

    abstract public String getRequstName();


    /**
     * Example: mOptype 0 yields "Q-AS=IS_AUTO%3D1" and any other value "Q-AS=IS_AUTO%3D2", where
     * %3D is the URL-encoded equals sign.
     */
    protected String getQAS() {
        return "Q-AS=IS_AUTO%3D" + (mOptype == 0 ? "1" : "2");
    }

    protected abstract String makeRequestUrl();

    protected void setCgiId(int autoId) {
        mCgiId = autoId;
    }

    protected int getCgiId() {
        return mCgiId;
    }

    /**
     * Some requests add {@code QZOutputJson=} to the response text, which we want to ignore.
     *
     * @param src : the json string
     * @return string
     */
    public static String escapeQZOutputJson(String src) {
        // Null or empty input returns null. Example: "QZOutputJson={\"a\":1}" returns "{\"a\":1}",
        // while text without the prefix comes back unchanged.
        String str = null;
        if (!TextUtils.isEmpty(src)) {
            String prefix = "QZOutputJson=";
            if (src.startsWith(prefix)) {
                str = src.substring(prefix.length());
            } else {
                str = src;
            }
        }
        return str;
    }

    /**
     * The return code is read before the subclass parses, so mReturnCode is already set when parse
     * and handleParseResult run. An empty body becomes null after escapeQZOutputJson, and parse
     * then receives null. A null parse result is reported as a ParseError; any other result is
     * delivered with cache headers taken from the response.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> res = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            jsonString = escapeQZOutputJson(jsonString);
            parseReturnCode(jsonString);
            T result = parse(jsonString);
            if (result != null) {
                handleParseResult(result);
                res = Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                VolleyLog.e("parseNetworkResponse responseString==null, the url=%s", getUrl());
                res = Response.error(new ParseError(response));
            }
        } catch (UnsupportedEncodingException e) {
            // A JSONException thrown by the subclass's parse also lands here; the OOM branch below
            // covers an out-of-memory error while decoding or parsing.
            VolleyLog.e(e, "parseNetworkResponse UnsupportedEncodingException, the url=%s", getUrl());
            mReturnCode = 65537;
            res = Response.error(new ParseError(e));
        } catch (JSONException je) {
            VolleyLog.e(je, "parseNetworkResponse JSONException, the url=%s", getUrl());
            mReturnCode = 65537;
            res = Response.error(new ParseError(je));
        } catch (OutOfMemoryError e) {
            VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
            mReturnCode = 65538;
            res = Response.error(new ParseError(e));
        }
        return res;
    }

    @Override
    protected void deliverResponse(T response, boolean isFromCache) {
        // Passes whether the response came from cache straight to the success listener.
        mListener.onResponse(response, isFromCache);
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
    }

    public void handleParseResult(T result) {
    }

    /**
     * Returns without change on empty text. Each key is read only when present, so a body with
     * just returnmsg keeps the prior return code; text that is not a JSON object sets 65537, and
     * parseNetworkResponse still goes on to call parse.
     */
    protected void parseReturnCode(String responseString) {
        if (TextUtils.isEmpty(responseString)) return;
        try {
            JSONObject body = new JSONObject(responseString);
            if (body != null && body.has("returncode")) {
                mReturnCode = body.optInt("returncode");
            }
            if (body != null && body.has("returnmsg")) {
                mReturnMsg = body.optString("returnmsg");
            }
        } catch (JSONException e) {
            Log.e("RequestHandler", "parse return code error: " + e);
            e.printStackTrace();
            mReturnCode = 65537;
        }
    }

    /**
     * Turns the stripped response text into T, or returns null to have it reported as a
     * ParseError; a thrown JSONException is caught by parseNetworkResponse.
     */
    public abstract T parse(String result) throws JSONException;

    @Override
    public APPCacheType getCacheType() {
        return APPCacheType.CGI;
    }
}
