/*
 * Builds one shared Gson in the static block, with custom adapters for booleans, dates, the
 * response envelope and the coded constant enums, and offers helpers that parse and write JSON
 * through it. Each enum adapter matches a JSON value against the type code of every constant and
 * writes that code back when serializing. LPShortResultTypeAdapter hands the same Gson to the
 * networkv2_rx layer, so the models it converts follow these rules too.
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
import com.baijiayun.playback.context.PBConstants.VideoDefinition;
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

public class LPJsonUtils {

    private static final String TAG = LPJsonUtils.class.getSimpleName();
    /**
     * Gson instances are thread-safe, so this one instance serves every helper here and
     * LPShortResultTypeAdapter.
     */
    public static Gson gson;
    /**
     * Reused by both toJsonObject overloads.
     */
    public static final JsonParser jsonParser;

    static {
        GsonBuilder builder = new GsonBuilder();
        // Registered for both primitive and boxed booleans, so fields of either type accept
        // numeric flags such as 0 and 1.
        builder.registerTypeAdapter(boolean.class, new LPBooleanDeserializer());
        builder.registerTypeAdapter(Boolean.class, new LPBooleanDeserializer());
        // Adapters that implement both JsonDeserializer and JsonSerializer are used for reading
        // and writing. The boolean and LPShortResult adapters only read, so Gson's defaults write
        // those types.
        builder.registerTypeAdapter(LPEndType.class, new LPEndTypeDeserializer());
        builder.registerTypeAdapter(LPSpeakState.class, new LPSpeakStateDeserializer());
        builder.registerTypeAdapter(LPUserState.class, new LPUserStateDeserializer());
        builder.registerTypeAdapter(LPUserType.class, new LPUserTypeDeserializer());
        // LPRoomType is handled by LPClassTypeDeserializer.
        builder.registerTypeAdapter(LPRoomType.class, new LPClassTypeDeserializer());
        builder.registerTypeAdapter(LPMediaType.class, new LPMediaTypeDeserializer());
        builder.registerTypeAdapter(LPLinkType.class, new LPLinkTypeDeserializer());
        builder.registerTypeAdapter(LPShortResult.class, new LPShortResultDeserializer());
        builder.registerTypeAdapter(Date.class, new LPDateDeserializer());
        // LPGiftType is handled by LPGiftSerializer, which also writes it.
        builder.registerTypeAdapter(LPGiftType.class, new LPGiftSerializer());
        builder.registerTypeAdapter(VideoDefinition.class, new LPVideoDefinitionTypeAdapter());
        gson = builder.create();
        jsonParser = new JsonParser();
    }

    public static <T> T parseJsonObject(JsonObject json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * Has no null guard or logging, unlike the Type overload below.
     */
    public static <T> T parseString(String jsonStr, Class<T> cls) {
        return gson.fromJson(jsonStr, cls);
    }

    /**
     * Returns null when either argument is null. Malformed JSON is logged together with the full
     * input, and the same exception is then rethrown, so callers still have to handle it.
     */
    public static <T> T parseString(String jsonStr, Type type) {
        if (jsonStr == null || type == null) {
            return null;
        }
        try {
            return gson.fromJson(jsonStr, type);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "catch exception when format json str:" + jsonStr);
            throw e;
        }
    }

    public static JsonObject toJsonObject(Object obj) {
        // Serializes obj to JSON text and parses it back. obj must serialize to a JSON object,
        // since getAsJsonObject throws for an array or a primitive.
        return jsonParser.parse(toString(obj)).getAsJsonObject();
    }

    public static JsonObject toJsonObject(String json) {
        // Same rule: the text must hold a JSON object.
        return jsonParser.parse(json).getAsJsonObject();
    }

    public static String toString(Object obj) {
        // A null obj gives an empty string, not the text null.
        return obj == null ? "" : gson.toJson(obj);
    }

    /**
     * Lets the networkv2_rx layer convert between JSON text and models with the configured Gson,
     * so it gets the same custom adapters.
     */
    public static class LPShortResultTypeAdapter implements JsonAdapter {

        @Override
        public <T> T jsonStringToModel(Class<T> cls, String json) {
            return gson.fromJson(json, cls);
        }

        @Override
        public String modelToJsonString(Object model) {
            return gson.toJson(model);
        }
    }

    /**
     * Reads booleans leniently from numbers or boolean literals and never throws: input that fits
     * neither ends as false.
     */
    private static class LPBooleanDeserializer implements JsonDeserializer {
        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return readBoolean(json, typeOfT, context);
        }

        /**
         * Examples: 2 gives true and 0 gives false. The quoted string "true" gives true, case
         * ignored. A quoted "1" is not a number primitive, so it goes through getAsBoolean and
         * gives false.
         */
        public Boolean readBoolean(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            boolean isTrue = false;
            try {
                // a number never throws in getAsBoolean (it reads "1" as false), so it goes first
                isTrue = json.getAsJsonPrimitive().isNumber() ? json.getAsInt() != 0 : json.getAsBoolean();
            } catch (Exception e) {
                // Reached only when the value is not a primitive. getAsInt still works for a
                // one-element array, so [5] gives true.
                try {
                    isTrue = json.getAsInt() != 0;
                } catch (Exception e2) {
                    // The failure is only printed; isTrue keeps its false default.
                    e2.printStackTrace();
                }
            }
            return isTrue;
        }
    }

    /**
     * Decodes the response envelope by hand: code becomes errNo, msg becomes message, and data is
     * kept as an undecoded JsonElement for the caller to parse into its own model.
     */
    private static class LPShortResultDeserializer implements JsonDeserializer {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return readShortResult(json, typeOfT, context);
        }

        public LPShortResult readShortResult(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // code and msg must be present and non-null. A missing data member leaves result.data
            // null.
            JsonObject object = json.getAsJsonObject();
            LPShortResult result = new LPShortResult();
            result.errNo = object.get("code").getAsInt();
            result.message = object.get("msg").getAsString();
            result.data = object.get("data");
            return result;
        }
    }

    /**
     * Maps LPGiftType to and from its integer type code. An unknown code reads as null instead of
     * failing.
     */
    private static class LPGiftSerializer implements JsonDeserializer, JsonSerializer {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return readGiftType(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            return writeGiftType((LPGiftType) src, typeOfSrc, context);
        }

        public JsonElement writeGiftType(LPGiftType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }

        public LPGiftType readGiftType(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // getAsInt also parses a string primitive, so "3" matches the same as 3. The scan runs
            // in declaration order, so if two constants share a code, the first one wins.
            int type = json.getAsInt();
            for (LPGiftType t : LPGiftType.values()) {
                if (type == t.getType()) {
                    return t;
                }
            }
            return null;
        }
    }

    /**
     * Unlike the other enum adapters, decoding is handed to LPEndType.from with the integer code,
     * so that method decides what happens with unknown codes.
     */
    private static class LPEndTypeDeserializer implements JsonDeserializer, JsonSerializer {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return readEndType(json, typeOfT, context);
        }

        public LPEndType readEndType(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return LPEndType.from(json.getAsInt());
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            return writeEndType((LPEndType) src, typeOfSrc, context);
        }

        public JsonElement writeEndType(LPEndType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    /**
     * Dates travel in JSON as whole seconds since the epoch, while Date holds milliseconds.
     */
    private static class LPDateDeserializer implements JsonDeserializer, JsonSerializer {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return readDate(json, typeOfT, context);
        }

        public Date readDate(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Example: 1500 becomes a Date at 1,500,000 ms. The multiplication is done in long, so
            // large second counts don't overflow.
            return new Date(json.getAsLong() * 1000L);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            return writeDate((Date) src, typeOfSrc, context);
        }

        public JsonElement writeDate(Date src, Type typeOfSrc, JsonSerializationContext context) {
            // Integer division drops the sub-second part: a Date at 1,999 ms is written as 1.
            return new JsonPrimitive(src.getTime() / 1000L);
        }
    }

    /**
     * Same code lookup as the gift adapter, for LPSpeakState: no matching constant gives null, and
     * writing emits getType.
     */
    private static class LPSpeakStateDeserializer implements JsonDeserializer, JsonSerializer {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return readSpeakState(json, typeOfT, context);
        }

        public LPSpeakState readSpeakState(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            int type = json.getAsInt();
            for (LPSpeakState t : LPSpeakState.values()) {
                if (type == t.getType()) {
                    return t;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            return writeSpeakState((LPSpeakState) src, typeOfSrc, context);
        }

        public JsonElement writeSpeakState(LPSpeakState src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    /**
     * Same integer-code lookup for LPUserState; an unknown code reads as null.
     */
    private static class LPUserStateDeserializer implements JsonDeserializer, JsonSerializer {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return readUserState(json, typeOfT, context);
        }

        public LPUserState readUserState(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            int type = json.getAsInt();
            for (LPUserState t : LPUserState.values()) {
                if (type == t.getType()) {
                    return t;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            return writeUserState((LPUserState) src, typeOfSrc, context);
        }

        public JsonElement writeUserState(LPUserState src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    /**
     * Same integer-code lookup for LPUserType; an unknown code reads as null.
     */
    private static class LPUserTypeDeserializer implements JsonDeserializer, JsonSerializer {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return readUserType(json, typeOfT, context);
        }

        public LPUserType readUserType(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            int type = json.getAsInt();
            for (LPUserType t : LPUserType.values()) {
                if (type == t.getType()) {
                    return t;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            return writeUserType((LPUserType) src, typeOfSrc, context);
        }

        public JsonElement writeUserType(LPUserType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    /**
     * Same integer-code lookup, for LPRoomType; an unknown code reads as null.
     */
    private static class LPClassTypeDeserializer implements JsonDeserializer, JsonSerializer {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return readRoomType(json, typeOfT, context);
        }

        public LPRoomType readRoomType(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            int type = json.getAsInt();
            for (LPRoomType t : LPRoomType.values()) {
                if (type == t.getType()) {
                    return t;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            return writeRoomType((LPRoomType) src, typeOfSrc, context);
        }

        public JsonElement writeRoomType(LPRoomType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    /**
     * Same integer-code lookup for LPMediaType; an unknown code reads as null.
     */
    private static class LPMediaTypeDeserializer implements JsonDeserializer, JsonSerializer {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return readMediaType(json, typeOfT, context);
        }

        public LPMediaType readMediaType(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            int type = json.getAsInt();
            for (LPMediaType t : LPMediaType.values()) {
                if (type == t.getType()) {
                    return t;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            return writeMediaType((LPMediaType) src, typeOfSrc, context);
        }

        public JsonElement writeMediaType(LPMediaType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    /**
     * Same integer-code lookup for LPLinkType; an unknown code reads as null.
     */
    private static class LPLinkTypeDeserializer implements JsonDeserializer, JsonSerializer {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return readLinkType(json, typeOfT, context);
        }

        public LPLinkType readLinkType(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            int type = json.getAsInt();
            for (LPLinkType t : LPLinkType.values()) {
                if (type == t.getType()) {
                    return t;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            return writeLinkType((LPLinkType) src, typeOfSrc, context);
        }

        public JsonElement writeLinkType(LPLinkType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    /**
     * Unlike the integer-coded enums, VideoDefinition is keyed by a string. The JSON text must
     * equal a constant's getType exactly, case included, or null is returned.
     */
    public static class LPVideoDefinitionTypeAdapter implements JsonDeserializer<VideoDefinition>, JsonSerializer<VideoDefinition> {

        @Override
        public VideoDefinition deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            for (VideoDefinition definition : VideoDefinition.values()) {
                // getAsString also accepts a number primitive and compares its text form, so 720
                // is compared as the string 720.
                if (definition.getType().equals(json.getAsString())) {
                    return definition;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(VideoDefinition src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }
}
