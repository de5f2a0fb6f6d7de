/*
 * Models a nested result: an errcode and success pair plus a list of groups, each group holding
 * its own list of topic entries. The two nested types are inner classes, not static ones, so a
 * TopicDetailBeanItem can only be created through an existing TopicClassInfo, and a
 * TopicDetailBeanItemItem only through an existing TopicDetailBeanItem, for example outer.new
 * TopicDetailBeanItem(). All fields are Strings or Lists, and every accessor reads or writes its
 * field with no copying, checks or defaults.
 */
package com.cyrodor.chuangyebao.info;

import java.util.List;

public class TopicClassInfo {
    /**
     * errcode and success are both kept as Strings, so callers decide from the text whether the
     * result succeeded; nothing here interprets them.
     */
    private String errcode;
    private String success;

    /**
     * data is null on a new instance, and nothing here creates an empty list in its place, so
     * callers must check it before iterating.
     */
    private List<TopicDetailBeanItem> data;

    /**
     * Returns the stored list itself, so adding or removing groups through the result changes this
     * object.
     */
    public List<TopicDetailBeanItem> getData() {
        return data;
    }

    public String getErrcode() {
        return errcode;
    }

    public String getSuccess() {
        return success;
    }

    public void setData(List<TopicDetailBeanItem> data) {
        this.data = data;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    /**
     * One group of topics; as an inner class, each instance keeps a hidden reference to the
     * TopicClassInfo it was created from, which stays reachable as long as the group is.
     */
    public class TopicDetailBeanItem {

        private String name;

        private String pathid;

        private List<TopicDetailBeanItemItem> topic;

        private String id;

        /**
         * is_display and sort are text, so a String comparison of sort values puts "10" before "9"
         * unless the caller parses them first.
         */
        private String is_display;

        private String sort;

        /**
         * The group's seo_title, seo_keyword and seo_description are separate from the same-named
         * fields in TopicDetailBeanItemItem; each level keeps its own values.
         */
        private String seo_title;

        private String seo_keyword;

        private String seo_description;

        public String getId() {
            return id;
        }

        public String getIs_display() {
            return is_display;
        }

        public String getName() {
            return name;
        }

        public String getPathid() {
            return pathid;
        }

        public String getSeo_description() {
            return seo_description;
        }

        public String getSeo_keyword() {
            return seo_keyword;
        }

        public String getSeo_title() {
            return seo_title;
        }

        public String getSort() {
            return sort;
        }

        /**
         * Returns the stored topic list directly, which is null on a new instance unless setTopic
         * was called.
         */
        public List<TopicDetailBeanItemItem> getTopic() {
            return topic;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIs_display(String is_display) {
            this.is_display = is_display;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPathid(String pathid) {
            this.pathid = pathid;
        }

        public void setSeo_description(String seo_description) {
            this.seo_description = seo_description;
        }

        public void setSeo_keyword(String seo_keyword) {
            this.seo_keyword = seo_keyword;
        }

        public void setSeo_title(String seo_title) {
            this.seo_title = seo_title;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setTopic(List<TopicDetailBeanItemItem> topic) {
            this.topic = topic;
        }

        /**
         * One topic entry inside a group; as an inner class of an inner class, creating it needs
         * an enclosing TopicDetailBeanItem, which in turn sits under a TopicClassInfo.
         */
        public class TopicDetailBeanItemItem {

            /**
             * circle_id identifies the entry and, like the other ids here, is a String with no
             * normalization; an empty value is not rewritten to "0" as in QuestionDetailsInfo.
             */
            private String circle_id;

            private String logo;

            private String name;

            /**
             * is_delet and is_join are flag values stored as text, so checks on them compare
             * strings.
             */
            private String is_delet;

            private String is_join;

            /**
             * join_num and arc_num are counts kept as Strings; summing or comparing them needs
             * parsing by the caller, and a non-numeric value is not caught here.
             */
            private String  join_num;

            private String arc_num;

            private String create_time;

            private String cp_userid;

            private String cont;

            private String cp_username;

            private String display_info;

            private String circle_type_id;

            private String notice;

            /**
             * leve and integra are kept exactly as received, as Strings with no range check.
             */
            private String leve;

            private String integra;

            private String seo_title;

            private String seo_keyword;

            private String seo_description;

            public String getArc_num() {
                return arc_num;
            }

            public String getCircle_id() {
                return circle_id;
            }

            public String getCircle_type_id() {
                return circle_type_id;
            }

            public String getCont() {
                return cont;
            }

            public String getCp_userid() {
                return cp_userid;
            }

            public String getCp_username() {
                return cp_username;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getDisplay_info() {
                return display_info;
            }

            public String getIntegra() {
                return integra;
            }

            public String getIs_delet() {
                return is_delet;
            }

            public String getIs_join() {
                return is_join;
            }

            public String getJoin_num() {
                return join_num;
            }

            public String getLeve() {
                return leve;
            }

            public String getLogo() {
                return logo;
            }

            public String getName() {
                return name;
            }

            public String getNotice() {
                return notice;
            }

            public String getSeo_description() {
                return seo_description;
            }

            public String getSeo_keyword() {
                return seo_keyword;
            }

            public String getSeo_title() {
                return seo_title;
            }

            public void setArc_num(String arc_num) {
                this.arc_num = arc_num;
            }

            public void setCircle_id(String circle_id) {
                this.circle_id = circle_id;
            }

            public void setCircle_type_id(String circle_type_id) {
                this.circle_type_id = circle_type_id;
            }

            public void setCont(String cont) {
                this.cont = cont;
            }

            public void setCp_userid(String cp_userid) {
                this.cp_userid = cp_userid;
            }

            public void setCp_username(String cp_username) {
                this.cp_username = cp_username;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public void setDisplay_info(String display_info) {
                this.display_info = display_info;
            }

            public void setIntegra(String integra) {
                this.integra = integra;
            }

            public void setIs_delet(String is_delet) {
                this.is_delet = is_delet;
            }

            public void setIs_join(String is_join) {
                this.is_join = is_join;
            }

            public void setJoin_num(String join_num) {
                this.join_num = join_num;
            }

            public void setLeve(String leve) {
                this.leve = leve;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNotice(String notice) {
                this.notice = notice;
            }

            public void setSeo_description(String seo_description) {
                this.seo_description = seo_description;
            }

            public void setSeo_keyword(String seo_keyword) {
                this.seo_keyword = seo_keyword;
            }

            public void setSeo_title(String seo_title) {
                this.seo_title = seo_title;
            }
        }
    }
}
