/*
 * Fetches promotion data from a shop server and answers whether a promotion is running and whether
 * it offers gold or new items. Update fills the five fields from the first line of the response.
 * IsPromoActive, hasGold and hasNewItems only read those fields, so they reflect the last
 * successful update, or the empty defaults before one.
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

final class WebShopPromo
{
    String startTime;
    String endTime;
    String nowTime;
    int    newItems;
    int gold;
    
    public WebShopPromo() {
        this.startTime = "";
        this.endTime = "";
        this.nowTime = "";
        this.newItems = 0;
        this.gold = 0;
    }
    
    // Parses "yyyy-MM-dd HH:mm:ss" by fixed positions.
    private static Calendar parseDate(final String date) {
        // Separators at positions 4, 7, 10, 13 and 16 are skipped, not checked; a shorter or empty
        // string throws here.
        final int year = Integer.parseInt(date.substring(0, 4));
        final int month = Integer.parseInt(date.substring(5, 7));
        final int day = Integer.parseInt(date.substring(8, 10));
        final int hour = Integer.parseInt(date.substring(11, 13));
        final int minute = Integer.parseInt(date.substring(14, 16));
        final int second = Integer.parseInt(date.substring(17, 19));
        final Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so month text 03 becomes index 2.
        calendar.set(year, month - 1, day, hour, minute, second);
        // getInstance keeps the current milliseconds, so clearing them makes equal strings give
        // equal calendars.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
    
    public final void update(final String uid, final int level, final String country) {
        try {
            // The host depends on XPlayer.nativeIsBetaServer; placeholders are replaced textually,
            // so country US, level 12 and uid abc give country=US&level=12&uid=abc.
            final String address = (XPlayer.nativeIsBetaServer() ? "https://shop-beta.example/promotionTime.php?country=COUNTRIES&level=PLEVEL&uid=PUID&game=GAME_ID" : "https://shop.example/promotionTime.php?country=COUNTRIES&level=PLEVEL&uid=PUID&game=GAME_ID").replace("COUNTRIES", country + "").replace("PLEVEL", level + "").replace("PUID", uid + "");
            final URL url = new URL(address);
            final HttpsURLConnection httpsURLConnection = (HttpsURLConnection)url.openConnection();
            System.out.println(url);
            System.out.println(httpsURLConnection.getResponseCode());
            if (httpsURLConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                final InputStream inputStream = httpsURLConnection.getInputStream();
                final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                final String line = bufferedReader.readLine();
                bufferedReader.close();
                // The JSON starts after the first character of the response line.
                final String json = line.substring(1);
                System.out.println(json);
                final JSONObject jsonObject = new JSONObject(json);
                // optString gives an empty string and optInt zero for a missing key; the gold key
                // is read as Gold, with a capital G.
                this.startTime = jsonObject.optString("startTime");
                this.endTime = jsonObject.optString("endTime");
                this.nowTime = jsonObject.optString("nowTime");
                this.newItems = jsonObject.optInt("newItems");
                this.gold = jsonObject.optInt("Gold");
            }
        }
        catch (Exception ex) {
            // A failed request or parse leaves the previous field values in place.
            System.out.println("UpdatePromoNickshop error: ");
        }
    }
    
    public final boolean isPromoActive() {
        try {
            final Calendar start = parseDate(this.startTime);
            final Calendar end = parseDate(this.endTime);
            final Calendar now = parseDate(this.nowTime);
            // Both bounds are exclusive; any parse failure, such as the empty defaults, counts as
            // inactive.
            if (now.compareTo(start) > 0 && now.compareTo(end) < 0) {
                return true;
            }
            return false;
        }
        catch (Exception ex) {
            return false;
        }
    }
    
    public final boolean hasGold() {
        return this.gold > 0;
    }
    
    public final boolean hasNewItems() {
        return this.newItems > 0;
    }
    
}
