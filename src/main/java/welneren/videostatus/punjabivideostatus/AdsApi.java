/*
 * Fetches ad and trending-app lists over HTTP, builds and encrypts their JSON requests, and parses
 * the JSON replies into lists of AdItem. Each parse first clears the two static fields status and
 * message, then fills them from the reply. Instances keep three shown or pending flags in the
 * default shared preferences, each false until set. Debug text goes to Logcat and to an appended
 * file only while debugEnabled is true.
 */
package welneren.videostatus.punjabivideostatus;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsApi
{

	private SharedPreferences prefs;

	public AdsApi(Context context) {

		prefs = PreferenceManager.getDefaultSharedPreferences(context);

	}

	private String topTrendingKey = "isTopTrendingApp";
	private String topTrendingShowKey = "isTopTrendingAppShow";
	private String backAdsKey = "isBackAds";


	/**
	 * One shared pair for all callers, overwritten by every parse call, so it reflects only the
	 * most recent reply.
	 */
	public static String message = "";
	public static String status = "";

	/**
	 * writeDebugFile checks only this flag; logDebug reaches it only when debugEnabled is also
	 * true.
	 */
	private static boolean fileLoggingEnabled = true;

	private static String logTag = "AdService";
	private static boolean debugEnabled = false;


	/**
	 * Two retries after the first attempt allow up to three GET requests when the body keeps
	 * coming back blank.
	 */
	public static String fetch(String urlString) {
		return fetchWithRetry(urlString, 2);
	}
	/**
	 * Returns the body text, "" when the connection cannot be opened, or "-1" when getting the
	 * stream, reading it or a retry throws. A body that is empty or only whitespace triggers a
	 * recursive call with one fewer retry, and the deepest call's result is returned. For example,
	 * retries 2 with three blank bodies runs calls with 2, 1 and 0 and returns the last blank
	 * body.
	 */
	private static String fetchWithRetry(String urlString, int retries)
	{
		String line = "";
		HttpURLConnection conn = null;
		try
		{
			try
			{
				URL url = new URL(urlString);

				conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.setDoOutput(false);

				conn.connect();
			}
			catch (IOException e)
			{
				// a connection failure yields an empty response, not "-1"
				return line;
			}

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(conn.getInputStream()));

			StringBuffer buffer = new StringBuffer();
			int read;
			// Reads 1000 characters at a time until the end of the stream, decoding with the
			// platform default charset.
			char[] chars = new char[1000];

			while ((read = reader.read(chars)) > 0)
				buffer.append(new String(chars, 0, read));

			reader.close();
			line = buffer.toString();

			if (retries > 0
					&& (line == null || line.trim().equals("")))
			{
				retries--;
				line = fetchWithRetry(urlString, retries);
			}

		}
		catch (Exception e)
		{
			line = "-1";
		}
		finally
		{
			// Also runs for the early return in the connect block, so every opened connection is
			// disconnected.
			if (conn != null)
				conn.disconnect();
		}

		return line;
	}

	public static boolean isNetworkAvailable(Context ctx) {

		ConnectivityManager connMgr = (ConnectivityManager) ctx.
				getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any transport other than mobile or Wi-Fi, such as Ethernet, gives false even when it is
		// connected.
		return ((connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
				(connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED));
	}

	/**
	 * Builds {"req":{"packagename":...}}. JSONObject.put with a null value removes the key, so a
	 * null name gives {"req":{}}.
	 */
	public static String enterAdsRequest(String packageName)
	{
		JSONObject json = new JSONObject();

		try
		{
			JSONObject jsonReq = new JSONObject();


			jsonReq.put("packagename", packageName);

			json.put("req", jsonReq);
		}
		catch (Exception e)
		{
			logDebug("Error in enterAdsRequest() :" + e.toString());
		}

		logDebug("enterAdsRequest() :  " + json.toString());

		return json.toString();
	}

	/**
	 * Same envelope and key as enterAdsRequest.
	 */
	public static String exitAdsRequest(String packageName)
	{
		JSONObject json = new JSONObject();

		try
		{
			JSONObject jsonReq = new JSONObject();

			jsonReq.put("packagename", packageName);

			json.put("req", jsonReq);
		}
		catch (Exception e)
		{
			logDebug("Error in exitAdsRequest() :" + e.toString());
		}

		logDebug("exitAdsRequest() :  " + json.toString());

		return json.toString();
	}

	/**
	 * Same envelope, but with the value under the key "topTrending".
	 */
	public static String topTrendingAppsRequest(String topTrending)
	{
		JSONObject json = new JSONObject();

		try
		{
			JSONObject jsonReq = new JSONObject();

			jsonReq.put("topTrending", topTrending);

			json.put("req", jsonReq);
		}
		catch (Exception e)
		{
			logDebug("Error in topTrendingAppsRequest() :" + e.toString());
		}

		logDebug("topTrendingAppsRequest() :  " + json.toString());

		return json.toString();
	}

	/**
	 * The request of each ad list, encrypted with the same arguments as MainActivity's crypter into
	 * the Base64 text that the tasks URL-encode. "" when encryption fails.
	 */
	public static String encryptEnterQuery(String packageName)
	{
		return encryptQuery(enterAdsRequest(packageName));
	}

	public static String encryptExitQuery(String packageName)
	{
		return encryptQuery(exitAdsRequest(packageName));
	}

	public static String encryptTopTrendingQuery(String topTrending)
	{
		return encryptQuery(topTrendingAppsRequest(topTrending));
	}

	/**
	 * Builds a new encryptor, and so repeats the key derivation, for every query. Any exception
	 * gives "", including the null pointer raised when createEncryptor returns null.
	 */
	private static String encryptQuery(String request)
	{
		try
		{
			return AesEncryptor.createEncryptor("YOUR_PASSPHRASE", "YOUR_SALT", new byte[16]).encrypt(request);
		}
		catch (Exception e)
		{
			logDebug("Error in encryptQuery() :" + e.toString());
			return "";
		}
	}

	/**
	 * Expects {"success":..., "message":..., "data":[...]}. Returns null if the text is not JSON
	 * or has no "data" array. Otherwise the list has one slot per array element, with null where
	 * an element could not become an AdItem, so indexes match the array and callers must skip
	 * nulls. For example, three elements with a malformed second one give [item, null, item].
	 */
	public static ArrayList<AdItem> parseEnterAdsResponse(
			String response)
	{
		ArrayList<AdItem> enterAds = null;

		try
		{
			status="";
			message="";


			JSONObject jsonResp = new JSONObject(response);


			if (jsonResp.has("success")) {
				status = jsonResp.getString("success");
			}

			if (jsonResp.has("message")) {
				message = jsonResp.getString("message");
			}

			JSONArray    data   = jsonResp.getJSONArray ("data");

			int size = data.length();

			enterAds = new ArrayList<AdItem>();

			for (int i = 0; i < size; i++)
			{
				try
				{
					AdItem enterAd = new AdItem(data.getJSONObject(i));

					enterAds.add(enterAd);
				}
				catch (Exception e)
				{
					enterAds.add(null);
					logDebug("Error in parseEnterAdsResponse() inside for :" + e.toString());
				}
			}
		}
		catch (Exception e)
		{
			logDebug("Error in parseEnterAdsResponse() :" + e.toString());
		}

		return enterAds;
	}

	/**
	 * Same reply shape, null result and null-slot rules as parseEnterAdsResponse.
	 */
	public static ArrayList<AdItem> parseExitAdsResponse(
			String response)
	{
		ArrayList<AdItem> exitAds = null;

		try
		{
			status="";
			message="";

			JSONObject jsonResp = new JSONObject(response);

			if (jsonResp.has("success")) {
				status = jsonResp.getString("success");
			}

			if (jsonResp.has("message")) {
				message = jsonResp.getString("message");
			}

			JSONArray    data   = jsonResp.getJSONArray ("data");


			int size = data.length();

			exitAds = new ArrayList<AdItem>();

			for (int i = 0; i < size; i++)
			{
				try
				{
					AdItem exitAd = new AdItem(data.getJSONObject(i));
					exitAds.add(exitAd);
				}
				catch (Exception e)
				{
					exitAds.add(null);
					logDebug("Error in parseExitAdsResponse() inside for :" + e.toString());
				}
			}
		}
		catch (Exception e)
		{
			logDebug("Error in parseExitAdsResponse() :" + e.toString());
		}
		return exitAds;
	}

	/**
	 * Expects {"res":{"status":..., "msg":..., "toptrending":[...]}} and returns null when "res"
	 * or "toptrending" is missing. msg is read only when status is present. Bad elements give null
	 * slots, as in the other parsers.
	 */
	public static ArrayList<AdItem> parseTopTrendingResponse(
			String response)
	{
		ArrayList<AdItem> topTrendingApps = null;

		try
		{


			status="";
			message="";

			JSONObject jsonResp = new JSONObject(response);

			// Returning here leaves both status and message as "".
			if (!jsonResp.has("res"))
				return topTrendingApps;

			JSONObject jsonResponse = jsonResp.getJSONObject("res");

			if (jsonResponse.has("status")) {
				status = jsonResponse.getString("status");

				if (jsonResponse.has("msg")) {
					message = jsonResponse.getString("msg");
				}
			}



			JSONArray    data   = jsonResponse.getJSONArray ("toptrending");

			int size = data.length();

			topTrendingApps = new ArrayList<AdItem>();

			for (int i = 0; i < size; i++)
			{
				try
				{
					AdItem topTrendingApp = new AdItem(data.getJSONObject(i));
					topTrendingApps.add(topTrendingApp);
				}
				catch (Exception e)
				{
					topTrendingApps.add(null);
					logDebug("Error in parseTopTrendingResponse() inside for :" + e.toString());
				}
			}
		}
		catch (Exception e)
		{
			logDebug("Error in parseTopTrendingResponse() :" + e.toString());
		}

		return topTrendingApps;
	}

	/**
	 * debugEnabled starts false, so the request builders and parsers log nothing unless it is
	 * changed.
	 */
	public static void logDebug(String message)
	{
		if (debugEnabled)
		{
			Log.e(logTag, message);
			writeDebugFile(message);

		}
	}

	public static void writeDebugFile(String message)
	{

		if(fileLoggingEnabled) {

			// Appends each message plus a separator line to a fixed path under /sdcard. An
			// IOException is only printed, and the message is lost.
			String path = "/sdcard/debug_" + logTag + ".txt";
			File file = new File(path);

			try {
				if (!file.exists())
					file.createNewFile();

				FileOutputStream fos = new FileOutputStream(file, true);
				fos.write((message + "\n--------------------------------\n").getBytes());
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * These flag methods need an instance, unlike the static helpers. Note that the pending flag
	 * is stored under the key ending in "Show", not the shown flag.
	 */
	public void setTopTrendingShown(Boolean value) {
		prefs.edit().putBoolean(topTrendingKey, value).commit();
	}

	public boolean isTopTrendingShown() {
		return prefs.getBoolean(topTrendingKey, false);
	}

	public void setTopTrendingPending(Boolean value) {
		prefs.edit().putBoolean(topTrendingShowKey, value).commit();
	}

	public boolean isTopTrendingPending() {
		return prefs.getBoolean(topTrendingShowKey, false);
	}

	public void setExitAdsShown(Boolean value) {
		prefs.edit().putBoolean(backAdsKey, value).commit();
	}

	public boolean isExitAdsShown() {
		return prefs.getBoolean(backAdsKey, false);
	}



}
