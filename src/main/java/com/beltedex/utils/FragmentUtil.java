/*
 * Keeps one fragment per class in a container, tagged with the class name, and switches by hiding
 * and showing rather than replacing, so each keeps its state.
 */
package com.beltedex.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtil {

    /**
     * Shows the fragment of that class in the container, creating it the first time, and hides
     * the container's other fragments.
     */
    public static void switchFragment(FragmentManager manager, int containerId, Class<? extends Fragment> fragmentClass) {
        String tag = fragmentClass.getName();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.getId() == containerId && !tag.equals(fragment.getTag())) {
                transaction.hide(fragment);
            }
        }
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            try {
                // The class needs a public no-argument constructor; otherwise the reflection error
                // is rethrown unchecked.
                transaction.add(containerId, fragmentClass.newInstance(), tag);
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        } else {
            transaction.show(fragment);
        }
        // commitNow applies the change before returning, so the next switch finds this fragment by
        // its tag.
        transaction.commitNow();
    }
}
