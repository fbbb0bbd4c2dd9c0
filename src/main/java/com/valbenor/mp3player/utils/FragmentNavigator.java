package com.valbenor.mp3player.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Puts a fragment into a container.
 */
public class FragmentNavigator {

    /**
     * Adds the fragment under the tag. With addToBackStack, a back press (popBackStack) removes
     * it again.
     */
    public static void addFragment(Fragment fragment, boolean addToBackStack, String tag,
            FragmentManager fragmentManager, int containerId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction().add(containerId, fragment, tag);
        if (addToBackStack) transaction.addToBackStack(tag);
        transaction.commit();
    }
}
