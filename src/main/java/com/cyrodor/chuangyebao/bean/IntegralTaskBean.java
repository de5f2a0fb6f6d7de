package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The nested IntegralTaskInfo must stay Serializable, or serializing the list fails.
 */
public class IntegralTaskBean implements Serializable {

    /**
     * The list stays null when the source data omits it, so check it before iterating.
     */
    public List<IntegralTaskInfo> list;
    public int integral;
    public int today_integral;//今日获得总积分
    public int today_complete_num_integral;//今日完成数
    public String activity_url;//活动地址

    public static class IntegralTaskInfo implements Serializable {
        public int id;// 任务id	int
        public String msg;// 任务提示	string
        public int empirical;// 获得经验值	int
        public int integral;// 获得积分数	int
        public int num;// 获得该积分需要完成任务的次数	int
        public int complete_num;// 任务已完成的次数	int
        public int type;// 任务类型	int
        public int state;// 状态	int
        public long create_time;// 创建时间
        public int period;// 任务查询周期天	int
        public String logo;// 任务类型图标	string
        public String jump;// 跳转目的地	string
        public int is_display;// 是否显示	int
    }
}
