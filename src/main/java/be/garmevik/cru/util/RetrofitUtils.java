/*
 * Reads the max-age from the first Cache-Control header, falling back to 0 when the header is
 * absent or unparseable.
 */
package be.garmevik.cru.util;

import java.util.List;

import retrofit.client.Header;

public class RetrofitUtils {

    // extract Cache age (in seconds) from headers
    public static Long getMaxAge(List<Header> headers) {
        try {
            for (Header header : headers) {
                if (header.getName() != null && header.getName().equals("Cache-Control")) {
                    // Only the first comma-separated directive is read: "max-age=60, public" gives
                    // 60, but "public, max-age=60" fails to parse. A null list also throws, and
                    // both cases return 0 through the catch.
                    String[] maxage = header.getValue().split(",");

                    if (maxage.length > 0) {
                        String ret = maxage[0].replace("max-age=","");
                        return "no-cache".equals(ret) ? 0l : Long.parseLong(ret);
                    }
                }
            }
            return 0l;
        } catch (Exception e) {
            return 0l;
        }
    }
}
