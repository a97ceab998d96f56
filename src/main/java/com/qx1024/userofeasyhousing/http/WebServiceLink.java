/*
 * Runs a chain of POST requests one after another. Callers queue steps with addPost, register a
 * callback with OnResult, then call startPost. Each step is sent only after the previous step's
 * success callback decides to continue, so postPosition is the cursor shared across asynchronous
 * callbacks, and success on the final step reports result(true). A step's optional
 * WebServiceResponse can stop the chain or, in startPost(HashMap), supply the parameters for the
 * next request. Errors and network failures show a toast only when a Context was given.
 */
package com.qx1024.userofeasyhousing.http;

import android.content.Context;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.util.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebServiceLink {

    /**
     * Steps are kept in the order they will be posted, and none are removed.
     */
    private List<LikeData> likeDataList = new ArrayList<>();
    private APIService apiService;
    /**
     * Index of the step being sent. It starts at 0, only grows in the preferToNext methods and is
     * never reset, so calling startPost again resumes at the current index rather than at the
     * first step.
     */
    private int postPosition;
    /**
     * Used only for toasts; the no-argument factory leaves it null, which turns toasts off.
     */
    private Context context;
    /**
     * Must be set through OnResult before startPost, because every outcome is reported through it
     * without a null check.
     */
    private LikeAccessCallback accessCallback;
    private WebServiceLink webServiceLink;

    private WebServiceLink() {
        apiService = APIClient.getInstance().getAPIService();
    }

    private WebServiceLink(Context context) {
        apiService = APIClient.getInstance().getAPIService();
        this.context = context;
    }

    public static WebServiceLink newInstance() {
        return new WebServiceLink();
    }

    public static WebServiceLink newInstance(Context context) {
        return new WebServiceLink(context);
    }

    /**
     * Queues a step with no handler; a success with status 0 on this step always moves on to the
     * next one.
     */
    public WebServiceLink addPost(String url, HashMap<String, String> param) {

        likeDataList.add(new LikeData(url, param));
        return this;
    }

    /**
     * Queues a step whose handler can stop the chain, or supply the next step's parameters (the
     * latter only when the chain runs through startPost(HashMap)).
     */
    public WebServiceLink addPost(String url, HashMap<String, String> param, WebServiceResponse webServiceResponse) {

        likeDataList.add(new LikeData(url, param, webServiceResponse));
        return this;
    }

    /**
     * Sends the step at postPosition with its stored params. At least one step must be queued, or
     * List.get throws IndexOutOfBoundsException. Example: with three steps, successes move the
     * index 0→1→2, and the third success calls result(true).
     */
    public WebServiceLink startPost() {
        apiService.PostAPI(likeDataList.get(postPosition).url, likeDataList.get(postPosition).param)
                .enqueue(new APICallback(new WebServiceCallback(postPosition) {
                    @Override
                    public void OnSuccessData(APIResponse data, Integer tagCode) {
                        super.OnSuccessData(data, tagCode);
                        // A success whose status is not 0 neither advances nor reports here; any
                        // report then comes from onFinishData.
                        if (data.status == 0) {
                            if (likeDataList.get(getPostPosition()).webServiceResponse != null) {
                                // A non-null map counts as "continue", but this path calls
                                // preferToNext(), so the next step is posted with its own stored
                                // params.
                                HashMap<String, String> parm = likeDataList.get(getPostPosition()).webServiceResponse.patchAPIResponse(data);

                                if (parm != null) {
                                    preferToNext();
                                } else {
                                    // Consulted only when patchAPIResponse returned null. The
                                    // default WebServiceResponse returns false here, which ends
                                    // the chain with result(false).
                                    boolean next = likeDataList.get(getPostPosition()).webServiceResponse.checkAPIResponse(data);
                                    if (next) {
                                        preferToNext();
                                    } else {
                                        accessCallback.result(false);
                                    }
                                }
                            } else {
                                preferToNext();
                            }
                        }
                    }

                    @Override
                    public void OnErrorData(String msg, int statue, Integer tagCode) {
                        super.OnErrorData(msg, statue, tagCode);
                        // Without a Context the message is dropped silently.
                        if (context != null)
                            ToastUtil.showToast(context, msg, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void OnFailureData(String error, Integer tagCode) {
                        super.OnFailureData(error, tagCode);
                        if (context != null)
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFinishData(Integer tagCode, int resultMark) {
                        super.onFinishData(tagCode, resultMark);
                        // Any non-zero resultMark reports result(false); a zero mark leaves
                        // reporting to OnSuccessData.
                        if (resultMark != 0) {
                            accessCallback.result(false);
                        }
                    }
                }, 888));
        return this;
    }

    /**
     * Same as startPost(), except the current step is posted with the given map instead of its
     * stored params. A non-null map from patchAPIResponse is carried into the following step.
     */
    public WebServiceLink startPost(HashMap<String, String> parm) {
        apiService.PostAPI(likeDataList.get(postPosition).url,parm)
                .enqueue(new APICallback(new WebServiceCallback(postPosition) {
                    @Override
                    public void OnSuccessData(APIResponse data, Integer tagCode) {
                        super.OnSuccessData(data, tagCode);
                        if (data.status == 0) {
                            if (likeDataList.get(getPostPosition()).webServiceResponse != null) {
                                HashMap<String, String> parm = likeDataList.get(getPostPosition()).webServiceResponse.patchAPIResponse(data);

                                if (parm != null) {
                                    // Forwards the handler's map, so the next step's stored params
                                    // are ignored.
                                    preferToNext(parm);
                                } else {
                                    boolean next = likeDataList.get(getPostPosition()).webServiceResponse.checkAPIResponse(data);
                                    if (next) {
                                        preferToNext();
                                    } else {
                                        accessCallback.result(false);
                                    }
                                }
                            } else {
                                preferToNext();
                            }
                        }
                    }

                    @Override
                    public void OnErrorData(String msg, int statue, Integer tagCode) {
                        super.OnErrorData(msg, statue, tagCode);
                        if (context != null)
                            ToastUtil.showToast(context, msg, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void OnFailureData(String error, Integer tagCode) {
                        super.OnFailureData(error, tagCode);
                        if (context != null)
                            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFinishData(Integer tagCode, int resultMark) {
                        super.onFinishData(tagCode, resultMark);
                        if (resultMark != 0) {
                            accessCallback.result(false);
                        }
                    }
                }, 888));
        return this;
    }


    /**
     * One queued step: its URL, its stored params and an optional response handler.
     */
    private static class LikeData {
        public String url;
        public HashMap<String, String> param;
        public boolean sikpPost;
        public WebServiceResponse webServiceResponse;

        LikeData(String url, HashMap<String, String> param) {
            this.url = url;
            this.param = param;
        }

        LikeData(String url, HashMap<String, String> param, WebServiceResponse webServiceResponse) {
            this.url = url;
            this.param = param;
            this.webServiceResponse = webServiceResponse;
        }
    }


    /**
     * Stores the single completion callback; a later call replaces the earlier one.
     */
    public WebServiceLink OnResult(LikeAccessCallback acc) {
        accessCallback = acc;
        return this;
    }


    private void preferToNext() {
        // Reaching the last index ends the chain with success. Otherwise the cursor advances and
        // the next request is sent from inside the current callback.
        if (postPosition == likeDataList.size() - 1) {
            accessCallback.result(true);
        } else {
            postPosition++;
            startPost();
        }
    }

    /**
     * Like preferToNext(), but posts the next step with parm; on the last step parm is dropped and
     * result(true) is reported.
     */
    private void preferToNext(HashMap<String, String> parm) {
        if (postPosition == likeDataList.size() - 1) {
            accessCallback.result(true);
        } else {
            postPosition++;
            startPost(parm);
        }
    }


    private interface WebServiceInterface {
        HashMap<String, String> patchAPIResponse(APIResponse data);

        boolean checkAPIResponse(APIResponse data);
    }

    /**
     * Base handler meant to be overridden. By default patchAPIResponse returns null and
     * checkAPIResponse returns false, so a handler that overrides neither stops the chain after
     * its step. Return a map from patchAPIResponse, or true from checkAPIResponse, to continue.
     */
    public static class WebServiceResponse implements WebServiceInterface {

        @Override
        public HashMap<String, String> patchAPIResponse(APIResponse data) {
            return null;
        }

        @Override
        public boolean checkAPIResponse(APIResponse data) {
            return false;
        }

    }

    /**
     * Receives true once the last step succeeds, and false when a step's handler declines or
     * onFinishData reports a non-zero mark.
     */
    public interface LikeAccessCallback {
        void result(boolean isSuccess);
    }
}
