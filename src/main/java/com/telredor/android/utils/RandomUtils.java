/*
 * Produces random sample values (numbers, booleans, colours, strings, word-like text and image
 * addresses) and three fixed JSON fixtures for categories, item conditions and currencies, which
 * are parsed into response model objects. Every member is static and the class keeps no fields, so
 * no state is shared and the methods may be called in any order. The numeric, boolean and colour
 * methods each create their own java.util.Random per call. The string and image helpers build on
 * randomInt, and the signed float and double helpers build on randomBoolean. Each getRandom*
 * parser reads the text from its matching *AsString method and hands it to the Gson instance from
 * ParsingFactory.initGson(); despite the names, those fixtures return the same content on every
 * call.
 */
package com.telredor.android.utils;

import android.graphics.Color;

import com.telredor.android.model.CategoriesResponse;
import com.telredor.android.model.ConditionsResponse;
import com.telredor.android.model.CurrenciesResponse;
import com.telredor.android.network.parsing.ParsingFactory;

import java.util.Random;

/**
 * Holds static helpers only; nothing is cached between calls, so results depend only on the
 * arguments and the fresh random draws made inside each method.
 */
public class RandomUtils {

    /**
     * The result is spread over the whole signed 64-bit range, so negative values are as likely as
     * positive ones and zero can occur.
     */
    public static long randomLong() {
        // A new generator is made on each call, so no random state is carried over from earlier
        // calls or shared between threads through this class.
        Random random = new Random();
        return random.nextLong();
    }

    /**
     * Returns a random int between min and max, both inclusive.
     */
    public static int randomInt(int min, int max) {
        // Random.nextInt needs a positive bound, so max must be at least min. When max is below
        // min, the bound computed next is zero or negative and nextInt throws
        // IllegalArgumentException.
        Random random = new Random();
        // The +1 makes max reachable, because nextInt(bound) yields 0 to bound-1. For min=3 and
        // max=30 the bound is 28, the draw is 0..27, and shifting by min gives 3..30. With min
        // equal to max the bound is 1, the draw is always 0 and min is returned.
        return random.nextInt((max - min) + 1) + min;
    }

    /**
     * This is the unsigned form. It delegates with canBeNegative set to false, so for min below
     * max the result stays at or above min and below max.
     */
    public static float randomFloat(int min, int max) {
        return randomFloat(false, min, max);
    }

    /**
     * Returns a random float between min and max; when canBeNegative is set, the sign is flipped at random.
     */
    public static float randomFloat(boolean canBeNegative, int min, int max) {
        // max - min is worked out in int arithmetic and then widened to float. nextFloat lies in
        // [0, 1), so the result runs from min up to, but not including, max. Example: min=2, max=5
        // and a draw of 0.5 give 0.5*3+2 = 3.5. With min equal to max the span is 0 and min is
        // always returned. If max is below min the span is negative and results fall above max and
        // up to min.
        float r = new Random().nextFloat() * ((max - min)) + min;
        // && short-circuits, so randomBoolean is only drawn when canBeNegative is true. The flip
        // mirrors the whole range: 3.5 may come back as -3.5, and values in [min, max) map into
        // (-max, -min].
        if (canBeNegative && randomBoolean()) return r * -1;
        else return r;
    }

    /**
     * Returns a random double in [0, 1); when canBeNegative is set, the sign is flipped at random.
     */
    public static double randomDouble(boolean canBeNegative) {
        // nextDouble gives a value of at least 0 and below 1, independent of any bounds.
        double r = new Random().nextDouble();
        // About half of the calls with canBeNegative set are negated, so 0.25 may become -0.25 and
        // the overall range widens to (-1, 1). A draw of exactly 0.0 becomes -0.0, which still
        // compares equal to 0.0.
        if (canBeNegative && randomBoolean()) r *= -1;
        return r;
    }

    /**
     * randomFloat and randomDouble rely on this for their sign flip. Each call draws from its own
     * freshly created generator.
     */
    public static boolean randomBoolean() {
        Random random = new Random();
        return random.nextBoolean();
    }

    /**
     * Builds a packed colour int for the Android graphics API from three random channels.
     */
    public static int randomColor() {
        Random random = new Random();
        int alpha = random.nextInt(255);
        // nextInt(255) yields 0 to 254, so each colour channel stays within that range.
        int red = random.nextInt(255);
        int green = random.nextInt(255);
        int blue = random.nextInt(255);
        // Color.rgb packs the three channels with alpha fixed at 255, so every returned colour is
        // fully opaque. For example, red=10, green=20, blue=30 packs to 0xFF0A141E.
        return Color.rgb(red, green, blue);
    }

    /**
     * Passes the requested length to RandomString's constructor and returns a single nextString()
     * result from it. A new RandomString is built on every call, so nothing is reused between
     * calls.
     */
    public static String randomString(int length) {
        RandomString generator = new RandomString(length);
        return generator.nextString();
    }

    /**
     * Returns a random string whose length lies between minLength and maxLength.
     */
    public static String randomString(int minLength, int maxLength) {
        // The length is chosen first, inclusive at both ends, and then passed to
        // randomString(int). For example, minLength=5 and maxLength=8 pick one of 5, 6, 7 or 8. If
        // maxLength is below minLength, randomInt throws before any string is built.
        return randomString(randomInt(minLength, maxLength));
    }

    /**
     * Returns wordsCount random words, each followed by a space.
     */
    public static String randomBigText(int wordsCount) {
        // A single builder collects every word, so long texts are assembled without creating a new
        // intermediate string per word.
        StringBuilder builder = new StringBuilder();
        // A wordsCount of zero or less skips the loop entirely, and the method returns an empty
        // string.
        for (int i = 0; i < wordsCount; i++) {
            // Each word's length is drawn independently between 3 and 30 inclusive, so the words
            // in one text usually differ in length.
            builder.append(randomString(randomInt(3, 30)));
            // The space goes after every word, including the last, so non-empty results always end
            // with a space. Two words give a total length between 2*3+2 = 8 and 2*30+2 = 62
            // characters.
            builder.append(" ");
        }
        return builder.toString();
    }

    /**
     * Returns one address chosen with equal chance from a fixed array. Nothing is fetched here;
     * the string is only handed back to the caller.
     */
    public static String randomImageUrl() {
        // The array is rebuilt on every call. The comma after the last element is legal in a Java
        // array initializer and adds no entry, so the array holds 15 addresses.
        String[] urls = new String[]{
                "http://www.gettyimages.pt/gi-resources/images/Homepage/Hero/PT/PT_hero_42_153645159.jpg",
                "https://pixabay.com/static/uploads/photo/2016/02/07/19/50/snow-1185474_960_720.jpg",
                "https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcRHN0Fxrd_RQqqwpnngUjjkah_tap84fzu6ltuH1lAZs3yGT2QH",
                "https://twistedsifter.files.wordpress.com/2016/03/popular-images-with-a-twist-by-tony-futura-6.jpg?w=800&h=800",
                "https://encrypted-tbn2.gstatic.com/images?q=tbn:ANd9GcR6ijwAC7-d6zEfueNdn8Tr2S8jJrG0OW0-btVOIG7mtPWdqtdI",
                "http://i.dailymail.co.uk/i/pix/2016/03/22/13/32738A6E00000578-3504412-image-a-6_1458654517341.jpg",
                "http://www.nwf.org/~/media/Content/NWM/Animals/Mammals/brown-bear-cub-waving-Kevin-Dietrich-570x375.ashx",
                "https://www.cubecart.com/img/sellers/173/173/master.jpg",
                "http://www.posttypography.com/wp-content/uploads/2012/02/holt_lost_in_transit_cover.jpg",
                "http://m.androidwallpapercentral.com/downloads/AndroidWallpaperFuturisticportrait.jpg",
                "http://www.hdiphonewallpapers.us/phone-wallpapers/720x1280-1/720x1280-samsung-lg-nokia-wallpapers-mobile-558yatal-lit.jpg",
                "http://www.xrest.ru/schemes/00/15/29/65/%D1%84%D1%80%D0%B5%D0%B3%D0%B0%D1%82-2.jpg",
                "http://warwall.ru/_ph/2/709999404.jpg",
                "http://file.mobilmusic.ru/00/5a/66/1092401.jpg",
                "http://dosyg.com.ua/images/tovar/tovar1421873904_j5OJNGxwGL/kartina-raskraska-menglei-fregat-hud.-teron-sarel-mg519-1421873917.jpg",
        };
        // Using 0 and length-1 as inclusive bounds keeps i a valid index. With 15 entries,
        // randomInt draws 0..14, so urls[i] cannot go out of range. Adding or removing addresses
        // needs no other change because the bound follows urls.length; an empty array, however,
        // would make randomInt throw.
        int i = randomInt(0, urls.length - 1);
        return urls[i];
    }

    /**
     * Parses the category fixture into a CategoriesResponse. No randomness is involved, so every
     * call yields an object built from the same entries.
     */
    public static CategoriesResponse getRandomCategories() {
        // The raw JSON is also exposed on its own through getRandomCategoriesAsString, so callers
        // can use either the text or the parsed object.
        String json = getRandomCategoriesAsString();
        // A Gson instance is obtained from ParsingFactory.initGson() on each call, and fromJson
        // maps the top-level object onto CategoriesResponse. How the items become objects is
        // decided by that model class and the configured Gson.
        return ParsingFactory.initGson().fromJson(json, CategoriesResponse.class);
    }

    /**
     * Parses the currency fixture into a CurrenciesResponse. The content never varies between
     * calls.
     */
    public static CurrenciesResponse getRandomCurrencies() {
        // The long literal is built by getRandomCurrenciesAsString; this method only adds the
        // parsing step.
        String json = getRandomCurrenciesAsString();
        // This uses the same Gson factory as the other two parsers, so any custom adapters
        // registered there also apply to this fixture. Entries whose currency_symbol is JSON null
        // end up without a symbol after parsing.
        return ParsingFactory.initGson().fromJson(json, CurrenciesResponse.class);
    }

    /**
     * Parses the item-condition fixture into a ConditionsResponse. Every call returns an equal
     * result.
     */
    public static ConditionsResponse getRandomConditions() {
        // The text comes from getRandomConditionsAsString, which keeps the fixture and its parsing
        // in separate methods.
        String json = getRandomConditionsAsString();
        // fromJson throws Gson's JsonSyntaxException if the text cannot be parsed. It is the only
        // failure path here, since no I/O or randomness is involved.
        return ParsingFactory.initGson().fromJson(json, ConditionsResponse.class);
    }

    /**
     * Returns a JSON object holding a numeric valid flag of 1 and an items array of 45 categories.
     * Every item carries id, name, status and type as JSON strings, with status and type always
     * "1". The ids are not in numeric order (114 follows 9, and 50 follows 36), so code must not
     * assume that a category's position in the list matches its id.
     */
    public static String getRandomCategoriesAsString() {
        // Items are sorted by name, ignoring case. Some names contain non-ASCII characters, such
        // as the accented letter in the decor entry, so the source must be compiled with an
        // encoding that keeps them intact, such as UTF-8. The + joins combine only literals, so
        // Java folds them into one constant at compile time.
        return "{\"valid\": 1,\"items\": [{\"id\": \"1\",\"name\": \"Antiques\",\"status\": \"1\",\"type\": \"1\"}, {\"id\": \"2\",\"name\": \"Art & Collectibles\",\"status\": \"1\",\"type\": \"1\"}, " +
                "{\"id\": \"3\",\"name\": \"Baby products\",\"status\": \"1\",\"type\": \"1\"}, {\"id\": \"4\",\"name\": \"Books & Magazines\",\"status\": \"1\",\"type\": \"1\"}, " +
                "{\"id\": \"5\",\"name\": \"Car parts & accessories\",\"status\": \"1\",\"type\": \"1\"}, {\"id\": \"6\",\"name\": \"Cars\",\"status\": \"1\",\"type\": \"1\"}, " +
                "{\"id\": \"7\",\"name\": \"Cell phones & accessories\",\"status\": \"1\",\"type\": \"1\"}, {\"id\": \"8\",\"name\": \"Children clothing & shoes\",\"status\": \"1\",\"type\": \"1\"}," +
                " {\"id\": \"9\",\"name\": \"Children miscellaneous\",\"status\": \"1\",\"type\": \"1\"}, {\"id\": \"114\",\"name\": \"Collectibles\",\"status\": \"1\",\"type\": \"1\"}," +
                " {\"id\": \"10\",\"name\": \"Computers & accessories\",\"status\": \"1\",\"type\": \"1\"}, {\"id\": \"11\",\"name\": \"Construction materials\",\"status\": \"1\",\"type\": \"1\"}, " +
                "{\"id\": \"12\",\"name\": \"Décor & design\",\"status\": \"1\",\"type\": \"1\"}, {\"id\": \"14\",\"name\": \"Electronics\",\"status\": \"1\",\"type\": \"1\"}, " +
                "{\"id\": \"15\",\"name\": \"Flowers\",\"status\": \"1\",\"type\": \"1\"}, {\"id\": \"16\",\"name\": \"Fragrances\",\"status\": \"1\",\"type\": \"1\"}, " +
                "{\"id\": \"17\",\"name\": \"Furniture\",\"status\": \"1\",\"type\": \"1\"}, {\"id\": \"18\",\"name\": \"Gadgets\",\"status\": \"1\",\"type\": \"1\"}, " +
                "{\"id\": \"19\",\"name\": \"Gifts, cards & coupons\",\"status\": \"1\",\"type\": \"1\"}, {\"id\": \"20\",\"name\": \"Glasses & sunglasses\",\"status\": \"1\",\"type\": \"1\"}, " +
                "{\"id\": \"21\",\"name\": \"Grocery & gourmet\",\"status\": \"1\",\"type\": \"1\"}, {\"id\": \"22\",\"name\": \"Handbags & luggage\",\"status\": \"1\",\"type\": \"1\"}, " +
                "{\"id\": \"23\",\"name\": \"Health & beauty\",\"status\": \"1\",\"type\": \"1\"}, {\"id\": \"24\",\"name\": \"Home & garden\",\"status\": \"1\",\"type\": \"1\"}," +
                " {\"id\": \"25\",\"name\": \"Home appliances\",\"status\": \"1\",\"type\": \"1\"}, {\"id\": \"26\",\"name\": \"Industrial equipment\",\"status\": \"1\",\"type\": \"1\"}," +
                " {\"id\": \"29\",\"name\": \"Jewelry & Watches\",\"status\": \"1\",\"type\": \"1\"}, {\"id\": \"30\",\"name\": \"Men clothing & shoes\",\"status\": \"1\",\"type\": \"1\"}," +
                " {\"id\": \"32\",\"name\": \"Motorcycles & Bicycles\",\"status\": \"1\",\"type\": \"1\"}, {\"id\": \"33\",\"name\": \"Movies\",\"status\": \"1\",\"type\": \"1\"}," +
                " {\"id\": \"34\",\"name\": \"Music\",\"status\": \"1\",\"type\": \"1\"}, {\"id\": \"35\",\"name\": \"Musical instruments\",\"status\": \"1\",\"type\": \"1\"}, " +
                "{\"id\": \"36\",\"name\": \"Office & school supplies\",\"status\": \"1\",\"type\": \"1\"}, {\"id\": \"50\",\"name\": \"Other products\",\"status\": \"1\",\"type\": \"1\"}, " +
                "{\"id\": \"37\",\"name\": \"Pet supplies\",\"status\": \"1\",\"type\": \"1\"}, {\"id\": \"38\",\"name\": \"Real Estate\",\"status\": \"1\",\"type\": \"1\"}, " +
                "{\"id\": \"41\",\"name\": \"Software\",\"status\": \"1\",\"type\": \"1\"}, {\"id\": \"42\",\"name\": \"Sporting goods\",\"status\": \"1\",\"type\": \"1\"}, " +
                "{\"id\": \"43\",\"name\": \"Tickets\",\"status\": \"1\",\"type\": \"1\"}, {\"id\": \"44\",\"name\": \"Toys & games\",\"status\": \"1\",\"type\": \"1\"}, " +
                "{\"id\": \"39\",\"name\": \"TVs and home theatres\",\"status\": \"1\",\"type\": \"1\"}, {\"id\": \"46\",\"name\": \"Video games & consoles\",\"status\": \"1\",\"type\": \"1\"}," +
                " {\"id\": \"47\",\"name\": \"Wedding supplies\",\"status\": \"1\",\"type\": \"1\"}, {\"id\": \"49\",\"name\": \"Women accessories\",\"status\": \"1\",\"type\": \"1\"}," +
                " {\"id\": \"48\",\"name\": \"Women clothing & shoes\",\"status\": \"1\",\"type\": \"1\"}]}";
    }

    /**
     * Returns the condition fixture with the same valid/items shape as the categories, but each
     * item has only id, name and status, with no type field.
     */
    public static String getRandomConditionsAsString() {
        // The six entries use ids 1 and 3 to 7; there is no id 2, so an id cannot serve as an
        // index into the list. Every status is "1".
        return "{\"valid\": 1,\"items\": [{\"id\": \"1\",\"name\": \"new\",\"status\": \"1\"}, {\"id\": \"3\",\"name\": \"new (without a tag)\",\"status\": \"1\"}, " +
                "{\"id\": \"4\",\"name\": \"used (in good condition)\",\"status\": \"1\"}, {\"id\": \"5\",\"name\": \"used (in poor condition)\",\"status\": \"1\"}, " +
                "{\"id\": \"6\",\"name\": \"refurbished\",\"status\": \"1\"}, {\"id\": \"7\",\"name\": \"needs repair\",\"status\": \"1\"}]}";
    }

    /**
     * Returns one entry per country or territory. Each entry pairs the country data (id, name,
     * two- and three-letter codes, numeric code and flag file name) with its currency_code,
     * currency_name and currency_symbol. Entries are sorted by currency_code, and several
     * countries share one code (USD, XOF, XAF and DKK among them), so currency_code cannot be used
     * as a unique key.
     */
    public static String getRandomCurrenciesAsString() {
        // All values, including iso_numeric, are JSON strings, and numeric codes are not
        // zero-padded; Afghanistan, for example, has "4". Many entries have a currency_symbol of
        // null, so display code needs a fallback such as currency_code. Flag names are mostly the
        // two-letter code plus .png, with the euro entry as an exception ("EUR.png"). The symbols
        // use several scripts, which again requires a source encoding such as UTF-8.
        return "{\"valid\": 1,\"items\": [{\"id\": \"225\",\"name\": \"UAE\",\"iso_alpha2\": \"AE\",\"iso_alpha3\": \"ARE\",\"iso_numeric\": \"784\",\"currency_code\": \"AED\",\"currency_name\": \"Dirham\"," +
                "\"currency_symbol\": null,\"flag\": \"AE.png\"}, {\"id\": \"1\",\"name\": \"Afghanistan\",\"iso_alpha2\": \"AF\",\"iso_alpha3\": \"AFG\",\"iso_numeric\": \"4\",\"currency_code\": \"AFN\"," +
                "\"currency_name\": \"Afghani\",\"currency_symbol\": \"؋\",\"flag\": \"AF.png\"}, {\"id\": \"2\",\"name\": \"Albania\",\"iso_alpha2\": \"AL\",\"iso_alpha3\": \"ALB\"," +
                "\"iso_numeric\": \"8\",\"currency_code\": \"ALL\",\"currency_name\": \"Lek\",\"currency_symbol\": \"Lek\",\"flag\": \"AL.png\"}, {\"id\": \"11\",\"name\": \"Armenia\"," +
                "\"iso_alpha2\": \"AM\",\"iso_alpha3\": \"ARM\",\"iso_numeric\": \"51\",\"currency_code\": \"AMD\",\"currency_name\": \"Dram\",\"currency_symbol\": null,\"flag\": \"AM.png\"}," +
                " {\"id\": \"6\",\"name\": \"Angola\",\"iso_alpha2\": \"AO\",\"iso_alpha3\": \"AGO\",\"iso_numeric\": \"24\",\"currency_code\": \"AOA\",\"currency_name\": \"Kwanza\"," +
                "\"currency_symbol\": \"Kz\",\"flag\": \"AO.png\"}, {\"id\": \"10\",\"name\": \"Argentina\",\"iso_alpha2\": \"AR\",\"iso_alpha3\": \"ARG\",\"iso_numeric\": \"32\"," +
                "\"currency_code\": \"ARS\",\"currency_name\": \"Peso\",\"currency_symbol\": \"$\",\"flag\": \"AR.png\"}, {\"id\": \"13\",\"name\": \"Australia\",\"iso_alpha2\": \"AU\"," +
                "\"iso_alpha3\": \"AUS\",\"iso_numeric\": \"36\",\"currency_code\": \"AUD\",\"currency_name\": \"Dollar\",\"currency_symbol\": \"$\",\"flag\": \"AU.png\"}," +
                " {\"id\": \"146\",\"name\": \"Nauru\",\"iso_alpha2\": \"NR\",\"iso_alpha3\": \"NRU\",\"iso_numeric\": \"520\",\"currency_code\": \"AUD\",\"currency_name\": \"Dollar\"," +
                "\"currency_symbol\": \"$\",\"flag\": \"NR.png\"}, {\"id\": \"15\",\"name\": \"Azerbaijan\",\"iso_alpha2\": \"AZ\",\"iso_alpha3\": \"AZE\",\"iso_numeric\": \"31\"," +
                "\"currency_code\": \"AZN\",\"currency_name\": \"Manat\",\"currency_symbol\": \"ман\",\"flag\": \"AZ.png\"}, {\"id\": \"27\",\"name\": \"Bosnian\",\"iso_alpha2\": \"BA\"," +
                "\"iso_alpha3\": \"BIH\",\"iso_numeric\": \"70\",\"currency_code\": \"BAM\",\"currency_name\": \"Marka\",\"currency_symbol\": \"KM\",\"flag\": \"BA.png\"}" +
                ", {\"id\": \"19\",\"name\": \"Barbados\",\"iso_alpha2\": \"BB\",\"iso_alpha3\": \"BRB\",\"iso_numeric\": \"52\",\"currency_code\": \"BBD\",\"currency_name\": \"Dollar\"," +
                "\"currency_symbol\": \"$\",\"flag\": \"BB.png\"}, {\"id\": \"18\",\"name\": \"Bangladesh\",\"iso_alpha2\": \"BD\",\"iso_alpha3\": \"BGD\",\"iso_numeric\": \"50\"," +
                "\"currency_code\": \"BDT\",\"currency_name\": \"Taka\",\"currency_symbol\": null,\"flag\": \"BD.png\"}, {\"id\": \"34\",\"name\": \"Bulgaria\",\"iso_alpha2\": \"BG\"," +
                "\"iso_alpha3\": \"BGR\",\"iso_numeric\": \"100\",\"currency_code\": \"BGN\",\"currency_name\": \"Lev\",\"currency_symbol\": \"лв\",\"flag\": \"BG.png\"}, " +
                "{\"id\": \"17\",\"name\": \"Bahrain\",\"iso_alpha2\": \"BH\",\"iso_alpha3\": \"BHR\",\"iso_numeric\": \"48\",\"currency_code\": \"BHD\",\"currency_name\": \"Dinar\"," +
                "\"currency_symbol\": null,\"flag\": \"BH.png\"}, {\"id\": \"36\",\"name\": \"Burundi\",\"iso_alpha2\": \"BI\",\"iso_alpha3\": \"BDI\",\"iso_numeric\": \"108\"," +
                "\"currency_code\": \"BIF\",\"currency_name\": \"Franc\",\"currency_symbol\": null,\"flag\": \"BI.png\"}, {\"id\": \"24\",\"name\": \"Bermuda\",\"iso_alpha2\": \"BM\"," +
                "\"iso_alpha3\": \"BMU\",\"iso_numeric\": \"60\",\"currency_code\": \"BMD\",\"currency_name\": \"Dollar\",\"currency_symbol\": \"$\",\"flag\": \"BM.png\"}, " +
                "{\"id\": \"33\",\"name\": \"Brunei\",\"iso_alpha2\": \"BN\",\"iso_alpha3\": \"BRN\",\"iso_numeric\": \"96\",\"currency_code\": \"BND\",\"currency_name\": \"Dollar\"," +
                "\"currency_symbol\": \"$\",\"flag\": \"BN.png\"}, {\"id\": \"26\",\"name\": \"Bolivia\",\"iso_alpha2\": \"BO\",\"iso_alpha3\": \"BOL\",\"iso_numeric\": \"68\"," +
                "\"currency_code\": \"BOB\",\"currency_name\": \"Boliviano\",\"currency_symbol\": \"$b\",\"flag\": \"BO.png\"}, {\"id\": \"30\",\"name\": \"Brazil\",\"iso_alpha2\": \"BR\"," +
                "\"iso_alpha3\": \"BRA\",\"iso_numeric\": \"76\",\"currency_code\": \"BRL\",\"currency_name\": \"Real\",\"currency_symbol\": \"R$\",\"flag\": \"BR.png\"}, " +
                "{\"id\": \"16\",\"name\": \"Bahamas\",\"iso_alpha2\": \"BS\",\"iso_alpha3\": \"BHS\",\"iso_numeric\": \"44\",\"currency_code\": \"BSD\",\"currency_name\": \"Dollar\"," +
                "\"currency_symbol\": \"$\",\"flag\": \"BS.png\"}, {\"id\": \"25\",\"name\": \"Bhutan\",\"iso_alpha2\": \"BT\",\"iso_alpha3\": \"BTN\",\"iso_numeric\": \"64\"," +
                "\"currency_code\": \"BTN\",\"currency_name\": \"Ngultrum\",\"currency_symbol\": null,\"flag\": \"BT.png\"}, {\"id\": \"28\",\"name\": \"Botswana\",\"iso_alpha2\": \"BW\"," +
                "\"iso_alpha3\": \"BWA\",\"iso_numeric\": \"72\",\"currency_code\": \"BWP\",\"currency_name\": \"Pula\",\"currency_symbol\": \"P\",\"flag\": \"BW.png\"}," +
                " {\"id\": \"20\",\"name\": \"Belarus\",\"iso_alpha2\": \"BY\",\"iso_alpha3\": \"BLR\",\"iso_numeric\": \"112\",\"currency_code\": \"BYR\",\"currency_name\": \"Ruble\"," +
                "\"currency_symbol\": \"p.\",\"flag\": \"BY.png\"}, {\"id\": \"22\",\"name\": \"Belize\",\"iso_alpha2\": \"BZ\",\"iso_alpha3\": \"BLZ\",\"iso_numeric\": \"84\"," +
                "\"currency_code\": \"BZD\",\"currency_name\": \"Dollar\",\"currency_symbol\": \"BZ$\",\"flag\": \"BZ.png\"}, {\"id\": \"39\",\"name\": \"Canada\",\"iso_alpha2\": \"CA\"," +
                "\"iso_alpha3\": \"CAN\",\"iso_numeric\": \"124\",\"currency_code\": \"CAD\",\"currency_name\": \"Dollar\",\"currency_symbol\": \"$\",\"flag\": \"CA.png\"}, " +
                "{\"id\": \"56\",\"name\": \"Congo\",\"iso_alpha2\": \"CD\",\"iso_alpha3\": \"COD\",\"iso_numeric\": \"180\",\"currency_code\": \"CDF\",\"currency_name\": \"Franc\"," +
                "\"currency_symbol\": null,\"flag\": \"CD.png\"}, {\"id\": \"207\",\"name\": \"Switzerland\",\"iso_alpha2\": \"CH\",\"iso_alpha3\": \"CHE\",\"iso_numeric\": \"756\"," +
                "\"currency_code\": \"CHF\",\"currency_name\": \"Franc\",\"currency_symbol\": \"CHF\",\"flag\": \"CH.png\"}, {\"id\": \"120\",\"name\": \"Liechtenstein\"," +
                "\"iso_alpha2\": \"LI\",\"iso_alpha3\": \"LIE\",\"iso_numeric\": \"438\",\"currency_code\": \"CHF\",\"currency_name\": \"Franc\",\"currency_symbol\": \"CHF\"," +
                "\"flag\": \"LI.png\"}, {\"id\": \"44\",\"name\": \"Chile\",\"iso_alpha2\": \"CL\",\"iso_alpha3\": \"CHL\",\"iso_numeric\": \"152\",\"currency_code\": \"CLP\"," +
                "\"currency_name\": \"Peso\",\"currency_symbol\": null,\"flag\": \"CL.png\"}, {\"id\": \"45\",\"name\": \"China\",\"iso_alpha2\": \"CN\",\"iso_alpha3\": \"CHN\"," +
                "\"iso_numeric\": \"156\",\"currency_code\": \"CNY\",\"currency_name\": \"Yuan Renminbi\",\"currency_symbol\": \"¥\",\"flag\": \"CN.png\"}, {\"id\": \"48\"," +
                "\"name\": \"Colombia\",\"iso_alpha2\": \"CO\",\"iso_alpha3\": \"COL\",\"iso_numeric\": \"170\",\"currency_code\": \"COP\",\"currency_name\": \"Peso\"," +
                "\"currency_symbol\": \"$\",\"flag\": \"CO.png\"}, {\"id\": \"51\",\"name\": \"Costa Rica\",\"iso_alpha2\": \"CR\",\"iso_alpha3\": \"CRI\",\"iso_numeric\": \"188\"," +
                "\"currency_code\": \"CRC\",\"currency_name\": \"Colon\",\"currency_symbol\": \"₡\",\"flag\": \"CR.png\"}, {\"id\": \"53\",\"name\": \"Cuba\",\"iso_alpha2\": \"CU\"," +
                "\"iso_alpha3\": \"CUB\",\"iso_numeric\": \"192\",\"currency_code\": \"CUP\",\"currency_name\": \"Peso\",\"currency_symbol\": \"₱\",\"flag\": \"CU.png\"}, {\"id\": \"54\"," +
                "\"name\": \"Cyprus\",\"iso_alpha2\": \"CY\",\"iso_alpha3\": \"CYP\",\"iso_numeric\": \"196\",\"currency_code\": \"CYP\",\"currency_name\": \"Pound\"," +
                "\"currency_symbol\": null,\"flag\": \"CY.png\"}, {\"id\": \"55\",\"name\": \"Czech\",\"iso_alpha2\": \"CZ\",\"iso_alpha3\": \"CZE\",\"iso_numeric\": \"203\"," +
                "\"currency_code\": \"CZK\",\"currency_name\": \"Koruna\",\"currency_symbol\": \"Kč\",\"flag\": \"CZ.png\"}, {\"id\": \"58\",\"name\": \"Djibouti\"," +
                "\"iso_alpha2\": \"DJ\",\"iso_alpha3\": \"DJI\",\"iso_numeric\": \"262\",\"currency_code\": \"DJF\",\"currency_name\": \"Franc\",\"currency_symbol\": null," +
                "\"flag\": \"DJ.png\"}, {\"id\": \"84\",\"name\": \"Greenland\",\"iso_alpha2\": \"GL\",\"iso_alpha3\": \"GRL\",\"iso_numeric\": \"304\",\"currency_code\": \"DKK\"," +
                "\"currency_name\": \"Krone\",\"currency_symbol\": \"kr\",\"flag\": \"GL.png\"}, {\"id\": \"70\",\"name\": \"Faroe Islands\",\"iso_alpha2\": \"FO\",\"iso_alpha3\": \"FRO\"," +
                "\"iso_numeric\": \"234\",\"currency_code\": \"DKK\",\"currency_name\": \"Krone\",\"currency_symbol\": \"kr\",\"flag\": \"FO.png\"}, {\"id\": \"57\",\"name\": \"Denmark\"," +
                "\"iso_alpha2\": \"DK\",\"iso_alpha3\": \"DNK\",\"iso_numeric\": \"208\",\"currency_code\": \"DKK\",\"currency_name\": \"Krone\",\"currency_symbol\": \"kr\",\"flag\": \"DK.png\"}, " +
                "{\"id\": \"60\",\"name\": \"Dominican Republic\",\"iso_alpha2\": \"DO\",\"iso_alpha3\": \"DOM\",\"iso_numeric\": \"214\",\"currency_code\": \"DOP\",\"currency_name\": \"Peso\"," +
                "\"currency_symbol\": \"RD$\",\"flag\": \"DO.png\"}, {\"id\": \"3\",\"name\": \"Algeria\",\"iso_alpha2\": \"DZ\",\"iso_alpha3\": \"DZA\",\"iso_numeric\": \"12\"," +
                "\"currency_code\": \"DZD\",\"currency_name\": \"Dinar\",\"currency_symbol\": null,\"flag\": \"DZ.png\"}, {\"id\": \"67\",\"name\": \"Estonia\",\"iso_alpha2\": \"EE\"," +
                "\"iso_alpha3\": \"EST\",\"iso_numeric\": \"233\",\"currency_code\": \"EEK\",\"currency_name\": \"Kroon\",\"currency_symbol\": \"kr\",\"flag\": \"EE.png\"}, " +
                "{\"id\": \"63\",\"name\": \"Egypt\",\"iso_alpha2\": \"EG\",\"iso_alpha3\": \"EGY\",\"iso_numeric\": \"818\",\"currency_code\": \"EGP\",\"currency_name\": \"Pound\"," +
                "\"currency_symbol\": \"£\",\"flag\": \"EG.png\"}, {\"id\": \"66\",\"name\": \"Eritrea\",\"iso_alpha2\": \"ER\",\"iso_alpha3\": \"ERI\",\"iso_numeric\": \"232\"," +
                "\"currency_code\": \"ERN\",\"currency_name\": \"Nakfa\",\"currency_symbol\": \"Nfk\",\"flag\": \"ER.png\"}, {\"id\": \"68\",\"name\": \"Ethiopia\",\"iso_alpha2\": \"ET\"," +
                "\"iso_alpha3\": \"ETH\",\"iso_numeric\": \"231\",\"currency_code\": \"ETB\",\"currency_name\": \"Birr\",\"currency_symbol\": null,\"flag\": \"ET.png\"}, " +
                "{\"id\": \"80\",\"name\": \"European\",\"iso_alpha2\": \"EU\",\"iso_alpha3\": \"EUR\",\"iso_numeric\": \"276\",\"currency_code\": \"EUR\",\"currency_name\": \"Union\"," +
                "\"currency_symbol\": \"€\",\"flag\": \"EUR.png\"}, {\"id\": \"71\",\"name\": \"Fiji\",\"iso_alpha2\": \"FJ\",\"iso_alpha3\": \"FJI\",\"iso_numeric\": \"242\"," +
                "\"currency_code\": \"FJD\",\"currency_name\": \"Dollar\",\"currency_symbol\": \"$\",\"flag\": \"FJ.png\"}, {\"id\": \"226\",\"name\": \"United Kingdom\"," +
                "\"iso_alpha2\": \"GB\",\"iso_alpha3\": \"GBR\",\"iso_numeric\": \"826\",\"currency_code\": \"GBP\",\"currency_name\": \"Pound\",\"currency_symbol\": \"£\"," +
                "\"flag\": \"GB.png\"}, {\"id\": \"79\",\"name\": \"Georgia\",\"iso_alpha2\": \"GE\",\"iso_alpha3\": \"GEO\",\"iso_numeric\": \"268\",\"currency_code\": \"GEL\"," +
                "\"currency_name\": \"Lari\",\"currency_symbol\": null,\"flag\": \"GE.png\"}, {\"id\": \"81\",\"name\": \"Ghana\",\"iso_alpha2\": \"GH\",\"iso_alpha3\": \"GHA\"," +
                "\"iso_numeric\": \"288\",\"currency_code\": \"GHC\",\"currency_name\": \"Cedi\",\"currency_symbol\": \"¢\",\"flag\": \"GH.png\"}, {\"id\": \"82\",\"name\": " +
                "\"Gibraltar\",\"iso_alpha2\": \"GI\",\"iso_alpha3\": \"GIB\",\"iso_numeric\": \"292\",\"currency_code\": \"GIP\",\"currency_name\": \"Pound\",\"currency_symbol\": \"£\"," +
                "\"flag\": \"GI.png\"}, {\"id\": \"78\",\"name\": \"Gambia\",\"iso_alpha2\": \"GM\",\"iso_alpha3\": \"GMB\",\"iso_numeric\": \"270\",\"currency_code\": \"GMD\"," +
                "\"currency_name\": \"Dalasi\",\"currency_symbol\": \"D\",\"flag\": \"GM.png\"}, {\"id\": \"89\",\"name\": \"Guinea\",\"iso_alpha2\": \"GN\",\"iso_alpha3\": \"GIN\"," +
                "\"iso_numeric\": \"324\",\"currency_code\": \"GNF\",\"currency_name\": \"Franc\",\"currency_symbol\": null,\"flag\": \"GN.png\"}, {\"id\": \"88\",\"name\": \"Guatemala\"," +
                "\"iso_alpha2\": \"GT\",\"iso_alpha3\": \"GTM\",\"iso_numeric\": \"320\",\"currency_code\": \"GTQ\",\"currency_name\": \"Quetzal\",\"currency_symbol\": \"Q\",\"flag\": \"GT.png\"}, " +
                "{\"id\": \"91\",\"name\": \"Guyana\",\"iso_alpha2\": \"GY\",\"iso_alpha3\": \"GUY\",\"iso_numeric\": \"328\",\"currency_code\": \"GYD\",\"currency_name\": \"Dollar\"," +
                "\"currency_symbol\": \"$\",\"flag\": \"GY.png\"}, {\"id\": \"95\",\"name\": \"Hong Kong\",\"iso_alpha2\": \"HK\",\"iso_alpha3\": \"HKG\",\"iso_numeric\": \"344\"," +
                "\"currency_code\": \"HKD\",\"currency_name\": \"Dollar\",\"currency_symbol\": \"$\",\"flag\": \"HK.png\"}, {\"id\": \"94\",\"name\": \"Honduras\",\"iso_alpha2\": \"HN\"," +
                "\"iso_alpha3\": \"HND\",\"iso_numeric\": \"340\",\"currency_code\": \"HNL\",\"currency_name\": \"Lempira\",\"currency_symbol\": \"L\",\"flag\": \"HN.png\"}, " +
                "{\"id\": \"52\",\"name\": \"Croatia\",\"iso_alpha2\": \"HR\",\"iso_alpha3\": \"HRV\",\"iso_numeric\": \"191\",\"currency_code\": \"HRK\",\"currency_name\": \"Kuna\"," +
                "\"currency_symbol\": \"kn\",\"flag\": \"HR.png\"}, {\"id\": \"92\",\"name\": \"Haiti\",\"iso_alpha2\": \"HT\",\"iso_alpha3\": \"HTI\",\"iso_numeric\": \"332\"," +
                "\"currency_code\": \"HTG\",\"currency_name\": \"Gourde\",\"currency_symbol\": \"G\",\"flag\": \"HT.png\"}, {\"id\": \"96\",\"name\": \"Hungary\",\"iso_alpha2\": \"HU\"," +
                "\"iso_alpha3\": \"HUN\",\"iso_numeric\": \"348\",\"currency_code\": \"HUF\",\"currency_name\": \"Forint\",\"currency_symbol\": \"Ft\",\"flag\": \"HU.png\"}, {\"id\": \"99\"," +
                "\"name\": \"Indonesia\",\"iso_alpha2\": \"ID\",\"iso_alpha3\": \"IDN\",\"iso_numeric\": \"360\",\"currency_code\": \"IDR\",\"currency_name\": \"Rupiah\",\"currency_symbol\": " +
                "\"Rp\",\"flag\": \"ID.png\"}, {\"id\": \"163\",\"name\": \"Palestinian Territory\",\"iso_alpha2\": \"PS\",\"iso_alpha3\": \"PSE\",\"iso_numeric\": \"275\"," +
                "\"currency_code\": \"ILS\",\"currency_name\": \"Shekel\",\"currency_symbol\": \"₪\",\"flag\": \"PS.png\"}, {\"id\": \"103\",\"name\": \"Israel\",\"iso_alpha2\": \"IL\"," +
                "\"iso_alpha3\": \"ISR\",\"iso_numeric\": \"376\",\"currency_code\": \"ILS\",\"currency_name\": \"Shekel\",\"currency_symbol\": \"₪\",\"flag\": \"IL.png\"}, " +
                "{\"id\": \"98\",\"name\": \"India\",\"iso_alpha2\": \"IN\",\"iso_alpha3\": \"IND\",\"iso_numeric\": \"356\",\"currency_code\": \"INR\",\"currency_name\": \"Rupee\"," +
                "\"currency_symbol\": \"₹\",\"flag\": \"IN.png\"}, {\"id\": \"101\",\"name\": \"Iraq\",\"iso_alpha2\": \"IQ\",\"iso_alpha3\": \"IRQ\",\"iso_numeric\": \"368\"," +
                "\"currency_code\": \"IQD\",\"currency_name\": \"Dinar\",\"currency_symbol\": null,\"flag\": \"IQ.png\"}, {\"id\": \"100\",\"name\": \"Iran\",\"iso_alpha2\": \"IR\"," +
                "\"iso_alpha3\": \"IRN\",\"iso_numeric\": \"364\",\"currency_code\": \"IRR\",\"currency_name\": \"Rial\",\"currency_symbol\": \"﷼\",\"flag\": \"IR.png\"}," +
                " {\"id\": \"97\",\"name\": \"Iceland\",\"iso_alpha2\": \"IS\",\"iso_alpha3\": \"ISL\",\"iso_numeric\": \"352\",\"currency_code\": \"ISK\",\"currency_name\": \"Krona\"," +
                "\"currency_symbol\": \"kr\",\"flag\": \"IS.png\"}, {\"id\": \"106\",\"name\": \"Jamaica\",\"iso_alpha2\": \"JM\",\"iso_alpha3\": \"JAM\",\"iso_numeric\": \"388\"," +
                "\"currency_code\": \"JMD\",\"currency_name\": \"Dollar\",\"currency_symbol\": \"$\",\"flag\": \"JM.png\"}, {\"id\": \"108\",\"name\": \"Jordan\",\"iso_alpha2\": \"JO\"," +
                "\"iso_alpha3\": \"JOR\",\"iso_numeric\": \"400\",\"currency_code\": \"JOD\",\"currency_name\": \"Dinar\",\"currency_symbol\": null,\"flag\": \"JO.png\"}," +
                " {\"id\": \"107\",\"name\": \"Japan\",\"iso_alpha2\": \"JP\",\"iso_alpha3\": \"JPN\",\"iso_numeric\": \"392\",\"currency_code\": \"JPY\",\"currency_name\": \"Yen\"," +
                "\"currency_symbol\": \"¥\",\"flag\": \"JP.png\"}, {\"id\": \"110\",\"name\": \"Kenya\",\"iso_alpha2\": \"KE\",\"iso_alpha3\": \"KEN\",\"iso_numeric\": \"404\"," +
                "\"currency_code\": \"KES\",\"currency_name\": \"Shilling\",\"currency_symbol\": null,\"flag\": \"KE.png\"}, {\"id\": \"113\",\"name\": \"Kyrgyzstan\"," +
                "\"iso_alpha2\": \"KG\",\"iso_alpha3\": \"KGZ\",\"iso_numeric\": \"417\",\"currency_code\": \"KGS\",\"currency_name\": \"Som\",\"currency_symbol\": \"лв\"," +
                "\"flag\": \"KG.png\"}, {\"id\": \"37\",\"name\": \"Cambodia\",\"iso_alpha2\": \"KH\",\"iso_alpha3\": \"KHM\",\"iso_numeric\": \"116\",\"currency_code\": \"KHR\"," +
                "\"currency_name\": \"Riels\",\"currency_symbol\": \"៛\",\"flag\": \"KH.png\"}, {\"id\": \"157\",\"name\": \"North Korea\",\"iso_alpha2\": \"KP\"," +
                "\"iso_alpha3\": \"PRK\",\"iso_numeric\": \"408\",\"currency_code\": \"KPW\",\"currency_name\": \"Won\",\"currency_symbol\": \"₩\",\"flag\": \"KP.png\"}, " +
                "{\"id\": \"199\",\"name\": \"South Korea\",\"iso_alpha2\": \"KR\",\"iso_alpha3\": \"KOR\",\"iso_numeric\": \"410\",\"currency_code\": \"KRW\",\"currency_name\": \"Won\"," +
                "\"currency_symbol\": \"₩\",\"flag\": \"KR.png\"}, {\"id\": \"112\",\"name\": \"Kuwait\",\"iso_alpha2\": \"KW\",\"iso_alpha3\": \"KWT\",\"iso_numeric\": \"414\"," +
                "\"currency_code\": \"KWD\",\"currency_name\": \"Dinar\",\"currency_symbol\": null,\"flag\": \"KW.png\"}, {\"id\": \"109\",\"name\": \"Kazakhstan\",\"iso_alpha2\": \"KZ\"," +
                "\"iso_alpha3\": \"KAZ\",\"iso_numeric\": \"398\",\"currency_code\": \"KZT\",\"currency_name\": \"Tenge\",\"currency_symbol\": \"лв\",\"flag\": \"KZ.png\"}," +
                " {\"id\": \"114\",\"name\": \"Laos\",\"iso_alpha2\": \"LA\",\"iso_alpha3\": \"LAO\",\"iso_numeric\": \"418\",\"currency_code\": \"LAK\",\"currency_name\": \"Kip\"," +
                "\"currency_symbol\": \"₭\",\"flag\": \"LA.png\"}, {\"id\": \"116\",\"name\": \"Lebanon\",\"iso_alpha2\": \"LB\",\"iso_alpha3\": \"LBN\",\"iso_numeric\": \"422\"," +
                "\"currency_code\": \"LBP\",\"currency_name\": \"Pound\",\"currency_symbol\": \"£\",\"flag\": \"LB.png\"}, {\"id\": \"201\",\"name\": \"Sri Lanka\",\"iso_alpha2\": \"LK\"," +
                "\"iso_alpha3\": \"LKA\",\"iso_numeric\": \"144\",\"currency_code\": \"LKR\",\"currency_name\": \"Rupee\",\"currency_symbol\": \"₨\",\"flag\": \"LK.png\"}," +
                " {\"id\": \"118\",\"name\": \"Liberia\",\"iso_alpha2\": \"LR\",\"iso_alpha3\": \"LBR\",\"iso_numeric\": \"430\",\"currency_code\": \"LRD\",\"currency_name\": \"Dollar\"," +
                "\"currency_symbol\": \"$\",\"flag\": \"LR.png\"}, {\"id\": \"117\",\"name\": \"Lesotho\",\"iso_alpha2\": \"LS\",\"iso_alpha3\": \"LSO\",\"iso_numeric\": \"426\"," +
                "\"currency_code\": \"LSL\",\"currency_name\": \"Loti\",\"currency_symbol\": \"L\",\"flag\": \"LS.png\"}, {\"id\": \"121\",\"name\": \"Lithuania\",\"iso_alpha2\": \"LT\"," +
                "\"iso_alpha3\": \"LTU\",\"iso_numeric\": \"440\",\"currency_code\": \"LTL\",\"currency_name\": \"Litas\",\"currency_symbol\": \"Lt\",\"flag\": \"LT.png\"}, {\"id\": \"115\"," +
                "\"name\": \"Latvia\",\"iso_alpha2\": \"LV\",\"iso_alpha3\": \"LVA\",\"iso_numeric\": \"428\",\"currency_code\": \"LVL\",\"currency_name\": \"Lat\",\"currency_symbol\": \"Ls\"," +
                "\"flag\": \"LV.png\"}, {\"id\": \"119\",\"name\": \"Libya\",\"iso_alpha2\": \"LY\",\"iso_alpha3\": \"LBY\",\"iso_numeric\": \"434\",\"currency_code\": \"LYD\",\"currency_name\": \"Dinar\"," +
                "\"currency_symbol\": null,\"flag\": \"LY.png\"}, {\"id\": \"236\",\"name\": \"Western Sahara\",\"iso_alpha2\": \"EH\",\"iso_alpha3\": \"ESH\",\"iso_numeric\": \"732\",\"currency_code\": " +
                "\"MAD\",\"currency_name\": \"Dirham\",\"currency_symbol\": null,\"flag\": \"EH.png\"}, {\"id\": \"142\",\"name\": \"Morocco\",\"iso_alpha2\": \"MA\",\"iso_alpha3\": \"MAR\",\"iso_numeric\": \"504\"," +
                "\"currency_code\": \"MAD\",\"currency_name\": \"Dirham\",\"currency_symbol\": null,\"flag\": \"MA.png\"}, {\"id\": \"138\",\"name\": \"Moldova\",\"iso_alpha2\": \"MD\",\"iso_alpha3\": \"MDA\",\"iso_numeric\": \"498\"," +
                "\"currency_code\": \"MDL\",\"currency_name\": \"Leu\",\"currency_symbol\": null,\"flag\": \"MD.png\"}, {\"id\": \"125\",\"name\": \"Madagascar\",\"iso_alpha2\": \"MG\",\"iso_alpha3\": \"MDG\",\"iso_numeric\": \"450\"," +
                "\"currency_code\": \"MGA\",\"currency_name\": \"Ariary\",\"currency_symbol\": null,\"flag\": \"MG.png\"}, {\"id\": \"124\",\"name\": \"Macedonia\",\"iso_alpha2\": \"MK\",\"iso_alpha3\": \"MKD\",\"iso_numeric\": \"807\"," +
                "\"currency_code\": \"MKD\",\"currency_name\": \"Denar\",\"currency_symbol\": \"ден\",\"flag\": \"MK.png\"}, {\"id\": \"144\",\"name\": \"Myanmar\",\"iso_alpha2\": \"MM\",\"iso_alpha3\": \"MMR\",\"iso_numeric\": \"104\"," +
                "\"currency_code\": \"MMK\",\"currency_name\": \"Kyat\",\"currency_symbol\": \"K\",\"flag\": \"MM.png\"}, {\"id\": \"140\",\"name\": \"Mongolia\",\"iso_alpha2\": \"MN\",\"iso_alpha3\": \"MNG\",\"iso_numeric\": \"496\"," +
                "\"currency_code\": \"MNT\",\"currency_name\": \"Tugrik\",\"currency_symbol\": \"₮\",\"flag\": \"MN.png\"}, {\"id\": \"123\",\"name\": \"Macao\",\"iso_alpha2\": \"MO\",\"iso_alpha3\": \"MAC\",\"iso_numeric\": \"446\"," +
                "\"currency_code\": \"MOP\",\"currency_name\": \"Pataca\",\"currency_symbol\": \"MOP\",\"flag\": \"MO.png\"}, {\"id\": \"133\",\"name\": \"Mauritania\",\"iso_alpha2\": \"MR\",\"iso_alpha3\": \"MRT\",\"iso_numeric\": \"478\"," +
                "\"currency_code\": \"MRO\",\"currency_name\": \"Ouguiya\",\"currency_symbol\": \"UM\",\"flag\": \"MR.png\"}, {\"id\": \"130\",\"name\": \"Malta\",\"iso_alpha2\": \"MT\",\"iso_alpha3\": \"MLT\",\"iso_numeric\": \"470\"," +
                "\"currency_code\": \"MTL\",\"currency_name\": \"Lira\",\"currency_symbol\": null,\"flag\": \"MT.png\"}, {\"id\": \"134\",\"name\": \"Mauritius\",\"iso_alpha2\": \"MU\",\"iso_alpha3\": \"MUS\",\"iso_numeric\": \"480\"," +
                "\"currency_code\": \"MUR\",\"currency_name\": \"Rupee\",\"currency_symbol\": \"₨\",\"flag\": \"MU.png\"}, {\"id\": \"128\",\"name\": \"Maldives\",\"iso_alpha2\": \"MV\",\"iso_alpha3\": \"MDV\",\"iso_numeric\": \"462\"," +
                "\"currency_code\": \"MVR\",\"currency_name\": \"Rufiyaa\",\"currency_symbol\": \"Rf\",\"flag\": \"MV.png\"}, {\"id\": \"126\",\"name\": \"Malawi\",\"iso_alpha2\": \"MW\",\"iso_alpha3\": \"MWI\",\"iso_numeric\": \"454\"," +
                "\"currency_code\": \"MWK\",\"currency_name\": \"Kwacha\",\"currency_symbol\": \"MK\",\"flag\": \"MW.png\"}, {\"id\": \"136\",\"name\": \"Mexico\",\"iso_alpha2\": \"MX\",\"iso_alpha3\": \"MEX\",\"iso_numeric\": \"484\"," +
                "\"currency_code\": \"MXN\",\"currency_name\": \"Peso\",\"currency_symbol\": \"$\",\"flag\": \"MX.png\"}, {\"id\": \"127\",\"name\": \"Malaysia\",\"iso_alpha2\": \"MY\",\"iso_alpha3\": \"MYS\",\"iso_numeric\": \"458\"," +
                "\"currency_code\": \"MYR\",\"currency_name\": \"Ringgit\",\"currency_symbol\": \"RM\",\"flag\": \"MY.png\"}, {\"id\": \"143\",\"name\": \"Mozambique\",\"iso_alpha2\": \"MZ\",\"iso_alpha3\": \"MOZ\",\"iso_numeric\": \"508\"," +
                "\"currency_code\": \"MZN\",\"currency_name\": \"Meticail\",\"currency_symbol\": \"MT\",\"flag\": \"MZ.png\"}, {\"id\": \"145\",\"name\": \"Namibia\",\"iso_alpha2\": \"NA\",\"iso_alpha3\": \"NAM\",\"iso_numeric\": \"516\"," +
                "\"currency_code\": \"NAD\",\"currency_name\": \"Dollar\",\"currency_symbol\": \"$\",\"flag\": \"NA.png\"}, {\"id\": \"154\",\"name\": \"Nigeria\",\"iso_alpha2\": \"NG\",\"iso_alpha3\": \"NGA\",\"iso_numeric\": \"566\"," +
                "\"currency_code\": \"NGN\",\"currency_name\": \"Naira\",\"currency_symbol\": \"₦\",\"flag\": \"NG.png\"}, {\"id\": \"152\",\"name\": \"Nicaragua\",\"iso_alpha2\": \"NI\",\"iso_alpha3\": \"NIC\",\"iso_numeric\": \"558\"," +
                "\"currency_code\": \"NIO\",\"currency_name\": \"Cordoba\",\"currency_symbol\": \"C$\",\"flag\": \"NI.png\"}, {\"id\": \"159\",\"name\": \"Norway\",\"iso_alpha2\": \"NO\",\"iso_alpha3\": \"NOR\",\"iso_numeric\": \"578\"," +
                "\"currency_code\": \"NOK\",\"currency_name\": \"Krone\",\"currency_symbol\": \"kr\",\"flag\": \"NO.png\"}, {\"id\": \"147\",\"name\": \"Nepal\",\"iso_alpha2\": \"NP\",\"iso_alpha3\": \"NPL\",\"iso_numeric\": \"524\"," +
                "\"currency_code\": \"NPR\",\"currency_name\": \"Rupee\",\"currency_symbol\": \"₨\",\"flag\": \"NP.png\"}, {\"id\": \"151\",\"name\": \"New Zealand\",\"iso_alpha2\": \"NZ\",\"iso_alpha3\": \"NZL\",\"iso_numeric\": \"554\"," +
                "\"currency_code\": \"NZD\",\"currency_name\": \"Dollar\",\"currency_symbol\": \"$\",\"flag\": \"NZ.png\"}, {\"id\": \"160\",\"name\": \"Oman\",\"iso_alpha2\": \"OM\",\"iso_alpha3\": \"OMN\",\"iso_numeric\": \"512\"," +
                "\"currency_code\": \"OMR\",\"currency_name\": \"Rial\",\"currency_symbol\": \"﷼\",\"flag\": \"OM.png\"}, {\"id\": \"164\",\"name\": \"Panama\",\"iso_alpha2\": \"PA\",\"iso_alpha3\": \"PAN\",\"iso_numeric\": \"591\"," +
                "\"currency_code\": \"PAB\",\"currency_name\": \"Balboa\",\"currency_symbol\": \"B/.\",\"flag\": \"PA.png\"}, {\"id\": \"167\",\"name\": \"Peru\",\"iso_alpha2\": \"PE\",\"iso_alpha3\": \"PER\",\"iso_numeric\": \"604\"," +
                "\"currency_code\": \"PEN\",\"currency_name\": \"Sol\",\"currency_symbol\": \"S/.\",\"flag\": \"PE.png\"}, {\"id\": \"165\",\"name\": \"Papua New Guinea\",\"iso_alpha2\": \"PG\",\"iso_alpha3\": \"PNG\",\"iso_numeric\": \"598\"," +
                "\"currency_code\": \"PGK\",\"currency_name\": \"Kina\",\"currency_symbol\": null,\"flag\": \"PG.png\"}, {\"id\": \"168\",\"name\": \"Philippines\",\"iso_alpha2\": \"PH\",\"iso_alpha3\": \"PHL\",\"iso_numeric\": \"608\"," +
                "\"currency_code\": \"PHP\",\"currency_name\": \"Peso\",\"currency_symbol\": \"Php\",\"flag\": \"PH.png\"}, {\"id\": \"161\",\"name\": \"Pakistan\",\"iso_alpha2\": \"PK\",\"iso_alpha3\": \"PAK\",\"iso_numeric\": \"586\"," +
                "\"currency_code\": \"PKR\",\"currency_name\": \"Rupee\",\"currency_symbol\": \"₨\",\"flag\": \"PK.png\"}, {\"id\": \"170\",\"name\": \"Poland\",\"iso_alpha2\": \"PL\",\"iso_alpha3\": \"POL\",\"iso_numeric\": \"616\"," +
                "\"currency_code\": \"PLN\",\"currency_name\": \"Zloty\",\"currency_symbol\": \"zł\",\"flag\": \"PL.png\"}, {\"id\": \"166\",\"name\": \"Paraguay\",\"iso_alpha2\": \"PY\",\"iso_alpha3\": \"PRY\",\"iso_numeric\": \"600\"," +
                "\"currency_code\": \"PYG\",\"currency_name\": \"Guarani\",\"currency_symbol\": \"Gs\",\"flag\": \"PY.png\"}, {\"id\": \"173\",\"name\": \"Qatar\",\"iso_alpha2\": \"QA\",\"iso_alpha3\": \"QAT\",\"iso_numeric\": \"634\"," +
                "\"currency_code\": \"QAR\",\"currency_name\": \"Rial\",\"currency_symbol\": \"﷼\",\"flag\": \"QA.png\"}, {\"id\": \"176\",\"name\": \"Romania\",\"iso_alpha2\": \"RO\",\"iso_alpha3\": \"ROU\",\"iso_numeric\": \"642\"," +
                "\"currency_code\": \"RON\",\"currency_name\": \"Leu\",\"currency_symbol\": \"lei\",\"flag\": \"RO.png\"}, {\"id\": \"189\",\"name\": \"Serbia\",\"iso_alpha2\": \"CS\",\"iso_alpha3\": \"SCG\",\"iso_numeric\": \"891\"," +
                "\"currency_code\": \"RSD\",\"currency_name\": \"Dinar\",\"currency_symbol\": \"Дин\",\"flag\": \"CS.png\"}, {\"id\": \"177\",\"name\": \"Russia\",\"iso_alpha2\": \"RU\",\"iso_alpha3\": \"RUS\",\"iso_numeric\": \"643\"," +
                "\"currency_code\": \"RUB\",\"currency_name\": \"Ruble\",\"currency_symbol\": \"руб\",\"flag\": \"RU.png\"}, {\"id\": \"178\",\"name\": \"Rwanda\",\"iso_alpha2\": \"RW\",\"iso_alpha3\": \"RWA\",\"iso_numeric\": \"646\"," +
                "\"currency_code\": \"RWF\",\"currency_name\": \"Franc\",\"currency_symbol\": null,\"flag\": \"RW.png\"}, {\"id\": \"187\",\"name\": \"Saudi Arabia\",\"iso_alpha2\": \"SA\",\"iso_alpha3\": \"SAU\",\"iso_numeric\": \"682\"," +
                "\"currency_code\": \"SAR\",\"currency_name\": \"Rial\",\"currency_symbol\": \"﷼\",\"flag\": \"SA.png\"}, {\"id\": \"190\",\"name\": \"Seychelles\",\"iso_alpha2\": \"SC\",\"iso_alpha3\": \"SYC\",\"iso_numeric\": \"690\"," +
                "\"currency_code\": \"SCR\",\"currency_name\": \"Rupee\",\"currency_symbol\": \"₨\",\"flag\": \"SC.png\"}, {\"id\": \"202\",\"name\": \"Sudan\",\"iso_alpha2\": \"SD\",\"iso_alpha3\": \"SDN\",\"iso_numeric\": \"736\"," +
                "\"currency_code\": \"SDD\",\"currency_name\": \"Dinar\",\"currency_symbol\": null,\"flag\": \"SD.png\"}, {\"id\": \"206\",\"name\": \"Sweden\",\"iso_alpha2\": \"SE\",\"iso_alpha3\": \"SWE\",\"iso_numeric\": \"752\"," +
                "\"currency_code\": \"SEK\",\"currency_name\": \"Krona\",\"currency_symbol\": \"kr\",\"flag\": \"SE.png\"}, {\"id\": \"192\",\"name\": \"Singapore\",\"iso_alpha2\": \"SG\",\"iso_alpha3\": \"SGP\",\"iso_numeric\": \"702\"," +
                "\"currency_code\": \"SGD\",\"currency_name\": \"Dollar\",\"currency_symbol\": \"$\",\"flag\": \"SG.png\"}, {\"id\": \"193\",\"name\": \"Slovakia\",\"iso_alpha2\": \"SK\",\"iso_alpha3\": \"SVK\",\"iso_numeric\": \"703\"," +
                "\"currency_code\": \"SKK\",\"currency_name\": \"Koruna\",\"currency_symbol\": \"Sk\",\"flag\": \"SK.png\"}, {\"id\": \"191\",\"name\": \"Sierra Leone\",\"iso_alpha2\": \"SL\",\"iso_alpha3\": \"SLE\",\"iso_numeric\": \"694\"," +
                "\"currency_code\": \"SLL\",\"currency_name\": \"Leone\",\"currency_symbol\": \"Le\",\"flag\": \"SL.png\"}, {\"id\": \"196\",\"name\": \"Somalia\",\"iso_alpha2\": \"SO\",\"iso_alpha3\": \"SOM\",\"iso_numeric\": \"706\"," +
                "\"currency_code\": \"SOS\",\"currency_name\": \"Shilling\",\"currency_symbol\": \"S\",\"flag\": \"SO.png\"}, {\"id\": \"203\",\"name\": \"Suriname\",\"iso_alpha2\": \"SR\",\"iso_alpha3\": \"SUR\",\"iso_numeric\": \"740\"," +
                "\"currency_code\": \"SRD\",\"currency_name\": \"Dollar\",\"currency_symbol\": \"$\",\"flag\": \"SR.png\"}, {\"id\": \"64\",\"name\": \"El Salvador\",\"iso_alpha2\": \"SV\",\"iso_alpha3\": \"SLV\",\"iso_numeric\": \"222\"," +
                "\"currency_code\": \"SVC\",\"currency_name\": \"Colone\",\"currency_symbol\": \"$\",\"flag\": \"SV.png\"}, {\"id\": \"208\",\"name\": \"Syria\",\"iso_alpha2\": \"SY\",\"iso_alpha3\": \"SYR\",\"iso_numeric\": \"760\"," +
                "\"currency_code\": \"SYP\",\"currency_name\": \"Pound\",\"currency_symbol\": \"£\",\"flag\": \"SY.png\"}, {\"id\": \"205\",\"name\": \"Swaziland\",\"iso_alpha2\": \"SZ\",\"iso_alpha3\": \"SWZ\",\"iso_numeric\": \"748\"," +
                "\"currency_code\": \"SZL\",\"currency_name\": \"Lilangeni\",\"currency_symbol\": null,\"flag\": \"SZ.png\"}, {\"id\": \"212\",\"name\": \"Thailand\",\"iso_alpha2\": \"TH\",\"iso_alpha3\": \"THA\",\"iso_numeric\": \"764\"," +
                "\"currency_code\": \"THB\",\"currency_name\": \"Baht\",\"currency_symbol\": \"฿\",\"flag\": \"TH.png\"}, {\"id\": \"210\",\"name\": \"Tajikistan\",\"iso_alpha2\": \"TJ\",\"iso_alpha3\": \"TJK\",\"iso_numeric\": \"762\"," +
                "\"currency_code\": \"TJS\",\"currency_name\": \"Somoni\",\"currency_symbol\": null,\"flag\": \"TJ.png\"}, {\"id\": \"219\",\"name\": \"Turkmenistan\",\"iso_alpha2\": \"TM\",\"iso_alpha3\": \"TKM\",\"iso_numeric\": \"795\"," +
                "\"currency_code\": \"TMM\",\"currency_name\": \"Manat\",\"currency_symbol\": \"m\",\"flag\": \"TM.png\"}, {\"id\": \"217\",\"name\": \"Tunisia\",\"iso_alpha2\": \"TN\",\"iso_alpha3\": \"TUN\",\"iso_numeric\": \"788\"," +
                "\"currency_code\": \"TND\",\"currency_name\": \"Dinar\",\"currency_symbol\": null,\"flag\": \"TN.png\"}, {\"id\": \"215\",\"name\": \"Tonga\",\"iso_alpha2\": \"TO\",\"iso_alpha3\": \"TON\",\"iso_numeric\": \"776\"," +
                "\"currency_code\": \"TOP\",\"currency_name\": \"Pa'anga\",\"currency_symbol\": \"T$\",\"flag\": \"TO.png\"}, {\"id\": \"218\",\"name\": \"Turkey\",\"iso_alpha2\": \"TR\",\"iso_alpha3\": \"TUR\",\"iso_numeric\": \"792\"," +
                "\"currency_code\": \"TRY\",\"currency_name\": \"Lira\",\"currency_symbol\": \"YTL\",\"flag\": \"TR.png\"}, {\"id\": \"216\",\"name\": \"Trinidad and Tobago\",\"iso_alpha2\": \"TT\",\"iso_alpha3\": \"TTO\",\"iso_numeric\": \"780\"," +
                "\"currency_code\": \"TTD\",\"currency_name\": \"Dollar\",\"currency_symbol\": \"TT$\",\"flag\": \"TT.png\"}, {\"id\": \"209\",\"name\": \"Taiwan\",\"iso_alpha2\": \"TW\",\"iso_alpha3\": \"TWN\",\"iso_numeric\": \"158\"," +
                "\"currency_code\": \"TWD\",\"currency_name\": \"Dollar\",\"currency_symbol\": \"NT$\",\"flag\": \"TW.png\"}, {\"id\": \"211\",\"name\": \"Tanzania\",\"iso_alpha2\": \"TZ\",\"iso_alpha3\": \"TZA\",\"iso_numeric\": \"834\"," +
                "\"currency_code\": \"TZS\",\"currency_name\": \"Shilling\",\"currency_symbol\": null,\"flag\": \"TZ.png\"}, {\"id\": \"224\",\"name\": \"Ukraine\",\"iso_alpha2\": \"UA\",\"iso_alpha3\": \"UKR\",\"iso_numeric\": \"804\"," +
                "\"currency_code\": \"UAH\",\"currency_name\": \"Hryvnia\",\"currency_symbol\": \"₴\",\"flag\": \"UA.png\"}, {\"id\": \"223\",\"name\": \"Uganda\",\"iso_alpha2\": \"UG\",\"iso_alpha3\": \"UGA\",\"iso_numeric\": \"800\"," +
                "\"currency_code\": \"UGX\",\"currency_name\": \"Shilling\",\"currency_symbol\": null,\"flag\": \"UG.png\"}, {\"id\": \"61\",\"name\": \"East Timor\",\"iso_alpha2\": \"TL\",\"iso_alpha3\": \"TLS\",\"iso_numeric\": \"626\"," +
                "\"currency_code\": \"USD\",\"currency_name\": \"Dollar\",\"currency_symbol\": \"$\",\"flag\": \"TL.png\"}, {\"id\": \"162\",\"name\": \"Palau\",\"iso_alpha2\": \"PW\",\"iso_alpha3\": \"PLW\",\"iso_numeric\": \"585\"," +
                "\"currency_code\": \"USD\",\"currency_name\": \"Dollar\",\"currency_symbol\": \"$\",\"flag\": \"PW.png\"}, {\"id\": \"87\",\"name\": \"Guam\",\"iso_alpha2\": \"GU\",\"iso_alpha3\": \"GUM\",\"iso_numeric\": \"316\"," +
                "\"currency_code\": \"USD\",\"currency_name\": \"Dollar\",\"currency_symbol\": \"$\",\"flag\": \"GU.png\"}, {\"id\": \"62\",\"name\": \"Ecuador\",\"iso_alpha2\": \"EC\",\"iso_alpha3\": \"ECU\",\"iso_numeric\": \"218\"," +
                "\"currency_code\": \"USD\",\"currency_name\": \"Dollar\",\"currency_symbol\": \"$\",\"flag\": \"EC.png\"}, {\"id\": \"137\",\"name\": \"Micronesia\",\"iso_alpha2\": \"FM\",\"iso_alpha3\": \"FSM\",\"iso_numeric\": \"583\"," +
                "\"currency_code\": \"USD\",\"currency_name\": \"Dollar\",\"currency_symbol\": \"$\",\"flag\": \"FM.png\"}, {\"id\": \"172\",\"name\": \"Puerto Rico\",\"iso_alpha2\": \"PR\",\"iso_alpha3\": \"PRI\",\"iso_numeric\": \"630\"," +
                "\"currency_code\": \"USD\",\"currency_name\": \"Dollar\",\"currency_symbol\": \"$\",\"flag\": \"PR.png\"}, {\"id\": \"227\",\"name\": \"United States\",\"iso_alpha2\": \"US\",\"iso_alpha3\": \"USA\",\"iso_numeric\": \"840\"," +
                "\"currency_code\": \"USD\",\"currency_name\": \"Dollar\",\"currency_symbol\": \"$\",\"flag\": \"US.png\"}, {\"id\": \"229\",\"name\": \"Uruguay\",\"iso_alpha2\": \"UY\",\"iso_alpha3\": \"URY\",\"iso_numeric\": \"858\"," +
                "\"currency_code\": \"UYU\",\"currency_name\": \"Peso\",\"currency_symbol\": \"$U\",\"flag\": \"UY.png\"}, {\"id\": \"230\",\"name\": \"Uzbekistan\",\"iso_alpha2\": \"UZ\",\"iso_alpha3\": \"UZB\",\"iso_numeric\": \"860\"," +
                "\"currency_code\": \"UZS\",\"currency_name\": \"Som\",\"currency_symbol\": \"лв\",\"flag\": \"UZ.png\"}, {\"id\": \"233\",\"name\": \"Venezuela\",\"iso_alpha2\": \"VE\",\"iso_alpha3\": \"VEN\",\"iso_numeric\": \"862\"," +
                "\"currency_code\": \"VEF\",\"currency_name\": \"Bolivar\",\"currency_symbol\": \"Bs\",\"flag\": \"VE.png\"}, {\"id\": \"234\",\"name\": \"Vietnam\",\"iso_alpha2\": \"VN\",\"iso_alpha3\": \"VNM\",\"iso_numeric\": \"704\"," +
                "\"currency_code\": \"VND\",\"currency_name\": \"Dong\",\"currency_symbol\": \"₫\",\"flag\": \"VN.png\"}, {\"id\": \"184\",\"name\": \"Samoa\",\"iso_alpha2\": \"WS\",\"iso_alpha3\": \"WSM\",\"iso_numeric\": \"882\"," +
                "\"currency_code\": \"WST\",\"currency_name\": \"Tala\",\"currency_symbol\": \"WS$\",\"flag\": \"WS.png\"}, {\"id\": \"77\",\"name\": \"Gabon\",\"iso_alpha2\": \"GA\",\"iso_alpha3\": \"GAB\",\"iso_numeric\": \"266\"," +
                "\"currency_code\": \"XAF\",\"currency_name\": \"Franc\",\"currency_symbol\": \"FCF\",\"flag\": \"GA.png\"}, {\"id\": \"65\",\"name\": \"Equatorial Guinea\",\"iso_alpha2\": \"GQ\",\"iso_alpha3\": \"GNQ\",\"iso_numeric\": \"226\"," +
                "\"currency_code\": \"XAF\",\"currency_name\": \"Franc\",\"currency_symbol\": \"FCF\",\"flag\": \"GQ.png\"}, {\"id\": \"38\",\"name\": \"Cameroon\",\"iso_alpha2\": \"CM\",\"iso_alpha3\": \"CMR\",\"iso_numeric\": \"120\"," +
                "\"currency_code\": \"XAF\",\"currency_name\": \"Franc\",\"currency_symbol\": \"FCF\",\"flag\": \"CM.png\"}, {\"id\": \"42\",\"name\": \"CAR\",\"iso_alpha2\": \"CF\",\"iso_alpha3\": \"CAF\",\"iso_numeric\": \"140\"," +
                "\"currency_code\": \"XAF\",\"currency_name\": \"Franc\",\"currency_symbol\": \"FCF\",\"flag\": \"CF.png\"}, {\"id\": \"43\",\"name\": \"Chad\",\"iso_alpha2\": \"TD\",\"iso_alpha3\": \"TCD\",\"iso_numeric\": \"148\"," +
                "\"currency_code\": \"XAF\",\"currency_name\": \"Franc\",\"currency_symbol\": null,\"flag\": \"TD.png\"}, {\"id\": \"85\",\"name\": \"Grenada\",\"iso_alpha2\": \"GD\",\"iso_alpha3\": \"GRD\",\"iso_numeric\": \"308\"," +
                "\"currency_code\": \"XCD\",\"currency_name\": \"Dollar\",\"currency_symbol\": \"$\",\"flag\": \"GD.png\"}, {\"id\": \"59\",\"name\": \"Dominica\",\"iso_alpha2\": \"DM\",\"iso_alpha3\": \"DMA\",\"iso_numeric\": \"212\"," +
                "\"currency_code\": \"XCD\",\"currency_name\": \"Dollar\",\"currency_symbol\": \"$\",\"flag\": \"DM.png\"}, {\"id\": \"105\",\"name\": \"Ivory Coast\",\"iso_alpha2\": \"CI\",\"iso_alpha3\": \"CIV\",\"iso_numeric\": \"384\"," +
                "\"currency_code\": \"XOF\",\"currency_name\": \"Franc\",\"currency_symbol\": null,\"flag\": \"CI.png\"}, {\"id\": \"153\",\"name\": \"Niger\",\"iso_alpha2\": \"NE\",\"iso_alpha3\": \"NER\",\"iso_numeric\": \"562\"," +
                "\"currency_code\": \"XOF\",\"currency_name\": \"Franc\",\"currency_symbol\": null,\"flag\": \"NE.png\"}, {\"id\": \"90\",\"name\": \"Guinea-Bissau\",\"iso_alpha2\": \"GW\",\"iso_alpha3\": \"GNB\",\"iso_numeric\": \"624\"," +
                "\"currency_code\": \"XOF\",\"currency_name\": \"Franc\",\"currency_symbol\": null,\"flag\": \"GW.png\"}, {\"id\": \"129\",\"name\": \"Mali\",\"iso_alpha2\": \"ML\",\"iso_alpha3\": \"MLI\",\"iso_numeric\": \"466\"," +
                "\"currency_code\": \"XOF\",\"currency_name\": \"Franc\",\"currency_symbol\": null,\"flag\": \"ML.png\"}, {\"id\": \"188\",\"name\": \"Senegal\",\"iso_alpha2\": \"SN\",\"iso_alpha3\": \"SEN\",\"iso_numeric\": \"686\"," +
                "\"currency_code\": \"XOF\",\"currency_name\": \"Franc\",\"currency_symbol\": null,\"flag\": \"SN.png\"}, {\"id\": \"213\",\"name\": \"Togo\",\"iso_alpha2\": \"TG\",\"iso_alpha3\": \"TGO\",\"iso_numeric\": \"768\"," +
                "\"currency_code\": \"XOF\",\"currency_name\": \"Franc\",\"currency_symbol\": null,\"flag\": \"TG.png\"}, {\"id\": \"23\",\"name\": \"Benin\",\"iso_alpha2\": \"BJ\",\"iso_alpha3\": \"BEN\",\"iso_numeric\": \"204\"," +
                "\"currency_code\": \"XOF\",\"currency_name\": \"Franc\",\"currency_symbol\": null,\"flag\": \"BJ.png\"}, {\"id\": \"35\",\"name\": \"Burkina Faso\",\"iso_alpha2\": \"BF\",\"iso_alpha3\": \"BFA\",\"iso_numeric\": \"854\"," +
                "\"currency_code\": \"XOF\",\"currency_name\": \"Franc\",\"currency_symbol\": null,\"flag\": \"BF.png\"}, {\"id\": \"237\",\"name\": \"Yemen\",\"iso_alpha2\": \"YE\",\"iso_alpha3\": \"YEM\",\"iso_numeric\": \"887\"," +
                "\"currency_code\": \"YER\",\"currency_name\": \"Rial\",\"currency_symbol\": \"﷼\",\"flag\": \"YE.png\"}, {\"id\": \"197\",\"name\": \"South Africa\",\"iso_alpha2\": \"ZA\",\"iso_alpha3\": \"ZAF\",\"iso_numeric\": \"710\"," +
                "\"currency_code\": \"ZAR\",\"currency_name\": \"Rand\",\"currency_symbol\": \"R\",\"flag\": \"ZA.png\"}, {\"id\": \"238\",\"name\": \"Zambia\",\"iso_alpha2\": \"ZM\",\"iso_alpha3\": \"ZMB\",\"iso_numeric\": \"894\"," +
                "\"currency_code\": \"ZMK\",\"currency_name\": \"Kwacha\",\"currency_symbol\": \"ZK\",\"flag\": \"ZM.png\"}, {\"id\": \"239\",\"name\": \"Zimbabwe\",\"iso_alpha2\": \"ZW\",\"iso_alpha3\": \"ZWE\",\"iso_numeric\": \"716\"," +
                "\"currency_code\": \"ZWD\",\"currency_name\": \"Dollar\",\"currency_symbol\": \"Z$\",\"flag\": \"ZW.png\"}]}";
    }

}
