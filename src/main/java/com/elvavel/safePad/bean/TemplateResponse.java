/*
 * Adds a Template payload to BaseResponse, stored and returned unchanged through data.
 */
package com.elvavel.safePad.bean;

public class TemplateResponse extends BaseResponse {
  private Template data;

    public Template getData() {
        return data;
    }

    public void setData(Template data) {
        this.data = data;
    }
}
