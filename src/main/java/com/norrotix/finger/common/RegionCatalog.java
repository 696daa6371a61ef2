/*
 * Builds one shared, in-memory lookup from a region key to the list of place names under it, fills
 * it once from hard-coded data, and exposes both the map and a flat list of its keys. The private
 * constructor runs buildCityMap first and then copies the map's key set into the key list, so both
 * views start out describing the same set of regions. Callers reach the data only through
 * getInstance, which creates the catalog on its first call and returns that same object on every
 * later call. The getters hand out the stored collections themselves, so a change made through one
 * caller is seen by all.
 */
package com.norrotix.finger.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has no setters and no reload path; after construction the data changes only through the
 * collections the getters return.
 */
public class RegionCatalog {
    /**
     * Stays null until the first getInstance call, then refers to the single catalog for as long
     * as the class stays loaded.
     */
    private static RegionCatalog instance;
    /**
     * Holds the keys in HashMap iteration order, not in the order buildCityMap inserts them;
     * HashMap makes no promise about that order, so the first element need not be 北京.
     */
    private List<String> provinces;
    /**
     * Maps each region key to its place names in insertion order; keys match by exact string, so
     * "黑龙江" finds a list while "黑龙江省" makes get return null.
     */
    private HashMap<String, List<String>> citiesByProvince;

    /**
     * Private so that getInstance is the only way to obtain a catalog.
     */
    private RegionCatalog() {
        this.provinces = new ArrayList<>();
        // Must run before the next line, since the key list is copied from this map; with the two
        // lines swapped, keySet would be called on a null field and throw NullPointerException.
        this.citiesByProvince = buildCityMap();
        // addAll copies the keys as they are now, so keys later added to the map through
        // getCitiesByProvince do not show up here, and names added to this list do not become map
        // keys.
        provinces.addAll(citiesByProvince.keySet());
    }

    /**
     * The first call pays the cost of building every list; later calls skip construction and
     * return the stored object.
     */
    public static RegionCatalog getInstance() {
        if (instance == null) instance = new RegionCatalog();
        return instance;
    }

    /**
     * Returns the stored list itself, not a copy, so sorting or editing it changes the key order
     * or contents for every caller; as built, its size is 32, one per put in buildCityMap.
     */
    public List<String> getProvinces() {
        return provinces;
    }

    /**
     * Returns the live map; get("北京") yields an empty list, while get on a name that is not a key
     * yields null, so callers must handle both cases.
     */
    public HashMap<String, List<String>> getCitiesByProvince() {
        return citiesByProvince;
    }

    /**
     * Creates a fresh map and puts each key exactly once, so no list is overwritten and the key
     * count equals the number of put calls.
     */
    private HashMap<String, List<String>> buildCityMap() {
        HashMap<String, List<String>> map = new HashMap<>();
        // These five keys map to empty lists, so a caller that picks one of them gets zero place
        // names rather than null.
        map.put("北京", new ArrayList<>());
        map.put("天津", new ArrayList<>());
        map.put("上海", new ArrayList<>());
        map.put("深圳市", new ArrayList<>());
        map.put("重庆", new ArrayList<>());

        // Each list is an ArrayList filled in source order, so positions follow the add calls:
        // here index 0 is 石家庄市 and index 10, the last of 11 entries, is 衡水市.
        List<String> hebei = new ArrayList<>();
        hebei.add("石家庄市");
        hebei.add("邯郸市");
        hebei.add("邢台市");
        hebei.add("保定市");
        hebei.add("张家口市");
        hebei.add("承德市");
        hebei.add("秦皇岛市");
        hebei.add("唐山市");
        hebei.add("沧州市");
        hebei.add("廊坊市");
        hebei.add("衡水市");
        // The map stores this list by reference, so the local variable and the map entry are the
        // same object.
        map.put("河北省", hebei);

        List<String> henan = new ArrayList<>();
        henan.add("开封市");
        henan.add("洛阳市");
        henan.add("平顶山市");
        henan.add("焦作市");
        henan.add("鹤壁市");
        henan.add("新乡市");
        henan.add("安阳市");
        henan.add("濮阳市");
        henan.add("许昌市");
        henan.add("漯河市");
        henan.add("三门峡市");
        henan.add("南阳市");
        henan.add("商丘市");
        henan.add("周口市");
        henan.add("驻马店市");
        henan.add("信阳市");
        henan.add("济源市");
        // Added last, so in the 河南省 list 郑州市 sits at index 17 of 18, after 济源市, not at the front.
        henan.add("郑州市");
        map.put("河南省", henan);

        List<String> yunnan = new ArrayList<>();
        yunnan.add("昆明市");
        yunnan.add("玉溪市");
        yunnan.add("邵通市");
        yunnan.add("普洱市");
        yunnan.add("临沧市");
        yunnan.add("保山市");
        yunnan.add("丽江地区");
        yunnan.add("文山壮族苗族自治区");
        yunnan.add("红河哈尼族彝族自治区");
        yunnan.add("西双版纳傣族自治区");
        yunnan.add("楚雄彝族自治区");
        yunnan.add("大理白族自治区");
        yunnan.add("德宏傣族自治区");
        yunnan.add("怒江傈僳族自治区");
        yunnan.add("迪庆藏族自治区");
        map.put("云南省", yunnan);

        List<String> liaoning = new ArrayList<>();
        liaoning.add("沈阳市");
        liaoning.add("鞍山市");
        liaoning.add("抚顺市");
        liaoning.add("本溪市");
        liaoning.add("丹东市");
        liaoning.add("锦州市");
        liaoning.add("营口市");
        liaoning.add("盘锦市");
        liaoning.add("阜新市");
        liaoning.add("辽阳市");
        liaoning.add("铁岭市");
        liaoning.add("朝阳市");
        liaoning.add("海城市");
        map.put("辽宁省", liaoning);

        List<String> heilongjiang = new ArrayList<>();
        heilongjiang.add("哈尔滨市");
        heilongjiang.add("齐齐哈尔市");
        heilongjiang.add("鹤岗市");
        heilongjiang.add("双鸭山市");
        heilongjiang.add("鸡西市");
        heilongjiang.add("大庆市");
        heilongjiang.add("伊春市");
        heilongjiang.add("牡丹江市");
        heilongjiang.add("佳木斯市");
        heilongjiang.add("七台河市");
        heilongjiang.add("黑河市");
        heilongjiang.add("绥化市");
        heilongjiang.add("大兴安岭市");
        heilongjiang.add("铁力市");
        heilongjiang.add("北安市");
        // Stored under "黑龙江" with no 省 suffix, unlike most keys here; lookups must use this exact
        // spelling.
        map.put("黑龙江", heilongjiang);

        List<String> hunan = new ArrayList<>();
        hunan.add("长沙市");
        hunan.add("株洲市");
        hunan.add("湘潭市");
        hunan.add("韶山市");
        hunan.add("衡阳市");
        hunan.add("岳阳市");
        hunan.add("常德市");
        hunan.add("张家界市");
        hunan.add("郴州市");
        hunan.add("益阳市");
        hunan.add("永州市");
        hunan.add("怀化市");
        hunan.add("娄底市");
        hunan.add("湘西土家族苗族");
        hunan.add("耒阳市");
        map.put("湖南省", hunan);

        List<String> anhui = new ArrayList<>();
        // The list order is the add order, so index 0 of the 安徽省 list is 铜陵市 and 合肥市 is at index
        // 1.
        anhui.add("铜陵市");
        anhui.add("合肥市");
        anhui.add("淮南市");
        anhui.add("淮北市");
        anhui.add("芜湖市");
        anhui.add("蚌埠市");
        anhui.add("马鞍山市");
        // Entries are not limited to names ending in 市; this list also holds 当涂县 and, further
        // down, 凤阳县, returned as plain strings like the rest.
        anhui.add("当涂县");
        anhui.add("安庆市");
        anhui.add("黄山市");
        anhui.add("滁州市");
        anhui.add("阜阳市");
        anhui.add("毫州市");
        anhui.add("宿州市");
        anhui.add("池州市");
        anhui.add("六安市");
        anhui.add("宣城市");
        anhui.add("凤阳县");
        map.put("安徽省", anhui);

        List<String> shandong = new ArrayList<>();
        shandong.add("济南市");
        shandong.add("淄博市");
        shandong.add("枣庄市");
        shandong.add("东营市");
        shandong.add("潍坊市");
        shandong.add("烟台市");
        shandong.add("威海市");
        shandong.add("莱芜市");
        shandong.add("德州市");
        shandong.add("临沂市");
        shandong.add("聊城市");
        shandong.add("滨州市");
        shandong.add("菏泽市");
        shandong.add("日照市");
        shandong.add("泰安市");
        shandong.add("济宁市");
        map.put("山东省", shandong);

        List<String> xinjiang = new ArrayList<>();
        xinjiang.add("乌鲁木齐市");
        xinjiang.add("克拉玛依市");
        xinjiang.add("石河子市");
        xinjiang.add("吐鲁番地区");
        xinjiang.add("哈密地区");
        xinjiang.add("和田地区");
        xinjiang.add("阿克苏地区");
        xinjiang.add("喀什地区");
        xinjiang.add("克孜勒苏柯尔克");
        xinjiang.add("巴音郭楞蒙古族自治州");
        xinjiang.add("昌吉回族自治州");
        xinjiang.add("塔城地区");
        xinjiang.add("阿勒泰地区");
        xinjiang.add("新疆维吾尔自治区");
        xinjiang.add("五家渠市");
        // Like 黑龙江, the keys 新疆, 内蒙古, 西藏 and 宁夏 carry no 省 suffix, so code that builds a key by
        // appending a suffix will not find them.
        map.put("新疆", xinjiang);

        List<String> jiangsu = new ArrayList<>();
        jiangsu.add("南京市");
        jiangsu.add("无锡市");
        jiangsu.add("徐州市");
        jiangsu.add("常州市");
        jiangsu.add("苏州市");
        jiangsu.add("南通市");
        jiangsu.add("连云港市");
        jiangsu.add("淮安市");
        jiangsu.add("盐城市");
        jiangsu.add("扬州市");
        jiangsu.add("镇江市");
        jiangsu.add("泰州市");
        jiangsu.add("宿迁市");
        map.put("江苏省", jiangsu);

        List<String> zhejiang = new ArrayList<>();
        zhejiang.add("杭州市");
        zhejiang.add("宁波市");
        zhejiang.add("温州市");
        zhejiang.add("嘉兴市");
        zhejiang.add("湖州市");
        zhejiang.add("绍兴市");
        zhejiang.add("金华市");
        zhejiang.add("衢州市");
        zhejiang.add("舟山市");
        zhejiang.add("台州市");
        zhejiang.add("丽水市");
        map.put("浙江省", zhejiang);

        List<String> jiangxi = new ArrayList<>();
        jiangxi.add("南昌市");
        jiangxi.add("景德镇市");
        jiangxi.add("萍乡市");
        jiangxi.add("新余市");
        jiangxi.add("鹰潭市");
        jiangxi.add("赣州市");
        jiangxi.add("吉安市");
        jiangxi.add("宜春市");
        jiangxi.add("抚州市");
        jiangxi.add("上饶市");
        map.put("江西省", jiangxi);

        List<String> hubei = new ArrayList<>();
        hubei.add("武汉市");
        hubei.add("黄石市");
        hubei.add("十堰市");
        hubei.add("宜昌市");
        hubei.add("襄樊市");
        hubei.add("荆门市");
        hubei.add("孝感市");
        hubei.add("荆州市");
        hubei.add("黄冈市");
        hubei.add("咸宁市");
        hubei.add("随州市");
        hubei.add("恩施土家族苗族自治州");
        hubei.add("省直辖行政单位");
        map.put("湖北省", hubei);

        List<String> guangxi = new ArrayList<>();
        guangxi.add("南宁市");
        guangxi.add("柳州市");
        guangxi.add("桂林市");
        guangxi.add("梧州市");
        guangxi.add("北海市");
        guangxi.add("防城巷市");
        guangxi.add("钦州市");
        guangxi.add("贵港市");
        guangxi.add("玉林市");
        guangxi.add("百色市");
        guangxi.add("贺州市");
        guangxi.add("河池市");
        guangxi.add("南宁地区");
        guangxi.add("柳州地区");
        map.put("广西省", guangxi);

        List<String> gansu = new ArrayList<>();
        gansu.add("兰州市");
        gansu.add("嘉峪关市");
        gansu.add("金昌市");
        gansu.add("白银市");
        gansu.add("天水市");
        gansu.add("武威市");
        gansu.add("张掖市");
        gansu.add("平凉市");
        gansu.add("酒泉市");
        gansu.add("庆阳市");
        gansu.add("定西市");
        gansu.add("陇南市");
        gansu.add("甘南藏族自治州");
        gansu.add("临夏州");
        gansu.add("临夏市");
        map.put("甘肃省", gansu);

        List<String> shanxi = new ArrayList<>();
        shanxi.add("太原市");
        shanxi.add("大同市");
        shanxi.add("阳泉市");
        shanxi.add("晋城市");
        shanxi.add("朔州市");
        shanxi.add("晋中市");
        shanxi.add("忻州市");
        shanxi.add("吕梁市");
        shanxi.add("临汾市");
        shanxi.add("运城市");
        shanxi.add("长治市");
        map.put("山西省", shanxi);

        List<String> neimenggu = new ArrayList<>();
        neimenggu.add("呼和浩特市");
        neimenggu.add("包头市");
        neimenggu.add("乌海市");
        neimenggu.add("赤峰市");
        neimenggu.add("乌兰察布盟");
        neimenggu.add("锡林郭勒盟");
        neimenggu.add("呼伦贝尔市");
        neimenggu.add("哲里木盟");
        neimenggu.add("鄂尔多斯市");
        neimenggu.add("巴彦淖尔市");
        neimenggu.add("阿拉善盟");
        neimenggu.add("兴安盟");
        neimenggu.add("通辽市");
        map.put("内蒙古", neimenggu);

        List<String> shaanxi = new ArrayList<>();
        shaanxi.add("西安市");
        shaanxi.add("铜川市");
        shaanxi.add("宝鸡市");
        shaanxi.add("咸阳市");
        shaanxi.add("渭南市");
        shaanxi.add("延安市");
        shaanxi.add("汉中市");
        shaanxi.add("榆林市");
        shaanxi.add("商洛市");
        shaanxi.add("安康市");
        map.put("陕西省", shaanxi);

        List<String> jilin = new ArrayList<>();
        jilin.add("长春市");
        jilin.add("吉林市");
        jilin.add("四平市");
        jilin.add("通化市");
        jilin.add("白山市");
        jilin.add("松原市");
        jilin.add("白城市");
        jilin.add("延边朝鲜租自治区");
        jilin.add("公主岭市");
        jilin.add("辽源市");
        jilin.add("珲春市");
        map.put("吉林省", jilin);

        List<String> fujian = new ArrayList<>();
        fujian.add("福州市");
        fujian.add("厦门市");
        fujian.add("三明市");
        fujian.add("莆田市");
        fujian.add("泉州市");
        fujian.add("漳州市");
        fujian.add("南平市");
        fujian.add("龙岩市");
        fujian.add("宁德市");
        map.put("福建省", fujian);

        List<String> guizhou = new ArrayList<>();
        guizhou.add("贵阳市");
        guizhou.add("六盘水市");
        guizhou.add("遵义市");
        guizhou.add("铜仁地区");
        guizhou.add("毕节地区");
        guizhou.add("安顺市");
        guizhou.add("黔西南布依族苗族");
        guizhou.add("黔东南苗族同族自治州");
        guizhou.add("黔南布依族苗族自治州");
        map.put("贵州省", guizhou);

        List<String> guangdong = new ArrayList<>();
        guangdong.add("广州市");
        guangdong.add("珠海市");
        guangdong.add("汕头市");
        guangdong.add("韶关市");
        guangdong.add("河源市");
        guangdong.add("梅州市");
        guangdong.add("惠州市");
        guangdong.add("汕尾市");
        guangdong.add("东莞市");
        guangdong.add("中山市");
        guangdong.add("江门市");
        guangdong.add("佛山市");
        guangdong.add("阳江市");
        guangdong.add("湛江市");
        guangdong.add("茂名市");
        guangdong.add("肇庆市");
        guangdong.add("云浮市");
        guangdong.add("清远市");
        guangdong.add("潮州市");
        guangdong.add("揭阳市");
        // 广东省 and 四川省 each end up with 20 entries, the most under any key here, so a display sized
        // for these two fits every list.
        map.put("广东省", guangdong);

        List<String> xizang = new ArrayList<>();
        xizang.add("拉萨");
        xizang.add("那曲地区");
        xizang.add("山南地区");
        xizang.add("昌都地区");
        xizang.add("日喀则地区");
        xizang.add("阿里地区");
        xizang.add("林芝地区");
        // The first entry 拉萨 lacks the 市 ending most entries use, so matching place names by that
        // suffix would miss it.
        map.put("西藏", xizang);

        List<String> sichuan = new ArrayList<>();
        sichuan.add("成都市");
        sichuan.add("自贡市");
        sichuan.add("攀枝花市");
        sichuan.add("泸州市");
        sichuan.add("绵阳市");
        sichuan.add("德阳市");
        sichuan.add("广元市");
        sichuan.add("遂宁市");
        sichuan.add("内江市");
        sichuan.add("乐山市");
        sichuan.add("宜宾市");
        sichuan.add("广安市");
        sichuan.add("南充市");
        sichuan.add("达州市");
        sichuan.add("巴中市");
        sichuan.add("雅安市");
        sichuan.add("眉山市");
        sichuan.add("资阳市");
        sichuan.add("阿呗藏族羌族自治州");
        sichuan.add("竿子藏族自治州");
        map.put("四川省", sichuan);

        List<String> ningxia = new ArrayList<>();
        ningxia.add("银川市");
        ningxia.add("石嘴山市");
        ningxia.add("吴忠市");
        ningxia.add("固原市");
        ningxia.add("中卫市");
        map.put("宁夏", ningxia);

        List<String> hainan = new ArrayList<>();
        hainan.add("海口市");
        hainan.add("詹州市");
        hainan.add("琼海市");
        hainan.add("万宁市");
        hainan.add("东方市");
        hainan.add("文昌市");
        hainan.add("五指山市");
        hainan.add("临高县");
        hainan.add("安定县");
        hainan.add("屯昌县");
        hainan.add("昌江黎族自治县");
        hainan.add("白沙黎族自治州");
        hainan.add("琼中黎族苗族自治县");
        hainan.add("黎水黎族自治县");
        hainan.add("保亭黎族苗族自治县");
        hainan.add("乐东黎族自治县");
        map.put("海南省", hainan);

        // 港澳台 is a single key over three names, so those names appear as entries under it rather
        // than as separate keys in getProvinces.
        List<String> gangaotai = new ArrayList<>();
        gangaotai.add("台湾");
        gangaotai.add("香港");
        gangaotai.add("澳门");
        map.put("港澳台", gangaotai);

        // The returned map becomes citiesByProvince and no other reference to it is kept, so from
        // here on the getters are the only way to reach it.
        return map;
    }
}
