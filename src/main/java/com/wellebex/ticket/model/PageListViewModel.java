/*
 * Drives a paged ListView. It binds a LazyAdapter to the caller's list, sends page requests
 * through RequestEntity with itself as the callback object, and replaces or appends rows from each
 * reply. The scroll listener raises currentPage before a next-page request, and a failed reply
 * lowers it again; loading blocks another request until a reply arrives. The listener hears before
 * each request and after each outcome. The constructor already sends the first request, so the
 * listener and config must be ready when the model is built.
 */
package com.wellebex.ticket.model;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.object.HttpRequestData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 分页列表Model: sends the config's content with currentPage and pageSize, fills the list from
 * the reply ({"pageTotal":n,"list":[...]}) and loads the next page when the list is scrolled to
 * its end.
 */
public class PageListViewModel<T> {

	/**
	 * Rows asked for per page.
	 */
	private static final int PAGE_SIZE = 10;

	private Context context;
	private ListView listView;
	private View noDataView;
	private RequestConfig config;
	private List<T> dataList;
	private ViewModelListener listener;
	private LazyAdapter<?, ?> adapter;
	private JSONObject content;
	private int currentPage = 1;
	private int pageTotal = 1;
	private boolean loading = false;

	public interface ViewModelListener {
		void request(boolean first);

		void noentity(Context context);

		void success(ResponseEntity entity);

		void failed(ResponseEntity entity);

		void error(ResponseEntity entity);
	}

	public PageListViewModel(Context context, ListView listView, View noDataView, Class<?> viewHolder, RequestConfig config,
			List<T> dataList, ViewModelListener listener) {
		this.context = context;
		this.listView = listView;
		this.noDataView = noDataView;
		this.config = config;
		this.dataList = dataList;
		this.listener = listener;
		// The bare payload is kept, so every page is wrapped afresh.
		this.content = config.getJsonData() == null ? new JSONObject() : config.getJsonData();
		adapter = LazyAdapter.createAdapter(listView, dataList, viewHolder);
		adapter.setTag(context);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible, no request is running and pages remain. For
				// example, 10 rows with first visible 6, 4 visible, pageTotal 3 and currentPage 1
				// load page 2.
				if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& currentPage < pageTotal) {
					currentPage++;
					request(false);
				}
			}
		});
		refresh(true);
	}

	public List<T> getDataList() {
		return dataList;
	}

	/**
	 * 从第一页重新请求
	 */
	public void refresh(boolean first) {
		// Only resets the page number; the list is cleared when the page-1 reply arrives, so the
		// old rows stay visible until then.
		currentPage = 1;
		request(first);
	}

	private void request(boolean first) {
		// Set before sending and cleared in both success and error, so scrolling cannot stack
		// requests.
		loading = true;
		listener.request(first);
		JSONObject json = new JSONObject();
		try {
			// The same content object is updated in place, so each request carries the current
			// page and size on top of the caller's own fields.
			content.put("currentPage", currentPage);
			content.put("pageSize", PAGE_SIZE);
			json.put("content", content);
			json.put("common", new HttpRequestData().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The config's data is replaced by the freshly wrapped body on every request.
		config.setJsonData(json);
		config.setObject(this);
		RequestEntity.sendRequest(config);
	}

	@SuppressWarnings("unchecked")
	@InjectHttpOk
	private void success(ResponseEntity entity) {
		loading = false;
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		if (entity == null) {
			// A null entity only reaches noentity; loading is already cleared, so a later scroll
			// can try again.
			listener.noentity(context);
			return;
		}
		if (!entity.isSuccessResult()) {
			// A failed next page is asked again on the next scroll.
			if (currentPage > 1) {
				currentPage--;
			}
			listener.failed(entity);
			return;
		}
		Object c = entity.getContentJson() == null ? null : entity.getContentJson().opt("content");
		// pageTotal is read from content.pageTotal in the reply and falls back to 1 when it is
		// absent, which stops further next-page loads.
		pageTotal = c instanceof JSONObject ? ((JSONObject) c).optInt("pageTotal", 1) : 1;
		if (currentPage == 1) {
			dataList.clear();
		}
		Object result = entity.getObject();
		// A list reply appends all its items, while a single non-null object becomes one row.
		if (result instanceof List) {
			dataList.addAll((List<T>) result);
		} else if (result != null) {
			dataList.add((T) result);
		}
		adapter.notifyDataSetChanged();
		// The empty view is optional; when one is given, it shows only while the list has no rows.
		if (noDataView != null) {
			noDataView.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
		}
		listener.success(entity);
	}

	@InjectHttpErr
	private void error(ResponseEntity entity) {
		loading = false;
		// A failed next page is asked again on the next scroll.
		if (currentPage > 1) {
			currentPage--;
		}
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		listener.error(entity);
	}
}
