/*
 * Project row in the ProjectInfo table with an auto-incremented projectid. Counters arrive as JSON
 * text in count. getNewsCount parses that text once into the cached newsCount. addHits changes the
 * cached object and writes it back into count, so the column text and the object stay in step.
 */
package com.cyrodor.chuangyebao.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

import org.lorsanex.footstone.db.annotation.Column;
import org.lorsanex.footstone.db.annotation.PrimaryKey;
import org.lorsanex.footstone.db.annotation.Table;
import org.lorsanex.footstone.db.enums.AssignType;

@Table("ProjectInfo")
public class ProjectInfo implements Serializable {
    @Column("projectid")
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int projectid;
    @Column("custid")
    public int custid;
    @Column("summary")
    public String summary;
    @Column("logo")
    public String logo;
    @Column("catid")
    public int catid;
    public int find_project_id;
    @Column("project_name")
    public String project_name;
    @Column("cat_name")
    public String cat_name;
    @Column("brand_name")
    public String brand_name;
    @Column("a_name")
    public String a_name;
    public String img_s;
    @Column("investment")
    public String investment;
    @Column("online")
    public int online;
    @Column("area")
    public String area;
    @Column("areaid")
    public int areaid;

    @Column("star")
    public int star;
    @Column("cid")
    public int cid;
    @Column("is_pay")
    public int is_pay;

    @Column("create_time")
    public int create_time;
    @Column("update_time")
    public int update_time;
    @Column("expired")
    public int expired;
    @Column("count")
    public String count;
    @Column("big_img")
    public String big_img;
    @Column("poster_dir")
    public String poster_dir;

    public NewsCount newsCount;

    /**
     * Parses count only while nothing is cached. A null, empty or whitespace-only count returns
     * null and caches nothing, so a later call tries again. Once cached, later changes to count
     * are not reparsed.
     */
    public NewsCount getNewsCount() {
        if (null == newsCount) {
            if (!TextUtils.isEmpty(count) && count.trim().length() != 0) {
                newsCount = JSON.parseObject(count, NewsCount.class);
            } else {
                return null;
            }
        }
        return newsCount;
    }

    public String getHits() {
        if (getNewsCount() != null) {
            // newsCount can be read directly because the getNewsCount call above has just cached
            // it.
            return String.valueOf(newsCount.hits);
        }
        return "0";
    }

    /**
     * Increments hits and reserializes count; for example, hits 4 becomes 5 and count then holds
     * 5. Returns 0 and changes nothing when there are no counters.
     */
    public int addHits() {
        if (getNewsCount() != null) {
            newsCount.hits += 1;
            count = JSON.toJSONString(newsCount);
        } else {
            return 0;
        }
        return newsCount.hits;
    }

}
