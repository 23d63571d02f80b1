/*
 * Drives the Find tab and the screens it opens (the company list, the rankings and the product
 * detail) against the stub backend. Each test starts MainActivity, taps an entry and starts the
 * activity from the recorded intent itself. Rows are reached by scrolling and then advancing the
 * paused main looper a little. Expected values come from the backend data or from live API calls,
 * and changes such as collecting are confirmed by polling the API. Offline cases switch the
 * shadowed connectivity and expect a toast and no started activity.
 */
package com.beltedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltedex.api.ApiClient;
import com.beltedex.bean.Company;
import com.beltedex.ui.activity.CompanyListActivity;
import com.beltedex.ui.activity.LoginActivity;
import com.beltedex.ui.activity.MainActivity;
import com.beltedex.ui.activity.RankListActivity;
import com.beltedex.ui.activity.WebViewActivity;
import com.beltedex.ui.activity.WebViewProductDetailActivity;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FindTest extends AppTestCase {

    private static void settle() {
        // Moves the paused looper clock on by 100 ms and runs the tasks that fall due in that
        // time, such as scrolls and layout posted by the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first makes the holder bound and laid out. findViewHolderForAdapterPosition
        // gives null for a position that is not laid out, and the next line would then throw.
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Joins the texts of the tag container's children with commas, in child order; tags "A" and
     * "B" give "A,B".
     */
    private static String tags(View row) {
        ViewGroup tags = (ViewGroup) row.findViewById(R.id.tag_linear);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < tags.getChildCount(); i++) {
            b.append(i > 0 ? "," : "").append(((TextView) tags.getChildAt(i)).getText());
        }
        return b.toString();
    }

    private static MainActivity findTab() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.bottom_toolbar_find));
        return main;
    }

    /** The rank screen opened from the Find tab's entry, and the list of the tab it shows. */
    private static RecyclerView openRanking(int entry, int tab) {
        // Taps the Find tab entry and starts the recorded rank screen. It then asserts which tab
        // the pager opened on.
        click(findTab().findViewById(entry));
        RankListActivity rank = start(RankListActivity.class, nextStarted());
        settle();
        ViewPager pager = (ViewPager) rank.findViewById(R.id.viewpager_rank);
        assertEquals(tab, pager.getCurrentItem());
        // The page on screen is the child whose left edge equals the pager's scroll offset. Child
        // order is not taken as page order. The method then waits for exactly 10 items in that
        // page's list.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                RecyclerView list = (RecyclerView) pager.getChildAt(i).findViewById(R.id.recyclerview_collection);
                await(() -> list.getAdapter().getItemCount() == 10);
                return list;
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The detail of the top-ranked product, opened from its ranking row, with its page loaded. */
    private static WebViewProductDetailActivity openTopProduct() {
        // Opens the product ranking on tab 1 and taps its first row.
        click(row(openRanking(R.id.iv_product_rank, 1), 0));
        WebViewProductDetailActivity detail = start(WebViewProductDetailActivity.class, nextStarted());
        WebView web = (WebView) detail.findViewById(R.id.web_view);
        // Waits until a URL has been given to the WebView. It then calls onPageFinished itself,
        // because the shadowed WebView does not call its client when a load is done.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return detail;
    }

    /** The collect star in the action bar. */
    private static ActionMenuItemView star(Activity activity) {
        // Settles first so the action bar menu is inflated and laid out.
        settle();
        return find((ViewGroup) activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search of the view tree that returns the first ActionMenuItemView it meets, or
     * null. With several menu items, the first one in tree order wins.
     */
    private static ActionMenuItemView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            ActionMenuItemView found = child instanceof ActionMenuItemView ? (ActionMenuItemView) child
                    : child instanceof ViewGroup ? find((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int starIcon(Activity activity) {
        // Gives the resource id the icon was created from, so it can be compared with mipmap ids.
        return shadowOf(star(activity).getItemData().getIcon()).getCreatedFromResId();
    }

    private static boolean collected(String token) {
        // Asks for product 1's detail with the given token; the backend reports collected as the
        // string "true".
        return "true".equals(ApiClient.getInstance().getProxy().getProductDetail(1, token).blockingFirst().getResponse().getCollected());
    }

    private static File[] pictures() {
        // listFiles returns null when the directory does not exist, so that case gives an empty
        // array and a count of 0.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void companyListShowsTheCompaniesInThreeColumnsAndOpensTheirPages() {
        click(findTab().findViewById(R.id.tv_company_list));
        CompanyListActivity activity = start(CompanyListActivity.class, nextStarted());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.company_list_recyclerView);
        List<Company> companies = ApiClient.getInstance().getProxy().getCompanyAllList().blockingFirst().getResponse();
        // The expected count is the companies from a direct API call plus one extra item.
        await(() -> list.getAdapter().getItemCount() == companies.size() + 1);

        settle();
        assertEquals(3, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        // The first three cells sit in spans 0, 1 and 2 and share the top of the first child, so
        // they form one row of three.
        for (int i = 0; i < 3; i++) {
            View cell = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(i, ((StaggeredGridLayoutManager.LayoutParams) cell.getLayoutParams()).getSpanIndex());
            assertEquals(list.getChildAt(0).getTop(), cell.getTop());
        }
        // Each company is scrolled into view before its name and logo are checked.
        for (int i = 0; i < companies.size(); i++) {
            View cell = row(list, i);
            assertEquals(companies.get(i).getCompanyName(), text(cell, R.id.tv_company_name));
            assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_company_logo).getVisibility());
        }
        View second = row(list, 1);
        click(second);
        Intent intent = nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(companies.get(1).getUrl(), intent.getStringExtra("url"));
        // Starting the recorded intent shows that the web screen loads exactly the company's url.
        WebView web = (WebView) start(WebViewActivity.class, intent).findViewById(R.id.web_view);
        assertEquals(companies.get(1).getUrl(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void offlineFindEntriesOnlyToastAndTheFifthEntryNeverOpensAnything() {
        MainActivity main = findTab();
        // The view is looked up by a literal id. Tapping it records no activity and no toast, both
        // online and offline.
        View more = main.findViewById(2131558631);
        int toasts = ShadowToast.shownToastCount();
        click(more);
        assertNull(nextStarted());
        assertEquals(toasts, ShadowToast.shownToastCount());

        setOnline(false);
        // Offline, each of these four entries shows exactly one new toast with the no-network text
        // and starts nothing.
        for (int id : new int[]{R.id.tv_company_list, R.id.iv_company_rank, R.id.iv_product_rank, R.id.tv_knowledge}) {
            click(main.findViewById(id));
            assertNull(nextStarted());
            assertEquals(++toasts, ShadowToast.shownToastCount());
            assertEquals("亲，没有网络，请检查网络！", latestToast());
        }
        click(more);
        assertNull(nextStarted());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void companyRankingRowsShowTheBackendsRankingAndOpenTheCompany() {
        RecyclerView list = openRanking(R.id.iv_company_rank, 0);
        View top = row(list, 0);
        // The rank number is shown with two digits, and the tags are joined in order.
        assertEquals("01", text(top, R.id.tv_number));
        assertEquals("恒信人寿", text(top, R.id.tv_chinese_name));
        assertEquals("Hengxin Life", text(top, R.id.tv_english_name));
        assertEquals("储蓄,年金", tags(top));

        click(top);
        Intent intent = nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ApiClient.getBaseUrl() + "/web/company/3", intent.getStringExtra("url"));
    }

    @Test
    public void emptyRankingsShowTheNoDataView() throws Exception {
        // The backend is restarted with the companies and products lists emptied.
        backendWithout("companies", "products");
        click(findTab().findViewById(R.id.iv_company_rank));
        ViewPager pager = (ViewPager) start(RankListActivity.class, nextStarted()).findViewById(R.id.viewpager_rank);
        // Both pager children are awaited, since a ViewPager also keeps the page next to the one
        // shown. Each shows its no-data view and hides its list.
        await(() -> pager.getChildCount() == 2
                && pager.getChildAt(0).findViewById(R.id.no_data).getVisibility() == View.VISIBLE
                && pager.getChildAt(1).findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.recyclerview_collection).getVisibility());
        assertEquals(View.GONE, pager.getChildAt(1).findViewById(R.id.recyclerview_collection).getVisibility());
    }

    @Test
    public void productRankingRowsShowTheBackendsRankingAndOpenTheProductDetail() {
        RecyclerView list = openRanking(R.id.iv_product_rank, 1);
        View top = row(list, 0);
        assertEquals("01", text(top, R.id.tv_number));
        assertEquals("华盛守护重疾保", text(top, R.id.tv_chinese_name));
        assertEquals("承保公司：华盛人寿", text(top, R.id.tv_english_name));
        assertEquals("重疾险,多次赔付", tags(top));

        // The second row opens the detail of product 3, with the id both as the productId extra
        // and in the url.
        click(row(list, 1));
        Intent intent = nextStarted();
        assertEquals(WebViewProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("productId", -1));
        assertEquals(ApiClient.getBaseUrl() + "/web/product/3", intent.getStringExtra("url"));
    }

    @Test
    public void rankNumbersArePaddedToTwoDigitsAtMostTwoTagsShowAndOfflineRowsOnlyToast() {
        RecyclerView list = openRanking(R.id.iv_product_rank, 1);
        // Row position plus one, padded to two digits: position 8 shows "09" and position 9 shows
        // "10". Row 5 shows its single tag.
        assertEquals("09", text(row(list, 8), R.id.tv_number));
        assertEquals("10", text(row(list, 9), R.id.tv_number));
        assertEquals("医疗险", tags(row(list, 5)));

        setOnline(false);
        // Offline, a row tap toasts and starts nothing.
        click(row(list, 0));
        assertNull(nextStarted());
        assertEquals("亲，没有网络，请检查网络！", latestToast());
    }

    @Test
    public void productDetailLoadsItsPageAndTheStarTogglesTheUsersCollection() {
        // The user is logged in and has product 1 collected before the detail opens. So the page
        // URL carries the token as access_token, and the star starts selected.
        String token = loginAs("13800000001");
        ApiClient.getInstance().getProxy().collectionContent("product", token, 1).blockingFirst();
        WebViewProductDetailActivity detail = openTopProduct();
        assertEquals(ApiClient.getBaseUrl() + "/web/product/1?access_token=" + token,
                shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(R.mipmap.ic_product_selected_star, starIcon(detail));

        // Each tap flips the collection on the backend, which is polled until it changes; only
        // then is the icon checked.
        click(star(detail));
        await(() -> !collected(token));
        assertEquals(R.mipmap.ic_blue_star, starIcon(detail));
        click(star(detail));
        await(() -> collected(token));
        assertEquals(R.mipmap.ic_product_selected_star, starIcon(detail));
    }

    @Test
    public void aFailedDetailRequestStillLoadsThePage() {
        // The detail endpoint is made to fail. The page still loads, without a token, and no
        // dialog is left showing.
        backend.fail("/api/product/detail");
        WebViewProductDetailActivity detail = openTopProduct();
        assertEquals(ApiClient.getBaseUrl() + "/web/product/1", shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loggedOutTheStarOpensTheLoginScreen() {
        // With no stored token the URL has no access_token and the star is plain. A tap records
        // LoginActivity and leaves the icon as it was.
        WebViewProductDetailActivity detail = openTopProduct();
        assertEquals(ApiClient.getBaseUrl() + "/web/product/1", shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(R.mipmap.ic_blue_star, starIcon(detail));
        click(star(detail));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(R.mipmap.ic_blue_star, starIcon(detail));
    }

    @Test
    public void qrCodeSaveStoresTheImageWithPermissionAndAsksForItWithout() {
        WebViewProductDetailActivity detail = openTopProduct();
        String qr = "{\"url\":\"" + ApiClient.getBaseUrl() + "/images/qrcode.png\"}";
        // Permission is granted before the callback, so the save runs at once. The popup closes, a
        // toast shows, and a media-scan broadcast names the saved .jpg. The broadcast is awaited
        // because it arrives after the tap returns.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.callback("showQrCode", qr);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        click(popup.getContentView().findViewById(R.id.saveBtn));
        assertFalse(popup.isShowing());
        assertEquals("保存成功", latestToast());
        await(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(1, pictures().length);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(pictures()[0]), scan.getData());
        assertTrue(pictures()[0].getName().endsWith(".jpg") && pictures()[0].length() > 0);

        // With the permission denied, save on the popup held from before asks for it instead.
        // Answering the request as denied shows a toast, and the picture count stays at 1.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.callback("showQrCode", qr);
        click(popup.getContentView().findViewById(R.id.saveBtn));
        ShadowActivity.PermissionsRequest request = shadowOf(detail).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限被禁止，无法保存图片", latestToast());
        settle();
        assertEquals(1, pictures().length);
    }
}
