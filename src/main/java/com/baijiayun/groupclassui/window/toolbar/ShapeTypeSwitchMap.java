/*
 * Holds a lookup table, filled once when the class initialises, that gives each listed
 * LPConstants.ShapeType a case number from Arrow 1 through DoubleArrow 9 in the order assigned
 * below. Any constant not listed keeps the default 0, so code indexing the table by ordinal can
 * tell unlisted shapes apart from listed ones.
 */
package com.baijiayun.groupclassui.window.toolbar;

import com.baijiayun.livecore.context.LPConstants;

// Maps shape type ordinals to switch case indices
class ShapeTypeSwitchMap {
    /**
     * Sized from values().length at load time, so it fits the ShapeType enum present at runtime;
     * for example the slot at RectSolid.ordinal() holds 8.
     */
    static final int[] $SwitchMap$com$baijiayun$livecore$context$LPConstants$ShapeType = new int[LPConstants.ShapeType.values().length];

    static {
        // Each store sits in its own try, so a constant missing from the runtime enum throws
        // NoSuchFieldError for that entry alone; its slot stays 0 and the other entries still
        // load.
        try {
            $SwitchMap$com$baijiayun$livecore$context$LPConstants$ShapeType[LPConstants.ShapeType.Arrow.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$baijiayun$livecore$context$LPConstants$ShapeType[LPConstants.ShapeType.StraightLine.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$baijiayun$livecore$context$LPConstants$ShapeType[LPConstants.ShapeType.TriangleSolid.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$baijiayun$livecore$context$LPConstants$ShapeType[LPConstants.ShapeType.Triangle.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$baijiayun$livecore$context$LPConstants$ShapeType[LPConstants.ShapeType.Oval.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$baijiayun$livecore$context$LPConstants$ShapeType[LPConstants.ShapeType.Rect.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$baijiayun$livecore$context$LPConstants$ShapeType[LPConstants.ShapeType.OvalSolid.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$baijiayun$livecore$context$LPConstants$ShapeType[LPConstants.ShapeType.RectSolid.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$baijiayun$livecore$context$LPConstants$ShapeType[LPConstants.ShapeType.DoubleArrow.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
    }
}
