/*
 * Stands for the data behind the CRU content REST API: crafts, card
 * contents, establishments with their spaces and cards, users with their spaces and cards, craftsmen. Loaded from
 * stubs/content/data.json; every response is computed from this state. Callers hold the store's lock.
 */
package stubs.content;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Parses one JSON document in the constructor into in-memory tables: crafts, each card type's
 * contents keyed by id, establishments and users with their spaces of cards, and craftsmen. The
 * constructor then checks that every card id is unique and that its type and type_id resolve to
 * content, and sets the next card, space and user ids one past the largest loaded. Read methods
 * build fresh JSON from deep copies, joining each card to its content as type_obj and each product
 * to its craft and partner. addAccount, addFavourite, removeFavourite and removeCard change only
 * these in-memory lists and write nothing back to the data stream.
 */
final class ContentStore {

    /** Data file key of each card type's contents. */
    private static final String[][] CONTENT_KEYS = {
            {"product", "products"}, {"recipe", "recipes"}, {"article", "articles"}, {"event", "events"},
            {"partner", "partners"}};

    static final class Space {
        final int id;
        final String name;
        final List<JsonObject> cards = new ArrayList<>();

        Space(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static final class Establishment {
        final int id;
        final JsonObject fields;
        final List<Space> spaces = new ArrayList<>();

        Establishment(int id, JsonObject fields) {
            this.id = id;
            this.fields = fields;
        }
    }

    /** A user: an account when it has a password; spaces.get(0) of an account is its favourites space. */
    static final class User {
        final int id;
        String password;
        final JsonObject profile;
        final List<Space> spaces = new ArrayList<>();

        User(int id, String password, JsonObject profile) {
            this.id = id;
            this.password = password;
            this.profile = profile;
        }
    }

    final int pageSize;
    private final Map<Integer, JsonObject> crafts = new LinkedHashMap<>();
    private final Map<String, Map<Integer, JsonObject>> contents = new HashMap<>();
    private final List<Establishment> establishments = new ArrayList<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final List<JsonObject> craftsmen = new ArrayList<>();
    private int nextCardId;
    private int nextSpaceId;
    private int nextUserId;

    ContentStore(InputStream data) {
        JsonObject root = new JsonParser().parse(new InputStreamReader(data, StandardCharsets.UTF_8)).getAsJsonObject();
        pageSize = root.get("page_size").getAsInt();
        for (JsonElement craft : root.getAsJsonArray("crafts")) {
            crafts.put(craft.getAsJsonObject().get("id").getAsInt(), craft.getAsJsonObject());
        }
        for (String[] key : CONTENT_KEYS) {
            Map<Integer, JsonObject> byId = new LinkedHashMap<>();
            for (JsonElement content : root.getAsJsonArray(key[1])) {
                byId.put(content.getAsJsonObject().get("id").getAsInt(), content.getAsJsonObject());
            }
            contents.put(key[0], byId);
        }
        for (JsonElement element : root.getAsJsonArray("establishments")) {
            JsonObject fields = element.getAsJsonObject();
            Establishment establishment = new Establishment(fields.get("id").getAsInt(), fields);
            establishment.spaces.addAll(readSpaces((JsonArray) fields.remove("spaces")));
            establishments.add(establishment);
        }
        for (JsonElement element : root.getAsJsonArray("users")) {
            JsonObject profile = element.getAsJsonObject();
            JsonElement password = profile.remove("password");
            User user = new User(profile.remove("id").getAsInt(), password == null ? null : password.getAsString(), profile);
            user.spaces.addAll(readSpaces((JsonArray) profile.remove("spaces")));
            users.put(user.id, user);
        }
        for (JsonElement craftsman : root.getAsJsonArray("craftsmen")) {
            craftsmen.add(craftsman.getAsJsonObject());
        }
        Set<Integer> cardIds = new HashSet<>();
        int maxSpaceId = 0;
        for (Space space : allSpaces()) {
            maxSpaceId = Math.max(maxSpaceId, space.id);
            for (JsonObject card : space.cards) {
                if (!cardIds.add(card.get("id").getAsInt()) || content(card) == null) {
                    throw new IllegalStateException("Duplicate card id or unknown content: " + card);
                }
            }
        }
        nextCardId = cardIds.isEmpty() ? 1 : Collections.max(cardIds) + 1;
        nextSpaceId = maxSpaceId + 1;
        nextUserId = users.isEmpty() ? 1 : Collections.max(users.keySet()) + 1;
    }

    private static List<Space> readSpaces(JsonArray array) {
        List<Space> spaces = new ArrayList<>();
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject();
            Space space = new Space(object.get("id").getAsInt(), object.get("name").getAsString());
            for (JsonElement card : object.getAsJsonArray("cards")) {
                space.cards.add(card.getAsJsonObject());
            }
            spaces.add(space);
        }
        return spaces;
    }

    /** Establishment spaces first, then the users' spaces. */
    private List<Space> allSpaces() {
        List<Space> spaces = new ArrayList<>();
        for (Establishment establishment : establishments) {
            spaces.addAll(establishment.spaces);
        }
        for (User user : users.values()) {
            spaces.addAll(user.spaces);
        }
        return spaces;
    }

    private JsonObject content(JsonObject card) {
        Map<Integer, JsonObject> byId = contents.get(card.get("type").getAsString());
        return byId == null ? null : byId.get(card.get("type_id").getAsInt());
    }

    // ---- content views ----

    List<JsonElement> establishments() {
        List<JsonElement> list = new ArrayList<>();
        for (Establishment establishment : establishments) {
            list.add(establishment.fields.deepCopy());
        }
        return list;
    }

    Establishment establishment(int id) {
        for (Establishment establishment : establishments) {
            if (establishment.id == id) {
                return establishment;
            }
        }
        return null;
    }

    /** An establishment's spaces carry its scan_server and store_id. */
    List<JsonElement> establishmentSpaces(Establishment establishment) {
        List<JsonElement> list = new ArrayList<>();
        for (Space space : establishment.spaces) {
            JsonObject json = new JsonObject();
            json.addProperty("id", space.id);
            json.addProperty("name", space.name);
            json.add("scan_server", establishment.fields.get("scan_server"));
            json.add("store_id", establishment.fields.get("store_id"));
            list.add(json);
        }
        return list;
    }

    static Space space(List<Space> spaces, int id) {
        for (Space space : spaces) {
            if (space.id == id) {
                return space;
            }
        }
        return null;
    }

    List<JsonElement> cards(Space space) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject card : space.cards) {
            list.add(card(card));
        }
        return list;
    }

    private JsonObject card(JsonObject card) {
        JsonObject json = card.deepCopy();
        json.add("type_obj", typeObj(card.get("type").getAsString(), card.get("type_id").getAsInt()));
        return json;
    }

    /** A card's type_obj: its content with a product's craft and partner ids replaced by those objects. */
    private JsonObject typeObj(String type, int typeId) {
        JsonObject json = contents.get(type).get(typeId).deepCopy();
        json.remove("id");
        if ("product".equals(type)) {
            json.add("craft", crafts.get(json.get("craft").getAsInt()).deepCopy());
            if (json.has("partner")) {
                json.add("partner", partner(json.get("partner").getAsInt()));
            }
        }
        return json;
    }

    private JsonObject partner(int id) {
        JsonObject json = contents.get("partner").get(id).deepCopy();
        json.addProperty("id", String.valueOf(id));
        return json;
    }

    List<JsonElement> crafts() {
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject craft : crafts.values()) {
            list.add(craft.deepCopy());
        }
        return list;
    }

    List<JsonElement> craftsmen() {
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject craftsman : craftsmen) {
            JsonObject json = craftsman.deepCopy();
            JsonObject establishment = new JsonObject();
            establishment.addProperty("id", craftsman.get("establishment").getAsInt());
            json.add("establishment", establishment);
            json.add("craft", crafts.get(craftsman.get("craft").getAsInt()).deepCopy());
            json.add("user", user(users.get(craftsman.get("user").getAsInt()), true));
            list.add(json);
        }
        return list;
    }

    /** ProductMeta of a product, found by its sku without leading zeros; null if unknown. */
    JsonObject productMeta(String sku) {
        String digits = sku.replaceFirst("^0+(?=.)", "");
        for (Map.Entry<Integer, JsonObject> product : contents.get("product").entrySet()) {
            if (String.valueOf(product.getKey()).equals(digits)) {
                return productMeta(product.getKey());
            }
        }
        return null;
    }

    private JsonObject productMeta(int id) {
        JsonObject json = typeObj("product", id);
        json.addProperty("id", String.valueOf(id));
        json.addProperty("sku", String.valueOf(id));
        return json;
    }

    List<JsonElement> products() {
        List<JsonElement> list = new ArrayList<>();
        for (Integer id : contents.get("product").keySet()) {
            list.add(productMeta(id));
        }
        return list;
    }

    /** Cards whose content name or description contains the term (any case); one card per content. */
    List<JsonElement> search(String term) {
        String needle = term.toLowerCase(Locale.ROOT);
        List<JsonElement> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Space space : allSpaces()) {
            for (JsonObject card : space.cards) {
                JsonObject content = content(card);
                if ((contains(content, "name", needle) || contains(content, "description", needle))
                        && seen.add(card.get("type").getAsString() + "/" + card.get("type_id").getAsInt())) {
                    list.add(card(card));
                }
            }
        }
        return list;
    }

    private static boolean contains(JsonObject content, String key, String needle) {
        return content.has(key) && content.get(key).getAsString().toLowerCase(Locale.ROOT).contains(needle);
    }

    // ---- users ----

    User user(int id) {
        return users.get(id);
    }

    /** The account with this e-mail (any case), or null. */
    User account(String email) {
        User user = userByEmail(email);
        return user != null && user.password != null ? user : null;
    }

    User userByEmail(String email) {
        for (User user : users.values()) {
            if (email != null && email.equalsIgnoreCase(user.profile.get("email").getAsString())) {
                return user;
            }
        }
        return null;
    }

    /**
     * A user as JSON. The app reads User with plain Gson from /users/{id} and with the snake-case Gson inside
     * craftsmen and user spaces, so each snake_case key is also sent in camelCase.
     */
    JsonObject user(User user, boolean withSpaces) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        for (Map.Entry<String, JsonElement> entry : user.profile.entrySet()) {
            json.add(entry.getKey(), entry.getValue());
            if (entry.getKey().contains("_")) {
                json.add(camelCase(entry.getKey()), entry.getValue());
            }
        }
        if (withSpaces) {
            JsonArray spaces = new JsonArray();
            for (Space space : user.spaces) {
                JsonObject item = new JsonObject();
                item.addProperty("id", space.id);
                item.addProperty("name", space.name);
                spaces.add(item);
            }
            json.add("spaces", spaces);
        }
        return json;
    }

    private static String camelCase(String key) {
        StringBuilder builder = new StringBuilder();
        boolean upper = false;
        for (char c : key.toCharArray()) {
            if (c == '_') {
                upper = true;
            } else {
                builder.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return builder.toString();
    }

    /** A user's spaces, each embedding its user (without spaces) so the app fetches their cards. */
    List<JsonElement> userSpaces(User user) {
        List<JsonElement> list = new ArrayList<>();
        for (Space space : user.spaces) {
            JsonObject json = new JsonObject();
            json.addProperty("id", space.id);
            json.addProperty("name", space.name);
            json.add("user", user(user, false));
            list.add(json);
        }
        return list;
    }

    /** Creates an account with an empty favourites space. */
    User addAccount(String password, JsonObject profile, String favouritesName) {
        User user = new User(nextUserId++, password, profile);
        user.spaces.add(new Space(nextSpaceId++, favouritesName));
        users.put(user.id, user);
        return user;
    }

    // ---- favourites and removal ----

    /** The first card (establishment spaces first) showing this content, or null. */
    JsonObject cardShowing(String type, int typeId) {
        for (Space space : allSpaces()) {
            JsonObject card = findCard(space, type, typeId);
            if (card != null) {
                return card;
            }
        }
        return null;
    }

    /** Adds a copy of the card under a new card id, unless the favourites space already shows its content. */
    void addFavourite(Space favourites, JsonObject card) {
        if (findCard(favourites, card.get("type").getAsString(), card.get("type_id").getAsInt()) == null) {
            JsonObject copy = card.deepCopy();
            copy.addProperty("id", nextCardId++);
            copy.addProperty("position", favourites.cards.size() + 1);
            favourites.cards.add(copy);
        }
    }

    void removeFavourite(Space favourites, String type, int typeId) {
        JsonObject card = findCard(favourites, type, typeId);
        if (card != null) {
            favourites.cards.remove(card);
        }
    }

    private static JsonObject findCard(Space space, String type, int typeId) {
        for (JsonObject card : space.cards) {
            if (type.equals(card.get("type").getAsString()) && card.get("type_id").getAsInt() == typeId) {
                return card;
            }
        }
        return null;
    }

    boolean removeCard(int cardId) {
        for (Space space : allSpaces()) {
            for (Iterator<JsonObject> it = space.cards.iterator(); it.hasNext(); ) {
                if (it.next().get("id").getAsInt() == cardId) {
                    it.remove();
                    return true;
                }
            }
        }
        return false;
    }
}
