/*
 * Carries the quoted text and the user that a reply was addressed to.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

public class CommentReplyObj implements Serializable {
    public String content;

    public NewsOwner to_user;
}
