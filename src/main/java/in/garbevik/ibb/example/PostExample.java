/*
 * Turns the arguments after the URL into form fields, posts them through WebServiceHelper and
 * prints the JSON result.
 */
package in.garbevik.ibb.example;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import in.garbevik.ibb.service.WebServiceHelper;

public class PostExample {

	public static void main(String[] args) {
		String url = args[0];
		List<NameValuePair> dataNameValuepair = new ArrayList<NameValuePair>();
		for (int i = 1; i < args.length; i++) {
			// Limit 2 keeps later '=' in the value, so "a=b=c" gives name "a" and value "b=c"; an
			// argument without '=' gets an empty value.
			String[] pair = args[i].split("=", 2);
			dataNameValuepair.add(new BasicNameValuePair(pair[0],
					pair.length > 1 ? pair[1] : ""));
		}
		// The flag is true only when at least one field was given.
		System.out.println(WebServiceHelper.sendIBBPostRequest(url,
				!dataNameValuepair.isEmpty(), dataNameValuepair));
	}
}
