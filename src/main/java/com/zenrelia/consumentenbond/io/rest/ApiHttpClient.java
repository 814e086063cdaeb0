/*
 * Sends one API request over HTTP and returns the response body as text. sendRequest turns the
 * request path into a URI, builds a GET with a conditional ETag header or a POST with a JSON body,
 * adds fixed and authorization headers, and rejects every status but 200. A single ETag from the
 * reply is kept in the inherited value field.
 */
package com.zenrelia.consumentenbond.io.rest;

import android.content.Context;
import android.util.Log;

import com.zenrelia.consumentenbond.AppConfig;
import com.zenrelia.consumentenbond.TokenManager;
import com.zenrelia.consumentenbond.Utils;
import com.zenrelia.consumentenbond.api.core.ApiRequest;
import com.zenrelia.consumentenbond.api.core.HttpMethod;
import com.zenrelia.consumentenbond.io.HttpStatusException;
import com.zenrelia.consumentenbond.io.NamedValue;
import com.zenrelia.lib.AppHelper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class ApiHttpClient extends NamedValue {

	Context context;

	public ApiHttpClient(Context context) {
		this.context = context;
	}

	public String sendRequest(ApiRequest apiRequest) throws IOException {

		Utils.sleep(0);
		URI uri = null;
		try {
			String path = apiRequest.getPath();
			// A path that already holds a scheme is used as a full URL; any other path goes under
			// https on a host picked below, so "products/12" becomes "/products/12" on that host.
			if (path.contains("://")) {
				uri = new URI(path);
			} else {
				// Token-requiring requests use AppConfig.API_HOST when it is set; all others, and
				// token requests without that host, use the fixed default host.
				if (apiRequest.requiresToken() && AppConfig.API_HOST != null) {
					uri = new URI("https", AppConfig.API_HOST, "/" + apiRequest.getPath(), null);
				} else {
					uri = new URI("https", "rc.shopper-reviews.example", "/"
							+ apiRequest.getPath(), null);
				}
				Log.i(TAG, "Doing request: " + apiRequest.getPath()
						+ ", etag is " + apiRequest.getEtag());
			}
		} catch (URISyntaxException e) {
			AppHelper.getLogger().logException(e);
			throw new IOException("Invalid URI: " + e.getMessage());
		}

		HttpUriRequest request;

		if (apiRequest.getMethod() == HttpMethod.GET) {

			request = new HttpGet(uri);

			// The request's ETag is the stored one, which DbCache.loadEtag sets. A Not Modified
			// reply is not 200, so it comes back as HttpStatusException below.
			String etag = apiRequest.getEtag();
			if (etag != null) {
				Log.i(TAG, "Setting if-none-match: " + etag);
				request.setHeader("If-None-Match", etag);
			}
		} else if (apiRequest.getMethod() == HttpMethod.POST) {
			HttpPost postRequest = new HttpPost(uri);
			request = postRequest;
			try {
				// The body is the request's JSON, sent as UTF-8; a build failure becomes an
				// IOException like the other request errors.
				String raw = apiRequest.buildBody().toString();
				postRequest.setEntity(new StringEntity(raw, HTTP.UTF_8));
			} catch (JSONException e) {
				AppHelper.getLogger().logException(e);
				throw new IOException("Could not get JSON post content: "
						+ apiRequest + ", JSONException = " + e.getMessage());
			}
		} else {
			throw new IOException("Invalid request type: "
					+ apiRequest.getMethod().getName());
		}

		request.addHeader("Accept", "application/v1.3+json");
		request.addHeader("Content-Type", "application/json; charset=utf-8");
		request.setHeader("User-Agent", "Example Shopper, iPhone");

		// The Authorization header is added only when the token manager supplies one.
		String authHeader = TokenManager.getInstance(context).getAuthHeader();
		if (authHeader != null) {
			request.setHeader("Authorization", authHeader);
		}

		HttpClient client = new DefaultHttpClient();
		HttpResponse httpResponse = client.execute(request);

		int status = httpResponse.getStatusLine().getStatusCode();
		// Any status other than 200 ends the call here, before the ETag or body is read, so value
		// keeps its earlier contents.
		if (status != HttpStatus.SC_OK) {
			throw new HttpStatusException(status, httpResponse.getStatusLine()
					.getReasonPhrase(), "Returned status " + status);
		}

		Header[] headers = httpResponse.getHeaders("ETag");
		// With no ETag header, or with several, value is not changed; only exactly one header
		// updates it.
		switch (headers.length) {
		case 0:
			break;
		case 1:
			Header header = headers[0];
			value = header.getValue();
			break;
		default:
			Log.w(TAG, "Multiple etags returned for url: " + uri);
			break;
		}

		return EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);

	}
}
