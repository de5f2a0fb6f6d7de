package com.cyrodor.chuangyebao.ui.me;

/**
 * 个人中心单独打开（不在首页的标签里），从问答、帖子里点自己的头像进来
 */
public class UserCenterActivity2 extends UserCenterActivity {
}
