/*
 * Gives the paged list base class three things: the recommended-projects request for one category,
 * a project list adapter, and the Gson type of the reply. The base class does loading, paging and
 * refresh. Tapping a row opens the project detail screen with that project.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.cyrodor.chuangyebao.adapter.ProjectListAdapter;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.find.ProjectDetailActivity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 推荐给我的一个行业（参数 CATEGORY_ID）下的项目，点一项打开项目详情
 */
public class CategoryFragment extends PagedListFragment<ProjectItemInfo> {

    @Override
    ApiRequest newRequest(int page) {
        ApiRequest request = new ApiRequest("mobile.project.recommend.list");
        // The method name is sent again as a plain "method" parameter, next to the request itself.
        request.addParam("method", request.getMethod());
        // No factory sets CATEGORY_ID here; whoever creates this fragment must put it in the
        // arguments.
        request.addParam("catid", getArguments().getString("CATEGORY_ID"));
        request.addParam("page", String.valueOf(page));
        return request;
    }

    @Override
    BaseAdapter newAdapter(List<ProjectItemInfo> list) {
        return new ProjectListAdapter(mActivity, list);
    }

    @Override
    TypeToken<WSListData<ProjectItemInfo>> listType() {
        return new TypeToken<WSListData<ProjectItemInfo>>() {
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mActivity, ProjectDetailActivity.class);
        // The whole project object goes in the extra, so ProjectItemInfo must be Serializable or
        // Parcelable for this call to compile.
        intent.putExtra("TAG_PROJECT_INFO", (ProjectItemInfo) parent.getItemAtPosition(position));
        startActivity(intent);
    }
}
