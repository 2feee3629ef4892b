/*
 * Sends an HTTP POST, optionally carrying form-encoded fields, and wraps the outcome in a
 * JSONObject for the caller. A 200 reply's body is read as text by getResponseAsString and parsed
 * into a JSON object under "response", with "Status" 1 or 0. Exceptions are turned by
 * setExceptionMessage into a differently keyed object that uses "status" "ER" and "message".
 */
package in.garbevik.ibb.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceHelper {

	public static JSONObject sendIBBPostRequest(String url,
			boolean isData, List<NameValuePair> dataNameValuepair) {
		JSONObject result = new JSONObject();
		DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(url);

			// When isData is false, the request is sent with no body and dataNameValuepair is not
			// read.
			if (isData) {
				httpPost.setEntity(new UrlEncodedFormEntity(
						dataNameValuepair));
			}

			HttpResponse httpResponse = defaultHttpClient
					.execute(httpPost);

			// Only 200 counts as success; for example, 201 or 204 gives Status 0 with the code in
			// the message.
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				result.put("Status", 0);
				result.put(
						"Message",
						"Failed : HTTP error code :"
								+ httpResponse.getStatusLine().getStatusCode());
			} else {
				result.put("Status", 1);
				// Lines are joined with no separator, so line breaks in the body are dropped
				// before parsing.
				String responseString = getResponseAsString(httpResponse);
				if (responseString == null || responseString.length() == 0) {
					result.put("Status", 0);
					result.put("Message", "No data fount");
				}else {
					result.put("Status", 1);
					// A body that is not a JSON object throws JSONException, which the handler
					// below reports as "JSON Exception".
					result.put("response", new JSONObject(responseString));
				}
			}
		} catch (ClientProtocolException e) {
			// ClientProtocolException is a subclass of IOException, so it must be caught first to
			// keep its own message.
			result = setExceptionMessage(e.getMessage());
		} catch (IOException e) {
			result = setExceptionMessage("IO Exception");
		} catch (JSONException ex) {
			result = setExceptionMessage("JSON Exception");
		} catch (IllegalStateException ex) {
			result = setExceptionMessage("Illegal State Exception");
		} catch (Exception ex) {
			result = setExceptionMessage("General Exception");
		} finally {
			// Shuts the connection manager down on every path, including after exceptions; the
			// client is not reused.
			defaultHttpClient.getConnectionManager().shutdown();
		}

		return result;
	}

	public static String getResponseAsString(HttpResponse response) throws IOException {
		String result = "";
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					(response.getEntity().getContent())));

			String output;
			StringBuilder builder = new StringBuilder();
			while ((output = br.readLine()) != null) {
				builder.append(output);
			}
			result = builder.toString();
		} catch (RuntimeException e) {
			e.printStackTrace();
			// A missing entity gives null ("No data fount"); read errors go up as IOException.
			result = null;
		}
		return result;
	}
	public static JSONObject setExceptionMessage(String messageString) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("status", "ER");
		jsonObject.put("message", messageString);
		return jsonObject;
	}
 }
