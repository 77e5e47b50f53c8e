/*
 * Data holder for one withdrawal record: order number, amount, time, status, reason and Alipay
 * account; money and reason are read-only.
 */
package org.ixvato.live.model;

/**
 * 提现记录：status "0"、"3" 审核中，"1" 已通过，"2" 未通过
 */
public class WithDrawLogEntity {
    private String order_no;
    /**
     * The amount is kept as the received string and must be parsed before any arithmetic.
     */
    private String money;
    private String addtime;
    /**
     * A string code in which two values both mean pending, so a pending check has to test both.
     */
    private String status;
    private String reason;
    private String alipayuser;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getMoney() {
        return money;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public String getAlipayuser() {
        return alipayuser;
    }

    public void setAlipayuser(String alipayuser) {
        this.alipayuser = alipayuser;
    }
}
