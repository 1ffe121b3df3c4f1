// Replacement for the app's backend, which can't be had: HTML pages (articles, shares, previews, help), images, and the WeChat/Weibo sign-in stand-in.
package backend;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import backend.Store.Article;

final class Pages {

    private final Store db;
    /** Set by tests: tokens from the Weibo sign-in stand-in have expired (21327); refreshed ones still work. */
    boolean weiboSignInTokensExpired;

    Pages(Store db) {
        this.db = db;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> map = new LinkedHashMap<>();
        if (rawQuery == null) return map;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    // ---- HTML ----

    /** Serves /weilian/article/article, /weilian/article/preview and /help/*.html; null for other paths. */
    BackendServer.Response page(Request r) {
        if (r.path.equals("/weilian/article/article") || r.path.equals("/weilian/article/preview")) return article(r);
        String[][] help = {
            {"/help/about.html", "关于我们", "<p>本应用帮助你把好文章连同自己的广告分享给朋友。</p>"},
            {"/help/guide.html", "使用教程", "<ol><li>注册并登录账号。</li><li>在“广告设置”里上传广告图片，设为默认广告。</li>"
                + "<li>开通会员后，在“分享链接”里粘贴文章链接，生成带广告的链接。</li><li>在文章页面点击分享按钮，分享到微信或QQ。</li></ol>"},
            {"/help/agreement.html", "用户协议", "<p>1. 用户应对自己发布和分享的内容负责。</p><p>2. 不得发布违法、侵权或虚假的内容。</p>"
                + "<p>3. 会员服务自付款成功起生效，到期后自动失效。</p>"},
        };
        for (String[] h : help) {
            if (r.path.equals(h[0])) {
                String url = "http://" + r.host + h[0];
                return html(200, doc(h[1], url, "", h[1], "<h1>" + h[1] + "</h1>" + h[2], buttons(url, false, false), ""));
            }
        }
        return null;
    }

    private BackendServer.Response article(Request r) {
        Article a = db.articles.get(r.param("id"));
        boolean preview = r.path.endsWith("/preview");
        if (a == null || a.preview != preview) return html(404, doc("文章不存在", "", "", "", "<p>文章不存在或已被删除。</p>", "", ""));
        String url = a.url();
        Store.ShareLink share = db.shareLinks.get(r.param("share"));
        if (share != null && share.articleId.equals(a.id)) url = Api.shareUrl(share, a);
        else share = null;
        if (!preview) a.lookCount++;
        // The sharer's ad (or, if it was deleted since, their current default ad).
        Store.Ad ad = null;
        if (share != null) {
            ad = db.ads.get(share.adId);
            Store.User sharer = db.users.get(share.userId);
            if (ad == null && sharer != null) ad = db.ads.get(sharer.defaultAdId);
            if (ad != null && sharer != null) sharer.adLookCount++;
        }
        String top = "", bottom = "", floating = "";
        if (ad != null && !ad.image.isEmpty()) {
            String img = "<img src=\"" + esc(ad.image) + "\" style=\"width:100%\">";
            if (!ad.url.isEmpty()) img = "<a href=\"" + esc(ad.url) + "\">" + img + "</a>";
            if (ad.type.equals("3")) top = "<div class=\"ad top\">" + img + "</div>";
            else if (ad.type.equals("2")) bottom = "<div class=\"ad bottom\">" + img + "</div>";
            else floating = "<div class=\"ad float\" style=\"position:fixed;left:0;right:0;bottom:56px\">" + img + "</div>";
        }
        String viewer = r.param("userId");
        boolean knownViewer = db.users.containsKey(viewer);
        boolean canChangeAd = !preview && knownViewer && (share == null || share.userId.equals(viewer));
        Store.User owner = db.users.get(a.ownerId);
        String author = owner != null ? owner.nickname : a.author;
        String text = a.content.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        String description = text.length() > 60 ? text.substring(0, 60) : text;
        String body = top
            + "<h1>" + esc(a.title) + "</h1>"
            + "<p class=\"meta\">" + esc(author) + " " + Store.date(a.created) + " 阅读 " + a.lookCount + "</p>"
            + (a.cover.isEmpty() ? "" : "<img class=\"cover\" src=\"" + esc(a.cover) + "\" style=\"width:100%\">")
            + "<div class=\"content\">" + a.content + "</div>"
            + bottom;
        return html(200, doc(a.title, url, a.cover, description, body, buttons(url, !preview, canChangeAd), floating));
    }

    /** Buttons calling the app's JavaScript bridge, window.local_obj (WebActivity.InJavaScriptLocalObj). */
    private static String buttons(String url, boolean collect, boolean changeAd) {
        String js = url.replace("\\", "\\\\").replace("'", "\\'");
        return "<div class=\"bar\">"
            + (collect ? "<button onclick=\"window.local_obj.addCollection()\">收藏</button>" : "")
            + "<button onclick=\"window.local_obj.shareToMoments()\">朋友圈</button>"
            + "<button onclick=\"window.local_obj.shareToWechat()\">微信好友</button>"
            + "<button onclick=\"window.local_obj.addToWxCollection()\">微信收藏</button>"
            + "<button onclick=\"window.local_obj.shareToQQ()\">QQ</button>"
            + "<button onclick=\"window.local_obj.copyUrl('" + esc(js) + "')\">复制链接</button>"
            + (changeAd ? "<button onclick=\"window.local_obj.changeAd()\">换广告</button>" : "")
            + "</div>";
    }

    private static String doc(String title, String url, String image, String description, String body, String bar, String floating) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
            + "<title>" + esc(title) + "</title>"
            + "<meta property=\"og:title\" content=\"" + esc(title) + "\">"
            + "<meta property=\"og:url\" content=\"" + esc(url) + "\">"
            + "<meta property=\"og:image\" content=\"" + esc(image) + "\">"
            + "<meta property=\"og:description\" content=\"" + esc(description) + "\">"
            + "<style>body{font-family:sans-serif;margin:0 12px 64px}h1{font-size:20px}.meta{color:#888;font-size:13px}"
            + ".bar{position:fixed;left:0;right:0;bottom:0;background:#f5f5f5;padding:8px}.bar button{margin:2px}</style>"
            + "</head><body>" + body + floating + bar + "</body></html>";
    }

    private static BackendServer.Response html(int status, String text) {
        return new BackendServer.Response(status, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    // ---- images ----

    /** Uploaded images under /uploads/, generated seed pictures and avatars under /img/<kind>/<name>.png. */
    BackendServer.Response image(Request r) {
        if (r.path.startsWith("/uploads/")) {
            Store.Image img = db.images.get(r.path.substring("/uploads/".length()));
            return img == null ? null : new BackendServer.Response(200, img.contentType, img.bytes);
        }
        String[] parts = r.path.split("/");
        if (parts.length != 4 || !parts[1].equals("img") || !parts[3].endsWith(".png")) return null;
        boolean avatar = parts[2].equals("avatar");
        return new BackendServer.Response(200, "image/png", png(avatar ? 128 : 400, avatar ? 128 : 240, parts[3].hashCode()));
    }

    static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 11 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E') return "image/webp";
        if (b.length > 1 && b[0] == 'B' && b[1] == 'M') return "image/bmp";
        return "application/octet-stream";
    }

    /** A two-tone RGB PNG, coloured from seed. */
    static byte[] png(int width, int height, int seed) {
        int r = 80 + (seed & 0x7f), g = 80 + ((seed >> 8) & 0x7f), b = 80 + ((seed >> 16) & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                boolean band = y > height / 3 && y < height * 2 / 3;
                raw.write(band ? 255 - r : r);
                raw.write(band ? 255 - g : g);
                raw.write(band ? 255 - b : b);
            }
        }
        try {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
                z.write(raw.toByteArray());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2)
                    .put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", zipped.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- WeChat and Weibo sign-in stand-in ----

    /** Tokens and profiles built from the code/token/uid given; never the retry codes 42001 or 21327. */
    Map<String, Object> signIn(Request r) {
        String avatarBase = "http://" + Store.IMAGE_HOST + "/img/avatar/";
        switch (r.path) {
            case "/sns/oauth2/access_token":
            case "/sns/oauth2/refresh_token": {
                String key = r.path.endsWith("access_token") ? r.param("code") : strip(r.param("refresh_token"), "wxrt_");
                if (key.isEmpty()) return Json.obj("errcode", 40029, "errmsg", "invalid code");
                return Json.obj("access_token", "wxat_" + key, "expires_in", 7200, "refresh_token", "wxrt_" + key,
                        "openid", "wxo_" + key, "scope", "snsapi_userinfo", "unionid", "wxu_" + key);
            }
            case "/sns/userinfo": {
                String token = r.param("access_token");
                if (!token.startsWith("wxat_")) return Json.obj("errcode", 40001, "errmsg", "invalid credential");
                String key = token.substring(5);
                return Json.obj("openid", "wxo_" + key, "nickname", "微信用户" + tail(key), "sex", 1, "language", "zh_CN",
                        "city", "", "province", "", "country", "CN", "headimgurl", avatarBase + "wx_" + key + ".png",
                        "unionid", "wxu_" + key);
            }
            case "/2/users/show.json": {
                String uid = r.param("uid");
                if (r.param("access_token").isEmpty() || uid.isEmpty()) {
                    return Json.obj("error", "invalid_access_token", "error_code", 21332, "error_description", "invalid access token");
                }
                if (weiboSignInTokensExpired && !r.param("access_token").startsWith("wbat_")) {
                    return Json.obj("error", "expired_token", "error_code", 21327, "error_description", "expired_token");
                }
                return Json.obj("idstr", uid, "screen_name", "微博用户" + tail(uid), "avatar_large", avatarBase + "wb_" + uid + ".png",
                        "gender", "n", "lang", "zh-cn");
            }
            case "/oauth2/access_token": {
                String rt = r.param("refresh_token");
                if (rt.isEmpty()) return Json.obj("error", "invalid_request", "error_code", 21323, "error_description", "miss refresh_token");
                return Json.obj("access_token", "wbat_" + rt, "expires_in", 157679999L, "refresh_token", rt);
            }
            default:
                return null;
        }
    }

    private static String strip(String s, String prefix) {
        return s.startsWith(prefix) ? s.substring(prefix.length()) : s;
    }

    private static String tail(String s) {
        return s.length() > 6 ? s.substring(s.length() - 6) : s;
    }
}
