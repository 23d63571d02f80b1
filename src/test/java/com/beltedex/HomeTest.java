/*
 * Runs Robolectric tests on the home feed in MainActivity and on the section lists in
 * InformationListActivity. The helpers find views in the window, read row text and the resource
 * ids of drawables, and follow a tap to the next started intent. Each test starts the feed with
 * home(), which waits for the hot-news section. Lower sections are reached with scrollHome, and
 * the ApiClient proxy is read directly (stored) to check what the backend kept after a like.
 * setOnline(false) must come before the taps that should meet the offline path.
 */
package com.beltedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltedex.api.ApiClient;
import com.beltedex.bean.Information;
import com.beltedex.ui.activity.InformationListActivity;
import com.beltedex.ui.activity.LoginActivity;
import com.beltedex.ui.activity.MainActivity;
import com.beltedex.ui.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestCase {

    /**
     * Prefix of every article url the feed opens, so a tap on the item with id 42 is expected to
     * open PAGE + "42".
     */
    private static final String PAGE = ApiClient.getBaseUrl() + "/web/information/";

    /**
     * The unchecked cast lets callers assign the result straight to the view type they expect; a
     * wrong type fails with ClassCastException at that assignment, not here.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(Activity activity, int id) {
        return (T) activity.getWindow().getDecorView().findViewById(id);
    }

    private static View row(Activity activity, int list, int position) {
        // findViewHolderForAdapterPosition answers null for a position that is not laid out, so
        // this throws NullPointerException for rows off screen; lower sections must be scrolled
        // into view first.
        return ((RecyclerView) find(activity, list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** A row of a section list. */
    private static View item(Activity list, int position) {
        return row(list, R.id.raiders_list_recyclerView, position);
    }

    /** The load-more footer's text at that position of a section list, or null before it is laid out. */
    private static String footer(Activity list, int position) {
        // Unlike row, this tolerates a holder that is not bound yet, so it can be polled inside
        // await right after scrollToEnd.
        RecyclerView.ViewHolder holder = ((RecyclerView) find(list, R.id.raiders_list_recyclerView)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : text(holder.itemView, R.id.foot_view_item_tv);
    }

    private static int count(Activity activity, int list) {
        // Counts adapter items, including the footer row of a section list, not the children laid
        // out on screen.
        return ((RecyclerView) find(activity, list)).getAdapter().getItemCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row, int id) {
        // getCreatedFromResId answers the resource the drawable was loaded from, so icon state can
        // be compared with R.mipmap ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The pager inside an ImageCycleView. */
    private static ViewPager pager(Activity activity, int cycleView) {
        // Relies on the ViewPager being the first child of the cycle view.
        return (ViewPager) ((ViewGroup) find(activity, cycleView)).getChildAt(0);
    }

    private static MainActivity home() {
        MainActivity main = start(MainActivity.class);
        // Checks that the view exists before casting, because the list may not be inflated yet;
        // three hot-news children is the signal that the feed has loaded.
        await(() -> find(main, R.id.recyclerview_hot_item) != null && ((ViewGroup) find(main, R.id.recyclerview_hot_item)).getChildCount() == 3);
        return main;
    }

    private static void scrollHome(MainActivity main, int dy) {
        ((RecyclerView) find(main, R.id.home_recyclerView)).scrollBy(0, dy);
        // Scrolling queues layout work on the main looper, and idling runs it so the newly visible
        // sections are bound before the next find.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String opened(View view) {
        click(view);
        // If the tap starts nothing, next is null and the test fails at getComponent with a
        // NullPointerException rather than an assertion.
        Intent next = nextStarted();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    private static void offlineTap(View view) {
        // Clears earlier toasts so latestToast reflects only this tap, which must warn and start
        // no activity.
        ShadowToast.reset();
        click(view);
        assertEquals("亲，没有网络，请检查网络！", latestToast());
        assertNull(nextStarted());
    }

    private static InformationListActivity list(String label, int rows) {
        // The list reads its section from the "label" extra; rows includes the footer, so
        // list("zcxx", 21) waits for twenty articles plus the footer.
        InformationListActivity list = start(InformationListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InformationListActivity.class).putExtra("label", label));
        await(() -> count(list, R.id.raiders_list_recyclerView) == rows);
        return list;
    }

    /** The first 政策·热讯 article as the backend now returns it to that user. */
    private static Information stored(String token) {
        // Page 1 of the "zcrx" label, row 0, fetched with the given token; passing null reads it
        // as a logged-out user sees it.
        return ApiClient.getInstance().getProxy().getInfomationList("zcrx", 1, token).blockingFirst().getResponse().get(0);
    }

    @Test
    public void homeFeedShowsEverySectionAndOpensItsPages() {
        MainActivity main = home();
        assertEquals(3, pager(main, R.id.ad_view).getAdapter().getCount());
        assertEquals(PAGE + "42", opened(pager(main, R.id.ad_view).getChildAt(0)));
        assertEquals("香港", text(row(main, R.id.recyclerview_area_type, 0), R.id.tv_item_name));
        assertEquals(PAGE + "62", opened(row(main, R.id.recyclerview_area_type, 0)));
        View hot = row(main, R.id.recyclerview_hot_item, 0);
        assertEquals("早茶热讯：香港保险赴港投保人数回升", text(hot, R.id.tv_information_title));
        assertEquals("2026-11-03 07:30", text(hot, R.id.tv_time));
        assertEquals("早茶热讯", text(hot, R.id.tv_organization));
        assertEquals(PAGE + "37", opened(hot));

        // Each 700-pixel scroll of the outer feed brings the next section into layout before its
        // rows are read: first the global section, then the notes.
        scrollHome(main, 700);
        assertEquals(3, pager(main, R.id.cycleview_global).getAdapter().getCount());
        assertEquals(PAGE + "42", opened(pager(main, R.id.cycleview_global).getChildAt(0)));
        assertEquals("澳门重疾险与香港重疾险对比", text(row(main, R.id.recyclerview_global, 0), R.id.tv_item_name));
        assertEquals(PAGE + "45", opened(row(main, R.id.recyclerview_global, 0)));

        scrollHome(main, 700);
        assertEquals("行业数据：前三季度香港寿险新单保费排名", text(row(main, R.id.recyclerview_note_item, 0), R.id.tv_note_title));
        assertEquals(PAGE + "48", opened(row(main, R.id.recyclerview_note_item, 0)));
    }

    @Test
    public void pullToRefreshReloadsWithoutDuplicatesAndOfflineTapsOnlyWarn() {
        MainActivity main = home();
        // Keeps the current adapter so the wait can tell when the refresh has installed a new one;
        // the counts that follow (3 banners, 4 areas, 3 hot items) show the data was replaced, not
        // appended.
        Object before = ((RecyclerView) find(main, R.id.recyclerview_hot_item)).getAdapter();
        pullToRefresh(find(main, R.id.myPulltoRefer));
        await(() -> ((RecyclerView) find(main, R.id.recyclerview_hot_item)).getAdapter() != before);
        assertEquals(3, pager(main, R.id.ad_view).getAdapter().getCount());
        assertEquals(4, count(main, R.id.recyclerview_area_type));
        assertEquals(3, count(main, R.id.recyclerview_hot_item));

        // Going offline after the feed has loaded: taps in each section only warn, while the
        // loaded sections keep their counts.
        setOnline(false);
        offlineTap(pager(main, R.id.ad_view).getChildAt(0));
        offlineTap(row(main, R.id.recyclerview_area_type, 0));
        offlineTap(row(main, R.id.recyclerview_hot_item, 0));
        offlineTap(find(main, R.id.ll_search_view));
        scrollHome(main, 700);
        assertEquals(3, pager(main, R.id.cycleview_global).getAdapter().getCount());
        assertEquals(3, count(main, R.id.recyclerview_global));
        scrollHome(main, 700);
        assertEquals(3, count(main, R.id.recyclerview_note_item));
        offlineTap(row(main, R.id.recyclerview_note_item, 0));
    }

    @Test
    public void aRefreshWithoutArticlesEmptiesTheHotNewsSection() throws Exception {
        MainActivity main = home();
        // The backend is changed before the refresh, so the reload gets no articles and the
        // hot-news list ends with zero children.
        backendWithout("articles");
        pullToRefresh(find(main, R.id.myPulltoRefer));
        await(() -> ((ViewGroup) find(main, R.id.recyclerview_hot_item)).getChildCount() == 0);
    }

    @Test
    public void searchBarTurnsOpaqueAsTheFeedScrolls() {
        MainActivity main = home();
        View bar = find(main, R.id.rl_home_search_view);
        TextView hint = find(main, R.id.tv_search_text);
        // Scroll distances are fractions of the bar's bottom edge: half of it gives alpha 127 out
        // of 255 with a white hint; 9/10 in total turns the hint gray with the gray magnifier; a
        // further full height makes the background solid blue.
        int height = bar.getBottom();
        scrollHome(main, height / 2);
        assertEquals(127, Color.alpha(((ColorDrawable) bar.getBackground()).getColor()));
        assertEquals(Color.WHITE, hint.getCurrentTextColor());
        scrollHome(main, height * 2 / 5);
        assertEquals(main.getResources().getColor(R.color.gray_a2a2a2), hint.getCurrentTextColor());
        assertEquals(R.mipmap.ic_magnifier_gray, icon(bar, R.id.iv_home_magnifier));
        scrollHome(main, height);
        assertEquals(main.getResources().getColor(R.color.blue), ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void sectionHeadersOpenTheirListsTitledWithTheirNames() {
        MainActivity main = home();
        click(find(main, R.id.rl_item_title_content));
        // The click only records an intent, so the list is started from that captured intent.
        InformationListActivity list = start(InformationListActivity.class, nextStarted());
        assertEquals("政策·热讯", ((TextView) find(list, R.id.title)).getText().toString());
        // Six rows are five articles plus the footer, which sits at position 5 and shows the
        // end-of-list text once scrolled to.
        await(() -> count(list, R.id.raiders_list_recyclerView) == 6);
        assertEquals("早茶热讯：香港保险赴港投保人数回升", text(item(list, 0), R.id.tv_news_title));
        scrollToEnd(find(list, R.id.raiders_list_recyclerView));
        assertEquals("没有更多了", footer(list, 5));

        // Expected label and name extras for the next two sections; iteration i scrolls 700 and
        // taps the header of outer row i + 1.
        String[][] sections = {{"qqxt", "全球·险探"}, {"xysj", "险友·手记"}};
        for (int i = 0; i < 2; i++) {
            scrollHome(main, 700);
            click(row(main, R.id.home_recyclerView, i + 1).findViewById(R.id.rl_item_title_content));
            Intent intent = nextStarted();
            assertEquals(sections[i][0], intent.getStringExtra("label"));
            assertEquals(sections[i][1], intent.getStringExtra("name"));
        }
    }

    @Test
    public void listPagesByTwentyUntilNoneIsLeftAndShowsEmptyAndOfflineViews() {
        // The first page holds 20 articles plus the footer (21). Scrolling to the end loads six
        // more, giving 26 articles plus the footer (27). A second scroll finds nothing more, so
        // the footer at 26 shows the end text and row 25 is the last article.
        InformationListActivity list = list("zcxx", 21);
        scrollToEnd(find(list, R.id.raiders_list_recyclerView));
        await(() -> count(list, R.id.raiders_list_recyclerView) == 27);
        scrollToEnd(find(list, R.id.raiders_list_recyclerView));
        await(() -> "没有更多了".equals(footer(list, 26)));
        assertEquals("宏远人寿推出新一代教育储蓄计划", text(item(list, 25), R.id.tv_news_title));

        // The "none" label loads no articles, leaving only the footer (count 1); the no_data view
        // replaces the list.
        InformationListActivity empty = list("none", 1);
        await(() -> find(empty, R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, find(empty, R.id.raiders_list_recyclerView).getVisibility());

        InformationListActivity more = list("zcxx", 21);
        // Offline before the next page is requested, so the load-more attempt swaps the list for
        // the offline view.
        setOnline(false);
        scrollToEnd(find(more, R.id.raiders_list_recyclerView));
        assertEquals(View.VISIBLE, find(more, R.id.no_network_busy).getVisibility());
        assertEquals(View.GONE, find(more, R.id.raiders_list_recyclerView).getVisibility());

        // Opened while offline, the list holds only its footer and the offline view is shown.
        InformationListActivity offline = list("zcrx", 1);
        assertEquals(View.VISIBLE, find(offline, R.id.no_network_busy).getVisibility());
        assertEquals(View.GONE, find(offline, R.id.raiders_list_recyclerView).getVisibility());
    }

    @Test
    public void likeOpensLoginWhenLoggedOutAndCountsOnceWhenLoggedIn() {
        InformationListActivity list = list("zcrx", 6);
        // A logged-out like opens LoginActivity and changes neither the row's count nor the stored
        // count, which stay at 25.
        click(item(list, 0).findViewById(R.id.iv_zan));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("25", text(item(list, 0), R.id.tv_zan_count));
        assertEquals("25", stored(null).getGoodCount());

        String token = loginAs("13800000001");
        // Two taps after login: the count rises from 25 to 26 only once, the icon stays selected,
        // and the second tap gets the already-liked toast.
        for (int tap = 0; tap < 2; tap++) {
            click(item(list, 0).findViewById(R.id.iv_zan));
            assertEquals("26", text(item(list, 0), R.id.tv_zan_count));
            assertEquals(R.mipmap.ic_zan_selected, icon(item(list, 0), R.id.iv_zan));
        }
        assertEquals("您已经赞过", latestToast());
        // The backend update is asynchronous, so the test waits for favoured to read "true" before
        // checking the stored count.
        await(() -> "true".equals(stored(token).getFavoured()));
        assertEquals("26", stored(token).getGoodCount());
    }

    @Test
    public void articleOpenedFromTheListUpdatesItsRowOnResult() {
        InformationListActivity list = list("zcrx", 6);
        click(item(list, 1).findViewById(R.id.rl_item_head));
        // The row opens its article for a result, and that same intent is reused both to start the
        // page and to route the result back.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        WebViewActivity page = start(WebViewActivity.class, intent);
        // Stands in for the page's script reporting a like count of 20 and a collect for article
        // 38. After back, the list receives the result and row 1 shows 20 likes with both icons
        // selected.
        page.callback("infoFavour", "{\"num\":20,\"id\":38}");
        page.callback("infoCollect", "{\"bool\":true,\"id\":38}");
        page.onBackPressed();
        assertTrue(page.isFinishing());
        shadowOf(list).receiveResult(intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        View row = item(list, 1);
        assertEquals("20", text(row, R.id.tv_zan_count));
        assertEquals(R.mipmap.ic_zan_selected, icon(row, R.id.iv_zan));
        assertEquals(R.mipmap.ic_star_selected, icon(row, R.id.iv_collection_type));
    }
}
