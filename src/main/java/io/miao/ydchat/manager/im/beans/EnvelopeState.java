/*
 * Holds the pick and expiry flags of one red envelope and turns them into a display alpha and
 * label.
 */
package io.miao.ydchat.manager.im.beans;

import org.torletor.core.tools.TextHelper;

public class EnvelopeState {
    public String bonusId;
    public boolean isAllPicked, isIPicked, isExpired;

    public EnvelopeState() {
    }

    public EnvelopeState(String bonusId, boolean isAllPicked, boolean isIPicked, boolean isExpired) {
        this.bonusId = bonusId;
        this.isAllPicked = isAllPicked;
        this.isIPicked = isIPicked;
        this.isExpired = isExpired;
    }

    public float getDisplayAlpha() {
        // Any one of the three flags dims the envelope to 0.6; only an envelope with none set
        // stays fully opaque.
        return isAllPicked || isIPicked || isExpired ? .6f : 1;
    }

    public String getDisplayText() {
        return getDisplayText(null);
    }

    public String getDisplayText(String nickname) {
        boolean isEmpty = TextHelper.isEmptyAfterTrim(nickname);
        // Flags are checked in the order isIPicked, isAllPicked, isExpired. For example,
        // isAllPicked with nickname "A" yields "A已领取", while a blank nickname selects the texts
        // without a name.
        return isIPicked ? "已领取" : isAllPicked ? (isEmpty ? "已领完" : String.format("%s已领取", nickname))
                : isExpired ? "已过期"
                : isEmpty ? "领取红包" : String.format("给%s的专属红包", nickname);
    }
}
