/*
 * Finds the user's city at most once per eight-hour window and keeps the result in UserPrefs. Each
 * call to locate or locateWithCallback first checks the stored timestamp and city. If both are
 * fresh, it reports success at once. Otherwise it sets locating and starts one HTTP request, whose
 * callback object parses the reply, writes the prefs and clears locating. The single shared
 * instance holds the listener and the locating flag, which the callback classes read and write
 * directly. getCityIndex is separate: a static, hard-coded grouping of city names under letter
 * keys.
 */
package com.norrotix.finger.common;

import android.content.Context;

import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.framework.http.HttpCallback;
import com.norrotix.finger.framework.http.HttpRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CityLocator {
    private final static String TAG = "GetCityInfo";
    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static CityLocator instance = null;
    /**
     * Cache window in seconds: 60 * 60 * 8 = 28800, eight hours. It is compared against elapsed
     * seconds, not milliseconds.
     */
    private final static long CACHE_EXPIRY_SECONDS = 60 * 60 * 8;
    private HttpRequest request;
    /**
     * Package-private because the callback classes read it when the reply arrives. May be null, in
     * which case results are dropped.
     */
    HttpCallback callback;
    /**
     * True from request start until a callback class clears it. While true, new lookups return
     * without starting another request.
     */
    boolean locating = false;

    private CityLocator() {
    }

    /**
     * Returns the one shared locator, creating it on the first call, so the listener and locating
     * state persist across callers.
     */
    public static CityLocator getInstance() {
        if (instance == null) {
            instance = new CityLocator();
        }
        return instance;
    }

    /**
     * Replaces the listener used by locate and by any reply still in flight; passing null silences
     * results.
     */
    public void setCallback(HttpCallback callback) {
        this.callback = callback;
    }

    public void locate(Context context) {
        // A lookup is already running: return without calling back. The current listener is
        // notified when that request finishes, if it is still set then.
        if (locating) {
            return;
        }

        UserPrefs prefs = new UserPrefs(context.getApplicationContext());
        long currentTime = new Date().getTime();

        // Elapsed whole seconds since the stored lookup time in milliseconds. Example: stored
        // 1,000,000 ms and now 10,801,000 ms gives 9,800 s, which is under 28,800, so a non-empty
        // cached city is reused.
        long secondsSinceLastLocate = (currentTime - prefs.getLong("lastlocationcity")) / 1000;
        // Both conditions must hold: an empty cached city forces a network lookup even within the
        // window.
        if (secondsSinceLastLocate < CACHE_EXPIRY_SECONDS && prefs
                .getString("cur_location_city").length() != 0) {
            // On a cache hit, the listener is called synchronously before locate returns, with a
            // fixed success string. No request is made, and the request field keeps its old value.
            if (this.callback != null) {
                this.callback.onSuccess("sucess");
            }
            locating = false;
            return;
        }
        // Set before the request starts, so calls made while it runs are ignored.
        // CityLocationCallback clears it on success and on failure.
        locating = true;

        // The callback gets the context so it can open UserPrefs when the reply arrives.
        request = new HttpRequest(new CityLocationCallback(this, context));
        request.execute("http://api.map.baidu.com/location/ip?ak=YOUR_BAIDU_AK", null);
    }

    /**
     * Works like locate, but stores the listener first, even when a lookup is in flight, so that
     * running request's result goes to this new listener.
     */
    public void locateWithCallback(Context context, HttpCallback callback) {
        this.callback = callback;

        if (locating) {
            return;
        }
        UserPrefs prefs = new UserPrefs(context.getApplicationContext());
        long currentTime = new Date().getTime();

        long secondsSinceLastLocate = (currentTime - prefs.getLong("lastlocationcity")) / 1000;
        if (secondsSinceLastLocate < CACHE_EXPIRY_SECONDS && prefs
                .getString("cur_location_city").length() != 0) {
            if (this.callback != null) {
                this.callback.onSuccess("sucess");
            }
            locating = false;
            return;
        }
        locating = true;

        // The logging variant prints the exception's stack trace before reporting failure.
        request = new HttpRequest(new CityLocationLoggingCallback(this, context));
        request.execute("http://api.map.baidu.com/location/ip?ak=YOUR_BAIDU_AK", null);
    }

    /**
     * Builds a new map and new lists on each call, so callers may change them freely. Keys are
     * single capital letters plus one key for the hotCitys group. Letters with no entries (E, I,
     * O, U, V) have no key, so a lookup by them returns null. HashMap keeps no key order, so a
     * caller that shows sections alphabetically has to sort the keys itself.
     */
    public static HashMap<String, ArrayList<String>> getCityIndex() {
        HashMap<String, ArrayList<String>> cityIndex = new HashMap();

        // Each of these four names is also listed under its letter key, so a flattened list of all
        // values holds each of them twice.
        ArrayList<String> hotCitys = new ArrayList();
        hotCitys.add("北京");
        hotCitys.add("上海");
        hotCitys.add("广州");
        hotCitys.add("深圳");
        cityIndex.put("热点城市", hotCitys);

        // Within each letter, names keep this insertion order; they are not sorted.
        ArrayList<String> citysA = new ArrayList();
        citysA.add("安阳");
        citysA.add("安顺");
        citysA.add("鞍山");
        citysA.add("安庆");
        cityIndex.put("A", citysA);
        ArrayList<String> citysB = new ArrayList();
        citysB.add("巴彦淖尔");
        citysB.add("宝鸡");
        citysB.add("蚌埠");
        citysB.add("保定");
        citysB.add("包头");
        citysB.add("北京");
        citysB.add("滨州");
        cityIndex.put("B", citysB);
        ArrayList<String> citysC = new ArrayList();
        citysC.add("沧州");
        citysC.add("常州");
        citysC.add("长春");
        citysC.add("长沙");
        citysC.add("重庆");
        citysC.add("成都");
        citysC.add("潮州");
        citysC.add("楚雄");
        citysC.add("澄迈");
        citysC.add("郴州");
        citysC.add("常德");
        cityIndex.put("C", citysC);
        ArrayList<String> citysD = new ArrayList();
        citysD.add("大同");
        citysD.add("丹东");
        citysD.add("东莞");
        citysD.add("达州");
        citysD.add("都江堰");
        citysD.add("大理");
        citysD.add("德阳");
        citysD.add("东营");
        citysD.add("大连");
        citysD.add("德州");
        cityIndex.put("D", citysD);
        ArrayList<String> citysF = new ArrayList();
        citysF.add("福州");
        citysF.add("佛山");
        citysF.add("抚顺");
        cityIndex.put("F", citysF);
        ArrayList<String> citysG = new ArrayList();
        citysG.add("固原");
        citysG.add("贵阳");
        citysG.add("广州");
        citysG.add("桂林");
        citysG.add("广元");
        citysG.add("盖州");
        cityIndex.put("G", citysG);
        ArrayList<String> citysH = new ArrayList();
        citysH.add("汉中");
        citysH.add("邯郸");
        citysH.add("淮北");
        citysH.add("河源");
        citysH.add("黄冈");
        citysH.add("淮南");
        citysH.add("杭州");
        citysH.add("呼伦贝尔");
        citysH.add("惠州");
        citysH.add("湖州");
        citysH.add("贺州");
        citysH.add("海口");
        citysH.add("衡阳");
        citysH.add("红河");
        citysH.add("哈尔滨");
        citysH.add("呼和浩特");
        citysH.add("菏泽");
        citysH.add("合肥");
        citysH.add("怀化");
        citysH.add("淮安");
        cityIndex.put("H", citysH);
        ArrayList<String> citysJ = new ArrayList();
        citysJ.add("嘉兴");
        citysJ.add("酒泉");
        citysJ.add("佳木斯");
        citysJ.add("锦州");
        citysJ.add("景德镇");
        citysJ.add("金华");
        citysJ.add("江门");
        citysJ.add("焦作");
        citysJ.add("晋江");
        citysJ.add("九江");
        citysJ.add("济南");
        citysJ.add("济宁");
        citysJ.add("揭阳");
        cityIndex.put("J", citysJ);
        ArrayList<String> citysK = new ArrayList();
        citysK.add("昆明");
        citysK.add("克拉玛依");
        citysK.add("凯里");
        citysK.add("开封");
        cityIndex.put("K", citysK);
        ArrayList<String> citysL = new ArrayList();
        citysL.add("娄底");
        citysL.add("洛阳");
        citysL.add("龙岩");
        citysL.add("龙口");
        citysL.add("六盘水");
        citysL.add("丽水");
        citysL.add("临沂");
        citysL.add("乐山");
        citysL.add("聊城");
        citysL.add("莱芜");
        citysL.add("连云港");
        citysL.add("兰州");
        cityIndex.put("L", citysL);
        ArrayList<String> citysM = new ArrayList();
        citysM.add("眉山");
        citysM.add("梅州");
        citysM.add("茂名");
        citysM.add("马鞍山");
        cityIndex.put("M", citysM);
        ArrayList<String> citysN = new ArrayList();
        citysN.add("南充");
        citysN.add("南通");
        citysN.add("宁波");
        citysN.add("南昌");
        citysN.add("南京");
        citysN.add("南宁");
        cityIndex.put("N", citysN);
        ArrayList<String> citysP = new ArrayList();
        citysP.add("萍乡");
        citysP.add("莆田");
        cityIndex.put("P", citysP);
        ArrayList<String> citysQ = new ArrayList();
        citysQ.add("衢州");
        citysQ.add("清远");
        citysQ.add("琼海");
        citysQ.add("秦皇岛");
        citysQ.add("泉州");
        citysQ.add("青岛");
        cityIndex.put("Q", citysQ);
        ArrayList<String> citysR = new ArrayList();
        citysR.add("日照");
        cityIndex.put("R", citysR);
        ArrayList<String> citysS = new ArrayList();
        citysS.add("苏州");
        citysS.add("沈阳");
        citysS.add("韶关");
        citysS.add("汕头");
        citysS.add("宿州");
        citysS.add("上海");
        citysS.add("十堰");
        citysS.add("绍兴");
        citysS.add("深圳");
        citysS.add("汕尾");
        citysS.add("邵阳");
        citysS.add("三明");
        citysS.add("石家庄");
        citysS.add("石狮");
        citysS.add("宿迁");
        cityIndex.put("S", citysS);
        ArrayList<String> citysT = new ArrayList();
        citysT.add("太原");
        citysT.add("铜川");
        citysT.add("台山");
        citysT.add("泰州");
        citysT.add("天水");
        citysT.add("台州");
        citysT.add("铜仁");
        citysT.add("泰安");
        citysT.add("天津");
        citysT.add("唐山");
        cityIndex.put("T", citysT);
        ArrayList<String> citysW = new ArrayList();
        citysW.add("无锡");
        citysW.add("武汉");
        citysW.add("武威");
        citysW.add("梧州");
        citysW.add("威海");
        citysW.add("温州");
        citysW.add("潍坊");
        citysW.add("乌鲁木齐");
        citysW.add("乌海");
        cityIndex.put("W", citysW);
        ArrayList<String> citysX = new ArrayList();
        citysX.add("厦门");
        citysX.add("信阳");
        citysX.add("西安");
        citysX.add("许昌");
        citysX.add("宣城");
        citysX.add("新余");
        citysX.add("邢台");
        citysX.add("襄阳");
        citysX.add("徐州");
        citysX.add("兴义");
        citysX.add("湘潭");
        citysX.add("兴城");
        cityIndex.put("X", citysX);
        ArrayList<String> citysY = new ArrayList();
        citysY.add("玉林");
        citysY.add("云浮");
        citysY.add("玉溪");
        citysY.add("宜昌");
        citysY.add("烟台");
        citysY.add("仪征");
        citysY.add("银川");
        citysY.add("榆林");
        citysY.add("盐城");
        citysY.add("阳江");
        citysY.add("扬州");
        citysY.add("阳泉");
        citysY.add("营口");
        cityIndex.put("Y", citysY);
        ArrayList<String> citysZ = new ArrayList();
        citysZ.add("舟山");
        citysZ.add("中山");
        citysZ.add("湛江");
        citysZ.add("肇庆");
        citysZ.add("镇江");
        citysZ.add("枣庄");
        citysZ.add("中卫");
        citysZ.add("淄博");
        citysZ.add("周口");
        citysZ.add("漳州");
        citysZ.add("珠海");
        citysZ.add("资阳");
        citysZ.add("自贡");
        citysZ.add("驻马店");
        citysZ.add("遵义");
        citysZ.add("株洲");
        citysZ.add("郑州");
        cityIndex.put("Z", citysZ);
        return cityIndex;
    }
}
