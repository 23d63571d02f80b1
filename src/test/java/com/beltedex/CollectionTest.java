/*
 * Checks the collection screen against the stub backend. Each test registers a user, seeds
 * collections through the app's API with that user's token, opens the screen and reads its three
 * tab pages from the activity's private page list. Rows are awaited because the backend answers on
 * other threads. Backend state is read back through the same API to confirm what the stars and
 * likes changed. Every list count includes a footer after the rows, so one collected item gives a
 * count of two.
 */
package com.beltedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beltedex.api.ApiClient;
import com.beltedex.api.ApiService;
import com.beltedex.bean.Company;
import com.beltedex.bean.Information;
import com.beltedex.bean.Product;
import com.beltedex.ui.activity.MainActivity;
import com.beltedex.ui.activity.MyCollectionActivity;
import com.beltedex.ui.activity.WebViewActivity;
import com.beltedex.ui.activity.WebViewProductDetailActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class CollectionTest extends AppTestCase {

    /**
     * Tab positions in the order the TabLayout shows them; the same numbers index the activity's
     * page list, so a tab and its page share one index.
     */
    private static final int COMPANIES = 0, PRODUCTS = 1, ARTICLES = 2;

    /**
     * Token of the user registered before each test; every seeding and read-back call passes it,
     * so the collections are this user's.
     */
    private String token;

    @Before
    public void logIn() {
        token = loginAs("13800001234");
    }

    private static ApiService api() {
        return ApiClient.getInstance().getProxy();
    }

    /**
     * Sends one blocking request per id, so the backend holds every collection before any screen
     * opens; with no ids nothing is sent.
     */
    private void collect(String type, int... ids) {
        for (int id : ids) {
            api().collectionContent(type, token, id).blockingFirst();
        }
    }

    /** The ids the backend keeps collected, companies then products. */
    private List<String> collected() {
        // Only page 1 of each list is read, and companies come first, so collecting company 3 and
        // product 5 gives ["company 3", "product 5"].
        List<String> ids = new ArrayList<>();
        for (Company c : api().getCollectionCompany(token, 1).blockingFirst().getResponse()) {
            ids.add("company " + c.getId());
        }
        for (Product p : api().getCollectionProduct(token, 1).blockingFirst().getResponse()) {
            ids.add("product " + p.getId());
        }
        return ids;
    }

    /** The page of a tab (the three pages share one layout and its ids). */
    private static View page(MyCollectionActivity screen, int tab) {
        try {
            // The pages are read through the private field because all three inflate the same
            // layout, and findViewById on the activity would find only one of the matching views.
            // If the field is renamed, the lookup fails as an AssertionError.
            Field pages = MyCollectionActivity.class.getDeclaredField("mViewList");
            pages.setAccessible(true);
            return (View) ((List<?>) pages.get(screen)).get(tab);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static RecyclerView list(MyCollectionActivity screen, int tab) {
        return (RecyclerView) page(screen, tab).findViewById(R.id.recyclerview_collection);
    }

    private static boolean shows(MyCollectionActivity screen, int tab, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return page(screen, tab).findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Selects the tab and answers its list's row once loaded (the footer follows it) and laid out. */
    private static View row(MyCollectionActivity screen, int tab, int position) {
        ((TabLayout) screen.findViewById(R.id.tablayout_mycollection)).getTabAt(tab).select();
        RecyclerView list = list(screen, tab);
        // The count must exceed position + 1 because the footer follows the rows, so row 0 needs a
        // count of at least 2. The holder check also waits for layout, since a newly selected tab
        // may not have laid out its list yet.
        await(() -> list.getAdapter().getItemCount() > position + 1
                && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static MyCollectionActivity open() {
        MyCollectionActivity screen = start(MyCollectionActivity.class);
        // Returns once the first load has ended either way: with a row and its footer (count above
        // 1), or with the no-data view shown.
        await(() -> list(screen, COMPANIES).getAdapter().getItemCount() > 1 || shows(screen, COMPANIES, R.id.no_data));
        return screen;
    }

    @Test
    public void mineTabOpensTheThreeCollectedLists() {
        collect("company", 3);
        collect("product", 5);
        collect("information", 7);
        // The screen is reached the way a user reaches it, through the Mine tab. Robolectric
        // records started activities rather than launching them, so the test starts the recorded
        // intent itself.
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.bottom_toolbar_mine));
        click(main.findViewById(R.id.tv_my_collection));
        MyCollectionActivity screen = start(MyCollectionActivity.class, nextStarted());
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tablayout_mycollection);
        assertEquals(Arrays.asList("保险公司", "保险产品", "文章资讯"),
                Arrays.asList(tabs.getTabAt(0).getText(), tabs.getTabAt(1).getText(), tabs.getTabAt(2).getText()));

        assertEquals("恒信人寿", text(row(screen, COMPANIES, 0), R.id.tv_title));
        assertEquals("太和安心意外险", text(row(screen, PRODUCTS, 0), R.id.tv_title));
        assertEquals("新加坡综合健保保费调整方案出炉", text(row(screen, ARTICLES, 0), R.id.tv_news_title));
        for (int tab = 0; tab < 3; tab++) {
            assertEquals(2, list(screen, tab).getAdapter().getItemCount()); // the row and the footer
        }
    }

    @Test
    public void twentyAPageNextOnScrollToEndOfflineATapLoadsItAndNoDataOnEmptyTabs() {
        // With 45 ids and pages of 20 rows plus the footer, the count goes 21, then 41, then 46
        // (45 rows plus the footer).
        int[] ids = new int[45];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = i + 1;
        }
        collect("information", ids);
        MyCollectionActivity screen = open();
        RecyclerView articles = list(screen, ARTICLES);
        await(() -> articles.getAdapter().getItemCount() == 21);
        row(screen, ARTICLES, 0);
        // Scrolling to position 20, the footer of the first page, asks for the next page. The 2
        // seconds of idling let the smooth scroll and the paging delay pass.
        articles.smoothScrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> articles.getAdapter().getItemCount() == 41);

        // Going offline before the third page is asked for makes the page show its no-network view
        // instead. Back online, a tap on that view loads the remaining 5 articles.
        setOnline(false);
        articles.smoothScrollToPosition(40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(true, shows(screen, ARTICLES, R.id.no_network_busy));
        setOnline(true);
        click(page(screen, ARTICLES).findViewById(R.id.no_network_busy));
        await(() -> articles.getAdapter().getItemCount() == 46);

        // No companies or products were seeded, so these tabs show no data and hide their lists.
        for (int tab : new int[]{COMPANIES, PRODUCTS}) {
            assertEquals(true, shows(screen, tab, R.id.no_data));
            assertEquals(false, shows(screen, tab, R.id.recyclerview_collection));
        }
    }

    @Test
    public void offlineShowsNoNetworkAndATapLoadsTheThreeAgain() {
        collect("company", 3);
        setOnline(false);
        // No await is needed: offline, the no-network views are expected to be set during setup
        // already.
        MyCollectionActivity screen = start(MyCollectionActivity.class);
        for (int tab = 0; tab < 3; tab++) {
            assertEquals(true, shows(screen, tab, R.id.no_network_busy));
            assertEquals(false, shows(screen, tab, R.id.recyclerview_collection));
        }
        setOnline(true);
        // A tap on one page's no-network view reloads all three tabs. The await confirms it: one
        // company row plus the footer, and no data on the other two tabs.
        click(page(screen, PRODUCTS).findViewById(R.id.no_network_busy));
        await(() -> list(screen, COMPANIES).getAdapter().getItemCount() == 2
                && shows(screen, PRODUCTS, R.id.no_data) && shows(screen, ARTICLES, R.id.no_data));
        for (int tab = 0; tab < 3; tab++) {
            assertEquals(false, shows(screen, tab, R.id.no_network_busy));
        }
    }

    @Test
    public void starsToggleCollectionsOnTheBackend() {
        collect("company", 3);
        collect("product", 5);
        MyCollectionActivity screen = open();
        View companyStar = row(screen, COMPANIES, 0).findViewById(R.id.iv_collection);
        // The first tap removes company 3 on the backend. A second screen opened afterwards shows
        // no data for companies, so the change is stored, not just shown.
        click(companyStar);
        await(() -> collected().equals(Arrays.asList("product 5")));
        MyCollectionActivity reloaded = open();
        assertEquals(true, shows(reloaded, COMPANIES, R.id.no_data));
        // The star view taken before is tapped again, and this collects the company once more.
        click(companyStar);
        await(() -> collected().equals(Arrays.asList("company 3", "product 5")));

        View productStar = row(screen, PRODUCTS, 0).findViewById(R.id.iv_collection);
        click(productStar);
        await(() -> collected().equals(Arrays.asList("company 3")));
        click(productStar);
        await(() -> collected().equals(Arrays.asList("company 3", "product 5")));
    }

    @Test
    public void rowsOpenTheirPagesAndArticleLikesCount() {
        collect("company", 3);
        collect("product", 5);
        collect("information", 7);
        MyCollectionActivity screen = open();
        String base = ApiClient.getBaseUrl();

        // Each row tap records an intent whose url is the base URL plus the kind and the id; the
        // product's intent also carries its id as productId.
        click(row(screen, COMPANIES, 0));
        Intent company = nextStarted();
        assertEquals(WebViewActivity.class.getName(), company.getComponent().getClassName());
        assertEquals(base + "/web/company/3", company.getStringExtra("url"));
        click(row(screen, PRODUCTS, 0));
        Intent product = nextStarted();
        assertEquals(WebViewProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(base + "/web/product/5", product.getStringExtra("url"));
        assertEquals(5, product.getIntExtra("productId", -1));
        View article = row(screen, ARTICLES, 0);
        click(article);
        assertEquals(base + "/web/information/7", nextStarted().getStringExtra("url"));

        // The row shows the new count at once, while the backend's stored favoured flag and count
        // are polled through the collection list until they match.
        click(article.findViewById(R.id.iv_zan));
        assertEquals("10", text(row(screen, ARTICLES, 0), R.id.tv_zan_count));
        await(() -> {
            Information stored = api().getCollectionInformation(token, 1).blockingFirst().getResponse().get(0);
            return "true".equals(stored.getFavoured()) && "10".equals(stored.getGoodCount());
        });
        // A second like is refused with a toast, and the count stays the same.
        click(row(screen, ARTICLES, 0).findViewById(R.id.iv_zan));
        assertEquals("您已经赞过", latestToast());
        assertEquals("10", text(row(screen, ARTICLES, 0), R.id.tv_zan_count));

        // Offline, a row tap only toasts, so no activity is recorded and nextStarted returns null.
        setOnline(false);
        click(row(screen, COMPANIES, 0));
        assertEquals("亲，没有网络，请检查网络！", latestToast());
        assertNull(nextStarted());
    }
}
