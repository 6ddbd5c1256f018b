/*
 * Wraps one PersonCertificateDeatilBean as the data of a BaseResponse; data is null when the
 * response has none.
 */
package com.elvavel.safePad.bean;

public class PersonCertificateDetailResponse extends BaseResponse {

    private PersonCertificateDeatilBean data;

    public PersonCertificateDeatilBean getData() {
        return data;
    }

    public void setData(PersonCertificateDeatilBean data) {
        this.data = data;
    }
}
