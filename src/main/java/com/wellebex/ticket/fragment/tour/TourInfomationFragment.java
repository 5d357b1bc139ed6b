/*
 * Shows an HTML description in a WebView built in code. The HTML comes from fragment arguments set
 * by newInstance and is loaded once the view exists. canScrollVertically reports the WebView's own
 * scroll state to the enclosing scrollable layout.
 */
package com.wellebex.ticket.fragment.tour;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 描述: 景点介绍
 */

public class TourInfomationFragment extends TourBaseFragment {
    private static final String ARG_PARAM1 = "param1";

    private String htmlText;
    private WebView wv;

    /**
     * The framework recreates fragments through this public no-argument constructor, so the HTML
     * travels in the arguments Bundle rather than as a constructor parameter.
     */
    public TourInfomationFragment() {
        // Required empty public constructor
    }

    public static TourInfomationFragment newInstance(String htmlText) {
        TourInfomationFragment fragment = new TourInfomationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, htmlText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            htmlText = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The WebView is the whole view, filling the width and as tall as its content.
        wv = new WebView(getActivity());
        wv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return wv;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // WebView加载web资源
        if (!TextUtils.isEmpty(htmlText)) {
            wv.getSettings().setDefaultTextEncodingName("UTF-8");
            wv.loadData(htmlText, "text/html;charset=utf-8", "UTF-8");
        }
    }


    @Override
    public boolean canScrollVertically(int direction) {
        // Before onCreateView runs, wv is null, so this reports that no scrolling is possible in
        // either direction.
        return wv != null && wv.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int y, long duration) {

    }
}
