/*
 * Holds a single nickname string and nothing else; it is null until set.
 */
package com.elvavel.safePad.bean;

public class WeChatBindBean {

    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
