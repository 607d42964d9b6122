package com.baijiayun.livecore.models;

public class LPComponentDestroyModel extends LPDataModel {
    public ValueBean value;
    public static class ValueBean extends LPDataModel {
        public String component;
    }
}
