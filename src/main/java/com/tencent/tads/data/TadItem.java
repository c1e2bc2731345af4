/*
 * Parses comma-separated ad ids, slot numbers and server tokens into parallel arrays. The
 * constructor must call setOids before setServerData, because the tokens are padded or cut to the
 * id count. The seqs are filtered on their own, and isValidStream then checks that ids and seqs
 * line up one to one. getServerData reads a token by index and defaults to an empty string.
 */
package com.tencent.tads.data;

import android.text.TextUtils;

import com.tencent.tads.utility.TadUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class TadItem implements Serializable {
  private static final long serialVersionUID = -3722108114002442434L;

  private String[] orderArray;
  private String[] serverDataArray;
  private int[] seqArray;
  private String loc;
  private String reqId;

  public TadItem() {
  }

  public TadItem(String oids, String seq, String serverData) {
    setOids(oids);
    setSeq(seq);
    setServerData(serverData);
  }

  public String[] getOrderArray() {
    return orderArray;
  }

  private void setOids(String oids) {
    if (!TextUtils.isEmpty(oids)) {
      // Empty pieces are dropped, so a,,b yields [a, b]. An empty input leaves orderArray null.
      String[] array = oids.split(",");
      if (!TadUtil.isEmpty(array)) {
        ArrayList<String> list = new ArrayList<String>(array.length);
        for (String string : array) {
          if (!TextUtils.isEmpty(string)) {
            list.add(string);
          }
        }
        if (list.size() < array.length) {
          array = list.toArray(new String[0]);
        }
      }
      orderArray = array;
    }
  }

  // 只保留严格递增的数字
  private void setSeq(String seq) {
    if (!TextUtils.isEmpty(seq)) {
      String[] array = seq.split(",");
      if (array != null && array.length != 0) {
        int[] numbers = new int[array.length];
        int i = 0;
        int idx = 0;
        for (String string : array) {
          if (string != null) {
            string = string.trim();
          }
          if (TadUtil.isNumeric(string)) {
            int number = Integer.parseInt(string);
            // Only numbers above the last kept one survive, starting from 0. So " 1, 3,2,5,x"
            // yields [1, 3, 5]: spaces are trimmed, 2 is not above 3, and x is not numeric.
            if (number > idx) {
              numbers[i] = number;
              idx = number;
              i++;
            }
          }
        }

        // If nothing survives, seqArray stays null; otherwise the array is trimmed to the kept
        // count.
        if (i != 0) {
          if (i == array.length) {
            seqArray = numbers;
          } else {
            int[] nums = new int[i];
            System.arraycopy(numbers, 0, nums, 0, i);
            seqArray = nums;
          }
        }
      }
    }
  }

  private void setServerData(String serverData) {
    if (!TadUtil.isEmpty(orderArray) && !TextUtils.isEmpty(serverData)) {
      String[] serverDataTmp = new String[orderArray.length];
      String[] data = serverData.split(",");
      // With three ids, x,y becomes [x, y, null] and x,y,z,w becomes [x, y, z]. A token list of
      // equal length is used exactly as split.
      if (data.length < serverDataTmp.length) {
        System.arraycopy(data, 0, serverDataTmp, 0, data.length);
        data = serverDataTmp;
      } else if (data.length > serverDataTmp.length) {
        System.arraycopy(data, 0, serverDataTmp, 0, serverDataTmp.length);
        data = serverDataTmp;
      }
      serverDataArray = data;
    }
  }

  public boolean isValidStream() {
    // Ids a,b,c with seq 1,3,2 give only two seqs, so that item is invalid.
    return orderArray != null && seqArray != null && orderArray.length == seqArray.length;
  }

  public int[] getSeqArray() {
    return seqArray;
  }

  public String getReqId() {
    return reqId;
  }

  public void setReqId(String reqId) {
    this.reqId = reqId;
  }

  public String getLoc() {
    return loc;
  }

  public void setLoc(String loc) {
    this.loc = loc;
  }

  public String getServerData(int idx) {
    // A null array, an index past the end, or an empty token all read as an empty string.
    if (serverDataArray == null) {
      return "";
    }

    if (idx >= serverDataArray.length) {
      return "";
    } else if (TextUtils.isEmpty(serverDataArray[idx])) {
      return "";
    } else {
      return serverDataArray[idx];
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(loc).append(",").append(reqId);
    sb.append(",rot:").append(Arrays.toString(orderArray));
    sb.append(",seq:").append(Arrays.toString(seqArray));
    sb.append(",ser:").append(Arrays.toString(serverDataArray));
    return sb.toString();
  }
}
