/*
 * Shows the settings screen. On start it adds up the size of the internal cache directory, plus
 * the external one while storage is mounted, and it shows password change and sign-out only when
 * the application holds user data. Clicks on the bound views reach click, and clearing the cache
 * or signing out each asks for confirmation in a CustomDialog first. Sign-out posts the user id to
 * the server. A successful reply and any failed request both clear local user data, notify through
 * ResponseUtils, disconnect the push client and close the screen. A successful password change
 * also closes this screen and opens the sign-in screen.
 */
package com.wellebex.ticket.activity.more;

import android.content.Intent;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.sign.UserSignActivity;
import com.wellebex.ticket.activity.user.UserPasswordChangeActivity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.HttpConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.constant.ResultConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.TicketListData;
import com.wellebex.ticket.object.UserData;
import com.wellebex.ticket.push.PushControlSystem;
import com.wellebex.ticket.utils.ResponseUtils;
import com.wellebex.ticket.view.dialog.CustomDialog;
import com.wellebex.ticket.view.dialog.CustomDialogStyle;

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面。
 * 
 */
@InjectLayer(R.layout.activity_setting)
public class SettingActivity extends TicketBaseActivity {

	@InjectView
	TextView setting_message;

	@InjectView
	TextView setting_cache_num;
	
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	RelativeLayout setting_clear_cache_layout;
	
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	Button btn_sign_out;
	
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	RelativeLayout setting_change_pwd_layout;
	
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	RelativeLayout setting_change_skin_layout;
	
	/**
	 * The pattern ".00" always prints two fraction digits, so 2048 bytes become "2.00KB". Integer
	 * digits are optional, but every size that reaches this formatter is at least 1 KB, so a
	 * leading digit is always present.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat(".00"); //文件大小格式化工具

	@InjectInit
	private void init() {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(R.string.setting_title));
		

		// Measured once at init and measured again only after a cache clear.
		setting_cache_num.setText(getTotalCache());
		
		
		UserData userData = MainApplication.getInstance().getUserData();
		// Password change and sign-out need a signed-in user, so both are hidden when the
		// application holds no user data. requestSignout depends on this because it reads
		// getUserData().getUserId() directly.
		if (userData != null) {
			setting_change_pwd_layout.setVisibility(View.VISIBLE);
			btn_sign_out.setVisibility(View.VISIBLE);
		} else {
			setting_change_pwd_layout.setVisibility(View.GONE);
			btn_sign_out.setVisibility(View.GONE);
		}
		
	}

	/**
	 * One click target shared by the bound views. The view id picks the action, and an id with no
	 * case does nothing.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.setting_clear_cache_layout:
			CustomDialogStyle style = new CustomDialogStyle("提示","确认清除缓存吗？");
			style.setGravity(Gravity.CENTER);
			CustomDialog dialog = new CustomDialog(mThis, style, new OnClickListener() {
				@Override
				public void onClick(View v) {
					//清空
					clearCache();
					// Measures again after deletion so the label shows what remains. A directory
					// that no longer exists lists as null and counts as 0, which shows as "0KB".
					setting_cache_num.setText(getTotalCache());
				}
			});
			dialog.show();
			break;
		case R.id.setting_change_pwd_layout://修改密码
			// The outcome comes back in onActivityResult under this request code.
			openActivityForResult(ResultConstant.RESULT_PASSWORD_CHANGE, UserPasswordChangeActivity.class, null);
			break;
		case R.id.btn_sign_out:
			CustomDialogStyle style2 = new CustomDialogStyle("退出","确定退出登录？");
			style2.setConfirmText("确定");
			style2.setCancelText("取消");
			style2.setGravity(Gravity.CENTER);
			// This only sends the request; the screen reacts later in success or failed.
			CustomDialog dialog2 = new CustomDialog(this, style2, new OnClickListener() {
				@Override
				public void onClick(View v) {
					requestSignout();
				}
			});
			dialog2.show();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// After a successful password change this screen closes first and then the sign-in screen
		// opens, so back navigation does not return here.
		if (requestCode == ResultConstant.RESULT_PASSWORD_CHANGE && 
				resultCode == ResultConstant.RESULT_SUCCESS) {
			finish();
			openActivity(UserSignActivity.class, null);
		}
	}
	
	/**
	 * 递归求取目录下所有文件的总大小
	 * 
	 * @param directory
	 * @return
	 */
	private long getFolderSize(File directory) {
		long size = 0;
		// listFiles returns null when the path is not a readable directory, so such a path adds 0.
		// Subdirectories recurse, and plain files add their byte length.
		File[] file = directory.listFiles();
		if (null != file && file.length > 0) {
			for (int i = 0; i < file.length; i++) {
				if (file[i].isDirectory()) {
					size += getFolderSize(file[i]);
				} else {
					size += file[i].length();
				}
			}
		}
        return size;
    }
	
	/** 
     * 转换文件大小
     * @param size 
     * @return 
     */  
    private String getFormatSize(long size)
    {
    	String formattedSize = null;  
        // kiloByte picks the unit; the shown value keeps its fraction. For example, 1,536,000 bytes
        // shows as "1.46MB".
        long kiloByte = size/1024;
        // Three separate checks split on kiloByte. Values from 1 to 1023 give KB, 1024 and above
        // give MB, and anything under 1024 bytes (kiloByte 0) shows as "0KB" with no fraction.
        if(kiloByte >= 1 && kiloByte < 1024){
        	formattedSize= decimalFormat.format(size/1024.0)+"KB";
        }
        if(kiloByte >= 1024){//大于1MB            
        	formattedSize = decimalFormat.format(size/1048576.0)+"MB";
        } 
        if(kiloByte <=0 )
        	formattedSize = "0KB";
        
        return formattedSize;  
    }  
    
    //获取缓存总大小
    private String getTotalCache(){
    	long cachesize = getFolderSize(getCacheDir());
    	// The external cache counts only while external storage is mounted.
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){		
    		cachesize = cachesize +  getFolderSize(getExternalCacheDir());
    	}
    	return getFormatSize(cachesize);
    }
    
    //清除所有缓存
    private void clearCache(){
 
    	// deleteDir also removes the cache directory itself once it is empty. Its return value is
    	// ignored here, so the external cache and clearBarCodeCash still run after a failed
    	// deletion.
    	deleteDir(getCacheDir());
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){		
    		deleteDir(getExternalCacheDir());
    	}
    	
    	MainApplication.getInstance().clearBarCodeCash();
    }
    
    /** 
     * 递归删除目录下的所有文件及子目录下所有文件 
     * @param dir 将要删除的文件目录 
     * @return boolean Returns "true" if all deletions were successful. 
     *               If a deletion fails, the method stops attempting to 
     *               delete and returns "false". 
     */  
    private boolean deleteDir(File dir) {   
        // Works depth-first: children go before their parent because File.delete removes only
        // empty directories. The first child that fails stops the walk and returns false, leaving
        // later siblings and the parent in place. A plain file skips the loop and goes straight to
        // delete.
        if (dir != null && dir.isDirectory()) {   
            String[] children = dir.list();   
            //递归删除目录中的子目录下   
            if(children != null && children.length > 0 ){
            	for (int i=0; i<children.length; i++) {   
	                boolean success = deleteDir(new File(dir, children[i]));   
	                if (!success) {   
	                    return false;   
	                }   
	            }   
            }
        }   
        // 目录此时为空，可以删除   
        return dir.delete();   
    }  
    

	
	public void requestSignout() {
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			// The user id goes under "content" and the HttpRequestData common fields go under
			// "common". A JSONException is only printed, so the request is still sent with
			// whatever was put before the error.
			content.put("userId", 
					MainApplication.getInstance().getUserData().getUserId());
			
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestConfig config = new RequestConfig(mThis, 
				RequestConstant.SECURE_SHOWPROGRESS, "/user/loginOut.htm",
				json);
		config.setBeanClass(TicketListData.class);
		// This key comes back as entity.getConfig().getKey() in success and failed, which is how
		// both handlers recognise the sign-out reply.
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_SIGNOUT);
		RequestEntity.sendRequest(config);
	}
	
	@InjectHttpOk
	private void success(ResponseEntity entity) {
		// A null entity shows the service error. A result that is not successful takes no branch
		// and does nothing.
		if (entity == null) {
			AppMessageUtils.showAlert(mThis, getString(R.string.service_error));
		} else if (entity.isSuccessResult()) {
			if (entity.getConfig().getKey() == HttpConstant.REQUEST_SUCCESS_SIGNOUT) {
				MainApplication.getInstance().clearUserData();
				ResponseUtils.sendResponeSignoutData(mThis,null);
				PushControlSystem.SSLClientDisconnect(mThis);
				finish();
			} else {
				AppMessageUtils.showAlert(mThis, entity.getMessage());
			}
		}
	}
	
	@InjectHttpErr
	private void failed(ResponseEntity entity) {
		// A failed sign-out request still ends the local session exactly as a successful one does.
		// Other failures only show the network error.
		if (entity.getConfig().getKey() == HttpConstant.REQUEST_SUCCESS_SIGNOUT) {
			MainApplication.getInstance().clearUserData();
			ResponseUtils.sendResponeSignoutData(mThis,null);
			PushControlSystem.SSLClientDisconnect(mThis);
			finish();
		} else {
			AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
		}
	}
}
