/*
 * Builds a table once, when the class loads, indexed by VideoDefinition ordinal, that gives Low,
 * Std, High, Super, _720P and _1080P the values 1 to 6 in that order.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPConstants;

/**
 * Maps each VideoDefinition constant to its case index for switch statements.
 */

class VideoDefinitionSwitchMap {
    /**
     * The table is sized to the enum's constant count, so any constant not assigned below keeps
     * the default value 0.
     */
    static final int[] $SwitchMap$com$baijiayun$livecore$context$LPConstants$VideoDefinition = new int[LPConstants.VideoDefinition.values().length];

    static {
        // Each assignment has its own NoSuchFieldError guard, so a constant that is absent at run
        // time leaves its slot at 0 while the remaining entries are still filled. For example,
        // Std's slot holds 2 whatever its ordinal is.
        try {
            $SwitchMap$com$baijiayun$livecore$context$LPConstants$VideoDefinition[LPConstants.VideoDefinition.Low.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$baijiayun$livecore$context$LPConstants$VideoDefinition[LPConstants.VideoDefinition.Std.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$baijiayun$livecore$context$LPConstants$VideoDefinition[LPConstants.VideoDefinition.High.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$baijiayun$livecore$context$LPConstants$VideoDefinition[LPConstants.VideoDefinition.Super.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$baijiayun$livecore$context$LPConstants$VideoDefinition[LPConstants.VideoDefinition._720P.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$baijiayun$livecore$context$LPConstants$VideoDefinition[LPConstants.VideoDefinition._1080P.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
