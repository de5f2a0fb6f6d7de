package com.cyrodor.chuangyebao.bean;

/**
 * Unlike the other beans this class is not Serializable, so it cannot be passed as a Serializable
 * extra.
 */
public class AdInfo{

    public int id;
    public String token;
    public String customer_id;//客户ID
    public String group_id;//广告分组ID
    public String position_id;//广告位ID
    public int material_id;//物料ID
    public String material_name;//物料名称
    public int size_id;//物料尺寸ID
    public String jump_mode;//跳转方式
    public String slogan;//物料简介
    public int width;//物料宽
    public int height;//物料高
    public String link_url;//物料跳转地址
    public String video_url;//video标签地址
    public String img_url;//图片地址
    public int is_locked;//是否锁定
    public int state;//状态
    public long create_time;//创建时间
    public long update_time;//更新时间
    public String desc;
    public String note;
    public String style;
    public String html;
}
