/*
 * Event that carries the name of the page that requested the payment; the name is set at
 * construction and can be replaced later.
 */
package com.qx1024.userofeasyhousing.bean;

public class PayBaseSuccessEvent {
    private String requestPage;             /** 请求的页面 **/

    public PayBaseSuccessEvent( String requestPage ){
        this.requestPage = requestPage;
    }
    public String getRequestPage() {
        return requestPage;
    }
    public void setRequestPage(String requestPage) {
        this.requestPage = requestPage;
    }
}
