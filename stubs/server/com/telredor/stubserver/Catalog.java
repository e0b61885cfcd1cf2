// Part of the replacement server (see StubServer): the product, search, lookup-list, wanted-item and price-converter calls.
package com.telredor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Products (with their images and video, pins and bump-ups), browsing and search, the fixed lookup
 * lists, wanted items with their matches, and the price converter. Products live in memory; the
 * files uploaded for them are served back under {@code /media/<name>} (see Rest).
 */
public final class Catalog {

    /** Category groups {id, name}, and the categories in them {id, group id, name}. */
    private static final String[][] CATEGORY_GROUPS = {{"1", "Metals"}, {"2", "Plastics"}, {"3", "Paper"},
            {"4", "Services"}};
    private static final String[][] CATEGORIES = {{"11", "1", "Copper"}, {"12", "1", "Aluminium"},
            {"13", "1", "Steel"}, {"21", "2", "PET"}, {"22", "2", "HDPE"}, {"31", "3", "Cardboard"},
            {"32", "3", "Newsprint"}, {"41", "4", "Transport"}, {"42", "4", "Recycling"}};
    private static final String[][] CONDITIONS = {{"1", "New"}, {"2", "Used"}, {"3", "Scrap"}};
    /** {id, name}; 230 is the United States id the app itself knows (CountryUtils.COUNTRY_USA_ID). */
    private static final String[][] COUNTRIES = {{"230", "United States"}, {"82", "Germany"},
            {"229", "United Kingdom"}, {"45", "China"}, {"101", "India"}, {"228", "United Arab Emirates"}};
    /**
     * Currencies {id, country, code, symbol, units of the currency that one US dollar buys}. These
     * rates are what the price converter and the viewer's converted prices use: an amount in
     * currency A is worth amount / rate(A) * rate(B) in currency B, e.g. 9 EUR = 10 USD = 8 GBP.
     */
    private static final String[][] CURRENCIES = {{"1", "United States", "USD", "$", "1"},
            {"2", "Germany", "EUR", "€", "0.9"}, {"3", "United Kingdom", "GBP", "£", "0.8"},
            {"4", "China", "CNY", "¥", "7.2"}, {"5", "India", "INR", "₹", "83"},
            {"6", "United Arab Emirates", "AED", null, "3.6725"}};
    /**
     * Units {id, name, what they measure, how many base units (kilogram, piece, litre) one holds}.
     * A price per unit A is price * size(B) / size(A) per unit B; units that measure different
     * things don't convert.
     */
    private static final String[][] UNITS = {{"1", "kg", "mass", "1"}, {"2", "ton", "mass", "1000"},
            {"3", "lb", "mass", "0.45359237"}, {"4", "piece", "count", "1"}, {"5", "litre", "volume", "1"},
            {"6", "gallon", "volume", "3.785411784"}};
    /** The app looks for the term named like its "other" string. */
    private static final String[][] PRICING_TERMS = {{"1", "EXW"}, {"2", "FOB"}, {"3", "CIF"}, {"4", "Other"}};
    /** Payment ids as the bargain screens read them: 0 cash, 1 PayPal. */
    private static final String[][] PAYMENTS = {{"0", "Cash on delivery"}, {"1", "PayPal"}};
    private static final String[][] PACKAGING_CODES = {{"1", "Bale", "BL"}, {"2", "Bag", "BG"},
            {"3", "Pallet", "PX"}, {"4", "Drum", "DR"}};
    /** {id, group, name, HS code}. */
    private static final String[][] PRODUCT_CODES = {{"1", "Metals", "Copper waste and scrap", "7404"},
            {"2", "Metals", "Aluminium waste and scrap", "7602"}, {"3", "Metals", "Ferrous waste and scrap", "7204"},
            {"4", "Plastics", "Plastic waste and scrap", "3915"}, {"5", "Paper", "Recovered paper", "4707"}};
    private static final String[][] USA_STATES = {{"1", "California", "CA"}, {"2", "New York", "NY"},
            {"3", "Texas", "TX"}, {"4", "Washington", "WA"}};

    /** A user who isn't premium may open chats with this many people. */
    private static final int FREE_CHATS = 3;
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** One listing. Ids of lookup entries are kept as the strings the app sends. */
    private static final class Item {
        long id;
        long userId;
        long storeId;
        String type = "1";
        String name;
        String description;
        String categoryId;
        String conditionId;
        String price;
        int freePrice;
        String currencyId;
        int quantity;
        /** The quantity before the product was sold out, given back by a restore. */
        int quantityBefore;
        String unitId;
        String supply;
        String pricingTerms;
        String paymentId;
        String packagingCodeId;
        String productCodeId;
        int negotiable;
        int onlyForPremium;
        int targetMarket;
        int hideLocation;
        String address;
        String city;
        String zip;
        String countryId;
        String stateId;
        /** Image URLs on this server, in upload order. */
        final List<String> images = new ArrayList<>();
        String mainImage;
        long videoId;
        String video;
        /** 1 live, -1 deleted. */
        int status = 1;
        long created;
        long updated;
        long bumped;
        /** Place in the lists, newest first; a bump-up gives a new one. */
        long rank;

        boolean live() {
            return status == 1 && quantity > 0;
        }
    }

    private static final class Wanted {
        long id;
        long userId;
        String material;
        int categoryId;
        int conditionId;
        int notificationFlag;
        int notificationMethod;
        JsonArray countries;
    }

    private final StubServer server;
    private final Map<Long, Item> items = new LinkedHashMap<>();
    private final Map<Long, Set<Long>> pins = new HashMap<>();
    private final Map<Long, Wanted> wanted = new LinkedHashMap<>();
    /** The people each user has opened a chat with on a free chat. */
    private final Map<Long, Set<Long>> freeChats = new HashMap<>();
    private final List<JsonObject> buyRequests = new ArrayList<>();
    /** Uploaded files by name. */
    private final Map<String, Request.Upload> media = new HashMap<>();
    private long ranks;

    Catalog(StubServer server) {
        this.server = server;
        server.route("GET", "product/categories", r -> categories());
        server.route("GET", "product/conditions", r -> titled(titled("Conditions", list(CONDITIONS))));
        server.route("GET", "product/packaging-codes", r -> data(list(PACKAGING_CODES)));
        server.route("GET", "product/product-codes", r -> productCodes());
        server.route("GET", "country/usa-states", r -> data(list(USA_STATES)));
        server.route("GET", "country/list", r -> list(COUNTRIES));
        server.route("GET", "country/with-products", r -> countriesWithProducts());
        server.route("GET", "product/currencies", r -> currencies());
        server.route("GET", "payment/methods", r -> items(list(PAYMENTS)));
        server.route("GET", "product/pricing-terms", r -> items(list(PRICING_TERMS)));
        server.route("GET", "product/units", r -> items(units()));
        server.route("GET", "product/latest-address", this::latestAddress);
        server.route("GET", "converter/units", r -> data(converterUnits()));
        server.route("GET", "converter/currencies", r -> data(converterCurrencies()));
        server.route("GET", "converter/convert", this::convert);

        server.route("GET", "product/list", this::browse);
        server.route("GET", "product/search", this::search);
        server.route("GET", "product/pinned", this::pinned);
        server.route("GET", "product/user", this::usersProducts);
        server.route("GET", "product/partners", this::partnersProducts);
        server.route("GET", "product/similar", this::similar);
        server.route("GET", "product/view", this::view);
        server.route("GET", "product/full-info", r -> productJson(item(r.longParam("product_id")), r.userIdOrNone()));
        server.route("POST", "product/create", this::createV3);
        server.route("POST", "product/update", this::updateV3);
        server.route("POST", "product/add", this::add);
        server.route("POST", "product/edit", this::edit);
        server.route("POST", "product/add-media", this::addMedia);
        server.route("POST", "product/add-image", this::addImage);
        server.route("POST", "product/add-video", this::addVideo);
        server.route("POST", "product/delete-image", this::deleteImage);
        server.route("POST", "product/set-main-image", this::setMainImage);
        server.route("POST", "product/delete-video", this::deleteVideo);
        server.route("POST", "product/delete", r -> done(() -> owned(r).status = -1));
        server.route("POST", "product/restore", this::restore);
        server.route("POST", "product/sold-out", this::soldOut);
        server.route("POST", "product/bump-up", this::bumpUp);
        server.route("POST", "product/pin", this::pin);
        server.route("POST", "product/buy-request", this::buyRequest);
        server.route("GET", "messages/free-chats", this::freeChatsCount);

        server.route("GET", "wanted/list", this::wantedList);
        server.route("GET", "wanted/view", r -> data(wantedJson(wanted(r))));
        server.route("POST", "wanted/create", this::createWanted);
        server.route("POST", "wanted/update", this::updateWanted);
        server.route("POST", "wanted/delete", r -> done(() -> wanted.remove(wanted(r).id)));
        server.route("GET", "wanted/matches", this::wantedMatches);
    }

    //region For the other areas

    /** How many products the user has pinned (the "pinned" badge count). */
    public int pinnedCount(long userId) {
        return (int) pins.getOrDefault(userId, new LinkedHashSet<>()).stream()
                .filter(id -> items.get(id).status == 1).count();
    }

    /** The product as the app's Product model reads it (as seen by nobody in particular). */
    public JsonObject productJson(long id) {
        return productJson(item(id), -1);
    }

    public long ownerOf(long productId) {
        return item(productId).userId;
    }

    /** The buy requests sent so far: the BuyOffer form with the sender's user_id. */
    public List<JsonObject> buyRequests() {
        return buyRequests;
    }

    /** Keeps an uploaded file and returns the URL it is served back under. */
    public String saveMedia(Request.Upload upload) {
        String fileName = upload.fileName == null ? "" : upload.fileName;
        String name = server.db.nextId()
                + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
        media.put(name, upload);
        return server.url() + "/media/" + name;
    }

    /** A file kept by {@link #saveMedia}, or null. */
    Request.Upload media(String name) {
        return media.get(name);
    }

    //endregion

    //region Lookup lists

    private static JsonObject entry(String id, String name) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", id);
        entry.addProperty("name", name);
        return entry;
    }

    /** {id, name[, code]} rows as SimpleFilterable-shaped objects. */
    private static JsonArray list(String[][] rows) {
        JsonArray list = new JsonArray();
        for (String[] row : rows) {
            JsonObject entry = entry(row[0], row[1]);
            if (row.length > 2) {
                entry.addProperty("code", row[2]);
            }
            list.add(entry);
        }
        return list;
    }

    private static JsonObject titled(String title, JsonArray items) {
        JsonObject group = new JsonObject();
        group.addProperty("category", title);
        group.add("items", items);
        return group;
    }

    /** A CategoriesDataResponse: {data: {categories: [{category, items}]}}. */
    private static JsonObject titled(JsonObject... groups) {
        JsonArray categories = new JsonArray();
        for (JsonObject group : groups) {
            categories.add(group);
        }
        JsonObject data = new JsonObject();
        data.add("categories", categories);
        return data(data);
    }

    private static JsonObject data(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    private static JsonObject items(JsonArray items) {
        JsonObject reply = new JsonObject();
        reply.add("items", items);
        return reply;
    }

    private static String[] row(String[][] rows, String id) {
        for (String[] row : rows) {
            if (row[0].equals(id)) {
                return row;
            }
        }
        return null;
    }

    /** The entry {id, name} of the row with the id, or null. */
    private static JsonObject entry(String[][] rows, String id) {
        String[] row = row(rows, id);
        return row == null ? null : entry(row[0], row[1]);
    }

    private JsonObject categories() {
        JsonObject[] groups = new JsonObject[CATEGORY_GROUPS.length];
        for (int i = 0; i < groups.length; i++) {
            JsonArray children = new JsonArray();
            for (String[] category : CATEGORIES) {
                if (category[1].equals(CATEGORY_GROUPS[i][0])) {
                    children.add(entry(category[0], category[2]));
                }
            }
            groups[i] = titled(CATEGORY_GROUPS[i][1], children);
        }
        return titled(groups);
    }

    private JsonObject productCodes() {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (String[] code : PRODUCT_CODES) {
            JsonObject entry = entry(code[0], code[2]);
            entry.addProperty("code", code[3]);
            groups.computeIfAbsent(code[1], group -> new JsonArray()).add(entry);
        }
        return titled(groups.entrySet().stream().map(group -> titled(group.getKey(), group.getValue()))
                .toArray(JsonObject[]::new));
    }

    private JsonArray countriesWithProducts() {
        Set<String> ids = items.values().stream().filter(Item::live).map(item -> item.countryId)
                .collect(Collectors.toSet());
        JsonArray countries = new JsonArray();
        for (String[] country : COUNTRIES) {
            if (ids.contains(country[0])) {
                countries.add(entry(country[0], country[1]));
            }
        }
        return countries;
    }

    private static JsonObject currency(String id) {
        String[] row = row(CURRENCIES, id);
        if (row == null) {
            return null;
        }
        JsonObject currency = entry(row[0], row[1]);
        currency.addProperty("currency_code", row[2]);
        currency.addProperty("currency_symbol", row[3]);
        return currency;
    }

    private static JsonObject currencies() {
        JsonArray items = new JsonArray();
        for (String[] row : CURRENCIES) {
            items.add(currency(row[0]));
        }
        JsonObject reply = items(items);
        reply.addProperty("valid", 1);
        return reply;
    }

    private static JsonObject unit(String id) {
        String[] row = row(UNITS, id);
        if (row == null) {
            return null;
        }
        JsonObject unit = entry(row[0], row[1]);
        unit.addProperty("status", 1);
        return unit;
    }

    private static JsonArray units() {
        JsonArray units = new JsonArray();
        for (String[] row : UNITS) {
            units.add(unit(row[0]));
        }
        return units;
    }

    private static JsonArray converterUnits() {
        JsonArray units = new JsonArray();
        for (String[] row : UNITS) {
            JsonObject unit = new JsonObject();
            unit.addProperty("id", Integer.parseInt(row[0]));
            unit.addProperty("name", row[1]);
            units.add(unit);
        }
        return units;
    }

    private static JsonArray converterCurrencies() {
        JsonArray currencies = new JsonArray();
        for (String[] row : CURRENCIES) {
            JsonObject currency = new JsonObject();
            currency.addProperty("id", Integer.parseInt(row[0]));
            currency.addProperty("currency_code", row[2]);
            currencies.add(currency);
        }
        return currencies;
    }

    /** The pickup address of the caller's last created product, in AddressData's shape. */
    private JsonObject latestAddress(Request request) {
        long userId = request.userId();
        JsonObject reply = new JsonObject();
        items.values().stream().filter(item -> item.userId == userId)
                .max(Comparator.comparingLong(item -> item.id))
                .ifPresent(item -> reply.add("data", pickup(item)));
        return reply;
    }

    private static JsonObject pickup(Item item) {
        JsonObject pickup = new JsonObject();
        pickup.addProperty("address_line_1", item.address);
        pickup.addProperty("city", item.city);
        pickup.addProperty("zip", item.zip);
        pickup.add("country", entry(COUNTRIES, item.countryId));
        pickup.add("state", entry(USA_STATES, item.stateId));
        return pickup;
    }

    //endregion

    //region Price converter

    /** A price as the app sends it ("12.5", "12,5"); none is 0. */
    private static BigDecimal number(String text) {
        return text == null || text.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(text.trim().replace(',', '.'));
    }

    /** The amount in currency "to" that the amount in currency "from" is worth at the rates above. */
    private static BigDecimal exchange(BigDecimal amount, String from, String to) {
        return amount.multiply(number(row(CURRENCIES, to)[4]))
                .divide(number(row(CURRENCIES, from)[4]), 10, RoundingMode.HALF_UP);
    }

    /** Two decimals at most, without trailing zeros: "12.5", "0". */
    private static String money(BigDecimal amount) {
        BigDecimal rounded = amount.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return rounded.signum() == 0 ? "0" : rounded.toPlainString();
    }

    /**
     * Takes the price as per unit of the product's own unit and in its own currency, and gives it
     * per the chosen unit and in the chosen currency, with the total for the quantity.
     */
    private JsonObject convert(Request request) {
        Item item = item(request.longParam("product_id"));
        String[] from = row(UNITS, item.unitId);
        String[] to = row(UNITS, request.param("unit_id"));
        if (from == null || to == null || !from[2].equals(to[2])) {
            throw new Rest.Fail(400, "These units can't be converted");
        }
        BigDecimal perUnit = exchange(number(request.param("price")), item.currencyId, request.param("currency_id"))
                .multiply(number(to[3])).divide(number(from[3]), 10, RoundingMode.HALF_UP);
        int quantity = request.intParam("quantity", 1);
        JsonObject result = new JsonObject();
        result.addProperty("price_per_unit", money(perUnit));
        result.addProperty("quantity", String.valueOf(quantity));
        result.addProperty("total_price", money(perUnit.multiply(BigDecimal.valueOf(quantity))));
        return data(result);
    }

    //endregion

    //region Products as the app reads them

    private Item item(long id) {
        Item item = items.get(id);
        if (item == null) {
            throw new Rest.HttpError(404, "No product " + id);
        }
        return item;
    }

    /** The product named by product_id, which must be the caller's. */
    private Item owned(Request request) {
        Item item = item(request.longParam("product_id"));
        if (item.userId != request.userId()) {
            throw new Rest.Fail(403, "This is not your product");
        }
        return item;
    }

    private JsonObject user(long id) {
        return server.accounts.userJson(id);
    }

    private static boolean canBumpUp(Item item) {
        return item.live() && System.currentTimeMillis() - item.bumped >= DAY;
    }

    private static JsonObject image(String url) {
        JsonObject image = new JsonObject();
        image.addProperty("image", url);
        return image;
    }

    /**
     * The one shape that Product, FullProductInfo and the v3 "data" all read. The converted price
     * is in the viewer's currency when the viewer has one, else in the product's own.
     */
    private JsonObject productJson(Item item, long viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("id", item.id);
        json.addProperty("user_id", item.userId);
        json.add("profile", server.accounts.userJson(item.userId, viewer));
        json.addProperty("store_id", item.storeId);
        if (item.storeId > 0) {
            try {
                json.add("store", server.stores.store(item.storeId));
            } catch (Rest.Fail gone) {
                // The store was deleted; the product stays without it.
            }
        }
        json.addProperty("type", item.type);
        json.addProperty("name", item.name);
        json.addProperty("description", item.description);
        String[] category = row(CATEGORIES, item.categoryId);
        if (category != null) {
            json.addProperty("category_id", Long.parseLong(category[0]));
            JsonObject categoryJson = entry(category[0], category[2]);
            categoryJson.addProperty("parent_id", Long.parseLong(category[1]));
            json.add("category", categoryJson);
        }
        if (item.conditionId != null) {
            json.addProperty("condition_id", Long.parseLong(item.conditionId));
            json.add("condition", entry(CONDITIONS, item.conditionId));
        }
        json.addProperty("price", item.price);
        json.addProperty("free_price", item.freePrice);
        json.addProperty("currency_id", item.currencyId);
        json.addProperty("quantity", item.quantity);
        json.addProperty("unit_id", item.unitId);
        json.add("unit", unit(item.unitId));
        String unitName = row(UNITS, item.unitId) == null ? null : row(UNITS, item.unitId)[1];
        json.addProperty("units", unitName);
        json.addProperty("originalPrice", item.price);
        json.add("originalCurrency", currency(item.currencyId));
        JsonObject viewerCurrency = viewer < 0 ? null : user(viewer).getAsJsonObject("currency");
        String to = viewerCurrency != null && viewerCurrency.has("id")
                && row(CURRENCIES, viewerCurrency.get("id").getAsString()) != null
                ? viewerCurrency.get("id").getAsString() : item.currencyId;
        json.addProperty("convertedPrice", money(exchange(number(item.price), item.currencyId, to)));
        json.add("convertedCurrency", currency(to));
        json.addProperty("convertedUnit", unitName);
        json.addProperty("convertedQuantity", String.valueOf(item.quantity));
        json.addProperty("supply", item.supply);
        json.addProperty("pricing_terms", item.pricingTerms);
        json.add("pricing_term", entry(PRICING_TERMS, item.pricingTerms));
        json.addProperty("payment_id", item.paymentId);
        json.add("payment", entry(PAYMENTS, item.paymentId));
        String[] productCode = row(PRODUCT_CODES, item.productCodeId);
        if (productCode != null) {
            JsonObject code = entry(productCode[0], productCode[2]);
            code.addProperty("code", productCode[3]);
            json.add("product_code", code);
        }
        String[] packagingCode = row(PACKAGING_CODES, item.packagingCodeId);
        if (packagingCode != null) {
            json.add("packaging_code", list(new String[][]{packagingCode}).get(0));
        }
        json.addProperty("is_negotiable", item.negotiable);
        json.addProperty("only_for_premium", item.onlyForPremium);
        json.addProperty("target_market", item.targetMarket);
        json.addProperty("hide_product_location", item.hideLocation);
        if (item.hideLocation == 0 || viewer == item.userId) {
            json.addProperty("address", item.address);
            json.add("pickup_data", pickup(item));
        }
        String[] country = row(COUNTRIES, item.countryId);
        json.addProperty("country", country == null ? null : country[1]);
        // A fulfilled seller's product is bought through the web shop; a pickup in the United
        // States can get a freight quote there.
        json.addProperty("quote_type", fulfilled(json.getAsJsonObject("profile")) ? "purchase"
                : "230".equals(item.countryId) ? "shipping" : null);
        json.addProperty("main_image", item.mainImage);
        JsonArray images = new JsonArray();
        item.images.forEach(url -> images.add(image(url)));
        json.add("productImages", images);
        if (item.video != null) {
            JsonObject video = new JsonObject();
            video.addProperty("id", String.valueOf(item.videoId));
            video.addProperty("url", item.video);
            // No frame can be taken from the video here, so its thumbnail is the video itself.
            video.addProperty("thumb", item.video);
            json.add("video", video);
        }
        json.addProperty("product_status", item.status);
        json.addProperty("create_date", Deals.date(item.created));
        json.addProperty("update_date", Deals.date(item.updated));
        if (item.bumped > 0) {
            json.addProperty("bumpup_date", Deals.date(item.bumped));
        }
        json.addProperty("isPinned", pins.getOrDefault(viewer, new LinkedHashSet<>()).contains(item.id));
        json.addProperty("canBumpUp", viewer == item.userId && canBumpUp(item));
        return json;
    }

    private Object view(Request request) {
        JsonObject product = productJson(item(request.longParam("product_id")), request.userIdOrNone());
        return request.v3 ? data(product) : product;
    }

    //endregion

    //region Lists and search

    /** The products that pass, newest (or last bumped) first. */
    private List<Item> select(Predicate<Item> filter) {
        return items.values().stream().filter(filter)
                .sorted(Comparator.comparingLong((Item item) -> item.rank).reversed())
                .collect(Collectors.toList());
    }

    /** The page asked for by page (from 0) and limit; all of them without a limit. */
    private static <T> List<T> page(List<T> list, Request request) {
        int limit = request.intParam("limit", -1);
        if (limit < 0) {
            return list;
        }
        int from = Math.min(list.size(), Math.max(0, request.intParam("page", 0)) * limit);
        return list.subList(from, Math.min(list.size(), from + limit));
    }

    private JsonArray json(List<Item> list, long viewer) {
        JsonArray array = new JsonArray();
        list.forEach(item -> array.add(productJson(item, viewer)));
        return array;
    }

    private JsonArray pageJson(List<Item> list, Request request) {
        return json(page(list, request), request.userIdOrNone());
    }

    /** A comma-separated id list as a set; empty when the parameter is left out. */
    private static Set<String> ids(Request request, String name) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : request.param(name, "").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** True when the product's category, or the group it is in, is the id. */
    private static boolean inCategory(Item item, String id) {
        String[] category = row(CATEGORIES, item.categoryId);
        return id.equals(item.categoryId) || category != null && id.equals(category[1]);
    }

    private static boolean fulfilled(JsonObject user) {
        JsonElement fulfilled = user.get("isFulfilled");
        return fulfilled != null && fulfilled.isJsonPrimitive() && fulfilled.getAsBoolean();
    }

    private JsonArray browse(Request request) {
        Set<String> countries = ids(request, "countries");
        Set<String> categories = ids(request, "categories");
        Set<String> conditions = ids(request, "conditions");
        boolean video = Boolean.parseBoolean(request.param("video", "false"));
        boolean fulfilled = Boolean.parseBoolean(request.param("fulfilled", "false"));
        return pageJson(select(item -> item.live()
                && (countries.isEmpty() || countries.contains(item.countryId))
                && (categories.isEmpty() || categories.stream().anyMatch(id -> inCategory(item, id)))
                && (conditions.isEmpty() || conditions.contains(item.conditionId))
                && (!video || item.video != null)
                && (!fulfilled || fulfilled(user(item.userId)))), request);
    }

    /** True when every word of the text is in the product's name or description. */
    private static boolean hasWords(Item item, String text) {
        String haystack = (item.name + " " + item.description).toLowerCase(Locale.ROOT);
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty() && !haystack.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** The user's location, or null when the profile has none. */
    private double[] location(long userId) {
        if (userId < 0) {
            return null;
        }
        JsonObject user = user(userId);
        JsonElement latitude = user.get("latitude");
        JsonElement longitude = user.get("longitude");
        if (latitude == null || longitude == null || latitude.isJsonNull() || longitude.isJsonNull()
                || latitude.getAsDouble() == -1 && longitude.getAsDouble() == -1) {
            return null;
        }
        return new double[]{latitude.getAsDouble(), longitude.getAsDouble()};
    }

    /** True when the place is known and lies within the given steps of 5 miles of the center. */
    private static boolean near(double[] place, double[] center, int within) {
        return place != null && miles(center, place) <= 5 * within;
    }

    private static double miles(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(h));
    }

    /**
     * searchType 1: live products filtered by itemType, category_id, condition_id, the words of
     * search, the country named by address, and located_within (steps of 5 miles around lat/lng
     * or else the caller's location, to the seller's location). {totalCount, items}. searchType 2
     * searches users, in Accounts.
     */
    private Object search(Request request) {
        if ("2".equals(request.param("searchType", "1"))) {
            return server.accounts.searchUsers(request);
        }
        String type = request.param("itemType", null);
        String category = request.param("category_id", null);
        String condition = request.param("condition_id", null);
        String text = request.param("search", null);
        String address = request.param("address", null);
        int within = request.intParam("located_within", -1);
        double[] center = request.params.containsKey("lat")
                ? new double[]{Double.parseDouble(request.param("lat")), Double.parseDouble(request.param("lng"))}
                : location(request.userIdOrNone());
        List<Item> found = select(item -> item.live()
                && (type == null || (int) Double.parseDouble(type) == Integer.parseInt(item.type))
                && (category == null || inCategory(item, category))
                && (condition == null || condition.equals(item.conditionId))
                && (text == null || hasWords(item, text))
                && (address == null || row(COUNTRIES, item.countryId) != null
                        && row(COUNTRIES, item.countryId)[1].equalsIgnoreCase(address.trim()))
                && (within <= 0 || center == null
                        || near(location(item.userId), center, within)));
        JsonObject reply = new JsonObject();
        reply.addProperty("totalCount", found.size());
        reply.add("items", pageJson(found, request));
        return reply;
    }

    private JsonArray pinned(Request request) {
        List<Item> pinned = new ArrayList<>();
        pins.getOrDefault(request.userId(), new LinkedHashSet<>()).forEach(id -> pinned.add(0, items.get(id)));
        pinned.removeIf(item -> item.status != 1);
        return pageJson(pinned, request);
    }

    /** The owner sees sold-out products too (to restore them); others see the live ones. */
    private JsonArray usersProducts(Request request) {
        long userId = request.longParam("user_id");
        boolean own = userId == request.userIdOrNone();
        return pageJson(select(item -> item.userId == userId && (own ? item.status == 1 : item.live())), request);
    }

    /** Live products of the user's partners. */
    private JsonArray partnersProducts(Request request) {
        long userId = request.longParam("user_id");
        return pageJson(select(item -> item.live()
                && server.accounts.userJson(item.userId, userId).get("isPartner").getAsInt() == 1), request);
    }

    private JsonObject similar(Request request) {
        Item product = item(request.longParam("product_id"));
        return data(pageJson(select(item -> item.id != product.id && item.live()
                && Objects.equals(item.categoryId, product.categoryId)), request));
    }

    //endregion

    //region Creating and changing products

    private static String text(JsonObject json, String key, String fallback) {
        JsonElement value = json == null ? null : json.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }

    private static int whole(String text) {
        return text == null || text.isEmpty() ? 0 : (int) Double.parseDouble(text);
    }

    private static int flag(String text) {
        return "true".equals(text) ? 1 : "false".equals(text) ? 0 : whole(text);
    }

    private Item newItem(long userId) {
        Item item = new Item();
        item.id = server.db.nextId();
        item.userId = userId;
        item.created = item.updated = System.currentTimeMillis();
        item.rank = ++ranks;
        items.put(item.id, item);
        return item;
    }

    /** The fields of the v3 ProductCreateItem / ProductUpdateItem body. */
    private static void applyV3(Item item, JsonObject json) {
        item.categoryId = text(json, "category_id", item.categoryId);
        item.name = text(json, "name", item.name);
        item.price = text(json, "price", item.price);
        item.currencyId = text(json, "currency_id", item.currencyId);
        item.pricingTerms = text(json, "pricing_terms", item.pricingTerms);
        item.freePrice = whole(text(json, "free_price", String.valueOf(item.freePrice)));
        item.unitId = text(json, "unit_id", item.unitId);
        item.supply = text(json, "supply", item.supply);
        item.quantity = whole(text(json, "quantity", String.valueOf(item.quantity)));
        item.conditionId = text(json, "condition_id", item.conditionId);
        item.packagingCodeId = text(json, "packaging_code_id", item.packagingCodeId);
        item.productCodeId = text(json, "product_code_id", item.productCodeId);
        item.description = text(json, "description", item.description);
        item.onlyForPremium = whole(text(json, "only_for_premium", String.valueOf(item.onlyForPremium)));
        item.targetMarket = whole(text(json, "target_market", String.valueOf(item.targetMarket)));
        item.hideLocation = whole(text(json, "hide_product_location", String.valueOf(item.hideLocation)));
        JsonObject pickup = json.has("pickup_data") ? json.getAsJsonObject("pickup_data") : null;
        if (pickup != null) {
            item.address = text(pickup, "address", item.address);
            item.city = text(pickup, "city", item.city);
            item.countryId = text(pickup, "country_id", item.countryId);
            item.stateId = text(pickup, "state_id", item.stateId);
            item.zip = text(pickup, "zip", item.zip);
        }
        item.updated = System.currentTimeMillis();
    }

    private JsonObject createV3(Request request) {
        Item item = newItem(request.userId());
        applyV3(item, request.json);
        JsonObject data = new JsonObject();
        data.addProperty("product_id", item.id);
        return data(data);
    }

    private JsonObject updateV3(Request request) {
        Item item = owned(request);
        applyV3(item, request.json);
        return data(productJson(item, item.userId));
    }

    /** The multipart fields of product/add and product/edit; the country is the seller's. */
    private void applyV2(Item item, Request request) {
        item.name = request.param("name", item.name);
        item.type = request.param("type", item.type);
        item.categoryId = request.param("category_id", item.categoryId);
        item.conditionId = request.param("condition_id", item.conditionId);
        item.currencyId = request.param("currency_id", item.currencyId);
        item.quantity = whole(request.param("quantity", String.valueOf(item.quantity)));
        item.unitId = request.param("unit_id", item.unitId);
        item.price = request.param("price", item.price);
        item.freePrice = whole(request.param("free_price", String.valueOf(item.freePrice)));
        item.description = request.param("description", item.description);
        item.address = request.param("address", item.address);
        item.storeId = Long.parseLong(request.param("store_id", String.valueOf(item.storeId)));
        item.paymentId = request.param("payment_id", item.paymentId);
        item.pricingTerms = request.param("pricing_terms", item.pricingTerms);
        item.negotiable = flag(request.param("auto_negotiation", String.valueOf(item.negotiable)));
        item.targetMarket = whole(request.param("target_market", String.valueOf(item.targetMarket)));
        item.onlyForPremium = flag(request.param("only_for_premium", String.valueOf(item.onlyForPremium)));
        JsonElement country = user(item.userId).get("country");
        for (String[] row : COUNTRIES) {
            if (country != null && !country.isJsonNull() && row[1].equalsIgnoreCase(country.getAsString())) {
                item.countryId = row[0];
            }
        }
        for (int i = 0; request.files.containsKey("images[" + i + "]"); i++) {
            addImage(item, request.files.get("images[" + i + "]"));
        }
        item.updated = System.currentTimeMillis();
    }

    private JsonObject add(Request request) {
        Item item = newItem(request.userId());
        applyV2(item, request);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", 1);
        reply.addProperty("messageCode", 0);
        reply.addProperty("product_id", item.id);
        return reply;
    }

    private JsonObject edit(Request request) {
        Item item = owned(request);
        for (String name : request.param("delete_images", "").split(",")) {
            removeImage(item, name.trim());
        }
        applyV2(item, request);
        return new JsonObject();
    }

    private static String nameOf(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private void addImage(Item item, Request.Upload upload) {
        String url = saveMedia(upload);
        item.images.add(url);
        if (item.mainImage == null) {
            item.mainImage = url;
        }
    }

    private void setVideo(Item item, Request.Upload upload) {
        item.video = saveMedia(upload);
        item.videoId = server.db.nextId();
    }

    private void removeImage(Item item, String name) {
        item.images.removeIf(url -> nameOf(url).equals(name));
        if (item.mainImage != null && nameOf(item.mainImage).equals(name)) {
            item.mainImage = item.images.isEmpty() ? null : item.images.get(0);
        }
    }

    private static boolean isVideo(Request.Upload upload) {
        String type = upload.contentType == null ? "" : upload.contentType;
        String name = upload.fileName == null ? "" : upload.fileName.toLowerCase(Locale.ROOT);
        return type.startsWith("video") || name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mov");
    }

    /** files[i]: each an image or the video. */
    private JsonObject addMedia(Request request) {
        Item item = owned(request);
        for (int i = 0; request.files.containsKey("files[" + i + "]"); i++) {
            Request.Upload upload = request.files.get("files[" + i + "]");
            if (isVideo(upload)) {
                setVideo(item, upload);
            } else {
                addImage(item, upload);
            }
        }
        return new JsonObject();
    }

    private Request.Upload file(Request request, String name) {
        Request.Upload upload = request.files.get(name);
        if (upload == null) {
            throw new Rest.Fail(400, "Missing file " + name);
        }
        return upload;
    }

    private JsonObject addImage(Request request) {
        Item item = owned(request);
        addImage(item, file(request, "image"));
        return productJson(item, item.userId);
    }

    private JsonObject addVideo(Request request) {
        Item item = owned(request);
        setVideo(item, file(request, "video"));
        return productJson(item, item.userId);
    }

    private JsonObject deleteImage(Request request) {
        Item item = owned(request);
        removeImage(item, request.param("image"));
        return new JsonObject();
    }

    private JsonObject setMainImage(Request request) {
        Item item = owned(request);
        String name = request.param("image");
        item.mainImage = item.images.stream().filter(url -> nameOf(url).equals(name)).findFirst()
                .orElseThrow(() -> new Rest.Fail(404, "No such image"));
        return new JsonObject();
    }

    private JsonObject deleteVideo(Request request) {
        long videoId = request.longParam("video_id");
        long userId = request.userId();
        Item item = items.values().stream().filter(candidate -> candidate.video != null
                && candidate.videoId == videoId && candidate.userId == userId).findFirst()
                .orElseThrow(() -> new Rest.Fail(404, "No such video"));
        item.video = null;
        return new JsonObject();
    }

    private static JsonObject done(Runnable change) {
        change.run();
        return new JsonObject();
    }

    /** Brings back a deleted product, and a sold-out one with the quantity it had. */
    private JsonObject restore(Request request) {
        Item item = owned(request);
        item.status = 1;
        if (item.quantity <= 0) {
            item.quantity = Math.max(1, item.quantityBefore);
        }
        return new JsonObject();
    }

    private JsonObject soldOut(Request request) {
        Item item = owned(request);
        if (item.quantity > 0) {
            item.quantityBefore = item.quantity;
        }
        item.quantity = 0;
        return new JsonObject();
    }

    /** Once a day a live product may go back to the top of the lists. */
    private JsonObject bumpUp(Request request) {
        Item item = owned(request);
        if (!canBumpUp(item)) {
            throw new Rest.Fail(429, "This product can't be bumped up yet");
        }
        item.bumped = System.currentTimeMillis();
        item.rank = ++ranks;
        return new JsonObject();
    }

    private JsonObject pin(Request request) {
        Item item = item(request.longParam("product_id"));
        Set<Long> pinned = pins.computeIfAbsent(request.userId(), user -> new LinkedHashSet<>());
        pinned.remove(item.id);
        if (Boolean.parseBoolean(request.param("pin"))) {
            pinned.add(item.id);
        }
        return new JsonObject();
    }

    /** Keeps the BuyOffer of the form. */
    private JsonObject buyRequest(Request request) {
        JsonObject offer = request.json.getAsJsonObject("BuyOffer").deepCopy();
        offer.addProperty("user_id", request.userId());
        buyRequests.add(offer);
        return new JsonObject();
    }

    /**
     * Chats the caller may open with user_id: a premium user any number; else a chat with someone
     * already talked to stays free, and new people take one of FREE_CHATS (this call takes it, as
     * the app opens the chat right after a count above 0).
     */
    private JsonObject freeChatsCount(Request request) {
        long userId = request.userId();
        long opponent = request.longParam("user_id");
        JsonObject reply = new JsonObject();
        JsonElement premium = user(userId).get("isPremium");
        if (premium != null && premium.isJsonPrimitive() && premium.getAsBoolean()) {
            reply.addProperty("freeChatsCount", 1);
            return reply;
        }
        Set<Long> opened = freeChats.computeIfAbsent(userId, user -> new LinkedHashSet<>());
        int left = FREE_CHATS - opened.size();
        if (!opened.contains(opponent) && left > 0) {
            opened.add(opponent);
        }
        int count = opened.contains(opponent) ? Math.max(left, 1) : 0;
        reply.addProperty("freeChatsCount", count);
        reply.addProperty("freeChatsMessage", count == 0 ? "You have used your free chats."
                : "You have " + (FREE_CHATS - opened.size()) + " free chats left.");
        return reply;
    }

    //endregion

    //region Wanted items

    private Wanted wanted(Request request) {
        return wanted(request.longParam("wanted_id"), request);
    }

    /** The caller's wanted item with the id. */
    private Wanted wanted(long id, Request request) {
        Wanted item = wanted.get(id);
        if (item == null || item.userId != request.userId()) {
            throw new Rest.HttpError(404, "No such wanted item");
        }
        return item;
    }

    /** Live products of others in the category, condition and countries, with every material word. */
    private List<Item> matches(Wanted item) {
        Set<String> countries = new LinkedHashSet<>();
        item.countries.forEach(country -> countries.add(country.getAsString()));
        return select(product -> product.live() && product.userId != item.userId
                && (item.categoryId <= 0 || inCategory(product, String.valueOf(item.categoryId)))
                && (item.conditionId <= 0 || String.valueOf(item.conditionId).equals(product.conditionId))
                && (countries.isEmpty() || countries.contains(product.countryId))
                && hasWords(product, item.material == null ? "" : item.material));
    }

    private JsonObject wantedJson(Wanted item) {
        JsonObject json = new JsonObject();
        json.addProperty("id", item.id);
        json.addProperty("user_id", item.userId);
        json.addProperty("material", item.material);
        json.addProperty("category_id", item.categoryId);
        json.addProperty("condition_id", item.conditionId);
        json.addProperty("notification_flag", item.notificationFlag);
        json.addProperty("notification_method", item.notificationMethod);
        json.add("countries", item.countries);
        json.addProperty("matchesCount", matches(item).size());
        return json;
    }

    private JsonObject wantedList(Request request) {
        long userId = request.userId();
        JsonArray list = new JsonArray();
        wanted.values().stream().filter(item -> item.userId == userId).forEach(item -> list.add(wantedJson(item)));
        return data(list);
    }

    private static void applyWanted(Wanted item, JsonObject json) {
        item.material = text(json, "material", null);
        item.categoryId = whole(text(json, "category_id", "-1"));
        item.conditionId = whole(text(json, "condition_id", "-1"));
        item.notificationFlag = whole(text(json, "notification_flag", "0"));
        item.notificationMethod = whole(text(json, "notification_method", "0"));
        item.countries = json.has("countries") ? json.getAsJsonArray("countries") : new JsonArray();
    }

    private JsonObject createWanted(Request request) {
        Wanted item = new Wanted();
        item.id = server.db.nextId();
        item.userId = request.userId();
        applyWanted(item, request.json);
        wanted.put(item.id, item);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", item.id);
        return reply;
    }

    private JsonObject updateWanted(Request request) {
        applyWanted(wanted(Long.parseLong(text(request.json, "id", "0")), request), request.json);
        return new JsonObject();
    }

    private JsonObject wantedMatches(Request request) {
        return data(pageJson(matches(wanted(request)), request));
    }

    //endregion
}
