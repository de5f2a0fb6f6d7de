/*
 * Shows a project's album one picture at a time. initData requests the album list, stores it in
 * the list field and binds the entry at index, or shows the empty layouts with a no-data text when
 * the list has no entries. The previous and next groups move index within the list and rebind the
 * title, description, page number and image through bundleValue. As in the market fragment, the
 * load runs from initializationData and again on the first visible hint after the view is
 * inflated.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.info.ProjectShow;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.net.ImageLoader;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

public class ProjectShowFragment extends BaseFragment {

    @ViewInject(R.id.img_show)
    ImageView imgShow;
    @ViewInject(R.id.tv_show_name)
    TextView tvShowName;
    @ViewInject(R.id.tv_show_description)
    TextView tvShowDescription;
    @ViewInject(R.id.tv_page_number)
    TextView tvPageNumber;
    @ViewInject(R.id.group_previous)
    LinearLayout groupPre;
    @ViewInject(R.id.group_next)
    LinearLayout groupNext;
    @ViewInject(R.id.layout_content)
    LinearLayout layoutContent;
    @ViewInject(R.id.layout_empty)
    LinearLayout layoutEmpty;
    @ViewInject(R.id.tv_empty)
    TextView tvEmpty;
    @ViewInject(R.id.ll_empty)
    LinearLayout llEmpty;

    private static final String PROJECT_ID = "PROJECT_ID";
    private String projectId;

    private BitmapDisplayConfig config;

    /**
     * Zero-based position of the picture on screen; it survives reloads and is pulled back to the
     * last entry when a new list is shorter.
     */
    int index = 0;
    private boolean isInit;

    /**
     * Starts empty, so bundleValue called before a load writes nothing.
     */
    List<ProjectShow> list = new ArrayList<ProjectShow>();

    public static ProjectShowFragment newInstance(String projectId) {
        ProjectShowFragment fragment = new ProjectShowFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PROJECT_ID, projectId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public ProjectShowFragment() {

    }

    @Override
    public View getBaseView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        isInit = true;
        return inflater.inflate(R.layout.activity_project_show_fragment,
                container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectId = getArguments().getString(PROJECT_ID);
    }

    @Override
    public void initializationLayout() {
        super.initializationLayout();
    }

    @Override
    public void initializationData() {
        super.initializationData();
        initData();
    }

    /**
     * @Title: initData
     * @Description: 加载数据初始方法
     */
    private void initData() {
        setUILoadingBegin(View.VISIBLE);
        setUINoNetwork(View.GONE);
        // The method name and project id are read back from the request object and sent as the
        // method and projectid parameters.
        ApiRequest api = new ApiRequest("mobile.project.album.list",
                projectId);
        api.addParam("method", api.getMethod());
        api.addParam("projectid", api.getId());
        super.callRequest(api, new RequestCallback() {
            @Override
            public void onFailure() {
                setUILoadingBegin(View.GONE);
                setUINoNetwork(View.VISIBLE);
            }

            @Override
            public void onNoNetwork() {
                setUILoadingBegin(View.GONE);
                setUINoNetwork(View.VISIBLE);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(String response) {
                setUILoadingBegin(View.GONE);
                if (checkData(response)) {
                    WSListData<ProjectShow> list = JSONUtils.fromJson(
                            response,
                            new TypeToken<WSListData<ProjectShow>>() {
                            });
                    // The qualified name is needed because the local variable list hides the
                    // field. A reload keeps the current position unless it is past the new end.
                    ProjectShowFragment.this.list = list.getData();
                    // Example: with index 6 and a reloaded list of 4 entries, index becomes 3 and
                    // the fourth picture is bound.
                    if (ProjectShowFragment.this.list.size() > 0) {
                        if (index >= ProjectShowFragment.this.list.size()) {
                            index = ProjectShowFragment.this.list.size() - 1;
                        }
                        bundleValue(index);
                        layoutContent.setVisibility(View.VISIBLE);
                        llEmpty.setVisibility(View.GONE);
                        layoutEmpty.setVisibility(View.GONE);
                    } else {
                        // For an empty album the content is hidden and both empty layouts are
                        // shown with the no-data text.
                        layoutContent.setVisibility(View.GONE);
                        llEmpty.setVisibility(View.VISIBLE);
                        layoutEmpty.setVisibility(View.VISIBLE);
                        tvEmpty.setText(R.string.text_no_data);
                    }
                } else {
                    // A response rejected by checkData leaves the previous list and bound views in
                    // place and only shows the no-network view.
                    setUINoNetwork(View.VISIBLE);
                }
            }

        });
    }

    /**
     * @Title: clickBtnNext
     * @Description: 下一张
     */
    @OnClick(R.id.group_next)
    public void clickBtnNext(View v) {
        // Stops at the last entry: with 5 pictures, index 4 is the end and a tap does nothing.
        if (index != list.size() - 1) {
            index = index + 1;
            bundleValue(index);
        }
    }

    /**
     * @Title: clickBtnPre
     * @Description: 上一张
     */
    @OnClick(R.id.group_previous)
    public void clickBtnPre(View v) {

        // At index 0 a tap does nothing; paging does not wrap around to the last picture.
        if (index != 0) {
            index = index - 1;
            bundleValue(index);
        }

    }

    /**
     * @Title: bundleValue
     * @Description: 数据加载
     */
    final void bundleValue(int position) {
        // The page number resource gets the one-based position and the total, so position 2 of 5
        // shows 3 and 5. Any exception while binding is printed and the views keep what they
        // showed before.
        try {
            if (list.size() > 0) {
                tvPageNumber.setText(getString(R.string.page_number,
                        position + 1, list.size()));
                tvShowName.setText(list.get(position).getTitle());
                tvShowDescription.setText(list.get(position).getDescription());
                ImageLoader.getInstance(mActivity).display(imgShow, list.get(position).getUrl(),
                        getConfig());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One config is created lazily and reused, but both its loading and failure drawables are
     * reset to default_icon on every call.
     */
    private BitmapDisplayConfig getConfig() {
        if (config == null) {
            config = new BitmapDisplayConfig();
        }
        config.setLoadingDrawable(getResources().getDrawable(R.drawable.default_icon));
        config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.default_icon));
        return config;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only on the first visible hint after getBaseView has set isInit; the flag is
        // cleared before the request is sent.
        if (isVisibleToUser && isInit) {
            isInit = false;
            initData();
        }
    }

}
