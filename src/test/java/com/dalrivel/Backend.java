/*
 * Builds test data on the local backend through its Parse REST interface and reads it back for
 * assertions. Every request goes through call, which sends the app id and master key headers with
 * an optional JSON body and turns any reply into a JSONObject. The other helpers build the JSON
 * shapes the REST format expects, such as pointers, files, events and installations. user, event,
 * device and create return the new objectId, so tests can link objects by id before the app under
 * test reads them.
 */
package com.dalrivel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Test data on the running backend through its REST API, with the master key.
 */
public final class Backend {
	/**
	 * Base of every request; call appends paths such as /parse/classes/Event to it.
	 */
	public static final String ROOT = "http://127.0.0.1:1337";

	private Backend() {
	}

	/**
	 * Sends one request and parses its reply; the body, when given, is written as UTF-8 JSON text
	 * before the response code is read.
	 */
	public static JSONObject call(String method, String path, Object body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(ROOT + path).openConnection();
			c.setRequestMethod(method);
			c.setRequestProperty("X-Parse-Application-Id", "dalrivel");
			c.setRequestProperty("X-Parse-Master-Key", "dalrivel-master");
			c.setRequestProperty("Content-Type", "application/json");
			if (body != null) {
				c.setDoOutput(true);
				try (OutputStream out = c.getOutputStream()) {
					out.write(body.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
			// A status of 400 or more reads the error stream, so a failed call returns the
			// backend's error JSON instead of throwing; DiscussionTest reads the code field of
			// such a reply after a delete.
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			in.transferTo(buf);
			String text = buf.toString(StandardCharsets.UTF_8);
			// A reply that is a top-level array, such as a recorded list, is wrapped as {"list":
			// [...]} so every caller gets a JSONObject; recorded unwraps it again.
			return text.startsWith("[") ? new JSONObject().put("list", new JSONArray(text)) : new JSONObject(text);
		} catch (Exception e) {
			// Any I/O or JSON failure becomes an AssertionError naming method and path, so a
			// backend problem fails the test at once and callers need no checked exception.
			throw new AssertionError(method + " " + path, e);
		}
	}

	/**
	 * Appends the first 10 hex digits of a random UUID with dashes removed, so names made in one
	 * run do not collide with data left on the shared backend by earlier runs.
	 */
	public static String unique(String prefix) {
		return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
	}

	public static JSONObject pointer(String className, String id) throws Exception {
		return new JSONObject().put("__type", "Pointer").put("className", className).put("objectId", id);
	}

	/** Creates a user with the given username (password "secret") and returns its objectId. */
	public static String user(String username, String school, String gender) throws Exception {
		// The reply to a user signup holds the new objectId, read with getString so a failed
		// signup throws.
		return call("POST", "/parse/users", new JSONObject().put("username", username).put("password", "secret")
				.put("email", username + "@example.org").put("name", "Name " + username).put("school", school)
				.put("gender", gender).put("contactNum", "0300123").put("batchYear", "2015")).getString("objectId");
	}

	/** Uploads a small file and returns it as a File value for an object field. */
	public static JSONObject file(String name) throws Exception {
		// The upload body is the JSON text itself; the stored name and url from the reply are
		// copied into a File value.
		JSONObject f = call("POST", "/parse/files/" + name, new JSONObject().put("data", "x"));
		return new JSONObject().put("__type", "File").put("name", f.getString("name")).put("url", f.getString("url"));
	}

	/** An Event of the society with zero counters, as SocietyCreateEvent saves one. */
	public static String event(String society, String socName, String name, String date, String time, int attendees) throws Exception {
		JSONObject e = new JSONObject().put("society", pointer("Society", society)).put("societyname", socName)
				.put("name", name).put("venue", "Hall " + name).put("detail", "About " + name).put("date", date)
				.put("time", time).put("attendiescount", attendees).put("Views", 0).put("Rating", "0.0")
				.put("freetickets", 0).put("availedtickets", 0);
		// Sets a zero counter for each school code, so attendance changes for any school start
		// from 0; tests that need an absent counter delete it afterwards.
		for (String s : "SEECS SADA NBS SMME SCME IESE IGIS ASAB SNS OTHER S3H NICE NIT SCEE CASEN".split(" ")) {
			e.put(s, 0);
		}
		return create("Event", e);
	}

	/** A device that receives pushes: an installation with a token, a user id and channels. */
	public static String device(String userId, String... channels) throws Exception {
		// A fresh UUID is both the installationId and part of the token, so each call makes a
		// distinct installation.
		String id = UUID.randomUUID().toString();
		return create("_Installation", new JSONObject().put("deviceType", "android").put("installationId", id)
				.put("deviceToken", "token-" + id).put("userid", userId).put("channels", new JSONArray(channels)));
	}

	/** The recorded pushes whose data holds the given key and value. */
	public static JSONArray pushes(String key, String value) {
		// Keeps each recorded push whose data field holds exactly the given value under key.
		JSONArray all = recorded("pushes");
		JSONArray found = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (value.equals(all.optJSONObject(i).optJSONObject("data").optString(key))) {
				found.put(all.optJSONObject(i));
			}
		}
		return found;
	}

	public static String create(String className, JSONObject fields) {
		return call("POST", "/parse/classes/" + className, fields).optString("objectId");
	}

	public static JSONObject get(String className, String id) {
		return call("GET", "/parse/classes/" + className + "/" + id, null);
	}

	/**
	 * The where clause is URL-encoded JSON; results holds the matching objects.
	 */
	public static JSONArray find(String className, JSONObject where) throws Exception {
		String q = java.net.URLEncoder.encode(where.toString(), "UTF-8");
		return call("GET", "/parse/classes/" + className + "?where=" + q, null).getJSONArray("results");
	}

	public static JSONArray recorded(String what) {
		return call("GET", "/stand-ins/" + what, null).optJSONArray("list");
	}
}
