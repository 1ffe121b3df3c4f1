/*
 * Robolectric tests for the mall screens reached from MainActivity's Home tab. Most tests log in a
 * fresh user, open MallActivity, seed data straight on the server through backend(...) calls or
 * server.placeOrder and server.addStoreEvent, and then tap through the screens. Because the
 * screens load their data asynchronously, each check of loaded data polls with waitFor until it
 * appears. Private helpers at the end read text views, pick pictures through the image popup by
 * delivering activity results, choose a sort item, and check tab backgrounds and the nine
 * statistics counters. The last test points the static Constants.API.API_DOMAIN at a second server
 * through DebugActivity, and restores it in a finally block so that later tests keep using the
 * first server.
 */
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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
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
import com.lanvozo.veface.user.UserInfo;
import com.oblevex.imageadder.ImageAdderView;
import com.oblevex.progressdialog.MCGProgressDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** J35–J43: the mall screens reached from the Home tab, and the hidden API switch. */
public class MallJobsTest extends AppHarness {

    /** J35: each of the six tiles opens its screen. */
    @Test
    public void mallTilesOpenTheirScreens() throws Exception {
        // A single MallActivity serves all six clicks; tiles and screens are parallel arrays, so
        // index i pairs each tile with the screen it should open.
        MallActivity mall = openMall(newUserLoggedIn());
        int[] tiles = {R.id.btnStore, R.id.btnGoods, R.id.btnOrder, R.id.btnStatistic, R.id.btnAd, R.id.btnClient};
        Class<?>[] screens = {StoreEditorActivity.class, GoodsManageActivity.class, OrderManageActivity.class,
                StoreStatisticActivity.class, ImageAdSettingListActivity.class, ClientManageActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(mall, tiles[i]);
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // the intent started by its own click.
            assertEquals(screens[i].getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** J36: the store editor shows its fields; back closes it. */
    @Test
    public void storeEditorShowsItsFieldsAndBackCloses() throws Exception {
        StoreEditorActivity store = mallTile(R.id.btnStore, StoreEditorActivity.class);
        for (int id : new int[] {R.id.imageLogo, R.id.imageBanner, R.id.editName, R.id.editKeyword,
                R.id.editServiceQQ, R.id.editServicePhone, R.id.btnSubmit}) {
            // isShown is true only if the view and all its ancestors are visible and attached to a
            // window.
            assertTrue(store.findViewById(id).isShown());
        }
        click(store, R.id.btnBack);
        assertTrue(store.isFinishing());
    }

    /** J36: 保存 sends the store's fields and the picked logo; the editor opened again shows them and keeps the saved logo. */
    @Test
    public void storeEditorSavesTheStoreAndShowsItWhenReopened() throws Exception {
        // The mall is opened here rather than through mallTile because the test needs it again to
        // reopen the editor.
        MallActivity mall = openMall(newUserLoggedIn());
        click(mall, R.id.btnStore);
        StoreEditorActivity store = next(mall, StoreEditorActivity.class);
        // The latest dialog is the progress dialog of the store load; typing starts only after it
        // closes.
        waitFor("store loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        type(store, R.id.editName, "小店");
        type(store, R.id.editKeyword, "茶具");
        type(store, R.id.editServiceQQ, "10001");
        type(store, R.id.editServicePhone, "13900000000");
        // Only the logo gets a picture, which is why the saved banner below is the empty string.
        pickFromAlbum(store, store.findViewById(R.id.imageLogo), picture("logo.png"));
        click(store, R.id.btnSubmit);
        waitForToast("保存成功");
        JSONObject saved = new JSONObject(backend("store_info"));
        String logo = saved.getString("logo");
        // The saved logo is the address of the upload on the server, not the local file Uri that
        // was picked.
        assertTrue(logo, logo.startsWith("http://api.backend.example/uploads/"));
        assertEquals("", saved.getString("banner"));

        click(mall, R.id.btnStore);
        StoreEditorActivity reopened = next(mall, StoreEditorActivity.class);
        waitFor("store shown", () -> "小店".equals(text(reopened, R.id.editName)));
        assertEquals(Arrays.asList("茶具", "10001", "13900000000"), texts(reopened, R.id.editKeyword, R.id.editServiceQQ, R.id.editServicePhone));
        // The placeholder bitmap is fetched so the wait below can tell when the logo view has
        // moved on from it to the loaded logo.
        Bitmap stub = ((BitmapDrawable) reopened.getResources().getDrawable(R.drawable.ic_image_stub)).getBitmap();
        ImageView logoView = (ImageView) reopened.findViewById(R.id.imageLogo);
        waitFor("logo shown", () -> ((BitmapDrawable) logoView.getDrawable()).getBitmap() != stub);
        // Saving again without picking a new logo must send the stored logo address unchanged,
        // which the final assertion checks.
        click(reopened, R.id.btnSubmit);
        waitFor("saved again", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(logo, new JSONObject(backend("store_info")).getString("logo"));
    }

    /** J37: the goods list opens empty; its add button opens the goods editor in create mode. */
    @Test
    public void goodsListAddButtonOpensTheEditor() throws Exception {
        GoodsManageActivity goods = mallTile(R.id.btnGoods, GoodsManageActivity.class);
        // A brand-new user has no goods, so the adapter starts with zero rows.
        assertEquals(0, ((ListView) goods.findViewById(R.id.list)).getAdapter().getCount());
        click(goods, R.id.btnAdd);
        GoodsEditorActivity editor = next(goods, GoodsEditorActivity.class);
        // Without a GoodsId extra, the editor is in create mode.
        assertNull(editor.getIntent().getStringExtra("GoodsId"));
        assertFalse(editor.isFinishing());
    }

    /** J38: spinners show their empty texts; spec rows hide the whole-item fields; album and camera add images. */
    @Test
    public void goodsEditorSpecRowsAndImages() throws Exception {
        GoodsManageActivity goods = mallTile(R.id.btnGoods, GoodsManageActivity.class);
        click(goods, R.id.btnAdd);
        GoodsEditorActivity editor = next(goods, GoodsEditorActivity.class);
        // Each spinner shows its placeholder text until something is chosen.
        assertEquals("一级分类", text(editor, R.id.dropdownCategory1));
        assertEquals("二级分类", text(editor, R.id.dropdownCategory2));
        assertEquals("三级分类", text(editor, R.id.dropdownCategory3));
        assertEquals("请选择", text(editor, R.id.dropdownProvince));

        ViewGroup specs = (ViewGroup) editor.findViewById(R.id.layoutSpec);
        // Two spec rows are added so that deleting them one at a time can show that the whole-item
        // fields stay hidden while any row remains.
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
        // With no spec rows left, the whole-item market price and stock fields come back.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.itemMarketPrice).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.itemStock).getVisibility());

        ImageAdderView adder = (ImageAdderView) editor.findViewById(R.id.imageAdder);
        // The adder starts with a single empty add slot at index 0; a picked picture fills that
        // slot and a new empty slot is appended, which makes two children.
        Uri album = pickFromAlbum(editor, adder.getChildAt(0), picture("album.png"));
        waitFor("album image", () -> adder.getChildCount() == 2);

        // Registers the MediaProvider class under MediaStore's authority before the camera button
        // is tapped.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Child 1 is the empty slot appended after the album pick.
        adder.getChildAt(1).performClick();
        popupButton(R.id.btnCamera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The editor chooses where the camera should write the shot and passes that Uri as
        // EXTRA_OUTPUT.
        Uri camera = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing a PNG at that path plays the camera's part; the result is then delivered with
        // null data, so the editor must read the picture from its own output Uri.
        png(new File(camera.getPath()), 400, 300);
        shadowOf(editor).receiveResult(shot.intent, Activity.RESULT_OK, null);
        waitFor("camera image", () -> adder.getChildCount() == 3);
        // The selected images are in slot order, ending with null for the trailing empty slot.
        assertEquals(Arrays.asList(album, camera, null), adder.getSelectedImages());
        assertEquals(View.VISIBLE, adder.getChildAt(1).findViewById(R.id.btnClear).getVisibility());
    }

    /** J38, edit mode: the editor opened with a goods id shows its fields, spec rows and pictures, and 保存 updates that goods. */
    @Test
    public void goodsEditorOpenedWithAnIdLoadsThatGoods() throws Exception {
        GoodsManageActivity goods = mallTile(R.id.btnGoods, GoodsManageActivity.class);
        String picture = "http://api.backend.example/uploads/cup.png";
        // set_goods takes form-style keys, such as specs[0][spec] and images[0], for nested lists,
        // and its JSON answer carries the new goods id.
        String id = new JSONObject(backend("set_goods", "name", "茶杯", "price", "19.90", "marketPrice", "29.90",
                "stock", "100", "freight", "5", "specs[0][spec]", "大号", "specs[0][color]", "白色", "specs[0][price]", "21",
                "specs[0][marketPrice]", "31", "specs[0][stock]", "40", "images[0]", picture)).getString("id");
        GoodsEditorActivity.start(goods, id);
        GoodsEditorActivity editor = next(goods, GoodsEditorActivity.class);
        // The latest dialog right after start is the editor's loading progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof MCGProgressDialog);
        waitFor("progress dismissed", () -> !progress.isShowing());
        assertEquals(Arrays.asList("茶杯", "19.90", "29.90", "100", "5"), texts(editor, R.id.editName, R.id.editPrice,
                R.id.editMarketPrice, R.id.editStock, R.id.editFreight));
        ViewGroup specs = (ViewGroup) editor.findViewById(R.id.layoutSpec);
        assertEquals(1, specs.getChildCount());
        assertEquals(Arrays.asList("大号", "白色", "21", "31", "40"), texts(specs.getChildAt(0), R.id.editSpec, R.id.editColor,
                R.id.editPrice, R.id.editMarketPrice, R.id.editStock));
        // The loaded spec row hides the whole-item stock field, exactly as adding a row by hand
        // does.
        assertEquals(View.GONE, editor.findViewById(R.id.itemStock).getVisibility());
        ImageAdderView adder = (ImageAdderView) editor.findViewById(R.id.imageAdder);
        // An already uploaded picture appears as its remote Uri, followed by the empty slot.
        assertEquals(Arrays.asList(Uri.parse(picture), null), adder.getSelectedImages());

        type(editor, R.id.editPrice, "17.50");
        click(editor, R.id.btnSubmit);
        waitForToast("保存成功");
        assertTrue(editor.isFinishing());
        JSONObject saved = new JSONObject(backend("goods_info", "goodsId", id));
        assertEquals("17.50", saved.getString("price"));
        assertEquals("白色", saved.getJSONArray("specs").getJSONObject(0).getString("color"));
        // The remote picture is sent back as it is, not uploaded again.
        assertEquals(picture, saved.getJSONArray("images").getString(0));
        // One goods on the list shows that the save updated the goods rather than adding a second
        // one.
        assertEquals(1, new JSONObject(backend("goods_list", "p", "1")).getJSONArray("data").length());
    }

    /** J38: a new goods saved from the editor, with a spec row and a picked picture, is in the list when the list shows again. */
    @Test
    public void goodsEditorSavesNewGoodsThatTheListShowsOnReturn() throws Exception {
        MallActivity mall = openMall(newUserLoggedIn());
        click(mall, R.id.btnGoods);
        // A controller, not just the activity, is needed so the list's lifecycle can be driven by
        // hand around the editor.
        ActivityController<GoodsManageActivity> goods = ArticleJobsTest.nextController(mall, GoodsManageActivity.class);
        // The adapter is taken now; the same adapter object is polled after the list comes back.
        ListAdapter rows = ((ListView) goods.get().findViewById(R.id.list)).getAdapter();
        click(goods.get(), R.id.btnAdd);
        GoodsEditorActivity editor = next(goods.get(), GoodsEditorActivity.class);
        // Pausing and stopping the list matches what happens when the editor covers it.
        goods.pause().stop();
        type(editor, R.id.editName, "茶壶");
        type(editor, R.id.editPrice, "88");
        type(editor, R.id.editFreight, "10");
        click(editor, R.id.btnAddSpec);
        EditText spec = (EditText) ((ViewGroup) editor.findViewById(R.id.layoutSpec)).getChildAt(0).findViewById(R.id.editSpec);
        spec.setText("一升");
        ImageAdderView adder = (ImageAdderView) editor.findViewById(R.id.imageAdder);
        pickFromAlbum(editor, adder.getChildAt(0), picture("teapot.png"));
        waitFor("picture", () -> adder.getChildCount() == 2);
        click(editor, R.id.btnSubmit);
        waitForToast("保存成功");
        assertTrue(editor.isFinishing());

        // Restarting and resuming the list is the only event that can make it show the new goods;
        // the row count is then polled.
        goods.restart().start().resume();
        waitFor("the new row", () -> rows.getCount() == 1);
        View row = rows.getView(0, null, null);
        // The price is shown with the unit appended, so 88 becomes "88元".
        assertEquals(Arrays.asList("茶壶", "88元"), texts(row, R.id.textName, R.id.textPrice));
        // The id of the newest goods comes from page 1 of goods_list, and goods_info then fetches
        // its full record.
        JSONObject saved = new JSONObject(backend("goods_info", "goodsId", ((JSONObject) new JSONObject(
                backend("goods_list", "p", "1")).getJSONArray("data").get(0)).getString("id")));
        assertEquals("一升", saved.getJSONArray("specs").getJSONObject(0).getString("spec"));
        assertTrue(saved.toString(), saved.getJSONArray("images").getString(0).startsWith("http://api.backend.example/uploads/"));
    }

    /** J38, errors: the server's refusal and a picked picture with no file behind it are toasted, and the editor stays open unsaved. */
    @Test
    public void goodsEditorShowsWhyASaveFailedAndStaysOpen() throws Exception {
        GoodsManageActivity goods = mallTile(R.id.btnGoods, GoodsManageActivity.class);
        click(goods, R.id.btnAdd);
        GoodsEditorActivity editor = next(goods, GoodsEditorActivity.class);
        click(editor, R.id.btnSubmit);
        // The empty name is caught locally, before anything is sent.
        waitForToast("请输入商品名称");
        type(editor, R.id.editName, "茶壶");
        ImageAdderView adder = (ImageAdderView) editor.findViewById(R.id.imageAdder);
        // This content Uri has no file behind it; the adder still accepts it, and the failure
        // shows up only when the upload is tried.
        pickFromAlbum(editor, adder.getChildAt(0), Uri.parse("content://media/external/images/media/404"));
        waitFor("picture", () -> adder.getChildCount() == 2);
        click(editor, R.id.btnSubmit);
        waitForToast("图片上传失败，可能是文件不存在");
        assertFalse(editor.isFinishing());
        // The failed upload stops the save, so the server still holds no goods.
        assertEquals(0, new JSONObject(backend("goods_list", "p", "1")).getJSONArray("data").length());
    }

    /** J37: the list shows the user's goods newest first, ten a page, the next page on a pull-up; a row opens the editor for that goods. */
    @Test
    public void goodsListPagesTheUsersGoodsAndARowOpensItsEditor() throws Exception {
        MallActivity mall = openMall(newUserLoggedIn());
        List<String> ids = new ArrayList<String>();
        // Goods i is saved with price "i.50" and stock "i0", so goods 12 has price 12.50 and stock
        // 120.
        for (int i = 1; i <= 12; i++) {
            ids.add(new JSONObject(backend("set_goods", "name", "商品" + i, "price", i + ".50", "stock", i + "0")).getString("id"));
        }
        click(mall, R.id.btnGoods);
        GoodsManageActivity goods = next(mall, GoodsManageActivity.class);
        ListView list = (ListView) goods.findViewById(R.id.list);
        ListAdapter rows = list.getAdapter();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) goods.findViewById(R.id.refresh);
        // Waiting for the refresh indicator to stop as well makes sure the first load has finished
        // before the pull-up.
        waitFor("first page", () -> rows.getCount() == 10 && !refresh.isRefreshing());
        // Row 0 is goods 12, the last one saved, because the list runs newest first.
        assertEquals(Arrays.asList("商品12", "12.50元", "库存 120"), texts(rows.getView(0, null, list), R.id.textName, R.id.textPrice, R.id.textStock));
        ArticleJobsTest.pullUp(refresh, list);
        // The pull-up loads page 2, and its two goods are appended after the first ten.
        waitFor("second page", () -> rows.getCount() == 12);
        assertEquals("商品1", text(rows.getView(11, null, list), R.id.textName));

        // Row 11 is goods 1, the first one saved, so its editor must receive ids.get(0).
        list.performItemClick(null, 11, 0);
        assertEquals(ids.get(0), next(goods, GoodsEditorActivity.class).getIntent().getStringExtra("GoodsId"));
    }

    /** J39: the order screen starts on 待付款 and switches between its five status tabs. */
    @Test
    public void orderManageSwitchesStatusTabs() throws Exception {
        OrderManageActivity orders = mallTile(R.id.btnOrder, OrderManageActivity.class);
        int[] tabs = {R.id.tabWaitingForPay, R.id.tabWaitingForShip, R.id.tabShipped, R.id.tabCompleted, R.id.tabCanceled};
        assertSelectedTab(orders, tabs, R.id.tabWaitingForPay);
        // The tabs are clicked from last to first, so every click moves the selection and the last
        // click brings it back to the starting tab.
        for (int i = tabs.length - 1; i >= 0; i--) {
            click(orders, tabs[i]);
            assertSelectedTab(orders, tabs, tabs[i]);
        }
    }

    /** J39: each status tab lists that status's orders, newest first, and each tab's count shows its status's orders. */
    @Test
    public void orderTabsListTheirOrdersAndCounts() throws Exception {
        MallActivity mall = openMall(newUserLoggedIn());
        String cup = new JSONObject(backend("set_goods", "name", "茶杯", "price", "19.90")).getString("id");
        String owner = UserInfo.getUserId();
        // The last argument is the order status; the counts below show status 0 under the first
        // tab and status 3 under the fourth.
        server.placeOrder(owner, cup, 2, "张三", "13900000001", 0);
        String newest = server.placeOrder(owner, cup, 1, "李四", "13900000002", 0);
        server.placeOrder(owner, cup, 3, "张三", "13900000001", 3);
        click(mall, R.id.btnOrder);
        OrderManageActivity orders = next(mall, OrderManageActivity.class);
        ListView list = (ListView) orders.findViewById(R.id.list);
        ListAdapter rows = list.getAdapter();
        // The first tab lists the two status-0 orders.
        waitFor("waiting-for-pay orders", () -> rows.getCount() == 2);
        assertEquals(Arrays.asList("2", "0", "0", "1", "0"), texts(orders, R.id.textWaitingForPay, R.id.textWaitingForShip,
                R.id.textShipped, R.id.textCompleted, R.id.textCanceled));
        // The second order placed is the newest, so it is row 0; the money is 1 × 19.90.
        assertEquals(Arrays.asList("订单号 " + newest, "茶杯", "x1", "19.90元", "买家 李四"), texts(rows.getView(0, null, list),
                R.id.textOrderNo, R.id.textGoodsName, R.id.textCount, R.id.textMoney, R.id.textBuyer));

        click(orders, R.id.tabCompleted);
        waitFor("completed orders", () -> rows.getCount() == 1);
        // The status-3 order has 3 cups, and 3 × 19.90 = 59.70.
        assertEquals(Arrays.asList("x3", "59.70元"), texts(rows.getView(0, null, list), R.id.textCount, R.id.textMoney));
        click(orders, R.id.tabShipped);
        waitFor("no shipped orders", () -> rows.getCount() == 0);
    }

    /** J40: the store statistics screen asks the backend and the counters run to the values it computed. */
    @Test
    public void storeStatisticCountersReachTheBackendsCounts() throws Exception {
        String phone = newPhone();
        String userId = registerOnBackend(phone, "secret1");
        // Three order events, two visitor events and five page-view events are recorded for this
        // user before logging in.
        for (String kind : new String[] {"order", "order", "order", "visitor", "visitor", "pv", "pv", "pv", "pv", "pv"}) {
            server.addStoreEvent(userId, kind);
        }
        MallActivity mall = openMall(logIn(phone, "secret1"));
        click(mall, R.id.btnStatistic);
        StoreStatisticActivity statistic = next(mall, StoreStatisticActivity.class);
        // Each total equals today's count and yesterday's is 0, so the events just added all count
        // as today.
        assertStatistics(statistic, "3", "3", "0", "2", "2", "0", "5", "5", "0");
        // The loading dialog must already be closed once the counters have reached their values.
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

    /** J42: the clients come in the server's order with their trade times and money; the chooser sorts by either, most first. */
    @Test
    public void clientListSortsByTradeTimesAndTradeMoney() throws Exception {
        MallActivity mall = openMall(newUserLoggedIn());
        String sticker = new JSONObject(backend("set_goods", "name", "贴纸", "price", "1.00")).getString("id");
        String teapot = new JSONObject(backend("set_goods", "name", "茶壶", "price", "88.00")).getString("id");
        String owner = UserInfo.getUserId();
        // The first buyer places three status-3 orders of one 1.00 item each, which makes 3 trades
        // and 3.00 in the first row.
        for (int i = 0; i < 3; i++) server.placeOrder(owner, sticker, 1, "张三", "13900000001", 3);
        // The second buyer has a single order of the 88.00 item, the largest money.
        server.placeOrder(owner, teapot, 1, "李四", "13900000002", 1);
        server.placeOrder(owner, sticker, 5, "王五", "13900000003", 0);
        // The third buyer's two orders put them between the other two on both sorts.
        server.placeOrder(owner, sticker, 5, "王五", "13900000003", 4);
        click(mall, R.id.btnClient);
        ClientManageActivity clients = next(mall, ClientManageActivity.class);
        ListView list = (ListView) clients.findViewById(R.id.list);
        waitFor("clients", () -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("张三", "13900000001", "3", "3.00"), texts(list.getAdapter().getView(0, null, list),
                R.id.textBuyer, R.id.textPhone, R.id.textTradeTimes, R.id.textTradeMoney));
        // With no sort chosen, rows keep the order in which the server returned them.
        assertEquals(Arrays.asList("张三", "李四", "王五"), buyers(list));
        sortBy(clients, 1);
        // The chooser shows the text of the item picked.
        assertEquals("交易次数", text(clients, R.id.dropdownSort));
        // Position 1 sorts by trade times, most first.
        assertEquals(Arrays.asList("张三", "王五", "李四"), buyers(list));
        sortBy(clients, 2);
        // Position 2 sorts by trade money, most first.
        assertEquals(Arrays.asList("李四", "王五", "张三"), buyers(list));
        sortBy(clients, 0);
        // Position 0 brings back the server's order.
        assertEquals(Arrays.asList("张三", "李四", "王五"), buyers(list));
    }

    /** J43: 'debug-api' in the Home search opens DebugActivity; every later request, publishing and its image upload too, goes to the address applied there. */
    @Test
    @Config(shadows = ArticleJobsTest.PageWebView.class)
    public void debugApiAddressIsUsedByTheNextRequests() throws Exception {
        // API_DOMAIN is a static field that the debug screen changes, so it is saved here and
        // restored in the finally block.
        String oldDomain = Constants.API.API_DOMAIN;
        // Port 0 lets the second server take any free port, which port() then reports.
        BackendServer other = BackendServer.start(0);
        try {
            String phone = newPhone();
            registerOnBackend(phone, "secret1");
            MainActivity main = logIn(phone, "secret1");
            type(main, R.id.editKeyWord, "debug-api");
            click(main, R.id.btnSearch);
            DebugActivity debug = next(main, DebugActivity.class);
            // The field's hint shows the address in use before the change.
            assertEquals(oldDomain, ((TextView) debug.findViewById(R.id.editApi)).getHint().toString());
            String newDomain = "http://127.0.0.1:" + other.port() + "/";
            type(debug, R.id.editApi, newDomain);
            click(debug, R.id.btnOK);
            assertEquals("已应用新的接口地址", toast());
            click(debug, R.id.btnBack);

            // The old address still reaches the first replacement; the account is made on the second, and the user logs in there.
            registerOnBackend(phone, "secret1");
            // The order event is added only on the second server, so a count of 1 in the
            // statistics proves they came from there.
            other.addStoreEvent(other.userId(phone), "order");
            tab(main, R.id.tabMe);
            click(main, R.id.itemLogout);
            // The logout asks for confirmation in a popup before LoginActivity opens.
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
            // The published article's address is read from the last URL the WebActivity loaded.
            String url = ArticleJobsTest.web(waitForNext(editor, WebActivity.class)).getLastLoadedUrl();
            // The vendor prefix is replaced with the new address so the page is fetched from the
            // second server.
            String html = ArticleJobsTest.fetch(url.replace("http://www.vendor.example/", newDomain), null);
            // The page must contain the title and an image stored under the second server's
            // uploads path, which shows that the image upload also went to the new address.
            assertTrue(html, html.contains("换了接口地址以后") && html.contains("<img src=\"" + newDomain + "uploads/"));
            // The unchanged address does not serve the article, so it was not published there.
            assertFalse(ArticleJobsTest.fetch(url, null).contains("换了接口地址以后"));
        } finally {
            // Stopping the second server and restoring the domain keep later tests on the first
            // server even when this test fails.
            other.stop();
            Constants.API.API_DOMAIN = oldDomain;
        }
    }

    private static MallActivity openMall(MainActivity main) {
        // Expects MainActivity to be on the Home tab, where the mall item is.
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
        // Looks the id up from the decor view so the same lookup serves both activities and single
        // rows.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        // The view must be a TextView; a missing id makes findViewById return null and this call
        // throws.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> texts(Activity activity, int... ids) {
        return texts(activity.getWindow().getDecorView(), ids);
    }

    private static List<String> texts(View view, int... ids) {
        List<String> texts = new ArrayList<String>();
        // The texts come back in the order of the ids given.
        for (int id : ids) texts.add(text(view, id));
        return texts;
    }

    /** Taps the view and picks this picture from the album in the image popup. */
    private static Uri pickFromAlbum(Activity activity, View target, Uri uri) throws Exception {
        // The tap opens the image popup; its library button starts an ACTION_GET_CONTENT activity
        // for result, and that result is then delivered with this Uri as its data.
        target.performClick();
        popupButton(R.id.btnLibrary).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The Uri is returned so callers can compare it with the adder's selected images.
        return uri;
    }

    /** A new 400x300 PNG in the app's cache. */
    private static Uri picture(String name) throws Exception {
        // png writes the file in the app's cache directory, and its File is turned into a file
        // Uri.
        return Uri.fromFile(png(new File(AppApplication.getApp().getCacheDir(), name), 400, 300));
    }

    /** Picks the sort chooser's item at this position. */
    private static void sortBy(ClientManageActivity clients, int position) {
        // Tapping the dropdown opens a popup whose listView holds the sort items.
        click(clients, R.id.dropdownSort);
        ListView items = (ListView) ArticleJobsTest.popup().findViewById(R.id.listView);
        // The item id passed is the one the adapter gives, the same as a real tap would pass.
        items.performItemClick(null, position, items.getAdapter().getItemId(position));
    }

    private static List<String> buyers(ListView list) {
        List<String> buyers = new ArrayList<String>();
        // Each row view is built fresh from the adapter, so this reads the rows in their current
        // order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) buyers.add(text(list.getAdapter().getView(i, null, list), R.id.textBuyer));
        return buyers;
    }

    private static View popupButton(int id) {
        // The app's latest popup must still be showing, so a stale, dismissed popup makes the test
        // fail.
        PopupWindow popup = shadowOf(AppApplication.getApp()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    private static void assertSelectedTab(Activity activity, int[] tabs, int selected) {
        for (int tab : tabs) {
            Drawable background = activity.findViewById(tab).getBackground();
            if (tab == selected) {
                // The selected tab's background is an opaque white ColorDrawable; the others must
                // have some other kind of background.
                assertEquals(0xffffffff, ((ColorDrawable) background).getColor());
            } else {
                assertFalse(background instanceof ColorDrawable);
            }
        }
    }

    /** Waits for the nine counters: order, visitor and PV, each total / today / yesterday. */
    private static void assertStatistics(Activity statistic, String... values) {
        // The ids run in the same order as the values: order, visitor and page views, each as
        // total, today and yesterday.
        int[] ids = {R.id.textOrderTotal, R.id.textOrderToday, R.id.textOrderYesterday,
                R.id.textVisitorTotal, R.id.textVisitorToday, R.id.textVisitorYesterday,
                R.id.textPVTotal, R.id.textPVToday, R.id.textPVYesterday};
        // The counters run up to their values over time, so all nine are polled together until
        // each one matches.
        waitFor("counters " + Arrays.toString(values), () -> {
            for (int i = 0; i < ids.length; i++) {
                if (!values[i].equals(text(statistic, ids[i]))) return false;
            }
            return true;
        });
        // A network error toast after the counters have settled would mean some request failed, so
        // the latest toast must not be that message.
        assertNotEquals(AppApplication.getApp().getString(R.string.network_exception), toast());
    }
}
