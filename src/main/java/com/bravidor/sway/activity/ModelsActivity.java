/*
 * Shows a pull-to-refresh grid of works fetched page by page from the findWorksByTypeId endpoint,
 * using the type id passed in the launching intent's "id" extra. onCreate binds the adapter to the
 * shared datas list and starts the first fetch. Each non-empty response is appended to datas, the
 * adapter is notified and currentPage advances, so the next pull-up asks for the following page.
 * Pulling down empties the list and starts again at page 1. Tapping a cell opens
 * ModelDetailActivity with that item's works URL and id.
 */
package com.bravidor.sway.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bravidor.sway.R;
import com.bravidor.sway.adapter.FindWKByidAdapter;
import com.bravidor.sway.entity.RootEntity;
import com.bravidor.sway.entity.data.FindWkByIdData;
import com.bravidor.sway.utils.L;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_models)
public class ModelsActivity extends BaseActivity {
	
	@ViewInject(R.id.gv_works)
	PullToRefreshGridView gv_works;
	FindWKByidAdapter adapter;
	/**
	 * Page number sent with the next request. It advances only after a non-empty page arrives, so
	 * an empty or failed response makes the next pull-up ask for the same page again.
	 */
	int currentPage = 1;
	/**
	 * The adapter holds this same list instance, so it must only be changed in place (addAll,
	 * clear) and then followed by notifyDataSetChanged.
	 */
	private List<FindWkByIdData> datas;
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		datas = new ArrayList<FindWkByIdData>();
		// The list must exist before the adapter is built, because the adapter keeps a reference
		// to it.
		adapter = new FindWKByidAdapter(this, datas);
		gv_works.setAdapter(adapter );
		// BOTH enables pull-down (reload) and pull-up (next page), which refListener handles.
		gv_works.setMode(Mode.BOTH);
		gv_works.setOnRefreshListener(refListener );
		gv_works.setOnItemClickListener(onModelItemClickListener);
		// Read before getData because the request uses it as the typeId parameter.
		id = this.getIntent().getStringExtra("id");
		getData();
	}
	/** 获取网络数据*/
	private void getData() {
		RequestParams parmat = new RequestParams("http://www.app.example/api/findWorksByTypeId");
		parmat.addQueryStringParameter("typeId", id);
		// Example: after two successful non-empty pages currentPage is 3, so this sends
		// currentPage=3.
		parmat.addQueryStringParameter("currentPage", String.valueOf(currentPage));

		x.http().get(parmat, new CommonCallback<String>() {
					

			@Override
			public void onCancelled(CancelledException cex) {
				L.i("http://www.app.example/api/findWorksByTypeId"+"----onCancelled");
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				L.i("http://www.app.example/api/findWorksByTypeId"+"----onError "+ex.toString());
				// Stops the pull indicator on failure; without it the spinner would keep running.
				gv_works.onRefreshComplete();
			}

			@Override
			public void onFinished() {
				L.i("http://www.app.example/api/findWorksByTypeId"+"----onFinished");
			}

			@Override
			public void onSuccess(String result) {
				
				
				L.i("http://www.app.example/api/findWorksByTypeId"+"----onSuccess "+result);
				// The TypeToken keeps the full generic type so Gson builds FindWkByIdData elements
				// rather than generic maps.
				Type type = new TypeToken<RootEntity<List<FindWkByIdData>>>(){}.getType();

				Gson gson = new Gson();
				RootEntity<List<FindWkByIdData>> entity = gson.fromJson(result,type);
				List<FindWkByIdData> resDatas = entity.getData();
				// An empty or missing list leaves both datas and currentPage untouched.
				if(resDatas!=null && resDatas.size()>0){
					datas.addAll(resDatas);
					adapter.notifyDataSetChanged();
					currentPage++;
				}
				// Runs whether or not anything was added, so the pull gesture always finishes
				// after a response.
				gv_works.onRefreshComplete();
			}
		});
	}
	
	private OnRefreshListener2<GridView> refListener = new OnRefreshListener2<GridView>() {
		/**刷新状态改变*/
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			// Clearing and notifying right away empties the grid before the first page comes back.
			datas.clear();
			adapter.notifyDataSetChanged();
			currentPage = 1;
			getData();
		}
		/**加载状态改变*/
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			// currentPage already points past the last loaded page, so this fetches the next one.
			getData();
		}
	};

	@Override
	public void initTitleBar() {
		String name = this.getIntent().getStringExtra("typename");
		myTitlebar.tv_title_text.setText(name);
		myTitlebar.tv_title_text.setTextColor(this.getResources().getColor(R.color.white));
		myTitlebar.iv_title_left.setImageResource(R.mipmap.btn_back_normal);
		myTitlebar.iv_title_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ModelsActivity.this.finish();
			}
		});
	}
	
	private OnItemClickListener onModelItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(ModelsActivity.this, ModelDetailActivity.class);
			// The grid position is used directly as an index into datas, the list the adapter
			// shows.
			FindWkByIdData data = datas.get(position);
			/**模型的url*/
			intent.putExtra("WORKS_URL", data.getWorksUrl());
			/**模型的id*/
			intent.putExtra("WORK_ID", data.getWorksId());
			ModelsActivity.this.startActivity(intent);
		}
	};
	
}
