/*
 * Builds one question-list page per interest industry and links the pages to a tab strip.
 * IndustryTabsPresenter.onStart first reads the stored industries in ascending sort order. If none
 * are stored, it fetches them through ApiClient, numbers them, gives each an icon, keeps each
 * stored checked flag, replaces the stored table and then builds the pages. showPages fills
 * categoryIds, which selectCategory and onTabClicked later use to map page positions to ids.
 * IndustryPagerAdapter titles each page from the industry at the same index.
 */
package com.cyrodor.chuangyebao.presenter;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.InterestIndustryInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.fragment.QandAListFragment;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BasePagerFragmentAdapter;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.db.assit.QueryBuilder;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.widget.SuperTabLayout;

public interface IndustryTabsContract {

  /**
   * Supplies the widgets and fragment manager that the presenter wires together, plus showEmpty
   * for when no industries can be loaded.
   */
  interface IndustryTabsView extends IView {
    SuperTabLayout getTabLayout();

    ViewPager getViewPager();

    androidx.fragment.app.FragmentManager getPagerFragmentManager();

    void showEmpty();
  }

  /**
   * Titles each page with the name of the industry at the same position, so infos must line up
   * index for index with the fragment list.
   */
  class IndustryPagerAdapter extends BasePagerFragmentAdapter {

    private List<InterestIndustryInfo> infos;

    public IndustryPagerAdapter(androidx.fragment.app.FragmentManager fm, List<Fragment> fragmentList,
                                       List<InterestIndustryInfo> infos) {
      super(fm, fragmentList);
      this.infos = infos;
    }

    @Override public CharSequence getPageTitle(int position) {
      return infos.get(position).name;
    }
  }

  class IndustryTabsPresenter extends BasePresenter<IndustryTabsView> {

    private SuperTabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private androidx.fragment.app.FragmentPagerAdapter pagerAdapter;
    /**
     * Category id of each page in page order; tab positions and pager indices index straight into
     * it.
     */
    private List<Integer> categoryIds;

    @Override public void onStart() {
      tabLayout = mView.getTabLayout();
      viewPager = mView.getViewPager();
      fragments = new ArrayList<>();
      categoryIds = new ArrayList<>();
      // Only reselecting the tab that is already selected does anything: it asks that page to
      // scroll back to the top.
      tabLayout.addOnTabSelectedListener(new SuperTabLayout.OnTabSelectedListener() {
        @Override public void onTabSelected(SuperTabLayout.Tab tab) {

        }

        @Override public void onTabUnselected(SuperTabLayout.Tab tab) {

        }

        @Override public void onTabReselected(SuperTabLayout.Tab tab) {
          onTabClicked(tab.getPosition());
        }
      });

      // A non-empty stored list is shown at once, and no network request is made.
      List<InterestIndustryInfo> infos =
          DbManager.getInstance().query(new QueryBuilder(InterestIndustryInfo.class).appendOrderAscBy("sort"));
      if (infos != null && infos.size() > 0) {
        showPages(infos);
      } else {
        ApiClient.getWendaCategories(0L, new ResultCallback<List<InterestIndustryInfo>>() {
          @Override public void onSuccess(List<InterestIndustryInfo> infos) {
              onCategoriesLoaded(infos);
          }

          // Runs only for the list delivered on success; a null or empty list is treated like a
          // failure and shows the empty view.
          public void onCategoriesLoaded(List<InterestIndustryInfo> infos) {
            if (infos != null && infos.size() > 0) {
              for (int i = 0; i < infos.size(); i++) {
                InterestIndustryInfo info = infos.get(i);
                // The sort value is the position in the server list, so the ascending query at the
                // next start rebuilds the same tab order.
                info.sort = i;
                // Names outside the listed cases fall back to the same icon as the last case.
                switch (info.name) {
                  case "餐饮美食":
                    info.face = R.drawable.food_fill;
                    break;
                  case "酒水饮料":
                    info.face = R.drawable.drink_fill;
                    break;
                  case "家居用品":
                    info.face = R.drawable.furnish_fill;
                    break;
                  case "美容保养":
                    info.face = R.drawable.cosmet_fill;
                    break;
                  case "建材装饰":
                    info.face = R.drawable.material_fill;
                    break;
                  case "母婴用品":
                    info.face = R.drawable.baby_fill;
                    break;
                  case "教育网络":
                    info.face = R.drawable.education_fill;
                    break;
                  case "生活服务":
                    info.face = R.drawable.service_filll;
                    break;
                  case "汽车服务":
                    info.face = R.drawable.car_fill;
                    break;
                  case "环保机械":
                    info.face = R.drawable.protection_fill;
                    break;
                  case "服装鞋包":
                    info.face = R.drawable.clothing;
                    break;
                  case "礼品饰品":
                    info.face = R.drawable.gift_fill;
                    break;
                  case "创业交流":
                  default:
                    info.face = R.drawable.commu_fill;
                    break;
                }
                // The checked flag is copied from the row already stored under the same
                // categoryId, so a refresh keeps the user's choices; categories with no stored row
                // start unchecked.
                InterestIndustryInfo industryInfo =
                    DbManager.getInstance().queryById(info.categoryId, InterestIndustryInfo.class);
                if (industryInfo != null) {
                  info.isChecked = industryInfo.isChecked;
                } else {
                  info.isChecked = false;
                }
              }
              // The table is cleared before saving, so categories missing from the new list do not
              // remain stored.
              DbManager.getInstance().deleteAll(InterestIndustryInfo.class);
              DbManager.getInstance().save(infos);
              showPages(infos);
            } else {
              onLoadFailed();
            }
          }

          // A failed request ends like an empty result: the empty view is shown only if the view
          // is still attached.
          @Override public void onError(String error) {
            super.onError(error);
            onLoadFailed();
          }
        });
      }
    }

    public void showPages(List<InterestIndustryInfo> infos) {
      categoryIds.clear();
      for (int i = 0; i < infos.size(); i++) {
        InterestIndustryInfo info = infos.get(i);
        categoryIds.add(info.categoryId);
        QandAListFragment fragment = QandAListFragment.newInstance(info.categoryId);
        fragments.add(fragment);
      }
      pagerAdapter = new IndustryPagerAdapter(mView.getPagerFragmentManager(), fragments, infos);
      viewPager.setAdapter(pagerAdapter);
      // The offscreen limit equals the page count, so every industry page stays alive once created
      // instead of being rebuilt on swipe.
      viewPager.setOffscreenPageLimit(infos.size());
      tabLayout.setupWithViewPager(viewPager);
    }

    public void onLoadFailed() {
      if (mView != null) {
        mView.showEmpty();
      }
    }

    /**
     * The id string must parse as an int, or Integer.valueOf throws NumberFormatException. With
     * categoryIds [3, 7, 9] and "7", index is 1. An unknown id gives -1, which never equals the
     * current item and fails the range check, so the pager does not move.
     */
    public void selectCategory(String catrgoryId) {
      int count = categoryIds.size();
      if (count == 0) return;
      int index = categoryIds.indexOf(Integer.valueOf(catrgoryId));
      int currentItem = viewPager.getCurrentItem();
      if (index == currentItem) return;
      if (index >= 0 && index < count) viewPager.setCurrentItem(index);
    }

    /**
     * Posts the value QANDA plus the category id under the RxBus tag TabClickBackTop; for example,
     * position 1 of [3, 7, 9] posts QANDA7. Positions past the end of the list are ignored.
     */
    public void onTabClicked(int position) {
      if (categoryIds != null && categoryIds.size() > position) {
        RxBus.get().post("TabClickBackTop", "QANDA" + categoryIds.get(position));
      }
    }
  }
}
