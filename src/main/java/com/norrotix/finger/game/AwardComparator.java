/*
 * Orders awards by their position field, largest first, for use when sorting award lists.
 */
package com.norrotix.finger.game;

import com.norrotix.finger.common.model.AwardParser.Award;

import java.util.Comparator;

/**
 * 奖项比较器
 * 
 */
class AwardComparator implements Comparator<Award> {
    final RoundGameFragment fragment;

    AwardComparator(RoundGameFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public int compare(Award arg0, Award arg1) {
        return compareDescending(arg0, arg1);
    }

    public int compareDescending(Award Award1, Award Award2) {
        // Positions 1 and 3 give 3 - 1 = 2, a positive result, so the award at position 1 sorts
        // after the one at position 3.
        return Award2.position - Award1.position;// 降序
    }
}
