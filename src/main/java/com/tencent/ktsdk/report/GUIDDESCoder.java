package com.tencent.ktsdk.report;

import android.text.TextUtils;
import android.util.Base64;

import com.tencent.ktsdk.common.log.TVCommonLog;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES coding of the GUID record ("guid|secret|pr|pt|chid") that GuidDataMng keeps in the system
 * settings. encryptData gives Base64 text; decryptData reads it back. Both give "" for empty or
 * unreadable input.
 */
public class GUIDDESCoder {
    private static final String TAG = "GUIDDESCoder";
    private static final byte[] KEY = "KtcpGuid".getBytes(StandardCharsets.UTF_8);

    public static String encryptData(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "encryptData, ex: " + e.toString());
            return "";
        }
    }

    public static String decryptData(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "decryptData, ex: " + e.toString());
            return "";
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)));
        return cipher;
    }
}
