/*
 * Checks that the package's launch intent opens MainActivity on HomeFragment, that each bottom tab
 * shows its fragment in flContent, and that two backs exit and also finish an activity started in
 * between. shown() scans the fragment manager for the visible fragment in flContent.
 */
package com.beltedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.beltedex.ui.activity.MainActivity;
import com.beltedex.ui.activity.SettingActivity;
import com.beltedex.ui.fragment.FindFragment;
import com.beltedex.ui.fragment.HomeFragment;
import com.beltedex.ui.fragment.InformationFragment;
import com.beltedex.ui.fragment.MineFragment;
import com.beltedex.ui.fragment.RaidersFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTestCase {

    /**
     * Hidden fragments stay added, so only a non-hidden one in flContent counts; null if none,
     * which would fail the caller at getClass.
     */
    private static Fragment shown(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.flContent && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void launcherOpensHomeTabsSwitchAndTwoBacksExit() throws Exception {
        // Loads the launcher component by name, so the test starts whatever the manifest declares;
        // the cast fails if that is not MainActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.beltedex");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        MainActivity main = (MainActivity) start(cls, launch);
        assertTrue(shown(main) instanceof HomeFragment);

        // Parallel arrays of tab id and expected fragment; the order ends on home to check a
        // return to the first tab.
        int[] tabs = {R.id.bottom_toolbar_information, R.id.bottom_toolbar_raiders, R.id.bottom_toolbar_find, R.id.bottom_toolbar_mine, R.id.bottom_toolbar_home};
        Class<?>[] fragments = {InformationFragment.class, RaidersFragment.class, FindFragment.class, MineFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(main.findViewById(tabs[i]));
            assertEquals(fragments[i], shown(main).getClass());
        }

        // Started before the backs so the test can check that exiting finishes it too; the first
        // back only shows the press-again toast, and the second finishes both.
        SettingActivity other = start(SettingActivity.class);
        main.onBackPressed();
        assertEquals("再按一次退出", latestToast());
        assertTrue(!main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }
}
