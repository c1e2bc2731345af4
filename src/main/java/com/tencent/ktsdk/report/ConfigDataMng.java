/*
 * Holds the device's pt, pr, channel id and grant values and maps the grant to service hosts for
 * crash, stats, common API, push, log report and ident requests. A single lazily created instance
 * reads the values once from TvTencentSdk in its constructor. If pt or the channel id is empty, it
 * falls back to a JSON string saved earlier through MtaPkgReceiver, or else to fixed defaults.
 * Every host getter reads the shared grant field, so each result depends on how initConfig or
 * initUserSaveParam last set it.
 */
package com.tencent.ktsdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;

import org.json.JSONObject;

public class ConfigDataMng {
    private static final String TAG = "ConfigDataMng";
    private static volatile ConfigDataMng instance = null;
    private String pt;
    private String pr;
    private String grant;
    private String chnnlId;
    /**
     * Becomes true when initUserSaveParam starts, before parsing, so it stays true even if the
     * saved JSON cannot be parsed.
     */
    private boolean isInitUserParam = false;

    /**
     * Each service has five hosts, one per grant group, and each host getter below picks among its
     * own five.
     */
    private final String CRASH_GITV = "crash.gamma.example";
    private final String CRASH_CIBNTV = "crash.alpha.example";
    private final String CRASH_OTTCN = "crash.beta.example";
    private final String CRASH_SNM = "crash.delta.example";
    private final String CRASH_SARFT = "crash.omega.example";

    private final String MTA_GITV = "stats.gamma.example";
    private final String MTA_CIBNTV = "stats.alpha.example";
    private final String MTA_OTTCN = "stats.beta.example";
    private final String MTA_SNM = "stats.delta.example";
    private final String MTA_SARFT = "stats.omega.example";

    private final String COMMON_GITV = "api.gamma.example";
    private final String COMMON_CIBNTV = "api.alpha.example";
    private final String COMMON_OTTCN = "api.beta.example";
    private final String COMMON_SNM = "api.delta.example";
    private final String COMMON_SARFT = "api.omega.example";

    private final String PUSH_GITV = "push.gamma.example";
    private final String PUSH_CIBNTV = "push.alpha.example";
    private final String PUSH_OTTCN = "push.beta.example";
    private final String PUSH_SNM = "push.delta.example";
    private final String PUSH_SARFT = "push.omega.example";

    private final String PUSH_LOG_GIVT = "report.gamma.example"; // 上报log
    private final String PUSH_LOG_CIBN = "report.alpha.example";
    private final String PUSH_LOG_OTTCN = "report.beta.example";
    private final String PUSH_LOG_SNM = "report.delta.example";
    private final String PUSH_LOG_SARFT = "report.omega.example";

    private final String MID_HOST_GITV = "ident.gamma.example";
    private final String MID_HOST_CIBN = "ident.alpha.example";
    private final String MID_HOST_CNTV = "ident.beta.example";
    private final String MID_HOST_SNM = "ident.delta.example";
    private final String MID_HOST_SARFT = "ident.omega.example";

    private ConfigDataMng() {
        initConfig();
    }

    public String getPT() {
        return pt;
    }

    public String getPR() {
        return pr;
    }

    public String getChnnlId() {
        return chnnlId;
    }

    public String getGrant() {
        return grant;
    }

    /**
     * CIBN or CIBNTV selects COMMON_CIBNTV, CNTV or ICNTV selects COMMON_OTTCN, SNM and SARFT
     * select their own constants, and GITV or CNR selects COMMON_GITV. Matching ignores case. Any
     * other grant, including null, ends on COMMON_SARFT, because equalsIgnoreCase returns false
     * for null.
     */
    public String getHost() {
        // This initial value is always replaced by one of the branches below.
        String host = "api.omega.example";
        if ("CIBN".equalsIgnoreCase(grant) || "CIBNTV".equalsIgnoreCase(grant)) {
            host = COMMON_CIBNTV;
        } else if ("CNTV".equalsIgnoreCase(grant) || "ICNTV".equalsIgnoreCase(grant)) {
            host = COMMON_OTTCN;
        } else if ("SNM".equalsIgnoreCase(grant)) {
            host = COMMON_SNM;
        } else if ("SARFT".equalsIgnoreCase(grant)) {
            host = COMMON_SARFT;
        } else {
            if ("GITV".equalsIgnoreCase(grant) || "CNR".equalsIgnoreCase(grant)) {
                host = COMMON_GITV;
            } else {
                host = COMMON_SARFT;
            }
        }
        return host;
    }

    /**
     * Uses the same grant table as getHost, but over the PUSH_LOG constants. GITV is tested before
     * SNM here, which gives the same result as the other getters.
     */
    public String getMtaReporgLogHost() {
        String host = "report.omega.example";
        if ("CIBN".equalsIgnoreCase(grant) || "CIBNTV".equalsIgnoreCase(grant)) {
            host = PUSH_LOG_CIBN;
        } else if ("CNTV".equalsIgnoreCase(grant) || "ICNTV".equalsIgnoreCase(grant)) {
            host = PUSH_LOG_OTTCN;
        } else if ("GITV".equalsIgnoreCase(grant)) {
            host = PUSH_LOG_GIVT;
        } else if ("SNM".equalsIgnoreCase(grant)) {
            host = PUSH_LOG_SNM;
        } else if ("SARFT".equalsIgnoreCase(grant)) {
            host = PUSH_LOG_SARFT;
        } else {
            if ("GITV".equalsIgnoreCase(grant) || "CNR".equalsIgnoreCase(grant)) {
                host = PUSH_LOG_GIVT;
            } else {
                host = PUSH_LOG_SARFT;
            }
        }
        return host;
    }

    public String getMTAHost() {
        String host = "stats.omega.example";
        if ("CIBN".equalsIgnoreCase(grant) || "CIBNTV".equalsIgnoreCase(grant)) {
            host = MTA_CIBNTV;
        } else if ("CNTV".equalsIgnoreCase(grant) || "ICNTV".equalsIgnoreCase(grant)) {
            host = MTA_OTTCN;
        } else if ("SNM".equalsIgnoreCase(grant)) {
            host = MTA_SNM;
        } else if ("SARFT".equalsIgnoreCase(grant)) {
            host = MTA_SARFT;
        } else {
            if ("GITV".equalsIgnoreCase(grant) || "CNR".equalsIgnoreCase(grant)) {
                host = MTA_GITV;
            } else {
                host = MTA_SARFT;
            }
        }
        return host;
    }

    public String getMidHost() {
        String host = "ident.omega.example";
        if ("CIBN".equalsIgnoreCase(grant) || "CIBNTV".equalsIgnoreCase(grant)) {
            host = MID_HOST_CIBN;
        } else if ("CNTV".equalsIgnoreCase(grant) || "ICNTV".equalsIgnoreCase(grant)) {
            host = MID_HOST_CNTV;
        } else if ("SNM".equalsIgnoreCase(grant)) {
            host = MID_HOST_SNM;
        } else if ("SARFT".equalsIgnoreCase(grant)) {
            host = MID_HOST_SARFT;
        } else {
            if ("GITV".equalsIgnoreCase(grant) || "CNR".equalsIgnoreCase(grant)) {
                host = MID_HOST_GITV;
            } else {
                host = MID_HOST_SARFT;
            }
        }
        return host;
    }

    public String getMidRequestUrl() {
        return "http://" + this.getMidHost() + ":80/";
    }

    public String getCrashReportUrl() {
        return "http://" + this.getCrashHost() + "/analytics/upload";
    }

    public String getCrashHost() {
        String host = "crash.omega.example";
        if ("CIBN".equalsIgnoreCase(grant) || "CIBNTV".equalsIgnoreCase(grant)) {
            host = CRASH_CIBNTV;
        } else if ("CNTV".equalsIgnoreCase(grant) || "ICNTV".equalsIgnoreCase(grant)) {
            host = CRASH_OTTCN;
        } else if ("SNM".equalsIgnoreCase(grant)) {
            host = CRASH_SNM;
        } else if ("SARFT".equalsIgnoreCase(grant)) {
            host = CRASH_SARFT;
        } else {
            if ("GITV".equalsIgnoreCase(grant) || "CNR".equalsIgnoreCase(grant)) {
                host = CRASH_GITV;
            } else {
                host = CRASH_SARFT;
            }
        }
        return host;
    }

    public String getPushHost() {
        String host = "push.omega.example";
        if ("CIBN".equalsIgnoreCase(grant) || "CIBNTV".equalsIgnoreCase(grant)) {
            host = PUSH_CIBNTV;
        } else if ("CNTV".equalsIgnoreCase(grant) || "ICNTV".equalsIgnoreCase(grant)) {
            host = PUSH_OTTCN;
        } else if ("SNM".equalsIgnoreCase(grant)) {
            host = PUSH_SNM;
        } else if ("SARFT".equalsIgnoreCase(grant)) {
            host = PUSH_SARFT;
        } else {
            if ("GITV".equalsIgnoreCase(grant) || "CNR".equalsIgnoreCase(grant)) {
                host = PUSH_GITV;
            } else {
                host = PUSH_SARFT;
            }
        }
        return host;
    }

    /**
     * Double-checked locking. The volatile field lets another thread see the instance only after
     * it is fully built. The constructor runs initConfig once, so the SDK values are read a single
     * time per process.
     */
    public static ConfigDataMng getInstance() {
        if (instance == null) {
            synchronized (ConfigDataMng.class) {
                if (instance == null) {
                    instance = new ConfigDataMng();
                }
            }
        }
        return instance;
    }

    /**
     * Takes values from the SDK first. When pt and the channel id are both present, they are
     * persisted for later starts. Otherwise it restores them from storage or falls back to
     * defaults.
     */
    private void initConfig() {
        pt = TvTencentSdk.getmInstance().getPT();
        pr = TvTencentSdk.getmInstance().getPR();
        grant = TvTencentSdk.getmInstance().getLicense();
        chnnlId = TvTencentSdk.getmInstance().getChannel();

        // Both pt and chnnlId must be non-empty. An empty pr or grant alone does not trigger the
        // fallback.
        if (!TextUtils.isEmpty(pt) && !TextUtils.isEmpty(chnnlId)) {
            Context context = TvTencentSdk.getmInstance().getContext();
            if (null != context) {
                // Saving here lets a later start, where the SDK supplies no pt or channel, recover
                // these values in the else branch.
                setInitParam(context, pr, pt, chnnlId, grant);
            }
            TVCommonLog.i(TAG, "initConfig, pt: " + pt + ", chnnlId: " + chnnlId
                    + ", pr: " + pr + ", grant: " + grant);

        } else {
            Context context = TvTencentSdk.getmInstance().getContext();
            if (null != context) {
                String userParam = MtaPkgReceiver.getUserInitParam(context);
                TVCommonLog.i(TAG, "initConfig, pt: " + pt + ", userParam: " + userParam);

                // The "init_pt" substring check filters out strings that were never saved by this
                // class before any JSON parsing is tried.
                if (!TextUtils.isEmpty(userParam) && userParam.contains("init_pt")) {
                    initUserSaveParam(userParam);

                    TVCommonLog.i(TAG, "initConfig, pt: " + pt + ", chnnlId: " + chnnlId);
                } else {
                    // With these defaults, grant "CNTV" routes every host getter to its OTTCN or
                    // CNTV constant, for example getHost returns "api.beta.example".
                    pt = "KT";
                    grant = "CNTV";
                    chnnlId = "10009";
                    pr = "VIDEO";
                }
            } else {
                pt = "KT";
                grant = "CNTV";
                chnnlId = "10009";
                pr = "VIDEO";
            }
        }
    }

    /**
     * Overlays saved values on the current fields. optString falls back to the present field value
     * for any missing key. For example, with pt "KT", {"init_pt":"TV","init_grant":"SNM"} sets pt
     * "TV" and grant "SNM" and leaves pr and chnnlId unchanged.
     */
    public void initUserSaveParam(String userParam) {
        isInitUserParam = true;
        try {
            JSONObject jsonObject = new JSONObject(userParam);
            pt = jsonObject.optString("init_pt", pt);
            // When the saved pt is "KT" in any case, only pt is taken, and pr, chnnlId and grant
            // keep their earlier values.
            if (!"KT".equalsIgnoreCase(pt)) {
                pr = jsonObject.optString("init_pr", pr);
                chnnlId = jsonObject.optString("init_chid", chnnlId);
                grant = jsonObject.optString("init_grant", grant);
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "initUserSaveParam, ex: " + e.toString());
        }
    }

    public boolean getIsInitUser() {
        return isInitUserParam;
    }

    /**
     * Passes the current pt, pr, chnnlId and grant fields to MtaPkgReceiver.saveUserInitParam.
     * MtaPkgReceiver.getUserInitParam reads them back in initConfig.
     */
    private void setInitParam(Context context, String pr, String pt, String chnnlId, String grant) {
        MtaPkgReceiver.saveUserInitParam(context, this.pt, this.pr, this.chnnlId, this.grant);

    }
}
