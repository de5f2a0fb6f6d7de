package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    /**
     * appnum  (当前版本代码)
     * appcode  (版本名)
     * appmark  (app标识)
     * appname  (app名称)
     * appurl  (下载地址)
     * remark 备注
     * edittime  更新时间
     * isupdate  是否可以直接升级
     * ispush  是否可以终端推送
     * isupload  是否上传数据，日志等
     * appsys  应用平台 android或者ios
     */

    public String remark;
    public String edittime;
    /**
     * ispush, isupdate and isupload are int flags, not booleans.
     */
    public int ispush;
    public int isupdate;
    public int isupload;
    public String appname;
    public String appcode;
    /**
     * appnum is the numeric version code, while appcode holds the version name as text.
     */
    public int appnum;
    public int appsys;
    public String appmark;
    public String appurl;
}
