/*
 * Tests the information tab of MainActivity, where a TabLayout drives a ViewPager of three pages,
 * each listing the articles of one label. page() taps a tab and picks the pager child laid out at
 * that tab's offset; list() then waits for its RecyclerView to reach a row count. The article
 * tests finish the startActivityForResult round trip by hand. openRow captures the intent, and
 * back() hands the page's result to MainActivity under that same intent. One test rewrites the
 * stub backend's data and restarts StubServer before loading.
 */
package com.beltedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import backend.StubServer;

import com.beltedex.api.ApiClient;
import com.beltedex.bean.Information;
import com.beltedex.ui.activity.LoginActivity;
import com.beltedex.ui.activity.MainActivity;
import com.beltedex.ui.activity.WebViewActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Iterator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class InformationTest extends AppTestCase {

    /**
     * Both arrays are indexed by tab position: ROWS is 21 for 20 articles plus the footer, and 6
     * for 5 articles plus the footer.
     */
    private static final String[] LABELS = {"zcxx", "rdcp", "qqsj"};
    /** Rows of each tab's first page, its footer included. */
    private static final int[] ROWS = {21, 6, 6};

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(Activity activity, int id) {
        return (T) activity.getWindow().getDecorView().findViewById(id);
    }

    private static View row(RecyclerView list, int position) {
        // Throws NullPointerException when the position is not laid out, because the view holder
        // lookup answers null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static int icon(RecyclerView list, int position, int id) {
        return shadowOf(((ImageView) row(list, position).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static MainActivity informationTab() {
        MainActivity main = start(MainActivity.class);
        click(find(main, R.id.bottom_toolbar_information));
        return main;
    }

    /** Taps the tab and answers the page the pager then shows (pages sit side by side, a width apart). */
    private static View page(MainActivity main, int tab) {
        TabLayout tabs = find(main, R.id.tablayout_information);
        // The tab strip is the TabLayout's first child, so its child at index tab is that tab's
        // view. Idling for a second lets the pager's scroll settle.
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(tab));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = find(main, R.id.viewpager_information);
        assertEquals(tab, pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages sit side by side, so the shown one has its left edge at tab times the width;
            // in a 1080-pixel pager, tab 2 sits at 2160.
            if (pager.getChildAt(i).getLeft() == tab * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The list of the tab's page, once it holds count rows (the footer included). */
    private static RecyclerView list(MainActivity main, int tab, int count) {
        RecyclerView list = page(main, tab).findViewById(R.id.recyclerview_collection);
        // Also requires at least one child, so the row lookups that follow find bound holders.
        await(() -> list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
        return list;
    }

    private static boolean footerSays(RecyclerView list, String text) {
        // The last adapter position is the footer; an unbound holder answers false, so this can be
        // polled.
        int last = list.getAdapter().getItemCount() - 1;
        return list.findViewHolderForAdapterPosition(last) != null && text.equals(text(list, last, R.id.foot_view_item_tv));
    }

    /** Row 0 of a label's first page as the backend now returns it. */
    private static Information stored(String label, String token) {
        // The proxy has two overloads, and a null token picks the one without a token, reading the
        // data as a logged-out user sees it.
        return (token == null ? ApiClient.getInstance().getProxy().getInfomationList(label, 1)
                : ApiClient.getInstance().getProxy().getInfomationList(label, 1, token)).blockingFirst().getResponse().get(0);
    }

    /** Opens row 0 of the list as a tap does, and answers the page the app asked for. */
    private static Intent openRow(MainActivity main, RecyclerView list) {
        click(row(list, 0).findViewById(R.id.rl_item_head));
        // receiveResult matches on this intent, so it is taken from the for-result record rather
        // than rebuilt.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** Goes back from the page and hands its result to the screen that opened it. */
    private static void back(WebViewActivity page, MainActivity main, Intent intent) {
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // The result is delivered under the same intent, and idling afterwards lets the row rebind
        // with the new values.
        shadowOf(main).receiveResult(intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void threeTabsListTheArticlesOfTheirLabels() {
        MainActivity main = informationTab();
        TabLayout tabs = find(main, R.id.tablayout_information);
        String[] names = {"政策消息", "热点产品", "全球收集"};
        String[] titles = {"香港保险业第三季度新造保单保费同比增长18%", "热门产品：华盛守护重疾保全面解读", "全球视角：亚洲保险市场十年变迁"};
        for (int tab = 0; tab < 3; tab++) {
            assertEquals(names[tab], tabs.getTabAt(tab).getText().toString());
            RecyclerView list = list(main, tab, ROWS[tab]);
            assertEquals(titles[tab], text(list, 0, R.id.tv_news_title));
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, row(list, 0).getLayoutParams().width); // as its layout declares
        }
    }

    @Test
    public void listsPageToTheEndAndPullToRefreshGoesBackToPageOne() {
        MainActivity main = informationTab();
        RecyclerView news = list(main, 0, 21);
        scrollToEnd(news);
        await(() -> news.getAdapter().getItemCount() == 27);
        scrollToEnd(news);
        await(() -> footerSays(news, "没有更多了"));
        assertEquals("宏远人寿推出新一代教育储蓄计划", text(news, 25, R.id.tv_news_title));

        // A refresh after paging drops back to page one (27 rows down to 21), and paging again
        // reaches 27.
        pullToRefresh(page(main, 0).findViewById(R.id.myPulltoRefer));
        await(() -> news.getAdapter().getItemCount() == 21);
        scrollToEnd(news);
        await(() -> news.getAdapter().getItemCount() == 27);

        // The hot tab fits on one page, so scrolling to the end shows the end text and the count
        // stays at 6.
        RecyclerView hot = list(main, 1, 6);
        scrollToEnd(hot);
        await(() -> footerSays(hot, "没有更多了"));
        assertEquals(6, hot.getAdapter().getItemCount());
    }

    @Test
    public void offlineTabsOfferTryAgainAndAnEmptyLabelShowsNoData() throws Exception {
        // Removes every "rdcp" article from the stub data; removing through the iterator avoids
        // ConcurrentModificationException. The result is written to a temp file, and the stub
        // server is restarted on the base url's port with it, leaving the hot tab empty.
        JsonObject data = new JsonParser().parse(new FileReader("stubs/backend/data.json")).getAsJsonObject();
        Iterator<JsonElement> articles = data.getAsJsonArray("articles").iterator();
        while (articles.hasNext()) {
            if ("rdcp".equals(articles.next().getAsJsonObject().get("label").getAsString())) {
                articles.remove();
            }
        }
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        StubServer.start(Uri.parse(ApiClient.getBaseUrl()).getPort(), file.getPath());

        // Offline before the tab opens, so both pages start on the offline view.
        setOnline(false);
        MainActivity main = informationTab();
        View news = page(main, 0);
        View hot = page(main, 1);
        for (View page : new View[] {news, hot}) {
            assertEquals(View.VISIBLE, page.findViewById(R.id.no_network_busy).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.recyclerview_collection).getVisibility());
        }
        click(news.findViewById(R.id.tv_try_again));
        assertEquals("亲，没有网络，请检查网络！", latestToast());

        // Back online, try-again reloads the news page to 21 rows; the hot page loads too but,
        // with its label emptied, shows no_data.
        setOnline(true);
        click(news.findViewById(R.id.tv_try_again));
        RecyclerView list = news.findViewById(R.id.recyclerview_collection);
        await(() -> list.getAdapter().getItemCount() == 21);
        assertEquals(View.GONE, news.findViewById(R.id.no_network_busy).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        click(hot.findViewById(R.id.tv_try_again));
        await(() -> hot.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, hot.findViewById(R.id.recyclerview_collection).getVisibility());
    }

    @Test
    public void likeOpensLoginWhenLoggedOutAndOnceLoggedInCountsOnceAndIsKept() {
        MainActivity main = informationTab();
        // Row-0 like counts per tab before any like; a logged-out tap must leave each one
        // unchanged on screen and on the backend.
        String[] counts = {"36", "58", "21"};
        for (int tab = 0; tab < 3; tab++) {
            RecyclerView list = list(main, tab, ROWS[tab]);
            click(row(list, 0).findViewById(R.id.iv_zan));
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertEquals(counts[tab], text(list, 0, R.id.tv_zan_count));
            assertEquals(counts[tab], stored(LABELS[tab], null).getGoodCount());
        }

        String token = loginAs("13800000003");
        // Collects article 2 on the backend first; reopening the tab after login loads the lists
        // with the token, so row 1 of the news tab shows the star.
        ApiClient.getInstance().getProxy().collectionContent("information", token, 2).blockingFirst();
        main = informationTab();
        assertEquals(R.mipmap.ic_star_selected, icon(list(main, 0, 21), 1, R.id.iv_collection_type));
        String[] liked = {"37", "59", "22"};
        for (int tab = 0; tab < 3; tab++) {
            RecyclerView list = list(main, tab, ROWS[tab]);
            // Two taps raise each count by one only. The toast is reset per tab so the next tab's
            // check sees its own toast.
            for (int tap = 0; tap < 2; tap++) {
                click(row(list, 0).findViewById(R.id.iv_zan));
                assertEquals(liked[tab], text(list, 0, R.id.tv_zan_count));
                assertEquals(R.mipmap.ic_zan_selected, icon(list, 0, R.id.iv_zan));
            }
            assertEquals("您已经赞过", latestToast());
            ShadowToast.reset();
            // Copied into an effectively final local so the lambda below can use it.
            String label = LABELS[tab];
            await(() -> "true".equals(stored(label, token).getFavoured()));
            assertEquals(liked[tab], stored(label, token).getGoodCount());
        }
        // A freshly loaded tab still shows the like (37) and the selected icon, so the like was
        // kept on the backend.
        RecyclerView reloaded = list(informationTab(), 0, 21);
        assertEquals("37", text(reloaded, 0, R.id.tv_zan_count));
        assertEquals(R.mipmap.ic_zan_selected, icon(reloaded, 0, R.id.iv_zan));
    }

    @Test
    public void articlePageLoadsWithTheTokenAndItsLikeAndStarUpdateTheRow() {
        String token = loginAs("13800000004");
        MainActivity main = informationTab();
        RecyclerView news = list(main, 0, 21);
        Intent intent = openRow(main, news);
        assertEquals("news", intent.getStringExtra("datatype"));

        WebViewActivity page = start(WebViewActivity.class, intent);
        WebView web = find(page, R.id.web_view);
        ShadowWebView shadowWeb = shadowOf(web);
        String url = ApiClient.getBaseUrl() + "/web/information/1";
        // When logged in, the page url gets the token appended as an access_token query.
        assertEquals(url + "?access_token=" + token, shadowWeb.getLastLoadedUrl());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("加载中...", shadowOf((ProgressDialog) progress).getMessage().toString());
        // Simulates the web view's callbacks: a received title becomes the activity title, and the
        // page finishing dismisses the progress dialog.
        shadowWeb.getWebChromeClient().onReceivedTitle(web, "香港保险业第三季度新造保单保费同比增长18%");
        assertEquals("香港保险业第三季度新造保单保费同比增长18%", page.getTitle().toString());
        shadowWeb.getWebViewClient().onPageFinished(web, shadowWeb.getLastLoadedUrl());
        assertFalse(progress.isShowing());
        assertEquals(web.getTitle(), page.getTitle().toString());

        // What the page's own buttons do: ask the backend, then report to the app.
        String count = ApiClient.getInstance().getProxy().zanContent("information", token, "1").blockingFirst().getResponse();
        page.callback("infoFavour", "{\"num\":" + count + ",\"id\":1}");
        ApiClient.getInstance().getProxy().collectionContent("information", token, 1).blockingFirst();
        page.callback("infoCollect", "{\"bool\":true,\"id\":1}");
        // After back, row 0 shows the backend's new count, 36 plus one, with both icons selected.
        back(page, main, intent);
        assertEquals("37", text(news, 0, R.id.tv_zan_count));
        assertEquals(R.mipmap.ic_zan_selected, icon(news, 0, R.id.iv_zan));
        assertEquals(R.mipmap.ic_star_selected, icon(news, 0, R.id.iv_collection_type));
    }

    @Test
    public void articleResultUpdatesTheRowOfTheTabThatOpenedIt() {
        MainActivity main = informationTab();
        // Datatype and article id expected for tabs 1 and 2, indexed by tab - 1; the reported
        // count of 99 is copied straight to the row.
        String[] datatypes = {"hot", "global"};
        String[] ids = {"27", "32"};
        for (int tab = 1; tab < 3; tab++) {
            RecyclerView list = list(main, tab, 6);
            Intent intent = openRow(main, list);
            assertEquals(datatypes[tab - 1], intent.getStringExtra("datatype"));
            WebViewActivity page = start(WebViewActivity.class, intent);
            page.callback("infoFavour", "{\"num\":99,\"id\":" + ids[tab - 1] + "}");
            page.callback("infoCollect", "{\"bool\":true,\"id\":" + ids[tab - 1] + "}");
            back(page, main, intent);
            assertEquals("99", text(list, 0, R.id.tv_zan_count));
            assertEquals(R.mipmap.ic_star_selected, icon(list, 0, R.id.iv_collection_type));
        }
    }

    @Test
    public void appLinkOpensLoginAndBackStepsThroughThePageHistoryFirst() {
        String url = ApiClient.getBaseUrl() + "/web/information/1";
        // A bare url extra with no login is loaded unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
        WebViewActivity page = start(WebViewActivity.class, intent);
        ShadowWebView web = shadowOf((WebView) find(page, R.id.web_view));
        assertEquals(url, web.getLastLoadedUrl());
        // With two history entries, the first back goes back a page (one goBack) without
        // finishing, and the second finishes.
        web.pushEntryToHistory(url);
        web.pushEntryToHistory(ApiClient.getBaseUrl() + "/web/company/1");
        page.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());

        WebViewActivity other = start(WebViewActivity.class, intent);
        WebView view = find(other, R.id.web_view);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "beltedex://login");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(other.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
