/*
 * Holds an envelope's bundle and its picked records as plain fields. The best-fortune receiver is
 * worked out lazily, on the first resolution. That same pass records the envelope's picked,
 * self-picked and expired state with EnvelopeStateRecorder.
 */
package io.miao.ydchat.ui.im.bean;

import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.manager.im.utils.EnvelopeStateRecorder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseEnvelopeDetails<T extends EnvelopeBundle> {

  public T bonusDetail;
  public List<PickedRecord> getRecord;

  private String bestFortuneUserId;
  private boolean isInfoResolved;

  public List<PickedRecord> getPickedRecords() {
    // The getter never returns null: it creates an empty list and stores it in the field.
    if (getRecord == null) getRecord = new ArrayList<>();
    return getRecord;
  }

  public String getBestFortuneUserId() {
    resolveValuableInfo();
    return bestFortuneUserId;
  }

  // 解析手气最佳的领取人并记录红包状态，只执行一次
  public void resolveValuableInfo() {
    if (isInfoResolved) return;
    isInfoResolved = true;

    // The best fortune is chosen only once every share has been taken, for example 5 of 5. At 4 of
    // 5 it stays null.
    boolean isPicked = bonusDetail.bonusCount == bonusDetail.getCount;
    float maxBonus = 0;
    boolean hasSelfPicked = false;
    for (PickedRecord record : getPickedRecords()) {
      // The strict comparison keeps the earliest record on a tie, and a record with a 0 bonus
      // never wins.
      if (isPicked && record.receiveBonus > maxBonus) {
        bestFortuneUserId = record.receiveUserId;
        maxBonus = record.receiveBonus;
      }

      if (UserManager.get().isSelf(record.receiveUserId)) {
        hasSelfPicked = true;
      }
    }
    EnvelopeStateRecorder.get().setEnvelopeState(bonusDetail.bonusId, isPicked, hasSelfPicked, bonusDetail.isExpired());
  }
}
