/*
 * Overrides the two hooks of SafeproductionActivity, so only the layout and the sign type string
 * differ; everything else is inherited.
 */
package com.elvavel.safePad.ui.newui;

import com.elvavel.safePad.R;

/**
 * 平安工地创建要求（档案类型 7，签字类型 9）：与安全生产目标责任书同样查看、签字、修改签字日期
 */
public class SafeSiteCreateRequitmentActivity extends SafeproductionActivity {

    @Override
    protected int layout() {
        return R.layout.activity_safe_site_create_requitment;
    }

    @Override
    protected String signType() {
        return "9";
    }
}
