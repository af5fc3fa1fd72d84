package com.example.wygxw.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A fragment that builds its view once in createContentView, sets it up in initViews and loads its
 * data in lazyLoad, once, the first time it is shown.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Kept across view destruction so that the same views return when the fragment is shown again.
     */
    private View rootView;
    private boolean loaded;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built and set up only once. On later calls the kept view leaves its old parent first,
        // since a view already in a parent cannot be added again.
        if (rootView == null) {
            rootView = createContentView(inflater, container, savedInstanceState);
            initViews();
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // loaded is never reset, so lazyLoad runs at most once per fragment instance, even after
        // the view is rebuilt.
        if (!loaded) {
            loaded = true;
            lazyLoad();
        }
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initViews();

    public abstract void lazyLoad();
}
