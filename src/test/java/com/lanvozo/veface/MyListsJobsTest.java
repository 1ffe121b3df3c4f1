/*
 * Seeds twelve rows of one kind on the backend, then drives the Me tab screen for that kind
 * through paging, deleting and opening a row. pageToEndAndDeleteFirst holds the shared steps: it
 * waits for a 10-row first page, pulls up for the last 2, checks that another pull adds nothing,
 * and deletes row 0 through the confirm popup. Each test then polls stored until the backend also
 * lists 11 rows. Finally it opens row 0 and checks that the web page carries its title as the h1
 * heading.
 */
package com.lanvozo.veface;

import static com.lanvozo.veface.ArticleJobsTest.clickView;
import static com.lanvozo.veface.ArticleJobsTest.page;
import static com.lanvozo.veface.ArticleJobsTest.popup;
import static com.lanvozo.veface.ArticleJobsTest.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvozo.veface.controller.MainActivity;
import com.lanvozo.veface.controller.common.WebActivity;
import com.lanvozo.veface.controller.me.CollectionListActivity;
import com.lanvozo.veface.controller.me.MyArticleListActivity;
import com.lanvozo.veface.controller.me.ShareListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;


/** J23–J25: my favourites, my share history and my articles: paging, opening one, deleting one. */
@Config(shadows = ArticleJobsTest.PageWebView.class)
public class MyListsJobsTest extends AppHarness {

    /** Rows the backend lists on pages 1 and 2. */
    private static int stored(String action, String... form) throws Exception {
        int rows = 0;
        for (String p : new String[] {"1", "2"}) {
            // copyOf pads the form with two null slots, which then take the page key and value as
            // one more pair; for article_list the call sends src=1 and then p=1 or p=2. Only pages
            // 1 and 2 are summed, so rows past the second page are not counted.
            String[] withPage = java.util.Arrays.copyOf(form, form.length + 2);
            withPage[form.length] = "p";
            withPage[form.length + 1] = p;
            rows += new JSONObject(backend(action, withPage)).getJSONArray("data").length();
        }
        return rows;
    }

    /** Opens the Me tab item, pages its list to the end, and deletes the first row through the confirm popup. */
    private static <T extends Activity> T pageToEndAndDeleteFirst(MainActivity main, int item, Class<T> cls) {
        // Reaches the list through the Me tab and the given item, so the screen checked is the one
        // MainActivity starts.
        click(main, R.id.tabMe);
        click(main, item);
        T screen = next(main, cls);
        ListView list = (ListView) screen.findViewById(R.id.listArticle);
        ViewGroup refresh = (ViewGroup) screen.findViewById(R.id.refresh);
        waitFor("first page", () -> list.getAdapter().getCount() == 10);
        pullUp(refresh, list);
        // A footer count of zero shows the list has stopped offering more rows after the second
        // page.
        waitFor("second page", () -> list.getAdapter().getCount() == 12 && list.getFooterViewsCount() == 0);
        pullUp(refresh, list);
        // The second pull-up plus a 500 ms idle checks that asking past the end leaves the count
        // at 12.
        idleFor(500);
        assertEquals(12, list.getAdapter().getCount());
        // getView with a null convertView builds a fresh row for position 0, whose delete button
        // is clicked directly.
        clickView(list.getAdapter().getView(0, null, list).findViewById(R.id.btnDelete));
        assertEquals("确定删除吗", ((TextView) popup().findViewById(R.id.textMessage)).getText().toString());
        clickView(popup().findViewById(R.id.btnYes));
        // The row leaves the list as soon as the delete is confirmed; each test checks the
        // backend's copy separately by polling.
        assertEquals(11, list.getAdapter().getCount());
        return screen;
    }

    /**
     * Clicking the title view of a freshly built row opens the item, and the text read from that
     * same row is what the opened page must show.
     */
    private static String openTitle(Activity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.listArticle);
        View row = list.getAdapter().getView(position, null, list);
        clickView(row.findViewById(R.id.textTitle));
        return ((TextView) row.findViewById(R.id.textTitle)).getText().toString();
    }

    @Test
    public void myFavouritesPageOpenAndDelete() throws Exception {
        MainActivity main = newUserLoggedIn();
        for (int i = 0; i < 12; i++) {
            // Article ids 10001 to 10012 give twelve favourites, two more than the first page
            // shows.
            backend("article_collect", "articleId", String.valueOf(10001 + i), "articleType", "1");
        }
        CollectionListActivity screen = pageToEndAndDeleteFirst(main, R.id.itemMyCollection, CollectionListActivity.class);
        waitFor("deleted on the backend", () -> {
            // stored declares Exception, so the polled condition rethrows it unchecked.
            try {
                return stored("collect_list") == 11;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        String title = openTitle(screen, 0);
        assertTrue(page(next(screen, WebActivity.class)).contains("<h1>" + title + "</h1>"));
    }

    @Test
    public void myShareHistoryPageOpenAndDelete() throws Exception {
        MainActivity main = newUserLoggedIn();
        for (int i = 0; i < 12; i++) {
            backend("add_share_history", "articleId", String.valueOf(10001 + i), "articleType", "1", "shareScene", "100");
        }
        ShareListActivity screen = pageToEndAndDeleteFirst(main, R.id.itemMyShare, ShareListActivity.class);
        waitFor("deleted on the backend", () -> {
            try {
                return stored("share_list") == 11;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        String title = openTitle(screen, 0);
        WebActivity web = next(screen, WebActivity.class);
        assertTrue(page(web).contains("<h1>" + title + "</h1>"));
        // This screen has one extra check: the opened page shows its share button.
        assertEquals(View.VISIBLE, web.findViewById(R.id.btnShare).getVisibility());
    }

    @Test
    public void myArticlesPageOpenAndDelete() throws Exception {
        MainActivity main = newUserLoggedIn();
        // Titles run from 第1篇 to 第12篇 behind the same prefix, which the later startsWith check
        // relies on.
        for (int i = 1; i <= 12; i++) {
            backend("post", "title", "我的文章 第" + i + "篇", "content", "<p>正文" + i + "</p>", "cover", "", "recommend", "0");
        }
        MyArticleListActivity screen = pageToEndAndDeleteFirst(main, R.id.itemMyArticle, MyArticleListActivity.class);
        waitFor("deleted on the backend", () -> {
            try {
                return stored("article_list", "src", "1") == 11;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        ListView list = (ListView) screen.findViewById(R.id.listArticle);
        View row = list.getAdapter().getView(0, null, list);
        // Unlike the other two screens, this one opens through the list's item click rather than
        // the title view; the row is built before the click and its title is read after.
        list.performItemClick(row, 0, 0);
        String title = ((TextView) row.findViewById(R.id.textTitle)).getText().toString();
        assertTrue(title.startsWith("我的文章"));
        assertTrue(page(next(screen, WebActivity.class)).contains("<h1>" + title + "</h1>"));
    }
}
