/*
 * Runs one HTTP POST exchange on whatever thread executes it. ProtocolPackage wraps a JCE request
 * with the app id, QUA, tokens and TV info, and the result is posted as an octet stream. The reply
 * is read into a growing buffer, unwrapped and decoded back into a JCE struct. Callers configure
 * the task through the setters; setCmdRequest must be called before run, or the task fails at
 * once. Each path through run ends in an onFinish call carrying either 0 with the decoded body or
 * an error code. onFinish reports to the IPostWorkListener unless cancelTask has cleared it.
 */
package com.tencent.qqlive.projection.http;

import android.os.SystemClock;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.projection.ProjectionLog;
import com.tencent.qqlive.projection.videoprojection.PhoneLoginToken;
import com.tencent.qqlive.projection.videoprojection.PhoneQUA;
import com.tencent.qqlive.projection.videoprojection.RequestCommand;
import com.tencent.qqlive.projection.videoprojection.ResponseCommand;
import com.tencent.qqlive.projection.videoprojection.ResponseHead;
import com.tencent.qqlive.projection.videoprojection.TVInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;

/*
 *   数据通信任务，用于执行Http Post请求，并回调结果。
 * */
public class PostNetWorkTask implements Runnable {
    /**
     * Timeout in milliseconds, used for both the connect and the socket-read limit.
     */
    protected int netWorkRequestTime;
    private String mPostUrl;//将要请求的url
    private HttpClient mHttpClient;//请求client
    private IPostWorkListener mIPostWorkListener;//执行完成的返回响应的回调
    private HashMap<String, String> mHttpHeaders;//附加的请求头
    /**
     * Size of each read chunk and the upper bound on the initial response buffer.
     */
    private int DEFAULT_BUFFER_SIZE = 2048;//从HttpEntity过来的响应包的Buffer的默认大小
    /**
     * Set by cancelTask; run checks it only once, before the post is built.
     */
    private boolean mIsCanceled;//标识任务已经被取消
    /**
     * Kept so cancelTask can abort an execute that is blocked on the network; it is null until run
     * reaches the post step.
     */
    private HttpPost mHttpPost;//当前执行的post对象，用于abort
    private int mTaskId;//任务的唯一表示
    private JceStruct mCmdRequest;//请求包体的数据对象
    /**
     * A value of -1 means not yet known, so run looks it up from mCmdRequest through
     * ProtocolPackage.getCmdId; setCmdId can supply it beforehand and skip that lookup.
     */
    private int mCmdId = -1;//mCmdRequest 包体用来标识的ActionId
    private byte[] bytes;
    private TVInfo tvInfo;
    private String appId;
    private PhoneQUA qua;
    private ArrayList<PhoneLoginToken> tokenList;

    /**
     * 构造函数，用于初始化
     *
     * @param postUrl     请求的url
     * @param httpClient  HttpClient
     * @param taskId      任务ID
     * @param connectTime 连接和读取的超时时间
     */
    public PostNetWorkTask(String postUrl, HttpClient httpClient, int taskId, int connectTime) {
        mTaskId = taskId;
        mHttpClient = httpClient;
        mIsCanceled = false;
        netWorkRequestTime = connectTime;
        mPostUrl = postUrl;

        // These parameters are set on the HttpClient object passed in, so any other task sharing
        // that client also uses this timeout from now on.
        mHttpClient.getParams().setParameter(
                HttpConnectionParams.CONNECTION_TIMEOUT,
                netWorkRequestTime);
        mHttpClient.getParams().setParameter(
                HttpConnectionParams.SO_TIMEOUT,
                netWorkRequestTime);
    }

    /**
     * 获取任务ID
     *
     * @return 当前任务的ID
     */
    public int getTaskId() {
        return mTaskId;
    }

    @Override
    public void run() {
        // Missing pieces give error -802 after a 50 ms pause instead of throwing.
        if ((mHttpClient == null) || (mPostUrl == null) || mCmdRequest == null) {
            //如果mHttpClient、mPostUrl或mCmdRequest为空，直接返回失败回调
            SystemClock.sleep(50);
            onFinish(-802, null, null, null);
            return;
        }

        if (mCmdId == -1) {
            //获取命令字的id
            mCmdId = ProtocolPackage.getCmdId(mCmdRequest);
            // A request type that ProtocolPackage cannot map gives -864 without any network
            // traffic.
            if (mCmdId == -1) {
                onFinish(-864, null, null, null);
                return;
            }
        }

        // A task cancelled before it started reports -801; cancelTask also clears the listener, so
        // this onFinish normally reaches no one.
        if (mIsCanceled) {
            SystemClock.sleep(50);
            onFinish(-801, null, null, null);
            return;
        }

        HttpPost httpPost = new HttpPost(mPostUrl);
        mHttpPost = httpPost;
        // Fixed headers go first, and addHttpHeader then appends caller headers with addHeader,
        // which adds rather than replaces; a caller-supplied Content-Type therefore becomes a
        // second header.
        httpPost.addHeader("Content-Type", "application/octet-stream");
        httpPost.addHeader("Connection", "Keep-Alive");
        httpPost.addHeader("Accept-Encoding", "identity");
        addHttpHeader(httpPost, mHttpHeaders);
        HttpEntity entity = null;
        try {
            // The request is wrapped with this task's id and the identity fields set through the
            // setters, then serialised. A null result means packing failed and yields -863.
            RequestCommand requestCommand = ProtocolPackage.packageRequest(mCmdId, getTaskId(), mCmdRequest, appId, qua, tokenList, tvInfo);
            byte[] data = ProtocolPackage.buildPostData(requestCommand);

            if (bytes != null && bytes.length > 0) {

                httpPost.setEntity(new ByteArrayEntity(bytes));
            }

            if (data == null) {
                //打包失败
                onFinish(-863, null, null, null);
                return;
            }
            httpPost.setEntity(new ByteArrayEntity(data));


            // Blocks until the reply arrives or an exception is thrown; each exception type maps
            // to its own code in the catch blocks below.
            HttpResponse response = mHttpClient.execute(httpPost);
            if (response != null) {
                //判断Http请求是否成功
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    entity = response.getEntity();

                    //长度未知（小于0）的情况下设置默认的初始大小
                    if (entity != null) {
                        long bufferLen = entity.getContentLength();

                        // An unknown length (-1) and a length above 2048 both start the buffer at
                        // 2048 bytes.
                        if (bufferLen < 0) {
                            ProjectionLog.e("Projection", "ContentLength is error[" + bufferLen + "],use default buffer size " + DEFAULT_BUFFER_SIZE);
                            bufferLen = DEFAULT_BUFFER_SIZE;
                        }

                        //初始大小不超过默认大小，随实际读取到的数据扩展
                        if (bufferLen > DEFAULT_BUFFER_SIZE) {
                            bufferLen = DEFAULT_BUFFER_SIZE;
                        }

                        //初始化ByteArrayBuffer
                        ByteArrayBuffer arrayBuffer = new ByteArrayBuffer((int) bufferLen);

                        int totalBufferLen = 0;
                        InputStream netStream = entity.getContent();

                        byte[] readBuffer = new byte[DEFAULT_BUFFER_SIZE];
                        int nBufferLen = 0;

                        while ((nBufferLen = netStream.read(readBuffer)) != -1) {
                            totalBufferLen += nBufferLen;

                            //网络返回的包体总长度大于ByteArrayBuffer
                            if (totalBufferLen > bufferLen) {
                                ProjectionLog.e("Projection", "arrayBuffer[" + bufferLen + "] is too small,use the new one[" + totalBufferLen + "]");
                                ByteArrayBuffer tmpArrayBuffer = null;

                                //之前读取到的数据进行备份
                                if (arrayBuffer.length() > 0) {
                                    tmpArrayBuffer = new ByteArrayBuffer(arrayBuffer.length());
                                    tmpArrayBuffer.append(arrayBuffer.buffer(), 0, arrayBuffer.length());
                                    ProjectionLog.e("Projection", "arrayBuffer length[" + arrayBuffer.length() + "] tmpArrayBuffer length[" + tmpArrayBuffer.length() + "]");
                                }

                                //新的Buffer长度设置为总长度
                                arrayBuffer = new ByteArrayBuffer(totalBufferLen);

                                //把前面已经读取到的数据拷贝到新的
                                if (tmpArrayBuffer != null) {
                                    ProjectionLog.e("Projection", "new arrayBuffer length[" + arrayBuffer.length() + "]");
                                    arrayBuffer.append(tmpArrayBuffer.buffer(), 0, tmpArrayBuffer.length());
                                    ProjectionLog.e("Projection", "copy after,new arrayBuffer length[" + arrayBuffer.length() + "]");
                                }

                                bufferLen = totalBufferLen;
                            }

                            arrayBuffer.append(readBuffer, 0, nBufferLen);
                        }


                        //解包
                        byte[] recvData = arrayBuffer.toByteArray();
                        int[] retVal = new int[1];

                        ResponseCommand jceResponse = ProtocolPackage.unpackageResponse(recvData);
                        if (jceResponse == null) {
                            //解包失败
                            int err_code = retVal[0];
                            // A zero retVal[0] becomes -861, and any other value is pushed 1000000
                            // away from zero: 5 becomes 1000005 and -5 becomes -1000005.
                            if (err_code > 0)
                                err_code += 1000000;
                            else if (err_code < 0)
                                err_code -= 1000000;
                            else
                                err_code = -861;

                            onFinish(err_code, null, null, null);
                            return;
                        }

                        //判断后台返回的错误码
                        ResponseHead rspHead = jceResponse.head;
                        // Success needs a head with errCode 0 and a non-empty body. A non-zero
                        // server errCode is passed straight to the listener as the error code.
                        if (rspHead != null) {
                            //后台返回成功
                            if (rspHead.errCode == 0) {
                                //判断包体是否为空
                                if ((jceResponse.body == null) || (jceResponse.body.length == 0)) {
                                    //解包成功,但是body为空
                                    onFinish(-872, null, null, null);
                                    return;
                                }

                                //成功下解包，如果失败，返回失败信息
                                JceStruct cmdReponse = ProtocolPackage.unpageageJceResponse(mCmdRequest, jceResponse.body, null);
                                if (cmdReponse != null) {
                                    //回调
                                    onFinish(0, null, jceResponse.head, cmdReponse);
                                } else {
                                    //解包失败
                                    onFinish(-862, null, null, null);
                                }
                            } else {
                                //后台直接返回错误信息
                                onFinish(rspHead.errCode, null, null, null);
                            }
                        } else {
                            //解包失败，没有返回包头
                            onFinish(-840, null, null, null);
                        }
                    } else {
                        //包体为空
                        onFinish(-840, null, null, null);
                    }
                } else {
                    //返回HttpStatus
                    entity = response.getEntity();
                    // A non-200 status becomes the error code itself, for example 404; the entity
                    // is kept so the finally block releases it.
                    onFinish(response.getStatusLine().getStatusCode(), null, null, null);
                }
            } else {
                //返回HttpResponse为空
                onFinish(-841, null, null, null);
            }
        } catch (MalformedURLException e) {
            ProjectionLog.e("Projection", "MalformedURLException " + e.getMessage());
            onFinish(-820, null, null, null);
        } catch (ClientProtocolException e) {
            ProjectionLog.e("Projection", "ClientProtocolException " + e.getMessage());
            onFinish(-821, null, null, null);
        } catch (ConnectTimeoutException e) {
            ProjectionLog.e("Projection", "ConnectTimeoutException " + e.getMessage());
            onFinish(-822, null, null, null);
        } catch (ConnectException e) {
            ProjectionLog.e("Projection", "ConnectException " + e.getMessage());
            onFinish(-824, null, null, null);
        } catch (SocketTimeoutException e) {
            ProjectionLog.e("Projection", "SocketTimeoutException " + e.getMessage());
            onFinish(-823, null, null, null);
        } catch (SocketException e) {
            ProjectionLog.e("Projection", "SocketException " + e.getMessage());
            onFinish(-825, null, null, null);
        } catch (IOException e) {
            ProjectionLog.e("Projection", "IOException " + e.getMessage());
            onFinish(-826, null, null, null);
        } catch (Exception e) {
            ProjectionLog.e("Projection", "Exception " + e.getMessage());
            onFinish(-827, e, null, null);
        } catch (Throwable t) {
            ProjectionLog.e("Projection", "Throwable " + t.getMessage());
            onFinish(-827, new RuntimeException(t), null, null);
        } finally {
            // consumeContent drains the entity so the kept-alive connection can be reused. It runs
            // on every path that obtained an entity, including the early returns inside the try.
            if (entity != null) {
                try {
                    entity.consumeContent();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * 功 能:取消当前任务的执行
     * 输 入： 无
     * 返 回： 无
     */
    public void cancelTask() {
        mIsCanceled = true;
        // With the listener cleared, no later onFinish from run reaches the caller, whether it
        // comes from the -801 path or from an exception raised by the aborted execute.
        mIPostWorkListener = null;

        if (mHttpPost != null) {
            // abort interrupts an execute already in progress on the running thread; if run has
            // not created the post yet, this is skipped and only the flag takes effect.
            mHttpPost.abort();
            mHttpPost = null;
        }
    }


    /**
     * 功 能:设置Http请求头
     * 输 入：httpHeaders 请求头
     * 返 回： 无
     */
    public void setHttpHeaders(HashMap<String, String> httpHeaders) {
        mHttpHeaders = httpHeaders;

    }

    /**
     * 功 能:设置Http请求回调
     * 输 入：mINetWorkListener  回调
     * 返 回： 无
     */
    public void setIPostWorkListener(IPostWorkListener mINetWorkListener) {
        mIPostWorkListener = mINetWorkListener;
    }

    /**
     * 功 能:Http请求新增报头
     * 输 入：httpPost 请求对象；httpHeaders 要添加的报头
     * 返 回： 无
     */
    private void addHttpHeader(HttpPost httpPost,
                               HashMap<String, String> httpHeaders) {
        // A null post or header map adds nothing.
        if ((httpPost != null) && (httpHeaders != null)) {
            Iterator<Map.Entry<String, String>> iter = httpHeaders
                    .entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String httpHaaderKey = entry.getKey().toString();
                String httpHaaderValue = entry.getValue().toString();

                httpPost.addHeader(httpHaaderKey, httpHaaderValue);
            }
        }
    }

    /**
     * 功 能:执行回调完成操作
     *
     * @param errCode   错误码
     * @param exception 出现异常时所抛出的
     * @param head      回包头
     * @param response  回包体
     */
    protected void onFinish(final int errCode,
                            Exception exception, ResponseHead head, JceStruct response) {
        if (exception != null) {
            ProjectionLog.e("Projection", exception.toString());
        }

        // There is no callback when the listener was never set or was cleared by cancelTask;
        // otherwise the original mCmdRequest is handed back along with the result.
        if (mIPostWorkListener != null)
            mIPostWorkListener.onNetWorkFinish(this, mTaskId, errCode, mCmdRequest, head, response);
    }

    public void setCmdId(int cmdId) {
        mCmdId = cmdId;
    }

    /**
     * 功 能:设置请求对象
     * 输 入：request Jce请求对象
     * 返 回：无
     */
    public void setCmdRequest(JceStruct request) {
        mCmdRequest = request;
    }

    //设置电视端信息
    public void setTvInfo(TVInfo tvInfo) {
        this.tvInfo = tvInfo;
    }

    //设置app标识
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setQua(PhoneQUA qua) {
        this.qua = qua;
    }

    public void setTokenList(ArrayList<PhoneLoginToken> tokenList) {
        this.tokenList = tokenList;
    }
}
