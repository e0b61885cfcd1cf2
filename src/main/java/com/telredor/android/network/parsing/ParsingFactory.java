/*
 * Builds one shared Gson instance, lazily and once, with custom deserializers for products, users,
 * contacts and product responses, plus custom adapters for the boxed and primitive number and
 * boolean types. It also converts between date strings and UTC epoch milliseconds through one
 * shared SimpleDateFormat and two caches. The formatter's pattern and time zone are reset on every
 * call. One cache is keyed by the raw string for the default format, the other by a combined hash
 * of string and pattern. The remaining methods return Gson Type objects for generic list
 * responses, which callers pass to fromJson together with initGson().
 */
package com.telredor.android.network.parsing;

import android.util.SparseLongArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.telredor.android.model.ContactsHolder;
import com.telredor.android.model.ModelList;
import com.telredor.android.model.NewProductResponse;
import com.telredor.android.model.Product;
import com.telredor.android.model.ReviewResponse;
import com.telredor.android.model.TokenHolder;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.UserSearchResults;
import com.telredor.android.model.bargains.Deal;
import com.telredor.android.model.bargains.LastLimitOfferForMe;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.messages.ConversationResponse;
import com.telredor.android.model.messages.Message;
import com.telredor.android.model.notifications.Notification;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ParsingFactory {
    /**
     * Created on the first initGson call and reused afterwards; the parse methods below reach it
     * only through initGson.
     */
    private static Gson sGson;

    public static final String DATE_FORMAT = "yyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT_MEMBER_SINCE = "dd MMMM yyyy";
    public static final String DATE_FORMAT_PROFILE_BIRTHDAY = "yyy-MM-dd";
    public static final String DATE_FORMAT_FOR_BIRTH = "dd/MM/yyyy";
    public static final String DATE_FORMAT_LAST_SEEN = "HH:mm dd.MM.yyyy";
    public static final String DATE_FORMAT_HOUR_MINUTE = "HH:mm";
    public static final String DATE_FORMAT_PURCHASE_ORDER = "dd MMM yyyy";
    public static final String DATE_FORMAT_NOTIFICATIONS = "HH:mm MMM dd, yyyy";

    /**
     * Maps a raw date string in DATE_FORMAT to its millisecond value. It is filled only by
     * parseWithRegularFormat and nothing in this class removes entries, so it grows with each
     * distinct string.
     */
    private static final Map<String, Long> cachedDates = new ArrayMap<>(50);
    /**
     * Keyed by hashCodeOfTwoStrings(date, pattern) rather than by the strings themselves; a stored
     * value of 0 cannot be told apart from an absent key.
     */
    private static final SparseLongArray timestampsCache = new SparseLongArray(200);
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    /**
     * Shared by formatting and parsing, and its pattern changes from call to call, which is why
     * each method applies the pattern and the UTC zone right before use.
     */
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat(DATE_FORMAT, Locale.US);

    /**
     * Source-only marker that lets lint restrict dateFormat parameters to the constants listed
     * here.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({DATE_FORMAT,
            DATE_FORMAT_MEMBER_SINCE,
            DATE_FORMAT_PROFILE_BIRTHDAY,
            DATE_FORMAT_FOR_BIRTH,
            DATE_FORMAT_LAST_SEEN,
            DATE_FORMAT_HOUR_MINUTE,
            DATE_FORMAT_PURCHASE_ORDER,
            DATE_FORMAT_NOTIFICATIONS})
    @interface DateFormat {
    }

    /**
     * Synchronized so concurrent first callers build the instance only once. Long and long share
     * the adapter constructed with true, and int and Integer share the one constructed with false.
     * Double, Float and Boolean each use one adapter for both the boxed and the primitive type,
     * and Date fields use DATE_FORMAT.
     */
    public static synchronized Gson initGson() {
        if (sGson == null) {
            NumberTypeAdapter numberTypeAdapter = new NumberTypeAdapter(false);
            NumberTypeAdapter longTypeAdapter = new NumberTypeAdapter(true);
            BooleanTypeAdapter booleanTypeAdapter = new BooleanTypeAdapter();
            DoubleTypeAdapter doubleTypeAdapter = new DoubleTypeAdapter();
            FloatTypeAdapter floatTypeAdapter = new FloatTypeAdapter();
            sGson = new GsonBuilder()
                    .registerTypeAdapter(Product.class, new ProductDeserializer())
                    .registerTypeAdapter(UserFullInfo.class, new UserDeserializer())
                    .registerTypeAdapter(ContactsHolder.class, new ContactsHolderDeserializer())
                    .registerTypeAdapter(NewProductResponse.class, new ProductResponseMapper())
                    .registerTypeAdapter(Double.class, doubleTypeAdapter)
                    .registerTypeAdapter(double.class, doubleTypeAdapter)
                    .registerTypeAdapter(Float.class, floatTypeAdapter)
                    .registerTypeAdapter(float.class, floatTypeAdapter)
                    .registerTypeAdapter(LastLimitOfferForMe.class, new LastLimitOfferForMeTypeAdapter())
                    .registerTypeAdapter(Long.class, longTypeAdapter)
                    .registerTypeAdapter(long.class, longTypeAdapter)
                    .registerTypeAdapter(int.class, numberTypeAdapter)
                    .registerTypeAdapter(Integer.class, numberTypeAdapter)
                    .registerTypeAdapter(boolean.class, booleanTypeAdapter)
                    .registerTypeAdapter(Boolean.class, booleanTypeAdapter)
                    .registerTypeAdapter(UserSearchResults.class, new UserSearchResults.Mapper())
                    .setDateFormat(DATE_FORMAT).create();
        }
        return sGson;
    }

    public static TokenHolder parseTokenHolder(String json) {
        return initGson().fromJson(json, TokenHolder.class);
    }

    public static String parseTokenHolder(TokenHolder tokenHolder) {
        return initGson().toJson(tokenHolder);
    }

    /**
     * Renders the timestamp in UTC, so 0 with DATE_FORMAT_HOUR_MINUTE gives 00:00 whatever the
     * device zone is.
     */
    public static String parseLongToDate(long timestamp, @DateFormat String dateFormat) {
        SIMPLE_DATE_FORMAT.applyPattern(dateFormat);
        SIMPLE_DATE_FORMAT.setTimeZone(UTC);
        return SIMPLE_DATE_FORMAT.format(new Date(timestamp));
    }

    public static long parseDateToLong(@NonNull String date, @DateFormat String dateFormat) {
        final int hash = hashCodeOfTwoStrings(date, dateFormat);
        Long ret = timestampsCache.get(hash);
        // SparseLongArray.get returns 0 for a missing key, so a 0 result falls through to a real
        // parse.
        if (ret != 0) return ret;
        // Reapplied because parseLongToDate or an earlier parse may have left a different pattern
        // on the shared formatter.
        SIMPLE_DATE_FORMAT.applyPattern(dateFormat);
        SIMPLE_DATE_FORMAT.setTimeZone(UTC);
        try {
            ret = SIMPLE_DATE_FORMAT.parse(date).getTime();
            // Only successful parses are cached; on a ParseException the trace is printed and 0 is
            // returned without caching.
            timestampsCache.put(hash, ret);
            return ret;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Checks the string-keyed cache first, then falls back to parseDateToLong with DATE_FORMAT.
     * The result is stored even when it is 0, so a string that failed once keeps returning 0
     * without being parsed again.
     */
    public static long parseWithRegularFormat(@NonNull String date) {
        Long time = cachedDates.get(date);
        if (time == null) {
            time = parseDateToLong(date, DATE_FORMAT);
        }
        cachedDates.put(date, time);
        return time;
    }

    @Nullable
    public static String parseBirthday(long timestamp) {
        return parseLongToDate(timestamp, DATE_FORMAT_PROFILE_BIRTHDAY);
    }

    /**
     * Inverse of parseBirthday; returns 0 when the text does not match the profile birthday
     * pattern.
     */
    public static long parseBirthdayReverse(@NonNull String date) {
        return parseDateToLong(date, DATE_FORMAT_PROFILE_BIRTHDAY);
    }

    /**
     * Each of these methods wraps its target in an anonymous TypeToken subclass, so the generic
     * argument survives erasure and can be passed to Gson.fromJson.
     */
    public static Type typeForNotificationList() {
        return new TypeToken<ModelList<Notification>>() {
        }.getType();
    }

    public static Type typeForMessageList() {
        return new TypeToken<ModelList<Message>>() {
        }.getType();
    }

    public static Type typeForConversationList() {
        return new TypeToken<ModelList<Conversation>>() {
        }.getType();
    }

    public static Type typeForProductList() {
        return new TypeToken<ModelList<Product>>() {
        }.getType();
    }

    /**
     * Unlike its neighbours, this returns the ConversationResponse type itself, not a ModelList.
     */
    public static Type typeForMessagesList() {
        return new TypeToken<ConversationResponse>() {
        }.getType();
    }

    public static Type typeForUsersList() {
        return new TypeToken<ModelList<UserFullInfo>>() {
        }.getType();
    }

    public static Type typeForDealList() {
        return new TypeToken<ModelList<Deal>>() {
        }.getType();
    }

    /**
     * Combines the two hash codes as a * 31 + b, with null counting as 0; for example "a" and "b"
     * give 97 * 31 + 98 = 3105.
     */
    public static int hashCodeOfTwoStrings(String a, String b) {
        return ((a != null ? a.hashCode() : 0) * 31) + (b != null ? b.hashCode() : 0);
    }

    public static Type typeForReviewsList() {
        return new TypeToken<ModelList<ReviewResponse>>() {
        }.getType();
    }
}
