package com.dorvavo.magclonerreader.network;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorvavo.magclonerreader.util.DebugLog;

import java.io.UnsupportedEncodingException;

/**
 * Class that is able to use GSONs object mapper on response strings, and turn them into
 * a java POJO.
 */
public class GsonRequest<T> extends Request<T>
{
	/**
	 * One charset names both the Content-Type header and the encoding of the body bytes in getBody(), so
	 * the two always agree.
	 */
	private static final String PROTOCOL_CHARSET = "utf-8";
	private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

	private final Gson gson = new Gson();
	private final Class<T> mClazz;
	private final Response.Listener<T> mListener;
	private final String mRequestBody;

	/**
	 * Make a POST request and return a parsed object from JSON.
	 *
	 *
	 * @param url URL of the request to make
	 * @param clazz The class to turn the response into
	 * @param body object serialised to JSON as the request body
	 * @param listener listener to send the response to
	 * @param errorListener listener to send errors to
	 */
	public GsonRequest(String url, Class<T> clazz, Object body, Response.Listener<T> listener, Response.ErrorListener errorListener)
	{
		super (Method.POST, url, errorListener);

		mListener = listener;
		// The body is turned into a string once, here; changes made to the body object afterwards
		// are not sent.
		mRequestBody = gson.toJson(body);
		mClazz = clazz;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse networkResponse)
	{
		Response<T> jsonResponse;
		try
		{
			// Only the two exception types below are caught; anything else thrown while decoding
			// or mapping the response leaves this method.
			String json = new String(
					networkResponse.data,
					HttpHeaderParser.parseCharset(networkResponse.headers));
			DebugLog.info("GsonRequest", json);
			jsonResponse = Response.success(gson.fromJson(
					json, mClazz), HttpHeaderParser.parseCacheHeaders(networkResponse));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			jsonResponse = Response.error(new ParseError(e));
		}
		catch (JsonSyntaxException jse)
		{
			jse.printStackTrace();
			jsonResponse = Response.error(new ParseError(jse));
		}
		return jsonResponse;
	}

	@Override
	protected void deliverResponse(T t)
	{
		mListener.onResponse(t);
	}

	@Override
	public String getBodyContentType()
	{
		return PROTOCOL_CONTENT_TYPE;
	}

	@Override
	public byte[] getBody()
	{
		byte[] body = null;
		try
		{
			// A null body string gives a null byte array rather than an empty one.
			body = mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
		}
		catch (UnsupportedEncodingException uee)
		{
			// UTF-8 must be supported by every Java platform, so this branch is not expected to
			// run; if it did, null is returned.
			VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
					mRequestBody, PROTOCOL_CHARSET);
		}
		return body;
	}

}
