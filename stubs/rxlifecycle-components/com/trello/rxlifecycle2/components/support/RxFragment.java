// Stand-in for rxlifecycle-components 2.2.2's RxFragment: the served artifact extends the old
// support-library Fragment, which this androidx app doesn't have. Callers only use the
// fragment's (androidx) lifecycle.
package com.trello.rxlifecycle2.components.support;

import androidx.fragment.app.Fragment;

public abstract class RxFragment extends Fragment {
}
