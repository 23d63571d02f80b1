/*
 * Follows a search from the main screen's search bar. The search screen shows tags from the
 * backend and takes a typed keyword through the keyboard's search action. The results screen then
 * shows company, product and article sections, each of whose rows opens WebViewActivity on a
 * backend page. find looks views up in the decor view, shown waits until a section is laid out
 * with rows, and opened clicks a row and returns the URL it started with.
 */
package com.beltedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.beltedex.api.ApiClient;
import com.beltedex.ui.activity.MainActivity;
import com.beltedex.ui.activity.SearchActivity;
import com.beltedex.ui.activity.SearchResultActivity;
import com.beltedex.ui.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SearchTest extends AppTestCase {

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(Activity activity, int id) {
        // The decor view holds the whole window, so views outside the content layout are found
        // too; the unchecked cast fails at the caller if the type is wrong.
        return (T) activity.getWindow().getDecorView().findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        // Null view holder, and so an exception, if the row is not laid out; callers wait with
        // shown first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static String opened(RecyclerView list, int position) {
        click(list.findViewHolderForAdapterPosition(position).itemView);
        Intent next = nextStarted();
        // Every result row must open the in-app web view; its url extra is returned for
        // comparison.
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    /** True once the results section is on screen with its rows laid out. */
    private static boolean shown(Activity activity, int section) {
        RecyclerView list = find(activity, section);
        // The list is null before its section is in the layout, and a child count above zero means
        // rows are bound, not only adapter data.
        return list != null && list.isShown() && list.getChildCount() > 0;
    }

    /** Types the keyword into the field and presses the keyboard's search key. */
    private static void submit(Activity activity, int field, String keyword) {
        EditText edit = find(activity, field);
        edit.setText(keyword);
        // Calling onEditorAction with the search action mimics pressing the keyboard key, reaching
        // the field's editor-action listener.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void tagFromTheSearchBarShowsMatchesInTheirSectionsAndOpensThem() {
        MainActivity main = start(MainActivity.class);
        click(find(main, R.id.ll_search_view));
        SearchActivity search = start(SearchActivity.class, nextStarted());
        // The backend returns eight tags; the sixth, at index 5, is the one tapped below.
        await(() -> ((ViewGroup) find(search, R.id.product_tag)).getChildCount() == 8);
        CheckBox tag = (CheckBox) ((ViewGroup) find(search, R.id.product_tag)).getChildAt(5);
        assertEquals("华盛", tag.getText().toString());
        click(tag);
        Intent intent = nextStarted();
        assertEquals("华盛", intent.getStringExtra("tag"));

        SearchResultActivity results = start(SearchResultActivity.class, intent);
        // Only the company section is awaited; the product and article sections are read right
        // after it.
        await(() -> shown(results, R.id.result_company_recyclerview));
        RecyclerView companies = find(results, R.id.result_company_recyclerview);
        RecyclerView products = find(results, R.id.result_product_recyclerview);
        RecyclerView infos = find(results, R.id.result_info_recyclerview);
        assertEquals(1, companies.getAdapter().getItemCount());
        assertEquals("华盛人寿", text(companies, 0, R.id.tv_chinese_name));
        assertEquals(2, products.getAdapter().getItemCount());
        assertEquals("华盛守护重疾保", text(products, 0, R.id.tv_product_name));
        assertEquals(2, infos.getAdapter().getItemCount());
        assertEquals("华盛人寿上调旗下储蓄计划预期回报", text(infos, 0, R.id.tv_news_title));

        // Detail pages are the base URL plus /web/ plus a type and an id, for example company/1.
        String base = ApiClient.getBaseUrl() + "/web/";
        assertEquals(base + "company/1", opened(companies, 0));
        assertEquals(base + "product/1", opened(products, 0));
        assertEquals(base + "information/4", opened(infos, 0));
    }

    @Test
    public void typedKeywordIsSearchedAndABlankOneIsRefused() {
        SearchActivity search = start(SearchActivity.class);
        await(() -> ((ViewGroup) find(search, R.id.product_tag)).getChildCount() > 0);
        // A blank keyword is refused with a toast and starts nothing.
        submit(search, R.id.search_edit, "   ");
        assertEquals("关键字不能为空", latestToast());
        assertNull(nextStarted());

        submit(search, R.id.search_edit, "南洋");
        Intent intent = nextStarted();
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("南洋", intent.getStringExtra("tag"));

        // The tags request now fails with a server error whose toast includes 500, yet a typed
        // keyword must still be searched.
        backend.fail("/api/search/labels");
        SearchActivity failed = start(SearchActivity.class);
        await(() -> latestToast().contains("500"));
        submit(failed, R.id.search_edit, "南洋");
        assertEquals("南洋", nextStarted().getStringExtra("tag"));
    }

    @Test
    public void noMatchShowsTheNoDataViewAndSubmittingAgainSearchesAgain() {
        // zzz matches nothing.
        SearchResultActivity results = start(SearchResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("tag", "zzz"));
        await(() -> find(results, R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, find(results, R.id.search_result_recyclerview).getVisibility());

        // The results screen has its own field; submitting there searches again in place and hides
        // the no-data view.
        submit(results, R.id.search_result_edit, "南洋");
        await(() -> shown(results, R.id.result_company_recyclerview));
        RecyclerView companies = find(results, R.id.result_company_recyclerview);
        assertEquals("南洋保险", text(companies, 0, R.id.tv_chinese_name));
        assertEquals(View.GONE, find(results, R.id.no_data).getVisibility());
        assertTrue(find(results, R.id.search_result_recyclerview).isShown());
    }
}
