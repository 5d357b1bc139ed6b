/*
 * Shows one passenger's ticket code image per list row, together with a header holding the row
 * number, passenger name and seat. The image comes from an app-wide cache keyed by ticket id. When
 * the cache has nothing, it is requested from the server as a hex string, decoded into a Bitmap
 * and stored in the cache. The loading, error and image views are switched through resetView so
 * that one shows at a time. A long press on the image, or the save icon, writes the shown image to
 * external storage on an AsyncTask.
 */
package com.wellebex.ticket.view.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.JsonUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.TicketDetailData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_order_scancode_item)
public class OrderScanCodeViewHolder implements OnAdapterListener {

	@InjectView
	TextView order_ticket_scancode_item_head_number_tv;
	@InjectView
	TextView order_ticket_scancode_item_head_name_tv;
	@InjectView
	TextView order_ticket_scancode_item_head_seatnumber_tv;
	@InjectView
	RelativeLayout order_ticket_scancode_item_head_rl;
	@InjectView
	ImageView order_ticket_scan_code_ticketcode_iv;
	@InjectView
	ImageView order_ticket_scan_code_error_iv;
	@InjectView
	RelativeLayout order_ticket_scan_code_loading_rl;
	@InjectView
	ImageView order_ticket_scan_code_save_iv;
	
	/**
	 * These are filled on each bind and read later by SaveImageTask to build the folder and file
	 * name.
	 */
	private String billNo = "";
	private String passengerName = "";
	private String passengerId = "";
	private String seatNumber = "";
	private AnimationDrawable animationDrawable;
	private Context context;
	/**
	 * Holds the ticket this row currently shows. Request callbacks compare their ticket against it
	 * to drop stale replies.
	 */
	private String ticketId = "";
	
	@Override
	public boolean willDealItemView(MultipleLazyAdapter adapter, int position) {
		
		// Clears the old bitmap before rebinding, so a recycled row does not flash the previous
		// ticket's code while the new one loads.
		order_ticket_scan_code_ticketcode_iv.setImageBitmap(null);
		
		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter adapter, int position, String key) {
		return null;
	}

	@Override
	public void didDealedItemView(MultipleLazyAdapter adapter, int position) {
		context = adapter.context;
		// Updating ticketId before any request is what lets a reply for the previous ticket be
		// ignored.
		TicketDetailData order = (TicketDetailData) adapter.getItem(position);
		ticketId = order.getTicketId();
		if(MainApplication.getInstance().getBarcode(ticketId) == null){
			requestBarCode(ticketId);
		}else{
			resetView();
			order_ticket_scan_code_ticketcode_iv.setVisibility(View.VISIBLE);
    		Bitmap bitmap = MainApplication.getInstance().getBarcode(ticketId);
    		order_ticket_scan_code_ticketcode_iv.setImageBitmap(bitmap);
		}
		initView(adapter, position);
	}

	private void initView(MultipleLazyAdapter adapter, int position) {
		TicketDetailData order = (TicketDetailData) adapter.getItem(position);

		billNo = (String) adapter.getTag();
		passengerName = order.getPassenger();
		passengerId = order.getIdCode();
		seatNumber = order.getTicketSeat();
		
		animationDrawable = (AnimationDrawable) order_ticket_scan_code_loading_rl.getBackground();
		
		// Zero-pads to two digits: position 0 shows "01" and position 9 shows "10".
		if(position < 9){
			order_ticket_scancode_item_head_number_tv.setText("0"+(position+1));
		}else{
			order_ticket_scancode_item_head_number_tv.setText(""+(position+1));
		}
		order_ticket_scancode_item_head_name_tv.setText(passengerName);
		order_ticket_scancode_item_head_seatnumber_tv.setText("座位号"+seatNumber);
		// The first row gets a different header background from all later rows.
		if(position == 0){
			order_ticket_scancode_item_head_rl.setBackgroundResource(R.drawable.order_ticket_scan_code_head_a);
		}else{
			order_ticket_scancode_item_head_rl.setBackgroundResource(R.drawable.order_ticket_scan_code_head_b);
		}
		order_ticket_scan_code_ticketcode_iv.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				// Vibrates for 50 ms as feedback for the long press.
				Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(50);
				final AlertDialog dlg = new AlertDialog.Builder(context).create();
				dlg.show();
				// setContentView comes after show() because the dialog builds its own content when
				// first shown, and that would replace a layout set earlier.
				Window window = dlg.getWindow();
				window.setContentView(R.layout.dialog_scancode_save);
				TextView dialog_scancode_save_tv = (TextView) window.findViewById(R.id.dialog_scancode_save_tv);
				dialog_scancode_save_tv.setText("保存二维码");
				dialog_scancode_save_tv.setOnClickListener(new View.OnClickListener() {
					
					@SuppressLint("SdCardPath")
					@Override
					public void onClick(View v) {
						savePicture();
						dlg.cancel();
					}
				});
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		
		order_ticket_scan_code_save_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				savePicture();
			}
		});
	}
	
	private void requestBarCode(final String ticketId) {
		HttpRequestData httpRequestData = new HttpRequestData();
		// Request body shape: {"content":{"ticketId":...},"common":<HttpRequestData JSON>}.
		JSONObject content = new JSONObject();
		JSONObject jsonObject = new JSONObject();
		try {
			content.put("ticketId", ticketId);
			jsonObject.put("content", content);
			jsonObject.put("common", httpRequestData.toJson());
		} catch (JSONException e) {
			showErrorLayer();
		}
		RequestConfig config = new RequestConfig(context, RequestConstant.SECURE_UNSHOWPROGRESS, "/order/ticketBarcode.htm",
				jsonObject);
		// The reply goes to this holder only while its row still shows the ticket asked for; a row
		// recycled for another ticket meanwhile drops it.
		config.setObject(new Object() {
			@InjectHttpOk
			void ok(ResponseEntity entity) {
				if (ticketId.equals(OrderScanCodeViewHolder.this.ticketId)) {
					success(entity);
				}
			}

			@InjectHttpErr
			void err(ResponseEntity entity) {
				if (ticketId.equals(OrderScanCodeViewHolder.this.ticketId)) {
					failed(entity);
				}
			}
		});
		// The spinner starts only after the request is handed off. A reply then moves the row to
		// the image or error state.
		RequestEntity.sendRequest(config);
		startLoading();
	}

	@SuppressLint("DefaultLocale")
	private void success(ResponseEntity entity){
		// A null entity, a non-success result and malformed JSON all end on the retryable error
		// layer.
		if (entity == null ) {
			showErrorLayer();
		} else if (entity.isSuccessResult()) {
			JSONObject json = entity.getContentJson();
			try {
				// The code arrives as hex in content.returnMsg. It is upper-cased because
				// charToInt only recognises A–F.
				String barcodeStr = JsonUtils.getStr(json.getJSONObject("content"), "returnMsg");
	    		Bitmap bitmap = hex2Bitmap(barcodeStr.toUpperCase());
	    		// The bitmap is cached even when hex2Bitmap returned null.
	    		MainApplication.getInstance().setBarcode(ticketId, bitmap);
	    		
	    		stopLoading();
				order_ticket_scan_code_ticketcode_iv.setImageBitmap(bitmap);
			} catch (JSONException e) {
				showErrorLayer();
			}

		}  else{
			showErrorLayer();
		}
	}
	
	private void failed(ResponseEntity entity){
		showErrorLayer();
	}
	
	/**
	 * 将16进制内容转为对应的图片信息
	 */
	private Bitmap hex2Bitmap(String hex) {
		Bitmap bitmap = null;
		// Null or empty input returns null without showing an alert.
		if (hex == null || hex.length() == 0)
			return bitmap;
		try {
			// 16进制转换为字节数组
			ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
			byte[] data = hex.getBytes();
			for (int i = 0; i < data.length; i = i + 2) {
				// An odd-length string makes data[i + 1] go out of range. The catch below turns
				// that into an alert and a null result.
				byteOutput.write(charToInt(data[i]) * 16
						+ charToInt(data[i + 1]));
			}
			byteOutput.close();
			byte[] b = byteOutput.toByteArray();
			
			bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
		} catch (Exception e) {
			AppMessageUtils.showAlert((Activity) context, "二维码生成失败");
		}

		return bitmap;
	}

	/**
	 * Maps an upper-case hex digit to 0–15. Any other byte, including lower-case letters, maps to
	 * 0.
	 */
	private int charToInt(byte data) {
		int value = 0;
		if (data >= '0' && data <= '9') {
			value = data - '0';
		} else if (data >= 'A' && data <= 'F') {
			value = data - 'A' + 10;
		}
		return value;
	}
	
	private void savePicture(){
		// Enables the drawing cache so getDrawingCache can supply the image as it is currently
		// drawn.
		order_ticket_scan_code_ticketcode_iv.setDrawingCacheEnabled(true);
		// isShown requires the view and all its ancestors to be visible, so nothing is saved while
		// the spinner or error icon is up.
		if(order_ticket_scan_code_ticketcode_iv.isShown()){
			new SaveImageTask().execute(order_ticket_scan_code_ticketcode_iv.getDrawingCache());
		}else{
			AppMessageUtils.showAlert((Activity) context, "保存失败");
		}
	}
	
	/**
	 * Writes the JPEG at quality 100 to Download/bababus/<billNo>/<name>-<id>.jpg on external
	 * storage. Returns the folder path, or null when storage is not mounted or writing fails.
	 */
	class SaveImageTask extends AsyncTask<Bitmap, Void, String> {
        @Override
        protected String doInBackground(Bitmap... params) {
        	String mSavePath = null;
        	try {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory()
							.toString() + "/Download/bababus/";
					mSavePath = sdpath + billNo;
					String passengerStr = passengerName+"-"+passengerId;
					File filePath = new File(mSavePath);
					if (!filePath.exists()) {
						// Creates every missing folder level under external storage.
						filePath.mkdirs();
					}
					File file = new File(mSavePath, passengerStr + ".jpg");
					if (!file.exists()) {
						file.createNewFile();
					}
					// FileOutputStream truncates an existing file, so saving the same passenger
					// again overwrites the earlier image.
					FileOutputStream fos = new FileOutputStream(file);
					try {
						Bitmap bitmap = params[0];
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
					} finally {
						// Closing in finally releases the stream even when compress or flush
						// throws.
						fos.close();
					}
				}else {
					AppMessageUtils.showAlert((Activity)context, "保存失败,请确认是否插入存储卡");
				}
			} catch (Exception e) {
				// A null result makes onPostExecute report failure.
				mSavePath = null;
				AppMessageUtils.showAlert((Activity)context, "保存失败");
			}
        	return mSavePath;
        }

		@Override
        protected void onPostExecute(String result) {
			// A null result covers both unmounted storage and a failed write.
			if (result != null) {
				AppMessageUtils.showInfo((Activity)context, "二维码已保存至"+result);
			} else {
				AppMessageUtils.showAlert((Activity)context, "保存失败");
			}
        }
	}
	
	/**
	 * Hides all three state views. Each state method calls this first, so at most one of image,
	 * error and spinner is visible.
	 */
	private void resetView() {

		order_ticket_scan_code_ticketcode_iv.setVisibility(View.GONE);
		order_ticket_scan_code_error_iv.setVisibility(View.GONE);
		order_ticket_scan_code_loading_rl.setVisibility(View.GONE);
	
	}
	
	// 转圈
	private void startLoading() {
		
		resetView();
		order_ticket_scan_code_loading_rl.setVisibility(View.VISIBLE);
		// The null check lets the spinner view show even when no AnimationDrawable has been read
		// from its background yet.
		if (animationDrawable != null) {
			animationDrawable.start();
		}
	}
	
//	转圈停止
	private void stopLoading() {
		
		resetView();
		order_ticket_scan_code_ticketcode_iv.setVisibility(View.VISIBLE);
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
	}
	
//	显示错误图标，点击后重新加载二维码
	private void showErrorLayer() {
		
		resetView();
		order_ticket_scan_code_error_iv.setVisibility(View.VISIBLE);

		order_ticket_scan_code_error_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A retry uses the cached image when one exists, and requests it again otherwise.
				// Either way it uses the ticket the row shows at click time.
				if(MainApplication.getInstance().getBarcode(ticketId) == null){
					requestBarCode(ticketId);
				}else{
					resetView();
					order_ticket_scan_code_ticketcode_iv.setVisibility(View.VISIBLE);
		    		Bitmap bitmap = MainApplication.getInstance().getBarcode(ticketId);
		    		order_ticket_scan_code_ticketcode_iv.setImageBitmap(bitmap);
				}
			}
		});
	}
}
