/*
 * Request whose parse hands back the response body unchanged, logging it first when it is not
 * null. The URL is fixed at construction.
 */
package com.tencent.ktsdk.rotate.player;

import com.tencent.ktsdk.common.log.TVCommonLog;

public class RotateDataStringRequest extends RotateRequestHandler<String> {
    private static final String TAG = "RotateDataStringRequest";
    
        private String mRequestUrl;

        public RotateDataStringRequest(String urlString) {
            mRequestUrl = urlString;
        }

        @Override
        protected String makeRequestUrl() {
            return mRequestUrl;
        }

        @Override
        public String parse(String responseString) {
        	// A null body is returned as null without being logged.
        	if(null != responseString)
        	TVCommonLog.i(TAG, "ChannelsData responseString=" + responseString);
        	
            return responseString;
        }
        @Override
        public String getRequstName() {
            return "request_rotate_date_string";
        }
        
    }
