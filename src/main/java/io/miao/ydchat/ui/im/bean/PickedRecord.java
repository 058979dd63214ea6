/*
 * A serializable record of one receiver's pick. The records adapter shows its avatar, nickname and
 * time, and the best-fortune choice compares receiveBonus.
 */
package io.miao.ydchat.ui.im.bean;

import java.io.Serializable;

public class PickedRecord implements Serializable {
  public String bonusId;
  public String senderUserId;
  public String senderNickname;
  public String senderAvatar;
  public float receiveBonus;
  public String receiveUserId;
  public String receiveNickname;
  public String receiveAvatar;
  public String type;
  public String createTime;
  public String receiveIntegral;
}
