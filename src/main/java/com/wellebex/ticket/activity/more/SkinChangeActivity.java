/*
 * Lists skin choices in a grid. init sets the title bar, fills skinList with two names, then
 * builds a LazyAdapter that binds each name through SkinViewHolder.
 */
package com.wellebex.ticket.activity.more;

import android.os.Environment;
import android.widget.GridView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.view.holder.SkinViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 换肤，暂不开放
 */
@InjectLayer(R.layout.activity_skin_change)
@Deprecated
public class SkinChangeActivity extends TicketBaseActivity {
	
	@InjectView
	GridView skin_change_gridview;
	
	private boolean isOfficalSelected = true;
	private List<String> skinList = new ArrayList<String>(); //皮肤列表


	private static final String SKIN_NAME = "LightTheme.skin";
	/**
	 * Path to the skin file in the Download folder of external storage, built once when the class
	 * loads.
	 */
	private static final String SKIN_DIR = Environment.getExternalStorageDirectory() + File.separator + "Download" + File.separator + SKIN_NAME;
	
	private LazyAdapter<?, ?> skinAdapter;
	
	@InjectInit
	public void init() {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, 
				getResources().getString(R.string.title_skin_change));
		
		// skinList must be filled before the adapter is created from it.
		initSkin();
		skinAdapter = LazyAdapter.createAdapter(skin_change_gridview, skinList, SkinViewHolder.class);
		skin_change_gridview.setAdapter(skinAdapter);
	}
	
	private void initSkin() {
		skinList.add("默认");
		skinList.add("清新");
	}

}
