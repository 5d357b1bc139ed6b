/*
 * Base fragment for the ticket screens. It keeps its host activity from attach time and reports
 * page start and end to MobclickAgent as it resumes and pauses. When destroyed it cancels the
 * host's AppMessageUtils messages. Subclasses open other activities through its two helpers, which
 * hand the data to InitializeData before starting.
 */
package com.wellebex.ticket.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.android.pc.base.BaseSupportFragment;
import com.wellebex.ticket.message.AppMessageUtils;
import com.umeng.analytics.MobclickAgent;

public class TicketBaseSupportFragment extends BaseSupportFragment {

    /**
     * Private and static, so every subclass reports to MobclickAgent under this one page name.
     */
    private static String TAG = "TicketBaseSupportFragment";

    //父Activity
    protected FragmentActivity mParent = null;

    /**
     * Final so subclasses can't drop this step; mParent is stored here because onDestroy hands it
     * to AppMessageUtils.cancelAll.
     */
    @Override
    public final void onAttach(Context context) {
        mParent = getActivity();
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        AppMessageUtils.cancelAll(mParent);
        super.onDestroy();
    }

    /*
     * 打开Activity
     * 
     * @param Class<?> cls
     * @param Object data 需要传递的数据
     */
    public void openActivity(Class<?> cls, Object data) {
        // A null class does nothing.
        if (cls != null) {
            Intent intent = new Intent(getActivity(), cls);
            new InitializeData(intent, data);
            super.startActivity(intent);
        }
    }

    /**
     * 打开Activity
     *
     * @param data 传递的数据
     */
    public void openActivityForResult(int requestCode, Class<?> cls, Object data) {
        if (cls != null) {
            try {
                Intent intent = new Intent(getActivity(), cls);
                new InitializeData(intent, data);
                // The requestCode extra is added only for codes above 0, while
                // startActivityForResult gets the code either way; any exception is printed and
                // swallowed, so no activity opens and the caller is not told.
                if (requestCode > 0) {
                    intent.putExtra("requestCode", requestCode);
                }
                startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
