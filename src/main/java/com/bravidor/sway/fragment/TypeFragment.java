/*
 * Loads a list of categories from a web API once the view is created and shows them in a
 * pull-to-refresh grid. Tapping an item opens ModelsActivity with that category's id and name. The
 * fragment and TypeAdapter share one list, datas. The HTTP callback replaces its contents in place
 * and notifies the adapter, and the click handler reads from it by position.
 */
package com.bravidor.sway.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bravidor.sway.R;
import com.bravidor.sway.activity.ModelsActivity;
import com.bravidor.sway.adapter.TypeAdapter;
import com.bravidor.sway.entity.RootEntity;
import com.bravidor.sway.entity.data.TypeData;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_type)
public class TypeFragment extends BaseFragment {

    @ViewInject(R.id.gv_types)
    PullToRefreshGridView gv_types;
    TypeAdapter adapter;
    /**
     * Created in onViewCreated and handed to the adapter, so the adapter sees every change made to
     * it here.
     */
    private List<TypeData> datas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        datas = new ArrayList<>();
        adapter = new TypeAdapter(getActivity(),datas);
        gv_types.setAdapter(adapter);
        // The listener is a field initializer, so it already exists when it is set here.
        gv_types.setOnItemClickListener(onTypesItemClickListener);
        // The fetch runs once each time the view is created.
        getData();
    }

    private AdapterView.OnItemClickListener onTypesItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TypeData typeData = datas.get(position);
            String typeId = typeData.getTypeId();
            String typename = typeData.getTypeName();
            // The extras are keyed "id" and "typename".
            startActivity(new Intent(getActivity(), ModelsActivity.class).putExtra("id",typeId).putExtra("typename",typename));
        }
    };
    private void getData() {
        RequestParams parms = new RequestParams("http://www.app-host.example/api/types");
        x.http().get(parms, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // L here is the image loader library's logger, per the import above.
                L.i(result);
                Gson gson = new Gson();
                RootEntity<List<TypeData>> rootEntity= null;
                try {
                    // TypeToken keeps the nested generic type that erasure would otherwise lose. A
                    // JsonSyntaxException leaves rootEntity null.
                    rootEntity = gson.fromJson(result, new TypeToken<RootEntity<List<TypeData>>>(){}.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // The list is replaced only for status 200 with a non-empty payload; any other
                // response keeps the current items.
                if (rootEntity != null && rootEntity.getStatus().getCode() == 200&&rootEntity.getData()!=null&&rootEntity.getData().size()>0){
                    datas.clear();
                    datas.addAll(rootEntity.getData());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors only show a toast, and the grid keeps whatever it had. The app's
                // context is used, as the fragment may have left its activity by now.
                Toast.makeText(x.app(),ex.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void initTitleBar() {
        myTitlebar.tv_title_text.setText(getResources().getString(R.string.type));
        myTitlebar.tv_title_text.setTextColor(getResources().getColor(R.color.white));
    }
}
