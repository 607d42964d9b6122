/*
 * Collects user join and leave signals and user-count changes from a keyed JSON signal stream into
 * two lists, and answers time-range queries over them. doSelector stores each message it
 * recognises and reports whether it did. slice and getEventsBefore turn times into list positions
 * with SignalListUtils.findIndex and copy out the range between them. clear empties both lists.
 */
package com.baijiayun.playback.signalanalysisengine.signal;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UserSignalStore extends SignalStore {
    /**
     * Join and leave events share this list in arrival order; count changes are kept apart in
     * countSignals.
     */
    private List<UserSignal> userEvents;
    private List<SignalMessage> countSignals;

    public UserSignalStore(){
        userEvents = new ArrayList<>();
        countSignals = new ArrayList<>();
    }

    @Override
    public void clear() {
        userEvents.clear();
        countSignals.clear();
    }

    @Override
    public boolean doSelector(String key, int time, JsonObject jsonObject) {
        if ("user_in".equals(key)) {
            UserSignal userSignal = new UserSignal(jsonObject.toString(), time, key);
            // The signal object is built first, but a user_in message without a user object is
            // dropped and reported as not stored.
            if (!jsonObject.has("user"))
                return false;
            JsonObject user = jsonObject.get("user").getAsJsonObject();
            userSignal.setUserId(user.get("id").getAsLong());
            userEvents.add(userSignal);
            return true;
        }

        if ("user_out".equals(key)) {
            UserSignal userSignal = new UserSignal(jsonObject.toString(), time, key);
            // Leave messages carry the id at the top level as user_id, not inside a user object.
            if (!jsonObject.has("user_id"))
                return false;
            userSignal.setUserId(jsonObject.get("user_id").getAsLong());
            userEvents.add(userSignal);
            return true;
        }

        if ("user_count_change".equals(key)) {
            SignalMessage signalMessage = new SignalMessage(jsonObject.toString(), time, key);
            countSignals.add(signalMessage);
            return true;
        }
        return false;
    }

    public List<? extends SignalMessage> getEventsBefore(int time) {
        List<SignalMessage> users = new LinkedList<>();
        // Unlike slice, the start time here is fixed at -1, so the caller gives only the end time.
        int index1 = SignalListUtils.findIndex(userEvents, -1, false);
        int index2 = SignalListUtils.findIndex(userEvents, time, false);
        List<UserSignal> results = SignalListUtils.subList(userEvents, index1, index2);
        // Copied into a new LinkedList, so callers can change the result without touching
        // userEvents.
        users.addAll(results);
        return users;
    }


    @Override
    public List<? extends SignalMessage> slice(int from, int to) {
        int index1 = SignalListUtils.findIndex(userEvents, from, false);
        int index2 = SignalListUtils.findIndex(userEvents, to, false);
        List<UserSignal> userSlice = SignalListUtils.subList(userEvents, index1, index2);

        List<SignalMessage> signalMessageList = new LinkedList<>();

        // Uses the two-argument findIndex on the count list. At most one count change is added,
        // the one at that index, and the size check stops an index past the end from being read.
        int countIndex = SignalListUtils.findIndex(countSignals, to);
        if (countSignals.size() > countIndex) {
            signalMessageList.add(countSignals.get(countIndex));
        }

        // The count entry, when there is one, comes before the user events.
        signalMessageList.addAll(userSlice);

        return signalMessageList;
    }
}
