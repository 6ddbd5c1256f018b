/*
 * Binds BaseListResponse to HealthyBean elements and declares no members of its own.
 */
package com.elvavel.safePad.bean;

public class HealthyResponse extends BaseListResponse<HealthyBean> {
}
