// Stand-in for the NFC ID-card reader SDK's card holder record (the app also fills it by hand).
package com.nfc;

public class UserInfo {
    public String id;
    public String name;
    public String sex;
    public String nation;
    public String brithday;
    public String address;
    public String issue;
    public String exper;
    public String exper2;
}
