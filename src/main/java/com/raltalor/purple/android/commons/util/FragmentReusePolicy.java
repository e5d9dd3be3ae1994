/*
 * Lets a new fragment judge whether the one already shown can stay.
 */
package com.raltalor.purple.android.commons.util;

import androidx.fragment.app.Fragment;

public interface FragmentReusePolicy {
    boolean canReuse(Fragment fragment);
}
