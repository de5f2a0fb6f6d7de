package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

/**
 * Serializable with plain public fields, so keep field names and types stable for any serialized
 * copies.
 */
public class ActivityInfo implements Serializable {
    public int activity_id;//活动id	int
    public int prize_id;// 奖品id	int
    public String prize_name;// 奖品名称	string
    public int winning_id;// 中奖id	int
    public String prize_type;// 奖品类型	string
    public int uid;// 用户id	int
    public int integral;// 用户减少的积分	int
    public int prize_integral;// 奖品积分数	int
    public int index;// 奖品下标	int
}
