// Replacement for the app's backend, which can't be had: the in-memory data and its seed (channels, articles, sliders, packages).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {

    /** WebActivity POSTs "userId=..." to URLs under this prefix. */
    static final String ARTICLE_PAGE = "http://www.vendor.example/weilian/article/article";
    static final String PREVIEW_PAGE = "http://www.vendor.example/weilian/article/preview";
    static final String IMAGE_HOST = "api.backend.example";

    /** Channel ids 0..13 as Constants.ArticleChannel names them. */
    static final String[] CHANNELS = {"默认", "推荐", "新闻", "社会", "娱乐", "情感", "健康", "时尚", "生活", "美食", "金融", "科技", "搞笑", "励志"};

    static final class User {
        String id, phone = "", passwordMd5 = "", nickname = "", headUrl = "", qq = "", wechat = "";
        String domain = "", defaultAdId = "";
        String wxUnionId = "", wxOpenId = "", qqOpenId = "", weiboId = "";
        int vipLevel;
        long vipExpireAt; // 0 = no expiry
        int adLookCount;

        int effectiveVipLevel() {
            return vipExpireAt != 0 && vipExpireAt < System.currentTimeMillis() ? 0 : vipLevel;
        }
    }

    static final class Article {
        /** "1" = channel or published article, "2" = article made from an outside URL by get_share_link. */
        String id, type = "1", ownerId = "", author = "", title = "", content = "", cover = "", sourceUrl = "";
        int categoryId;
        boolean recommend, inSlider, preview;
        int lookCount, shareCount, likeCount;
        long created = System.currentTimeMillis();

        String url() {
            return (preview ? PREVIEW_PAGE : ARTICLE_PAGE) + "?id=" + id + "&type=" + type;
        }
    }

    static final class Image {
        String id, contentType;
        byte[] bytes;
    }

    static final class ShareLink {
        String id, userId, articleId, adId = "";
    }

    static final class ShareRecord {
        String id, userId, articleId, articleType, scene;
        long created = System.currentTimeMillis();
    }

    static final class Collect {
        String id, userId, articleId;
        long created = System.currentTimeMillis();
    }

    static final class Ad {
        String id, userId, type, image = "", url = "";
    }

    static final class Pack {
        String id, name, price;
        int vipLevel, days;
    }

    static final class Order {
        String id, userId, packageId, type, money, prepayId = "";
        long created = System.currentTimeMillis();
        boolean paid;
    }

    static final class Feedback {
        String userId, content;
    }

    static final class Goods {
        String id, userId, name, price, marketPrice, stock, freight;
        /** Spec rows: spec, color, price, marketPrice, stock. */
        final List<Map<String, Object>> specs = new ArrayList<>();
        final List<String> images = new ArrayList<>();
    }

    /** A customer's order in a user's store; status 0 waiting for pay, 1 waiting for ship, 2 shipped, 3 completed, 4 canceled. */
    static final class MallOrder {
        String id, ownerId, goodsName, money, buyer, phone;
        int count, status;
        long created = System.currentTimeMillis();
    }

    static final class StoreEvent {
        String userId, kind; // kind: order, visitor or pv
        long time = System.currentTimeMillis();
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Article> articles = new LinkedHashMap<>();
    final Map<String, Image> images = new LinkedHashMap<>();
    final Map<String, ShareLink> shareLinks = new LinkedHashMap<>();
    final Map<String, ShareRecord> shareRecords = new LinkedHashMap<>();
    final Map<String, Collect> collects = new LinkedHashMap<>();
    final Map<String, Ad> ads = new LinkedHashMap<>();
    final Map<String, Pack> packs = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Feedback> feedback = new ArrayList<>();
    final Map<String, Goods> goods = new LinkedHashMap<>();
    /** Each user's store fields (store_info / set_store), by user id. */
    final Map<String, Map<String, Object>> shops = new LinkedHashMap<>();
    final List<MallOrder> mallOrders = new ArrayList<>();
    final List<StoreEvent> storeEvents = new ArrayList<>();
    private int nextId = 10001;

    Store() {
        seed();
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    User user(String idOrPhone) {
        User u = users.get(idOrPhone);
        return u != null ? u : byPhone(idOrPhone);
    }

    User byPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    /** The article with this id; when a type is given it must match too. */
    Article article(String id, String type) {
        Article a = articles.get(id);
        if (a == null || (type != null && !type.isEmpty() && !type.equals(a.type))) return null;
        return a;
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    static String seedImage(String kind, String name) {
        return "http://" + IMAGE_HOST + "/img/" + kind + "/" + name + ".png";
    }

    private void seed() {
        long now = System.currentTimeMillis();
        long hour = 3600_000L;
        int n = 0;
        for (int channel = 1; channel < CHANNELS.length; channel++) {
            int count = channel <= 4 ? 14 : 4; // the first four channels run past one page of 10
            for (int i = 1; i <= count; i++) {
                Article a = new Article();
                a.id = newId();
                a.author = "编辑部";
                a.categoryId = channel;
                a.recommend = channel == 1;
                a.title = CHANNELS[channel] + "频道文章 第" + i + "篇";
                a.content = "<p>这是" + CHANNELS[channel] + "频道的第" + i + "篇文章。</p><p>正文第二段，介绍本篇内容。</p>";
                a.cover = seedImage("seed", a.id);
                a.inSlider = i <= 3;
                a.lookCount = 50 + (n * 37) % 900;
                a.shareCount = (n * 7) % 40;
                a.likeCount = (n * 3) % 25;
                a.created = now - (long) (n++) * hour;
                articles.put(a.id, a);
            }
        }
        // Packages grant VIP levels Vip names: 1 quarterly, 2 yearly.
        for (String[] p : new String[][] {{"1", "季度会员", "98", "1", "90"}, {"2", "年度会员", "298", "2", "365"}}) {
            Pack pack = new Pack();
            pack.id = p[0];
            pack.name = p[1];
            pack.price = p[2];
            pack.vipLevel = Integer.parseInt(p[3]);
            pack.days = Integer.parseInt(p[4]);
            packs.put(pack.id, pack);
        }
    }
}
