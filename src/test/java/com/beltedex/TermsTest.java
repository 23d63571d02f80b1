/*
 * Checks the insurance-term screens against the stub backend. The knowledge screen has three tabs
 * of term lists and the find tab opens a single list. Every list is sorted by pinyin, has a sticky
 * letter header above the first term of each letter, and a quick index bar that scrolls to a
 * letter's first term. A retry view shows when loading fails or the device is offline. The helpers
 * advance the main looper by a second of fake time so layouts, tab scrolls and touches settle, and
 * assertTerms reads every row's name and top decoration height.
 */
package com.beltedex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.beltedex.ui.activity.InsuranceKnowledgeActivity;
import com.beltedex.ui.activity.InsuranceNounListActivity;
import com.beltedex.ui.activity.MainActivity;
import com.beltedex.ui.view.QuickIndexBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TermsTest extends AppTestCase {

    /** The jcmc terms in pinyin order, and the rows that start a new first letter (all but 保费 after 保单). */
    private static final List<String> BASE = Arrays.asList("保单", "保费", "等待期", "宽限期", "免赔额", "受益人", "投保人", "现金价值", "犹豫期");
    /**
     * Positions in BASE that carry a letter header.
     */
    private static final List<Integer> BASE_HEADERS = Arrays.asList(0, 2, 3, 4, 5, 6, 7, 8);

    private static void settle() {
        // One second of fake time, longer than a layout pass, so a tab's page scroll and an
        // index-bar jump also complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View row(RecyclerView list, int position) {
        // Scrolls so the row is bound; otherwise findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_name)).getText().toString();
    }

    /** The terms as listed, and the rows the sticky header decoration gives room for a header above. */
    private static void assertTerms(RecyclerView list, List<String> names, List<Integer> headers) {
        List<String> shown = new ArrayList<>();
        List<Integer> headed = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            shown.add(name(list, i));
            // A positive top decoration height means the decoration reserved room above this row
            // for a letter header.
            if (list.getLayoutManager().getTopDecorationHeight(row(list, i)) > 0) {
                headed.add(i);
            }
        }
        assertEquals(names, shown);
        assertEquals(headers, headed);
    }

    private static RecyclerView shownPage(Activity activity) {
        settle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_knowledge);
        pager.computeScroll(); // as a drawn frame would, ending the tab's page scroll
        // The page on screen is the child whose left edge equals the pager's scroll offset; a
        // child partly scrolled matches none.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (RecyclerView) pager.getChildAt(i).findViewById(R.id.recyclerview_knowledge);
            }
        }
        // Reached when no child lines up, such as while a scroll is still running.
        throw new AssertionError("no page shown");
    }

    private static void touchLetter(QuickIndexBar bar, char letter) {
        // Treats the bar as 26 equal letter cells and touches the middle of the letter's cell: for
        // D, (3 + 0.5) / 26 of the height.
        float y = bar.getHeight() * (letter - 'A' + 0.5f) / 26;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 100 ms apart, make a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        settle();
    }

    private static int firstShown(RecyclerView list) {
        // The cast assumes the list uses a LinearLayoutManager.
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    private static InsuranceKnowledgeActivity openKnowledge() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.bottom_toolbar_raiders));
        click(main.findViewById(R.id.tv_raiders_noun));
        return start(InsuranceKnowledgeActivity.class, nextStarted());
    }

    @Test
    public void knowledgeScreenShowsThreeTabsOfSortedTermsWithAHeaderPerLetter() {
        InsuranceKnowledgeActivity activity = openKnowledge();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tablayout_knowledge);
        // The tabs appear only once the term lists have loaded.
        await(() -> tabs.getTabCount() == 3);
        assertEquals("基础名称", tabs.getTabAt(0).getText().toString());
        assertEquals("香港保险名词", tabs.getTabAt(1).getText().toString());
        assertEquals("新加坡保险名词", tabs.getTabAt(2).getText().toString());
        assertTerms(shownPage(activity), BASE, BASE_HEADERS);

        tabs.getTabAt(1).select();
        // Second tab: positions 1 and 3 share a letter with the row above, so headers sit at every
        // other position.
        assertTerms(shownPage(activity),
                Arrays.asList("保单贷款", "保证现金价值", "分红", "复归红利", "核保", "冷静期", "实现率", "预缴保费", "终期红利"),
                Arrays.asList(0, 2, 4, 5, 6, 7, 8));

        tabs.getTabAt(2).select();
        // Third tab: only position 8 shares a letter with the row above.
        assertTerms(shownPage(activity),
                Arrays.asList("保健储蓄", "定期寿险", "公积金", "家属保障计划", "乐龄健保", "私人附加险", "投资连结保单", "自付额", "综合健保"),
                Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7));
    }

    @Test
    public void indexBarJumpsToTheLettersFirstTermAndTappingATermTogglesItsAnswer() {
        InsuranceKnowledgeActivity activity = openKnowledge();
        await(() -> ((TabLayout) activity.findViewById(R.id.tablayout_knowledge)).getTabCount() == 3);
        RecyclerView list = shownPage(activity);
        QuickIndexBar bar = (QuickIndexBar) ((View) list.getParent()).findViewById(R.id.quickindexbar);

        assertEquals(0, firstShown(list));
        // D jumps to its first term, 等待期, at position 2.
        touchLetter(bar, 'D');
        assertEquals(2, firstShown(list));
        assertEquals("等待期", name(list, 2));
        // A has no terms, so touching it leaves the list where it was.
        touchLetter(bar, 'A');
        assertEquals(2, firstShown(list));

        View title = row(list, 2).findViewById(R.id.rl_title);
        // Tapping a term's title shows its answer; tapping again hides it.
        click(title);
        TextView answer = (TextView) row(list, 2).findViewById(R.id.tv_content);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("保单生效后的一段时间内发生的疾病不予赔付，用于防止带病投保。", answer.getText().toString());
        click(row(list, 2).findViewById(R.id.rl_title));
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.tv_content).getVisibility());
    }

    @Test
    public void findTabsTermListIsSortedWithAHeaderPerLetterAndIndexed() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.bottom_toolbar_find));
        click(main.findViewById(R.id.tv_knowledge));
        InsuranceNounListActivity activity = start(InsuranceNounListActivity.class, nextStarted());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview_knowledge);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == BASE.size());
        assertTerms(list, BASE, BASE_HEADERS);

        // Back to the top first, so the jump to D shows up as a change in the first visible
        // position.
        list.scrollToPosition(0);
        settle();
        touchLetter((QuickIndexBar) activity.findViewById(R.id.quickindexbar), 'D');
        assertEquals(2, firstShown(list));
    }

    @Test
    public void aFailedOrOfflineLaterStepShowsRetryWhichLoadsEachListOnce() {
        // The first load fails with a server error; after a backend restart, one retry loads all
        // three tabs.
        backend.fail("/api/term/list");
        InsuranceKnowledgeActivity failed = start(InsuranceKnowledgeActivity.class);
        await(() -> failed.findViewById(R.id.network_busy).getVisibility() == View.VISIBLE);
        startBackend();
        click(failed.findViewById(R.id.tv_try_again));
        await(() -> ((TabLayout) failed.findViewById(R.id.tablayout_knowledge)).getTabCount() == 3);

        InsuranceKnowledgeActivity activity;
        synchronized (backend) { // holds the first answer until the app is offline
            activity = start(InsuranceKnowledgeActivity.class);
            // Going offline while the first reply is held makes the later loading step find no
            // network.
            setOnline(false);
        }
        await(() -> activity.findViewById(R.id.network_busy).getVisibility() == View.VISIBLE);
        setOnline(true);
        // One retry after reconnecting must load each list once: the shown page holds exactly
        // BASE's nine rows, with no duplicates.
        click(activity.findViewById(R.id.tv_try_again));
        await(() -> ((TabLayout) activity.findViewById(R.id.tablayout_knowledge)).getTabCount() == 3);
        assertEquals(BASE.size(), shownPage(activity).getAdapter().getItemCount());
    }

    @Test
    public void offlineBothTermScreensShowRetryWhichLoadsOnceOnline() {
        // Offline before start, both screens show the retry view and the no-connection toast.
        setOnline(false);
        InsuranceKnowledgeActivity knowledge = start(InsuranceKnowledgeActivity.class);
        InsuranceNounListActivity nouns = start(InsuranceNounListActivity.class);
        settle();
        for (Activity activity : new Activity[]{knowledge, nouns}) {
            assertEquals(View.VISIBLE, activity.findViewById(R.id.network_busy).getVisibility());
            assertEquals("重试", ((TextView) activity.findViewById(R.id.tv_try_again)).getText().toString());
        }
        assertEquals("亲，无法连接网络，请检查网络！", latestToast());

        setOnline(true);
        // Once online, one retry tap per screen loads the tabs and the list and hides both retry
        // views.
        click(knowledge.findViewById(R.id.tv_try_again));
        click(nouns.findViewById(R.id.tv_try_again));
        TabLayout tabs = (TabLayout) knowledge.findViewById(R.id.tablayout_knowledge);
        RecyclerView list = (RecyclerView) nouns.findViewById(R.id.recyclerview_knowledge);
        await(() -> tabs.getTabCount() == 3 && list.getAdapter() != null && list.getAdapter().getItemCount() == BASE.size());
        assertEquals(View.GONE, knowledge.findViewById(R.id.network_busy).getVisibility());
        assertEquals(View.GONE, nouns.findViewById(R.id.network_busy).getVisibility());
        assertEquals(BASE.get(0), name(shownPage(knowledge), 0));
        assertEquals(BASE.get(0), name(list, 0));
    }
}
