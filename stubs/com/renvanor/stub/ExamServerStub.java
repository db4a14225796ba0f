/*
 * Stand-in for the exam server, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers the app's calls from its own data file (exam_data.json) and keeps accounts, tokens and
 * each user's bought categories in memory. Every user starts unpaid; only markPaid, a call of the
 * tests' own, records a purchase.
 */
package com.renvanor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamServerStub {

	static final int CODE_LOGIN_FAILED = 10001;
	static final int CODE_EMAIL_TAKEN = 10002;
	static final int CODE_INVALID_TOKEN = 10003;
	static final int CODE_UNKNOWN_EMAIL = 10004;
	static final int CODE_WRONG_PASSWORD = 10005;
	static final int CODE_NOT_PAID = 10006;
	static final int CODE_NOT_FOUND = 10007;

	private final HttpServer mServer;
	private final JSONObject mData;
	private final Map<String, JSONObject> mAccounts = new HashMap<String, JSONObject>();
	private final Map<String, String> mTokens = new HashMap<String, String>();
	private final Map<String, Set<String>> mPaid = new HashMap<String, Set<String>>();

	private ExamServerStub() throws IOException, JSONException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
		mData = new JSONObject(new String(read("exam_data.json"), StandardCharsets.UTF_8)
				.replaceAll("([\"'])images/", "$1" + base + "images/"));
		mServer.createContext("/", this::handle);
		mServer.setExecutor(Executors.newCachedThreadPool());
		mServer.start();
	}

	/**
	 * Starts a server on a free port of 127.0.0.1.
	 */
	public static ExamServerStub start() throws IOException, JSONException {
		return new ExamServerStub();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	/**
	 * For tests only: records that the user of that email bought the category.
	 */
	public synchronized void markPaid(String loginName, String categoryId) throws JSONException {
		paidOf(mAccounts.get(loginName).getString("userId")).add(categoryId);
	}

	private Set<String> paidOf(String userId) {
		Set<String> paid = mPaid.get(userId);
		if (paid == null) {
			paid = new HashSet<String>();
			mPaid.put(userId, paid);
		}
		return paid;
	}

	private byte[] read(String resource) throws IOException {
		InputStream in = ExamServerStub.class.getResourceAsStream(resource);
		if (in == null) {
			return null;
		}
		try {
			return read(in);
		} finally {
			in.close();
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		if (path.startsWith("images/")) {
			body = read(path);
			type = "image/png";
			if (body == null) {
				body = new byte[0];
				status = 404;
			}
		} else {
			String reply;
			try {
				String request = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
				synchronized (this) {
					reply = answer(path, request.isEmpty() ? new JSONObject() : new JSONObject(request)).toString();
				}
			} catch (JSONException e) {
				reply = "{\"success\":false,\"code\":-1,\"message\":\"" + e.getMessage().replace("\"", "'") + "\"}";
			}
			body = reply.getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static JSONObject ok(Object data) throws JSONException {
		return new JSONObject().put("success", true).put("code", 0).put("message", "").put("data", data);
	}

	private static JSONObject error(int code, String message) throws JSONException {
		return new JSONObject().put("success", false).put("code", code).put("message", message);
	}

	private JSONObject answer(String path, JSONObject request) throws JSONException {
		String token = request.optString("token", "");
		String user = mTokens.get(token);
		boolean needsUser = path.equals("logout") || path.equals("changePassword") || path.equals("userPaid")
				|| path.equals("paper");
		if ((!token.isEmpty() || needsUser) && user == null) {
			return error(CODE_INVALID_TOKEN, "登录已失效，请重新登录");
		}
		JSONObject account = user == null ? null : mAccounts.get(user);
		Set<String> paid = account == null ? new HashSet<String>() : paidOf(account.getString("userId"));
		String categoryId = request.optString("categoryId");
		switch (path) {
			case "register":
				return register(request);
			case "login":
				return login(request);
			case "forgotPassword":
				return mAccounts.containsKey(request.optString("loginName")) ? ok("")
						: error(CODE_UNKNOWN_EMAIL, "该邮箱尚未注册");
			case "changePassword":
				if (!account.getString("password").equals(request.optString("oldPassword"))) {
					return error(CODE_WRONG_PASSWORD, "原密码错误");
				}
				account.put("password", request.getString("newPassword"));
				return ok("");
			case "logout":
				mTokens.remove(token);
				return ok("");
			case "settings":
				return ok(new JSONObject().put("settings", mData.getJSONArray("settings")));
			case "category":
				return ok(mData.getJSONArray("categories"));
			case "userPaid":
				return ok(new JSONObject().put("userPaid", paid.contains(categoryId) ? "Y" : "N")
						.put("categoryPrice", subCategory(categoryId).optString("categoryPrice")));
			case "guide":
				return ok(guides(categoryId));
			case "paperList":
				return ok(paperList(categoryId, request.optString("paperType"), paid));
			case "paper":
				return paper(request.optString("paperId"), paid);
			case "tutor":
				return ok(tutor(categoryId, paid));
			default:
				return error(CODE_NOT_FOUND, "未知的请求：" + path);
		}
	}

	private JSONObject register(JSONObject request) throws JSONException {
		String loginName = request.getString("loginName");
		if (mAccounts.containsKey(loginName)) {
			return error(CODE_EMAIL_TAKEN, "该邮箱已被注册");
		}
		mAccounts.put(loginName, new JSONObject().put("userId", "u" + (mAccounts.size() + 1))
				.put("password", request.getString("password")).put("mobilePhone", request.optString("mobilePhone")));
		return ok("");
	}

	private JSONObject login(JSONObject request) throws JSONException {
		String loginName = request.optString("loginName");
		JSONObject account = mAccounts.get(loginName);
		if (account == null || !account.getString("password").equals(request.optString("password"))) {
			return error(CODE_LOGIN_FAILED, "用户名或密码错误");
		}
		String token = UUID.randomUUID().toString();
		mTokens.put(token, loginName);
		return ok(new JSONObject().put("signKey", UUID.randomUUID().toString()).put("token", token)
				.put("userId", account.getString("userId")).put("isChangePwd", "N"));
	}

	private JSONObject subCategory(String categoryId) throws JSONException {
		JSONArray categories = mData.getJSONArray("categories");
		for (int i = 0; i < categories.length(); i++) {
			JSONArray subs = categories.getJSONObject(i).getJSONArray("subCategories");
			for (int j = 0; j < subs.length(); j++) {
				if (subs.getJSONObject(j).getString("catId").equals(categoryId)) {
					return subs.getJSONObject(j);
				}
			}
		}
		return new JSONObject();
	}

	private JSONArray guides(String categoryId) throws JSONException {
		JSONArray examGuides = new JSONArray();
		JSONArray all = mData.getJSONArray("guides");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("catId").equals(categoryId)) {
				examGuides.put(all.getJSONObject(i));
			}
		}
		JSONObject category = new JSONObject().put("catId", categoryId)
				.put("catName", subCategory(categoryId).optString("catName")).put("examGuides", examGuides);
		return new JSONArray().put(category);
	}

	private JSONArray paperList(String categoryId, String paperType, Set<String> paid) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray papers = mData.getJSONArray("papers");
		for (int i = 0; i < papers.length(); i++) {
			JSONObject paper = papers.getJSONObject(i);
			if (paper.getString("catId").equals(categoryId) && paper.getString("paper_type").equals(paperType)) {
				list.put(new JSONObject().put("paperId", paper.getString("paperId"))
						.put("paperName", paper.getString("paperName"))
						.put("paperPrice", subCategory(categoryId).optString("categoryPrice"))
						.put("paperSeedKey", paper.getString("paperId").hashCode())
						.put("examTimeCount", paper.getInt("examTimeCount"))
						.put("userPaid", paid.contains(categoryId) ? "Y" : "N"));
			}
		}
		return list;
	}

	private JSONObject paper(String paperId, Set<String> paid) throws JSONException {
		JSONArray papers = mData.getJSONArray("papers");
		for (int i = 0; i < papers.length(); i++) {
			JSONObject paper = papers.getJSONObject(i);
			if (paper.getString("paperId").equals(paperId)) {
				String categoryId = paper.getString("catId");
				if (!paid.contains(categoryId)) {
					return error(CODE_NOT_PAID, "请先购买本科目");
				}
				JSONObject category = subCategory(categoryId);
				return ok(new JSONObject(paper.toString()).put("categoryId", categoryId)
						.put("categoryName", category.optString("catName"))
						.put("paper_price", category.optString("categoryPrice")));
			}
		}
		return error(CODE_NOT_FOUND, "试卷不存在");
	}

	private JSONObject tutor(String categoryId, Set<String> paid) throws JSONException {
		JSONArray tutors = mData.getJSONArray("tutors");
		JSONArray chapters = new JSONArray();
		String tutorId = "";
		for (int i = 0; i < tutors.length(); i++) {
			JSONObject tutor = tutors.getJSONObject(i);
			if (!tutor.getString("catId").equals(categoryId)) {
				continue;
			}
			tutorId = tutor.getString("tutorId");
			JSONArray chaps = tutor.getJSONArray("tutorChaps");
			for (int j = 0; j < chaps.length(); j++) {
				JSONObject chapter = new JSONObject(chaps.getJSONObject(j).toString());
				boolean bought = paid.contains(categoryId);
				chapter.put("userPaid", bought ? "Y" : "N");
				chapter.put("tutorQuestions", bought ? chapter.getJSONArray("tutorQuestions").toString() : "");
				if (!bought) {
					chapter.put("tutorSections", new JSONArray());
				}
				chapters.put(chapter);
			}
		}
		return new JSONObject().put("tutorId", tutorId).put("catId", categoryId)
				.put("catName", subCategory(categoryId).optString("catName")).put("tutorChaps", chapters);
	}
}
