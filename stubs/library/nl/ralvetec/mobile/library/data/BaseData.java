package nl.ralvetec.mobile.library.data;

import com.google.gson.JsonParseException;

import eu.triodor.models.BaseModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import nl.ralvetec.mobile.library.T4CBaseApplication;
import nl.ralvetec.mobile.library.http.HttpHelper;
import nl.ralvetec.mobile.library.models.ResponseModel;

/**
 * Stand-in for the maker's base library: calls the service over HTTP with JSON. The header
 * UserId tells the service who asks; a failed call or an answer with an Error throws.
 */
public class BaseData {

	public String get(String url) throws Exception {
		return request("GET", url, null, false, true);
	}

	public String post(String url, String content, boolean isJson, boolean isAuthenticated) throws Exception {
		return request("POST", url, content, isJson, isAuthenticated);
	}

	public Object getModel(String url, Type type) throws Exception {
		return parse(get(url), type);
	}

	public Object getModel(String url, String content, Type type) throws Exception {
		return parse(post(url, content, true, true), type);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getModelList(String url, Type type) throws Exception {
		return (List<T>) getModel(url, type);
	}

	private Object parse(String json, Type type) throws Exception {
		ResponseModel<?> response = BaseModel.GSON.fromJson(json, type);
		if (response.Error != null) {
			throw new Exception(response.Error);
		}
		return response.Data;
	}

	private String request(String method, String url, String content, boolean isJson, boolean isAuthenticated) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(new HttpHelper(url).refreshUrl()).openConnection();
		try {
			connection.setRequestMethod(method);
			if (isAuthenticated) {
				connection.setRequestProperty("UserId", String.valueOf(T4CBaseApplication.getInstance().getAuthenticatedUser().UserId));
			}
			if (content != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", (isJson ? "application/json" : "text/plain") + "; charset=utf-8");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(content.getBytes(StandardCharsets.UTF_8));
				}
			}
			int code = connection.getResponseCode();
			String body = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
			if (code >= 400) {
				String error = null;
				try {
					error = BaseModel.GSON.fromJson(body, ResponseModel.class).Error;
				} catch (JsonParseException | NullPointerException e) {
					// not a JSON answer: the status tells
				}
				throw new Exception(error != null ? error : "HTTP " + code);
			}
			return body;
		} finally {
			connection.disconnect();
		}
	}

	static byte[] readBytes(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			try (InputStream stream = in) {
				byte[] buffer = new byte[8192];
				for (int n; (n = stream.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			}
		}
		return out.toByteArray();
	}

	private static String read(InputStream in) throws Exception {
		return new String(readBytes(in), StandardCharsets.UTF_8);
	}
}
