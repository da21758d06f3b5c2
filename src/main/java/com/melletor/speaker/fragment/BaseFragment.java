package com.melletor.speaker.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.melletor.speaker.view.binding.Bind;

import java.lang.reflect.Field;

/**
 * Fills the subclass's @Bind fields with the views of those ids once its view is created, and
 * calls onFragmentFirstVisible the first time the fragment is resumed while visible.
 */
public class BaseFragment extends Fragment {

    private boolean isFirstVisible = true;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (Field field : getClass().getDeclaredFields()) {
            Bind bind = field.getAnnotation(Bind.class);
            if (bind != null) {
                field.setAccessible(true);
                try {
                    field.set(this, view.findViewById(bind.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstVisible && getUserVisibleHint()) {
            isFirstVisible = false;
            onFragmentFirstVisible();
        }
    }

    protected void onFragmentFirstVisible() {
    }
}
