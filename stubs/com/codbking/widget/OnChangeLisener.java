// Stand-in for codbking's DatePickDialog change callback (called on every picker change).
package com.codbking.widget;

import java.util.Date;

public interface OnChangeLisener {
    void onChanged(Date date);
}
