/*
 * Lists the logged-in user's collected works in a two-column grid and lets the user remove several
 * at once. onResume clears the list and reloads page 1 from myCollect, using the userId kept in
 * AppCache, so the grid is refetched each time the screen comes back. The tv_editor button
 * switches on flag. The first tap greys every item so taps select instead of opening. The second
 * tap removes the selected items locally, updates the cached collectCount and, if any were chosen,
 * posts their ids to cancelAllCollect. If that post fails, the count is restored and the list is
 * reloaded.
 */
package com.bravidor.sway.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bravidor.sway.R;
import com.bravidor.sway.adapter.MyCollectionAdapter;
import com.bravidor.sway.adapter.MyCollectionAdapter.ViewHolder;
import com.bravidor.sway.constants.KeyConstants;
import com.bravidor.sway.entity.MyCollection;
import com.bravidor.sway.entity.RootEntity;
import com.bravidor.sway.utils.AppCache;
import com.bravidor.sway.utils.L;
import com.bravidor.sway.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的收藏
 *
 */
@ContentView(R.layout.activity_my_collection)
public class MyCollectionActivity extends BaseActivity implements OnClickListener,OnItemClickListener{
	
	@ViewInject(R.id.gridView_myCollection)
	private GridView gridView;
	@ViewInject(R.id.tv_title_text)
	private TextView tv_title_text;
	@ViewInject(R.id.iv_title_left)
	private ImageView iv_title_left;
	@ViewInject(R.id.iv_title_right)
	private TextView iv_title_right;
	@ViewInject(R.id.btn_delete)
	private Button btn_delete;
	private Gson gson;
	private RootEntity entity;
	@ViewInject(R.id.tv_editor)
	private TextView tv_editor;
	private MyCollectionAdapter adapter;
	private List<MyCollection> myCollectionList;
	/**
	 * Only the value 2 triggers the width adjustment in calculateColumnWidth; any other value
	 * returns the full screen width.
	 */
	private int mColumnNum=2;
	private int currentPage = 1;
	private List<String> isSelectList;
	private int checkNum;
	private PullToRefreshBase.OnRefreshListener2<GridView> refListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
		/**刷新状态改变*/
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			currentPage = 1;
			myCollectionList.clear();
			getDataFromNet();
		}
		/**加载状态改变*/
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			getDataFromNet();
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		currentPage = 1;
		myCollectionList.clear();
		adapter.notifyDataSetChanged();
		getDataFromNet();

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title_text.setText(R.string.myCollection);
		tv_title_text.setTextColor(getResources().getColor(R.color.white));
		tv_editor.setTextColor(getResources().getColor(R.color.white));
		myCollectionList = new ArrayList<MyCollection>();
		gridView.requestFocus();
		gridView.setOnItemClickListener(this);
		iv_title_right.setOnClickListener(this);
		iv_title_right.setTextColor(getResources().getColor(R.color.white));
		btn_delete.setOnClickListener(this);
		iv_title_left.setOnClickListener(this);
		// Computed before the adapter is built because the adapter takes the column width.
		int width = calculateColumnWidth();
		tv_editor.setOnClickListener(this);
		adapter = new MyCollectionAdapter(this, width, myCollectionList);
		gridView.setAdapter(adapter);
	}

	

	/**
	 * 初始化标题
	 */
	@Override
	public void initTitleBar() {
		
	}

	private int calculateColumnWidth() {
		
		int width = Utils.getScreenWidth(this);
		if (mColumnNum == 2) {
			// Example: a 1080 px screen where dp2px gives 60 yields (1080 + 20 − 60) / 2 = 520 px
			// per column.
			width = (width + 20 - Utils.dp2px(this, 20)) / mColumnNum;
		}
		return width;
	}
	
	private void getDataFromNet() {
		RequestParams params = new RequestParams("http://www.app.example/api/myCollect");
		// The user id comes from AppCache, so the request depends on a value stored there earlier.
		params.addBodyParameter("userId", AppCache.getInstance().getValue("userId"));
		L.i(AppCache.getInstance().getValue("userId")+"--------");
		params.addBodyParameter("currentPage", String.valueOf(currentPage));

		x.http().get(params, new CommonCallback<String>() {
			
			
			@Override
			public void onCancelled(CancelledException cex) {
		
			}

			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(MyCollectionActivity.this, "加载失败！", Toast.LENGTH_LONG).show();
				
			}

			
			@Override
			public void onFinished() {
				
			}

			
			@Override
			public void onSuccess(String result) {
				
				L.i("http://www.app.example/api/myCollect" + "----onSuccess " + result);
				Type type = new TypeToken<RootEntity<List<MyCollection>>>() {
				}.getType();

				Gson gson = new Gson();
				RootEntity<List<MyCollection>> entity = gson.fromJson(result, type);
				List<MyCollection> resDatas = entity.getData();
				// Appends only non-empty results; this callback does not advance currentPage.
				if (resDatas != null && resDatas.size() > 0) {
					myCollectionList.addAll(resDatas);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.tv_editor:
		
			// flag 0 means normal browsing and 1 means edit mode; the first tap enters edit mode
			// and the second applies the deletion.
			if(flag==0){
				tv_editor.setText(R.string.Sure_delete);
				for (int i = 0; i < myCollectionList.size(); i++) {
					// isGray is what onItemClick checks to decide between toggling selection and
					// opening the detail screen.
					myCollectionList.get(i).setIsGray(true);
				}
				adapter.notifyDataSetChanged();
				flag=1;
				
			}else if(flag==1){
				tv_editor.setText(R.string.editer);
				/**获取收藏的数量*/
				int count = myCollectionList.size();
				/**需要进行删除的id*/
				isSelectList = new ArrayList<String>();
				// Walks backwards so removing index i does not shift items not yet visited.
				// Example: if items 1 and 2 are selected, removing 2 first leaves 1 in place; a
				// forward loop would skip the item after each removal.
				for(int i=count-1;i>=0;i--){
					if(myCollectionList.get(i).isSelected()){
						
						/**获取id*/
						String worksIds = myCollectionList.get(i).getWorksId();
						isSelectList.add(worksIds);
						myCollectionList.remove(i);
					
					}
				}
				L.i(isSelectList.size()+"=========");
				adapter.notifyDataSetChanged();
				L.i(checkNum+"");
				// count was taken before removal. Example: 10 items with 3 selected stores "7",
				// before the server confirms anything.
				AppCache.getInstance().setLogin(KeyConstants.collectCount, count-isSelectList.size()+"");
				// Nothing selected: edit mode ends without a request and the checkboxes are
				// hidden.
				if(isSelectList.size()==0){
					for (int i = 0; i < myCollectionList.size(); i++) {
						myCollectionList.get(i).setIsGray(false);
					}
					adapter.isShowCheckBoxs(false);
					adapter.notifyDataSetChanged();
					
				}else{
					// Needs isSelectList filled first. The post is asynchronous, so the local list
					// is already trimmed before the server answers.
					setDataToNet();
					adapter.notifyDataSetChanged();
					for (int i = 0; i < myCollectionList.size(); i++) {
						myCollectionList.get(i).setIsGray(false);
					}

					adapter.notifyDataSetChanged();
	
				}
				
				flag=0;
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Edit-mode switch read by onClick; starts at 0 (not editing).
	 */
	private int flag=0;
	/**
	 * 取消收藏(批量)
	 */
	private void setDataToNet() {
		RequestParams parmat = new RequestParams("http://www.app.example/api/cancelAllCollect");
		// The body is sent as JSON: an object holding userId and a worksIds array of the selected
		// ids.
		parmat.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		for(int i=0; i<isSelectList.size(); i++){
			jsonArray.put(isSelectList.get(i));
		}
		try {
			json.put("userId", AppCache.getInstance().getValue("userId"));
			json.put("worksIds",jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		L.i("---"+json.toString());
		parmat.setBodyContent(json.toString());

		x.http().post(parmat, new CommonCallback<String>() {
					

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				L.i("http://www.app.example/api/cancelAllCollect"+"--------"+ex.toString());
				Toast.makeText(MyCollectionActivity.this, "取消收藏失败！", Toast.LENGTH_LONG).show();
				/**未删除：恢复数量并重新加载*/
				AppCache.getInstance().setLogin(KeyConstants.collectCount,
						Integer.parseInt(AppCache.getInstance().getLogin(KeyConstants.collectCount)) + isSelectList.size() + "");
				// Reloads page 1 so the grid again shows the items that were removed locally but
				// are still on the server.
				currentPage = 1;
				myCollectionList.clear();
				adapter.notifyDataSetChanged();
				getDataFromNet();
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				gson = new Gson();
				entity = gson.fromJson(result, RootEntity.class);
				// Codes 200 and 100 both show the server's tip; any other code shows nothing.
				if(entity.getStatus().getCode()==200){
					Toast.makeText(MyCollectionActivity.this,entity.getStatus().getTip() , Toast.LENGTH_LONG).show();
				}else if(entity.getStatus().getCode()==100){
					Toast.makeText(MyCollectionActivity.this, entity.getStatus().getTip(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tag is the adapter's ViewHolder for this cell, which holds its checkbox.
		ViewHolder tag = (ViewHolder)view.getTag();
		// In edit mode the checked state is copied onto the model, because the delete pass reads
		// isSelected from the list rather than from views.
		if(myCollectionList.get(position).isGray()){
			tag.ck_item.setVisibility(View.VISIBLE);
			tag.ck_item.toggle();
			myCollectionList.get(position).setIsSelected(tag.ck_item.isChecked());
		}else if(!myCollectionList.get(position).isGray()){
			
			tag.ck_item.setVisibility(View.GONE);
			Intent intent = new Intent(this,ModelDetailActivity.class);
			intent.putExtra("WORKS_URL", myCollectionList.get(position).getWorksUrl());
			intent.putExtra("WORK_ID", myCollectionList.get(position).getWorksId());
			startActivity(intent);
		}
	
	}
	
}
