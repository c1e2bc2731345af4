/*
 * Callback base that RotateAppEngine.get invokes: onSuccess with the parsed value and a cache
 * flag, or onFailure with an error record.
 */
package com.tencent.ktsdk.rotate.player;

import com.tencent.ktsdk.rotate.util.RespErrorData;

public abstract class RotateAppResponseHandler<T> {
	public final static String TAG = "AppResponseHandler";


	public abstract void onSuccess(T response, boolean fromCache);

	public abstract void onFailure(RespErrorData respData);

}
