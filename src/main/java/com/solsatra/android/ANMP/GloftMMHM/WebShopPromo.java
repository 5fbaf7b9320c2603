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
    private static Calendar parseDate(final String s) {
        final int int1 = Integer.parseInt(s.substring(0, 4));
        final int int2 = Integer.parseInt(s.substring(5, 7));
        final int int3 = Integer.parseInt(s.substring(8, 10));
        final int int4 = Integer.parseInt(s.substring(11, 13));
        final int int5 = Integer.parseInt(s.substring(14, 16));
        final int int6 = Integer.parseInt(s.substring(17, 19));
        final Calendar instance = Calendar.getInstance();
        instance.set(int1, int2 - 1, int3, int4, int5, int6);
        instance.set(Calendar.MILLISECOND, 0);
        return instance;
    }
    
    public final void update(final String s, final int n, final String s2) {
        try {
            final String replace = (XPlayer.nativeIsBetaServer() ? "https://shop-beta.example/promotionTime.php?country=COUNTRIES&level=PLEVEL&uid=PUID&game=GAME_ID" : "https://shop.example/promotionTime.php?country=COUNTRIES&level=PLEVEL&uid=PUID&game=GAME_ID").replace("COUNTRIES", s2 + "").replace("PLEVEL", n + "").replace("PUID", s + "");
            final URL url = new URL(replace);
            final HttpsURLConnection httpsURLConnection = (HttpsURLConnection)url.openConnection();
            System.out.println(url);
            System.out.println(httpsURLConnection.getResponseCode());
            if (httpsURLConnection.getResponseCode() == 200) {
                final InputStream inputStream = httpsURLConnection.getInputStream();
                final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                final String line = bufferedReader.readLine();
                bufferedReader.close();
                // The JSON starts after the first character of the response line.
                final String substring = line.substring(1);
                System.out.println(substring);
                final JSONObject jsonObject = new JSONObject(substring);
                this.startTime = jsonObject.optString("startTime");
                this.endTime = jsonObject.optString("endTime");
                this.nowTime = jsonObject.optString("nowTime");
                this.newItems = jsonObject.optInt("newItems");
                this.gold = jsonObject.optInt("Gold");
            }
        }
        catch (Exception ex) {
            System.out.println("UpdatePromoNickshop error: ");
        }
    }
    
    public final boolean isPromoActive() {
        try {
            final Calendar date = parseDate(this.startTime);
            final Calendar date2 = parseDate(this.endTime);
            final Calendar date3 = parseDate(this.nowTime);
            if (date3.compareTo(date) > 0 && date3.compareTo(date2) < 0) {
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
