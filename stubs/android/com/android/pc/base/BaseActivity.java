// Stand-in for the IOC framework's plain activity base, written from the app's callers.
package com.android.pc.base;

/** Plain screens share the fragment activity base: injection, requestPermission, support fragments. */
public class BaseActivity extends BaseFragmentActivity {
}
