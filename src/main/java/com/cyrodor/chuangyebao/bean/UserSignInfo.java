/*
 * Holds sign-in state: a list of per-day check flags, today's flag, a count, and the user's
 * integral, level and experience.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;
import java.util.List;

public class UserSignInfo implements Serializable {
    public List<Boolean> check;
    public boolean is_check; //今天是否签到了
    public int num;
    public int integral;
    public int uid;
    public int level;
    public int empirical;
}
