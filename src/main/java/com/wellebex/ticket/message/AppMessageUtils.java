/*
 * Static helpers that show slide-down AppMsg messages. The alert, info and confirm helpers pick a
 * style, slide-in and slide-out animations and a 3000 ms default duration, then call showMessage.
 * showMessage chooses how the message is built from its type argument and applies only the options
 * given with positive values. showSticky builds its message from a layout and also goes through
 * showMessage. showCustom and showCustomLayout build their message directly from a View or a
 * layout id and show it themselves.
 */
package com.wellebex.ticket.message;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.InternetSaleTicket.R;

public class AppMessageUtils {

    
    public static void cancelAll(Activity activity){
        AppMsg.cancelAll(activity);
    }
    
    public static void showAlert(Activity activity,CharSequence charSequence){
        // Passing -1 for gravity and priority and null for parent leaves those settings at
        // AppMsg's own defaults, because showMessage applies only values above zero and a non-null
        // parent.
        showMessage(activity, null, charSequence, AppMsg.STYLE_ALERT, R.anim.slide_in_down, R.anim.slide_out_up, 3000, -1, -1, null);
    }
    
    /**
     * This overload works the same way but takes the duration from the caller. A value of zero or
     * less keeps the style's own duration.
     */
    public static void showAlert(Activity activity,CharSequence charSequence, int duration){
        showMessage(activity, null, charSequence, AppMsg.STYLE_ALERT, R.anim.slide_in_down, R.anim.slide_out_up, duration, -1, -1, null);
    }
    
    public static void showInfo(Activity activity,CharSequence charSequence){
        showMessage(activity, null, charSequence, AppMsg.STYLE_INFO, R.anim.slide_in_down, R.anim.slide_out_up, 3000, -1, -1, null);
    }
    
    public static void showInfo(Activity activity,CharSequence charSequence,int duration){
        showMessage(activity, null, charSequence, AppMsg.STYLE_INFO, R.anim.slide_in_down, R.anim.slide_out_up, duration, -1, -1, null);
    }
    
    public static void showConfirm(Activity activity,CharSequence charSequence){
        showMessage(activity, null, charSequence, AppMsg.STYLE_CONFIRM, R.anim.slide_in_down, R.anim.slide_out_up, 3000, -1, -1, null);
    }
    
    public static void showConfirm(Activity activity,CharSequence charSequence,int duration){
        showMessage(activity, null, charSequence, AppMsg.STYLE_CONFIRM, R.anim.slide_in_down, R.anim.slide_out_up, duration, -1, -1, null);
    }
    
    public static void showSticky(Activity activity,CharSequence title,CharSequence content,int color,int layout,int viewID,View.OnClickListener onClickListener){
        // The style is created with length -1. Because showMessage also gets -1 as the length, it
        // never calls setDuration for a sticky message.
        AppMsg.Style mStickyStyle = new AppMsg.Style(-1, color);
        AppMsg crouton = AppMsg.makeText(activity, null, content, mStickyStyle, layout);
        
        
        // viewID must exist in the layout. Otherwise findViewById returns null and setting the
        // listener throws.
        crouton.getView().findViewById(viewID).setOnClickListener(onClickListener);
        
        // The prebuilt message is passed as the type, so showMessage uses it as it is. The title
        // and content here are not applied again.
        showMessage(activity, title, content, crouton, R.anim.slide_in_down, R.anim.slide_out_up, -1, -1, -1, null);
    }
    
    public static void showCustom(Activity activity,CharSequence charSequence,int length,int color,View customLayout){
        AppMsg.Style info = new AppMsg.Style(length, color);
        // This builds the message around a View the caller has already made. The showCustomLayout
        // variant below takes a layout resource id instead.
        AppMsg mAppMsg = AppMsg.makeText(activity, info, customLayout);
        mAppMsg.setAnimation(R.anim.slide_in_down, R.anim.slide_out_up);
        mAppMsg.show();
    }
    
    public static void showCustomLayout(Activity activity,CharSequence charSequence,int length,int color,int customLayout){
        AppMsg.Style info = new AppMsg.Style(length, color);
        AppMsg mAppMsg = AppMsg.makeText(activity, info, customLayout);
        mAppMsg.setAnimation(R.anim.slide_in_down, R.anim.slide_out_up);
        mAppMsg.show();
    }
    
    /**
     * 支持AppMsg，AppMsg.Style样式
     * 
     * @param activity
     * @param title
     *            ,标题
     * @param content
     *            ，text
     * @param type
     *            ，AppMsg,AppMsg.Style
     * @param animIn
     *            ，入场动画
     * @param animOut
     *            ，出场动画
     * @param length
     *            ，显示时间
     * @param layoutGravity
     *            ，布局位置
     * @param priority
     *            AppMsg的管理方式，1高优先，-1低优先，会等前面一个消失后再显示
     * @param parent
     *            ，可以把AppMsg在指定布局中显示，可传入viewgroup或者layoutid
     */
    public static void showMessage(Activity activity, CharSequence title, CharSequence content, Object type, int animIn, int animOut,
            int length, int layoutGravity, int priority, Object parent) {
        // type
        AppMsg mAppMsg = new AppMsg(activity);
        // A null type, or any type other than Style or AppMsg, leaves the bare message created
        // from the activity. A String type, for example, is ignored.
        if (type != null) {
            if (type instanceof AppMsg.Style) {
                // A Style builds a new message with the given title and content. An AppMsg is used
                // as it is, so title and content are dropped.
                mAppMsg = AppMsg.makeText(activity, title, content, (AppMsg.Style) type);
            } else if (type instanceof AppMsg) {
                mAppMsg = (AppMsg) type;
            }
        }

        // 动画
        mAppMsg.setAnimation(animIn, animOut);

        // A length of zero or less leaves the message's current duration unchanged.
        if (length > 0) {
            mAppMsg.setDuration(length);
        }

        if (layoutGravity > 0) {
            mAppMsg.setLayoutGravity(layoutGravity);
        }

        // Only a positive priority is set. Per the parameter notes, 1 is high and -1 is low, so -1
        // leaves the default in place.
        if (priority > 0) {
            mAppMsg.setPriority(priority);
        }

        if (parent != null) {
            // An Integer is treated as a layout id and a ViewGroup as the container. Any other
            // parent object is ignored.
            if (parent instanceof Integer) {
                mAppMsg.setParent(((Integer) parent).intValue());
            } else if (parent instanceof ViewGroup) {
                mAppMsg.setParent((ViewGroup) parent);
            }
        }
        mAppMsg.show();

    }

}
