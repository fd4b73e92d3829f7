/*
 * Stand-in for the Fragmentation library's SupportFragment (me.yokeyword.fragmentation), which is
 * not served here. The app calls none of its members, so it is a plain support Fragment.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;

public class SupportFragment extends Fragment {
}
