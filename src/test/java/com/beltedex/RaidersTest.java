/*
 * Checks the raiders tab and the article list screen it opens, against the stub backend. Each
 * guide button starts RaidersListActivity with a label and a title extra, and the terms button
 * opens the knowledge screen; offline, the buttons only toast. The list loads pages of twenty
 * articles and appends a footer row that ends with a no-more message. An empty label or a lost
 * connection switches the screen to the no-data or no-network view. settle and text advance the
 * main looper so that posted layouts and scrolls take effect before any row is read.
 */
package com.beltedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltedex.api.ApiClient;
import com.beltedex.bean.Information;
import com.beltedex.ui.activity.InsuranceKnowledgeActivity;
import com.beltedex.ui.activity.MainActivity;
import com.beltedex.ui.activity.RaidersListActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RaidersTest extends AppTestCase {

    private static void settle() {
        // Runs main-looper tasks due within the next 50 ms of fake time, enough for the layout
        // passes posted after data or scroll changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static String text(RecyclerView list, int position, int id) {
        settle();
        // Scrolling first gets the row bound; findViewHolderForAdapterPosition returns null for a
        // row not laid out, which would throw on the next line.
        list.scrollToPosition(position);
        settle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static RaidersListActivity openList(String label, String name) {
        // Starts the list directly with the two extras the guide buttons pass, skipping the tab.
        return start(RaidersListActivity.class, new Intent(RuntimeEnvironment.getApplication(), RaidersListActivity.class)
                .putExtra("label", label).putExtra("name", name));
    }

    @Test
    public void raidersTabOpensEachGuideAndTheTermsOfflineOnlyAToast() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.bottom_toolbar_raiders));
        // Guide buttons, paired by index with the label and title extras each must send; for
        // example index 2 sends lpgl.
        int[] guides = {R.id.tv_raiders_basic, R.id.tv_raiders_buy, R.id.tv_raiders_claim, R.id.tv_raiders_hk};
        String[][] expected = {{"bxrm", "保险入门"}, {"tbgl", "投保攻略"}, {"lpgl", "理赔攻略"}, {"xgbx", "香港保险"}};
        for (int i = 0; i < guides.length; i++) {
            click(main.findViewById(guides[i]));
            Intent intent = nextStarted();
            assertEquals(RaidersListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(expected[i][0], intent.getStringExtra("label"));
            assertEquals(expected[i][1], intent.getStringExtra("name"));
        }
        // The terms button opens InsuranceKnowledgeActivity instead of a list.
        click(main.findViewById(R.id.tv_raiders_noun));
        assertEquals(InsuranceKnowledgeActivity.class.getName(), nextStarted().getComponent().getClassName());

        setOnline(false);
        // Offline, each kind of button is checked only for the toast and for starting nothing.
        for (int id : new int[]{R.id.tv_raiders_basic, R.id.tv_raiders_noun}) {
            click(main.findViewById(id));
            assertNull(nextStarted());
            assertEquals("亲，没有网络，请检查网络！", latestToast());
        }
    }

    @Test
    public void guideListShowsTheLabelsArticlesUnderItsName() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.bottom_toolbar_raiders));
        click(main.findViewById(R.id.tv_raiders_claim));
        RaidersListActivity list = start(RaidersListActivity.class, nextStarted());
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.raiders_list_recyclerView);
        // The item count includes the footer row, so more than one item means articles arrived.
        await(() -> rows.getAdapter().getItemCount() > 1);

        assertEquals("理赔攻略", ((TextView) list.findViewById(R.id.title)).getText().toString());
        // Asks the backend directly, blocking, for page 1 of lpgl to learn which titles the screen
        // should show in order.
        List<Information> articles = ApiClient.getInstance().getProxy().getInfomationList("lpgl", 1).blockingFirst().getResponse();
        // One more than the articles, for the footer.
        assertEquals(articles.size() + 1, rows.getAdapter().getItemCount());
        for (int i = 0; i < articles.size(); i++) {
            assertEquals(articles.get(i).getTitle(), text(rows, i, R.id.tv_news_title));
        }
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, rows.getChildAt(0).getLayoutParams().width); // as its layout declares
    }

    @Test
    public void guideListLoadsTwentyAPageOnScrollingToTheEndUntilNoMore() {
        RaidersListActivity list = openList("zcxx", "政策");
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.raiders_list_recyclerView);
        await(() -> rows.getAdapter().getItemCount() > 1);
        // The first page holds twenty articles, plus the footer.
        assertEquals(20 + 1, rows.getAdapter().getItemCount());
        String first = text(rows, 0, R.id.tv_news_title);

        scrollToEnd(rows);
        // The zcxx label has 26 articles, so page 2 adds the remaining six and the count becomes
        // 26 + 1.
        await(() -> rows.getAdapter().getItemCount() == 26 + 1);
        // Appending keeps the earlier rows in place.
        assertEquals(first, text(rows, 0, R.id.tv_news_title));
        // Row 20 must be the first article of page 2.
        assertEquals(ApiClient.getInstance().getProxy().getInfomationList("zcxx", 2).blockingFirst().getResponse().get(0).getTitle(),
                text(rows, 20, R.id.tv_news_title));

        scrollToEnd(rows);
        // A third scroll loads nothing new, and the footer at position 26 switches to the no-more
        // text.
        await(() -> "没有更多了".equals(text(rows, 26, R.id.foot_view_item_tv)));
        // Further scrolling neither loads more rows nor changes the footer.
        scrollToEnd(rows);
        assertEquals("没有更多了", text(rows, 26, R.id.foot_view_item_tv));
        assertEquals(26 + 1, rows.getAdapter().getItemCount());
    }

    @Test
    public void emptyLabelShowsNoDataAndOfflineTheNoNetworkView() {
        // The label none has no articles, so only the no-data view shows.
        RaidersListActivity empty = openList("none", "空");
        await(() -> empty.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.raiders_list_recyclerView).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.no_network_busy).getVisibility());

        RaidersListActivity more = openList("zcxx", "政策");
        RecyclerView rows = (RecyclerView) more.findViewById(R.id.raiders_list_recyclerView);
        await(() -> rows.getAdapter().getItemCount() == 20 + 1);
        // Asking for the next page while offline replaces the whole list with the no-network view.
        setOnline(false);
        scrollToEnd(rows);
        assertEquals(View.VISIBLE, more.findViewById(R.id.no_network_busy).getVisibility());
        assertEquals(View.GONE, rows.getVisibility());

        // A list opened while offline shows the no-network view at once, with no await needed.
        RaidersListActivity offline = openList("bxrm", "保险入门");
        assertEquals(View.VISIBLE, offline.findViewById(R.id.no_network_busy).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.raiders_list_recyclerView).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.no_data).getVisibility());
    }
}
