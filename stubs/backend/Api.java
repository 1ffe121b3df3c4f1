// Replacement for the app's backend, which can't be had: the MobileApi actions the app calls.
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import backend.Store.Article;
import backend.Store.User;

/**
 * Routes each MobileApi action name through handle to a private method, which reads the request's
 * parameters and files, reads and changes the Store given to the constructor, and returns a map
 * built by Json.obj (upload_image returns a plain URL string; unknown actions return null). Every
 * action shares that one Store, so the order of calls matters: for example, get_share_link answers
 * "-1" until set_ad has made an ad for the user. Paged lists go through slice, with PAGE_SIZE rows
 * per page and "0" as the next page after the last one.
 */
final class Api {

    static final int PAGE_SIZE = 10;

    static final String[] SHOP_FIELDS = {"name", "keyword", "serviceQQ", "servicePhone", "logo", "banner"};
    static final String[] SPEC_FIELDS = {"spec", "color", "price", "marketPrice", "stock"};

    private final Store db;

    Api(Store db) {
        this.db = db;
    }

    /** Answers one action (e.g. "login", "get_user_if", "preview"); null when the action is unknown. */
    Object handle(String action, Request r) {
        switch (action) {
            case "login": return login(r);
            case "reg": return register(r);
            case "get_user_if": return result(db.byPhone(phone(r.param("tel"))) != null ? "0" : "1");
            case "find_password": return findPassword(r);
            case "edit_password": return editPassword(r);
            case "editProfile": return editProfile(r);
            case "user_info": return userInfo(r);
            case "upload_head": return uploadHead(r);
            case "wx_login": return thirdLogin(r, "wx", first(r.param("unionId"), r.param("openId")), r.param("headUrl"));
            case "qq_login": return thirdLogin(r, "qq", r.param("openId"),
                    first(r.param("figureurl_qq_2"), r.param("figureurl_qq_1"), r.param("figureurl_1"), r.param("figureurl")));
            case "weibo_login": return thirdLogin(r, "weibo", r.param("id"), r.param("headUrl"));
            case "article_list": return articleList(r);
            case "slider_list": return sliderList(r);
            case "upload_image": return uploadImage(r);
            case "post": return publish(r, false);
            case "preview": return publish(r, true);
            case "delete_article": return deleteArticle(r);
            case "article_collect": return collect(r);
            case "collect_list": return collectList(r);
            case "delete_collect": return deleteOwned(db.collects, r.param("collectId"), r.param("userId"));
            case "get_share_link": return shareLink(r);
            case "add_share_history": return addShareHistory(r);
            case "share_list": return shareList(r);
            case "delete_share": return deleteOwned(db.shareRecords, r.param("shareId"), r.param("userId"));
            case "get_ad_config": return adConfig(r);
            case "set_ad": return setAd(r);
            case "set_default_ad": return setDefaultAd(r);
            case "delete_ad": return deleteAd(r);
            case "user_domain": return userDomain(r);
            case "set_domain": return setDomain(r);
            case "feedback": return feedback(r);
            case "statistics": return statistics(r);
            case "package_list": return packageList();
            case "make_order": return makeOrder(r);
            case "pay_list": return payList(r);
            case "store_info": return storeInfo(r);
            case "set_store": return setStore(r);
            case "goods_list": return goodsList(r);
            case "goods_info": return goodsInfo(r);
            case "set_goods": return setGoods(r);
            case "order_list": return orderList(r);
            case "client_list": return clientList(r);
            case "store_statistic": return storeStatistic(r);
            default: return null;
        }
    }

    // ---- accounts ----

    private static Map<String, Object> result(String code) {
        return Json.obj("result", code);
    }

    private static Map<String, Object> fail(String msg) {
        return Json.obj("result", "1", "msg", msg);
    }

    private static String first(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return "";
    }

    /** Phone numbers are taken as typed, only surrounding blanks dropped (the app doesn't trim them). */
    private static String phone(String p) {
        return p.trim();
    }

    private User user(Request r) {
        return db.users.get(r.param("userId"));
    }

    private Object login(Request r) {
        User u = db.byPhone(phone(r.param("user")));
        if (u == null || u.passwordMd5.isEmpty() || !u.passwordMd5.equalsIgnoreCase(r.param("password"))) return result("1");
        return Json.obj("result", "0", "userId", u.id, "headUrl", u.headUrl, "nickname", u.nickname);
    }

    private Object register(Request r) {
        String phone = phone(r.param("phone"));
        if (phone.isEmpty() || r.param("password").isEmpty()) return result("3");
        if (db.byPhone(phone) != null) return result("2");
        User u = new User();
        u.id = db.newId();
        u.phone = phone;
        u.passwordMd5 = r.param("password");
        u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        db.users.put(u.id, u);
        return result("0");
    }

    private Object findPassword(Request r) {
        User u = db.byPhone(phone(r.param("phone")));
        if (u == null || r.param("newPassword").isEmpty()) return result("1");
        u.passwordMd5 = r.param("newPassword");
        return result("0");
    }

    private Object editPassword(Request r) {
        User u = user(r);
        if (u == null || r.param("newPassword").isEmpty() || !u.passwordMd5.equalsIgnoreCase(r.param("password"))) return result("1");
        u.passwordMd5 = r.param("newPassword");
        return result("0");
    }

    /** An account with a password must send its MD5 as "password"; WeChat/QQ/Weibo accounts have none. */
    private Object editProfile(Request r) {
        User u = user(r);
        if (u == null || r.param("nickname").isEmpty()
                || !(u.passwordMd5.isEmpty() || u.passwordMd5.equalsIgnoreCase(r.param("password")))) return result("1");
        u.nickname = r.param("nickname");
        u.qq = r.param("qq");
        u.wechat = r.param("wechat");
        return result("0");
    }

    private Object userInfo(Request r) {
        User u = user(r);
        if (u == null) return result("1");
        long expireIn = u.vipExpireAt == 0 ? 0 : Math.max(0, u.vipExpireAt - System.currentTimeMillis());
        return Json.obj("result", "0", "nickname", u.nickname, "headUrl", u.headUrl,
                "vipLevel", String.valueOf(u.effectiveVipLevel()), "vipExpireIn", String.valueOf(expireIn),
                "qq", u.qq, "wechat", u.wechat, "phone", u.phone);
    }

    private Object uploadHead(Request r) {
        User u = user(r);
        if (u == null) return fail("用户不存在");
        Request.FilePart f = r.file("head");
        if (f == null || f.bytes.length == 0) return fail("没有收到头像图片");
        u.headUrl = storeImage(r, f);
        return Json.obj("result", "0", "headUrl", u.headUrl);
    }

    /** Finds or creates the user signed in through WeChat ("wx"), QQ or Weibo by its outside id. */
    private Object thirdLogin(Request r, String kind, String key, String headUrl) {
        if (key.isEmpty()) return result("1");
        User found = null;
        for (User u : db.users.values()) {
            String k = kind.equals("wx") ? first(u.wxUnionId, u.wxOpenId) : kind.equals("qq") ? u.qqOpenId : u.weiboId;
            if (key.equals(k)) found = u;
        }
        if (found == null) {
            found = new User();
            found.id = db.newId();
            if (kind.equals("wx")) {
                found.wxUnionId = r.param("unionId");
                found.wxOpenId = r.param("openId");
            } else if (kind.equals("qq")) {
                found.qqOpenId = key;
            } else {
                found.weiboId = key;
            }
            found.nickname = r.param("nickname");
            found.headUrl = headUrl;
            db.users.put(found.id, found);
        }
        if (found.nickname.isEmpty()) found.nickname = r.param("nickname");
        if (found.headUrl.isEmpty()) found.headUrl = headUrl;
        return Json.obj("result", "0", "userId", found.id, "headUrl", found.headUrl, "nickname", found.nickname);
    }

    // ---- articles ----

    private static int page(Request r) {
        return Math.max(1, parseInt(r.param("p"), 1));
    }

    /** Rows of page p and the next page number as text, "0" after the last page. */
    private static <T> List<T> slice(List<T> all, int p, String[] next) {
        int from = Math.min(all.size(), (p - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        next[0] = to < all.size() ? String.valueOf(p + 1) : "0";
        return all.subList(from, to);
    }

    private List<Article> articles(Predicate<Article> filter) {
        List<Article> list = new ArrayList<>();
        for (Article a : db.articles.values()) if (!a.preview && filter.test(a)) list.add(a);
        list.sort(Comparator.comparingLong((Article a) -> a.created).reversed());
        return list;
    }

    private static boolean isPublic(Article a) {
        return a.type.equals("1") && (a.ownerId.isEmpty() || a.recommend);
    }

    private static boolean inChannel(Article a, int channel) {
        return channel <= 0 || a.categoryId == channel || (channel == 1 && a.recommend);
    }

    private Object articleList(Request r) {
        String keyword = r.param("keyword").trim().toLowerCase(Locale.ROOT);
        int channel = parseInt(r.param("category_id"), 0);
        String userId = r.param("userId");
        boolean mine = r.param("src").equals("1");
        List<Article> all = articles(a -> (mine ? !userId.isEmpty() && a.ownerId.equals(userId) : isPublic(a) && inChannel(a, channel))
                && (keyword.isEmpty() || a.title.toLowerCase(Locale.ROOT).contains(keyword)
                    || a.content.toLowerCase(Locale.ROOT).contains(keyword)));
        String[] next = new String[1];
        List<Object> data = Json.list();
        for (Article a : slice(all, page(r), next)) {
            data.add(Json.obj("id", a.id, "article_type", a.type, "title", a.title, "date", Store.date(a.created),
                    "look_count", String.valueOf(a.lookCount), "zan", String.valueOf(a.shareCount),
                    "msg_cdn_url", a.cover, "url", a.url()));
        }
        return Json.obj("result", "0", "next_page", next[0], "data", data);
    }

    private Object sliderList(Request r) {
        int channel = parseInt(r.param("category_id"), 0);
        List<Object> data = Json.list();
        for (Article a : articles(a -> a.inSlider && isPublic(a) && inChannel(a, channel))) {
            if (data.size() == 5) break;
            data.add(Json.obj("id", a.id, "article_type", a.type, "title", a.title, "msg_cdn_url", a.cover, "url", a.url()));
        }
        return Json.obj("result", "0", "data", data);
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The raw body is the stored image's absolute URL; "" when no file came. */
    private Object uploadImage(Request r) {
        Request.FilePart f = r.file("image");
        if (f == null || f.bytes.length == 0) return "";
        return storeImage(r, f);
    }

    String storeImage(Request r, Request.FilePart f) {
        Store.Image img = new Store.Image();
        img.id = db.newId();
        img.bytes = f.bytes;
        img.contentType = Pages.imageType(f.bytes);
        String ext = img.contentType.startsWith("image/") ? img.contentType.substring(6) : "bin";
        db.images.put(img.id + "." + ext, img);
        String host = r.host == null || r.host.isEmpty() ? Store.IMAGE_HOST : r.host;
        return "http://" + host + "/uploads/" + img.id + "." + ext;
    }

    private Object publish(Request r, boolean preview) {
        User u = user(r);
        if (u == null || r.param("title").isEmpty() || r.param("content").isEmpty()) return result("1");
        Article a = new Article();
        a.id = db.newId();
        a.ownerId = u.id;
        a.author = u.nickname;
        a.title = r.param("title");
        a.content = r.param("content");
        a.cover = r.param("cover");
        a.recommend = r.param("recommend").equals("1");
        a.preview = preview;
        db.articles.put(a.id, a);
        return Json.obj("result", "0", "url", a.url());
    }

    private Object deleteArticle(Request r) {
        Article a = db.articles.get(r.param("articleId"));
        if (a == null || a.ownerId.isEmpty() || !a.ownerId.equals(r.param("userId"))) return result("1");
        db.articles.remove(a.id);
        return result("0");
    }

    private <T> Object deleteOwned(Map<String, T> map, String id, String userId) {
        T row = map.get(id);
        String owner = row instanceof Store.Collect ? ((Store.Collect) row).userId
                : row instanceof Store.ShareRecord ? ((Store.ShareRecord) row).userId : null;
        if (owner == null || !owner.equals(userId)) return result("1");
        map.remove(id);
        return result("0");
    }

    // ---- favourites and shares ----

    private Object collect(Request r) {
        User u = user(r);
        Article a = db.article(r.param("articleId"), r.param("articleType"));
        if (u == null || a == null) return result("1");
        for (Store.Collect c : db.collects.values()) {
            if (c.userId.equals(u.id) && c.articleId.equals(a.id)) return result("2");
        }
        Store.Collect c = new Store.Collect();
        c.id = db.newId();
        c.userId = u.id;
        c.articleId = a.id;
        db.collects.put(c.id, c);
        a.likeCount++;
        return result("0");
    }

    /** Author avatar and name of an article (the lists show them next to the title). */
    private String[] author(Article a) {
        User owner = db.users.get(a.ownerId);
        return owner == null ? new String[] {"", a.author} : new String[] {owner.headUrl, owner.nickname};
    }

    private Object collectList(Request r) {
        List<Store.Collect> mine = new ArrayList<>();
        for (Store.Collect c : db.collects.values()) {
            if (c.userId.equals(r.param("userId")) && db.articles.containsKey(c.articleId)) mine.add(0, c);
        }
        String[] next = new String[1];
        List<Object> data = Json.list();
        for (Store.Collect c : slice(mine, page(r), next)) {
            Article a = db.articles.get(c.articleId);
            String[] author = author(a);
            data.add(Json.obj("collectId", c.id, "headUrl", author[0], "username", author[1], "title", a.title,
                    "date", Store.date(c.created), "readCount", String.valueOf(a.lookCount),
                    "likeCount", String.valueOf(a.likeCount), "url", a.url()));
        }
        return Json.obj("result", "0", "nextPage", next[0], "data", data);
    }

    private Object shareLink(Request r) {
        User u = user(r);
        if (u == null || u.effectiveVipLevel() <= 0) {
            return Json.obj("result", "100", "title", "提示", "content", "开通会员即可使用该功能");
        }
        String url = r.param("url").trim();
        java.net.URI uri;
        try {
            uri = new java.net.URI(url);
        } catch (Exception e) {
            return result("1");
        }
        if (uri.getHost() == null || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) return result("1");
        Article article;
        Store.ShareLink existing = null;
        if (url.startsWith(Store.ARTICLE_PAGE)) {
            Map<String, String> q = Pages.query(uri.getRawQuery());
            article = db.article(q.getOrDefault("id", ""), q.get("type"));
            if (article == null) return result("2");
            Store.ShareLink s = db.shareLinks.get(q.getOrDefault("share", ""));
            if (s != null && s.userId.equals(u.id)) existing = s;
        } else {
            article = null;
            for (Article a : db.articles.values()) if (a.type.equals("2") && a.sourceUrl.equals(url)) article = a;
            if (article == null) {
                article = new Article();
                article.id = db.newId();
                article.type = "2";
                article.sourceUrl = url;
                article.title = uri.getHost() + (uri.getPath() == null ? "" : uri.getPath());
                article.content = "<p>原文：<a href=\"" + Pages.esc(url) + "\">" + Pages.esc(url) + "</a></p>";
                db.articles.put(article.id, article);
            }
        }
        String adId = r.param("adId");
        Store.Ad ad = db.ads.get(adId.isEmpty() ? u.defaultAdId : adId);
        if (ad == null || !ad.userId.equals(u.id)) return result("-1");
        if (existing == null) {
            for (Store.ShareLink s : db.shareLinks.values()) {
                if (s.userId.equals(u.id) && s.articleId.equals(article.id) && s.adId.equals(ad.id)) existing = s;
            }
        }
        if (existing == null) {
            existing = new Store.ShareLink();
            existing.id = db.newId();
            existing.userId = u.id;
            existing.articleId = article.id;
            db.shareLinks.put(existing.id, existing);
        }
        existing.adId = ad.id;
        return Json.obj("result", "0", "link", shareUrl(existing, article), "articleId", article.id,
                "articleType", article.type, "title", article.title, "content", "");
    }

    static String shareUrl(Store.ShareLink s, Article a) {
        return a.url() + "&share=" + s.id;
    }

    private Object addShareHistory(Request r) {
        User u = user(r);
        Article a = db.article(r.param("articleId"), r.param("articleType"));
        if (u == null || a == null) return result("1");
        Store.ShareRecord s = new Store.ShareRecord();
        s.id = db.newId();
        s.userId = u.id;
        s.articleId = a.id;
        s.articleType = a.type;
        s.scene = r.param("shareScene");
        db.shareRecords.put(s.id, s);
        a.shareCount++;
        return result("0");
    }

    private Object shareList(Request r) {
        List<Store.ShareRecord> mine = new ArrayList<>();
        for (Store.ShareRecord s : db.shareRecords.values()) {
            if (s.userId.equals(r.param("userId")) && db.articles.containsKey(s.articleId)) mine.add(0, s);
        }
        String[] next = new String[1];
        List<Object> data = Json.list();
        for (Store.ShareRecord s : slice(mine, page(r), next)) {
            Article a = db.articles.get(s.articleId);
            String url = a.url();
            for (Store.ShareLink l : db.shareLinks.values()) {
                if (l.userId.equals(s.userId) && l.articleId.equals(a.id)) url = shareUrl(l, a);
            }
            String[] author = author(a);
            data.add(Json.obj("shareId", s.id, "headUrl", author[0], "username", author[1], "title", a.title,
                    "date", Store.date(s.created), "readCount", String.valueOf(a.lookCount),
                    "likeCount", String.valueOf(a.likeCount), "articleId", a.id, "url", url, "articleType", a.type));
        }
        return Json.obj("result", "0", "nextPage", next[0], "data", data);
    }

    // ---- ads and domain ----

    private List<Store.Ad> adsOf(String userId) {
        List<Store.Ad> list = new ArrayList<>();
        for (Store.Ad ad : db.ads.values()) if (ad.userId.equals(userId)) list.add(ad);
        return list;
    }

    /** "data" is left out when the user has no ad: the screens read that as "no ads yet". */
    private Object adConfig(Request r) {
        User u = user(r);
        if (u == null) return result("1");
        Map<String, Object> reply = Json.obj("result", "0", "defaultAdId", u.defaultAdId);
        List<Store.Ad> mine = adsOf(u.id);
        if (!mine.isEmpty()) {
            List<Object> data = Json.list();
            for (Store.Ad ad : mine) data.add(Json.obj("id", ad.id, "image", ad.image, "url", ad.url, "ad_type", ad.type));
            reply.put("data", data);
        }
        return reply;
    }

    private Object setAd(Request r) {
        User u = user(r);
        if (u == null) return fail("用户不存在");
        String type = r.param("adType");
        if (!type.equals("1") && !type.equals("2") && !type.equals("3")) return fail("请选择广告类型");
        Request.FilePart f = r.file("image");
        Store.Ad ad;
        if (r.param("adId").isEmpty()) {
            if (adsOf(u.id).size() >= 10) return fail("最多只能设置10个广告");
            if (f == null || f.bytes.length == 0) return fail("请选择广告图片");
            ad = new Store.Ad();
            ad.id = db.newId();
            ad.userId = u.id;
            db.ads.put(ad.id, ad);
            if (db.ads.get(u.defaultAdId) == null) u.defaultAdId = ad.id; // the first ad becomes the default
        } else {
            ad = db.ads.get(r.param("adId"));
            if (ad == null || !ad.userId.equals(u.id)) return fail("广告不存在");
        }
        ad.type = type;
        if (f != null && f.bytes.length > 0) ad.image = storeImage(r, f);
        return Json.obj("result", "0", "id", ad.id);
    }

    private Object setDefaultAd(Request r) {
        User u = user(r);
        Store.Ad ad = db.ads.get(r.param("adId"));
        if (u == null || ad == null || !ad.userId.equals(u.id)) return result("1");
        u.defaultAdId = ad.id;
        return result("0");
    }

    private Object deleteAd(Request r) {
        User u = user(r);
        Store.Ad ad = db.ads.get(r.param("adId"));
        if (u == null || ad == null || !ad.userId.equals(u.id)) return result("1");
        db.ads.remove(ad.id);
        if (u.defaultAdId.equals(ad.id)) u.defaultAdId = "";
        return result("0");
    }

    private Object userDomain(Request r) {
        User u = user(r);
        if (u == null) return result("1");
        return Json.obj("result", "0", "domain", u.domain, "allowModify", u.domain.isEmpty() ? "1" : "0");
    }

    private Object setDomain(Request r) {
        User u = user(r);
        if (u == null) return fail("用户不存在");
        if (!u.domain.isEmpty()) return fail("域名已绑定，不可修改");
        if (r.param("domain").trim().isEmpty()) return fail("请输入域名");
        u.domain = r.param("domain").trim();
        return result("0");
    }

    // ---- feedback, statistics, packages, orders, mall ----

    private Object feedback(Request r) {
        if (r.param("content").isEmpty()) return result("1");
        Store.Feedback f = new Store.Feedback();
        f.userId = r.param("userId");
        f.content = r.param("content");
        db.feedback.add(f);
        return result("0");
    }

    private Object statistics(Request r) {
        User u = user(r);
        if (u == null) return result("1");
        int org = 0, looks = 0, shares = 0;
        for (Article a : db.articles.values()) {
            if (!a.preview && a.ownerId.equals(u.id)) {
                org++;
                looks += a.lookCount;
            }
        }
        for (Store.ShareRecord s : db.shareRecords.values()) if (s.userId.equals(u.id)) shares++;
        return Json.obj("result", "0", "orgCount", String.valueOf(org), "wxCount", String.valueOf(shares),
                "adLookCount", String.valueOf(u.adLookCount), "articleLookCount", String.valueOf(looks));
    }

    private Object packageList() {
        List<Object> list = Json.list();
        for (Store.Pack p : db.packs.values()) list.add(Json.obj("id", p.id, "name", p.name, "price", p.price));
        return Json.obj("result", "0", "packages", list);
    }

    /** The order stays unpaid: only a payment confirmation (BackendServer.markOrderPaid) completes it. */
    private Object makeOrder(Request r) {
        User u = user(r);
        Store.Pack p = db.packs.get(r.param("packageId"));
        String type = r.param("type");
        if (u == null || !(type.equals("WxPay") || type.equals("AliPay"))) return result("2");
        if (p == null) return result("1");
        Store.Order o = new Store.Order();
        o.id = db.newId();
        o.userId = u.id;
        o.packageId = p.id;
        o.type = type;
        o.money = p.price;
        db.orders.put(o.id, o);
        if (type.equals("WxPay")) {
            o.prepayId = "wx" + o.created + o.id;
            return Json.obj("result", "0", "orderId", o.prepayId);
        }
        return Json.obj("result", "0", "partner", "2088000000000000", "seller_id", "pay@backend.example",
                "out_trade_no", o.id, "subject", p.name, "body", p.name, "total_fee", p.price,
                "notify_url", "http://" + Store.IMAGE_HOST + "/MobileApi/pay_notify/", "service", "mobile.securitypay.pay",
                "payment_type", "1", "_input_charset", "utf-8", "it_b_pay", "30m");
    }

    private Object payList(Request r) {
        User u = user(r);
        if (u == null) return result("1");
        List<Object> data = Json.list();
        for (Store.Order o : db.orders.values()) {
            if (o.paid && o.userId.equals(u.id)) {
                data.add(0, Json.obj("type", o.type.equals("WxPay") ? "微信支付" : "支付宝", "time", Store.time(o.created), "money", o.money));
            }
        }
        return Json.obj("result", "0", "data", data);
    }

    private Object storeInfo(Request r) {
        User u = user(r);
        if (u == null) return result("1");
        Map<String, Object> shop = db.shops.getOrDefault(u.id, Json.obj());
        Map<String, Object> reply = Json.obj("result", "0");
        for (String field : SHOP_FIELDS) reply.put(field, shop.get(field));
        return reply;
    }

    private Object setStore(Request r) {
        User u = user(r);
        if (u == null) return fail("用户不存在");
        Map<String, Object> shop = Json.obj();
        for (String field : SHOP_FIELDS) shop.put(field, r.param(field));
        db.shops.put(u.id, shop);
        return result("0");
    }

    /** The user's goods, newest first. */
    private Object goodsList(Request r) {
        List<Store.Goods> mine = new ArrayList<>();
        for (Store.Goods g : db.goods.values()) if (g.userId.equals(r.param("userId"))) mine.add(0, g);
        String[] next = new String[1];
        List<Object> data = Json.list();
        for (Store.Goods g : slice(mine, page(r), next)) {
            data.add(Json.obj("id", g.id, "name", g.name, "price", g.price, "stock", g.stock,
                    "image", g.images.isEmpty() ? "" : g.images.get(0)));
        }
        return Json.obj("result", "0", "nextPage", next[0], "data", data);
    }

    private Object goodsInfo(Request r) {
        Store.Goods g = db.goods.get(r.param("goodsId"));
        if (g == null || !g.userId.equals(r.param("userId"))) return result("1");
        return Json.obj("result", "0", "id", g.id, "name", g.name, "price", g.price, "marketPrice", g.marketPrice,
                "stock", g.stock, "freight", g.freight, "specs", g.specs, "images", g.images);
    }

    /** Creates goods (no goodsId) or updates the user's own; spec rows and images come as specs[i][field] and images[i]. */
    private Object setGoods(Request r) {
        User u = user(r);
        if (u == null) return fail("用户不存在");
        if (r.param("name").trim().isEmpty()) return fail("请输入商品名称");
        Store.Goods g;
        if (r.param("goodsId").isEmpty()) {
            g = new Store.Goods();
            g.id = db.newId();
            g.userId = u.id;
            db.goods.put(g.id, g);
        } else {
            g = db.goods.get(r.param("goodsId"));
            if (g == null || !g.userId.equals(u.id)) return fail("商品不存在");
        }
        g.name = r.param("name").trim();
        g.price = r.param("price");
        g.marketPrice = r.param("marketPrice");
        g.stock = r.param("stock");
        g.freight = r.param("freight");
        g.specs.clear();
        for (int i = 0; r.params.containsKey("specs[" + i + "][spec]"); i++) {
            Map<String, Object> spec = Json.obj();
            for (String field : SPEC_FIELDS) spec.put(field, r.param("specs[" + i + "][" + field + "]"));
            g.specs.add(spec);
        }
        g.images.clear();
        for (int i = 0; r.params.containsKey("images[" + i + "]"); i++) g.images.add(r.param("images[" + i + "]"));
        return Json.obj("result", "0", "id", g.id);
    }

    /** The store's orders of one status, newest first, and the count of each status 0-4. */
    private Object orderList(Request r) {
        int status = parseInt(r.param("status"), 0);
        int[] counts = new int[5];
        List<Store.MallOrder> mine = new ArrayList<>();
        for (Store.MallOrder o : db.mallOrders) {
            if (!o.ownerId.equals(r.param("userId"))) continue;
            counts[o.status]++;
            if (o.status == status) mine.add(0, o);
        }
        String[] next = new String[1];
        List<Object> data = Json.list();
        for (Store.MallOrder o : slice(mine, page(r), next)) {
            data.add(Json.obj("orderNo", o.id, "goodsName", o.goodsName, "count", String.valueOf(o.count),
                    "money", o.money, "buyer", o.buyer, "time", Store.time(o.created)));
        }
        List<Object> countList = Json.list();
        for (int count : counts) countList.add(count);
        return Json.obj("result", "0", "nextPage", next[0], "counts", countList, "data", data);
    }

    /** The store's buyers in the order of their first purchase: trade times = their orders, trade money = their sum. */
    private Object clientList(Request r) {
        Map<String, Map<String, Object>> clients = new LinkedHashMap<>();
        for (Store.MallOrder o : db.mallOrders) {
            if (!o.ownerId.equals(r.param("userId"))) continue;
            Map<String, Object> c = clients.computeIfAbsent(o.buyer + "\n" + o.phone,
                    k -> Json.obj("buyer", o.buyer, "phone", o.phone, "tradeTimes", 0, "tradeMoney", BigDecimal.ZERO));
            c.put("tradeTimes", (Integer) c.get("tradeTimes") + 1);
            c.put("tradeMoney", ((BigDecimal) c.get("tradeMoney")).add(new BigDecimal(o.money)));
        }
        for (Map<String, Object> c : clients.values()) c.put("tradeMoney", c.get("tradeMoney").toString());
        return Json.obj("result", "0", "data", new ArrayList<Object>(clients.values()));
    }

    private Object storeStatistic(Request r) {
        long dayStart = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        long yesterday = dayStart - 86_400_000L;
        Map<String, Object> reply = Json.obj("result", "0");
        for (String kind : new String[] {"order", "visitor", "pv"}) {
            long total = 0, today = 0, before = 0;
            for (Store.StoreEvent e : db.storeEvents) {
                if (!e.userId.equals(r.param("userId")) || !e.kind.equals(kind)) continue;
                total++;
                if (e.time >= dayStart) today++;
                else if (e.time >= yesterday) before++;
            }
            reply.put(kind + "Total", String.valueOf(total));
            reply.put(kind + "Today", String.valueOf(today));
            reply.put(kind + "Yesterday", String.valueOf(before));
        }
        return reply;
    }

}
