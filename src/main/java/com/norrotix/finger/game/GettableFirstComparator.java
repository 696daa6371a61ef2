/*
 * Orders game entries so that those whose state is exactly "getable" come before all others. Two
 * entries on the same side of that split compare as equal, so a stable sort keeps their existing
 * relative order.
 */
package com.norrotix.finger.game;

import java.util.Comparator;

import com.norrotix.finger.common.model.GameParser;

class GettableFirstComparator implements Comparator<GameParser.GameInfo> {

    @Override
    public int compare(GameParser.GameInfo object1, GameParser.GameInfo object2) {
        return compareStatus(object1, object2);
    }

    public int compareStatus(GameParser.GameInfo g1, GameParser.GameInfo g2) {
        if ("getable".equals(g1.state) && !"getable".equals(g2.state)) {
            return -1;
        }
        if (!"getable".equals(g1.state) && "getable".equals(g2.state)) {
            return 1;
        }
        return 0;
    }

}
