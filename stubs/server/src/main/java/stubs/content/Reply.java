/*
 * A response of the replacement content server (stands for the replies of the CRU content API, the sign-in service
 * and the MMPCS customer API): status, JSON body, Cache-Control; and the paged shape the app's sync engine parses.
 */
package stubs.content;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

final class Reply {
    final int status;
    final JsonElement body;
    String cacheControl = "no-cache";

    Reply(int status, JsonElement body) {
        this.status = status;
        this.body = body;
    }

    static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    static Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return new Reply(status, body);
    }

    /**
     * One page (p from 1) as {"key":[...],"_links":{"prev":...,"next":...}}. The payload key comes first because the
     * app renames the first occurrence of that word in the raw body; next is null on the last page.
     */
    static Reply page(String key, String path, List<JsonElement> items, int p, int pageSize) {
        JsonArray array = new JsonArray();
        long from = (p - 1L) * pageSize;
        for (long i = from; i < items.size() && i < from + pageSize; i++) {
            array.add(items.get((int) i));
        }
        JsonObject body = new JsonObject();
        body.add(key, array);
        body.add("_links", links(p > 1 ? path + "?p=" + (p - 1) : null,
                from + pageSize < items.size() ? path + "?p=" + (p + 1) : null));
        return ok(body);
    }

    static JsonObject links(String prev, String next) {
        JsonObject links = new JsonObject();
        links.add("prev", prev == null ? JsonNull.INSTANCE : new JsonPrimitive(prev));
        links.add("next", next == null ? JsonNull.INSTANCE : new JsonPrimitive(next));
        return links;
    }
}
