/*
 * Overrides the two hooks of DangerNoticeActivity, so only the layout and the sign type string
 * differ; everything else is inherited.
 */
package com.elvavel.safePad.ui.newui;

import com.elvavel.safePad.R;

/**
 * 安全生产目标责任书（档案类型 4，签字类型 6）：与危险告知书同样查看、签字（SignatureActivity）、修改签字日期
 */
public class SafeproductionActivity extends DangerNoticeActivity {

    @Override
    protected int layout() {
        return R.layout.activity_safe_production;
    }

    @Override
    protected String signType() {
        return "6";
    }
}
