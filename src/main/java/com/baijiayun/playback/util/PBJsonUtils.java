/*
 * Builds one shared Gson whose adapters convert integer codes to and from the constant enums, read
 * booleans sent as numbers, map epoch seconds to Date, unwrap code/msg/data response envelopes and
 * rewrite CDN entries that carry enc_url. The static helpers and the network JsonAdapter all go
 * through that instance, so a type registered in the static block is parsed the same way
 * everywhere. The adapters are created once, when the class loads, and keep no state between
 * calls. CDNInfo is the one type whose final conversion uses a fresh default Gson instead.
 */
package com.baijiayun.playback.util;

import android.util.Log;

import com.baijiahulian.networkv2_rx.JsonAdapter;
import com.baijiayun.playback.bean.models.LPShortResult;
import com.baijiayun.playback.context.PBConstants.LPEndType;
import com.baijiayun.playback.context.PBConstants.LPGiftType;
import com.baijiayun.playback.context.PBConstants.LPLinkType;
import com.baijiayun.playback.context.PBConstants.LPMediaType;
import com.baijiayun.playback.context.PBConstants.LPRoomType;
import com.baijiayun.playback.context.PBConstants.LPSpeakState;
import com.baijiayun.playback.context.PBConstants.LPUserState;
import com.baijiayun.playback.context.PBConstants.LPUserType;
import com.baijiayun.videoplayer.bean.CDNInfo;
import com.baijiayun.videoplayer.util.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.Date;

public class PBJsonUtils {
    private static final String TAG = PBJsonUtils.class.getSimpleName();

    /**
     * Shared by both toJsonObject overloads to turn JSON text into a tree.
     */
    public static final JsonParser jsonParser = new JsonParser();;

    /**
     * Assigned once by the static block below. Every helper and LPShortResultTypeAdapter reads
     * this field, so replacing it changes parsing for all of them.
     */
    public static Gson gson = null;
    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Registered for both the primitive and the boxed type because Gson looks adapters up by
        // exact type. Without both, only one kind of field would accept 0/1.
        gsonBuilder.registerTypeAdapter(boolean.class, new LPBooleanDeserializer());
        gsonBuilder.registerTypeAdapter(Boolean.class, new LPBooleanDeserializer());
        gsonBuilder.registerTypeAdapter(LPEndType.class, new LPEndTypeDeserializer());
        gsonBuilder.registerTypeAdapter(LPSpeakState.class, new LPSpeakStateDeserializer());
        gsonBuilder.registerTypeAdapter(LPUserState.class, new LPUserStateDeserializer());
        gsonBuilder.registerTypeAdapter(LPUserType.class, new LPUserTypeDeserializer());
        // LPClassTypeDeserializer is the adapter registered for LPRoomType.
        gsonBuilder.registerTypeAdapter(LPRoomType.class, new LPClassTypeDeserializer());
        gsonBuilder.registerTypeAdapter(LPMediaType.class, new LPMediaTypeDeserializer());
        gsonBuilder.registerTypeAdapter(LPLinkType.class, new LPLinkTypeDeserializer());
        gsonBuilder.registerTypeAdapter(LPShortResult.class, new LPShortResultDeserializer());
        gsonBuilder.registerTypeAdapter(Date.class, new LPDateDeserializer());
        // LPGiftSerializer implements both interfaces, so this one registration covers reading and
        // writing gift codes.
        gsonBuilder.registerTypeAdapter(LPGiftType.class, new LPGiftSerializer());
        // Only CDNInfo gets the enc_url rewrite. Other types that contain CDNInfo still reach it
        // through this registration.
        gsonBuilder.registerTypeAdapter(CDNInfo.class, new CDNEncUrlDeserializer());
        gson = gsonBuilder.create();
    }

    public static <T> T parseJsonObject(JsonObject jsonObject, Class<T> objClass) {
        return gson.fromJson(jsonObject, objClass);
    }

    /**
     * Returns null when either argument is null. A malformed string is logged with its full text
     * and the JsonSyntaxException is rethrown, so callers still see the failure.
     */
    public static <T> T parseString(String jsonStr, Type type) {
        if (jsonStr == null || type == null)
            return null;
        try {
            return gson.fromJson(jsonStr, type);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "catch exception when format json str:" + jsonStr);
            throw e;
        }
    }

    /**
     * Serializes with the shared gson and then reparses the text, so the custom serializers (enum
     * codes, dates in seconds) shape the tree. A model that does not serialize to a JSON object
     * makes getAsJsonObject throw IllegalStateException.
     */
    public static JsonObject toJsonObject(Object modelObj) {
        return jsonParser.parse(toString(modelObj)).getAsJsonObject();
    }

    public static String toString(Object modelObj) {
        return modelObj == null ? "" : gson.toJson(modelObj);
    }

    /**
     * Throws if the text is not a JSON object, for example a top-level array.
     */
    public static JsonObject toJsonObject(String jsonStr) {
        return jsonParser.parse(jsonStr).getAsJsonObject();
    }

    /**
     * Unlike the Type overload, this one has no null guard and no logging, so syntax errors
     * propagate directly.
     */
    public static <T> T parseString(String jsonStr, Class<T> objClass) {
        return gson.fromJson(jsonStr, objClass);
    }

    /**
     * Hands the network layer the same configured gson, so HTTP responses get the same enum,
     * boolean and date handling as the static helpers.
     */
    public static class LPShortResultTypeAdapter implements JsonAdapter {
        @Override
        public <T> T jsonStringToModel(Class<T> modelClass, String jsonString) {
            return gson.fromJson(jsonString, modelClass);
        }

        @Override
        public String modelToJsonString(Object modelObj) {
            return gson.toJson(modelObj);
        }
    }

    /**
     * Reads the response envelope without typing its payload, so one adapter serves every
     * LPShortResult<T>.
     */
    private static class LPShortResultDeserializer implements JsonDeserializer<LPShortResult<?>> {
        @Override
        public LPShortResult<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject jsonObject = json.getAsJsonObject();
            LPShortResult<JsonElement> result = new LPShortResult<>();
            // JsonObject.get returns null for a missing key, so an envelope without code or msg
            // fails here with a NullPointerException.
            result.errNo = jsonObject.get("code").getAsInt();
            result.message = jsonObject.get("msg").getAsString();
            // data stays a raw JsonElement, which a caller converts later with the type it
            // expects. If the key is absent, data is null.
            result.data = jsonObject.get("data");
            return result;
        }
    }

    private static class LPBooleanDeserializer implements JsonDeserializer<Boolean> {
        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Starts as false, which is what is returned when neither conversion below succeeds.
            boolean value = false;
            try {
                // Numbers are treated as flags: 1 or 2 gives true and 0 gives false. Anything else
                // goes to getAsBoolean, so true/false literals and strings parsed as booleans are
                // handled there.
                if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber())
                    value = json.getAsInt() != 0;
                else
                    value = json.getAsBoolean();
            } catch (Exception e) {
                // Fallback for elements that getAsBoolean rejects. If getAsInt fails too, the
                // stack trace is printed and false is returned, so parsing continues.
                try {
                    value = json.getAsInt() != 0;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return value;
        }
    }

    /**
     * Gift types travel as their integer code in both directions.
     */
    private static class LPGiftSerializer implements JsonSerializer<LPGiftType>, JsonDeserializer<LPGiftType> {

        @Override
        public LPGiftType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Linear scan over the constants, comparing the JSON int with each getType(). For
            // example, an input of 3 returns the constant whose getType() is 3. If no constant
            // matches, the result is null rather than an exception. A non-numeric input makes
            // getAsInt throw.
            for (LPGiftType type : LPGiftType.values()) {
                if (json.getAsInt() == type.getType()) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPGiftType src, Type typeOfSrc, JsonSerializationContext context) {
            // Writes only the integer code, the same value the deserializer matches on.
            return new JsonPrimitive(src.getType());
        }
    }

    private static class LPEndTypeDeserializer implements JsonSerializer<LPEndType>, JsonDeserializer<LPEndType> {

        @Override
        public LPEndType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Code-to-constant lookup is left to LPEndType.from, unlike the other enum adapters,
            // which scan values() themselves.
            return LPEndType.from(json.getAsInt());
        }

        @Override
        public JsonElement serialize(LPEndType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    private static class LPDateDeserializer implements JsonSerializer<Date>, JsonDeserializer<Date> {

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // The wire value is in seconds. For example, 1500 becomes new Date(1500000)
            // milliseconds.
            return new Date(json.getAsLong() * 1000);
        }

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            // Integer division drops sub-second precision. For example, 1,234,567 ms is written as
            // 1234, which reads back as 1,234,000 ms.
            return new JsonPrimitive(src.getTime() / 1000);
        }
    }

    private static class LPSpeakStateDeserializer implements JsonSerializer<LPSpeakState>, JsonDeserializer<LPSpeakState> {

        @Override
        public LPSpeakState deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Same code-matching scan as the gift adapter. An unknown code gives null.
            for (LPSpeakState type : LPSpeakState.values()) {
                if (json.getAsInt() == type.getType()) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPSpeakState src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    private static class LPUserStateDeserializer implements JsonSerializer<LPUserState>, JsonDeserializer<LPUserState> {

        @Override
        public LPUserState deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Unknown user state codes deserialize to null.
            for (LPUserState type : LPUserState.values()) {
                if (json.getAsInt() == type.getType()) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPUserState src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    private static class LPUserTypeDeserializer implements JsonSerializer<LPUserType>, JsonDeserializer<LPUserType> {

        @Override
        public LPUserType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Unknown user type codes deserialize to null.
            for (LPUserType type : LPUserType.values()) {
                if (json.getAsInt() == type.getType()) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPUserType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    private static class LPClassTypeDeserializer implements JsonSerializer<LPRoomType>, JsonDeserializer<LPRoomType> {

        @Override
        public LPRoomType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Unknown room type codes deserialize to null.
            for (LPRoomType type : LPRoomType.values()) {
                if (json.getAsInt() == type.getType()) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPRoomType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    private static class LPLinkTypeDeserializer implements JsonSerializer<LPLinkType>, JsonDeserializer<LPLinkType> {

        @Override
        public LPLinkType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Unknown link type codes deserialize to null.
            for (LPLinkType type : LPLinkType.values()) {
                if (json.getAsInt() == type.getType()) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPLinkType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    private static class LPMediaTypeDeserializer implements JsonSerializer<LPMediaType>, JsonDeserializer<LPMediaType> {

        @Override
        public LPMediaType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Unknown media type codes deserialize to null.
            for (LPMediaType type : LPMediaType.values()) {
                if (json.getAsInt() == type.getType()) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPMediaType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    private static class CDNEncUrlDeserializer implements JsonDeserializer<CDNInfo> {
        @Override
        public CDNInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Works on the incoming tree directly, so the url rewrite below changes that
            // JsonObject itself.
            JsonObject root = json.getAsJsonObject();
            // When enc_url is present, the url field is always replaced by Utils.decodeUrl of
            // enc_url, whatever url held before. Without enc_url, the object is parsed unchanged.
            if (root.has("enc_url")) {
                if (root.has("url"))
                    root.remove("url");
                root.addProperty("url", Utils.decodeUrl(root.get("enc_url").getAsString()));
            }
            // A fresh default Gson is used because the shared gson would route CDNInfo back to
            // this same deserializer and recurse without end. As a result, the custom boolean,
            // enum and date adapters do not apply inside CDNInfo.
            return new Gson().fromJson(root, typeOfT);
        }
    }
}
