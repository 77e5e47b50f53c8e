/*
 * Data holder for extra account info, namely Alipay account, phone and user name; only alipayuser
 * has a setter.
 */
package org.ixvato.live.model;

public class ExtrInfoEntity {
    private String alipayuser;
    private String phone;
    private String username;

    public String getAlipayuser() {
        return alipayuser;
    }

    public void setAlipayuser(String alipayuser) {
        this.alipayuser = alipayuser;
    }

    public String getPhone() {
        return phone;
    }

    public String getUsername() {
        return username;
    }
}
