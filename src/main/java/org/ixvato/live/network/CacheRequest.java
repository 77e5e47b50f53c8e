/*
 * Volley StringRequest used by RequestHelper.fetchCached; it sends FROM and User-Agent headers and
 * stores its response in the Volley cache under the full URL.
 */
package org.ixvato.live.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.ixvato.live.constant.AppConstants;

import utils.KeyboardUtils;

class CacheRequest extends StringRequest {

    final RequestHelper helper;

    CacheRequest(RequestHelper helper, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        this.helper = helper;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headMap = new HashMap<String, String>();
        //带有一个标记：来自手机客户端
        headMap.put("FROM", "mobile");
        // The User-Agent value comes from KeyboardUtils keyed by AppConstants.HOST, using the
        // context RequestHelper last stored; the map is rebuilt on each call.
        headMap.put("User-Agent", KeyboardUtils.getString(helper.context, AppConstants.HOST));
        return headMap;
    }

    /**
     * RequestHelper reads and drops cache entries by the full URL, so they are stored under it.
     */
    @Override
    public String getCacheKey() {
        return getUrl();
    }
}
