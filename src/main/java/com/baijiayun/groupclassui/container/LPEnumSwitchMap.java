/*
 * Builds two lookup tables that turn the ordinal of an LPPlayerAction or MediaSourceType constant
 * into a fixed small case number that other code can switch on. Both tables are filled once, when
 * the class is first loaded, and are only read afterwards.
 */
package com.baijiayun.groupclassui.container;

import com.baijiayun.livecore.context.LPConstants;

class LPEnumSwitchMap {
    /**
     * Sized to the enum's constant count at run time. Slots for constants not listed below stay 0,
     * so those constants match no numbered case.
     */
    static final int[] lpPlayerActionOrdinals = new int[LPConstants.LPPlayerAction.values().length];
    static final int[] mediaSourceTypeOrdinals = new int[LPConstants.MediaSourceType.values().length];

    static {
        // Each assignment has its own try. If a listed constant is missing from the enum at run
        // time, the NoSuchFieldError leaves just that slot at 0 and the other entries are still
        // filled.
        try {
            lpPlayerActionOrdinals[LPConstants.LPPlayerAction.REMOVE.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            lpPlayerActionOrdinals[LPConstants.LPPlayerAction.STICK.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            lpPlayerActionOrdinals[LPConstants.LPPlayerAction.ADD.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            lpPlayerActionOrdinals[LPConstants.LPPlayerAction.REPOSITION.ordinal()] = 4;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            lpPlayerActionOrdinals[LPConstants.LPPlayerAction.MAX.ordinal()] = 5;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            lpPlayerActionOrdinals[LPConstants.LPPlayerAction.FULL.ordinal()] = 6;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            lpPlayerActionOrdinals[LPConstants.LPPlayerAction.NORMAL.ordinal()] = 7;
        } catch (NoSuchFieldError noSuchFieldError) {
        }

        // Media source types use the same scheme: MainScreenShare maps to 1, ExtCamera to 2,
        // ExtScreenShare to 3 and Media to 4.
        try {
            mediaSourceTypeOrdinals[LPConstants.MediaSourceType.MainScreenShare.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            mediaSourceTypeOrdinals[LPConstants.MediaSourceType.ExtCamera.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            mediaSourceTypeOrdinals[LPConstants.MediaSourceType.ExtScreenShare.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            mediaSourceTypeOrdinals[LPConstants.MediaSourceType.Media.ordinal()] = 4;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
    }
}
