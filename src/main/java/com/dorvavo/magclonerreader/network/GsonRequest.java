package com.dorvavo.magclonerreader.network;

import com.a.b.a.h;
import com.a.b.i;
import com.a.b.k;
import com.a.b.l;
import com.a.b.n;
import com.a.b.t;
import com.google.b.f;
import com.google.b.v;
import com.dorvavo.magclonerreader.util.DebugLog;

import java.io.UnsupportedEncodingException;

/**
 * Class that is able to use GSONs object mapper on response strings, and turn them into
 * a java POJO.
 */
public class GsonRequest<T> extends l<T>
{
	/**
	 * One charset names both the Content-Type header and the encoding of the body bytes in r(), so
	 * the two always agree.
	 */
	private static final String PROTOCOL_CHARSET = "utf-8";
	private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

	private final f gson = new f();
	private final Class<T> mClazz;
	private final n.b<T> mListener;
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
	public GsonRequest(String url, Class<T> clazz, Object body, n.b<T> listener, n.a errorListener)
	{
		// 1 = POST
		super (1, url, errorListener);
		// The body is turned into a string once, here; changes made to the body object afterwards
		// are not sent.
		String temp = gson.b(body);

		mListener = listener;
		mRequestBody = temp;
		mClazz = clazz;
	}

	@Override
	protected n<T> a(i networkResponse)
	{
		n jsonResponse;
		try
		{
			// Only the two exception types below are caught; anything else thrown while decoding
			// or mapping the response leaves this method.
			String json = new String(
					networkResponse.b,
					h.a(networkResponse.c));
			DebugLog.info("GsonRequest", json);
			jsonResponse = n.a(gson.a(
					json, mClazz), h.a(networkResponse));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			jsonResponse = n.a(new k(e));
		}
		catch (v jse)
		{
			jse.printStackTrace();
			jsonResponse = n.a(new k(jse));
		}
		return jsonResponse;
	}

	@Override
	protected void b(T t)
	{
		mListener.a(t);
	}

	@Override
	public String q()
	{
		return PROTOCOL_CONTENT_TYPE;
	}

	@Override
	public byte[] r()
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
			t.d("Unsupported Encoding while trying to get the bytes of %s using %s",
					mRequestBody, PROTOCOL_CHARSET);
		}
		return body;
	}

}
