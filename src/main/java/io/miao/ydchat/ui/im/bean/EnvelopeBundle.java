/*
 * A serializable bean for one red envelope: identifiers, sender and receiver info, amounts, counts
 * and numeric type codes. Helper methods turn the codes into boolean checks and work out the
 * amount already picked.
 */
package io.miao.ydchat.ui.im.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class EnvelopeBundle implements Serializable {
  // 红包类型
  public static final int BONUS_TYPE_NORMAL = 1;        // 普通红包
  public static final int BONUS_TYPE_TEST = 2;          // 测试专用
  public static final int BONUS_TYPE_ADVENTURE = 3;     // 奇遇红包
  public static final int BONUS_TYPE_EXCLUSIVE = 4;     // 口令红包
  public static final int BONUS_TYPE_PAINTING = 5;      // 绘画达人
  // 派对红包
  public static final int BONUS_TYPE_PARTY_CHECK_IN = 6;    // 签到
  public static final int BONUS_TYPE_PARTY_CHECKOUT = 7;    // 签出

  public static final int BONUS_TYPE_SECRETARY = 8;     // 召唤红包


  // 红包状态
  public static final int STATUS_NORMAL = 1;
  public static final int STATUS_EXPIRED = 2;

  // 发送红包类型
  public static final int TYPE_PRIVATE = 1;         // 私聊红包
  public static final int TYPE_GROUP = 2;           // 群聊红包
  public static final int TYPE_DAILY = 3;

  public String bonusId;                            // 红包Id
  public String senderUserId;                       // 发送人用户id
  public String senderNickname;                     // 发送人用户nickname
  public String senderAvatar;                       // 发送人用户avatar
  public float bonus;                               // 红包币数量
  public String receiveUserId;                      // 领取人用户id
  public String receiveNickname;                    // 领取人用户nickname
  public int bonusType;                             // 红包类型
  public String title;                              // 标题
  public int status;                                // 红包状态
  public String integral;
  public float residueBonus;                        // 剩余红包币数量
  public String tortureUserId;                      // 口令红包参数
  public int getCount;                              // 已领取个数
  public String targetId;                           // 红包目标id
  public int bonusCount;                            // 发包个数
  public int type;                                  // 使用场景

  // 获取当前红包已领取的红包币总数量
  public String getPickedBonus() {
    // Subtracts the decimal forms of the two floats: "10.0" minus "3.3" gives "6.7". toPlainString
    // keeps the result out of exponent notation.
    return new BigDecimal(String.valueOf(this.bonus))
        .subtract(new BigDecimal(String.valueOf(this.residueBonus)))
        .toPlainString();
  }

  public boolean isExpired() {
    // Only status 2 counts as expired; any other value, including unknown ones, does not.
    return status == STATUS_EXPIRED;
  }

  public boolean isExclusiveEnvelope() {
    return bonusType == BONUS_TYPE_EXCLUSIVE;
  }

  public boolean isPartyEnvelope() {
    // True for check-in (6) or checkout (7) party envelopes only.
    return isPartyCheckInEnvelope() || isPartyCheckoutEnvelope();
  }

  public boolean isPartyCheckInEnvelope(){
    return bonusType == BONUS_TYPE_PARTY_CHECK_IN;
  }

  public boolean isPartyCheckoutEnvelope(){
    return bonusType == BONUS_TYPE_PARTY_CHECKOUT;
  }

  public String getIOSReceiveUserId() {
    return receiveUserId == null ? "" : receiveUserId;    // 把 null 改为 ""
  }

  /**
   * Maps null to an empty string in the same way as the receiver id getter.
   */
  public String getIOSReceiveNickname() {
    return receiveNickname == null ? "" : receiveNickname;
  }
}
