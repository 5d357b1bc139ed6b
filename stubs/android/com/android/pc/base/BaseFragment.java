// Stand-in for the IOC framework's BaseFragment, written from the app's callers.
package com.android.pc.base;

/** Only Fragment.instantiate is used through it. */
public class BaseFragment extends BaseSupportFragment {
}
