/*
 * Classifies one chat message at a time and keeps the result in fields: parseMessage resets and
 * fills type, key and url, and the getters read them afterwards. The image pattern is tried before
 * the emoji pattern, and an emoji word is looked up in the expression list given at construction.
 * Each parse overwrites the previous result, so the getters must be read before the next call.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPMessageDataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads chat content: "[img:url]" is an image, "[key]" an emoji by key, "[name]" an emoji by its
 * name; anything else is text. Types: 0 text, 1 emoji, 2 emoji by name, 3 image.
 */
public class LPChatMessageParser {
    private static final Pattern IMAGE = Pattern.compile("^\\[img:(.+)]$");
    /**
     * Brackets are not allowed inside, so "[a][b]" does not match and stays text.
     */
    private static final Pattern EMOJI = Pattern.compile("^\\[([^\\[\\]]+)]$");
    private final List<LPExpressionModel> expressions;
    private int type;
    private String key;
    private String url;

    public LPChatMessageParser(List<LPExpressionModel> expressions) {
        this.expressions = expressions == null ? new ArrayList<>() : expressions;
    }

    public void parseMessage(String content) {
        // Resets first so that a null or plain text message never keeps the previous message's
        // result.
        type = 0;
        key = null;
        url = null;
        if (content == null) return;
        Matcher image = IMAGE.matcher(content);
        // Checked first because "[img:x]" would also match the emoji pattern.
        if (image.matches()) {
            type = 3;
            url = image.group(1);
            return;
        }
        Matcher emoji = EMOJI.matcher(content);
        if (!emoji.matches()) return;
        String word = emoji.group(1);
        // The first expression that matches by key, name or English name wins, so list order
        // decides between entries that share a word.
        for (LPExpressionModel expression : expressions) {
            if (word.equals(expression.key)) {
                type = 1;
            } else if (word.equals(expression.name) || word.equals(expression.nameEn)) {
                type = 2;
            } else {
                continue;
            }
            key = expression.key;
            url = expression.url;
            return;
        }
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The data block that goes with an emoji or image message; null for plain text.
     */
    public LPMessageDataModel getDataFromContent(String content, int width, int height) {
        // Parses into the shared fields, so this also changes what the getters return.
        parseMessage(content);
        if (type == 0) return null;
        LPMessageDataModel data = new LPMessageDataModel();
        data.type = type == 3 ? "image" : "emoji";
        data.key = key;
        data.url = url;
        // Width and height are passed through as given, for images and emoji alike.
        data.width = width;
        data.height = height;
        return data;
    }
}
