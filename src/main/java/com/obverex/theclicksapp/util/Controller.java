/*
 * Talks to the content server and to the "FMTCENT" preferences. fetchCategories turns the server's
 * JSON root into Recent and Category objects through read and strings, postParams sends a form and
 * returns the answer text, and the preference helpers read or write single values. serverUrl is a
 * mutable static, so whatever sets it before a fetch decides which server is asked.
 */
package com.obverex.theclicksapp.util;

import android.content.Context;

import com.obverex.theclicksapp.models.Categories;
import com.obverex.theclicksapp.models.Category;
import com.obverex.theclicksapp.models.Recent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Controller
{
	/** The content server's address: a setting, by default the one that stubs/ContentServer.java runs on this machine. */
	public static String serverUrl = "http://localhost:8080/";

	/** Fetches the recent images and the categories from the content server. */
	public static Categories fetchCategories() throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
		try
		{
			// A non-200 status becomes an IOException before any body is read, so callers handle
			// one failure type.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			// The body must be an object with a "recent" string array and a "categories" array
			// whose entries have "name" and "images"; any missing key throws JSONException,
			// rewrapped as IOException below.
			JSONObject json = new JSONObject(new String(read(connection.getInputStream()), "UTF-8"));
			ArrayList<Category> categories = new ArrayList<Category>();
			JSONArray array = json.getJSONArray("categories");
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject category = array.getJSONObject(i);
				categories.add(new Category(category.getString("name"), strings(category.getJSONArray("images"))));
			}
			return new Categories(new Recent(strings(json.getJSONArray("recent"))), categories);
		}
		catch (JSONException e)
		{
			throw new IOException(e);
		}
		finally
		{
			// The finally block disconnects after success and after every failure alike.
			connection.disconnect();
		}
	}

	private static ArrayList<String> strings(JSONArray array) throws JSONException
	{
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++)
		{
			list.add(array.getString(i));
		}
		return list;
	}

	/** Reads a stream to its end and closes it. */
	public static byte[] read(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Copies in 8 KB chunks until read returns no more bytes, then closes the stream for the
		// caller.
		for (int n; (n = in.read(buffer)) > 0; )
		{
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** Reads an int from the "FMTCENT" preferences that MainActivity.saveIntPreference writes, 0 when missing. */
	public static int loadIntPreference(Context context, String key)
	{
		return context.getSharedPreferences("FMTCENT", Context.MODE_PRIVATE).getInt(key, 0);
	}

	public static void savePreference(Context context, String key, String value)
	{
		// commit writes synchronously, so a value saved right before starting another screen is
		// already readable there.
		context.getSharedPreferences("FMTCENT", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static class ServerMethod
	{
		/** Posts params as a form and gives the answer's text, or "" when there is none. */
		public static String postParams(String url, HashMap<String, String> params)
		{
			try
			{
				StringBuilder form = new StringBuilder();
				for (Map.Entry<String, String> param : params.entrySet())
				{
					// Each key and value is URL-encoded as UTF-8 and pairs are joined with &, so
					// {q: "a b"} becomes q=a+b; pair order follows HashMap iteration.
					form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
				}
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
				String answer = new String(read(connection.getInputStream()), "UTF-8");
				connection.disconnect();
				return answer;
			}
			catch (IOException e)
			{
				// Errors are printed and returned as "", so callers cannot tell a failure from an
				// empty answer.
				e.printStackTrace();
				return "";
			}
		}
	}
}
