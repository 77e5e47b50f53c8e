/*
 * Builds GET URLs from a base URL and a parameter map and answers each fetch through an
 * ApiCallback, from the Volley cache, a queued network request, or a failure call. fetchCached
 * prefers cached data: offline it replays any stored entry, even an expired one, and online it
 * uses a fresh entry before queueing a CacheRequest. fetchRefresh with refresh set removes the
 * URL's entry and queues a RefreshRequest. The single instance shares one request queue and a
 * context field that the request classes read for their User-Agent header.
 */
package org.ixvato.live.network;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;
import org.ixvato.live.R;
import org.ixvato.live.application.MyApplication;
import org.ixvato.live.constant.AppConstants;

import utils.LogUtils;
import utils.NetworkUtils;

public class RequestHelper {

    private static RequestHelper instance;

    public RequestQueue requestQueue;// 支持多 url 请求，添加到这个组中
    public HttpContext httpContext = new SyncBasicHttpContext(
            new BasicHttpContext());
    // 默认超时设置
    private DefaultRetryPolicy retryPolicy;
    Context context;

    private RequestHelper() {
        requestQueue = MyApplication.getInstance().getRequestQueue();
        // 2500 ms first timeout with two retries; with Volley's default backoff multiplier of 1
        // the three attempts time out after 2500, 5000 and 10000 ms.
        retryPolicy = new DefaultRetryPolicy(2500, 2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    public static RequestHelper getInstance() {
        // Created on the first call; the constructor reads MyApplication's request queue, so the
        // application instance must exist by then.
        if (instance == null) {
            instance = new RequestHelper();
        }
        return instance;
    }

    public String buildQuery(Map<String, String> params) {
        // Pairs follow the map's iteration order and URLEncodedUtils form-encodes them, e.g. {q:
        // "a b"} gives "q=a+b"; an empty map gives "".
        LinkedList<BasicNameValuePair> newParams = new LinkedList<BasicNameValuePair>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            newParams
                    .add(new BasicNameValuePair(param.getKey(), param.getValue()));
        }
        return URLEncodedUtils.format(newParams, "UTF-8");
    }

    public String buildUrl(boolean encodeSpaces, String url,
                           Map<String, String> params) {
        String finalUrl;
        // Only spaces in the base URL become %20 here; parameter values are encoded by buildQuery.
        if (encodeSpaces) {
            finalUrl = url.replace(" ", "%20");
        } else {
            finalUrl = url;
        }
        if (params != null) {
            String formattedParams = buildQuery(params);
            formattedParams = formattedParams.trim();
            // An empty query leaves the URL untouched, so null or empty params add nothing.
            if (!formattedParams.equals("")) {
                if (!formattedParams.equals("?")) {
                    // Joins with & when the base already has a query, e.g. "/list?type=1" plus
                    // page=2 gives "/list?type=1&page=2".
                    finalUrl += ((finalUrl.contains("?")) ? "&" : "?")
                            + formattedParams;
                }
            }
        }
        return finalUrl;
    }

    // 生成缓存的request请求
    public void fetchCached(Context ctext, String baseUrl,
                            Map<String, String> params, final ApiCallback<?> api) {
        this.context = ctext;
        // The built URL is also the cache key, so the same parameters iterated in a different
        // order map to a different entry.
        String url = buildUrl(true, baseUrl, params);
        LogUtils.log(url);

        Cache.Entry cacheEntry = requestQueue.getCache().get(url);

        // Offline, any stored entry is replayed even if expired; with none, onFinished alone hides
        // the loading view.
        if (!NetworkUtils.isNetworkAvailable(ctext)) {
            if (cacheEntry != null) {
                // 读取缓存并响应
                api.onJsonResponse(new String(requestQueue.getCache().get(url).data));
            } else {
                api.onFinished();
            }

            // The check-network toast shows only when MyApplication allows it, and
            // setNetworkTipShown(false) is called just before it.
            if (MyApplication.getInstance().shouldShowNetworkTip()) {
                MyApplication.getInstance().setNetworkTipShown(false);
                Toast.makeText(ctext,
                        ctext.getResources().getString(R.string.check_network),
                        Toast.LENGTH_SHORT
                ).show();
            }

        } else if (cacheEntry != null && !cacheEntry.isExpired()) {
            // 命中缓存，读取缓存并响应
            api.onJsonResponse(new String(requestQueue.getCache().get(url).data));
        } else if (NetworkUtils.isNetworkAvailable(ctext)) {
            // 当有网络连接的时候
            StringRequest request = new CacheRequest(this, url, api, api);
            request.setRetryPolicy(retryPolicy);
            request.setTag(ctext);
            requestQueue.add(request);
        } else {
            api.onFailure(0, null,
                    ctext.getResources().getString(
                            R.string.check_network), null);
        }
    }

    // 生成 刷新,不用缓存的 request请求
    public void fetchRefresh(Context ctext, String baseUrl,
                             Map<String, String> params, final ApiCallback<?> api,
                             boolean refresh) {
        if (!refresh) {
            fetchCached(ctext, baseUrl, params, api);
        } else {
            this.context = ctext;
            String url = buildUrl(true, baseUrl, params);
            LogUtils.log(url);
            requestQueue.getCache().get(url);
            // 跳过缓存 请求 刷新
            if (!NetworkUtils.isNetworkAvailable(ctext)) {
                // An empty message keeps onFailure from toasting, so the toast below is the only
                // notice.
                api.onFailure(AppConstants.CODE_NO_NETWORK, null, "", null);
                if (MyApplication.getInstance().shouldShowNetworkTip()) {
                    MyApplication.getInstance().setNetworkTipShown(false);
                    Toast.makeText(ctext,
                            ctext.getResources()
                                    .getString(R.string.check_network),
                            Toast.LENGTH_SHORT
                    ).show();
                }
            } else if (NetworkUtils.isNetworkAvailable(ctext)) {
                // Removing the entry first keeps Volley from answering this request from the
                // cache.
                requestQueue.getCache().remove(url);
                StringRequest request = new RefreshRequest(this, url, api, api);
                request.setRetryPolicy(retryPolicy);
                request.setTag(ctext);
                requestQueue.add(request);

            } else {
                api.onFailure(0, null, ctext.getResources().getString(
                        R.string.check_network), null);
            }
        }
    }

    /**
     * Drops every entry, so the next fetchCached for any URL goes to the network when online.
     */
    public void clearCache() {
        requestQueue.getCache().clear();
    }
}
