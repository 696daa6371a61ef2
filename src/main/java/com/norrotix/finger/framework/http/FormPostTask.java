/*
 * Sends a URL-encoded form POST off the main thread and reports the result. addParam collects
 * fields before execute, doInBackground posts them, and onPostExecute passes a non-null body to
 * onSuccess or otherwise calls onFailure. A null url or a thrown exception yields null and so a
 * failure.
 */
package com.norrotix.finger.framework.http;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class FormPostTask extends AsyncTask<Void, Void, String> {
	public String url;
	private List<NameValuePair> params = new ArrayList<NameValuePair>();

	private HttpCallback callback;

	public FormPostTask(HttpCallback callback, String url) {
		this.callback = callback;
		this.url = url;
	}

	@Override
	protected String doInBackground(Void... state) {
		if (url == null) {
			return null;
		}
		return post(url);
	}

	@Override
	protected void onPostExecute(String result) {
		onResult(result);
	}

	protected void onResult(String result) {
		if (result != null) {
			callback.onSuccess(result);
		} else {
			callback.onFailure();
		}
	}

	public void addParam(String key, String value) {
		params.add(new BasicNameValuePair(key, value));
	}

	private String post(String url) {
		StringBuffer buffer = new StringBuffer();
		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(new URI(url));
			// With no params, no entity is attached and the POST is sent with an empty body.
			if (params.size() != 0) {
				UrlEncodedFormEntity postDatas = new UrlEncodedFormEntity(
						params, HTTP.UTF_8);
				post.setEntity(postDatas);
			}
			HttpResponse response = client.execute(post);
			// A non-200 status skips reading and returns an empty string, which onResult passes to
			// onSuccess rather than onFailure.
			if (response.getStatusLine().getStatusCode() == 200) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity()
								.getContent()));
				// Lines are joined without separators, so newlines in the response are dropped.
				String s = reader.readLine();
				while (s != null) {
					buffer.append(s);
					s = reader.readLine();
				}
				reader.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on every path, including the exception return, and releases the client's
			// connections.
			client.getConnectionManager().shutdown();
		}
		return buffer.toString();
	}
}
