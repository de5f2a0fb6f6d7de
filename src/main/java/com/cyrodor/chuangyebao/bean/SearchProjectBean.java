/*
 * Search result wrapper: aboutProject text plus two lists of SearchProjectListBean, seach and
 * recom.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;
import java.util.List;

public class SearchProjectBean implements Serializable {


    public String aboutProject;

    public List<SearchProjectListBean> seach;
    public List<SearchProjectListBean> recom;

}
