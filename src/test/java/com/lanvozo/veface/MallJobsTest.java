package com.lanvozo.veface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvozo.veface.controller.DebugActivity;
import com.lanvozo.veface.controller.MainActivity;
import com.lanvozo.veface.controller.article.ArticleEditorActivity;
import com.lanvozo.veface.controller.common.WebActivity;
import com.lanvozo.veface.controller.login.LoginActivity;
import com.lanvozo.veface.controller.mall.ClientManageActivity;
import com.lanvozo.veface.controller.mall.GoodsEditorActivity;
import com.lanvozo.veface.controller.mall.GoodsManageActivity;
import com.lanvozo.veface.controller.mall.MallActivity;
import com.lanvozo.veface.controller.mall.OrderManageActivity;
import com.lanvozo.veface.controller.mall.StoreEditorActivity;
import com.lanvozo.veface.controller.mall.StoreStatisticActivity;
import com.lanvozo.veface.controller.setting.ImageAdSettingListActivity;
import com.oblevex.imageadder.ImageAdderView;
import com.oblevex.progressdialog.MCGProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import backend.BackendServer;

/** J35–J43: the mall screens reached from the Home tab, and the hidden API switch. */
public class MallJobsTest extends AppHarness {

    /** J35: each of the six tiles opens its screen. */
    @Test
    public void mallTilesOpenTheirScreens() throws Exception {
        MallActivity mall = openMall(newUserLoggedIn());
        int[] tiles = {R.id.btnStore, R.id.btnGoods, R.id.btnOrder, R.id.btnStatistic, R.id.btnAd, R.id.btnClient};
        Class<?>[] screens = {StoreEditorActivity.class, GoodsManageActivity.class, OrderManageActivity.class,
                StoreStatisticActivity.class, ImageAdSettingListActivity.class, ClientManageActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(mall, tiles[i]);
            assertEquals(screens[i].getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** J36: the store editor shows its fields; back closes it. */
    @Test
    public void storeEditorShowsItsFieldsAndBackCloses() throws Exception {
        StoreEditorActivity store = mallTile(R.id.btnStore, StoreEditorActivity.class);
        for (int id : new int[] {R.id.imageLogo, R.id.imageBanner, R.id.editName, R.id.editKeyword,
                R.id.editServiceQQ, R.id.editServicePhone, R.id.btnSubmit}) {
            assertTrue(store.findViewById(id).isShown());
        }
        click(store, R.id.btnBack);
        assertTrue(store.isFinishing());
    }

    /** J37: the goods list opens empty; its add button opens the goods editor in create mode. */
    @Test
    public void goodsListAddButtonOpensTheEditor() throws Exception {
        GoodsManageActivity goods = mallTile(R.id.btnGoods, GoodsManageActivity.class);
        assertEquals(0, ((ListView) goods.findViewById(R.id.list)).getAdapter().getCount());
        click(goods, R.id.btnAdd);
        GoodsEditorActivity editor = next(goods, GoodsEditorActivity.class);
        assertNull(editor.getIntent().getStringExtra("GoodsId"));
        assertFalse(editor.isFinishing());
    }

    /** J38: spinners show their empty texts; spec rows hide the whole-item fields; album and camera add images. */
    @Test
    public void goodsEditorSpecRowsAndImages() throws Exception {
        GoodsManageActivity goods = mallTile(R.id.btnGoods, GoodsManageActivity.class);
        click(goods, R.id.btnAdd);
        GoodsEditorActivity editor = next(goods, GoodsEditorActivity.class);
        assertEquals("一级分类", text(editor, R.id.dropdownCategory1));
        assertEquals("二级分类", text(editor, R.id.dropdownCategory2));
        assertEquals("三级分类", text(editor, R.id.dropdownCategory3));
        assertEquals("请选择", text(editor, R.id.dropdownProvince));

        ViewGroup specs = (ViewGroup) editor.findViewById(R.id.layoutSpec);
        click(editor, R.id.btnAddSpec);
        click(editor, R.id.btnAddSpec);
        assertEquals(2, specs.getChildCount());
        assertEquals(View.GONE, editor.findViewById(R.id.itemMarketPrice).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.itemStock).getVisibility());
        specs.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        assertEquals(1, specs.getChildCount());
        assertEquals(View.GONE, editor.findViewById(R.id.itemStock).getVisibility());
        specs.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        assertEquals(0, specs.getChildCount());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.itemMarketPrice).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.itemStock).getVisibility());

        ImageAdderView adder = (ImageAdderView) editor.findViewById(R.id.imageAdder);
        adder.getChildAt(0).performClick();
        popupButton(R.id.btnLibrary).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri album = Uri.fromFile(png(new File(editor.getCacheDir(), "album.png"), 400, 300));
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(album));
        waitFor("album image", () -> adder.getChildCount() == 2);

        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        adder.getChildAt(1).performClick();
        popupButton(R.id.btnCamera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri camera = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(camera.getPath()), 400, 300);
        shadowOf(editor).receiveResult(shot.intent, Activity.RESULT_OK, null);
        waitFor("camera image", () -> adder.getChildCount() == 3);
        assertEquals(Arrays.asList(album, camera, null), adder.getSelectedImages());
        assertEquals(View.VISIBLE, adder.getChildAt(1).findViewById(R.id.btnClear).getVisibility());
    }

    /** J38, edit mode: the editor opened with a goods id asks the backend for that goods and stays open. */
    @Test
    public void goodsEditorOpenedWithAnIdLoadsThatGoods() throws Exception {
        GoodsManageActivity goods = mallTile(R.id.btnGoods, GoodsManageActivity.class);
        int asked = server.goodsInfoAsked().size();
        GoodsEditorActivity.start(goods, "2");
        GoodsEditorActivity editor = next(goods, GoodsEditorActivity.class);
        waitFor("goods info", () -> server.goodsInfoAsked().size() > asked);
        assertEquals(Arrays.asList("2"), server.goodsInfoAsked().subList(asked, server.goodsInfoAsked().size()));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof MCGProgressDialog);
        waitFor("progress dismissed", () -> !progress.isShowing());
        assertFalse(editor.isFinishing());
    }

    /** J39: the order screen starts on 待付款 and switches between its five status tabs. */
    @Test
    public void orderManageSwitchesStatusTabs() throws Exception {
        OrderManageActivity orders = mallTile(R.id.btnOrder, OrderManageActivity.class);
        int[] tabs = {R.id.tabWaitingForPay, R.id.tabWaitingForShip, R.id.tabShipped, R.id.tabCompleted, R.id.tabCanceled};
        assertSelectedTab(orders, tabs, R.id.tabWaitingForPay);
        for (int i = tabs.length - 1; i >= 0; i--) {
            click(orders, tabs[i]);
            assertSelectedTab(orders, tabs, tabs[i]);
        }
    }

    /** J40: the store statistics screen asks the backend and the counters run to the values it computed. */
    @Test
    public void storeStatisticCountersReachTheBackendsCounts() throws Exception {
        String phone = newPhone();
        String userId = registerOnBackend(phone, "secret1");
        for (String kind : new String[] {"order", "order", "order", "visitor", "visitor", "pv", "pv", "pv", "pv", "pv"}) {
            server.addStoreEvent(userId, kind);
        }
        MallActivity mall = openMall(logIn(phone, "secret1"));
        click(mall, R.id.btnStatistic);
        StoreStatisticActivity statistic = next(mall, StoreStatisticActivity.class);
        assertStatistics(statistic, "3", "3", "0", "2", "2", "0", "5", "5", "0");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** J42: the client screen opens; back closes it. */
    @Test
    public void clientManageOpens() throws Exception {
        ClientManageActivity clients = mallTile(R.id.btnClient, ClientManageActivity.class);
        assertTrue(clients.findViewById(R.id.refresh).isShown());
        click(clients, R.id.btnBack);
        assertTrue(clients.isFinishing());
    }

    /** J43: 'debug-api' in the Home search opens DebugActivity; every later request, publishing and its image upload too, goes to the address applied there. */
    @Test
    @Config(shadows = ArticleJobsTest.PageWebView.class)
    public void debugApiAddressIsUsedByTheNextRequests() throws Exception {
        String oldDomain = Constants.API.API_DOMAIN;
        BackendServer other = BackendServer.start(0);
        try {
            String phone = newPhone();
            registerOnBackend(phone, "secret1");
            MainActivity main = logIn(phone, "secret1");
            type(main, R.id.editKeyWord, "debug-api");
            click(main, R.id.btnSearch);
            DebugActivity debug = next(main, DebugActivity.class);
            assertEquals(oldDomain, ((TextView) debug.findViewById(R.id.editApi)).getHint().toString());
            String newDomain = "http://127.0.0.1:" + other.port() + "/";
            type(debug, R.id.editApi, newDomain);
            click(debug, R.id.btnOK);
            assertEquals("已应用新的接口地址", toast());
            click(debug, R.id.btnBack);

            // The old address still reaches the first replacement; the account is made on the second, and the user logs in there.
            registerOnBackend(phone, "secret1");
            other.addStoreEvent(other.userId(phone), "order");
            tab(main, R.id.tabMe);
            click(main, R.id.itemLogout);
            ArticleJobsTest.popup().findViewById(R.id.btnYes).performClick();
            main = logInOn(next(main, LoginActivity.class), phone, "secret1");
            MallActivity mall = openMall(main);
            click(mall, R.id.btnStatistic);
            assertStatistics(next(mall, StoreStatisticActivity.class), "1", "1", "0", "0", "0", "0", "0", "0", "0");

            click(main, R.id.itemArticle);
            ArticleEditorActivity editor = next(main, ArticleEditorActivity.class);
            type(editor, R.id.editTitle, "换了接口地址以后");
            type(editor, R.id.editContent, "这是带一张图片的正文");
            ArticleJobsTest.pickPicture(editor);
            click(editor, R.id.btnPublish);
            String url = ArticleJobsTest.web(waitForNext(editor, WebActivity.class)).getLastLoadedUrl();
            String html = ArticleJobsTest.fetch(url.replace("http://www.vendor.example/", newDomain), null);
            assertTrue(html, html.contains("换了接口地址以后") && html.contains("<img src=\"" + newDomain + "uploads/"));
            assertFalse(ArticleJobsTest.fetch(url, null).contains("换了接口地址以后"));
        } finally {
            other.stop();
            Constants.API.API_DOMAIN = oldDomain;
        }
    }

    private static MallActivity openMall(MainActivity main) {
        click(main, R.id.itemMall);
        return next(main, MallActivity.class);
    }

    /** Logs a new user in and opens one mall tile's screen from the Home tab. */
    private static <T extends Activity> T mallTile(int tile, Class<T> cls) throws Exception {
        MallActivity mall = openMall(newUserLoggedIn());
        click(mall, tile);
        return next(mall, cls);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View popupButton(int id) {
        PopupWindow popup = shadowOf(AppApplication.getApp()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    private static void assertSelectedTab(Activity activity, int[] tabs, int selected) {
        for (int tab : tabs) {
            Drawable background = activity.findViewById(tab).getBackground();
            if (tab == selected) {
                assertEquals(0xffffffff, ((ColorDrawable) background).getColor());
            } else {
                assertFalse(background instanceof ColorDrawable);
            }
        }
    }

    /** Waits for the nine counters: order, visitor and PV, each total / today / yesterday. */
    private static void assertStatistics(Activity statistic, String... values) {
        int[] ids = {R.id.textOrderTotal, R.id.textOrderToday, R.id.textOrderYesterday,
                R.id.textVisitorTotal, R.id.textVisitorToday, R.id.textVisitorYesterday,
                R.id.textPVTotal, R.id.textPVToday, R.id.textPVYesterday};
        waitFor("counters " + Arrays.toString(values), () -> {
            for (int i = 0; i < ids.length; i++) {
                if (!values[i].equals(text(statistic, ids[i]))) return false;
            }
            return true;
        });
        assertNotEquals(AppApplication.getApp().getString(R.string.network_exception), toast());
    }
}
