/*
 * Holds one user hit from a search, with its follow state and the owner's details in a nested
 * NewsOwner.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class SearchUser implements Serializable {

    public int id;
    public int uid;
    public int item_id;
    public String item_type;
    public boolean is_follow;

    public NewsOwner owner;
}
