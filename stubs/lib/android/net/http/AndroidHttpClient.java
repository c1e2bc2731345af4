/*
 * Stand-in for android.net.http.AndroidHttpClient, which Android moved out of the platform into
 * the org.apache.http.legacy library: an Apache HttpClient that sends the given user agent.
 */
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient extends DefaultHttpClient {

    public static AndroidHttpClient newInstance(String userAgent) {
        AndroidHttpClient client = new AndroidHttpClient();
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        return client;
    }

    private AndroidHttpClient() {
    }

    public void close() {
        getConnectionManager().shutdown();
    }
}
