/*
 * Shows the launch screen, hides the navigation bar, and stores the Umeng channel and the platform
 * code on the application. It passes the share keys from the manifest metadata to the share
 * helper. On Android 6.0 (API 23) and later it asks for phone-state permission and then
 * coarse-location permission before routing; on older versions it routes straight away. After a
 * delay it opens the guide on first run, or when the stored app version is lower than the
 * installed one, and opens the home screen otherwise. A refused location permission raises a
 * dialog that offers the settings page or continuing.
 */
package com.wellebex.ticket.activity;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.umeng.share.UmengShareUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.guide.GuideTourActivity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.StartBaseActivity;
import com.wellebex.ticket.constant.CommonConstant;
import com.wellebex.ticket.constant.PermissionConstant;
import com.wellebex.ticket.push.DBManager;
import com.wellebex.ticket.utils.ConfigUtils;
import com.wellebex.ticket.utils.SystemUtils;
import com.wellebex.ticket.view.dialog.CustomDialog;
import com.wellebex.ticket.view.dialog.CustomDialogStyle;
import com.umeng.analytics.AnalyticsConfig;

/**
 * @description 启动页
 */
@InjectLayer(R.layout.activity_start_page)
public class StartPageActivity extends StartBaseActivity {

    @InjectView
    RelativeLayout start_page_layout;

    /**
     * Delay in milliseconds before routing on the normal path, whether or not the runtime
     * permissions are requested.
     */
    private Long startPageDelay = 1000L;

    /**
     * A zero delay, used when the user continues past the refused-location dialog, so routing
     * happens at once.
     */
    private Long startPageDeniedDelay = 0L;

    /**
     * The installed versionCode, read inside callStart; it is 0 when the package lookup fails.
     */
    private int appVer = 0;

    @InjectInit
    public void init() {
        start_page_layout.setBackgroundResource(R.drawable.img_start_page);
        Navigation.getNavigation(this).setVisibility(View.GONE);
        AnalyticsConfig.enableEncrypt(true);

        String channelVer = SystemUtils.getAppMetaData(this, "UMENG_CHANNEL");
        AnalyticsConfig.setChannel(channelVer);
        MainApplication.getInstance().setChannelVer(channelVer);

        String platformCode = ConfigUtils.getConfigValue("platformCode");
        MainApplication.getInstance().setPlatformCode(platformCode);

        String qqId = SystemUtils.getAppMetaData(this, "QQAPP_ID");
        String qqKey = SystemUtils.getAppMetaData(this, "QQAPP_KEY");
        String wxId = SystemUtils.getAppMetaData(this, "WXAPP_ID");
        String wxSecret = SystemUtils.getAppMetaData(this, "WXAPP_SECRET");
        UmengShareUtils.getInstance().initSecret(qqId, qqKey, wxId, wxSecret);

        // Below API 23, permissions are granted at install time, so no runtime request is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callStart(startPageDelay);
        } else {
            checkPhonePermission();
        }
    }

    private void checkPhonePermission() {
        // The grant and refusal callbacks both move on to the location request, so a refused
        // phone-state permission never blocks startup.
        requestPermission(1, Manifest.permission.READ_PHONE_STATE, new Runnable() {
            @Override
            public void run() {
                checkPermission();
            }
        }, new Runnable() {
            @Override
            public void run() {
                checkPermission();
            }
        });
    }

    private void checkPermission() {
        // A grant routes after the normal delay; a refusal shows the settings dialog instead of
        // routing.
        requestPermission(2, Manifest.permission.ACCESS_COARSE_LOCATION, new Runnable() {
            @Override
            public void run() {
                callStart(startPageDelay);
            }
        }, new Runnable() {
            @Override
            public void run() {
                callPermissionDenied();
            }
        });
    }

    private void callStart(long delayMillis) {
        // The no-argument Handler binds to the looper of the calling thread, so the routing
        // runnable later runs on that same thread.
        Handler handler = new Handler();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // A first run always goes to the guide, before any version comparison.
                if (MainApplication.getInstance().getFirstRun()) {
                    openActivity(GuideTourActivity.class, CommonConstant.GUIDEPAGE_FROM_MAIN);
                    finish();
                } else {
                    PackageManager packageManager = getPackageManager();
                    PackageInfo pi;
                    try {
                        // A missing package throws NameNotFoundException, which the catch turns
                        // into version 0.
                        pi = packageManager.getPackageInfo("com.wellebex.InternetSaleTicket", 0);
                        appVer = pi.versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        appVer = 0;
                    }
                    // The product is positive only when both versions are nonzero with the same
                    // sign. For example, stored 12 and installed 13 give 156, and 12 < 13 leads to
                    // the guide. A stored 0 gives 0, which goes straight home.
                    if (MainApplication.getInstance().getAppVer() * appVer > 0) {
                        if (MainApplication.getInstance().getAppVer() < appVer) {
                            openActivity(GuideTourActivity.class, CommonConstant.GUIDEPAGE_FROM_MAIN);
                            // After an upgrade the push database table is rebuilt while the guide
                            // opens.
                            DBManager.getInstance().reBuildTable(getApplicationContext());
                            StartPageActivity.this.finish();
                        } else {
                            openActivity(HomeActivity.class, null);
                            StartPageActivity.this.finish();
                        }
                    } else {
                        openActivity(HomeActivity.class, null);
                        StartPageActivity.this.finish();
                    }
                }
            }
        };
        handler.postDelayed(run, delayMillis);
    }

    private void callPermissionDenied() {
        CustomDialogStyle style = new CustomDialogStyle(PermissionConstant.PERMISSION_TITLE,
            PermissionConstant.ACCESS_COARSE_LOCATION_WARNING);
        style.setConfirmText(PermissionConstant.PERMISSION_CONFIRM);
        style.setCancelText(PermissionConstant.PERMISSION_CONTINUE);
        // Confirm opens the app's system settings page and clears the first-load flag, but it does
        // not route, so this screen stays up. Cancel routes with no delay.
        CustomDialog dialog = new CustomDialog(mThis, style, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemUtils.showInstalledAppDetails(mThis, "com.wellebex.InternetSaleTicket");
                MainApplication.getInstance().setFirstLoad(false);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callStart(startPageDeniedDelay);
            }
        });
        dialog.show();
    }

}
