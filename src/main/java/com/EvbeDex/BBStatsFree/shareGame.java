/*
 * Runs one HTTP exchange off the UI thread and hands the response body to a delegate.
 * doInBackground takes the type, URL and payload from params. An empty URL yields "ERROR". An
 * empty payload sends a GET through createGame. Type "summarydata" posts through gameSummary, and
 * any other type posts the payload as gamedata. Any failure during a request returns "ERROR:".
 * onPostExecute then passes the task, mType and the result to delegate.
 */
package com.EvbeDex.BBStatsFree;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class shareGame  extends AsyncTask<String, Void, String> {

	public HttpRequestInterface delegate = null;
	
	/**
	 * Set from params[0] in the background step and read later by gameSummary and onPostExecute.
	 */
	public String mType;
	public McApp mApp;
	@Override
	protected String doInBackground(String... params) {
		String result;
		mType = params[0];
		String url = params[1];
		
		if(url.isEmpty()) {
			result="ERROR";
		}
		else if(params[2].length()==0) {
			result = createGame(url);
		}
		else if(mType.compareTo("summarydata")==0) {
			result = gameSummary(url, params[2]);
		}
		else {
			String gameString =  params[2];
			
			StringBuffer respStr = new StringBuffer();
			// A request failure returns "ERROR:", which differs from the "ERROR" given for an
			// empty URL.
			result = "ERROR:";
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(url);
				// The payload is appended as given, so any form encoding must already be applied
				// by the caller.
				StringEntity parm = new StringEntity("gamedata="+gameString);
				httppost.addHeader("content-type", "application/x-www-form-urlencoded");

				httppost.setEntity(parm);
			    HttpResponse response = httpclient.execute(httppost);
	
				HttpEntity entity = response.getEntity();
	
			    if (entity != null) {
					InputStream instream = entity.getContent();
					int ch;
					// Each byte read is cast straight to a char and appended until read returns -1
					// at end of stream.
					while ((ch = instream.read()) != -1) {
						respStr.append((char) ch);
					}
					instream.close();
				}
			} catch (Exception e) {
				// Returns "ERROR:" from any exception, discarding whatever part of the body was
				// already read.
				return result;
			}
			result=respStr.toString();
		}
		return result;
	}
	
	
	private String createGame(String url) {
		StringBuffer respStr = new StringBuffer();
		String result;

		HttpClient httpClient = new DefaultHttpClient();    

        HttpContext localContext = new BasicHttpContext();  

        HttpGet httpGet = new HttpGet(url);

        result = "ERROR:";
        try {

                HttpResponse response = httpClient.execute(httpGet, localContext);                                                     

                HttpEntity entity = response.getEntity();

                if (entity != null) {
                        InputStream instream = entity.getContent();
                        int ch;
                        while ((ch = instream.read()) != -1) {
                                respStr.append((char) ch);
                        }
                        instream.close();
                }
        }
        catch (ClientProtocolException e)  {
                return result;
        }
        catch (IOException e)  {
                return result;
        }
        result = respStr.toString();
        
        return result;
    }
	
	private String gameSummary(String url, String stats) {
		StringBuffer respStr = new StringBuffer();
		String result = "ERROR:";

		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			// Only reached when mType is "summarydata", so the body is "summarydata=" followed by
			// stats.
			StringEntity parm = new StringEntity(mType+"="+stats);
			httppost.addHeader("content-type", "application/x-www-form-urlencoded");

			httppost.setEntity(parm);
		    HttpResponse response = httpclient.execute(httppost);

			HttpEntity entity = response.getEntity();

		    if (entity != null) {
				InputStream instream = entity.getContent();
				int ch;
				while ((ch = instream.read()) != -1) {
					respStr.append((char) ch);
				}
				instream.close();
			}
		} catch (Exception e) {
			return result;
		}
		result=respStr.toString();

		return result;
		
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Skips the callback when no delegate was set or the task was cancelled, so a cancelled
		// task reports nothing.
		if (delegate!=null && !isCancelled()) {
			delegate.processFinish(this,mType,result);
		}
	}

}
