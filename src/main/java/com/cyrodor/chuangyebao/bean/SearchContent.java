/*
 * Pairs search keyword strings with the matching result list.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;
import java.util.List;

public class SearchContent implements Serializable {

    public List<String> keyword;
    public List<SuperInfo> list;
}
