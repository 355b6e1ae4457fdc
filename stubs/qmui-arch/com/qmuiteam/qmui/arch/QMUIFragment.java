// Stand-in for com.qmuiteam.qmui.arch.QMUIFragment (QMUI's "arch" module, not served by any registry here).
// Only what BaseOrderResultRefreshFragment uses: a plain androidx Fragment whose view is the one the
// subclass's no-argument onCreateView() returns.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class QMUIFragment extends Fragment {

    protected abstract View onCreateView();

    /**
     * Returns the view unwrapped; QMUI wraps it in a swipe-back layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView();
    }
}
