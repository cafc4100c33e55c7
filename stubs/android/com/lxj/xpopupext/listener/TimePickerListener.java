// Stand-in for XPopupExt 0.0.8 TimePickerListener: the library is not served by any reachable registry.
// Kept in Java on purpose: the app overrides it both as (Date, View) and as (Date?, View?), which only a
// Java interface (platform types) accepts.
package com.lxj.xpopupext.listener;

import android.view.View;
import java.util.Date;

public interface TimePickerListener {
    void onTimeChanged(Date date);
    void onTimeConfirm(Date date, View view);
}
