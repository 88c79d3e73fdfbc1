/*
 * Sends URL-encoded form fields to a URL as an HTTP POST and returns the response body as one
 * string. Each call builds its own client, with a scheme registry that maps http to port 80 and
 * https to port 443 with strict hostname verification. It then executes the request and reads the
 * body line by line. Protocol and I/O failures are caught and produce a null return, so callers
 * must treat null as failure.
 */
package in.galraro.galraro.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

public class HttpPoster {
	
	String pendingResponse = null;
	
	//posts the form data to the url and returns the response body, or null on failure
	public String post(String uri, List<NameValuePair> nameValuePairs){
		String response = null;
		
		System.out.println("In post in first line data::" + nameValuePairs+ "& url::: " + uri);
		
		HttpPost httppost = new HttpPost(uri);
		
		System.out.println("send url to server " + httppost);
		System.out.println("send url to server " + uri);

		try {
			System.out.println("In Try of send post::"+httppost);
			// Encodes the pairs as a form-urlencoded body in UTF-8. An unsupported encoding would
			// surface as an IOException and end in a null result.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		    
		//*------check that the certificate names the host, for https-----*//
		  
		    X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;

		    // This first client only supplies default HTTP parameters, which are passed to both
		    // the connection manager and the client that actually sends the request.
		    DefaultHttpClient client = new DefaultHttpClient();

		    SchemeRegistry registry = new SchemeRegistry();
		    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
		    socketFactory.setHostnameVerifier(hostnameVerifier);
		    registry.register(new Scheme("https", socketFactory, 443));
		    registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		    // SingleClientConnManager holds one connection at a time, which is enough because each
		    // call creates its own client for a single request.
		    SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
		    DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

		    // send the request
			HttpResponse httpResponse = httpClient.execute(httppost);
			
			// debug output
			System.out.println("send to server "+uri);
			System.out.println("executing response ::: "+httpResponse);
			
			InputStream inputstream = httpResponse.getEntity().getContent();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputstream));
			StringBuilder stringBuilder = new StringBuilder();
		    String line = null;
			// readLine drops line terminators, so a multi-line body comes back joined with no
			// newline between lines. An empty body gives an empty string rather than null.
			while ((line = bufferedReader.readLine()) != null) {
				System.out.println("In while of send post::");
				stringBuilder.append(line);
		    }
		    		    
		    response = stringBuilder.toString();
		    System.out.println("Data in post:" + response);
		} 
		catch (ClientProtocolException e) {
		} 
		catch (IOException e) {
		}
		
		return response;
	}

}
