/*
 * Holds one shared set of ad strategies and answers whether ad features may run and which settings
 * apply. Rule text, built in code or taken from AdConfig, is split into settings and JSON rule
 * segments, which are parsed into AdStrategy objects and grouped by feature and action. Queries
 * evaluate each rule for a feature and combine the matching ban, allow and appAllow results into
 * one Action. A play-result history kept in SharedPreferences feeds the rules that pick the
 * default definition. When AdConfig turns strategies off, most queries fall back to AdConfig and
 * AppAdConfig switches.
 */
package com.tencent.ads.strategy;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.tencent.ads.data.AdParam;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.utility.Utils;
import com.tencent.tads.fodder.TadVideoManager;
import com.tencent.tads.main.SLog;
import com.tencent.tads.service.AdConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告策略管理类
 */
public class AdStrategyManager {

    /**
     * 策略版本号
     */
    private static final String STRATEGY_VERSION = "1.01";

    /**
     * Keys in the "ads.strategy" preferences: the comma-separated play-result history and the
     * ordinal of the chosen Def.
     */
    private static final String PARAM_RECENT_PLAY_INFO = "recentPlayInfo";
    private static final String PARAM_LOADING_DEF = "loadingDef";

    /**
     * 广告配置文件名
     */
    private static final String AdConfiguration = "ads.strategy";

    /**
     * 实例
     */
    private static AdStrategyManager mAdStrategyManager = null;

    /**
     * Set in init(); every method that reads or writes preferences depends on getInstance() having
     * run init() first.
     */
    private SharedPreferences mPreferences;

    /**
     * 启动时间戳（毫秒）
     */
    private long loadTime = System.currentTimeMillis();

    /**
     * 所有策略列表
     */
    private Map<Feature, Map<Action, ArrayList<AdStrategy>>> features = new HashMap<Feature, Map<Action, ArrayList<AdStrategy>>>();

    /**
     * 预加载开关
     */
    private boolean enablePreload = false;

    /**
     * 默认开关
     */
    private boolean defaultSwitch = true;

    /**
     * 适配参数
     */
    private int adaptor = -1;

    /**
     * Setting segments of a rule string; any segment matching none of them is taken as a JSON
     * array of rules.
     */
    private static final String STRATEGY_VERSION_PREFIX = "VER=";
    private static final String STRATEGY_PRELOAD_PREFIX = "P=";
    private static final String STRATEGY_SWITCHER_PREFIX = "S=";
    private static final String STRATEGY_ENCRYPT_PREFIX = "E=";
    private static final String STRATEGY_DEVMODE_PREFIX = "D=";
    private static final String STRATEGY_COMENT_PREFIX = "C=";
    private static final String STRATEGY_SEPARATOR = ";";


    /**
     * Keys of the features map; Adaptor, Switch and TLDef are read by checkAdaptor, checkSwitch
     * and checkDef rather than by isFeatureEnable callers.
     */
    public enum Feature {
        TL, TH, TI, TJ, TZ, TZC, TSplash, TVideoSplash, TH5, TMraidHide, TLDef, Adaptor, Switch,
    }

    /**
     * ban, allow and appAllow decide whether a feature runs; setDef and setValue carry an
     * actionParam used by checkDef and checkAdaptor.
     */
    public enum Action {
        ban, allow, appAllow, setDef, setValue
    }

    /**
     * Stored by ordinal, so changing the order of these constants changes what saved preferences
     * mean.
     */
    public enum Def{
        auto, sd, hd, shd, fhd
    }

    /**
     * Play results in the order they were recorded, newest last; getPlayInfo reads it from the
     * end.
     */
    private ArrayList<Boolean> recentPlayInfo = new ArrayList<Boolean>();

    /**
     * The instance is built and initialised inside the lock, so Utils.CONTEXT must already be set
     * before the first call.
     */
    public static synchronized AdStrategyManager getInstance() {
        if (mAdStrategyManager == null) {
            mAdStrategyManager = new AdStrategyManager();
            mAdStrategyManager.init();
        }
        return mAdStrategyManager;
    }

    /**
     * Preferences are opened first because initRecentPlayInfo reads them; checkAdaptor runs last
     * so that it sees both rule sets.
     */
    private void init() {
        mPreferences = Utils.CONTEXT.getSharedPreferences(AdConfiguration, Context.MODE_PRIVATE);
        initRecentPlayInfo();
        // Built-in rules are loaded as plain text; updateRules appends, so the remote rules loaded
        // next add to these rather than replace them.
        updateStrategies(getDefaultRules(), false);
        // Remote rules are treated as Base64 unless the string has its own "E=0" segment before
        // the rule data.
        updateStrategies(AdConfig.getInstance().getStrategyRules(), true);
        checkAdaptor();
    }

    /**
     * 策略版本号
     * @return
     */
    public String getVersion() {
        return STRATEGY_VERSION;
    }

    /**
     * 获取策略引擎加载时的时间戳
     * @return
     */
    public long getLoadTimeStamp() {
        return loadTime;
    }

    /**
     * With strategies on, the result comes from the rule table; otherwise a per-feature switch is
     * read and a false there wins over checkAppConfig.
     */
    public boolean isFeatureEnable(Feature feature) {
        boolean ret = true;
        if (AdConfig.getInstance().isEnableStrategy()) {
            ret = checkFeatureStrategy(feature);
            SLog.i(getClass().getName(), "strategy evaluate result:feature[" + feature.name() + "]result[" + ret + "]");
        } else {
            // Features not listed here stay enabled and only depend on checkAppConfig.
            boolean enable = true;
            switch (feature) {
                case TI:
                    enable = AdConfig.getInstance().isFeatureEnable(AdParam.AD_TYPE_IVB_VALUE);
                    break;
                case TJ:
                    enable = AdConfig.getInstance().isFeatureEnable(AdParam.AD_TYPE_CORNER_SIGN_VALUE);
                    break;
                case TZC:
                    enable = AdConfig.getInstance().isFeatureEnable(AdParam.AD_TYPE_MIDROLL_VALUE);
                    break;
                case TVideoSplash:
                    enable = TadVideoManager.get().canPlayVideo();
                    break;
                case TH5:
                    enable = Utils.isH5SupportedOld();
                    break;
                default:
                    break;
            }
            if (enable) {
                ret = checkAppConfig(feature);
            } else {
                ret = false;
            }
            SLog.i(getClass().getName(), "strategy evaluate fake result:feature[" + feature.name() + "]result[" + ret + "]");
        }
        return ret;
    }

    /**
     * Maps the combined action to a boolean: allow is true, appAllow defers to checkAppConfig, and
     * ban or any other action is false.
     */
    public boolean checkFeatureStrategy(Feature feature) {
        boolean ret = false;
        Action action = getFeatureStrategyAction(feature, null);
        switch (action) {
            case allow:
                ret = true;
                break;
            case appAllow:
                ret = checkAppConfig(feature);
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Returns appAllow when the feature has no rules. leftMap supplies values for terms such as
     * adtype and may be null. For example, a feature with allow and ban lists where no allow rule
     * matches and no ban rule matches gives appAllow if defaultSwitch is on, else ban; a feature
     * whose only list is ban gives allow unless a ban rule matches.
     */
    public Action getFeatureStrategyAction(Feature feature,  HashMap<AdStrategyTerm, Object> leftMap) {
        Action action = Action.appAllow;
        if (features.containsKey(feature)) {
            Map<Action, ArrayList<AdStrategy>> stategiesMap = features.get(feature);

            boolean checkBan = false;
            boolean isBan = false;
            boolean checkAllow = false;
            boolean isAllow = false;
            boolean checkAppAllow = false;
            boolean appAllow = false;
            boolean force = false;
            // Every rule in the list is evaluated, not just up to the first match.
            if (stategiesMap.containsKey(Action.allow)) {
                checkAllow = true;
                ArrayList<AdStrategy> list = stategiesMap.get(Action.allow);
                for (int i = 0; i < list.size(); i++) {
                    AdStrategy stategy = list.get(i);
                    if (stategy.rule.evaluate(leftMap)) {
                        isAllow = true;
                        // force is overwritten by each matching allow rule, so the last match
                        // decides it.
                        force = stategy.force;
                    }
                }
            }

            // A forced match skips the appAllow and ban lists entirely, so isBan stays false and
            // the result cannot be ban.
            if (!force) {
                if (stategiesMap.containsKey(Action.appAllow)) {
                    checkAppAllow = true;
                    ArrayList<AdStrategy> list = stategiesMap.get(Action.appAllow);
                    for (int i = 0; i < list.size(); i++) {
                        AdStrategy stategy = list.get(i);
                        if (stategy.rule.evaluate(leftMap)) {
                            appAllow = true;
                            force = stategy.force;
                        }
                    }
                }

                // A forced appAllow match also skips the ban list.
                if (!force && stategiesMap.containsKey(Action.ban)) {
                    checkBan = true;
                    ArrayList<AdStrategy> list = stategiesMap.get(Action.ban);
                    for (int i = 0; i < list.size(); i++) {
                        AdStrategy stategy = list.get(i);
                        if (stategy.rule.evaluate(leftMap)) {
                            isBan = true;
                        }
                    }
                }
            }

            // A matched ban beats any matched allow or appAllow rule in every branch below.
            if (isAllow) {
                if (appAllow) {
                    if (isBan) {
                        action = Action.ban;
                    } else {
                        action = Action.appAllow;
                    }
                } else {
                    if (isBan) {
                        action = Action.ban;
                    } else {
                        action = Action.allow;
                    }
                }
            } else if (checkAllow) {
                if (appAllow) {
                    if (isBan) {
                        action = Action.ban;
                    } else {
                        action = Action.appAllow;
                    }
                } else if (checkBan) {
                    if (isBan) {
                        action = Action.ban;
                    } else if (defaultSwitch) {
                        action = Action.appAllow;
                    } else {
                        action = Action.ban;
                    }
                } else { // 有allow而全不匹配的话，ban
                    action = Action.ban;
                }
            } else if (appAllow) {
                if (isBan) {
                    action = Action.ban;
                } else {
                    action = Action.appAllow;
                }
            } else if (checkAppAllow) {
                // With appAllow rules present, none matching and no ban list, the feature is
                // banned.
                if (!checkBan) {
                    action = Action.ban;
                } else {
                    if (isBan) {
                        action = Action.ban;
                    } else if (defaultSwitch) {
                        action = Action.appAllow;
                    } else {
                        action = Action.ban;
                    }
                }
            } else {
                // No allow or appAllow lists at all: only a matching ban rule can turn the feature
                // off.
                if (isBan) {
                    action = Action.ban;
                } else {
                    action = Action.allow;
                }
            }
        }
        return action;
    }

    /**
     * 检查app remote config中的标识
     * @param feature
     * @return
     */
    public boolean checkAppConfig(Feature feature) {
        // Only TH5 has an app-side switch; every other feature gets true here.
        boolean ret = true;
        switch (feature) {
            case TH5:
                ret = AppAdConfig.getInstance().isEnableH5();
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Produces the string "VER=1.01;P=1;" followed by the JSON array, in the same format
     * updateStrategies parses. If building the array fails, the rule segment is missing and only
     * the settings are applied.
     */
    private String getDefaultRules() {
        StringBuffer defaultRules = new StringBuffer();
        // The version segment must come first: updateStrategies ignores rule segments until it has
        // read a version equal to getVersion().
        defaultRules.append(STRATEGY_VERSION_PREFIX + getVersion());				// 版本
        defaultRules.append(STRATEGY_SEPARATOR);
        defaultRules.append(STRATEGY_PRELOAD_PREFIX + "1");							// 预加载开关
        defaultRules.append(STRATEGY_SEPARATOR);
        try {
            JSONArray jsa = createDefaultStrategies();
            defaultRules.append(jsa.toString());
        } catch (JSONException e) {
            SLog.e(getClass().getName(), e);
        }
        return defaultRules.toString();
    }

    /**
     * 个别特殊模型默认策略
     * @return
     * @throws JSONException
     */
    private JSONArray createDefaultStrategies() throws JSONException {
        // Three built-in rules: the H5 check, the player-level ban and the device match for the
        // Adaptor value.
        JSONArray jsa = new JSONArray();
        jsa.put(createH5Rule()); 		// 检查H5
        jsa.put(createPlayerLevelRule()); 		// 检查Player Level
        jsa.put(createAdaptorRule());		// 适配
        return jsa;
    }

    /**
     * 创建H5策略
     * @return
     * @throws JSONException
     */
    private JSONObject createH5Rule() throws JSONException {
        // TH5 becomes appAllow when both nested terms hold: memSize greater than 700 and apiLevel
        // not less than 11.
        JSONObject jso = new JSONObject();
        jso.put("feature", Feature.TH5);
        jso.put("action", Action.appAllow);
        JSONObject jst = new JSONObject();
        jst.put("opr", AdStrategyRule.TermOpr.and.toString());
        jst.put("term", AdStrategyTerm.combine.toString());
        JSONObject left = new JSONObject();
        left.put("term", AdStrategyTerm.memSize.toString());
        left.put("opr", AdStrategyRule.TermOpr.greater.toString());
        // The nested terms use the same term/opr/right shape as a single rule, joined by the
        // "combine" term and the "and" operator.
        left.put("right", 700);
        jst.put("left", left);
        JSONObject right = new JSONObject();
        right.put("term", AdStrategyTerm.apiLevel.toString());
        right.put("opr", AdStrategyRule.TermOpr.noless.toString());
        right.put("right", 11);
        jst.put("right", right);
        jso.put("rule", jst);
        return jso;
    }

    /**
     * 创建Player Level策略
     * @return
     * @throws JSONException
     */
    private JSONObject createPlayerLevelRule() throws JSONException {
        // Bans TVideoSplash when the playerlevel term is less than 27.
        JSONObject jso = new JSONObject();
        jso.put("feature", Feature.TVideoSplash);
        jso.put("action", Action.ban);
        JSONObject jst = new JSONObject();
        jst.put("term", AdStrategyTerm.playerlevel.toString());
        jst.put("opr", AdStrategyRule.TermOpr.less.toString());
        jst.put("right", 27);
        jso.put("rule", jst);
        return jso;
    }

    /**
     * 创建适配策略
     * @return
     * @throws JSONException
     */
    private JSONObject createAdaptorRule() throws JSONException {
        // Gives Adaptor setValue with actionParam 1 when the devid term matches the listed device
        // id; checkAdaptor stores that value.
        JSONObject jso = new JSONObject();
        jso.put("feature", Feature.Adaptor);
        jso.put("action", Action.setValue);
        jso.put("actionparam", 1);
        JSONObject jst = new JSONObject();
        jst.put("term", AdStrategyTerm.devid.toString());
        jst.put("opr", AdStrategyRule.TermOpr.in.toString());
        jst.put("right", "HMD_TVBOX_Q2_G3_0_exdroid");
        jso.put("rule", jst);
        return jso;
    }

    /**
     * 更新策略，第一个是版本号
     * @param strategy
     */
    public void updateStrategies(String strategy, boolean encrypt) {
        // Segments are handled left to right and settings carry over, so a setting only affects
        // the rule segments that come after it.
        String[] datas = strategy.split(STRATEGY_SEPARATOR);
        // An empty version never equals getVersion(), so rule segments before a "VER=" segment are
        // skipped.
        String version = "";
        boolean preload = false;
        boolean devmode = false;
        for (int i = 0; i < datas.length; i++) {
            String data = datas[i];
            if (data.startsWith(STRATEGY_VERSION_PREFIX) && data.length() > STRATEGY_VERSION_PREFIX.length()) {
                version = data.substring(STRATEGY_VERSION_PREFIX.length());
            } else if (data.startsWith(STRATEGY_PRELOAD_PREFIX) && data.length() == (STRATEGY_PRELOAD_PREFIX.length() + 1)) {
                preload = "1".equals(data.substring(STRATEGY_PRELOAD_PREFIX.length()));
            } else if (data.startsWith(STRATEGY_SWITCHER_PREFIX) && data.length() == (STRATEGY_SWITCHER_PREFIX.length() + 1)) {
                defaultSwitch = "1".equals(data.substring(STRATEGY_SWITCHER_PREFIX.length()));
            } else if (data.startsWith(STRATEGY_ENCRYPT_PREFIX) && data.length() == (STRATEGY_ENCRYPT_PREFIX.length() + 1)) {
                // An E= segment overrides the encrypt argument for the rule segments that follow
                // it.
                encrypt = "1".equals(data.substring(STRATEGY_ENCRYPT_PREFIX.length()));
            } else if (data.startsWith(STRATEGY_DEVMODE_PREFIX) && data.length() == (STRATEGY_DEVMODE_PREFIX.length() + 1)) {
                devmode = "1".equals(data.substring(STRATEGY_DEVMODE_PREFIX.length()));
            } else if (data.startsWith(STRATEGY_COMENT_PREFIX)) { // 注释类行，直接跳过

            } else {
                // Rules flagged by "D=1" load only when SLog reports dev mode.
                if (getVersion().equals(version) && (!devmode || SLog.isDevMode())) {
                    String rule = data;
                    if (encrypt) {
                        try {
                            // If decoding fails, the error is logged and the raw segment is parsed
                            // as JSON instead.
                            rule = new String(Base64.decode(data, Base64.NO_WRAP), "utf-8");
                        } catch (Exception e) {
                            SLog.e(getClass().getName(), e);
                        }
                    }
                    try {
                        JSONArray jsa = new JSONArray(rule);
                        updateRules(version, preload, jsa);
                    } catch (Exception e) {
                        SLog.e(getClass().getName(), e);
                    }
                }
            }
        }
    }

    /**
     * Entries that fail to parse are logged and skipped, and the rest still load. Each strategy is
     * appended to the list for its feature and action, so rules accumulate in load order and
     * repeats are kept.
     */
    protected void updateRules(String verion, boolean preload, JSONArray jsa) {
        int length = jsa.length();
        for (int i = 0; i < length; i++) {
            AdStrategy strategy = null;
            try {
                JSONObject jsonStrategy = jsa.getJSONObject(i);
                strategy = AdStrategy.fromJson(jsonStrategy);
            } catch (Exception e) {
                SLog.e(getClass().getName(), e);
            }
            if (strategy != null) {
                Map<Action, ArrayList<AdStrategy>> rulesMap = null;
                if (features.containsKey(strategy.feature)) {
                    rulesMap = features.get(strategy.feature);
                } else {
                    rulesMap = new HashMap<Action, ArrayList<AdStrategy>>();
                    features.put(strategy.feature, rulesMap);
                }
                ArrayList<AdStrategy> rules = null;
                if (rulesMap.containsKey(strategy.action)) {
                    rules = rulesMap.get(strategy.action);
                } else {
                    rules = new ArrayList<AdStrategy>();
                    rulesMap.put(strategy.action, rules);
                }
                rules.add(strategy);
                SLog.i(getClass().getName(), "strategy updated:" + strategy.toString());
            }
        }
    }

    /**
     * 清除所有策略
     */
    public void clearRules() {
        features.clear();
    }

    /**
     * Returns true when strategies are off. Otherwise the Switch feature rules are checked against
     * this adType; an appAllow result returns the caller's appAllow flag.
     */
    public boolean checkSwitch(int adType, boolean appAllow) {
        boolean ret = true;
        if (!AdConfig.getInstance().isEnableStrategy()) {
            ret = true;
        } else {
            HashMap<AdStrategyTerm, Object> leftMap = new HashMap<AdStrategyTerm, Object>();
            // The ad type is passed as a Long, so rules comparing the adtype term receive a Long
            // value.
            leftMap.put(AdStrategyTerm.adtype, new Long(adType));
            Action action = getFeatureStrategyAction(Feature.Switch, leftMap);
            leftMap.clear();

            SLog.i(getClass().getName(), "strategy evaluate result:feature[" + Feature.Switch.name() + "(" + adType + ")" + "]result[" + action.name() + "]");
            switch (action) {
                case ban:
                    ret = false;
                    break;
                case allow:
                    ret = true;
                    break;
                case appAllow:
                    ret = appAllow;
                    break;
                // setDef and setValue have no meaning for Switch and count as allowed.
                default:
                    ret = true;
                    break;
            }
        }
        return ret;
    }

    /**
     * 获取适配参数
     */
    public void checkAdaptor() {
        // The adaptor keeps its initial -1 when strategies are off, when there are no Adaptor
        // setValue rules, or when none match.
        if (!AdConfig.getInstance().isEnableStrategy()) {    // strategy无效
            return;
        }

        if (!features.containsKey(Feature.Adaptor)) {
            return;
        }

        Map<Action, ArrayList<AdStrategy>> defstategyMap = features.get(Feature.Adaptor);

        if (!defstategyMap.containsKey(Action.setValue)) {
            return;
        }

        ArrayList<AdStrategy> list = defstategyMap.get(Action.setValue);
        // Unlike checkDef, the loop does not stop at a match, so the last matching rule sets the
        // value.
        for (int i = 0; i < list.size(); i++) {
            AdStrategy strategy = list.get(i);
            if (strategy.rule.evaluate()) {
                // The rule's actionParam is converted to an int; the built-in device rule gives 1.
                setAdaptor(Integer.valueOf(strategy.actionParam));
                SLog.i(getClass().getName(), "strategy evaluate result:feature[" + Feature.Adaptor + "]result[" + Action.setValue.name() + "(" + strategy.actionParam + ")]");
            } else {
                SLog.i(getClass().getName(), "strategy evaluate result:feature[" + Feature.Adaptor + "]result[" + false + "]");
            }
        }
    }

    public int getAdaptor() {
        return adaptor;
    }

    private void setAdaptor(int adp) {
        adaptor = adp;
    }

    /**
     * Runs after each recorded play result. The first matching setDef rule saves its Def and
     * clears the play history, so the count-based rules start again from an empty history.
     */
    public void checkDef() {
        if (!AdConfig.getInstance().isEnableStrategy()) {	// strategy无效
            return;
        }

        if (!features.containsKey(Feature.TLDef)) {
            return;
        }

        Map<Action, ArrayList<AdStrategy>> defstategyMap = features.get(Feature.TLDef);

        if (!defstategyMap.containsKey(Action.setDef)) {
            return;
        }

        ArrayList<AdStrategy> list = defstategyMap.get(Action.setDef);
        for (int i = 0; i < list.size(); i++) {
            AdStrategy strategy = list.get(i);
            // evaluate() takes no leftMap here; these rules read values such as the play history
            // by themselves.
            if (strategy.rule.evaluate()) {
                // actionParam is an index into Def; for example 3 gives shd (auto 0, sd 1, hd 2,
                // shd 3, fhd 4).
                setDefaultDef(Def.values()[Integer.valueOf(strategy.actionParam)]);
                SLog.i(getClass().getName(), "strategy evaluate result:feature[" + Feature.TLDef + "]result[" + Action.setDef.name() + "(" + strategy.actionParam + ")]");
                // Clearing both the list and the stored string keeps memory and preferences in
                // step for the next session.
                clearPlayInfo();
                return;
            }
        }
    }

    /**
     * commit() writes synchronously, so the new value is already saved when this returns.
     */
    public void setDefaultDef(Def def) {
        SharedPreferences.Editor e = mPreferences.edit();
        e.putInt(PARAM_LOADING_DEF, def.ordinal());
        e.commit();
    }

    public Def getDefaultDef() {
        // shd when nothing is stored yet; auto whenever strategies are off, whatever was saved.
        return AdConfig.getInstance().isEnableStrategy() ? Def.values()[mPreferences.getInt(PARAM_LOADING_DEF, Def.shd.ordinal())] : Def.auto;
    }

    private void initRecentPlayInfo() {
        // Loads the history saved by updatePlayInfo into the list when the manager starts.
        String info = mPreferences.getString(PARAM_RECENT_PLAY_INFO, "");
        // Empty elements, such as the one before the leading comma, are skipped. For ",1,0"
        // the list becomes true, false.
        String[] infos = info.split(",");
        for (int i = 0; i < infos.length; i++) {
            if (infos[i].length() > 0) {
                recentPlayInfo.add(infos[i].equals("1"));
            }
        }
    }

    public void clearPlayInfo() {
        recentPlayInfo.clear();

        SharedPreferences.Editor e = mPreferences.edit();
        e.putString(PARAM_RECENT_PLAY_INFO, "");
        e.commit();
    }

    /**
     * Does nothing when strategies are off. Otherwise the result is added to the list and to the
     * stored string, then checkDef runs, which may clear both.
     */
    public void updatePlayInfo(boolean result) {
        if (AdConfig.getInstance().isEnableStrategy()) {
            recentPlayInfo.add(result);
            String info = mPreferences.getString(PARAM_RECENT_PLAY_INFO, "");

            SharedPreferences.Editor e = mPreferences.edit();
            // Appends ",1" or ",0", so the stored string starts with a comma, for example "" then
            // ",1" then ",1,0"; initRecentPlayInfo skips the empty first element.
            e.putString(PARAM_RECENT_PLAY_INFO, new StringBuilder(String.valueOf(info)).append(",").append(result ? "1" : "0").toString());
            e.commit();

            checkDef();
        }
    }

    /**
     * Counts how many of the last count results equal result. For history true, false, true with
     * count 2 and result true, it checks the last two (true, then false) and returns 1.
     */
    public int getPlayInfo(int count, boolean result) {
        int ret = 0;
        // A count of zero or less, or an empty history, returns 0; a count larger than the history
        // checks all of it.
        for (int i = 0; i < recentPlayInfo.size() && i < count; i++) {
            if (recentPlayInfo.get(recentPlayInfo.size() - 1 - i).booleanValue() == result) {
                ret++;
            }
        }
        return ret;
    }

}
