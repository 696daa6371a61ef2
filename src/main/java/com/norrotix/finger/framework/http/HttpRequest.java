/*
 * Sends one HTTP request with a JSON content type on a background thread and reports to an
 * HttpCallback. Callers set method if it is not POST, then call start or one of its aliases, which
 * store url and body and execute the task. doInBackground runs doRequest, and onPostExecute passes
 * a non-null body to onSuccess or calls onFailure. The state field tracks pending, running,
 * finished and cancelled for the query methods.
 */
package com.norrotix.finger.framework.http;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpStatus;

public class HttpRequest extends AsyncTask<Void, Void, String> {
	private static final String TAG = "HttpJavaRequest";
	public String method = "POST";
	public String url;
	public String body;
	private static final int STATE_PENDING = -1;
	private static final int STATE_RUNNING = 1;
	private static final int STATE_FINISHED = 2;
	private static final int STATE_CANCELLED = 3;
	/**
	 * Kept so that onCancelled can disconnect a request that is still in flight.
	 */
	private HttpURLConnection connection;
	private int state = STATE_PENDING;

	private HttpCallback callback;

	public HttpRequest(HttpCallback callback) {
		this.callback = callback;
	}

	@Override
	protected String doInBackground(Void... state) {
		this.state = STATE_RUNNING;
		String ret = null;
		// A null url, or any exception including a non-200 status, leaves ret null and so leads to
		// onFailure.
		if (url != null) {
			try {
				ret = doRequest();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	protected void onPostExecute(String result) {
		onResult(result);
	}

	protected void onResult(String result) {
		state = STATE_FINISHED;
		if (result != null) {
			callback.onSuccess(result);
		} else {
			callback.onFailure();
		}
	}

	/**
	 * AsyncTask.execute runs only once per instance, so a second start on the same object throws
	 * IllegalStateException; use a new HttpRequest for each call.
	 */
	public void start(String url, String body) {
		this.url = url;
		this.body = body;
		this.execute();
	}

	public void post(String url, String body) {
		start(url, body);
	}

	public void send(String url, String body) {
		start(url, body);
	}

	public void request(String url, String body) {
		start(url, body);
	}

	public void execute(String url, String body) {
		start(url, body);
	}

	private String doRequest() throws IOException {
		URL url = new URL(this.url);
		// Output is enabled only for POST, so the body is written only then and is ignored for any
		// other method.
		boolean isPost = "POST".equals(method);
		connection = (HttpURLConnection) url.openConnection();
		int timeout = 10000;
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setUseCaches(false);
		connection.setRequestMethod(method);
		connection.setDoInput(true);
		connection.setDoOutput(isPost);
		connection.setRequestProperty("charset", "utf-8");
		connection.setRequestProperty("Content-Type", "application/json");
		if (isPost && this.body != null) {
			writeBody(body);
		}
		int statusCode = connection.getResponseCode();
		// Only status 200 counts as success; any other code becomes an IOException, which
		// doInBackground catches.
		if (statusCode == HttpStatus.SC_OK) {
			return readStream(connection.getInputStream());
		} else {
			throw new IOException("ResponseCode = " + statusCode);
		}

	}

	/**
	 * Write errors are only printed, and the request still goes on to read the response code.
	 */
	private void writeBody(String body) {
		OutputStream os = null;
		try {
			os = connection.getOutputStream();
			OutputStreamWriter osw = new OutputStreamWriter(os);
			osw.write(body);
			osw.flush();
			osw.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				os.close();
			} catch (Exception e) {
			} finally {
				os = null;
			}
		}
	}

	/**
	 * Reads the whole stream as text, joining lines without separators, and closes the reader in
	 * finally.
	 */
	public static String readStream(InputStream is) throws IOException {
		StringBuilder sf = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while ((line = reader.readLine()) != null) {
				sf.append(line);
			}
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				reader.close();
			} catch (Exception e) {
			} finally {
				reader = null;
			}
		}
		return sf.toString();
	}

	/**
	 * AsyncTask calls this instead of onPostExecute after a cancel, so the callback receives
	 * neither onSuccess nor onFailure.
	 */
	@Override
	protected void onCancelled() {
		state = STATE_CANCELLED;
		if (connection != null) {
			connection.disconnect();
		}
	}

	public boolean isCancelledState() {
		return state == STATE_CANCELLED;
	}

	public boolean isRunningState() {
		return state == STATE_RUNNING;
	}

	public boolean isPendingState() {
		return state == STATE_PENDING;
	}

	/**
	 * isRunning, isPending and isWaiting are aliases of the state queries above.
	 */
	public boolean isRunning() {
		return isRunningState();
	}

	public boolean isPending() {
		return isPendingState();
	}

	public boolean isWaiting() {
		return isPendingState();
	}

	public boolean isFinished() {
		return state == STATE_FINISHED;
	}

	public int getState() {
		return state;
	}
}
