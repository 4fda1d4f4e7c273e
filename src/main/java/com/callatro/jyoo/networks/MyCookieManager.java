/*
 * CookieManager that accepts every cookie into an in-memory store. On each response it also scans
 * the Set-Cookie headers for the session cookie and writes it to shared preferences. Each write
 * replaces the earlier one, so the last session seen wins.
 */
package com.callatro.jyoo.networks;

import android.content.Context;
import android.content.SharedPreferences;

import com.callatro.jyoo.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * Cookie handler for the HTTP clients. Besides keeping cookies in memory, it stores the session
 * cookie under the preference "JSESSIONID" as "JSESSIONID=value", the form RetrofitUtils sends as
 * cookie header, so the session outlives this handler and the process.
 */
public class MyCookieManager extends CookieManager {

    private static final String SESSION = "JSESSIONID";

    private final SharedPreferences sharedPreferences;

    public MyCookieManager(Context context) {
        // A null store makes CookieManager use its default in-memory store.
        super(null, CookiePolicy.ACCEPT_ALL);
        sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context);
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        // Default handling runs first, so in-memory cookies are kept even when the parsing below
        // fails.
        super.put(uri, responseHeaders);
        for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
            // Header names are compared ignoring case, so lower-case names match too.
            if (!"Set-Cookie".equalsIgnoreCase(entry.getKey())) {
                continue;
            }
            for (String header : entry.getValue()) {
                try {
                    for (HttpCookie cookie : HttpCookie.parse(header)) {
                        if (SESSION.equals(cookie.getName())) {
                            // commit writes synchronously, so the value is stored before put
                            // returns.
                            sharedPreferences.edit().putString(SESSION, SESSION + "=" + cookie.getValue()).commit();
                        }
                    }
                } catch (IllegalArgumentException e) {
                    // A header that HttpCookie cannot parse is skipped, and the remaining headers
                    // are still scanned.
                    e.printStackTrace();
                }
            }
        }
    }
}
