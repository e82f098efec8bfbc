package com.dorvavo.magclonerreader.network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dorvavo.magclonerreader.storage.tracker.IssueTracker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A GET of the API, or a POST of form parameters, whose JSON answer is parsed with Gson into
 * clazz. The raw JSON of every answer that parses is stored in IssueTracker under the request URL,
 * so that FetchTask and getIssueHyperlinksSync can serve it later without the network.
 */
public class ApiRequest<T> extends Request<T>
{
    private final Gson gson = new Gson();
    private final Class<T> mClazz;
    private final Response.Listener<T> mListener;
    private final Context mContext;
    private final Map<String, String> mParams;

    /**
     * @param url URL of the request, with its parameters in the query
     * @param clazz The class to turn the answer into
     * @param body null for a GET; else a Map of form parameters, sent as the body of a POST, for
     *             those that must not be seen in the URL
     * @param listener gets the parsed answer; may be null
     * @param errorListener gets the failure; may be null
     * @param context used to store the answer
     * @param userCall true where the callers ask for login, purchase and per-user data; the answer
     *                 is stored whatever its value
     */
    public ApiRequest(String url, Class<T> clazz, Object body, Response.Listener<T> listener,
                      Response.ErrorListener errorListener, Context context, boolean userCall)
    {
        super(body == null ? Method.GET : Method.POST, url, errorListener);
        mParams = (Map<String, String>) body;
        mClazz = clazz;
        mListener = listener;
        mContext = context.getApplicationContext();
    }

    /**
     * The same with a retry policy in place of Volley's default one.
     */
    public ApiRequest(String url, Class<T> clazz, Object body, Response.Listener<T> listener,
                      Response.ErrorListener errorListener, Context context, boolean userCall,
                      RetryPolicy retryPolicy)
    {
        this(url, clazz, body, listener, errorListener, context, userCall);
        setRetryPolicy(retryPolicy);
    }

    @Override
    protected Map<String, String> getParams()
    {
        return mParams;
    }

    /**
     * Runs on a network thread, so the answer is stored there too.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse networkResponse)
    {
        try
        {
            String json = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
            T result = gson.fromJson(json, mClazz);
            if (result == null)
            {
                return Response.error(new ParseError(networkResponse));
            }
            IssueTracker.saveResponse(mContext, getUrl(), json);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(networkResponse));
        }
        catch (UnsupportedEncodingException e)
        {
            return Response.error(new ParseError(e));
        }
        catch (JsonSyntaxException e)
        {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response)
    {
        if (mListener != null) mListener.onResponse(response);
    }
}
