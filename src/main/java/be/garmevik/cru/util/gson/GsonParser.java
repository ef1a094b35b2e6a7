package be.garmevik.cru.util.gson;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * The app's plain Gson, used by the entities' database hooks and by the Card type adapters. It
 * holds no type adapters: the Card adapters parse a card's own fields through it, so registering
 * them here would make that parse call itself.
 */
public class GsonParser {

    private static GsonParser sInstance;

    private final Gson mGson = new Gson();

    public static synchronized GsonParser get() {
        if (sInstance == null) {
            sInstance = new GsonParser();
        }
        return sInstance;
    }

    /**
     * @return the parsed object; null for null or empty JSON and for JSON that does not fit the type
     */
    public <T> T parseFromJsonString(String json, Type type) {
        try {
            return mGson.fromJson(json, type);
        } catch (JsonParseException e) {
            ServiceProvider.get(LoggingService.class).log(this, e);
            return null;
        }
    }

    /**
     * @return the parsed object; null for a null element and for JSON that does not fit the type
     */
    public <T> T parseFromJsonString(JsonElement json, Type type) {
        try {
            return mGson.fromJson(json, type);
        } catch (JsonParseException e) {
            ServiceProvider.get(LoggingService.class).log(this, e);
            return null;
        }
    }

    public String GsonDataToString(Object data) {
        return mGson.toJson(data);
    }
}
