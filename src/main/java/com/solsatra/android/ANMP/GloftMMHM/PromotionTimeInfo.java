/*
 * Fetches a promotion window from a remote service and checks whether the server's current time
 * falls inside it. fetchPromotionTime fills the fields from the JSON reply, and isPromotionActive
 * and the item checks only read them, so the fetch has to run first. Until a fetch succeeds, the
 * strings stay empty and every check returns false.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import com.solsatra.android.ANMP.GloftMMHM.GLUtils.XPlayer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Calendar;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

class PromotionTimeInfo {
	String startTime = "";
	String endTime = "";
	String nowTime = "";
	int newItems = 0;
	int goldItems = 0;

	public PromotionTimeInfo(){};

	/**
	 * Expects fixed positions like "YYYY-MM-DD HH:MM:SS" and does not check the separators.
	 * Shorter input throws. Month becomes 0-based, the device time zone applies, and milliseconds
	 * are zero.
	 */
	public Calendar parseTimestamp(String timestamp) {
		int year = Integer.parseInt(timestamp.substring(0, 4));
		int month = Integer.parseInt(timestamp.substring(5, 7));
		int day = Integer.parseInt(timestamp.substring(8, 10));
		int hour = Integer.parseInt(timestamp.substring(11, 13));
		int minute = Integer.parseInt(timestamp.substring(14, 16));
		int second = Integer.parseInt(timestamp.substring(17, 19));
		Calendar c = Calendar.getInstance();
		c.set(year, month-1, day, hour, minute, second);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/**
	 * Fills the URL template's placeholders from the arguments and picks the server by
	 * XPlayer.nativeIsBetaServer. A non-OK status or any exception leaves the fields unchanged,
	 * with no report.
	 */
	public void fetchPromotionTime(String uid, int level, String country) {
		try {
			String url = ((XPlayer.nativeIsBetaServer()) ? "https://promo-beta.example/promotionTime.php?country=COUNTRIES&level=PLEVEL&uid=PUID&game=YOUR_GAME_ID" : "https://promo.example/promotionTime.php?country=COUNTRIES&level=PLEVEL&uid=PUID&game=YOUR_GAME_ID")
								.replace("COUNTRIES", country + "")
								.replace("PLEVEL", level + "")
								.replace("PUID", uid + "");
			HttpsURLConnection conn = ((HttpsURLConnection) new URL(url).openConnection());
			int httpStatus = conn.getResponseCode();
			if (httpStatus == HttpsURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line = br.readLine();
				// Skips lines until one contains "{", reading at most twelve lines; only that
				// line, from its first brace, is parsed, so the JSON must sit on one line.
				for (int i = 0; i <= 10 && (line.indexOf("{") < 0); i++, line = br.readLine());
				br.close();

				line = line.substring(line.indexOf("{"));
				JSONObject data = new JSONObject(line);
				// Missing keys give "" from optString and 0 from optInt; goldItems comes from the
				// "Gold" key.
				startTime = data.optString("startTime");
				endTime = data.optString("endTime");
				nowTime = data.optString("nowTime");
				newItems = data.optInt("newItems");
				goldItems = data.optInt("Gold");
			}
		} catch (Exception e) {}
	}

	public boolean isPromotionActive() {
		try {
			Calendar sCal = parseTimestamp(startTime);
			Calendar eCal = parseTimestamp(endTime);
			Calendar nCal = parseTimestamp(nowTime);
			// Compares against the server's nowTime, not the device clock, and both bounds are
			// exclusive. Example: a nowTime equal to startTime is inactive, and unparsable or
			// empty times also give false.
			return (nCal.compareTo(sCal) > 0) && (nCal.compareTo(eCal) < 0);
		} catch (Exception e) {}
		return false;
	}

	public boolean hasGoldItems() {
		return goldItems > 0;
	}

	public boolean hasNewItems() {
		return newItems > 0;
	}
}
