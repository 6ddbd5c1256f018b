// Stand-in for codbking's DatePickDialog "sure" callback.
package com.codbking.widget;

import java.util.Date;

public interface OnSureLisener {
    void onSure(Date date);
}
