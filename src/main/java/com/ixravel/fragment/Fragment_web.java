/*
 * Declares a support Fragment with no behaviour of its own.
 */
package com.ixravel.fragment;

import android.support.v4.app.Fragment;

public class Fragment_web extends Fragment {
}
