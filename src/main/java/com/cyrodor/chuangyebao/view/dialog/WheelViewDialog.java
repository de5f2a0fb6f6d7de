/*
 * Shows up to three wheel pickers in a dialog for one of seven choice kinds, selected by the
 * integer type passed as argument p0, with the initial selection in p1 (p1 to p3 for a date).
 * initView reads the type and calls the matching init method, which fills and shows the wheels it
 * needs, hides the rest and preselects through a select method that acts only when the type
 * matches. The date and district wheels update one another through select listeners, and the date
 * wheels also share a Calendar holding the current choice. On the complete button, onClick gathers
 * positions and texts or ids for the type, passes them to the OnSelectListener, then dismisses.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.DistrictInfo;
import com.cyrodor.chuangyebao.bean.InterestIndustryInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.db.assit.QueryBuilder;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.widget.WheelView;

/**
 * type:1性别,2出生日期,3所在地区,4从业年限,5行业,6投资预算,7现职状态
 *
 */
public class WheelViewDialog extends BaseDialog {

    /**
     * Receives the selection when complete is pressed; with no listener the dialog just closes.
     */
    private OnSelectListener listener;
    private int type;
    /**
     * Working date shared by the three date wheels: each wheel listener reads the other two fields
     * from it, and getDayList and the day wheel write the chosen date back.
     */
    private Calendar calendar;
    /**
     * Today's date, captured in initDateWheel, caps the selectable year, month and day.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    /**
     * Top-level districts (parentId "0") back the left wheel and the children of the chosen one
     * back the center wheel; onClick indexes both by wheel position.
     */
    private List<DistrictInfo> rootDistricts;
    private List<DistrictInfo> childDistricts;
    /**
     * Category ids parallel to the industry wheel's entries, used to turn a wheel position into an
     * id and back.
     */
    private List<Integer> categoryIds;

    /**
     * @param args p0:type，p1:选中项
     */
    public static WheelViewDialog newInstance(Object... args) {
        // Same p0, p1, … Serializable packing as BaseDialog.buildArguments.
        WheelViewDialog dialog = new WheelViewDialog();
        Bundle bundle = new Bundle();
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                bundle.putSerializable("p" + i, (Serializable) args[i]);
            }
        }
        dialog.setArguments(bundle);
        return dialog;
    }

    @BindView(R.id.wheelview_left)
    WheelView mWheelLeft;
    @BindView(R.id.wheelview_center)
    WheelView mWheelCenter;
    @BindView(R.id.wheelview_right)
    WheelView mWheelRight;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // A saved state holding p0 takes precedence for the type, but the initial selection values
        // always come from the arguments; an absent p0 gives type 1, and a type outside 1 to 7
        // leaves the wheels unset.
        type = savedInstanceState != null && savedInstanceState.containsKey("p0") ? savedInstanceState.getInt("p0", 1) : getArguments().getInt("p0", 1);
        mWheelLeft.setLineHeight(1F);
        mWheelCenter.setLineHeight(1F);
        mWheelRight.setLineHeight(1F);
        switch (type) {
            case 1: //性别
                initSexWheel(getArguments().getInt("p1", 0));
                break;
            case 2: //出生日期
                initDateWheel(getArguments().getInt("p1", 0), getArguments().getInt("p2", 0), getArguments().getInt("p3", 0));
                break;
            case 3: //所在地区
                initDistrictWheel(getArguments().getString("p1", null));
                break;
            case 4: //从业年限
                initPeriodWheel(getArguments().getInt("p1", 0));
                break;
            case 5: //行业
                initIndustryWheel(getArguments().getInt("p1", 0));
                break;
            case 6: //投资预算
                initBudgetWheel(getArguments().getInt("p1", 0));
                break;
            case 7: //现职状态
                initOccupationWheel(getArguments().getInt("p1", 0));
                break;
        }
    }

    @Override
    public int getLayoutId(Bundle bundle) {
        return R.layout.dialog_wheelview;
    }

    @Override
    @OnClick({R.id.tv_complete, R.id.tv_cancel, R.id.rl_wheel})
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel and the wheel container both close the dialog without reporting anything.
            case R.id.tv_cancel:
            case R.id.rl_wheel:
                exit();
                break;
            case R.id.tv_complete:
                if (listener != null) {
                    // For a type outside 1 to 7 both arrays stay null and are still passed to the
                    // listener.
                    int[] positions = null;
                    String[] selects = null;
                    switch (type) {
                        case 1: //性别
                            positions = new int[1];
                            positions[0] = mWheelLeft.getSelectItem();
                            selects = new String[1];
                            selects[0] = mWheelLeft.getSelectText();
                            break;
                        case 2: //出生日期
                            positions = new int[3];
                            positions[0] = mWheelLeft.getSelectItem();
                            positions[1] = mWheelCenter.getSelectItem();
                            positions[2] = mWheelRight.getSelectItem();
                            selects = new String[3];
                            selects[0] = mWheelLeft.getSelectText();
                            selects[1] = mWheelCenter.getSelectText();
                            selects[2] = mWheelRight.getSelectText();
                            break;
                        case 3: //所在地区
                            // When the chosen top-level district has children the child's id is
                            // reported, otherwise the top-level district's id; selects holds the
                            // id, not the displayed name.
                            if (childDistricts != null && childDistricts.size() > 0) {
                                positions = new int[1];
                                positions[0] = mWheelCenter.getSelectItem();
                                selects = new String[1];
                                selects[0] = childDistricts.get(positions[0]).id;
                            } else {
                                positions = new int[1];
                                positions[0] = mWheelLeft.getSelectItem();
                                selects = new String[1];
                                selects[0] = rootDistricts.get(positions[0]).id;
                            }
                            break;
                        case 4: //从业年限
                            positions = new int[1];
                            positions[0] = mWheelLeft.getSelectItem();
                            selects = new String[1];
                            selects[0] = mWheelLeft.getSelectText();
                            break;
                        case 5: //行业
                            positions = new int[1];
                            // Here positions carries the category id looked up from the wheel
                            // position, not the position itself.
                            positions[0] = categoryIds.get(mWheelLeft.getSelectItem());
                            selects = new String[1];
                            selects[0] = mWheelLeft.getSelectText();
                            break;
                        case 6: //投资预算
                            positions = new int[1];
                            positions[0] = mWheelLeft.getSelectItem();
                            selects = new String[1];
                            selects[0] = mWheelLeft.getSelectText();
                            break;
                        case 7: //现职状态
                            positions = new int[1];
                            positions[0] = mWheelLeft.getSelectItem();
                            selects = new String[1];
                            selects[0] = mWheelLeft.getSelectText();
                            break;
                    }
                    listener.onSelect(positions, selects);
                }
                // Closes whether or not a listener is set.
                exit();
                break;
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void initSexWheel(int index) {
        mWheelLeft.setVisibility(View.VISIBLE);
        mWheelCenter.setVisibility(View.GONE);
        mWheelRight.setVisibility(View.GONE);
        String[] arr = activity.getResources().getStringArray(R.array.sex_types);
        mWheelLeft.setData(Arrays.asList(arr));
        selectSexItem(index);
    }

    /**
     * Shifts a positive index down by one and leaves 0 as is: index 2 selects item 1, while both 0
     * and 1 select item 0.
     */
    public void selectSexItem(int index) {
        if (type == 1) {
            int temp;
            if (index > 0) {
                temp = index - 1;
            } else {
                temp = index;
            }
            mWheelLeft.setSelectItem(temp);
            mWheelLeft.build();
        }
    }

    public void initBudgetWheel(int index) {
        mWheelLeft.setVisibility(View.VISIBLE);
        mWheelCenter.setVisibility(View.GONE);
        mWheelRight.setVisibility(View.GONE);
        String[] arr = activity.getResources().getStringArray(R.array.investment_budget);
        mWheelLeft.setData(Arrays.asList(arr));
        selectBudgetItem(index);
    }

    public void selectBudgetItem(int index) {
        if (type == 6) {
            mWheelLeft.setSelectItem(index);
            mWheelLeft.build();
        }
    }

    public void initDateWheel(int year, int month, int day) {
        mWheelLeft.setVisibility(View.VISIBLE);
        mWheelCenter.setVisibility(View.VISIBLE);
        mWheelRight.setVisibility(View.VISIBLE);
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so 1 is added to get 1 to 12.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        Logger.e("当前日期：" + currentYear + " 年 " + currentMonth + " 月 " + currentDay + " 日");

        List<String> years = new ArrayList<>();
        // Years run from 1950 up to and including the current year.
        for (int i = 1950; i < currentYear + 1; i++) {
            years.add(String.valueOf(i));
        }
        mWheelLeft.setData(years);

        // Changing the year keeps the stored month and day and rebuilds the month and day lists,
        // which may clamp them.
        mWheelLeft.setOnWheelViewSelectListener(new WheelView.OnWheelViewSelectListener() {
            @Override
            public void onWheelViewSelect(int position, String text) {
                int year = Integer.valueOf(text);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                Logger.e("Year WheelChange:" + year + " " + month + " " + day);
                updateDateWheels(year, month, day);
            }
        });
        mWheelCenter.setOnWheelViewSelectListener(new WheelView.OnWheelViewSelectListener() {
            @Override
            public void onWheelViewSelect(int position, String text) {
                int year = calendar.get(Calendar.YEAR);
                int month = Integer.valueOf(text);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                Logger.e("Month WheelChange:" + year + " " + month + " " + day);
                updateDateWheels(year, month, day);
            }
        });
        // A day change only updates the shared calendar, since no other list depends on the day.
        mWheelRight.setOnWheelViewSelectListener(new WheelView.OnWheelViewSelectListener() {
            @Override
            public void onWheelViewSelect(int position, String text) {
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = Integer.valueOf(text);
                Logger.e("Day WheelChange:" + year + " " + month + " " + day);
                calendar.set(year, month - 1, day);
            }
        });

        // Missing parts fall back to today: year 0 uses today's full date, month 0 keeps the given
        // year with today's month and day, and day 0 uses today's day.
        if (year == 0) {
            year = currentYear;
            month = currentMonth;
            day = currentDay;
        } else if (month == 0) {
            month = currentMonth;
            day = currentDay;
        } else if (day == 0) {
            day = currentDay;
        }
        updateDateWheels(year, month, day);
    }

    public void updateDateWheels(int year, int month, int day) {
        if (type == 2) {
            int temMonth = 12;
            // the current year only offers months up to today
            if (year >= currentYear) {
                temMonth = currentMonth;
                // A month beyond the current one resets to 1; e.g. with a current month of 5, a
                // stored month of 8 becomes 1.
                if (month > temMonth) {
                    month = 1;
                }
            }
            List<String> months = new ArrayList<>();
            for (int i = 0; i < temMonth; i++) {
                months.add(String.valueOf(i + 1));
            }
            mWheelCenter.setData(months);

            // getDayList also clamps the day and writes the resulting date into calendar.
            List<String> datas = getDayList(year, month, day);
            mWheelRight.setData(datas);

            // Selection is matched by text, so these values must equal strings in the lists just
            // set.
            mWheelLeft.setSelectText(String.valueOf(year));
            mWheelCenter.setSelectText(String.valueOf(month));
            mWheelRight.setSelectText(String.valueOf(day));
            mWheelLeft.build();
            mWheelCenter.build();
            mWheelRight.build();
        }
    }

    private List<String> getDayList(int year, int month, int day) {
        // Day 0 of the 0-based month index equal to the 1-based month rolls back to that month's
        // last day: for month 2 in a leap year this is February 29, so days is 29, and for month 4
        // it is 30.
        calendar.set(year, month, 0);
        int days = calendar.get(Calendar.DATE);
        // In the current month of the current year the list stops at today; a day past the list
        // end resets to 1.
        if (year >= currentYear && month >= currentMonth) days = currentDay;
        if (days < day) day = 1;
        // Stores the clamped date, converting the month back to Calendar's 0-based index.
        calendar.set(year, month - 1, day);
        List<String> datas = new ArrayList<>();
        for (int i = 1; i < days + 1; i++) {
            datas.add(String.valueOf(i));
        }
        return datas;
    }

    public void initDistrictWheel(String districtId) {
        mWheelLeft.setVisibility(View.VISIBLE);
        mWheelCenter.setVisibility(View.VISIBLE);
        mWheelRight.setVisibility(View.GONE);
        rootDistricts = DbManager.getInstance().query(QueryBuilder.create(DistrictInfo.class).where("parentId = ?", "0"));
        List<String> datas = new ArrayList<>();
        for (DistrictInfo data : rootDistricts) {
            datas.add(data.name);
        }
        mWheelLeft.setData(datas);
        mWheelLeft.setOnWheelViewSelectListener(new WheelView.OnWheelViewSelectListener() {
            @Override
            public void onWheelViewSelect(int position, String text) {
                // Picking a top-level district reloads its children with an empty id, so the
                // center wheel resets to its first entry.
                loadChildDistricts(rootDistricts.get(position).id, "");
            }
        });
        selectDistrict(districtId);
    }

    public void selectDistrict(String districtId) {
        if (type == 3) {
            String parentId;
            // A top-level id selects itself on the left wheel; a child id selects its parent there
            // and is passed on so loadChildDistricts can preselect it; an empty or unknown id
            // falls back to the first top-level district.
            if (!TextUtils.isEmpty(districtId)) {
                DistrictInfo info = DbManager.getInstance().queryById(districtId, DistrictInfo.class);
                if (info != null) {
                    if (info.parentId.equals("0")) {
                        parentId = info.id;
                        mWheelLeft.setSelectText(info.name);
                    } else {
                        DistrictInfo temp = DbManager.getInstance().queryById(info.parentId, DistrictInfo.class);
                        mWheelLeft.setSelectText(temp.name);
                        parentId = temp.id;
                    }
                } else parentId = rootDistricts.get(0).id;
            } else {
                parentId = rootDistricts.get(0).id;
                districtId = "";
            }
            loadChildDistricts(parentId, districtId);
            mWheelLeft.build();
        }
    }

    /**
     * Fills the center wheel with the children of parentId, preselecting the one whose id equals
     * districtId or else the first; with no children the wheel becomes INVISIBLE rather than GONE,
     * keeping its space, and onClick then reports the left wheel's district.
     */
    private void loadChildDistricts(String parentId, String districtId) {
        childDistricts = DbManager.getInstance().query(QueryBuilder.create(DistrictInfo.class).where("parentId= ?", parentId));
        if (childDistricts != null && childDistricts.size() > 0) {
            mWheelCenter.setVisibility(View.VISIBLE);
            List<String> datas = new ArrayList<>();
            int select = 0;
            for (int i = 0; i < childDistricts.size(); i++) {
                DistrictInfo data = childDistricts.get(i);
                datas.add(data.name);
                if (data.id.equals(districtId)) select = i;
            }
            mWheelCenter.setData(datas);
            mWheelCenter.setSelectItem(select);
            mWheelCenter.build();
        } else {
            mWheelCenter.setVisibility(View.INVISIBLE);
        }
    }

    public void initPeriodWheel(int index) {
        mWheelLeft.setVisibility(View.VISIBLE);
        mWheelCenter.setVisibility(View.GONE);
        mWheelRight.setVisibility(View.GONE);
        String[] arr = activity.getResources().getStringArray(R.array.period_types);
        mWheelLeft.setData(Arrays.asList(arr));
        selectSimpleItem(index);
    }

    public void initOccupationWheel(int index) {
        mWheelLeft.setVisibility(View.VISIBLE);
        mWheelCenter.setVisibility(View.GONE);
        mWheelRight.setVisibility(View.GONE);
        String[] arr = activity.getResources().getStringArray(R.array.current_occupation);
        mWheelLeft.setData(Arrays.asList(arr));
        selectSimpleItem(index);
    }

    /**
     * Types 4 and 7 select the raw index; any other type does nothing.
     */
    public void selectSimpleItem(int index) {
        if (type == 4) {
            mWheelLeft.setSelectItem(index);
            mWheelLeft.build();
        } else if (type == 7) {
            mWheelLeft.setSelectItem(index);
            mWheelLeft.build();
        }
    }

    public void initIndustryWheel(int index) {
        mWheelLeft.setVisibility(View.VISIBLE);
        mWheelCenter.setVisibility(View.GONE);
        mWheelRight.setVisibility(View.GONE);
        categoryIds = new ArrayList<>();
        List<String> datas = new ArrayList<>();
        // Industries are read in ascending sort order, which fixes the wheel order.
        List<InterestIndustryInfo> list = DbManager.getInstance().query(new QueryBuilder(InterestIndustryInfo.class).appendOrderAscBy("sort"));
        for (int i = 0; i < list.size(); i++) {
            InterestIndustryInfo info = list.get(i);
            // An industry with this exact name is left out of both lists, keeping categoryIds
            // aligned with the wheel entries.
            if (!info.name.equals("创业交流")) {
                categoryIds.add(info.categoryId);
                datas.add(info.name);
            }
        }
        mWheelLeft.setData(datas);
        selectIndustryItem(index);
    }

    /**
     * index is a category id here; the last matching position is selected, or position 0 if none
     * matches.
     */
    public void selectIndustryItem(int index) {
        if (type == 5) {
            int picked = 0;
            for (int i = 0; i < categoryIds.size(); i++) {
                if (index == categoryIds.get(i)) picked = i;
            }
            mWheelLeft.setSelectItem(picked);
            mWheelLeft.build();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the base class, which adjusts only when shouldAdjustWindow returns true, this
        // always makes the window full width with content height.
        adjustWindowSize();
    }

    private void adjustWindowSize() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    public interface OnSelectListener {
        /**
         * index holds wheel positions (a category id for type 5) and datas holds texts or district
         * ids, one entry per reported wheel.
         */
        void onSelect(int[] index, String[] datas);
    }
}
