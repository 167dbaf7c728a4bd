// Stand-in for Fragmentation's SupportFragment: a plain support Fragment that SupportActivity manages.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;

public class SupportFragment extends Fragment {
}
