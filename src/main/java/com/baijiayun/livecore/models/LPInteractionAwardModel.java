/*
 * Interaction award payload: an isFromCache flag and a value that holds type, from, to and an
 * integer record map.
 */
package com.baijiayun.livecore.models;

import java.util.Map;

public class LPInteractionAwardModel extends LPDataModel {
    public boolean isFromCache;
    public ValueBean value;

    public static class ValueBean extends LPDataModel {
        public String type;
        public String from;
        public String to;
        public Map<String, Integer> record;
    }
}
